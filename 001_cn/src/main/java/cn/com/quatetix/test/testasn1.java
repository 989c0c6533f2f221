/*
 * Builds a small DER structure, parses a hard-coded Base64 DER blob, and grafts that structure
 * into it before re-encoding the whole tree. main only calls testasn, which runs top to bottom and
 * writes each intermediate encoding with writeToFile to a file in the working directory named
 * after its variable. The casts assume a fixed layout: an OID, then a tagged object holding a
 * sequence whose element 0 is an integer and element 4 is a set of sequences with at least five
 * elements. Any other layout stops the run with a cast or index exception.
 */
package cn.com.quatetix.test;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;

public class testasn1 {
    /**
     * Creates or overwrites fileName with data; errors are printed rather than thrown, so callers
     * cannot tell whether the file was written, and a failed open skips the write entirely.
     */
    private static void writeToFile(String fileName, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (out == null)
            return;
        try {
            out.write(data);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public static void main(String[] argc) {
        try {
            testasn();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    static void testasn() throws IOException{
        //=======================================================
        //最原始的数据
        String sign = "MIIF9gYJKoZIhvcNAQcCoIIF5zCCBeMCAQExCzAJBgUrDgMCGgUAMAsGCSqGSIb3DQEHAaCCBLgwggS0MIIEHaADAgECAgcCAQAAAQHNMA0GCSqGSIb3DQEBBQUAMFUxCzAJBgNVBAYTAmNuMQ0wCwYDVQQLHgQAQwBBMQ0wCwYDVQQIHgRTF06sMRkwFwYDVQQDHhBOLVb9eg5SoYuki8FOLV/DMQ0wCwYDVQQHHgRTF06sMB4XDTE2MTEwOTAwMDAwMFoXDTIxMTEwOTAwMDAwMFowXDELMAkGA1UEBhMCQ04xITAfBgNVBAsMGOemj+W3nuW4guWbveWutueojuWKoeWxgDEqMCgGA1UEAwwh55S15a2Q562+56ug5rWL6K+V77yI56iO5o6n55uY77yJMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC4yq3YXYZLQJ2WIiuVBYBVtCBAbYQGebcl0zjclm5rPdgjI1koz0sRr5rvyNGsx4qHyXJo8LgI3FIXu60OjnVy2tImj6fdZNsSYlQp0D35J0EHtz34238TXkvsMQoP+VIgR+HD4xEuhqFtHy4NJa8BIKL58sdp0Endbcqg8ED5sQIDAQABo4IChTCCAoEwEQYJYIZIAYb4QgEBBAQDAgWgMA4GA1UdDwEB/wQEAwIGwDAMBgNVHRMBAf8EAjAAMCkGA1UdJQQiMCAGCCsGAQUFBwMCBggrBgEFBQcDBAYKKwYBBAGCNxQCAjAfBgNVHSMEGDAWgBQv4TTxgKd1B7NmLauw3l4ioqnWWjAdBgNVHQ4EFgQU2XYqfC/p5GFCE6YH2FKKhfBkWagwKQYJKwYBBAGCNxQCBBweGgBTAG0AYQByAHQAYwBhAHIAZABVAHMAZQByMEQGCSqGSIb3DQEJDwQ3MDUwDgYIKoZIhvcNAwICAgCAMA4GCCqGSIb3DQMEAgIAgDAHBgUrDgMCBzAKBggqhkiG9w0DBzB1BgNVHR8EbjBsMGqgaKBmhmRsZGFwOi8vMTI0LjEyNC4xMjQuMDI6Mzg5L2NuPWNybDAyMDEsb3U9Y3JsMDIsb3U9Y3JsLGM9Y24/Y2VydGlmaWNhdGVyZXZvY2F0aW9ubGlzdD9zdWI/KGNuPWNybDAyMDEpMB4GCisGAQQBqUNkBQgEEAwOMzM0OTkwMDAxNDI3MDkwHgYKKwYBBAGpQ2QFCQQQDA4zMzQ5OTAwMDE0MjcwOTAfBgorBgEEAalDZAULBBEMDzIwMTYxMTA5MDAwMDAwMjARBgorBgEEAalDZAIBBAMMATAwMwYFKlYLBwIEKgwo56aP5bu655yB5Zu956iOLOemj+W3nuW4guWbveWutueojuWKoeWxgDAWBgUqVgsHAwQNDAsxMzUwMTAwMDAwMDAaBgUqVgsHBAQRDA8yMDE2MTEwOTAwMDAwMDIwHgYIYIZIAYb4QwkEEgwQMDEwMDAyMDAwMDAzNDYxNzANBgkqhkiG9w0BAQUFAAOBgQByFxJ86RynROSJxubX9q4AHdkNOwyEwRev2POHmSn7l9Te1oi3v9lZ3PFwyJ86+t8jRtwn0bhk3HpbYY2IxTX4qr41lhAYq+ojMfLkQbLKOk2CbqZkDg64SfefU0frj+HFfmejEdD22/FSEht2L5CPXVMrQl+Dh4WXZKXbBWkpUTGCAQYwggECAgEBMGAwVTELMAkGA1UEBhMCY24xDTALBgNVBAseBABDAEExDTALBgNVBAgeBFMXTqwxGTAXBgNVBAMeEE4tVv16DlKhi6SLwU4tX8MxDTALBgNVBAceBFMXTqwCBwIBAAABAc0wCQYFKw4DAhoFADANBgkqhkiG9w0BAQEFAASBgIaXXxd3/Ng+ue7djAGIMFFFvRnIQfKrI4hS6WKRe99tmB79tIAkiEkTy6LaBQSGQ8Pv+bYd0M5hWE0SzPUolgwuPTHVncTq+dTxnkST2JvBDRh3gqCB6Vza9hPY0dg9xZ8GQMtj233y/x6QEVKnxt3V+IAvbnDJwx1t+hnMY4RM";
        // Any decode failure throws here; the length check below only guards against empty output.
        byte[] SignedData = org.bouncycastle.util.encoders.Base64.decode(sign);
        //=======================================================
        if (SignedData == null || SignedData.length <= 0)
            return;
        //=======================================================
        //制造自己的数据
        //创建一个EncapsulatedContentInfo----随机数内容
        ASN1EncodableVector all = new ASN1EncodableVector();
        // Builds SEQUENCE { OID, SET { OCTET STRING } }, where the octet string holds the 20 bytes
        // of the digit string, one byte per digit.
        DERObjectIdentifier dERObjectIdentifier = new DERObjectIdentifier("1.3.6.1.4.1.32610.1.19.1");
        all.add(dERObjectIdentifier);
        ASN1EncodableVector setVector = new ASN1EncodableVector();
        DEROctetString derstring = new DEROctetString("12345678901234567890".getBytes());
        setVector.add(derstring);
        DERSet set = new DERSet(setVector);
        all.add(set);
        DERSequence contentinfo = new DERSequence(all);
        //将其变成一个TAG对象
        ASN1EncodableVector tagVector = new ASN1EncodableVector();
        tagVector.add(contentinfo);
        // The two-argument constructor tags explicitly, so [1] wraps the complete sequence
        // encoding; this same object is appended later as the sixth element of the rebuilt signer
        // sequence.
        DERTaggedObject tagcontent = new DERTaggedObject(1, contentinfo);

        ASN1EncodableVector seqVector = new ASN1EncodableVector();
        seqVector.add((DEREncodable)tagcontent);
        // Wrapping the tagged object in a one-element sequence gives a standalone encoding that
        // can be written to the file allll.
        DERSequence allll = new DERSequence(seqVector);
        try {
            writeToFile("allll", allll.getEncoded());
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        //=============================
        System.out.println("the length of SignedData :" + SignedData.length);
        ByteArrayInputStream bIn = new ByteArrayInputStream(SignedData);
        // Nothing has been read yet, so available equals the full decoded length.
        System.out.println("the Length of bIn :" + bIn.available());
        ASN1InputStream aIn = new ASN1InputStream(bIn);
        try {
            System.out.println("the length of aIn :" + aIn.available());
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        //=============================
        //把整个字节流转化为一个ANS1Sequence对象
        ASN1Sequence seq = null;
        try {
            // Only the first top-level object is read and any trailing bytes are ignored; if
            // reading fails, seq stays null and the next line throws NullPointerException.
            seq = (ASN1Sequence) aIn.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //获得序列的第一个对象,oid
        DEREncodable obg0 = (DEREncodable) seq.getObjectAt(0);
        DERObjectIdentifier idenobg0 = (DERObjectIdentifier) obg0;
        idenobg0.getId();

        //获得序列的第二个对象
        DEREncodable obg1 = (DEREncodable) seq.getObjectAt(1);
        // With explicit set to true the call yields the object inside the tag, which the code then
        // handles as the inner sequence.
        DEREncodable Obg10 = ((ASN1TaggedObject) obg1).getObjectParser(0, true);
        if (Obg10 != null) {
            try {
                writeToFile("Obg10", Obg10.getDERObject().getEncoded());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //获取10-SignerInfo
        DEREncodable Obg104 = ((ASN1Sequence) Obg10).getObjectAt(4);
        DEREncodable Obg101 = ((ASN1Sequence) Obg10).getObjectAt(0);
        DERInteger intobg101 = (DERInteger) Obg101;
        // Both casts apply to the same object, so it must be an instance of both types;
        // getPositiveValue reads the bytes as unsigned, so an encoded 0xFF gives 255 rather than
        // -1.
        ASN1Integer asn1 = (ASN1Integer)Obg101;
        BigInteger bigint = asn1.getPositiveValue();
        bigint.intValue();

        ASN1Set asn104 = (ASN1Set) Obg104;
        DEREncodable Obg1040;
        // Only the first member of the set is taken; any other members are dropped, because
        // new104set is later built from the rebuilt member alone.
        Obg1040 = asn104.getObjectAt(0);
        if (Obg1040 != null) {
            try {
                writeToFile("Obg1040", Obg1040.getDERObject().getEncoded());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ASN1Sequence seq1040 = (ASN1Sequence) Obg1040;
        //new1040加上tagcontent
        ASN1EncodableVector new1040 = new ASN1EncodableVector();
        // Elements 0 to 4 are copied unchanged and tagcontent is appended as element 5; any
        // elements past index 4 in the original are not carried over, and fewer than five elements
        // throws.
        new1040.add(seq1040.getObjectAt(0));
        new1040.add(seq1040.getObjectAt(1));
        new1040.add(seq1040.getObjectAt(2));
        new1040.add(seq1040.getObjectAt(3));
        new1040.add(seq1040.getObjectAt(4));
        new1040.add((DEREncodable)tagcontent);
        ASN1Sequence new1040seq = new DERSequence(new1040);
        try {
            writeToFile("new1040seq", new1040seq.getEncoded());
        } catch (IOException e) {
            e.printStackTrace();
        }
        //把new1040seq放入10-signerinfos中
        ASN1EncodableVector new104 = new ASN1EncodableVector();
        new104.add((DEREncodable) new1040seq);
        // DERSet sorts its members by encoding, but with a single member the output order is
        // fixed.
        ASN1Set new104set = new DERSet(new104);
        try {
            writeToFile("new104set", new104set.getEncoded());
        } catch (IOException e) {
            e.printStackTrace();
        }

        ASN1Sequence seq10=(ASN1Sequence)Obg10;
        ASN1EncodableVector new10 = new ASN1EncodableVector();
        // Elements 0 to 3 are kept and element 4 is replaced by the rebuilt set, so the result has
        // exactly five elements whatever the original length was.
        new10.add(seq10.getObjectAt(0));
        new10.add(seq10.getObjectAt(1));
        new10.add(seq10.getObjectAt(2));
        new10.add(seq10.getObjectAt(3));
        new10.add((DEREncodable) new104set);
        ASN1Sequence new10seq = new DERSequence(new10);
        try {
            writeToFile("new10seq", new10seq.getEncoded());
        } catch (IOException e) {
            e.printStackTrace();
        }
        //把10放如tag对象
        DERTaggedObject new1tag = new DERTaggedObject(0, (DEREncodable) new10seq);
        //把对象重新放入sequence中
        ASN1EncodableVector newRoot = new ASN1EncodableVector();
        // The parsed OID object is reused directly, so the new root keeps the original first
        // element and differs only in its tagged second element.
        newRoot.add(obg0);
        newRoot.add(new1tag);
        ASN1Sequence newRootseq = new DERSequence(newRoot);
        try {
            writeToFile("newRootseq", newRootseq.getEncoded());
        } catch (IOException e) {
            e.printStackTrace();
        }

        org.bouncycastle.util.encoders.Base64.encode(newRootseq.getEncoded());

    }
}
