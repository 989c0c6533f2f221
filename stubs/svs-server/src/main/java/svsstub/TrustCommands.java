package svsstub;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.misc.MiscObjectIdentifiers;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;

/**
 * Stand-in for the signature verification server (签名验证服务器), not the real product:
 * the CA trust store and CRLs, certificate validation and revocation time, SAF certificate info,
 * the certificates of the key containers and their signer certificates (protocol.md 3.2, 3.5, 3.6).
 * Signer certificates bound or removed at run time are kept in memory only.
 */
final class TrustCommands {

	/** GM/T 0006 SGD_EXT_*_INFO 0x11..0x1B; 0x1C is the first other extension. */
	private static final List<ASN1ObjectIdentifier> EXTENSIONS = Arrays.asList(Extension.authorityKeyIdentifier,
			Extension.subjectKeyIdentifier, Extension.keyUsage, Extension.privateKeyUsagePeriod,
			Extension.certificatePolicies, Extension.policyMappings, Extension.basicConstraints,
			Extension.policyConstraints, Extension.extendedKeyUsage, Extension.cRLDistributionPoints,
			MiscObjectIdentifiers.netscapeCertType);
	/** SGD_CERT_ISSUER_CN/O/OU 0x21..0x23, SGD_CERT_SUBJECT_CN/O/OU/EMAIL 0x31..0x34. */
	private static final ASN1ObjectIdentifier[] NAMES = { BCStyle.CN, BCStyle.O, BCStyle.OU, BCStyle.E };
	private static final Map<String, String> EMAIL = Map.of("1.2.840.113549.1.9.1", "emailAddress");

	private TrustCommands() {
	}

	static void register(Map<Integer, SvsServer.Command> commands, KeyStore store) {
		// SWC_SAF_ADD_CA_CERT
		commands.put(0x10000206, r -> {
			store.addTrusted(KeyStore.certificate(r.lp()));
			return new byte[0];
		});
		// SWC_SAF_GET_CA_CERT_COUNT: u32 count, no LP wrapper
		commands.put(0x10000207, r -> Wire.fields(store.trusted.size()));
		// SWC_SAF_GET_CA_CERT: 0-based index
		commands.put(0x10000208, r -> Wire.fields(store.trusted(r.u32()).getEncoded()));
		// SWC_SAF_REMOVE_CA_CERT
		commands.put(0x10000209, r -> {
			store.removeTrusted(r.u32());
			return new byte[0];
		});
		// SWC_SAF_ADD_CRL
		commands.put(0x10000210, r -> {
			store.addCrl(KeyStore.crl(r.lp()));
			return new byte[0];
		});
		// SWC_SAF_VERIFY_CERT: validity and chain
		commands.put(0x10000211, r -> {
			store.verifyChain(KeyStore.certificate(r.lp()));
			return new byte[0];
		});
		// SWC_SAF_VERIFY_CERT_BY_CRL: validity, chain, and the given CRL of the certificate's issuer
		commands.put(0x10000212, r -> {
			X509Certificate cert = KeyStore.certificate(r.lp());
			X509CRL crl = KeyStore.crl(r.lp());
			store.verifyChain(cert, List.of(crl));
			if (!KeyStore.issued(crl, store.issuerOf(cert))) {
				throw new SvsError(SvsError.UNTRUSTED, "CRL不是证书签发者签发的");
			}
			return new byte[0];
		});
		// SWC_GET_CERT_REVOCATIONTIME_FJCA: the revocation time in a stored CRL, else "not revoked"
		commands.put(0x12000001, r -> {
			X509Certificate cert = KeyStore.certificate(r.lp());
			for (X509CRL crl : store.crls) {
				X509CRLEntry entry = crl.getRevokedCertificate(cert);
				if (entry != null) {
					return Wire.fields(CertCommands.time(entry.getRevocationDate()).getBytes(StandardCharsets.UTF_8));
				}
			}
			throw new SvsError(SvsError.NOT_REVOKED, "证书未被吊销");
		});
		// SWC_SAF_GET_CERT_INFO
		commands.put(0x10000216, r -> {
			X509Certificate cert = KeyStore.certificate(r.lp());
			return Wire.fields(info(cert, r.u32()));
		});
		// SWC_GET_USER_CERT_STATUS: per key type 17..20: u32 type | u32 count | 100 x u32 container index
		commands.put(0x10000045, r -> {
			ByteBuffer blob = ByteBuffer.allocate(4 * 408);
			for (int keyType = KeyStore.RSA_SIGN; keyType <= KeyStore.SM2_ENC; keyType++) {
				int start = blob.position(), count = 0;
				blob.putInt(keyType).putInt(0);
				for (KeyStore.Container c : store.containers) {
					if (c.certs[keyType - KeyStore.RSA_SIGN] != null && count < 100) {
						blob.putInt(c.index);
						count++;
					}
				}
				blob.putInt(start + 4, count).position(start + 408);
			}
			return Wire.fields(blob.array());
		});
		// SWC_SAF_ENUM_CERTS: u32 keyType | u32 container index -> LP(label) | LP(certificate)
		commands.put(0x10000218, r -> {
			int keyType = r.u32();
			KeyStore.Container c = store.container(r.u32());
			return Wire.fields(c.label.getBytes(StandardCharsets.UTF_8), signerCert(c, keyType).getEncoded());
		});
		// SWC_CERT_ADD_SIGNER_CERT: the certificate of a key of a container
		commands.put(0x10000040, r -> {
			int keyType = r.u32();
			KeyStore.Container c = store.container(r.text());
			X509Certificate cert = KeyStore.certificate(r.lp());
			if (!Arrays.equals(cert.getPublicKey().getEncoded(), c.key(keyType).getPublic().getEncoded())) {
				throw new SvsError(SvsError.BAD_PARAM, "证书与密钥不匹配");
			}
			c.certs[keyType - KeyStore.RSA_SIGN] = cert;
			return new byte[0];
		});
		// SWC_CERT_DETELE_SIGNER_CERT
		commands.put(0x10000041, r -> {
			int keyType = r.u32();
			KeyStore.Container c = store.container(r.text());
			c.key(keyType);
			c.certs[keyType - KeyStore.RSA_SIGN] = null;
			return new byte[0];
		});
		// SWC_CERT_GET_SIGNER_CERT: LP(signer certificate) | LP(its CA certificate, empty if not trusted)
		commands.put(0x10000042, r -> {
			int keyType = r.u32();
			X509Certificate cert = signerCert(store.container(r.text()), keyType);
			X509Certificate ca = store.issuerOf(cert);
			return Wire.fields(cert.getEncoded(), ca == null ? new byte[0] : ca.getEncoded());
		});
	}

	private static X509Certificate signerCert(KeyStore.Container c, int keyType) {
		c.key(keyType);
		X509Certificate cert = c.certs[keyType - KeyStore.RSA_SIGN];
		if (cert == null) {
			throw new SvsError(SvsError.NO_CERT, "证书不存在: " + c.label + "/" + keyType);
		}
		return cert;
	}

	/**
	 * A GM/T 0006 SGD_CERT_* item: 1 version "V3", 2 serial (decimal), 5 / 7 issuer / subject DN (RFC 2253),
	 * 6 validity "notBefore-notAfter", 8 DER SubjectPublicKeyInfo, 9 DER extensions, 0x11..0x1C DER value
	 * of an extension, 0x21..0x23 and 0x31..0x34 name attributes, 0x35 / 0x36 notBefore / notAfter.
	 * Text as UTF-8; a missing item is empty.
	 */
	static byte[] info(X509Certificate cert, int type) throws Exception {
		Certificate c = Certificate.getInstance(cert.getEncoded());
		Extensions ext = c.getTBSCertificate().getExtensions();
		ASN1ObjectIdentifier[] oids = ext == null ? new ASN1ObjectIdentifier[0] : ext.getExtensionOIDs();
		String text;
		if (type == 0x01) {
			text = "V" + cert.getVersion();
		} else if (type == 0x02) {
			text = cert.getSerialNumber().toString();
		} else if (type == 0x05 || type == 0x07) {
			X500Principal name = type == 0x05 ? cert.getIssuerX500Principal() : cert.getSubjectX500Principal();
			text = name.getName(X500Principal.RFC2253, EMAIL);
		} else if (type == 0x06) {
			text = CertCommands.time(cert.getNotBefore()) + "-" + CertCommands.time(cert.getNotAfter());
		} else if (type == 0x08) {
			return c.getSubjectPublicKeyInfo().getEncoded();
		} else if (type == 0x09) {
			return ext == null ? new byte[0] : ext.getEncoded();
		} else if (type >= 0x11 && type <= 0x1C) {
			for (ASN1ObjectIdentifier oid : oids) {
				if (type < 0x1C ? oid.equals(EXTENSIONS.get(type - 0x11)) : !EXTENSIONS.contains(oid)) {
					return ext.getExtension(oid).getExtnValue().getOctets();
				}
			}
			return new byte[0];
		} else if (type >= 0x21 && type <= 0x23 || type >= 0x31 && type <= 0x34) {
			text = CertCommands.attribute(type < 0x30 ? c.getIssuer() : c.getSubject(), NAMES[(type & 0x0F) - 1]);
		} else if (type == 0x35 || type == 0x36) {
			text = CertCommands.time(type == 0x35 ? cert.getNotBefore() : cert.getNotAfter());
		} else {
			throw new SvsError(SvsError.BAD_PARAM, "证书信息类型非法: " + type);
		}
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
