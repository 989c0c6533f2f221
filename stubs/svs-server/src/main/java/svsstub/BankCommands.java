package svsstub;

import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.util.Arrays;

/**
 * Stand-in for the signature verification server (签名验证服务器), not the real product:
 * the bank and JIT commands that address keys and certificates by DN (protocol.md 2.2, 3.8): CHBANK raw and
 * detached signatures, the certificate registry (CHBANK upload and delete, SCCBA list, download and exists),
 * PKCS#7 envelopes and signed envelopes, JIT attached and detached signatures, and hashData_jit, which arrives
 * on the attached-verify code: a request whose first u32 is 1 is the hash layout (a SignedData is never one
 * byte long).
 * <p>
 * A DN (any RDN order) or a container label names a container through KeyStore.alias, and a container serves
 * DN-addressed commands with its RSA slots: the RSA sign key and certificate sign, with SHA-1 for the CHBANK
 * commands and the digest code given otherwise (DSign sends SHA-1 or MD5), and the RSA encryption certificate
 * receives envelopes. A certificate by DN is that container certificate, else an uploaded certificate, else a
 * CA certificate of the trust store; an SM2 certificate among those verifies and receives with SM2. Envelopes
 * are opened with the container key whose certificate a recipient names, whichever slot it is.
 * Uploaded certificates are kept in memory, one per subject (the bank id is not kept); only they can be
 * deleted. The list holds the containers' DNs, then the uploaded ones. Results carry the certificate block
 * CERTBLK of protocol.md 3.8, with sign result "0".
 */
final class BankCommands {

	/** A key slot of a container. */
	private record Slot(KeyStore.Container container, int type) {
		X509Certificate cert() {
			return container.certs[type - KeyStore.RSA_SIGN];
		}
	}

	private final KeyStore store;
	private final List<X509Certificate> uploaded = new CopyOnWriteArrayList<>();

	private BankCommands(KeyStore store) {
		this.store = store;
	}

	static void register(Map<Integer, SvsServer.Command> commands, KeyStore store) {
		BankCommands bank = new BankCommands(store);
		// SWC_RAW_SIGN_CHBANK: LP msg | LP dn -> LP signature
		commands.put(0x10000051, r -> {
			byte[] msg = r.lp();
			return Wire.fields(RawCommands.sign(store.alias(r.text()).key(KeyStore.RSA_SIGN).getPrivate(), 2, null, msg));
		});
		// SWC_RAW_VERIFY_CHBANK: LP msg | LP dn | LP signature | u32 -> u32 0, or u32 VERIFY_FAILED
		commands.put(0x10000052, r -> {
			byte[] msg = r.lp();
			PublicKey key = bank.certificate(r.text(), KeyStore.RSA_SIGN).getPublicKey();
			try {
				RawCommands.verify(key, 2, null, msg, r.lp());
				return Wire.fields(0);
			} catch (SvsError e) {
				return Wire.fields(e.code);
			}
		});
		// SWC_DETACHED_SIGN_CHBANK: LP msg | LP dn -> LP(Base64 text of the detached SignedData)
		commands.put(0x10000053, r -> {
			byte[] msg = r.lp();
			return Wire.fields(Base64.getEncoder().encode(bank.signedData(r.text(), 2, msg, false)));
		});
		// SWC_DETACHED_VERIFY_CHBANK: LP msg | LP signature (Base64 text or DER) | u32 -> u32 0 | CERTBLK(signer)
		commands.put(0x10000054, r -> {
			byte[] msg = r.lp();
			byte[] p7 = r.lp();
			p7 = p7.length > 0 && p7[0] == 0x30 ? p7 : Base64.getMimeDecoder().decode(p7);
			return Arrays.concatenate(Wire.fields(0), block(Pkcs7Commands.verify(p7, msg).cert));
		});
		// SWC_UPLOAD_CERT_CHBANK: LP bankId | LP certificate, in place of one with the same subject
		commands.put(0x10000055, r -> {
			r.lp();
			X509Certificate cert = KeyStore.certificate(r.lp());
			bank.uploaded.removeIf(c -> c.getSubjectX500Principal().equals(cert.getSubjectX500Principal()));
			bank.uploaded.add(cert);
			return new byte[0];
		});
		// SWC_DELETE_CERT_CHBANK: LP dn -> u32 0
		commands.put(0x10000056, r -> {
			String dn = r.text();
			if (!bank.uploaded.removeIf(c -> KeyStore.sameDn(c, dn))) {
				throw new SvsError(SvsError.NO_CERT, "上传的证书不存在: " + dn);
			}
			return Wire.fields(0);
		});
		// SWC_DOWLOADCERT_SCCBA: LP dn -> LP(Base64 text of the certificate)
		commands.put(0x10000057, r -> Wire.fields(
				Base64.getEncoder().encode(bank.certificate(r.text(), KeyStore.RSA_SIGN).getEncoded())));
		// SWC_GETCERTLIST_SCCBA: u32 maxCount (0: all) -> u32 count | count x LP(DN)
		commands.put(0x10000058, r -> {
			int max = r.u32();
			List<X509Certificate> certs = new ArrayList<>();
			for (KeyStore.Container c : store.containers) {
				if (c.certs[0] != null) {
					certs.add(c.certs[0]);
				}
			}
			certs.addAll(bank.uploaded);
			List<Object> fields = new ArrayList<>();
			for (X509Certificate cert : certs.subList(0, max > 0 ? Math.min(max, certs.size()) : certs.size())) {
				fields.add(TrustCommands.info(cert, 0x07));
			}
			fields.add(0, fields.size());
			return Wire.fields(fields.toArray());
		});
		// SWC_ISCERTEXIST_SCCBA: LP dn -> u32 1 or 0
		commands.put(0x10000059, r -> Wire.fields(bank.find(r.text(), KeyStore.RSA_SIGN) != null ? 1 : 0));

		// SWC_ENCODE_ENVELOP_P7: LP plain | LP recipient dn | u32 symmAlg -> LP(EnvelopedData)
		commands.put(0x1000005A, r -> {
			byte[] plain = r.lp();
			X509Certificate recipient = bank.certificate(r.text(), KeyStore.RSA_ENC);
			return Wire.fields(Pkcs7Commands.enveloped(recipient, r.u32(), plain, recipient.getPublicKey() instanceof ECKey));
		});
		// SWC_DECODE_ENVELOP_P7: LP envelope | u32 -> u32 0 | LP plain | CERTBLK(recipient)
		commands.put(0x1000005C, r -> {
			byte[] p7 = r.lp();
			Slot to = bank.recipient(p7);
			return Arrays.concatenate(Wire.fields(0, Pkcs7Commands.openEnveloped(to.container(), to.type(), p7)),
					block(to.cert().getEncoded()));
		});
		// SWC_ENCODE_SIGNEDENVELOP_P7: LP plain | LP signer dn | LP recipient dn | u32 digestAlg | u32 symmAlg
		commands.put(0x1000005B, r -> {
			byte[] plain = r.lp();
			KeyStore.Container signer = store.alias(r.text());
			X509Certificate recipient = bank.certificate(r.text(), KeyStore.RSA_ENC);
			int hashAlg = r.u32();
			PrivateKey key = signer.key(KeyStore.RSA_SIGN).getPrivate();
			return Wire.fields(Pkcs7Commands.signedEnveloped(key, signer.certs[0], hashAlg, recipient, r.u32(), plain, false));
		});
		// SWC_DECODE_SIGNEDENVELOP_P7: LP envelope | u32 -> u32 0 | LP plain | CERTBLK(signer) | CERTBLK(recipient)
		commands.put(0x1000005D, r -> {
			byte[] p7 = r.lp();
			Slot to = bank.recipient(p7);
			Pkcs7Commands.Signed s = Pkcs7Commands.openSignedEnveloped(to.container(), to.type(), p7);
			return Arrays.concatenate(Wire.fields(0, s.data), block(s.cert), block(to.cert().getEncoded()));
		});

		// SWC_ATTACHED_SIGN_JIT, SWC_DETACHED_SIGN_JIT: LP msg | LP dn | u32 digestAlg -> LP(SignedData)
		for (int code : new int[] { 0x1000005F, 0x10000060 }) {
			commands.put(code, r -> {
				byte[] msg = r.lp();
				String dn = r.text();
				return Wire.fields(bank.signedData(dn, r.u32(), msg, code == 0x1000005F));
			});
		}
		// SWC_ATTACHED_VERIFY_JIT: LP SignedData | u32 -> u32 0 | LP content | CERTBLK(signer);
		// hashData_jit: u32 1 | u32 hashAlg | LP container | LP id (both empty) | LP data -> LP digest
		commands.put(0x10000061, r -> {
			if (r.peek() == 1) {
				r.u32();
				MessageDigest md = MessageDigest.getInstance(Codes.hash(r.u32()), "BC");
				r.lp();
				r.lp();
				return Wire.fields(md.digest(r.lp()));
			}
			Pkcs7Commands.Signed s = Pkcs7Commands.verify(r.lp(), null);
			return Arrays.concatenate(Wire.fields(0, s.data), block(s.cert));
		});
		// SWC_DETACHED_VERIFY_JIT: LP msg | LP SignedData | u32 -> u32 0 | CERTBLK(signer)
		commands.put(0x10000062, r -> {
			byte[] msg = r.lp();
			return Arrays.concatenate(Wire.fields(0), block(Pkcs7Commands.verify(r.lp(), msg).cert));
		});
	}

	/** SignedData (PKCS#7 OIDs) by the RSA sign key and certificate of the container a DN or label names. */
	private byte[] signedData(String dn, int hashAlg, byte[] data, boolean attached) throws Exception {
		KeyStore.Container c = store.alias(dn);
		return Pkcs7Commands.signedData(c.key(KeyStore.RSA_SIGN).getPrivate(), c.certs[0], hashAlg, data, attached, false);
	}

	/**
	 * The certificate a DN or label names: the slot keyType of its container, else an uploaded certificate, else
	 * a CA certificate of the trust store; null if none.
	 */
	private X509Certificate find(String dn, int keyType) {
		try {
			return store.alias(dn).certs[keyType - KeyStore.RSA_SIGN];
		} catch (SvsError e) {
			// no container has it
		}
		for (List<X509Certificate> certs : List.of(uploaded, store.trusted)) {
			for (X509Certificate cert : certs) {
				if (KeyStore.sameDn(cert, dn)) {
					return cert;
				}
			}
		}
		return null;
	}

	private X509Certificate certificate(String dn, int keyType) {
		X509Certificate cert = find(dn, keyType);
		if (cert == null) {
			throw new SvsError(SvsError.NO_CERT, "证书不存在: " + dn);
		}
		return cert;
	}

	/** The container slot whose certificate a recipient of an EnvelopedData or SignedAndEnvelopedData names. */
	private Slot recipient(byte[] p7) throws Exception {
		// recipientInfos is the second field of both (no originatorInfo)
		ASN1Sequence s = ASN1Sequence.getInstance(ContentInfo.getInstance(p7).getContent());
		for (ASN1Encodable e : ASN1Set.getInstance(s.getObjectAt(1))) {
			KeyTransRecipientInfo info = KeyTransRecipientInfo.getInstance(RecipientInfo.getInstance(e).getInfo());
			IssuerAndSerialNumber id = IssuerAndSerialNumber.getInstance(info.getRecipientIdentifier().getId());
			for (KeyStore.Container c : store.containers) {
				for (int type = KeyStore.RSA_SIGN; type <= KeyStore.SM2_ENC; type++) {
					Slot slot = new Slot(c, type);
					if (slot.cert() != null && Pkcs7Commands.issued(Certificate.getInstance(slot.cert().getEncoded()), id)) {
						return slot;
					}
				}
			}
		}
		throw new SvsError(SvsError.DECRYPT, "数字信封的接收者不在本服务器");
	}

	/** CERTBLK: LP issuer DN | LP serial | LP subject DN | LP notBefore | LP notAfter | LP sign result | LP DER. */
	private static byte[] block(byte[] der) throws Exception {
		X509Certificate cert = KeyStore.certificate(der);
		return Wire.fields(TrustCommands.info(cert, 0x05), TrustCommands.info(cert, 0x02), TrustCommands.info(cert, 0x07),
				TrustCommands.info(cert, 0x35), TrustCommands.info(cert, 0x36), new byte[] { '0' }, der);
	}
}
