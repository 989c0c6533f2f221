/*
 * Builds and rewrites ASN.1 structures with Bouncy Castle, then runs a detached sign and a verify
 * through DSign. main first assembles an OID-plus-set sequence under tag 1. It then parses a
 * Base64 DER sequence, copies parts of it into new sequences and sets, and writes each
 * intermediate encoding to a file in the working directory through writeToFile. Only after that
 * does DSign.init run, followed by detachSign on a fixed text and verifyDetachedSign of a separate
 * fixed signature against those same bytes.
 */
package cn.com.quatetix.test;

import com.quatetix.svs.DSign;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.util.encoders.Base64;

public class CopyOfDetachSignTest {
	
	/**
	 * Overwrites fileName with data. If the file cannot be opened, the stack trace is printed and
	 * the method returns without writing. A failed write is also only printed, and the stream is
	 * closed only when the write succeeds.
	 */
	private static void writeToFile(String fileName,byte[] data){
		FileOutputStream out=null;
		try {
			out = new FileOutputStream(fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		try {
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) throws IOException{
		DSign ds = new DSign();
		// all becomes a two-element sequence: the OID, then a set holding one 20-byte octet string
		// made from the twenty digit characters.
		ASN1EncodableVector all= new ASN1EncodableVector();
		all.add(new DERObjectIdentifier("1.3.6.1.4.1.32610.1.19.1"));
		ASN1EncodableVector setVector = new ASN1EncodableVector();
		setVector.add(new DEROctetString("12345678901234567890".getBytes()));
		DERSet set= new DERSet(setVector);
		all.add(set);
		DERSequence contentinfo = new DERSequence(all);
		ASN1EncodableVector tagVector = new ASN1EncodableVector();
		tagVector.add(contentinfo);
		// The two-argument DERTaggedObject constructor makes an explicit tag, so the inner
		// SEQUENCE keeps its own header inside tag 1. tagcontent is reused later as the sixth
		// element of the rebuilt sequence.
		DERTaggedObject tagcontent = new DERTaggedObject(1, contentinfo);
		ASN1EncodableVector seqVector = new ASN1EncodableVector();
		seqVector.add(tagcontent);
		DERSequence allll = new DERSequence(seqVector);
		// allll wraps the tagged object in a one-element sequence, and its DER bytes go to a file
		// named allll.
		writeToFile("allll", allll.getEncoded());
		String b64="MIIDrAYJKoZIhvcNAQcCoIIDnTCCA5kCAQExCTAHBgUrDgMCGjALBgkqhkiG9w0BBwGgggJvMIICazCCAdSgAwIBAgIIWxrk4t5nqggwDQYJKoZIhvcNAQEFBQAwMDELMAkGA1UEBhMCQ04xDjAMBgNVBAoMBURTUlJEMREwDwYDVQQDDAhEU1JSRCBDQTAeFw0xNjA4MDQyMzA0MTBaFw0yNjA4MDIyMzA0MTBaMEMxCzAJBgNVBAYTAkNOMQ4wDAYDVQQKDAVEU1JSRDEkMCIGA1UEAwwb5bGx5Lic55yB562+5ZCN5Lia5Yqh6K+B5LmmMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCq+P4flXeKcZF2Cm40YinEfgJdmic9E5g/mjC2iqr+KVQ1seuuNWaWv1qmu9Heb3v4dEDcIbiCvA9JpVnbT7x5nfk7vxAMMCmRmeTZtnD2dmQ9Vtg7J0OC2WJyS05MPSMyOBJxVNsCPEh79iDp0NVVUIkGAzUMpGLcPdPDVQulVQIDAQABo3sweTAfBgNVHSMEGDAWgBTxc0eZo0Rsf4w7wdpgkwykWnDK2DAdBgNVHQ4EFgQUkKZdyf/5GHtq54GCWt9PiK+IRfEwCwYDVR0PBAQDAgTwMCoGA1UdHwQjMCEwH6AdoBuGGWh0dHA6Ly8xMjcuMC4wLjEvY3JsMC5jcmwwDQYJKoZIhvcNAQEFBQADgYEAAn/pbj0eh5UcSTtk3uBW9/H4trMSpVpaeGGVFun8u/b4IzAWZ4Z4Zpf5QwKN2oyD8gA8q6akFiu6R7QtAsOopBsXq/KJmNmecYXSLFL14C9JlfiMM8/pcR8mz9KdBlnI/dy7PHtIkm5IaxyAGOC0l5eQPpUcKwcLm+a6uOBuv9wxggEHMIIBAwIBATA8MDAxCzAJBgNVBAYTAkNOMQ4wDAYDVQQKDAVEU1JSRDERMA8GA1UEAwwIRFNSUkQgQ0ECCFsa5OLeZ6oIMAcGBSsOAwIaMAsGCSqGSIb3DQEBAQSBgHkXOf6mIu4GxLsDmnkWswBqStGLx+DjdP1ItVjfbjJ4+r8falwTFOPG90ylesssYu8PLcWEAdA2GajdVamcfmBCdRru8r1+s0/6AxfT0RaJkyCxnVWRk45Bz/5lRXj4f0DoXJuDHHe79zJwuBiRefyMDeakZolYh03q3WfwJ+axoScwJQYLKwYBBAGB/mIBEwExFgQUg+53/kYOFwMyL5+RodyUzDEL8Kk=";
		byte[] der = Base64.decode(b64);
		System.out.println("the length of der :"+der.length);
		ByteArrayInputStream bIn = new ByteArrayInputStream(der);
		System.out.println("the Length of bIn :"+bIn.available());
		ASN1InputStream aIn = new ASN1InputStream(bIn);
		System.out.println("the length of aIn :" + aIn.available());
		ASN1Sequence seq = null;
		// The first decoded object is cast to ASN1Sequence, so the Base64 input must decode to a
		// DER SEQUENCE or a ClassCastException ends main.
		seq = (ASN1Sequence) aIn.readObject();
		
		DEREncodable obg0=seq.getObjectAt(0);
		DEREncodable obg1=seq.getObjectAt(1);
		// obg1, the second element, must be a tagged object. Its content is later cast to
		// ASN1Sequence, so it must hold a sequence with at least five elements.
		DEREncodable Obg10 = ((ASN1TaggedObject)obg1).getObjectParser(0, true);
		if(null!=Obg10){
			writeToFile("Obg10", Obg10.getDERObject().getEncoded());
		}
		// Element 4 must be a set, and its first member is later cast to ASN1Sequence. Any other
		// shape throws ClassCastException.
		final DEREncodable Obg104=((ASN1Sequence)Obg10).getObjectAt(4);
		ASN1Set asn104 = (ASN1Set) Obg104;
		DEREncodable Obg1040 = asn104.getObjectAt(0);
		if(null!=Obg1040){
			writeToFile("Obg1040", Obg1040.getDERObject().getEncoded());
		}
		ASN1Sequence seq1040 = (ASN1Sequence)Obg1040;
		// new1040 copies elements 0 to 4 of that sequence in order and appends tagcontent as a
		// sixth. Anything from index 5 on is dropped, and a source with fewer than five elements
		// makes getObjectAt throw.
		ASN1EncodableVector new1040 = new ASN1EncodableVector();
		new1040.add(seq1040.getObjectAt(0));
		new1040.add(seq1040.getObjectAt(1));
		new1040.add(seq1040.getObjectAt(2));
		new1040.add(seq1040.getObjectAt(3));
		new1040.add(seq1040.getObjectAt(4));
		new1040.add(tagcontent);
		ASN1Sequence new1040seq = new DERSequence(new1040);
		writeToFile("new1040seq", new1040seq.getEncoded());
		
		// The rebuilt sequence becomes the only member of a new DER set.
		ASN1EncodableVector new104 = new ASN1EncodableVector();
		new104.add(new1040seq);
		ASN1Set new104set = new DERSet(new104);
		writeToFile("new104set", new104set.getEncoded());
		
		// new10 copies elements 0 to 4 of the parsed inner sequence, each as decoded from the
		// input, and drops any later ones.
		ASN1Sequence seq10=(ASN1Sequence) Obg10;
		ASN1EncodableVector new10=new ASN1EncodableVector();
		new10.add(seq10.getObjectAt(0));
		new10.add(seq10.getObjectAt(1));
		new10.add(seq10.getObjectAt(2));
		new10.add(seq10.getObjectAt(3));
		new10.add(seq10.getObjectAt(4));
		ASN1Sequence new10seq = new DERSequence(new10);
		writeToFile("new10seq", new10seq.getEncoded());
		
		// The root is rebuilt from the original first element, followed by new10seq under explicit
		// tag 0.
		DERTaggedObject new1tag = new DERTaggedObject(0, new10seq);
		ASN1EncodableVector newRoot=new ASN1EncodableVector();
		newRoot.add(obg0);
		newRoot.add(new1tag);
		ASN1Sequence newRootseq = new DERSequence(newRoot);
		writeToFile("newRootseq", newRootseq.getEncoded());
		
		byte[] outSign=null;
		// DSign.init runs only here, after the ASN.1 work and before any signing call.
		DSign.init("c:\\cssconfig.properties");
		String strsrc  = "王五a110105199001010011";
		byte[] srccode = "王五a110105199001010011".getBytes();//待签数据
		String CertID = "emailAddress=user002@gmail.com,CN=user002,OU=SVS,O=SWXA,L=JiNan,ST=ShanDong,C=CN";// 证书的主题项 
		String MzbID = "CN=mztest,C=CN";
		String signReturn = null;
		//detach签名 
		signReturn = ds.detachSign(MzbID, srccode); 
		// signReturn is only printed. The verification below uses the fixed outSign bytes instead.
		if (signReturn != null)
		{
			System.out.println("*************Detach签名成功！*******************");
			System.out.println("签名结果："+signReturn);
		} else {
			System.out.println("错误号为："+ ds.getErrorCode());
			System.out.println("错误描述为: " + ds.getErrorMessage());
		}

		outSign = "MIIDrAYJKoZIhvcNAQcCoIIDnTCCA5kCAQExCTAHBgUrDgMCGjALBgkqhkiG9w0BBwGgggJvMIICazCCAdSgAwIBAgIIWxrk4t5nqggwDQYJKoZIhvcNAQEFBQAwMDELMAkGA1UEBhMCQ04xDjAMBgNVBAoMBURTUlJEMREwDwYDVQQDDAhEU1JSRCBDQTAeFw0xNjA4MDQyMzA0MTBaFw0yNjA4MDIyMzA0MTBaMEMxCzAJBgNVBAYTAkNOMQ4wDAYDVQQKDAVEU1JSRDEkMCIGA1UEAwwb5bGx5Lic55yB562+5ZCN5Lia5Yqh6K+B5LmmMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCq+P4flXeKcZF2Cm40YinEfgJdmic9E5g/mjC2iqr+KVQ1seuuNWaWv1qmu9Heb3v4dEDcIbiCvA9JpVnbT7x5nfk7vxAMMCmRmeTZtnD2dmQ9Vtg7J0OC2WJyS05MPSMyOBJxVNsCPEh79iDp0NVVUIkGAzUMpGLcPdPDVQulVQIDAQABo3sweTAfBgNVHSMEGDAWgBTxc0eZo0Rsf4w7wdpgkwykWnDK2DAdBgNVHQ4EFgQUkKZdyf/5GHtq54GCWt9PiK+IRfEwCwYDVR0PBAQDAgTwMCoGA1UdHwQjMCEwH6AdoBuGGWh0dHA6Ly8xMjcuMC4wLjEvY3JsMC5jcmwwDQYJKoZIhvcNAQEFBQADgYEAAn/pbj0eh5UcSTtk3uBW9/H4trMSpVpaeGGVFun8u/b4IzAWZ4Z4Zpf5QwKN2oyD8gA8q6akFiu6R7QtAsOopBsXq/KJmNmecYXSLFL14C9JlfiMM8/pcR8mz9KdBlnI/dy7PHtIkm5IaxyAGOC0l5eQPpUcKwcLm+a6uOBuv9wxggEHMIIBAwIBATA8MDAxCzAJBgNVBAYTAkNOMQ4wDAYDVQQKDAVEU1JSRDERMA8GA1UEAwwIRFNSUkQgQ0ECCFsa5OLeZ6oIMAcGBSsOAwIaMAsGCSqGSIb3DQEBAQSBgG+xMYJQL9w8O55NNxj3ce4I+eVHoms7HQsraD66EIftNH8bMKp7wyRJmrZj8uB4IS5Z05YANzwYoknqBaicCrheaX+j0acZ+jcEQwdh48zP9AFc1kQooDmPBNOOAxKHea8g3CMtSv7F++gYrvUT22IU7OfrJc7OGIJ8pjm4FX/soScwJQYLKwYBBAGB/mIBEwExFgQUSd+4fx0D1b5ie0yCnfx9pNnZA1A="
			.getBytes();
		// The Base64 text's bytes are passed without decoding, together with the same srccode
		// bytes given to detachSign. A result of zero means success.
		long verifyResult = ds.verifyDetachedSign(outSign,srccode);
		if (verifyResult == 0)
		{
			System.out.println("************Detach验证成功,返回证书信息*****************");
			System.out.println("版本号:" + ds.getCertInfo("VS",3,""));
			System.out.println("颁发者:" + ds.getCertInfo("VS",1,""));
			System.out.println("证书主题:" + ds.getCertInfo("VS",0,""));
			//获取签名所用摘要算法
			System.out.println("验签返回的摘要算法为："+ds.getRndigestAlgID());
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",new DateFormatSymbols(Locale.SIMPLIFIED_CHINESE));
			String signedTimeStr = "";
			// A null TSA time leaves the printed time empty.
			if(ds.getTsaTime()!=null){
				signedTimeStr = formatter.format(ds.getTsaTime()); 
			}
			System.out.println("时间: "+signedTimeStr);
		} else {
			System.out.println("错误号为:" + ds.getErrorCode());
			System.out.println("错误描述:" + ds.getErrorMessage());
		}

		
		
		
	}

}
