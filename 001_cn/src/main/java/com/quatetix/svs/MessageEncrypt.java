/*
 * Wraps a shared SVSCrypto object in file-based operations: each operation reads an input file
 * into bytes, passes them to one crypto call (PKCS#7 envelope encode or decode, or Pboc encrypt or
 * decrypt), and writes the result to an output file. The crypto object and its ready flag are
 * static, so whichever constructor or init call sets them first serves every instance and static
 * caller. Encrypt and Decrypt refuse to run before that setup. openEnvelopFile sets it up lazily
 * on its own, while createEnvelopFile assumes it is already done. Separate zip helpers compress
 * one file into an in-memory archive and extract an archive back into a file.
 */
package com.quatetix.svs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class MessageEncrypt {

	/**
	 * Shared by all instances; stays null until a constructor or init succeeds.
	 */
	static SVSCrypto crypto = null;
	private static boolean IS_INITED = false;

	/**
	 * A null argument leaves the shared state untouched, so any crypto object installed earlier
	 * remains in use.
	 */
	public MessageEncrypt(SVSCrypto crypt) {
		if (crypt != null) {
			crypto = crypt;
			IS_INITED = true;
		}
	}

	public MessageEncrypt() {

	}

	/**
	 * filePath is not consulted. Once the flag is true, later calls return true without asking the
	 * factory again. On SVSException the message is printed and false returned with the flag still
	 * false, so a later call retries.
	 */
	public static boolean init(String filePath) {
		if (!IS_INITED) {
			try {
				crypto = SVSFactory.getInstance();
			} catch (SVSException e) {
				System.out.println(e.getMessage());
				return false;
			}
			IS_INITED = true;
		}
		return IS_INITED;
	}

	public boolean init() {
		if (!IS_INITED) {
			try {
				crypto = SVSFactory.getInstance();
			} catch (SVSException e) {
				System.out.println(e.getMessage());
				return false;
			}
			IS_INITED = true;
		}
		return IS_INITED;
	}

	/**
	 * Copies the file byte by byte into a single zip entry named after the file's last path
	 * component. Any exception is printed and null returned, because result is only assigned after
	 * the archive is finished.
	 */
	public static byte[] ZipFile(String filepath) {
		byte[] result = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			File file = new File(filepath); // 要被压缩的文件
			InputStream input = new FileInputStream(file);
			ZipOutputStream zipOut = new ZipOutputStream(out);
			zipOut.putNextEntry(new ZipEntry(file.getName()));
			int temp = 0;
			while ((temp = input.read()) != -1) {
				zipOut.write(temp);
			}
			input.close();
			// Closing the zip stream writes the archive's trailing directory, so the bytes must be
			// taken from out only after this.
			zipOut.close();
			result = out.toByteArray();

			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Every entry is written to the same DestFile, so an archive with two entries leaves only the
	 * second one's bytes in the file. The returned array holds both entries concatenated. On
	 * IOException the bytes collected so far are returned.
	 */
	public static byte[] UnzipFile(byte[] srcZipData, String DestFile) {
		boolean isSuccessful = true;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			InputStream bis = new ByteArrayInputStream(srcZipData);
			ZipInputStream zis = new ZipInputStream(bis);
			BufferedOutputStream bos = null;
			ZipEntry entry = null;
			while ((entry = zis.getNextEntry()) != null) {
				String name = entry.getName();
				bos = new BufferedOutputStream(new FileOutputStream(DestFile));
				int b = 0;
				while ((b = zis.read()) != -1) {
					bos.write(b);
					out.write(b);
				}
				bos.flush();
				bos.close();
				// Closing a ByteArrayOutputStream has no effect, so later entries keep appending
				// to out.
				out.close();
			}
			zis.close();
		} catch (IOException e) {
			isSuccessful = false;
		}

		return out.toByteArray();
	}

	/**
	 * Reads in 4096-byte chunks. It returns null when the file cannot be opened or read, and
	 * Encrypt and createEnvelopFile test for that null.
	 */
	private static byte[] getByteArrayFromFile(String filename) {
		byte[] result = null;
		try {
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(filename));
			byte[] temp = new byte[4096];

			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
			int size = 0;
			while ((size = in.read(temp)) != -1) {
				out.write(temp, 0, size);
			}
			in.close();
			result = out.toByteArray();
			out.close();

			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 将二进制数据保存到文件
	 * 
	 * @param fileName
	 *            输出文件名
	 * @param data
	 *            待写入的数据
	 * @throws IOException
	 */
	private static void writeToFile(String fileName, byte[] data)
			throws IOException {
		FileOutputStream out = null;

		out = new FileOutputStream(fileName);
		out.write(data);
		out.close();

	}

	/**
	 * Returns null if setup fails and the exception text on SVSException. Otherwise it returns the
	 * fixed tag string, even when writing fileOut throws IOException.
	 */
	public String openEnvelopFile(String fileIn, String fileOut, String DN,
			String ServiceID) {
		String EnData = new String();
		int signKeyUsage = 0x00000001;

		// The key container name is turned into bytes with the platform default charset.
		byte[] recipKeyConRSA = new String("rsa001").getBytes();

		if (!IS_INITED) {
			try {
				crypto = SVSFactory.getInstance();
			} catch (SVSException e) {
				System.out.println(e.getMessage());
				return null;
			}
			IS_INITED = true;
		}

		byte[] EnvelopData = getByteArrayFromFile(fileIn);

		try {
			byte[] p7DecodeEnv = crypto.saf_Pkcs7_DecodeEnvelopedData(
					recipKeyConRSA, signKeyUsage, EnvelopData);
			writeToFile(fileOut, p7DecodeEnv);

		} catch (SVSException e) {
			System.out.println(e.getMessage());
			return e.getMessage();
		} catch (IOException e) {

		}
		return "<SrcBase64>src"
				+ "</SrcBase64>";

	}

	/**
	 * Returns -1 when the source cannot be read, the SVSException errno, 0xffffefff on a write
	 * failure, or 0 on success. crypto must already be set by the constructor or init.
	 */
	public int createEnvelopFile(String fileIn, String fileOut, String DN) {
		int ret = 0;
		String recipCertRSA;

		byte[] SrcData = getByteArrayFromFile(fileIn);

		// 接收者RSA证书
		recipCertRSA = "D:\\cert\\rsauser001cer" + ".der";

		// The recipient certificate comes from a fixed path rather than from DN.
		byte[] recipCertBytesRSA = getByteArrayFromFile(recipCertRSA);

		// 对称密钥算法ID
		int symmalg = 0x00100802;

		if (SrcData == null)
			return -1;
		else {
			try {

				byte[] EnvData = crypto.saf_Pkcs7_EncodeEnvelopedData(SrcData,
						recipCertBytesRSA, symmalg);

				writeToFile(fileOut, EnvData);

			} catch (SVSException e) {
				System.out.println(e.getMessage());
				return e.getErrno();
			} catch (IOException e) {
				System.out.println(e.getMessage());
				return 0xffffefff;
			}
		}
		return ret;
	}

	/**
	 * Returns -1 before setup, -2 for an unreadable source, the crypto errno, 0xffffefff on a
	 * write failure, and 0 on success.
	 */
	public int Encrypt(String encAlias, String signAlias, int Version,
			String OrgCode, String ServerInfo, String Time,String SrcPath,String DestPath) {
		byte[] EncData = null;
		System.out.println("MessageEncrypt->Encrypt start.");
		System.out.println("SrcPath:" + SrcPath);
		System.out.println("DestPath:" + DestPath);
		if (!IS_INITED) {
			System.out.println("MessageEncrypt->not init!");
			return -1;
		}
		try {			
			byte[] bSrcPathFile = getByteArrayFromFile(SrcPath);
			if(bSrcPathFile == null)
			{				
				return -2;
			}
			EncData = crypto.Pboc_EncryptData(encAlias, signAlias, Version,
					OrgCode, ServerInfo, Time,getByteArrayFromFile(SrcPath));
			writeToFile(DestPath, EncData);
		} catch (SVSException e) {
			System.out.println(e.getMessage());
			return e.getErrno();
		} catch (IOException e) {
			System.out.println("Encrypt->IOException");
			// EncData is non-null at this point, because only writeToFile can throw IOException in
			// this block, and it runs after EncData is assigned.
			System.out.println("EncData:" + EncData.length);
			System.out.println("DestPath:" + DestPath);
			System.out.println(e.getMessage());
			return 0xffffefff;
		}
		System.out.println("MessageEncrypt->Encrypt complete");
		return 0;
	}

	/**
	 * Every failure path returns null. On success the plaintext is written to DestPath and the
	 * whole DecryptData is returned, so callers can still read its signature data.
	 */
	public DecryptData Decrypt(String encAlias, String signAlias,
			String EncryptFilePath,String DestPath) {
		DecryptData dec = null;
		if (!IS_INITED) {
			return null;
		}

		try {
			dec = crypto.Pboc_DecryptData(encAlias, signAlias,
					getByteArrayFromFile(EncryptFilePath));
			byte[] message = dec.getData();
			writeToFile(DestPath, message);
		} catch (SVSException e) {
			System.out.println(e.getMessage());
			return null;
		} catch (IOException e) {
			System.out.println(e.getMessage());
			return null;
		}
		return dec;
	}

	/**
	 * Writes a small SrcFile that is not then used: Encrypt reads a separately named zip path
	 * instead. The Decrypt call passes the two aliases in the reverse order from the Encrypt call.
	 */
	public static void main(String[] args) {
		String testtext = "存款人姓名|存款人身份证件种类|存款人身份证件号码|身份证件到期日|发证机关所在地的地区代码|存款人类别|存款人国籍|存款人性别|存款人邮编|存款人地址|存款人电话|代理人名称|代理人身份证件种类|代理人身份证件号码|代理人国籍|代理人电话|开户银行金融机构编码|账号|账户种类|卡号|卡到期日|账户介质|销卡日期|卡状态|账户类型|绑定I类账户账号|绑定I类账户开户银行金融机构编码|开户日期|销户日期|账户状态|币种|是否为军人保障卡|是否为社会保障卡|核实结果|无法核实原因|处置方法|信息类型|开户渠道|备注|预留字段1|预留字段2|预留字段3|预留字段4|预留字段5 | | | | | | | | | | | | | | | |C1010211000012|20170109002|01| | | | | |01| | |20170109| |01|01| | |02| | |01|01| | | | | | | | | | | | | | | | | | | | | |C1010211000012|20170109001|01| | | | | |01| | |20170109| |01|01| | |02| | |01|01| | | | | | | | | | | | | | | | | | | | | |C1010211000012|20170109005|01| | | | | |01| | |20170109| |01|01| | |02| | |01|01| | | | | | | | | | | | | | | | | | | | | |C1010211000012|20170109003|01| | | | | |01| | |20170109| |01|01| | |02| | |01|01| | | | | | | | | | | | | | | | | | | | | |C1010211000012|20170109004|01| | | | | |01| | |20170109| |01|01| | |02| | |01|02| | | | | | ";
		String testtext2 = "testtext";
		String EncAlias = "CN=localhost,emailAddress=certuser@mail.example,OU=Test,O=ExampleOrg,L=Bei jing,ST=Bei jing,C=CN";
		String EncAliasJN = "CN=203.0.113.10,OU=Server,OU=PBC,O=PBC Test CA,C=CN";
		String SignAlias = "CN=SM2,O=PBC TEST CA,C=cn";
		String SignAliasJN = "CN=SM2,O=PBC TEST CA,C=cn";
		String SrcPath = "SrcFile";
		String DestPath = "E://[C1010211000012][Cams00100101][2017011711134796714].dat";
		String OutPath = "OutFile";
		String ServerInfo = "不知道";
		String Time = "20170117031420";

		try {
			writeToFile(SrcPath, testtext2.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}

		MessageEncrypt mesEncrypt = new MessageEncrypt();
		mesEncrypt.init();

		int ret = mesEncrypt.Encrypt(SignAliasJN, "sm2001", 8, "000000",
				ServerInfo, Time,"E://[C1010211000012][Cams00100101][2017011711134796714].zip",DestPath);
		if (ret != 0)
			System.out.println("加密错误");

		// If Encrypt failed, DestPath may be absent or stale, and Decrypt then returns null, which
		// ends the run here.
		DecryptData dec = mesEncrypt.Decrypt("sm2001", SignAliasJN, DestPath,OutPath);
		
		if(dec == null)
		{
			System.out.println("Decrypt err!");
			return;
		}
		System.out.println(dec.getSignData());
	}

}
