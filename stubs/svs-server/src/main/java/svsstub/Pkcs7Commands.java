/*
 * Each handler reads its arguments from the request in the order its comment gives and answers
 * with Wire.fields. The encoders build ContentInfo DER through encode, and the decoders share
 * verify and open, so any message one command writes can be read back by its decoding command.
 */
package svsstub;

import java.security.Key;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECKey;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;

/**
 * Stand-in for the signature verification server (签名验证服务器), not the real product:
 * PKCS#7 signed data (attached and detached), enveloped data, signed-and-enveloped data and digested data
 * (protocol.md 2.4, 3.7). The RSA/"PKCS7" commands write PKCS#7 OIDs, the SM2 commands GM/T 0010 OIDs, the
 * generic ones pick by key type; decoders take both. SignedData holds the signer certificate and signs the
 * content directly (no authenticated attributes; the decoders also check signatures over them). SignedAndEnvelopedData
 * is built by hand, and its signature is not encrypted again with the content key (this server is its only
 * reader). Envelopes use CBC; SM1 and SSF33 codes use SM4 (Codes.cipher).
 */
final class Pkcs7Commands {

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String PKCS7 = "1.2.840.113549.1.7.", GM = "1.2.156.10197.6.1.4.2.";
	private static final ASN1ObjectIdentifier SM2_SIGN = new ASN1ObjectIdentifier("1.2.156.10197.1.301.1"),
			SM2_ENCRYPT = new ASN1ObjectIdentifier("1.2.156.10197.1.301.3");
	/** JCA names of the content ciphers by OID. */
	private static final Map<String, String> CIPHERS = Map.of("1.2.156.10197.1.104", "SM4", "1.2.840.113549.3.7",
			"DESede", "1.3.14.3.2.7", "DES", "2.16.840.1.101.3.4.1.2", "AES");
	private static final int[] HASHES = { 1, 2, 4, 8, 16, 32, 128 };

	/** A checked signature: signer certificate (DER), hash algorithm code, content, signature value. */
	static final class Signed {
		byte[] cert, data, signature;
		int hash;
	}

	private Pkcs7Commands() {
	}

	static void register(Map<Integer, SvsServer.Command> commands, KeyStore store) {
		// SWC_PKCS7_SIGN_DATA: the key by label, index or external key; the certificate given, else the container's
		commands.put(0x10000013, r -> {
			int index = r.u32();
			String label = r.text();
			int hashAlg = r.u32();
			boolean sm2 = (r.u32() & 0x00020000) != 0;
			byte[] cert = r.lp();
			int keyType = sm2 ? KeyStore.SM2_SIGN : KeyStore.RSA_SIGN;
			PrivateKey key = store.privateKey(index, label, r.lp(), keyType);
			X509Certificate signer = cert.length > 0 ? KeyStore.certificate(cert)
					: store.container(index, label).certs[keyType - KeyStore.RSA_SIGN];
			return Wire.fields(signedData(key, signer, hashAlg, r.lp(), true, sm2));
		});
		// SWC_SAF_PKCS7_ENCODE_SIGN_DATA, SWC_SAF_SM2_ENCODE_SIGN_DATA and the detached ones
		commands.put(0x10000404, r -> safSign(store, r, true, false));
		commands.put(0x10000412, r -> safSign(store, r, true, true));
		commands.put(0x10000049, r -> safSign(store, r, false, false));
		commands.put(0x1000004B, r -> safSign(store, r, false, true));
		// SWC_PKCS7_VERIFY_SIGNED_DATA, SWC_SAF_PKCS7_DECODE_SIGN_DATA, SWC_SAF_SM2_DECODE_SIGN_DATA
		for (int code : new int[] { 0x10000014, 0x10000405, 0x10000413 }) {
			commands.put(code, r -> {
				Signed s = verify(r.lp(), null);
				return Wire.fields(s.cert, s.hash, s.data, s.signature);
			});
		}
		// SWC_PKCS7_DECODE_SIGN_DATA_DETACHED, SWC_SM2_DECODE_SIGN_DATA_DETACHED
		for (int code : new int[] { 0x1000004A, 0x1000004C }) {
			commands.put(code, r -> {
				Signed s = verify(r.lp(), r.lp());
				return Wire.fields(s.cert, s.hash, s.signature);
			});
		}

		// SWC_PKCS7_ENVELOPED_ENCODE: the OIDs by the recipient's key type
		commands.put(0x10000015, r -> {
			int symmAlg = r.u32();
			X509Certificate recipient = KeyStore.certificate(r.lp());
			return Wire.fields(enveloped(recipient, symmAlg, r.lp(), recipient.getPublicKey() instanceof ECKey));
		});
		// SWC_SAF_PKCS7_ENCODE_ENVELOP_DATA, SWC_SAF_SM2_ENCODE_ENVELOP_DATA
		for (int code : new int[] { 0x10000406, 0x10000414 }) {
			commands.put(code, r -> {
				byte[] data = r.lp();
				X509Certificate recipient = KeyStore.certificate(r.lp());
				return Wire.fields(enveloped(recipient, r.u32(), data, code == 0x10000414));
			});
		}
		// SWC_PKCS7_ENVELOPED_DECODE
		commands.put(0x10000016, r -> {
			int keyType = r.u32();
			KeyStore.Container c = store.container(r.u32(), r.text());
			return Wire.fields(openEnveloped(c, keyType, r.lp()));
		});
		// SWC_SAF_PKCS7_DECODE_ENVELOP_DATA, SWC_SAF_SM2_DECODE_ENVELOP_DATA
		for (int code : new int[] { 0x10000407, 0x10000415 }) {
			commands.put(code, r -> {
				KeyStore.Container c = store.container(r.text());
				return Wire.fields(openEnveloped(c, r.u32(), r.lp()));
			});
		}

		// SWC_PKCS7_SIGNED_ENVELOPED_ENCODE: the OIDs by the signer's key type
		commands.put(0x10000017, r -> {
			int keyType = r.u32();
			KeyStore.Container c = store.container(r.u32(), r.text());
			int hashAlg = r.u32();
			int symmAlg = r.u32();
			X509Certificate signer = KeyStore.certificate(r.lp());
			X509Certificate recipient = KeyStore.certificate(r.lp());
			boolean sm2 = signer.getPublicKey() instanceof ECKey;
			PrivateKey key = c.key(Codes.keyType(keyType, sm2)).getPrivate();
			return Wire.fields(signedEnveloped(key, signer, hashAlg, recipient, symmAlg, r.lp(), sm2));
		});
		// SWC_SAF_PKCS7_ENCODE_DATA, SWC_SAF_SM2_ENCODE_SIGN_ENVELOP_DATA
		for (int code : new int[] { 0x10000402, 0x10000410 }) {
			commands.put(code, r -> {
				KeyStore.Container c = store.container(r.text());
				int usage = r.u32();
				X509Certificate signer = KeyStore.certificate(r.lp());
				int hashAlg = r.u32();
				X509Certificate recipient = KeyStore.certificate(r.lp());
				int symmAlg = r.u32();
				PrivateKey key = c.key(Codes.keyType(usage, signer.getPublicKey() instanceof ECKey)).getPrivate();
				return Wire.fields(signedEnveloped(key, signer, hashAlg, recipient, symmAlg, r.lp(), code == 0x10000410));
			});
		}
		// SWC_PKCS7_SIGNED_ENVELOPED_DECODE
		commands.put(0x10000018, r -> {
			int keyType = r.u32();
			KeyStore.Container c = store.container(r.u32(), r.text());
			return Wire.fields(openSignedEnveloped(c, keyType, r.lp()).data);
		});
		// SWC_SAF_PKCS7_DECODE_DATA, SWC_SAF_SM2_DECODE_SIGN_ENVELOP_DATA
		for (int code : new int[] { 0x10000403, 0x10000411 }) {
			commands.put(code, r -> {
				KeyStore.Container c = store.container(r.text());
				Signed s = openSignedEnveloped(c, r.u32(), r.lp());
				return Wire.fields(s.data, s.cert, s.hash, s.signature);
			});
		}

		// SWC_SAF_PKCS7_ENCODE_DIGEST_DATA: DigestedData { version 0, digestAlgorithm, contentInfo, digest }
		commands.put(0x10000408, r -> {
			int hashAlg = r.u32();
			byte[] data = r.lp();
			byte[] digest = MessageDigest.getInstance(Codes.hash(hashAlg), "BC").digest(data);
			return Wire.fields(encode(oid(false, 5), new ASN1Integer(0), digestId(hashAlg),
					new ContentInfo(oid(false, 1), new DEROctetString(data)), new DEROctetString(digest)));
		});
		// SWC_SAF_PKCS7_DECODE_DIGEST_DATA: the digest recomputed with the algorithm given
		commands.put(0x10000409, r -> {
			MessageDigest md = MessageDigest.getInstance(Codes.hash(r.u32()), "BC");
			ASN1Sequence s = ASN1Sequence.getInstance(ContentInfo.getInstance(r.lp()).getContent());
			byte[] data = ASN1OctetString.getInstance(ContentInfo.getInstance(s.getObjectAt(2)).getContent()).getOctets();
			byte[] digest = ASN1OctetString.getInstance(s.getObjectAt(3)).getOctets();
			if (!MessageDigest.isEqual(digest, md.digest(data))) {
				throw new SvsError(SvsError.DIGEST_MISMATCH, "摘要值不符");
			}
			return Wire.fields(data, digest);
		});
	}

	/** LP container | u32 usage | LP signer certificate (the container's if empty) | u32 digest | LP data. */
	private static byte[] safSign(KeyStore store, Wire r, boolean attached, boolean gm) throws Exception {
		KeyStore.Container c = store.container(r.text());
		int usage = r.u32();
		byte[] cert = r.lp();
		X509Certificate signer = cert.length > 0 ? KeyStore.certificate(cert) : null;
		int keyType = Codes.keyType(usage, signer != null ? signer.getPublicKey() instanceof ECKey : gm);
		if (signer == null) {
			signer = c.certs[keyType - KeyStore.RSA_SIGN];
		}
		int hashAlg = r.u32();
		return Wire.fields(signedData(c.key(keyType).getPrivate(), signer, hashAlg, r.lp(), attached, gm));
	}

	private static ASN1ObjectIdentifier oid(boolean gm, int type) {
		return new ASN1ObjectIdentifier((gm ? GM : PKCS7) + type);
	}

	/** DER of ContentInfo { type, SEQUENCE { fields } }. */
	private static byte[] encode(ASN1ObjectIdentifier type, ASN1Encodable... fields) throws Exception {
		return new ContentInfo(type, new DERSequence(fields)).getEncoded(ASN1Encoding.DER);
	}

	private static AlgorithmIdentifier digestId(int hashAlg) {
		return new DefaultDigestAlgorithmIdentifierFinder().find(Codes.hash(hashAlg));
	}

	private static String signatureName(int hashAlg, Key key) {
		return Codes.hash(hashAlg) + "with" + (key instanceof ECKey ? "SM2" : "RSA");
	}

	static boolean issued(Certificate cert, IssuerAndSerialNumber id) {
		return cert.getIssuer().equals(id.getName()) && cert.getSerialNumber().equals(id.getSerialNumber());
	}

	private static ASN1Encodable certificates(X509Certificate cert) throws Exception {
		return new DERTaggedObject(false, 0, new DERSet(Certificate.getInstance(cert.getEncoded())));
	}

	/** One SignerInfo (version 1, issuerAndSerialNumber) signing the data directly: RSA PKCS#1 v1.5 or SM2. */
	private static SignerInfo signerInfo(PrivateKey key, X509Certificate cert, int hashAlg, byte[] data) throws Exception {
		Signature s = Signature.getInstance(signatureName(hashAlg, key), "BC");
		s.initSign(key);
		s.update(data);
		AlgorithmIdentifier algorithm = new AlgorithmIdentifier(key instanceof ECKey ? SM2_SIGN
				: PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
		return new SignerInfo(new SignerIdentifier(new IssuerAndSerialNumber(Certificate.getInstance(cert.getEncoded()))),
				digestId(hashAlg), (ASN1Set) null, algorithm, new DEROctetString(s.sign()), (ASN1Set) null);
	}

	/** SignedData { version 1, digestAlgorithms, contentInfo (content if attached), [0] signer certificate, signerInfos }. */
	static byte[] signedData(PrivateKey key, X509Certificate cert, int hashAlg, byte[] data, boolean attached,
			boolean gm) throws Exception {
		SignerInfo signer = signerInfo(key, cert, hashAlg, data);
		return encode(oid(gm, 2), new ASN1Integer(1), new DERSet(signer.getDigestAlgorithm()),
				new ContentInfo(oid(gm, 1), attached ? new DEROctetString(data) : null), certificates(cert), new DERSet(signer));
	}

	/** Checks the first SignerInfo of a SignedData over its content, or over the data given when it is detached. */
	static Signed verify(byte[] p7, byte[] detached) throws Exception {
		SignedData sd = SignedData.getInstance(ContentInfo.getInstance(p7).getContent());
		byte[] data = detached != null ? detached
				: ASN1OctetString.getInstance(sd.getEncapContentInfo().getContent()).getOctets();
		// PKCS#7 lets a SignedData carry several signers and leave out the certificates. Here only
		// the first SignerInfo is checked, and its certificate is looked for only among the
		// certificates the message itself carries.
		return verify(sd.getCertificates(), SignerInfo.getInstance(sd.getSignerInfos().getObjectAt(0)), data);
	}

	private static Signed verify(ASN1Set certs, SignerInfo signer, byte[] data) throws Exception {
		IssuerAndSerialNumber id = IssuerAndSerialNumber.getInstance(signer.getSID().getId());
		for (ASN1Encodable c : certs) {
			Certificate cert = Certificate.getInstance(c);
			if (issued(cert, id)) {
				Signed s = new Signed();
				s.cert = cert.getEncoded();
				s.data = data;
				s.signature = signer.getEncryptedDigest().getOctets();
				for (int h : HASHES) {
					if (digestId(h).getAlgorithm().equals(signer.getDigestAlgorithm().getAlgorithm())) {
						s.hash = h;
					}
				}
				PublicKey key = KeyStore.certificate(s.cert).getPublicKey();
				Signature v = Signature.getInstance(signatureName(s.hash, key), "BC");
				v.initVerify(key);
				ASN1Set attributes = signer.getAuthenticatedAttributes();
				if (attributes == null) {
					v.update(data);
				} else {
					// signed attributes: the signature covers their DER SET, and their messageDigest is the content's hash
					byte[] digest = ASN1OctetString.getInstance(new AttributeTable(attributes).get(CMSAttributes.messageDigest)
							.getAttrValues().getObjectAt(0)).getOctets();
					if (!MessageDigest.isEqual(digest, MessageDigest.getInstance(Codes.hash(s.hash), "BC").digest(data))) {
						throw new SvsError(SvsError.VERIFY_FAILED, "消息摘要不符");
					}
					v.update(attributes.getEncoded(ASN1Encoding.DER));
				}
				try {
					if (v.verify(s.signature)) {
						return s;
					}
				} catch (SignatureException e) {
					// a malformed signature value
				}
				throw new SvsError(SvsError.VERIFY_FAILED, "验证签名失败");
			}
		}
		throw new SvsError(SvsError.VERIFY_FAILED, "签名者证书不在签名数据中");
	}

	/** RecipientInfos and EncryptedContentInfo for one recipient: RSA PKCS#1 v1.5 or SM2 (sm2-3) key transport. */
	private static ASN1Encodable[] envelope(X509Certificate recipient, int symmAlg, byte[] data, boolean gm)
			throws Exception {
		String oid = Codes.cipher(symmAlg), name = CIPHERS.get(oid);
		byte[] cek = new byte[name.equals("DESede") ? 24 : name.equals("DES") ? 8 : 16];
		RANDOM.nextBytes(cek);
		Cipher cipher = Cipher.getInstance(name + "/CBC/PKCS5Padding", "BC");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(cek, name), RANDOM);
		byte[] content = cipher.doFinal(data);
		PublicKey key = recipient.getPublicKey();
		byte[] encryptedKey = RawCommands.encrypt(key, cek);
		AlgorithmIdentifier transport = new AlgorithmIdentifier(key instanceof ECKey ? SM2_ENCRYPT
				: PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
		RecipientInfo info = new RecipientInfo(new KeyTransRecipientInfo(new RecipientIdentifier(new IssuerAndSerialNumber(
				Certificate.getInstance(recipient.getEncoded()))), transport, new DEROctetString(encryptedKey)));
		return new ASN1Encodable[] { new DERSet(info), new EncryptedContentInfo(oid(gm, 1), new AlgorithmIdentifier(
				new ASN1ObjectIdentifier(oid), new DEROctetString(cipher.getIV())), new DEROctetString(content)) };
	}

	/** EnvelopedData { version 0, recipientInfos, encryptedContentInfo }. */
	static byte[] enveloped(X509Certificate recipient, int symmAlg, byte[] data, boolean gm) throws Exception {
		ASN1Encodable[] e = envelope(recipient, symmAlg, data, gm);
		return encode(oid(gm, 3), new ASN1Integer(0), e[0], e[1]);
	}

	static byte[] openEnveloped(KeyStore.Container c, int usage, byte[] p7) throws Exception {
		EnvelopedData e = EnvelopedData.getInstance(ContentInfo.getInstance(p7).getContent());
		return open(c, usage, e.getRecipientInfos(), e.getEncryptedContentInfo());
	}

	/**
	 * Decrypts an envelope's content with the container's key whose certificate is a recipient: the slot the usage
	 * names, else the other slot of the recipient's algorithm (the clients open envelopes with sign usages too).
	 */
	private static byte[] open(KeyStore.Container c, int usage, ASN1Set recipients, EncryptedContentInfo content)
			throws Exception {
		for (ASN1Encodable e : recipients) {
			KeyTransRecipientInfo info = KeyTransRecipientInfo.getInstance(RecipientInfo.getInstance(e).getInfo());
			IssuerAndSerialNumber id = IssuerAndSerialNumber.getInstance(info.getRecipientIdentifier().getId());
			boolean sm2 = !info.getKeyEncryptionAlgorithm().getAlgorithm().equals(PKCSObjectIdentifiers.rsaEncryption);
			int named = Codes.keyType(usage, sm2);
			for (int type : new int[] { named, named % 2 == 1 ? named + 1 : named - 1 }) {
				X509Certificate cert = c.certs[type - KeyStore.RSA_SIGN];
				if (cert != null && issued(Certificate.getInstance(cert.getEncoded()), id)) {
					return decrypt(c.key(type).getPrivate(), info.getEncryptedKey().getOctets(), content);
				}
			}
		}
		throw new SvsError(SvsError.DECRYPT, "数字信封的接收者不是该密钥: " + c.label);
	}

	private static byte[] decrypt(PrivateKey key, byte[] encryptedKey, EncryptedContentInfo content) throws Exception {
		byte[] cek = RawCommands.decrypt(key, encryptedKey);
		AlgorithmIdentifier algorithm = content.getContentEncryptionAlgorithm();
		String name = CIPHERS.get(algorithm.getAlgorithm().getId());
		Cipher cipher = Cipher.getInstance(name + "/CBC/PKCS5Padding", "BC");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(cek, name),
				new IvParameterSpec(ASN1OctetString.getInstance(algorithm.getParameters()).getOctets()));
		return cipher.doFinal(content.getEncryptedContent().getOctets());
	}

	/**
	 * SignedAndEnvelopedData { version 1, recipientInfos, digestAlgorithms, encryptedContentInfo, [0] certificates,
	 * signerInfos }; the SignerInfo is the one of SignedData.
	 */
	static byte[] signedEnveloped(PrivateKey key, X509Certificate signer, int hashAlg, X509Certificate recipient,
			int symmAlg, byte[] data, boolean gm) throws Exception {
		SignerInfo s = signerInfo(key, signer, hashAlg, data);
		ASN1Encodable[] e = envelope(recipient, symmAlg, data, gm);
		return encode(oid(gm, 4), new ASN1Integer(1), e[0], new DERSet(s.getDigestAlgorithm()), e[1], certificates(signer),
				new DERSet(s));
	}

	static Signed openSignedEnveloped(KeyStore.Container c, int usage, byte[] p7) throws Exception {
		ASN1Sequence s = ASN1Sequence.getInstance(ContentInfo.getInstance(p7).getContent());
		byte[] data = open(c, usage, ASN1Set.getInstance(s.getObjectAt(1)), EncryptedContentInfo.getInstance(s.getObjectAt(3)));
		ASN1Set signers = ASN1Set.getInstance(s.getObjectAt(s.size() - 1));
		// The certificates are taken from position 4 and the signerInfos from the last position.
		// So this reads only messages that carry the [0] certificates, a field that PKCS#7 makes
		// optional in SignedAndEnvelopedData.
		return verify(ASN1Set.getInstance((ASN1TaggedObject) s.getObjectAt(4), false),
				SignerInfo.getInstance(signers.getObjectAt(0)), data);
	}
}
