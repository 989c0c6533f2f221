package svsstub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.util.encoders.Hex;

/**
 * Stand-in for the signature verification server (签名验证服务器), not the real product:
 * certificate fields (protocol.md 3.5). Items of SWC_GET_CERT_DETAIL follow the client's list
 * (CertInfoPanel): 1 version, 2 serial, 3 signature algorithm, 4-10 issuer C O OU ST CN L E,
 * 11/12 validity, 13-19 subject C O OU ST CN L E, 20 Base64 of the public key BIT STRING,
 * 21 custom level (empty), 22 SHA-1 of that BIT STRING.
 */
final class CertCommands {

	private static final ASN1ObjectIdentifier[] NAME_ITEMS = { BCStyle.C, BCStyle.O, BCStyle.OU, BCStyle.ST,
			BCStyle.CN, BCStyle.L, BCStyle.E };

	private CertCommands() {
	}

	static void register(Map<Integer, SvsServer.Command> commands, KeyStore store) {
		// SWC_GET_CERT_DETAIL
		commands.put(0x10000037, r -> {
			X509Certificate cert = KeyStore.certificate(r.lp());
			return Wire.fields(detail(cert, r.u32()));
		});
		// SWC_GET_CERT_DETAIL_BY_OID
		commands.put(0x10000038, r -> {
			Certificate cert = Certificate.getInstance(KeyStore.certificate(r.lp()).getEncoded());
			return Wire.fields(byOid(cert, new ASN1ObjectIdentifier(r.text())).getBytes(StandardCharsets.UTF_8));
		});
		// SWC_ENUM_CERT_EXT_INFO: blob = u32 n | n x LP(oid)
		commands.put(0x10000046, r -> {
			Extensions ext = Certificate.getInstance(KeyStore.certificate(r.lp()).getEncoded()).getTBSCertificate()
					.getExtensions();
			ASN1ObjectIdentifier[] oids = ext == null ? new ASN1ObjectIdentifier[0] : ext.getExtensionOIDs();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.writeBytes(Wire.u32(oids.length));
			for (ASN1ObjectIdentifier oid : oids) {
				out.writeBytes(Wire.fields(oid.getId().getBytes(StandardCharsets.US_ASCII)));
			}
			return Wire.fields(out.toByteArray());
		});
	}

	private static byte[] detail(X509Certificate cert, int item) throws Exception {
		Certificate c = Certificate.getInstance(cert.getEncoded());
		byte[] publicKey = c.getSubjectPublicKeyInfo().getPublicKeyData().getEncoded();
		String text;
		if (item == 1) {
			text = String.format("%02d", cert.getVersion() - 1);
		} else if (item == 2) {
			text = cert.getSerialNumber().toString();
		} else if (item == 3) {
			text = cert.getSigAlgOID();
		} else if (item >= 4 && item <= 10) {
			text = attribute(c.getIssuer(), NAME_ITEMS[item - 4]);
		} else if (item == 11 || item == 12) {
			text = time(item == 11 ? cert.getNotBefore() : cert.getNotAfter());
		} else if (item >= 13 && item <= 19) {
			text = attribute(c.getSubject(), NAME_ITEMS[item - 13]);
		} else if (item == 20) {
			text = Base64.getEncoder().encodeToString(publicKey);
		} else if (item == 21) {
			text = "";
		} else if (item == 22) {
			return MessageDigest.getInstance("SHA-1").digest(publicKey);
		} else {
			throw new SvsError(SvsError.BAD_PARAM, "证书信息项非法: " + item);
		}
		return text.getBytes(Charset.forName("GB18030"));
	}

	/** An extension's text (or the hex of its value), else a subject attribute, else empty. */
	private static String byOid(Certificate cert, ASN1ObjectIdentifier oid) {
		Extensions ext = cert.getTBSCertificate().getExtensions();
		Extension e = ext == null ? null : ext.getExtension(oid);
		if (e != null) {
			byte[] value = e.getExtnValue().getOctets();
			try {
				ASN1Primitive p = ASN1Primitive.fromByteArray(value);
				if (p instanceof ASN1String && !(p instanceof ASN1BitString)) {
					return ((ASN1String) p).getString();
				}
			} catch (Exception notDer) {
				// shown as hex
			}
			return Hex.toHexString(value).toUpperCase();
		}
		return attribute(cert.getSubject(), oid);
	}

	/** Values of one attribute type, joined with ','. */
	static String attribute(X500Name name, ASN1ObjectIdentifier type) {
		List<String> values = new ArrayList<>();
		for (RDN rdn : name.getRDNs(type)) {
			values.add(((ASN1String) rdn.getFirst().getValue()).getString());
		}
		return String.join(",", values);
	}

	/** yyyyMMddHHmmss, UTC. */
	static String time(Date date) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(date);
	}
}
