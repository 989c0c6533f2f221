package svsstub;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Stand-in for the signature verification server (签名验证服务器), not the real product:
 * its key store (protocol.md 2.2). An SM2 CA and an RSA CA; containers with a label, an index and four
 * slots (RSA sign 17, RSA enc 18, SM2 sign 19, SM2 enc 20), each a key pair with a certificate issued by
 * the CA. Made at the first start, kept in the data folder (name.key PKCS#8, name.der certificate) and
 * reused later; the trust store starts with the two CA certificates. CA certificates and CRLs added or
 * removed at run time are kept there too (trust.pem, crls.pem) and replace the starting trust store.
 */
final class KeyStore {

	static final int RSA_SIGN = 17, RSA_ENC = 18, SM2_SIGN = 19, SM2_ENC = 20;
	private static final String[] SLOT_NAMES = { "rsa_sign", "rsa_enc", "sm2_sign", "sm2_enc" };

	/** A named key container. */
	static final class Container {
		final String label;
		final int index;
		final KeyPair[] keys = new KeyPair[4];
		final X509Certificate[] certs = new X509Certificate[4];

		Container(String label, int index) {
			this.label = label;
			this.index = index;
		}

		/** The key pair of a slot given by key type 17..20. */
		KeyPair key(int keyType) {
			KeyPair k = keyType >= RSA_SIGN && keyType <= SM2_ENC ? keys[keyType - RSA_SIGN] : null;
			if (k == null) {
				throw new SvsError(SvsError.NO_KEY, "密钥不存在: " + label + "/" + keyType);
			}
			return k;
		}
	}

	final File dir;
	final List<Container> containers = new CopyOnWriteArrayList<>();
	final List<X509Certificate> trusted = new CopyOnWriteArrayList<>();
	/** The CRLs added, the newest one per issuer. */
	final List<X509CRL> crls = new CopyOnWriteArrayList<>();
	private final int rsaBits;
	private final SecureRandom random = new SecureRandom();
	private final X509Certificate[] ca = new X509Certificate[2];
	private final KeyPair[] caKey = new KeyPair[2];

	KeyStore(Properties settings) throws Exception {
		dir = new File(settings.getProperty("data"));
		dir.mkdirs();
		rsaBits = Integer.parseInt(settings.getProperty("rsa.bits"));
		for (int i = 0; i < 2; i++) {
			boolean sm2 = i == 0;
			String name = sm2 ? "ca_sm2" : "ca_rsa";
			X500Name subject = dn(settings.getProperty(sm2 ? "ca.sm2" : "ca.rsa"));
			if (!load(name, sm2, caKey, ca, i)) {
				caKey[i] = generate(sm2, rsaBits);
				ca[i] = issue(subject, caKey[i].getPublic(), i, true, KeyUsage.keyCertSign | KeyUsage.cRLSign);
				save(name, caKey[i], ca[i]);
			}
			trusted.add(ca[i]);
		}
		for (int index = 1; index <= 1000; index++) {
			String entry = settings.getProperty("container." + index);
			if (entry != null) {
				int semi = entry.indexOf(';');
				Container c = new Container(entry.substring(0, semi), index);
				X500Name subject = dn(entry.substring(semi + 1));
				for (int slot = 0; slot < 4; slot++) {
					String name = c.label + "_" + SLOT_NAMES[slot];
					if (!load(name, slot >= 2, c.keys, c.certs, slot)) {
						c.keys[slot] = generate(slot >= 2, rsaBits);
						int usage = slot % 2 == 0 ? KeyUsage.digitalSignature | KeyUsage.nonRepudiation
								: KeyUsage.keyEncipherment | KeyUsage.dataEncipherment | KeyUsage.keyAgreement;
						c.certs[slot] = issue(subject, c.keys[slot].getPublic(), slot >= 2 ? 0 : 1, false, usage);
						save(name, c.keys[slot], c.certs[slot]);
					}
				}
				containers.add(c);
			}
		}
		File trust = new File(dir, "trust.pem"), crl = new File(dir, "crls.pem");
		if (trust.exists()) {
			trusted.clear();
			try (InputStream in = Files.newInputStream(trust.toPath())) {
				for (Certificate c : CertificateFactory.getInstance("X.509", "BC").generateCertificates(in)) {
					trusted.add((X509Certificate) c);
				}
			}
		}
		if (crl.exists()) {
			try (InputStream in = Files.newInputStream(crl.toPath())) {
				for (CRL c : CertificateFactory.getInstance("X.509", "BC").generateCRLs(in)) {
					crls.add((X509CRL) c);
				}
			}
		}
	}

	/** The container with this label. */
	Container container(String label) {
		for (Container c : containers) {
			if (c.label.equals(label)) {
				return c;
			}
		}
		throw new SvsError(SvsError.NO_KEY, "密钥容器不存在: " + label);
	}

	/** The container with this index. */
	Container container(int index) {
		for (Container c : containers) {
			if (c.index == index) {
				return c;
			}
		}
		throw new SvsError(SvsError.NO_KEY, "密钥索引不存在: " + index);
	}

	/**
	 * The container an alias names (protocol.md 2.2): the container with this label, else the container whose
	 * certificates have this subject DN.
	 */
	Container alias(String alias) {
		for (Container c : containers) {
			if (c.label.equals(alias)) {
				return c;
			}
		}
		for (Container c : containers) {
			for (X509Certificate cert : c.certs) {
				if (cert != null && sameDn(cert, alias)) {
					return c;
				}
			}
		}
		throw new SvsError(SvsError.NO_CERT, "证书不存在: " + alias);
	}

	/**
	 * Whether the subject of cert is the DN text, in any RDN order and letter case (emailAddress, E and
	 * 1.2.840.113549.1.9.1 are one attribute).
	 */
	static boolean sameDn(X509Certificate cert, String text) {
		try {
			return attributes(X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()))
					.equals(attributes(new X500Name(BCStyle.INSTANCE, text)));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private static List<String> attributes(X500Name name) {
		List<String> list = new ArrayList<>();
		for (RDN rdn : name.getRDNs()) {
			for (AttributeTypeAndValue a : rdn.getTypesAndValues()) {
				list.add(a.getType().getId() + "=" + IETFUtils.canonicalize(IETFUtils.valueToString(a.getValue())));
			}
		}
		Collections.sort(list);
		return list;
	}

	/**
	 * Puts a key pair into the slot keyType of the container with this label, a new container with the next
	 * free index if there is none (SAF_GEN_*_KEY_PAIR); the slot's certificate no longer fits and is dropped.
	 * Kept in memory only.
	 */
	synchronized void put(String label, int keyType, KeyPair key) {
		Container c = null;
		int next = 1;
		for (Container each : containers) {
			c = each.label.equals(label) ? each : c;
			next = Math.max(next, each.index + 1);
		}
		Container target = c == null ? new Container(label, next) : c;
		target.keys[keyType - RSA_SIGN] = key;
		target.certs[keyType - RSA_SIGN] = null;
		if (c == null) {
			containers.add(target);
		}
	}

	/** The container a command names: by label if it is not empty, else by index. */
	Container container(int index, String label) {
		return label.isEmpty() ? container(index) : container(label);
	}

	/**
	 * The private key a command names (protocol.md 2.2): the slot keyType of the container with the label if it
	 * is not empty, else of the container with the index if it is above 0, else the external private key.
	 */
	PrivateKey privateKey(int index, String label, byte[] external, int keyType) {
		return label.isEmpty() && index <= 0 ? external(external) : container(index, label).key(keyType).getPrivate();
	}

	/**
	 * An external private key in its SDF form: ECCrefPrivateKey u32 bits | K[32], or
	 * RSArefPrivateKey u32 bits | m | e | d [256 each] | p | q | dp | dq | qinv [128 each].
	 */
	static PrivateKey external(byte[] data) {
		try {
			if (data.length == 36) {
				ECNamedCurveParameterSpec curve = ECNamedCurveTable.getParameterSpec("sm2p256v1");
				return KeyFactory.getInstance("EC", "BC").generatePrivate(
						new ECPrivateKeySpec(new BigInteger(1, Arrays.copyOfRange(data, 4, 36)), curve));
			}
			BigInteger[] v = new BigInteger[8];
			for (int i = 0, at = 4; i < v.length; i++) {
				int size = i < 3 ? 256 : 128;
				v[i] = new BigInteger(1, Arrays.copyOfRange(data, at, at + size));
				at += size;
			}
			return KeyFactory.getInstance("RSA", "BC")
					.generatePrivate(new RSAPrivateCrtKeySpec(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]));
		} catch (Exception e) {
			throw new SvsError(SvsError.BAD_PARAM, "私钥格式错误");
		}
	}

	/** Parses an OpenSSL RFC 2253 string (last RDN first in the certificate) into a name. */
	static X500Name dn(String text) {
		RDN[] rdns = new X500Name(BCStyle.INSTANCE, text).getRDNs();
		Collections.reverse(Arrays.asList(rdns));
		return new X500Name(BCStyle.INSTANCE, rdns);
	}

	/** A certificate sent by the client: DER, else PEM, else Base64 text. */
	static X509Certificate certificate(byte[] data) {
		try {
			byte[] der = data;
			if (data.length > 0 && data[0] != 0x30) {
				String text = new String(data, StandardCharsets.US_ASCII).replaceAll("-----[A-Z ]+-----", "");
				der = Base64.getMimeDecoder().decode(text.trim());
			}
			return (X509Certificate) CertificateFactory.getInstance("X.509", "BC")
					.generateCertificate(new ByteArrayInputStream(der));
		} catch (Exception e) {
			throw new SvsError(SvsError.BAD_PARAM, "证书格式错误");
		}
	}

	/** A CRL sent by the client: DER or PEM. */
	static X509CRL crl(byte[] data) {
		try {
			return (X509CRL) CertificateFactory.getInstance("X.509", "BC").generateCRL(new ByteArrayInputStream(data));
		} catch (Exception e) {
			throw new SvsError(SvsError.BAD_PARAM, "CRL格式错误");
		}
	}

	void verifyChain(X509Certificate cert) {
		verifyChain(cert, List.of());
	}

	/**
	 * Checks validity at the current time and the chain up to a self-signed certificate of the trust store,
	 * and that no CRL among crls that the issuer of a certificate of the chain signed lists that certificate.
	 */
	void verifyChain(X509Certificate cert, List<X509CRL> crls) {
		X509Certificate current = cert;
		for (int depth = 0; depth < 10; depth++) {
			try {
				current.checkValidity();
			} catch (CertificateExpiredException | CertificateNotYetValidException e) {
				throw new SvsError(SvsError.EXPIRED, "证书不在有效期内");
			}
			X509Certificate issuer = issuerOf(current);
			if (issuer == null) {
				throw new SvsError(SvsError.UNTRUSTED, "证书链不可信");
			}
			if (issuer.equals(current)) {
				return;
			}
			for (X509CRL crl : crls) {
				if (issued(crl, issuer) && crl.isRevoked(current)) {
					throw new SvsError(SvsError.REVOKED, "证书已被吊销");
				}
			}
			current = issuer;
		}
		throw new SvsError(SvsError.UNTRUSTED, "证书链过长");
	}

	/** The CA certificate of the trust store that issued cert, or null. */
	X509Certificate issuerOf(X509Certificate cert) {
		for (X509Certificate t : trusted) {
			if (t.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
				try {
					cert.verify(t.getPublicKey(), "BC");
					return t;
				} catch (Exception e) {
					// another CA with the same name
				}
			}
		}
		return null;
	}

	/** Whether ca signed the CRL. */
	static boolean issued(X509CRL crl, X509Certificate ca) {
		try {
			crl.verify(ca.getPublicKey(), "BC");
			return crl.getIssuerX500Principal().equals(ca.getSubjectX500Principal());
		} catch (Exception e) {
			return false;
		}
	}

	/** The CA certificate at a 0-based index of the trust store. */
	X509Certificate trusted(int index) {
		if (index < 0 || index >= trusted.size()) {
			throw new SvsError(SvsError.NO_CERT, "CA证书索引不存在: " + index);
		}
		return trusted.get(index);
	}

	/** Adds a CA certificate to the trust store, once. */
	synchronized void addTrusted(X509Certificate cert) throws IOException {
		if (!trusted.contains(cert)) {
			trusted.add(cert);
			saveTrust();
		}
	}

	synchronized void removeTrusted(int index) throws IOException {
		trusted.remove(trusted(index));
		saveTrust();
	}

	/** Keeps a CRL signed by a CA of the trust store, unless a newer one of that CA is kept. */
	synchronized void addCrl(X509CRL crl) throws IOException {
		if (trusted.stream().noneMatch(ca -> issued(crl, ca))) {
			throw new SvsError(SvsError.UNTRUSTED, "CRL的签发者不在信任列表中");
		}
		for (X509CRL old : crls) {
			if (old.getIssuerX500Principal().equals(crl.getIssuerX500Principal())) {
				if (old.getThisUpdate().after(crl.getThisUpdate())) {
					return;
				}
				crls.remove(old);
			}
		}
		crls.add(crl);
		saveTrust();
	}

	private void saveTrust() throws IOException {
		write("trust.pem", trusted);
		write("crls.pem", crls);
	}

	private void write(String name, List<?> objects) throws IOException {
		try (JcaPEMWriter w = new JcaPEMWriter(Files.newBufferedWriter(new File(dir, name).toPath()))) {
			for (Object o : objects) {
				w.writeObject(o);
			}
		}
	}

	/** An SM2 key pair, or an RSA key pair of rsaBits. */
	KeyPair generate(boolean sm2, int rsaBits) throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance(sm2 ? "EC" : "RSA", "BC");
		if (sm2) {
			g.initialize(new ECGenParameterSpec("sm2p256v1"), random);
		} else {
			g.initialize(rsaBits, random);
		}
		return g.generateKeyPair();
	}

	/** Issues a certificate with the SM2 CA (ca 0) or the RSA CA (ca 1); a CA certificate is self-signed. */
	X509Certificate issue(X500Name subject, PublicKey key, int caIndex, boolean isCa, int keyUsage) throws Exception {
		long now = System.currentTimeMillis();
		Date from = new Date(now - 86400000L), to = new Date(now + 3650L * 86400000L);
		BigInteger serial = new BigInteger(63, random);
		JcaX509ExtensionUtils utils = new JcaX509ExtensionUtils();
		X509v3CertificateBuilder b = isCa ? new JcaX509v3CertificateBuilder(subject, serial, from, to, subject, key)
				: new JcaX509v3CertificateBuilder(ca[caIndex], serial, from, to, subject, key);
		b.addExtension(Extension.basicConstraints, true, new BasicConstraints(isCa));
		b.addExtension(Extension.keyUsage, true, new KeyUsage(keyUsage));
		b.addExtension(Extension.subjectKeyIdentifier, false, utils.createSubjectKeyIdentifier(key));
		if (!isCa) {
			b.addExtension(Extension.authorityKeyIdentifier, false, utils.createAuthorityKeyIdentifier(ca[caIndex]));
		}
		String alg = caIndex == 0 ? "SM3withSM2" : "SHA256withRSA";
		return new JcaX509CertificateConverter().setProvider("BC")
				.getCertificate(b.build(new JcaContentSignerBuilder(alg).setProvider("BC").build(caKey[caIndex].getPrivate())));
	}

	private boolean load(String name, boolean sm2, KeyPair[] keys, X509Certificate[] certs, int i) throws Exception {
		File key = new File(dir, name + ".key"), cert = new File(dir, name + ".der");
		if (!key.exists() || !cert.exists()) {
			return false;
		}
		certs[i] = certificate(Files.readAllBytes(cert.toPath()));
		keys[i] = new KeyPair(certs[i].getPublicKey(), KeyFactory.getInstance(sm2 ? "EC" : "RSA", "BC")
				.generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(key.toPath()))));
		return true;
	}

	private void save(String name, KeyPair key, X509Certificate cert) throws Exception {
		Files.write(new File(dir, name + ".key").toPath(), key.getPrivate().getEncoded());
		Files.write(new File(dir, name + ".der").toPath(), cert.getEncoded());
	}
}
