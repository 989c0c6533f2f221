/*
 * Command-line exercises for the SVSCrypto signing, verification, encryption and PKCS#7 envelope
 * calls. Each test method gets its own instance from SVSFactory, builds inputs from the static
 * container names and certificate paths, runs one operation and often its inverse, then prints
 * results and writes outputs through WritetoFile. getByteArrayFromFile and WritetoFile move whole
 * files in and out of memory, and the Base64 helpers convert between raw and text files. Most
 * methods print an SVSException's stack trace, but the two by-certificate verifiers return its
 * error number instead.
 */
package cn.com.quatetix.test;

import com.quatetix.svs.SVSCrypto;
import com.quatetix.svs.SVSException;
import com.quatetix.svs.SVSFactory;
import com.quatetix.svs.bean.P7VerifyData;
import com.quatetix.svs.bean.UserCert;
import org.bouncycastle.util.encoders.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class safTest {

	/**
	 * Container names are turned into bytes with getBytes() and passed as containerName. The Sign
	 * fields are used by the signing tests, and the Enc fields by the decryption and
	 * envelope-opening tests.
	 */
	private static String RSASignContainerName = "";
	private static String SM2SignContainerName = "";
	private static String RSAEncContainerName = "";
	private static String SM2EncContainerName = "";

	/**
	 * These hold file paths, not certificate bytes; every test reads them through
	 * getByteArrayFromFile before passing the contents to the library.
	 */
	private static String RSASignCert = "";
	private static String SM2SignCert = "";
	private static String RSAEncCert = "";
	private static String SM2EncCert = "";

	/**
	 * Reads the whole file into memory and returns its bytes. Any exception is printed and null is
	 * returned, because result is assigned only after the read loop finishes.
	 */
	private static byte[] getByteArrayFromFile(String filename) {
		byte[] result = (byte[]) null;
		try {
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(filename));
			byte[] temp = new byte[4096];
			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
			int size = 0;
			// read returns -1 at end of stream and may fill less than the buffer, so only size
			// bytes are copied. For example, a 10000-byte file arrives as 4096, 4096 and 1808
			// bytes.
			while ((size = in.read(temp)) != -1) {
				out.write(temp, 0, size);
			}
			in.close();
			result = out.toByteArray();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Replaces destfile with content. Failures are printed rather than thrown, so callers carry on
	 * whether or not the write succeeded.
	 */
	static void WritetoFile(String destfile, byte[] content) {

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(destfile);
			fos.write(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The close is in its own try after the write's catch, so the stream is closed even when
		// the write threw.
		try {
			if (fos != null) {
				fos.close();
				fos = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The returned key is discarded; the only visible effect is a printed stack trace when the
	 * lookup fails.
	 */
	static void testGetRSAPublicKey(byte[] containerName, int keyUsage) {
		SVSCrypto crypto;
		try {
			crypto = SVSFactory.getInstance();
			crypto.saf_GetRsaPublicKey(containerName, keyUsage);
		} catch (SVSException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Round trip: signs with the private key in RSASignContainerName, then verifies with that
	 * container's public key, using the same hashAlgorithmID for both steps.
	 */
	static void testSignRSAP1(String source) {
		SVSCrypto crypto;
		try {
			crypto = SVSFactory.getInstance();
			int hashAlgorithmID = 4;
			byte[] containerName = safTest.RSASignContainerName.getBytes();

			byte[] sourceData = source.getBytes();

			byte[] signData = crypto.saf_RsaSign(containerName,
					hashAlgorithmID, sourceData);

			System.out.println("" + signData.length);
			WritetoFile("", signData);
			System.out.println("");

			byte[] publicKey = (byte[]) null;
			// A failed key lookup is caught here so it only skips verification. The signature has
			// already been printed and written by this point.
			try {
				int keyUsage = 1;
				publicKey = crypto.saf_GetRsaPublicKey(containerName, keyUsage);
			} catch (SVSException e) {
				e.printStackTrace();
			}
			if (publicKey != null) {
				boolean ret = crypto.saf_RsaVerifySign(hashAlgorithmID,
						publicKey, sourceData, signData);
				System.out.println("" + ret);
			}
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the signature and the signing certificate as Base64 files, the encoding that
	 * testRSAP1CertVerify decodes when it reads them back.
	 */
	static void testSignRSAP1CertVerify(String source) {
		SVSCrypto crypto;
		try {
			crypto = SVSFactory.getInstance();
			int hashAlgorithmID = 4;
			byte[] containerName = safTest.RSASignContainerName.getBytes();

			byte[] sourceData = source.getBytes();

			byte[] signData = crypto.saf_RsaSign(containerName,
					hashAlgorithmID, sourceData);

			byte[] signDataBase64 = Base64.encode(signData);
			System.out.println("" + signData.length);
			WritetoFile("", signDataBase64);
			System.out.println("");

			byte[] cert = getByteArrayFromFile(safTest.RSASignCert);
			byte[] certbase64 = Base64.encode(cert);
			WritetoFile("", certbase64);

		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 unless an SVSException occurs, in which case it returns the exception's error
	 * number. The verification outcome is only printed, so a signature that fails to verify still
	 * returns 0.
	 */
	static int testRSAP1CertVerify(String sourcefile, String certfile,
			String signfile) {
		int error = 0;
		SVSCrypto crypto;
		try {
			crypto = SVSFactory.getInstance();

			int hashAlgorithmID = 2;

			// The source file is read raw, while the certificate and signature files are
			// Base64-decoded first, matching what testSignRSAP1CertVerify writes.
			byte[] sourceData = getByteArrayFromFile(sourcefile);
			byte[] certBase64Data = getByteArrayFromFile(certfile);
			byte[] cert = Base64.decode(certBase64Data);

			byte[] signBase64Data = getByteArrayFromFile(signfile);
			byte[] signData = Base64.decode(signBase64Data);

			if (cert != null) {
				boolean ret = crypto.saf_VerifySignByCert(hashAlgorithmID,
						cert, sourceData, signData);
				System.out.println("" + ret);
			}
		} catch (SVSException e) {
			error = e.getErrno();
		}
		return error;
	}

	/**
	 * An empty name returns before any crypto call. Both signing and verification read the file by
	 * name inside the library, not through getByteArrayFromFile.
	 */
	static void testFileSignRSAP1(String filename) {

		if ("".equals(filename)) {
			System.out.println("");
			return;
		}

		SVSCrypto crypto;
		try {
			crypto = SVSFactory.getInstance();
			int hashAlgorithmID = 4;
			byte[] containerName = safTest.RSASignContainerName.getBytes();

			byte[] fileSignData = crypto.saf_RsaSignFile(containerName,
					hashAlgorithmID, filename);

			System.out.println("" + fileSignData.length);
			WritetoFile("", fileSignData);
			System.out.println("");

			byte[] publicKey = (byte[]) null;
			try {
				int keyUsage = 1;
				publicKey = crypto.saf_GetRsaPublicKey(containerName, keyUsage);
			} catch (SVSException e) {
				e.printStackTrace();
			}
			if (publicKey != null) {
				boolean ret = crypto.saf_RsaVerifySignFile(hashAlgorithmID,
						filename, publicKey, fileSignData);
				System.out.println("" + ret);
			}
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Encodes a PKCS#7 signed message with the container's key and the certificate file, then
	 * decodes those same bytes and prints the decoded result, signer certificate length, hash
	 * algorithm and plaintext.
	 */
	static void testSignRSAP7(String source) {
		SVSCrypto crypto;
		try {
			crypto = SVSFactory.getInstance();
			int hashAlgorithmID = 4;
			int signKeyUsage = 1;

			byte[] containerName = safTest.RSASignContainerName.getBytes();
			byte[] sourceData = source.getBytes();
			byte[] signCert = getByteArrayFromFile(safTest.RSASignCert);

			byte[] signData = crypto.saf_Pkcs7_EncodeSignedData(containerName,
					signKeyUsage, signCert, hashAlgorithmID, sourceData);
			System.out.println("" + signData.length);
			WritetoFile("", signData);
			System.out.println("");

			P7VerifyData p7Data = crypto.saf_Pkcs7_DecodeSignedData(signData);
			System.out.println("" + p7Data.getResult());
			System.out.println("" + p7Data.getSignerCert().length);
			System.out.println("" + p7Data.getAlgHash());
			System.out.println("" + new String(p7Data.getPlaintext()));

		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Encryption only: encrypts with the certificate's public key and writes the ciphertext, with
	 * no decryption step.
	 */
	static void testRSAEncDec(String source) {
		SVSCrypto crypto;
		try {
			crypto = SVSFactory.getInstance();

			byte[] cert = getByteArrayFromFile(safTest.RSAEncCert);

			byte[] sourceData = source.getBytes();

			byte[] encData = crypto.saf_RsaPublicKeyEncByCert(cert, sourceData);

			System.out.println("" + encData.length);
			WritetoFile("", encData);
			System.out.println("");

		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The decryption only recovers source if RSAEncCert holds the public half of the key pair in
	 * RSAEncContainerName.
	 */
	static void testRSAEncDec2(String source) {
		SVSCrypto crypto;
		try {
			crypto = SVSFactory.getInstance();

			byte[] cert = getByteArrayFromFile(safTest.RSAEncCert);

			byte[] sourceData = source.getBytes();

			byte[] encData = crypto.rsaEncryptData(cert, sourceData);

			System.out.println("" + encData.length);
			WritetoFile("", encData);
			System.out.println("");

			byte[] containerName = safTest.RSAEncContainerName.getBytes();
			int keyUsage = 1;

			byte[] decData = crypto.rsaDecryptData(containerName, keyUsage,
					encData);
			String decResult = new String(decData);
			System.out.println("" + decResult);
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Seals data to the encryption certificate using the symmetric algorithm symmAlg, then opens
	 * it with the private key in RSAEncContainerName.
	 */
	static void testRSAEnvelop(String source) {

		SVSCrypto crypto;
		try {
			crypto = SVSFactory.getInstance();
			byte[] sourceData = source.getBytes();

			byte[] cert = getByteArrayFromFile(safTest.RSAEncCert);
			int symmAlg = 1050626;

			byte[] envelopData = crypto.saf_Pkcs7_EncodeEnvelopedData(
					sourceData, cert, symmAlg);
			System.out.println("" + envelopData.length);
			WritetoFile("", envelopData);
			System.out.println("");

			byte[] containerName = safTest.RSAEncContainerName.getBytes();
			int keyUsage = 1;

			byte[] decData = crypto.saf_Pkcs7_DecodeEnvelopedData(
					containerName, keyUsage, envelopData);
			String decResult = new String(decData);
			System.out.println("" + decResult);
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Signs with the signing container and certificate and envelopes to the encryption certificate
	 * in one call, then decodes with the encryption container. The same keyUsage value is passed
	 * to both the encode and decode calls.
	 */
	static void testRSASignedEnvelop(String source) {

		SVSCrypto crypto;
		try {
			crypto = SVSFactory.getInstance();
			byte[] sourceData = source.getBytes();

			byte[] signContainerName = safTest.RSASignContainerName.getBytes();
			int keyUsage = 1;

			byte[] signCert = getByteArrayFromFile(safTest.RSASignCert);
			int hashAlgorithmID = 4;

			byte[] encCert = getByteArrayFromFile(safTest.RSAEncCert);
			int symmAlg = 1050626;

			byte[] envelopData = crypto.saf_Pkcs7_EncodeData(
					signContainerName, keyUsage, signCert, hashAlgorithmID,
					encCert, symmAlg, sourceData);

			System.out.println("" + envelopData.length);
			WritetoFile("", envelopData);
			System.out.println("");

			byte[] containerName = safTest.RSAEncContainerName.getBytes();

			P7VerifyData decP7Data = crypto.saf_Pkcs7_DecodeData(containerName,
					keyUsage, envelopData);
			System.out.println("" + decP7Data.getResult());
			System.out.println("" + decP7Data.getSignerCert().length);
			System.out.println("" + decP7Data.getAlgHash());
			System.out.println("" + new String(decP7Data.getPlaintext()));

		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the certificate through the library and prints the boolean result; an unreadable file
	 * passes null on to the library.
	 */
	static void testVerifyCert(String certpath) {
		SVSCrypto crypto;
		try {
			crypto = SVSFactory.getInstance();
			byte[] cert = getByteArrayFromFile(certpath);
			boolean ret = crypto.saf_VerifyCertificate(cert);
			System.out.println("" + ret);

		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as testVerifyCert, but also passes the bytes of a CRL file for the revocation check.
	 */
	static void testVerifyCertByCrl(String certpath, String crlpath) {
		SVSCrypto crypto;
		try {
			crypto = SVSFactory.getInstance();
			byte[] cert = getByteArrayFromFile(certpath);
			byte[] crl = getByteArrayFromFile(crlpath);
			boolean ret = crypto.saf_VerifyCertificateByCrl(cert, crl);
			System.out.println("" + ret);

		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * As with the RSA variant, the returned key is discarded.
	 */
	static void testGetSM2PublicKey(byte[] containerName, int keyUsage) {
		SVSCrypto crypto;
		try {
			crypto = SVSFactory.getInstance();

			crypto.saf_GetSm2PublicKey(containerName, keyUsage);
		} catch (SVSException e) {
			e.printStackTrace();
		}

	}

	/**
	 * SM2 counterpart of testSignRSAP1. keyUsage is given the same numeric value as
	 * hashAlgorithmID, and the public key is passed before the hash ID in saf_EccVerifySign,
	 * unlike the RSA verify call.
	 */
	static void testSignSM2P1(String source) {
		SVSCrypto crypto;
		try {
			crypto = SVSFactory.getInstance();
			int hashAlgorithmID = 131584;
			byte[] containerName = safTest.SM2SignContainerName.getBytes();

			byte[] sourceData = source.getBytes();

			byte[] signData = crypto.saf_EccSign(containerName,
					hashAlgorithmID, sourceData);

			System.out.println("" + signData.length);
			WritetoFile("", signData);
			System.out.println("");

			byte[] publicKey = (byte[]) null;
			try {
				int keyUsage = 131584;
				publicKey = crypto.saf_GetSm2PublicKey(containerName, keyUsage);
			} catch (SVSException e) {
				e.printStackTrace();
			}
			if (publicKey != null) {
				boolean ret = crypto.saf_EccVerifySign(publicKey,
						hashAlgorithmID, sourceData, signData);
				System.out.println("" + ret);
			}
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Produces the Base64 signature and certificate files in the form testSM2P1CertVerify reads
	 * back.
	 */
	static void testSignSM2P1CertVerify(String source) {

		SVSCrypto crypto;
		try {

			crypto = SVSFactory.getInstance();

			int hashAlgorithmID = 131584;
			byte[] containerName = safTest.SM2SignContainerName.getBytes();

			byte[] sourceData = source.getBytes();

			byte[] signData = crypto.saf_EccSign(containerName,
					hashAlgorithmID, sourceData);

			System.out.println("" + signData.length);

			byte[] signDataBase64 = Base64.encode(signData);
			WritetoFile("", signDataBase64);
			System.out.println("");

			byte[] cert = getByteArrayFromFile(safTest.SM2SignCert);

			byte[] certBase64 = Base64.encode(cert);
			WritetoFile("", certBase64);

		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same return contract as testRSAP1CertVerify: 0, or the SVSException error number. The
	 * verification result itself is only printed.
	 */
	static int testSM2P1CertVerify(String sourcefile, String certfile,
			String signfile) {
		int error = 0;
		SVSCrypto crypto;
		try {
			crypto = SVSFactory.getInstance();

			int hashAlgorithmID = 131584;

			byte[] sourceData = getByteArrayFromFile(sourcefile);

			byte[] certBase64Data = getByteArrayFromFile(certfile);
			byte[] cert = Base64.decode(certBase64Data);

			byte[] signBase64Data = getByteArrayFromFile(signfile);
			byte[] signData = Base64.decode(signBase64Data);

			if (cert != null) {
				boolean ret = crypto.saf_EccVerifySignByCert(hashAlgorithmID,
						cert, sourceData, signData);
				System.out.println("" + ret);
			}
		} catch (SVSException e) {
			error = e.getErrno();
		}
		return error;
	}

	/**
	 * One value, 131584, serves as the second argument to saf_Sm2SignFile, the key usage for the
	 * public-key lookup and the first argument to saf_Sm2VerifySignFile.
	 */
	static void testFileSignSM2P1(String filename) {

		if ("".equals(filename)) {
			System.out.println("");
			return;
		}

		SVSCrypto crypto;
		try {
			crypto = SVSFactory.getInstance();
			int keyUsage = 131584;
			byte[] containerName = safTest.SM2SignContainerName.getBytes();

			byte[] fileSignData = crypto.saf_Sm2SignFile(containerName,
					keyUsage, filename);

			System.out.println("" + fileSignData.length);
			WritetoFile("", fileSignData);
			System.out.println("");

			byte[] publicKey = (byte[]) null;
			try {
				publicKey = crypto.saf_GetSm2PublicKey(containerName, keyUsage);
			} catch (SVSException e) {
				e.printStackTrace();
			}
			if (publicKey != null) {
				boolean ret = crypto.saf_Sm2VerifySignFile(keyUsage, filename,
						publicKey, fileSignData);
				System.out.println("" + ret);
			}
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * SM2 round trip: encrypts with the certificate, then decrypts with SM2EncContainerName. This
	 * succeeds only when the two belong to the same key pair.
	 */
	static void testSM2EncDec(String source) {
		SVSCrypto crypto;
		try {
			crypto = SVSFactory.getInstance();

			byte[] cert = getByteArrayFromFile(safTest.SM2EncCert);

			byte[] sourceData = source.getBytes();

			byte[] encData = crypto.sm2EncryptData(cert, sourceData);

			System.out.println("" + encData.length);
			WritetoFile("", encData);
			System.out.println("");

			byte[] containerName = safTest.SM2EncContainerName.getBytes();
			int keyUsage = 131584;

			byte[] decData = crypto.sm2DecryptData(containerName, keyUsage,
					encData);
			String decResult = new String(decData);
			System.out.println("" + decResult);
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decoding only: the signed data comes from a file rather than from an encode step. source
	 * plays no part in the result.
	 */
	static void testSignSM2P7(String source) {
		SVSCrypto crypto;
		try {
			crypto = SVSFactory.getInstance();

			byte[] signData = getByteArrayFromFile("");

			// The printing below dereferences getSignerCert() and getPlaintext() directly, so
			// decoded data lacking either of them raises a NullPointerException.
			P7VerifyData p7Data = crypto.saf_SM2_DecodeSignedData(signData);
			System.out.println("" + p7Data.getResult());
			System.out.println("" + p7Data.getSignerCert().length);
			System.out.println("" + p7Data.getAlgHash());
			System.out.println("" + new String(p7Data.getPlaintext()));

		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * SM2 envelope round trip, sealed with symmAlg 258 to SM2EncCert and opened with
	 * SM2EncContainerName.
	 */
	static void testSM2Envelop(String source) {

		SVSCrypto crypto;
		try {
			crypto = SVSFactory.getInstance();
			byte[] sourceData = source.getBytes();

			byte[] cert = getByteArrayFromFile(safTest.SM2EncCert);
			int symmAlg = 258;

			byte[] envelopData = crypto.saf_SM2_EncodeEnvelopedData(sourceData,
					cert, symmAlg);
			System.out.println("" + envelopData.length);
			WritetoFile("", envelopData);
			System.out.println("");

			byte[] containerName = safTest.SM2EncContainerName.getBytes();
			int keyUsage = 131584;

			byte[] decData = crypto.saf_SM2_DecodeEnvelopedData(containerName,
					keyUsage, envelopData);
			String decResult = new String(decData);
			System.out.println("" + decResult);
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Encode only. The signed-and-enveloped output is written but never decoded. hashAlgorithmID
	 * here is 1, not the 131584 used in the other SM2 signing tests.
	 */
	static void testSM2SignedEnvelop(String source) {
		SVSCrypto crypto;
		try {
			crypto = SVSFactory.getInstance();

			byte[] sourceData = source.getBytes();

			byte[] signContainerName = safTest.SM2SignContainerName.getBytes();
			int keyUsage = 131584;

			byte[] signCert = getByteArrayFromFile(safTest.SM2SignCert);
			int hashAlgorithmID = 1;

			byte[] encCert = getByteArrayFromFile(safTest.SM2EncCert);
			System.out.println("" + encCert.length);
			int symmAlg = 258;

			byte[] envelopData = crypto.saf_SM2_EncodeSignedAndEnvelopedData(
					signContainerName, keyUsage, signCert, hashAlgorithmID,
					encCert, symmAlg, sourceData);

			System.out.println("" + envelopData.length);
			WritetoFile("", envelopData);
			System.out.println("");
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes each enumerated certificate to its own file, numbered by i, and prints that index. An
	 * empty list writes nothing.
	 */
	static void testEnumCerts() {
		SVSCrypto crypto;
		try {
			crypto = SVSFactory.getInstance();

			ArrayList<UserCert> list = crypto.saf_EnumCertificateInfo();

			for (int i = 0; i < list.size(); i++) {
				UserCert temp = list.get(i);
				byte[] bcert = temp.getCertificate();
				WritetoFile("" + i + "", bcert);
				System.out.println("" + i + "");
			}
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The revocation time is fetched but discarded.
	 */
	static void testCertRevocationTime() {
		SVSCrypto crypto;
		try {
			crypto = SVSFactory.getInstance();

			byte[] cert = getByteArrayFromFile(safTest.SM2SignCert);
			crypto.saf_GetCertificateRevocationTime(cert);

		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inverse of Base64ConvertTofile: reads raw bytes and writes their Base64 text.
	 */
	static void fileConvertToBase64(String sourcefile, String destfile) {
		byte[] sourceData = getByteArrayFromFile(sourcefile);

		byte[] Base64Data = Base64.encode(sourceData);
		WritetoFile("" + destfile, Base64Data);
	}

	/**
	 * Reads Base64 text and writes the decoded raw bytes.
	 */
	static void Base64ConvertTofile(String sourcefile, String destfile) {
		byte[] sourceBase64Data = getByteArrayFromFile(sourcefile);

		byte[] fileData = Base64.decode(sourceBase64Data);
		WritetoFile("" + destfile, fileData);
	}

	/**
	 * Only testRSAP1CertVerify runs, and its error code is ignored. The other tests are reached
	 * only through direct calls.
	 */
	public static void main(String[] argc) {
		System.out.println("");

		String sourcedata = "";
		String file = "";

		String sourcepath = "";
		String signpath = "";
		String certpath = "";
		String crlpath = "";

		signpath = "";
		sourcepath = "";
		certpath = "";
		testRSAP1CertVerify(sourcepath, certpath, signpath);
	}

}
