/*
 * Exposes each command of a remote signing and encryption service as a static method. Arguments
 * are packed into a positional binary block, sent with one of the command codes below through a
 * fresh NetCommunication, and the reply becomes bytes, strings, booleans or result beans. Integers
 * go out as 4-byte values from Bytes.int2bytes, and byte arrays as a 4-byte length followed by the
 * bytes, so reordering any write changes which field the remote end reads. Replies either pass
 * through getRespData, which rejects non-zero error codes and checks the declared length before
 * dropping a 4-byte prefix, or are walked field by field with a running offset over the same
 * length-prefixed shape. The EPCC_ methods call EPCCsocketCommunication instead, which returns the
 * raw reply; they read the result code at offset 8 and data lengths from offset 12 on. Apart from
 * the logger, the class keeps no state between calls.
 */
package com.quatetix.svs.cmd;

import com.quatetix.device2.bean.EPCCResult;
import com.quatetix.device2.bean.GlobalData;
import com.quatetix.device2.crypto.CryptoException;
import com.quatetix.device2.socket.NetCommunication;
import com.quatetix.device2.socket.bean.Request;
import com.quatetix.device2.socket.bean.Response;
import com.quatetix.svs.DecryptData;
import com.quatetix.svs.SVSException;
import com.quatetix.svs.bean.GenericCertificate;
import com.quatetix.svs.bean.P7DigestedData;
import com.quatetix.svs.bean.P7VerifyData;
import com.quatetix.svs.bean.UserCert;
import com.quatetix.svs.bean.UserCertStatus;
import com.quatetix.util.Bytes;
import com.quatetix.util.ConvertUtil;
import com.quatetix.util.PrintUtil;
import com.quatetix.util.encoders.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.Principal;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 签名验证服务器命令
 */
public class SVSCmd {

  // 检查用户证书
  static final int SWC_PKCS1_VERIFY_CERT = 0x10000000;
  // 使用私钥签名数据
  static final int SWC_PKCS1_SIGN_DATA = 0x10000001;
  // 使用公钥验证签名后的数据
  static final int SWC_PKCS1_VERIFY_SIGNED_DATA = 0x10000002;

  // 二进制编码数据
  static final int SWC_PKCS7_DATA_ENCODE = 0x10000011;
  // 二进制解码数据
  static final int SWC_PKCS7_DATA_DECODE = 0x10000012;
  // PKCS7对数据签名
  static final int SWC_PKCS7_SIGN_DATA = 0x10000013;
  // PKCS7验证签名数据
  static final int SWC_PKCS7_VERIFY_SIGNED_DATA = 0x10000014;

  // PKCS7密钥转加密(公钥加密)
  static final int SWC_PKCS7_ENVELOPED_ENCODE = 0x10000015;
  // PKCS7密钥转加密(私钥解密)
  static final int SWC_PKCS7_ENVELOPED_DECODE = 0x10000016;

  // PKCS7数字信封(编码)
  static final int SWC_PKCS7_SIGNED_ENVELOPED_ENCODE = 0x10000017;
  // PKCS7数字信封(解码)
  static final int SWC_PKCS7_SIGNED_ENVELOPED_DECODE = 0x10000018;

  // PKCS7编码摘要
  static final int SWC_PKCS7_DIGEST_ENCODE = 0x10000019;
  // PKCS7解码摘要
  static final int SWC_PKCS7_DIGEST_DECODE = 0x1000001A;

  // PKCS7编码加密内容
  static final int SWC_PKCS7_ENCRYPTED_ENCODE = 0x1000001B;
  // PKCS7解码加密内容
  static final int SWC_PKCS7_ENCRYPTED_DECODE = 0x1000001C;

  // 使用RSA原始方式对数据签名(ATIME)
  static final int SWC_RAW_SIGN_ATIME = 0x10000021;
  // 使用RSA原始方式验证签名后的数据(ATIME)
  static final int SWC_RAW_VERIFY_ATIME = 0x10000022;

  // 获取RSA密钥状态
  static final int SWC_GET_SVS_RSA_KEY_STATUS = 0x10000031;
  // 获取SM2密钥状态
  static final int SWC_GET_SVS_SM2_KEY_STATUS = 0x10000032;

  // 导出公钥
  static final int SWC_EXP_PUB_KEY_BY_LABEL = 0x40000;
  // SM2验证证书
  static final int SWC_SM2_VERIFY_BY_CERT = 0x10000035;
  // SM2签名
  static final int SWC_SM2_SIGN_BY_KEYLABEL = 0x10000036;

  // 检查用户证书（验证用户证书的合法性）
  static final int SWC_VERIFY_CERT_BY_CERTSTORE = 0x1000001D;

  // 获取证书信息
  static final int SWC_GET_CERT_DETAIL = 0x10000037;
  // 根据DN及OID信息获取证书详细信息
  static final int SWC_GET_CERT_DETAIL_BY_OID = 0x10000038;

  // 获取证书扩展项
  static final int SWC_ENUM_CERT_EXT_INFO = 0x10000046;

  // 生成随机数
  static final int SWC_GEN_RANDOM = 0x00020002;

  // 根据密钥标签获取密钥索引
  static final int SWC_GET_KEYINDEX_BY_KEYLABEL = 0x10000039;

  // 添加证书链
  static final int SWC_CERT_ADD_SIGNER_CERT = 0x10000040;
  // 删除证书链
  static final int SWC_CERT_DETELE_SIGNER_CERT = 0x10000041;
  // 获取证书链
  static final int SWC_CERT_GET_SIGNER_CERT = 0x10000042;

  // SM2加密数据
  static final int SWC_SM2_ENCRYPT_BY_CERT = 0x10000033;
  // SM2解密数据
  static final int SWC_SM2_DECRYPT = 0x10000034;
  // RSA加密数据
  static final int SWC_RSA_ENCRYPT_BY_CERT = 0x10000043;
  // RSA解密数据
  static final int SWC_RSA_DECRYPT = 0x10000044;

  // 检查用户证书的合法性
  static final int SWC_SAF_VERIFY_CERT = 0x10000211;
  // 使用CRL检查用户证书
  static final int SWC_SAF_VERIFY_CERT_BY_CRL = 0x10000212;

  // SM2加密
  static final int SWC_SAF_SM2_PUB_KEY_ENC = 0x10000328;
  // SM2解密
  static final int SWC_SAF_SM2_PRI_KEY_DEC = 0x10000329;

  /**
   * ------------------------ RSA FUNC--------------------
   */
  // 使用RSA对文件签名
  static final int SWC_SAF_RSA_SIGN_FILE = 0x10000319;
  // 验证RSA文件签名
  static final int SWC_SAF_RSA_VERIFY_SIGN_FILE = 0x10000321;
  // 获取RSA签名公钥
  static final int SWC_SAF_GET_RSA_PUB_KEY = 0x10000317;

  /**
   * ------------------------ SM2 FUNC--------------------
   */
  // 获取SM2签名公钥
  static final int SWC_SAF_GET_SM2_PUB_KEY = 0x10000325;

  // SM2对文件签名
  static final int SWC_SM2_SIGN_FILE = 0x10000047;
  // 验证SM2文件签名
  static final int SWC_SM2_VERIFY_SIGN_FILE = 0x10000048;

  /**
   * ------------------------ PKCS#7
   * FUNC--------------------------------------------------
   */
  // PKCS7 编码签名数字信封
  static final int SWC_SAF_PKCS7_ENCODE_DATA = 0x10000402;
  // PKCS7 解码签名数字信封
  static final int SWC_SAF_PKCS7_DECODE_DATA = 0x10000403;
  // PKCS7 编码数字签名
  static final int SWC_SAF_PKCS7_ENCODE_SIGN_DATA = 0x10000404;
  // PKCS7 解码数字签名
  static final int SWC_SAF_PKCS7_DECODE_SIGN_DATA = 0x10000405;
  // PKCS7 编码数字信封
  static final int SWC_SAF_PKCS7_ENCODE_ENVELOP_DATA = 0x10000406;
  // PKCS7 解码数字信封
  static final int SWC_SAF_PKCS7_DECODE_ENVELOP_DATA = 0x10000407;
  // PKCS7 编码消息摘要
  static final int SWC_SAF_PKCS7_ENCODE_DIGEST_DATA = 0x10000408;
  // PKCS7 解码消息摘要
  static final int SWC_SAF_PKCS7_DECODE_DIGEST_DATA = 0x10000409;

  // PKCS7 编码SM2签名加密
  static final int SWC_SAF_SM2_ENCODE_SIGN_ENVELOP_DATA = 0x10000410;
  // PKCS7 解码SM2签名加密
  static final int SWC_SAF_SM2_DECODE_SIGN_ENVELOP_DATA = 0x10000411;
  // PKCS7 编码SM2数字签名
  static final int SWC_SAF_SM2_ENCODE_SIGN_DATA = 0x10000412;
  // PKCS7 解码SM2数字签名
  static final int SWC_SAF_SM2_DECODE_SIGN_DATA = 0x10000413;
  // PKCS7 编码SM2数字信封
  static final int SWC_SAF_SM2_ENCODE_ENVELOP_DATA = 0x10000414;
  // PKCS7 解码SM2数字信封
  static final int SWC_SAF_SM2_DECODE_ENVELOP_DATA = 0x10000415;

  // 哈希后使用RSA签名
  static final int SWC_SAF_RSA_SIGN = 0x10000318;
  // 哈希后使用RSA验签
  static final int SWC_SAF_RSA_VERIFY_SIGN = 0x10000320;
  // 使用证书中的RSA公钥加密
  static final int SWC_SAF_RSA_PUB_KEY_ENC_BY_CERT = 0x10000322;
  // 使用用户证书验签
  static final int SWC_SAF_VERIFY_SIGN_BY_CERT = 0x10000323;

  // 哈希后使用SM2签名
  static final int SWC_SAF_SM2_SIGN = 0x10000326;
  // 哈希后使用SM2验签
  static final int SWC_SAF_SM2_VERIFY_SIGN = 0x10000327;

  // 使用用户证书进行SM2验签
  static final int SWC_SAF_SM2_VERIFY_SIGN_BY_CERT = 0x10000331;
  // 编码 PKCS#7 分离数字签名
  static final int SWC_PKCS7_ENCODE_SIGN_DATA_DETACHED = 0x10000049;
  // 解码 PKCS#7 分离数字签名
  static final int SWC_PKCS7_DECODE_SIGN_DATA_DETACHED = 0x1000004A;
  // 编码SM2分离数字签名
  static final int SWC_SM2_ENCODE_SIGN_DATA_DETACHED = 0x1000004B;
  // 解码SM2分离数字签名
  static final int SWC_SM2_DECODE_SIGN_DATA_DETACHED = 0x1000004C;

  /**
   * Command code sent by saf_GenSm2KeyPair. The next constant is the RSA counterpart sent by
   * saf_GenRsaKeyPair, which uses the same parameter layout of container name, key bits, key usage
   * and export flag.
   */
  static final int SWC_SAF_GEN_SM2_KEY_PAIR = 0x10000324;
  static final int SWC_SAF_GEN_RSA_KEY_PAIR = 0x10000316;

  /**
   * Sent by saf_GetCertificateInfo together with the length-prefixed certificate and a 4-byte
   * info-type integer. The payload comes back unparsed.
   */
  static final int SWC_SAF_GET_CERT_INFO = 0x10000216;
  static final int SWC_SAF_GET_CERT_EXT_TYPE_INFO = 0x10000217;
  /**
   * The add, get, remove and count codes for the CA certificate store, on this and the next three
   * lines, are sent by saf_AddCaCertificate, saf_GetCaCertificate, saf_RemoveCaCertificate and
   * saf_GetCaCertificateCount, in that order.
   */
  static final int SWC_SAF_ADD_CA_CERT = 0x10000206;
  static final int SWC_SAF_GET_CA_CERT = 0x10000208;
  static final int SWC_SAF_REMOVE_CA_CERT = 0x10000209;
  static final int SWC_SAF_GET_CA_CERT_COUNT = 0x10000207;
  /**
   * Sent by saf_AddCrl with a single length-prefixed CRL as the whole parameter block.
   */
  static final int SWC_SAF_ADD_CRL = 0x10000210;
  /**
   * Sent by saf_GetCertificateRevocationTime. Its payload is turned into a string with the
   * platform default charset.
   */
  static final int SWC_GET_CERT_REVOCATIONTIME_FJCA=0x12000001;//获取证书的吊销时间
  
  /**
   * Sent with no parameters by getCertStatus. The reply is a fixed table of four key-type groups
   * of 408 bytes each.
   */
  static final int SWC_GET_USER_CERT_STATUS = 0x10000045;
  /**
   * Sent once per stored index by getCertByStatus, which gets back a container name and a
   * certificate for that index.
   */
  static final int SWC_SAF_ENUM_CERTS = 0x10000218;

  /**
   * ------------------------ CHBANK FUNC--------------------------------------------------
   */
  // 原始方式签名
  static final int SWC_RAW_SIGN_CHBANK = 0x10000051;
  // 验证原始方式签名
  static final int SWC_RAW_VERIFY_CHBANK = 0x10000052;
  // 分离方式签名
  static final int SWC_DETACHED_SIGN_CHBANK = 0x10000053;
  // 验证分离方式签名
  static final int SWC_DETACHED_VERIFY_CHBANK = 0x10000054;
  // 证书入库
  static final int SWC_UPLOAD_CERT_CHBANK = 0x10000055;
  // 证书出库
  static final int SWC_DELETE_CERT_CHBANK = 0x10000056;
  
  // 证书下载
  static final int SWC_DOWLOADCERT_SCCBA = 0x10000057;
  // 获取证书列表
  static final int SWC_GETCERTLIST_SCCBA = 0x10000058;
  // 查询证书存在性
  static final int SWC_ISCERTEXIST_SCCBA = 0x10000059;
  
  // 编码加密P7
  static final int SWC_ENCODE_ENVELOP_P7 = 0x1000005A;
  // 编码加密签名P7
  static final int SWC_ENCODE_SIGNEDENVELOP_P7 = 0x1000005B;
  // 解码加密P7
  static final int SWC_DECODE_ENVELOP_P7 = 0x1000005C;
  // 解码加密签名P7
  static final int SWC_DECODE_SIGNEDENVELOP_P7 = 0x1000005D;
  
  /**
   * ------------------------ JIT CMD Function--------------------------------------------------
   */
  // 原始信息签名
  static final int SWC_ATTACHED_SIGN_JIT = 0x1000005F;
  // 分离信息签名
  static final int SWC_DETACHED_SIGN_JIT = 0x10000060;
  // 验证原始信息签名
  static final int SWC_ATTACHED_VERIFY_JIT = 0x10000061;
  // 验证分离信息签名
  static final int SWC_DETACHED_VERIFY_JIT = 0x10000062;
  
  /**
   * Request code for Pboc_EncryptData. The next line holds the code that Pboc_DecryptData sends.
   */
  static final int SWC_ENCMESSAGE_PBOC = 0x10000801;
  static final int SWC_DECMESSAGE_PBOC = 0x10000802;
  
  /**
   * ------------------------ EPCC CMD Function--------------------------------------------------
   */
  //签名验签
  public static final int SWC_EPCC_SIGN = 0x10000601;//签名
  public static final int SWC_EPCC_VERIFY = 0x10000602;//验签
  //密钥管理
  public static final int SWC_EPCC_ENCODEENV_AND_ENCDATA = 0x10000603;//密钥封装和加密
  public static final int SWC_EPCC_DECODEENV_AND_DECDATA = 0x10000604;//密钥解封装和解密
  public static final int SWC_EPCC_ENCODE_ENVELOPEDKEY = 0x10000605;//密钥封装
  //数据加密解密
  public static final int SWC_EPCC_ENCRYPT_DZDATA = 0x10000606;//电子数据加密
  public static final int SWC_EPCC_DECRYPT_DZDATA = 0x10000607;//电子数据解密

  public static final int SWC_EPCC_ENCRYPT_DZDATA_PART = 0x10000609;//电子数据分段加密
  /**
   * Sent by EPCC_IN_DecryptDzData for each part that EPCC_DecryptDzData_part cuts from its input.
   */
  public static final int SWC_EPCC_DECRYPT_DZDATA_PART = 0x1000060A;//电子数据分段解密

  
  
  /**
   * Logger instance shared with GlobalData. Every method here writes to it, mostly at config level
   * for lengths and at severe level for failures.
   */
  private static final Logger logger = GlobalData.log;
  /**
   * Upper bound in bytes for one SWC_GEN_RANDOM request. getRandom fetches larger amounts as
   * several blocks of this size.
   */
  private static final int MAX_RAND_LEN = 8192;
  /**
   * These markers wrap each Base64 certificate in the string that getCertChain builds. No line
   * breaks are added inside or between them.
   */
  private static final String BEGIN_CERT = "-----BEGIN CERTIFICATE-----";
  private static final String END_CERT = "-----END CERTIFICATE-----";

  /**
   * Shorthand for Bytes.subbytes, used by every response parser in this class. Callers pass
   * offsets they have already advanced past each 4-byte length prefix.
   */
  private static byte[] getBytes(byte[] bytesResponse, int offset, int length) {
    return Bytes.subbytes(bytesResponse, offset, length);
  }
  /**
   * 获取数据区数据
   */
  private static byte[] getRespData(Response response) throws CryptoException {
    // Checked before any length arithmetic, so a failed reply reports its own error text rather
    // than the length error below.
    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    // 获取输出长度
    int outputlen = response.getTotalLength() - 12 - 4;
    logger.config("outputlen:" + outputlen);
    byte[] data = response.getData();
    // Example: a total length of 48 gives an outputlen of 32, so the data area must hold exactly
    // 36 bytes. A data area of any other size is rejected, not trimmed.
    if ((data.length - 4) != outputlen) {
      throw new CryptoException("数据包长度非法");
    }
    // The copy starts after the 4-byte prefix and holds exactly outputlen bytes, 32 in the example
    // above.
    byte[] output = getBytes(data, 4, outputlen);
    return output;
  }

  /**
   * 导出公钥
   * 
   * @param keyLabel
   * @param kpTypeCode
   * @return
   * @throws CryptoException
   */
  public static byte[] exportPublicKey(byte[] keyLabel, int kpTypeCode)
      throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Key pair type code first, then the label as a length and its bytes. The remote end reads
      // these fields by position.
      out.write(Bytes.int2bytes(kpTypeCode));
      out.write(Bytes.int2bytes(keyLabel.length));
      out.write(keyLabel);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    // Request-object style: socketCommunication returns the Response directly, instead of storing
    // it for a later getResponse call.
    Request request = new Request(SWC_EXP_PUB_KEY_BY_LABEL, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);
    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo());
    } else {
      // The payload after getRespData's 4-byte prefix is returned as the remote end encodes the
      // key. No parsing happens here.
      output = getRespData(response);
    }
    return output;
  }

  /**
   * 获取密钥状态
   * 
   * @param command
   * @throws CryptoException
   */
  private static byte[] getKeyStatus(int command) throws CryptoException {
    byte[] output;
    NetCommunication net = new NetCommunication();
    // The command code alone selects RSA or SM2 status. A null parameter block is sent, and the
    // reply is collected afterwards through getResponse.
    net.socketCommunication(command, null, false);
    Response response = net.getResponse();
    output = getRespData(response);
    return output;
  }

  /**
   * Returns the status payload unparsed. Its byte layout is whatever the remote end defines for
   * this command.
   */
  public static byte[] getRSAKeyStatus() throws CryptoException {
    return getKeyStatus(SVSCmd.SWC_GET_SVS_RSA_KEY_STATUS);
  }

  /**
   * SM2 counterpart of getRSAKeyStatus. The two differ only in the command code passed to
   * getKeyStatus.
   */
  public static byte[] getSM2KeyStatus() throws CryptoException {
    return getKeyStatus(SVSCmd.SWC_GET_SVS_SM2_KEY_STATUS);
  }

  /**
   * Resolves a key label to a numeric key index. Any IOException raised while packing the block is
   * logged and rethrown as a CryptoException, with the cause kept.
   */
  public static int getKeyIndexByLabel(int keyType, String keyLabel)
      throws CryptoException {
    int index = 0;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Key type, then the label length, then the label bytes from String.getBytes.
      out.write(Bytes.int2bytes(keyType));
      out.write(Bytes.int2bytes(keyLabel.length()));
      out.write(keyLabel.getBytes());

      NetCommunication net = new NetCommunication();
      byte[] param = out.toByteArray();
      net.socketCommunication(SWC_GET_KEYINDEX_BY_KEYLABEL, param, false);
      Response response = net.getResponse();
      // This message gets the numeric code appended in brackets as text[code]. getRespData's own
      // check would throw the error text alone.
      if (response.getErrorCode() != 0) {
        throw new CryptoException(response.getErrorInfo() + "["
            + response.getErrorCode() + "]");
      }
      byte[] output = getRespData(response);
      // The payload is converted with ConvertUtil.ByteToInt, and that integer is the index this
      // method returns.
      index = ConvertUtil.ByteToInt(output);
    } catch (IOException ex) {
      logger.log(Level.SEVERE, ex.getMessage(), ex);
      throw new CryptoException(ex.getMessage(), ex);
    }
    return index;
  }

  /**
   * Fetches randLen random bytes with one SWC_GEN_RANDOM request and returns them as Base64 text.
   * An empty payload raises a CryptoException that reports the length, instead of yielding an
   * empty string.
   */
  private static String getRandomSingle(int randLen) throws IOException,
      CryptoException {
    String rand = null;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The whole parameter block is the requested length as a 4-byte integer.
    out.write(Bytes.int2bytes(randLen));
    byte[] param = out.toByteArray();
    NetCommunication net = new NetCommunication();
    net.socketCommunication(SWC_GEN_RANDOM, param, false);
    Response response = net.getResponse();

    byte[] buffer = getRespData(response);
    if (null == buffer) {
      throw new CryptoException("返回参数错误");
    }
    int reqLen = buffer.length;
    if (reqLen > 0) {
      // The bytes are returned as Base64 text. When several blocks are needed, getRandom appends
      // these strings one after another.
      rand = new String(Base64.encode(buffer));
    } else {
      throw new CryptoException("返回参数长度错误：" + reqLen);
    }
    return rand;
  }

  /**
   * 获取随机数
   * 
   * @param randLen
   * @return
   * @throws CryptoException
   */
  public static String getRandom(int randLen) throws CryptoException {
    String rand = null;
    try {
      // Starts as an empty string so the block loop below can append to it.
      rand = "";

      // Requests above MAX_RAND_LEN are fetched in full-size blocks. For 20000, the loop runs with
      // 20000, 11808 and 3616 remaining, so three 8192-byte blocks are fetched and their Base64
      // strings are joined in fetch order.
      if (randLen > MAX_RAND_LEN) {
        while (randLen > 0) {
          rand += getRandomSingle(MAX_RAND_LEN);
          randLen -= MAX_RAND_LEN;
        }
        return rand;
      } else {
        // Up to MAX_RAND_LEN a single request is enough. The length is passed through unchanged,
        // including zero or negative values.
        rand = getRandomSingle(randLen);
        return rand;
      }
    } catch (IOException ex) {
      // The full exception is logged here, but the CryptoException rethrown below carries only its
      // message, not the cause.
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage());
    }
  }

  /**
   * PKCS1 私钥签名
   * 
   * @param keyIndex
   * @param keyLabel
   * @param algoHash
   * @param algoSign
   * @param prikey
   * @param userId
   * @param input
   * @return
   * @throws CryptoException
   */
  public static byte[] p1SignData(int keyIndex, byte[] keyLabel,
      int algoHash, int algoSign, byte[] prikey, byte[] userId,
      byte[] input) throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Field order is key index, label, hash algorithm, signature algorithm, private key, user ID
      // and input. The remote end reads them in this order.
      out.write(Bytes.int2bytes(keyIndex));
      // A null label, private key or user ID is sent as length 0 with no bytes. Every later field
      // therefore keeps its position relative to the ones before it.
      if (null == keyLabel) {
        out.write(Bytes.int2bytes(0));
      } else {
        out.write(Bytes.int2bytes(keyLabel.length));
        out.write(keyLabel);
      }
      out.write(Bytes.int2bytes(algoHash));
      out.write(Bytes.int2bytes(algoSign));
      if (null == prikey) {
        out.write(Bytes.int2bytes(0));
      } else {
        out.write(Bytes.int2bytes(prikey.length));
        out.write(prikey);
      }
      if (null == userId) {
        out.write(Bytes.int2bytes(0));
      } else {
        out.write(Bytes.int2bytes(userId.length));
        out.write(userId);
      }
      // The input has no null branch. It is always the last field of the block.
      out.write(Bytes.int2bytes(input.length));
      out.write(input);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_PKCS1_SIGN_DATA, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);
    // On failure the message ends with the numeric code in brackets, for example text[code].
    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    // Returns the signature bytes that follow the payload's 4-byte prefix.
    output = getRespData(response);
    return output;
  }

  /**
   * PKCS1 公钥验签
   * 
   * @param algoHash
   * @param algoSign
   * @param userCert
   * @param userId
   * @param data
   * @param signedData
   * @return
   * @throws CryptoException
   */
  public static boolean p1VerifySignedData(int algoHash, int algoSign,
      byte[] userCert, byte[] userId, byte[] data, byte[] signedData)
      throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Fields in order: hash algorithm, signature algorithm, certificate, optional user ID,
      // signed data, then the signature.
      out.write(Bytes.int2bytes(algoHash));
      out.write(Bytes.int2bytes(algoSign));
      // The certificate has no null branch, unlike the optional user ID after it, which is sent as
      // length 0 when null.
      out.write(Bytes.int2bytes(userCert.length));
      out.write(userCert);
      if (null == userId) {
        out.write(Bytes.int2bytes(0));
      } else {
        out.write(Bytes.int2bytes(userId.length));
        out.write(userId);
      }
      out.write(Bytes.int2bytes(data.length));
      out.write(data);
      out.write(Bytes.int2bytes(signedData.length));
      out.write(signedData);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_PKCS1_VERIFY_SIGNED_DATA, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    // A failed verification arrives as a non-zero error code and is thrown here. Otherwise the
    // method returns true; it never returns false.
    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    return true;
  }

  /**
   * PKCS7 签名
   * 
   * @param keyIndex
   * @param keyLabel
   * @param algoHash
   * @param algoSign
   * @param signerCert
   * @param prikey
   * @param input
   * @return
   * @throws CryptoException
   */
  public static byte[] p7SignData(int keyIndex, byte[] keyLabel,
      int algoHash, int algoSign, byte[] signerCert, byte[] prikey,
      byte[] input) throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Opens with the same fields as p1SignData. The signer certificate takes the slot before the
      // private key, and there is no user ID.
      out.write(Bytes.int2bytes(keyIndex));
      if (null == keyLabel) {
        out.write(Bytes.int2bytes(0));
      } else {
        out.write(Bytes.int2bytes(keyLabel.length));
        out.write(keyLabel);
      }
      out.write(Bytes.int2bytes(algoHash));
      out.write(Bytes.int2bytes(algoSign));
      // A null signer certificate or private key is sent as length 0, so the input always stays
      // the last field.
      if (null == signerCert) {
        out.write(Bytes.int2bytes(0));
      } else {
        out.write(Bytes.int2bytes(signerCert.length));
        out.write(signerCert);
      }
      if (null == prikey) {
        out.write(Bytes.int2bytes(0));
      } else {
        out.write(Bytes.int2bytes(prikey.length));
        out.write(prikey);
      }
      out.write(Bytes.int2bytes(input.length));
      out.write(input);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_PKCS7_SIGN_DATA, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    // Returns the payload that getRespData extracts after its 4-byte prefix.
    output = getRespData(response);
    return output;
  }

  /**
   * PKCS7 验签
   * 
   * @param signedData
   * @param returnData
   * @return
   * @throws CryptoException
   */
  public static P7VerifyData p7VerifySignedData(byte[] signedData,
      boolean returnData) throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // The whole parameter block is the signed structure, sent as its length followed by its
      // bytes.
      out.write(Bytes.int2bytes(signedData.length));
      out.write(signedData);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_PKCS7_VERIFY_SIGNED_DATA, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    int result = response.getErrorCode();
    if (result != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    P7VerifyData verifyData = new P7VerifyData();
    // Result 0 is set unconditionally, because any failure has already thrown a CryptoException
    // above.
    verifyData.setResult(0);
    // When returnData is false, the reply body is never read. Signer certificate, hash algorithm,
    // plaintext and signature then stay unset on the returned object.
    if (returnData) {
      // The body is read straight from getData, without getRespData. Parsing therefore starts at
      // offset 0 and no total-length check applies. The layout is: certificate length and bytes,
      // 4-byte hash algorithm, plaintext length and bytes, then signature length and bytes.
      byte[] data = response.getData();
      int offset = 0;
      // 签名证书
      int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
      offset += 4;
      verifyData.setSignerCert(getBytes(data, offset, signedCertLen));
      offset += signedCertLen;
      // 摘要算法
      int algHash = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
      verifyData.setAlgHash(algHash);
      offset += 4;
      // 原文
      int plainLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
      offset += 4;
      verifyData.setPlaintext(getBytes(data, offset, plainLen));
      offset += plainLen;
      // 签名值
      int cipherLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
      offset += 4;
      verifyData.setCiphertext(getBytes(data, offset, cipherLen));
    }
    return verifyData;
  }

  /**
   * 添加证书链
   * 
   * @param keyType
   * @param keyLabel
   * @param cert
   * @return
   * @throws CryptoException
   */
  public static boolean addSignerCert(int keyType, byte[] keyLabel,
      byte[] cert) throws CryptoException {
    boolean result = false;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Key type, label and certificate have no null branches. Only IOException is caught here, so
      // a null array raises NullPointerException before anything is sent.
      out.write(Bytes.int2bytes(keyType));
      out.write(Bytes.int2bytes(keyLabel.length));
      out.write(keyLabel);
      out.write(Bytes.int2bytes(cert.length));
      out.write(cert);
    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage(), ex);
    }
    byte[] param = out.toByteArray();
    NetCommunication net = new NetCommunication();
    try {
      // true is passed here and in the other two signer-certificate calls. The other
      // getResponse-style calls in this class pass false.
      net.socketCommunication(SWC_CERT_ADD_SIGNER_CERT, param, true);
    } catch (CryptoException ex) {
      // Logged, then wrapped in a new CryptoException that keeps the original as its cause.
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage(), ex);
    }
    Response response = net.getResponse();
    // No payload is read. A zero code is the whole answer, so the method either returns true or
    // throws.
    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    result = true;
    return result;
  }

  /**
   * 删除证书链
   * 
   * @param keyType
   * @param keyLabel
   * @return
   * @throws CryptoException
   */
  public static boolean removeSignerCert(int keyType, byte[] keyLabel)
      throws CryptoException {
    boolean result = false;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Only the key type and the label identify the chain to delete. No certificate is sent.
      out.write(Bytes.int2bytes(keyType));
      out.write(Bytes.int2bytes(keyLabel.length));
      out.write(keyLabel);
    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage(), ex);
    }
    byte[] param = out.toByteArray();
    NetCommunication net = new NetCommunication();
    try {
      net.socketCommunication(SWC_CERT_DETELE_SIGNER_CERT, param, true);
    } catch (CryptoException ex) {
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage(), ex);
    }

    Response response = net.getResponse();
    // Success is signalled only by a zero error code. The reply body is not examined.
    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    result = true;
    return result;
  }

  /**
   * 获取证书链
   * 
   * @param keyType
   * @param keyLabel
   * @return
   * @throws CryptoException
   */
  public static String getCertChain(int keyType, byte[] keyLabel)
      throws CryptoException {
    String chain = null;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Key type and label select the chain. The layout matches removeSignerCert.
      out.write(Bytes.int2bytes(keyType));
      out.write(Bytes.int2bytes(keyLabel.length));
      out.write(keyLabel);
    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage(), ex);
    }
    byte[] param = out.toByteArray();
    NetCommunication net = new NetCommunication();
    try {
      net.socketCommunication(SWC_CERT_GET_SIGNER_CERT, param, true);
    } catch (CryptoException ex) {
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage(), ex);
    }

    Response response = net.getResponse();
    // Body read from offset 0: signer certificate length and bytes, then CA certificate length and
    // bytes.
    byte[] data = response.getData();
    int offset = 0;
    int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    offset += 4;
    byte[] signedCert = getBytes(data, offset, signedCertLen);
    offset += signedCert.length;
    int caCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    offset += 4;
    byte[] caCert = getBytes(data, offset, caCertLen);
    StringBuilder buffer = new StringBuilder();
    // Each certificate is Base64-encoded and wrapped in the BEGIN/END markers. The result is two
    // blocks in one string, signer first, with no line breaks.
    buffer.append(BEGIN_CERT).append(new String(Base64.encode(signedCert)))
        .append(END_CERT).append(BEGIN_CERT)
        .append(new String(Base64.encode(caCert))).append(END_CERT);
    chain = buffer.toString();
    return chain;
  }

  /**
   * SM2签名
   * 
   * @param keyUsage
   * @param keyLabel
   * @param inData
   * @return
   * @throws CryptoException
   */
  public static byte[] p1Sm2SignData(int keyUsage, byte[] keyLabel,
      byte[] inData) throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Key usage, label and data. There is no key index or algorithm field, so the label alone
      // names the signing key.
      out.write(Bytes.int2bytes(keyUsage));
      out.write(Bytes.int2bytes(keyLabel.length));
      out.write(keyLabel);
      out.write(Bytes.int2bytes(inData.length));
      out.write(inData);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    NetCommunication net = new NetCommunication();
    // getResponse style with the flag false, as in most commands of this class.
    net.socketCommunication(SWC_SM2_SIGN_BY_KEYLABEL, param, false);
    Response response = net.getResponse();
    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    // Returns the signature payload after getRespData strips its prefix.
    output = getRespData(response);
    return output;
  }

  /**
   * 检查SM2用户证书
   * 
   * @param verifyLevel
   * @param userCert
   * @return
   * @throws CryptoException
   */
  public static boolean verfiySM2Cert(int verifyLevel, byte[] userCert)
      throws CryptoException {
    logger.config("verifyLevel:" + verifyLevel);
    boolean result = false;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Verify level, then the certificate. The command code is the same SWC_PKCS1_VERIFY_CERT
      // that verfiyCert sends; the two methods differ only in what the thrown exception carries.
      out.write(Bytes.int2bytes(verifyLevel));
      out.write(Bytes.int2bytes(userCert.length));
      out.write(userCert);
      byte[] param = out.toByteArray();
      NetCommunication net = new NetCommunication();
      net.socketCommunication(SWC_PKCS1_VERIFY_CERT, param, false);
      Response response = net.getResponse();
      if (response.getErrorCode() != 0) {
        // The numeric error code travels with the exception, so callers can branch on it without
        // parsing the text.
        throw new CryptoException(response.getErrorInfo(),
            response.getErrorCode());
      }
    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage(), ex);
    }
    // Reached only when the error code was zero. The method returns true or throws, never false.
    result = true;
    return result;
  }

  /**
   * SM2验签
   * 
   * @param userCert
   * @param data
   * @param signedData
   * @return
   * @throws CryptoException
   */
  public static boolean sm2Verify(byte[] userCert, byte[] data, byte[] signedData)
      throws CryptoException {
    boolean result = false;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Certificate, signed data and signature, each as a 4-byte length followed by its bytes.
      out.write(Bytes.int2bytes(userCert.length));
      out.write(userCert);
      out.write(Bytes.int2bytes(data.length));
      out.write(data);
      out.write(Bytes.int2bytes(signedData.length));
      out.write(signedData);
    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage(), ex);
    }
    byte[] param = out.toByteArray();
    NetCommunication net = new NetCommunication();
    net.socketCommunication(SWC_SM2_VERIFY_BY_CERT, param, false);
    Response response = net.getResponse();
    // A signature that does not verify surfaces here as a CryptoException. The method never
    // returns false.
    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    result = true;
    return result;
  }

  /**
   * 获取证书信息
   * 
   * @param certData
   * @param itemType
   * @return
   * @throws CryptoException
   */
  public static String getCertInfo(byte[] certData, int itemType)
      throws CryptoException {
    String info = null;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Certificate first, then the 4-byte item type that selects which field the remote end
      // returns.
      out.write(Bytes.int2bytes(certData.length));
      out.write(certData);
      out.write(Bytes.int2bytes(itemType));
      byte[] param = out.toByteArray();
      NetCommunication net = new NetCommunication();
      net.socketCommunication(SWC_GET_CERT_DETAIL, param, false);
      Response response = net.getResponse();
      byte[] buffer = getRespData(response);

      if (null == buffer) {
        throw new CryptoException("返回参数错误");
      }
      int reqLen = buffer.length;
      if (reqLen > 0) {
        // The payload is first decoded as GB18030 text. The switch below may then rewrite or
        // replace that text.
        info = new String(buffer, "gb18030");
        switch (itemType) {
        // 证书版本
        case 1:
          // Item 1 maps the two-digit version code to a label: "02" becomes "V3", and any value
          // other than "00", "01" or "02" becomes an empty string.
          if ("00".equals(info)) {
            info = "V1";
          } else if ("01".equals(info)) {
            info = "V2";
          } else if ("02".equals(info)) {
            info = "V3";
          } else {
            info = "";
          }
          break;
        // 二进制内容，Base64编码返回
        case 22:
          // The GB18030 string built above is discarded here. The encoding works from the original
          // payload bytes.
          info = new String(Base64.encode(buffer));
          break;
        default:
          break;
        }
      } else if (reqLen != 0) {
        logger.log(Level.SEVERE, "数据长度：" + reqLen);
        throw new CryptoException("数据长度非法");
      } else {
        // An empty payload yields an empty string rather than null.
        info = "";
      }
    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage(), ex);
    }
    return info;
  }

  /**
   * 获取证书信息，依据证书及OID信息
   * 
   * @param certData
   * @param oid
   * @return
   * @throws CryptoException
   */

  public static String getCertInfoByOID(byte[] certData, String oid)
      throws CryptoException {
    String result = null;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(certData.length));
      out.write(certData);
      // The OID is length-prefixed and then followed by one extra zero byte, which the length
      // prefix does not count.
      out.write(Bytes.int2bytes(oid.length()));
      out.write(oid.getBytes());
      out.write(0);
      byte[] param = out.toByteArray();
      NetCommunication net = new NetCommunication();
      net.socketCommunication(SWC_GET_CERT_DETAIL_BY_OID, param, false);
      Response response = net.getResponse();
      byte[] buffer = getRespData(response);

      if (null == buffer) {
        throw new CryptoException("返回参数错误");
      }
      int reqLen = buffer.length;
      if (reqLen > 0) {
        // Unlike getCertInfo, this payload is decoded with the platform default charset and is not
        // mapped further.
        result = new String(buffer);

      } else if (reqLen != 0) {

        throw new CryptoException("返回参数长度错误：" + reqLen);
      } else {
        // An empty payload returns an empty string.
        result = "";
      }
    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage(), ex);
    }
    return result;
  }

  /**
   * 获取证书扩展信息
   * 
   * @param certData
   * @return
   * @throws CryptoException
   */

  public static String[] enumCertExtOID(byte[] certData)
      throws CryptoException {
    String[] result = null;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // The certificate is the only parameter.
      out.write(Bytes.int2bytes(certData.length));
      out.write(certData);

      byte[] param = out.toByteArray();
      NetCommunication net = new NetCommunication();
      net.socketCommunication(SWC_ENUM_CERT_EXT_INFO, param, false);
      Response response = net.getResponse();
      byte[] buffer = getRespData(response);

      if (null == buffer) {
        throw new CryptoException("返回参数错误");
      }
      int resLen = buffer.length;
      int offset = 0;
      if (resLen > 0) {
        // Payload layout: extension count, then that many length-prefixed OID strings. With a
        // count of 2 and a first length of 9, the first OID occupies bytes 8 to 16, and the second
        // length is read at offset 17.
        int extnum = ConvertUtil.ByteToInt(
            getBytes(buffer, offset, 4));
        result = new String[extnum];
        offset += 4;
        int extOIDlen = 0;
        for (int i = 0; i < extnum; i++) {
          extOIDlen = ConvertUtil.ByteToInt(getBytes(buffer, offset, 4));
          offset += 4;
          result[i] = new String(getBytes(buffer, offset, extOIDlen));
          offset += extOIDlen;
        }
      } else if (resLen != 0) {
        throw new CryptoException("返回参数长度错误：" + resLen);
      }
    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage(), ex);
    }
    // An empty payload leaves result null, while a count of 0 gives an empty array. Callers must
    // handle both.
    return result;
  }

  /**
   * SM2加密
   * 
   * @param userCert
   * @param keyUsage
   * @param inData
   * @return
   * @throws CryptoException
   */
  public static byte[] sm2EncryptData(byte[] userCert, int keyUsage,
      byte[] inData) throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Certificate, key usage, then the plaintext. The certificate leads here, whereas the
      // decrypt methods lead with a key index or label.
      out.write(Bytes.int2bytes(userCert.length));
      out.write(userCert);
      out.write(Bytes.int2bytes(keyUsage));
      out.write(Bytes.int2bytes(inData.length));
      out.write(inData);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    NetCommunication net = new NetCommunication();
    net.socketCommunication(SWC_SM2_ENCRYPT_BY_CERT, param, false);
    Response response = net.getResponse();
    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    // Returns the ciphertext payload after the 4-byte prefix.
    output = getRespData(response);
    return output;
  }

  /**
   * SM2解密
   * 
   * @param KeyIndex
   * @param KeyLabel
   * @param keyUsage
   * @param inData
   * @return
   * @throws CryptoException
   */
  public static byte[] sm2DecryptData(int KeyIndex, byte[] KeyLabel,
      int keyUsage, byte[] inData) throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Key index plus an optional label, sent as length 0 when null, identify the private key.
      // Key usage and the ciphertext follow.
      out.write(Bytes.int2bytes(KeyIndex));
      if (null == KeyLabel) {
        out.write(Bytes.int2bytes(0));
      } else {
        out.write(Bytes.int2bytes(KeyLabel.length));
        out.write(KeyLabel);
      }
      out.write(Bytes.int2bytes(keyUsage));
      out.write(Bytes.int2bytes(inData.length));
      out.write(inData);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    NetCommunication net = new NetCommunication();
    net.socketCommunication(SWC_SM2_DECRYPT, param, false);
    Response response = net.getResponse();
    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    output = getRespData(response);
    return output;
  }

  /**
   * 
   * @param KeyLabel
   * @param keyUsage
   * @param inData
   * @return
   * @throws CryptoException
   */
  public static byte[] sm2DecryptData(byte[] KeyLabel, int keyUsage,
      byte[] inData) throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Same as the index-based overload but without the key index field, and sent as
      // SWC_SAF_SM2_PRI_KEY_DEC. Only the label identifies the key.
      if (null == KeyLabel) {
        out.write(Bytes.int2bytes(0));
      } else {
        out.write(Bytes.int2bytes(KeyLabel.length));
        out.write(KeyLabel);
      }
      out.write(Bytes.int2bytes(keyUsage));
      out.write(Bytes.int2bytes(inData.length));
      out.write(inData);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    NetCommunication net = new NetCommunication();
    net.socketCommunication(SWC_SAF_SM2_PRI_KEY_DEC, param, false);
    Response response = net.getResponse();

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    // Returns the decrypted payload after the 4-byte prefix.
    output = getRespData(response);
    return output;
  }

  /**
   * RSA加密
   * 
   * @param userCert
   * @param keyUsage
   * @param inData
   * @return
   * @throws CryptoException
   */
  public static byte[] rsaEncryptData(byte[] userCert, int keyUsage,
      byte[] inData) throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Same field order as sm2EncryptData. Only the command code differs.
      out.write(Bytes.int2bytes(userCert.length));
      out.write(userCert);
      out.write(Bytes.int2bytes(keyUsage));
      out.write(Bytes.int2bytes(inData.length));
      out.write(inData);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    NetCommunication net = new NetCommunication();
    net.socketCommunication(SWC_RSA_ENCRYPT_BY_CERT, param, false);
    Response response = net.getResponse();
    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    output = getRespData(response);
    return output;
  }

  /**
   * RSA解密
   * 
   * @param KeyIndex
   * @param KeyLabel
   * @param keyUsage
   * @param inData
   * @return
   * @throws CryptoException
   */
  public static byte[] rsaDecryptData(int KeyIndex, byte[] KeyLabel,
      int keyUsage, byte[] inData) throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Mirrors the index-based sm2DecryptData layout, sent under SWC_RSA_DECRYPT.
      out.write(Bytes.int2bytes(KeyIndex));
      if (null == KeyLabel) {
        out.write(Bytes.int2bytes(0));
      } else {
        out.write(Bytes.int2bytes(KeyLabel.length));
        out.write(KeyLabel);
      }
      out.write(Bytes.int2bytes(keyUsage));
      out.write(Bytes.int2bytes(inData.length));
      out.write(inData);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    NetCommunication net = new NetCommunication();
    net.socketCommunication(SWC_RSA_DECRYPT, param, false);
    Response response = net.getResponse();
    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    output = getRespData(response);
    return output;
  }

  /**
   * 检查RSA用户证书
   * 
   * @param verifyLevel
   * @param userCert
   * @return
   * @throws CryptoException
   */
  public static boolean verfiyCert(int verifyLevel, byte[] userCert)
      throws CryptoException {
    logger.config("verifyLevel:" + verifyLevel);
    boolean result = false;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Same request as verfiySM2Cert. The thrown CryptoException here carries only the text, not
      // the numeric code.
      out.write(Bytes.int2bytes(verifyLevel));
      out.write(Bytes.int2bytes(userCert.length));
      out.write(userCert);
      byte[] param = out.toByteArray();
      NetCommunication net = new NetCommunication();
      net.socketCommunication(SWC_PKCS1_VERIFY_CERT, param, false);
      Response response = net.getResponse();
      if (response.getErrorCode() != 0) {
        throw new CryptoException(response.getErrorInfo());
      }
    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage(), ex);
    }
    // Reached only after a zero error code, so the result is always true when the method returns.
    result = true;
    return result;
  }

  /**
   * 加密密钥
   * 
   * @param algoSymm
   * @param recipCert
   * @param data
   * @return
   * @throws CryptoException
   */
  public static byte[] pkcs7_EncodeEnvelope(int algoSymm,
      byte[] recipCert, byte[] data) throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Symmetric algorithm, recipient certificate, then data. Only IOException is caught, so a
      // null array surfaces as NullPointerException.
      out.write(Bytes.int2bytes(algoSymm));
      out.write(Bytes.int2bytes(recipCert.length));
      out.write(recipCert);
      out.write(Bytes.int2bytes(data.length));
      out.write(data);
      byte[] param = out.toByteArray();
      NetCommunication net = new NetCommunication();
      net.socketCommunication(SWC_PKCS7_ENVELOPED_ENCODE, param, false);
      Response response = net.getResponse();
      if (response.getErrorCode() != 0) {
        throw new CryptoException(response.getErrorInfo());
      }
      // The envelope comes back as the payload after the 4-byte prefix.
      byte[] output = getRespData(response);
      return output;
    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage(), ex);
    }
  }

  /**
   * 解密密钥
   * 
   * @param keyType
   * @param keyIndex
   * @param keyLabel
   * @param envelopedData
   * @return
   * @throws CryptoException
   */
  public static byte[] pkcs7_DecodeEnvelope(int keyType, int keyIndex,
      byte[] keyLabel, byte[] envelopedData) throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Key type and key index come before the optional label, which is sent as length 0 when
      // null. The enveloped data comes last.
      out.write(Bytes.int2bytes(keyType));
      out.write(Bytes.int2bytes(keyIndex));
      if (null == keyLabel) {
        out.write(Bytes.int2bytes(0));
      } else {
        out.write(Bytes.int2bytes(keyLabel.length));
        out.write(keyLabel);
      }
      out.write(Bytes.int2bytes(envelopedData.length));
      out.write(envelopedData);
      byte[] param = out.toByteArray();

      NetCommunication net = new NetCommunication();
      net.socketCommunication(SWC_PKCS7_ENVELOPED_DECODE, param, false);
      Response response = net.getResponse();
      if (response.getErrorCode() != 0) {
        throw new CryptoException(response.getErrorInfo());
      }
      // Returns the recovered content payload.
      byte[] output = getRespData(response);
      return output;
    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage(), ex);
    }
  }

  /**
   * PKCS7数字信封编码
   * 
   * @param keyType
   * @param keyIndex
   * @param keyLabel
   * @param algHash
   * @param algSymm
   * @param signerCert
   * @param recipCert
   * @param data
   * @return
   * @throws CryptoException
   */
  public static byte[] pkcs7_EncodeSignedEnvelopedData(int keyType,
      int keyIndex, byte[] keyLabel, int algHash, int algSymm,
      byte[] signerCert, byte[] recipCert, byte[] data)
      throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Field order: key type, index, label, hash algorithm, symmetric algorithm, signer
      // certificate, recipient certificate, data.
      out.write(Bytes.int2bytes(keyType));
      out.write(Bytes.int2bytes(keyIndex));
      if (null == keyLabel) {
        out.write(Bytes.int2bytes(0));
      } else {
        out.write(Bytes.int2bytes(keyLabel.length));
        out.write(keyLabel);
      }
      out.write(Bytes.int2bytes(algHash));
      out.write(Bytes.int2bytes(algSymm));
      // Each optional array is sent as length 0 when null, so the data field stays last whatever
      // the caller omits.
      if (null == signerCert) {
        out.write(Bytes.int2bytes(0));
      } else {

        out.write(Bytes.int2bytes(signerCert.length));
        out.write(signerCert);
      }
      if (null == recipCert) {
        out.write(Bytes.int2bytes(0));
      } else {

        out.write(Bytes.int2bytes(recipCert.length));
        out.write(recipCert);
      }

      out.write(Bytes.int2bytes(data.length));
      out.write(data);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_PKCS7_SIGNED_ENVELOPED_ENCODE, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    // The bracketed code in the message lets callers see the numeric failure without a separate
    // field.
    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    output = getRespData(response);
    return output;
  }

  /**
   * PKCS7数字信封解码
   * 
   * @param keyType
   * @param keyIndex
   * @param keyLabel
   * @param SignedEnvelopedData
   * @return
   * @throws CryptoException
   */
  public static byte[] pkcs7_DecodeSignedEnvelopedData(int keyType,
      int keyIndex, byte[] keyLabel, byte[] SignedEnvelopedData)
      throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Key type, index and optional label select the decrypting key. The signed envelope is
      // appended last.
      out.write(Bytes.int2bytes(keyType));
      out.write(Bytes.int2bytes(keyIndex));
      if (null == keyLabel) {
        out.write(Bytes.int2bytes(0));
      } else {
        out.write(Bytes.int2bytes(keyLabel.length));
        out.write(keyLabel);
      }
      out.write(Bytes.int2bytes(SignedEnvelopedData.length));
      out.write(SignedEnvelopedData);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_PKCS7_SIGNED_ENVELOPED_DECODE,
        param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    int result = response.getErrorCode();
    if (result != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    // Unlike p7VerifySignedData, the payload is returned as raw bytes. No signer or plaintext
    // fields are split out.
    byte[] output = getRespData(response);
    return output;
  }

  /**
   * 检查SAF证书合法性
   * 
   * @param userCert
   * @return
   * @throws CryptoException
   */
  public static boolean saf_VerifyCertificate(byte[] userCert)
      throws CryptoException {
    boolean result = false;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Only the certificate is sent. Unlike verfiyCert, no verify level is passed.
      out.write(Bytes.int2bytes(userCert.length));
      out.write(userCert);
      byte[] param = out.toByteArray();
      NetCommunication net = new NetCommunication();
      net.socketCommunication(SWC_SAF_VERIFY_CERT, param, false);
      Response response = net.getResponse();
      if (response.getErrorCode() != 0) {
        // The numeric error code is attached to the exception along with the text.
        throw new CryptoException(response.getErrorInfo(),
            response.getErrorCode());
      }
    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage(), ex);
    }
    result = true;
    return result;
  }

  /**
   * 使用CRL检查SAF证书合法性
   * 
   * @param userCert
   * @param crl
   * @return
   * @throws CryptoException
   */
  public static boolean saf_VerifyCertificateByCrl(byte[] userCert,
      byte[] crl) throws CryptoException {
    boolean result = false;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // The certificate and the caller's CRL are sent one after the other, each length-prefixed.
      out.write(Bytes.int2bytes(userCert.length));
      out.write(userCert);
      out.write(Bytes.int2bytes(crl.length));
      out.write(crl);
      byte[] param = out.toByteArray();
      NetCommunication net = new NetCommunication();
      net.socketCommunication(SWC_SAF_VERIFY_CERT_BY_CRL, param, false);
      Response response = net.getResponse();
      if (response.getErrorCode() != 0) {
        // A certificate that fails the CRL check is reported through a non-zero code carried in
        // the exception.
        throw new CryptoException(response.getErrorInfo(),
            response.getErrorCode());
      }
    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage(), ex);
    }
    result = true;
    return result;
  }

  /**
   * RSA签名，使用RSA-PrivateKey对哈希对象中已经计算的Hash值进行签名
   * 
   * @param containerName
   * @param hashAlgorithmID
   * @param hashValue
   * @return
   * @throws CryptoException
   */
  public static byte[] rsaSignHashValue(byte[] containerName,
      int hashAlgorithmID, byte[] hashValue) throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Container name, hash algorithm ID and an already computed hash value. saf_RsaSign uses the
      // same layout but sends SWC_SAF_RSA_SIGN with raw input.
      out.write(Bytes.int2bytes(containerName.length));
      out.write(containerName);
      out.write(Bytes.int2bytes(hashAlgorithmID));
      out.write(Bytes.int2bytes(hashValue.length));
      out.write(hashValue);

    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_RSA_SIGN_FILE, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    int result = response.getErrorCode();
    if (result != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    // Returns the signature payload.
    output = getRespData(response);
    return output;
  }

  /**
   * 使用RSA-PublicKey验证 哈希对象中Hash值的签名
   * 
   * @param hashAlgorithmID
   * @param hashValue
   * @param publicKey
   * @param signedData
   * @return
   * @throws CryptoException
   */
  public static boolean rsaVerifyHashValue(int hashAlgorithmID,
      byte[] hashValue, byte[] publicKey, byte[] signedData)
      throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // The wire order is algorithm, public key, hash value, then signature. This differs from the
      // parameter order of the method.
      out.write(Bytes.int2bytes(hashAlgorithmID));
      out.write(Bytes.int2bytes(publicKey.length));
      out.write(publicKey);
      out.write(Bytes.int2bytes(hashValue.length));
      out.write(hashValue);
      out.write(Bytes.int2bytes(signedData.length));
      out.write(signedData);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_RSA_VERIFY_SIGN_FILE, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    int result = response.getErrorCode();
    // A failed check is thrown as CryptoException. The method returns true otherwise.
    if (result != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    return true;
  }

  /**
   * 导出RSA 公钥结构
   * 
   * @param containerName
   * @param keyUsage
   * @return
   * @throws CryptoException
   */
  public static byte[] saf_GetRsaPublicKey(byte[] containerName, int keyUsage)
      throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Container name and key usage select which key's public part is exported.
      out.write(Bytes.int2bytes(containerName.length));
      out.write(containerName);
      out.write(Bytes.int2bytes(keyUsage));
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_GET_RSA_PUB_KEY, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    // The exported key payload is returned as the remote end encodes it.
    output = getRespData(response);
    return output;
  }

  /**
   * 对含有Hash值的数据进行签名
   * 
   * @param containerName
   * @param keyUsage
   * @param hashValue
   * @return
   * @throws CryptoException
   */
  public static byte[] sm2SignHashValue(byte[] containerName,
      int keyUsage, byte[] hashValue) throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Same layout as rsaSignHashValue, with key usage in the integer slot, sent as
      // SWC_SM2_SIGN_FILE.
      out.write(Bytes.int2bytes(containerName.length));
      out.write(containerName);
      out.write(Bytes.int2bytes(keyUsage));
      out.write(Bytes.int2bytes(hashValue.length));
      out.write(hashValue);

    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SM2_SIGN_FILE, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    int result = response.getErrorCode();
    if (result != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    output = getRespData(response);
    return output;
  }

  /**
   * 验证含有Hash值的签名
   * 
   * @param keyUsage
   * @param hashValue
   * @param publicKey
   * @param signedData
   * @return
   * @throws CryptoException
   */
  public static boolean sm2VerifyHashValue(int keyUsage,
      byte[] hashValue, byte[] publicKey, byte[] signedData)
      throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Public key first, then key usage, hash and signature. rsaVerifyHashValue puts its
      // algorithm ID first instead.
      out.write(Bytes.int2bytes(publicKey.length));
      out.write(publicKey);
      out.write(Bytes.int2bytes(keyUsage));
      out.write(Bytes.int2bytes(hashValue.length));
      out.write(hashValue);
      out.write(Bytes.int2bytes(signedData.length));
      out.write(signedData);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SM2_VERIFY_SIGN_FILE, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    int result = response.getErrorCode();
    if (result != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    // Reached only after a zero error code.
    return true;
  }

  /**
   * 导出SM2 公钥结构
   * 
   * @param containerName
   * @param keyUsage
   * @return
   * @throws CryptoException
   */
  public static byte[] saf_GetSM2PublicKey(byte[] containerName,
      int keyUsage) throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Same layout as saf_GetRsaPublicKey, sent under the SM2 command code.
      out.write(Bytes.int2bytes(containerName.length));
      out.write(containerName);
      out.write(Bytes.int2bytes(keyUsage));
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_GET_SM2_PUB_KEY, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    output = getRespData(response);
    return output;
  }

  /**
   * PKCS7编码签名数字信封
   * 
   * @param signContainerName
   * @param signKeyUsage
   * @param signerCertificate
   * @param sigestAlgorithms
   * @param encCertificate
   * @param symmAlgorithm
   * @param data
   * @return
   * @throws CryptoException
   */
  public static byte[] saf_Pkcs7_EncodeData(byte[] signContainerName,
      int signKeyUsage, byte[] signerCertificate, int sigestAlgorithms,
      byte[] encCertificate, int symmAlgorithm, byte[] data)
      throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Fields: signing container, key usage, signer certificate, digest algorithm, encryption
      // certificate, symmetric algorithm, data. None of the four arrays has a null branch.
      out.write(Bytes.int2bytes(signContainerName.length));
      out.write(signContainerName);
      out.write(Bytes.int2bytes(signKeyUsage));
      out.write(Bytes.int2bytes(signerCertificate.length));
      out.write(signerCertificate);
      out.write(Bytes.int2bytes(sigestAlgorithms));
      out.write(Bytes.int2bytes(encCertificate.length));
      out.write(encCertificate);
      out.write(Bytes.int2bytes(symmAlgorithm));
      out.write(Bytes.int2bytes(data.length));
      out.write(data);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_PKCS7_ENCODE_DATA, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    // The encoded structure is returned as the payload.
    output = getRespData(response);
    return output;
  }

  /**
   * PKCS7解码签名数字信封
   * 
   * @param decContainerName
   * @param decKeyUsage
   * @param derP7Data
   * @return
   * @throws CryptoException
   */
  public static P7VerifyData saf_Pkcs7_DecodeData(byte[] decContainerName,
      int decKeyUsage, byte[] derP7Data) throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Decrypting container, key usage, then the DER-encoded input.
      out.write(Bytes.int2bytes(decContainerName.length));
      out.write(decContainerName);
      out.write(Bytes.int2bytes(decKeyUsage));
      out.write(Bytes.int2bytes(derP7Data.length));
      out.write(derP7Data);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_PKCS7_DECODE_DATA, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    int result = response.getErrorCode();
    if (result != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    P7VerifyData verifyData = new P7VerifyData();
    verifyData.setResult(0);
    // Body read from offset 0 without getRespData. The order differs from p7VerifySignedData:
    // plaintext comes first, then signer certificate, hash algorithm and signature.
    byte[] data = response.getData();
    int offset = 0;

    // Example: a 100-byte plaintext puts the certificate length at offset 104 and the certificate
    // bytes from offset 108.
    int plainLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    offset += 4;
    verifyData.setPlaintext(getBytes(data, offset, plainLen));
    offset += plainLen;

    int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    offset += 4;
    verifyData.setSignerCert(getBytes(data, offset, signedCertLen));
    offset += signedCertLen;

    int algHash = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    verifyData.setAlgHash(algHash);
    offset += 4;
    int signDataLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    offset += 4;
    verifyData.setCiphertext(getBytes(data, offset, signDataLen));

    return verifyData;
  }

  /**
   * PKCS7编码数字签名
   * 
   * @param signContainerName
   * @param signKeyUsage
   * @param signerCertificate
   * @param digestAlgorithms
   * @param data
   * @return
   * @throws CryptoException
   */
  public static byte[] saf_Pkcs7_EncodeSignedData(byte[] signContainerName,
      int signKeyUsage, byte[] signerCertificate, int digestAlgorithms,
      byte[] data) throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Container, key usage, signer certificate, digest algorithm, data.
      out.write(Bytes.int2bytes(signContainerName.length));
      out.write(signContainerName);
      out.write(Bytes.int2bytes(signKeyUsage));
      out.write(Bytes.int2bytes(signerCertificate.length));
      out.write(signerCertificate);
      out.write(Bytes.int2bytes(digestAlgorithms));
      out.write(Bytes.int2bytes(data.length));
      out.write(data);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_PKCS7_ENCODE_SIGN_DATA, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    output = getRespData(response);
    return output;
  }

  /**
   * 验证PKCS7带签名的打包数据
   * 
   * @param derP7SignedData
   * @return
   * @throws CryptoException
   */
  public static P7VerifyData saf_Pkcs7_DecodeSignedData(byte[] derP7SignedData)
      throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // The DER-encoded signed structure is the only parameter.
      out.write(Bytes.int2bytes(derP7SignedData.length));
      out.write(derP7SignedData);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_PKCS7_DECODE_SIGN_DATA, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    int result = response.getErrorCode();
    if (result != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    P7VerifyData verifyData = new P7VerifyData();
    verifyData.setResult(0);
    // Same layout as p7VerifySignedData: certificate, hash algorithm, plaintext, signature, read
    // from offset 0 of the data area.
    byte[] data = response.getData();
    int offset = 0;
    int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    offset += 4;
    verifyData.setSignerCert(getBytes(data, offset, signedCertLen));
    offset += signedCertLen;

    int algHash = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    verifyData.setAlgHash(algHash);
    offset += 4;
    int plainLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    offset += 4;
    verifyData.setPlaintext(getBytes(data, offset, plainLen));
    offset += plainLen;

    int signedValueLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    offset += 4;
    verifyData.setCiphertext(getBytes(data, offset, signedValueLen));
    return verifyData;
  }

  /**
   * PKCS7数字信封
   * 
   * @param data
   * @param encCertificate
   * @param symmAlgorithm
   * @return
   * @throws CryptoException
   */
  public static byte[] saf_Pkcs7_EncodeEnvelopedData(byte[] data,
      byte[] encCertificate, int symmAlgorithm) throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Data comes first here, followed by the encryption certificate and the symmetric algorithm.
      out.write(Bytes.int2bytes(data.length));
      out.write(data);
      out.write(Bytes.int2bytes(encCertificate.length));
      out.write(encCertificate);
      out.write(Bytes.int2bytes(symmAlgorithm));

      byte[] param = out.toByteArray();
      NetCommunication net = new NetCommunication();
      net.socketCommunication(SWC_SAF_PKCS7_ENCODE_ENVELOP_DATA, param,
          false);
      Response response = net.getResponse();

      if (response.getErrorCode() != 0) {
        throw new CryptoException(response.getErrorInfo());
      }
      // Returns the envelope payload.
      byte[] output = getRespData(response);
      return output;
    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage(), ex);
    }
  }

  /**
   * 解码PKCS7数字信封
   * 
   * @param decContainerName
   * @param decKeyUsage
   * @param derP7EnvelopedData
   * @return
   * @throws CryptoException
   */
  public static byte[] saf_Pkcs7_DecodeEnvelopedData(byte[] decContainerName,
      int decKeyUsage, byte[] derP7EnvelopedData) throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Container name and key usage pick the private key that opens the envelope.
      out.write(Bytes.int2bytes(decContainerName.length));
      out.write(decContainerName);
      out.write(Bytes.int2bytes(decKeyUsage));
      out.write(Bytes.int2bytes(derP7EnvelopedData.length));
      out.write(derP7EnvelopedData);
      byte[] param = out.toByteArray();
      NetCommunication net = new NetCommunication();
      net.socketCommunication(SWC_SAF_PKCS7_DECODE_ENVELOP_DATA, param,
          false);
      Response response = net.getResponse();

      if (response.getErrorCode() != 0) {
        throw new CryptoException(response.getErrorInfo());
      }
      byte[] output = getRespData(response);
      return output;
    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage(), ex);
    }
  }

  /**
   * PKCS7编码数字摘要
   * 
   * @param digestAlgorithm
   * @param data
   * @return
   * @throws CryptoException
   */
  public static byte[] saf_Pkcs7_EncodeDigestedData(int digestAlgorithm,
      byte[] data) throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Digest algorithm, then the data to digest.
      out.write(Bytes.int2bytes(digestAlgorithm));
      out.write(Bytes.int2bytes(data.length));
      out.write(data);
      byte[] param = out.toByteArray();
      NetCommunication net = new NetCommunication();
      net.socketCommunication(SWC_SAF_PKCS7_ENCODE_DIGEST_DATA, param,
          false);
      Response response = net.getResponse();

      if (response.getErrorCode() != 0) {
        throw new CryptoException(response.getErrorInfo());
      }
      byte[] output = getRespData(response);
      return output;
    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage(), ex);
    }
  }

  /**
   * 解码PKCS7数字摘要
   * 
   * @param digestAlgorithm
   * @param derP7DigestedData
   * @return
   * @throws CryptoException
   */
  public static P7DigestedData saf_Pkcs7_DecodeDigestedData(
      int digestAlgorithm, byte[] derP7DigestedData)
      throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Digest algorithm, then the DER-encoded digested structure.
      out.write(Bytes.int2bytes(digestAlgorithm));
      out.write(Bytes.int2bytes(derP7DigestedData.length));
      out.write(derP7DigestedData);

    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage(), ex);
    }

    byte[] param = out.toByteArray();

    NetCommunication net = new NetCommunication();
    net.socketCommunication(SWC_SAF_PKCS7_DECODE_DIGEST_DATA, param,
        false);
    Response response = net.getResponse();

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo());
    }

    P7DigestedData digestedData = new P7DigestedData();
    // Body read from offset 0: plaintext length and bytes, then digest length and bytes.
    byte[] data = response.getData();
    int offset = 0;

    // Example: a 64-byte plaintext puts the digest length at offset 68 and the digest from offset
    // 72.
    int plainDataLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    offset += 4;
    digestedData.setData(getBytes(data, offset, plainDataLen));
    offset += plainDataLen;

    int hashLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    offset += 4;
    digestedData.setDigest(getBytes(data, offset, hashLen));
    return digestedData;
  }

  /**
   * Same parameter block as saf_Pkcs7_EncodeData, sent under SWC_SAF_SM2_ENCODE_SIGN_ENVELOP_DATA.
   * The payload is returned as is.
   */
  public static byte[] saf_SM2_EncodeSignedAndEnvelopedData(
      byte[] signContainerName, int signKeyUsage,
      byte[] signerCertificate, int sigestAlgorithms,
      byte[] encCertificate, int symmAlgorithm, byte[] data)
      throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(signContainerName.length));
      out.write(signContainerName);
      out.write(Bytes.int2bytes(signKeyUsage));
      out.write(Bytes.int2bytes(signerCertificate.length));
      out.write(signerCertificate);
      out.write(Bytes.int2bytes(sigestAlgorithms));
      out.write(Bytes.int2bytes(encCertificate.length));
      out.write(encCertificate);
      out.write(Bytes.int2bytes(symmAlgorithm));
      out.write(Bytes.int2bytes(data.length));
      out.write(data);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_SM2_ENCODE_SIGN_ENVELOP_DATA,
        param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    output = getRespData(response);
    return output;
  }

  /**
   * Opens an SM2 signed envelope. The reply body is read from offset 0 as plaintext, signer
   * certificate and a trailing hash algorithm. No signature field is read, so ciphertext is set to
   * null explicitly.
   */
  public static P7VerifyData saf_SM2_DecodeSignedAndEnvelopedData(
      byte[] decContainerName, int decKeyUsage,
      byte[] derSignedAndEnvelopedData) throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(decContainerName.length));
      out.write(decContainerName);
      out.write(Bytes.int2bytes(decKeyUsage));
      out.write(Bytes.int2bytes(derSignedAndEnvelopedData.length));
      out.write(derSignedAndEnvelopedData);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_SM2_DECODE_SIGN_ENVELOP_DATA,
        param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    int result = response.getErrorCode();
    if (result != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    P7VerifyData verifyData = new P7VerifyData();
    verifyData.setResult(0);
    byte[] data = response.getData();
    int offset = 0;

    int plainLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    offset += 4;
    verifyData.setPlaintext(getBytes(data, offset, plainLen));
    offset += plainLen;

    int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    offset += 4;
    verifyData.setSignerCert(getBytes(data, offset, signedCertLen));
    offset += signedCertLen;

    int algHash = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    verifyData.setAlgHash(algHash);
    verifyData.setCiphertext(null);
    return verifyData;
  }

  /**
   * Same layout as saf_Pkcs7_EncodeSignedData, sent under the SM2 signing command code.
   */
  public static byte[] saf_SM2_EncodeSignedData(byte[] signContainerName,
      int signKeyUsage, byte[] signerCertificate, int digestAlgorithms,
      byte[] data) throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(signContainerName.length));
      out.write(signContainerName);
      out.write(Bytes.int2bytes(signKeyUsage));
      out.write(Bytes.int2bytes(signerCertificate.length));
      out.write(signerCertificate);
      out.write(Bytes.int2bytes(digestAlgorithms));
      out.write(Bytes.int2bytes(data.length));
      out.write(data);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_SM2_ENCODE_SIGN_DATA, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    output = getRespData(response);
    return output;
  }

  /**
   * Parses the same four fields, in the same order, as saf_Pkcs7_DecodeSignedData.
   */
  public static P7VerifyData saf_SM2_DecodeSignedData(byte[] derSignedData)
      throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(derSignedData.length));
      out.write(derSignedData);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_SM2_DECODE_SIGN_DATA, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    int result = response.getErrorCode();
    if (result != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    P7VerifyData verifyData = new P7VerifyData();
    verifyData.setResult(0);
    byte[] data = response.getData();
    int offset = 0;
    int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    offset += 4;
    verifyData.setSignerCert(getBytes(data, offset, signedCertLen));
    offset += signedCertLen;

    int algHash = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    verifyData.setAlgHash(algHash);
    offset += 4;
    // Plaintext length follows the 4-byte hash algorithm. Example: a 700-byte certificate puts it
    // at offset 708.
    int plainLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    offset += 4;
    verifyData.setPlaintext(getBytes(data, offset, plainLen));
    offset += plainLen;

    int signedValueLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    offset += 4;
    verifyData.setCiphertext(getBytes(data, offset, signedValueLen));
    return verifyData;
  }

  /**
   * Same data-first layout as saf_Pkcs7_EncodeEnvelopedData, sent under the SM2 envelope command.
   */
  public static byte[] saf_SM2_EncodeEnvelopedData(byte[] data,
      byte[] encCertificate, int symmAlgorithm) throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(data.length));
      out.write(data);
      out.write(Bytes.int2bytes(encCertificate.length));
      out.write(encCertificate);
      out.write(Bytes.int2bytes(symmAlgorithm));

      byte[] param = out.toByteArray();
      NetCommunication net = new NetCommunication();
      net.socketCommunication(SWC_SAF_SM2_ENCODE_ENVELOP_DATA, param,
          false);
      Response response = net.getResponse();

      if (response.getErrorCode() != 0) {
        throw new CryptoException(response.getErrorInfo());
      }
      byte[] output = getRespData(response);
      return output;
    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage(), ex);
    }
  }

  /**
   * Same layout as saf_Pkcs7_DecodeEnvelopedData, sent under the SM2 envelope command.
   */
  public static byte[] saf_SM2_DecodeEnvelopedData(byte[] decContainerName,
      int decKeyUsage, byte[] derEnvelopedData) throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(decContainerName.length));
      out.write(decContainerName);
      out.write(Bytes.int2bytes(decKeyUsage));
      out.write(Bytes.int2bytes(derEnvelopedData.length));
      out.write(derEnvelopedData);

      byte[] param = out.toByteArray();
      NetCommunication net = new NetCommunication();
      net.socketCommunication(SWC_SAF_SM2_DECODE_ENVELOP_DATA, param,
          false);
      Response response = net.getResponse();

      if (response.getErrorCode() != 0) {
        throw new CryptoException(response.getErrorInfo());
      }
      byte[] output = getRespData(response);
      return output;
    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
      throw new CryptoException(ex.getMessage(), ex);
    }
  }

  /**
   * Same field layout as rsaSignHashValue, but sent as SWC_SAF_RSA_SIGN with the raw input in
   * place of a precomputed hash.
   */
  public static byte[] saf_RsaSign(byte[] containerName, int hashAlgorithmID,
      byte[] inData) throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(containerName.length));
      out.write(containerName);
      out.write(Bytes.int2bytes(hashAlgorithmID));
      out.write(Bytes.int2bytes(inData.length));
      out.write(inData);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_RSA_SIGN, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    int result = response.getErrorCode();
    if (result != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    output = getRespData(response);
    return output;
  }

  /**
   * Verifies against a bare public key. Wire order is algorithm, key, data, signature. Returns
   * true or throws.
   */
  public static boolean saf_RsaVerifySign(int hashAlgorithmID,
      byte[] publicKey, byte[] inData, byte[] signedData)
      throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(hashAlgorithmID));
      out.write(Bytes.int2bytes(publicKey.length));
      out.write(publicKey);
      out.write(Bytes.int2bytes(inData.length));
      out.write(inData);
      out.write(Bytes.int2bytes(signedData.length));
      out.write(signedData);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_RSA_VERIFY_SIGN, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    int result = response.getErrorCode();
    if (result != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    return true;
  }

  /**
   * Encrypts with the key in the given certificate. Only the certificate and the data are sent,
   * with no algorithm or usage field.
   */
  public static byte[] saf_RsaPublicKeyEncByCert(byte[] certificate,
      byte[] inData) throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(certificate.length));
      out.write(certificate);
      out.write(Bytes.int2bytes(inData.length));
      out.write(inData);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_RSA_PUB_KEY_ENC_BY_CERT, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    int result = response.getErrorCode();
    if (result != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    output = getRespData(response);
    return output;
  }

  /**
   * Same order as saf_RsaVerifySign, but with a certificate instead of a bare public key.
   */
  public static boolean saf_VerifySignByCert(int hashAlgorithmID,
      byte[] certificate, byte[] inData, byte[] signedData)
      throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(hashAlgorithmID));
      out.write(Bytes.int2bytes(certificate.length));
      out.write(certificate);
      out.write(Bytes.int2bytes(inData.length));
      out.write(inData);
      out.write(Bytes.int2bytes(signedData.length));
      out.write(signedData);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_VERIFY_SIGN_BY_CERT, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    int result = response.getErrorCode();
    if (result != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    return true;

  }

  /**
   * SM2 counterpart of saf_RsaSign. Its CryptoException also carries the numeric code.
   */
  public static byte[] saf_EccSign(byte[] containerName, int algorithmID,
      byte[] inData) throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(containerName.length));
      out.write(containerName);
      out.write(Bytes.int2bytes(algorithmID));
      out.write(Bytes.int2bytes(inData.length));
      out.write(inData);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_SM2_SIGN, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    int result = response.getErrorCode();
    if (result != 0) {
      throw new CryptoException(response.getErrorInfo(), result);
    }
    output = getRespData(response);
    return output;
  }

  /**
   * Public key first, then algorithm ID, data and signature. This order is unlike
   * saf_RsaVerifySign, which starts with the algorithm.
   */
  public static boolean saf_EccVerifySign(byte[] publicKey, int algorithmID,
      byte[] inData, byte[] signedData) throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(publicKey.length));
      out.write(publicKey);
      out.write(Bytes.int2bytes(algorithmID));
      out.write(Bytes.int2bytes(inData.length));
      out.write(inData);
      out.write(Bytes.int2bytes(signedData.length));
      out.write(signedData);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_SM2_VERIFY_SIGN, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    int result = response.getErrorCode();
    if (result != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    return true;
  }

  /**
   * Algorithm, certificate, data, signature. A failure throws with the numeric code attached.
   */
  public static boolean saf_EccVerifySignByCert(int algorithmID,
      byte[] certificate, byte[] inData, byte[] signedData)
      throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(algorithmID));
      out.write(Bytes.int2bytes(certificate.length));
      out.write(certificate);
      out.write(Bytes.int2bytes(inData.length));
      out.write(inData);
      out.write(Bytes.int2bytes(signedData.length));
      out.write(signedData);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_SM2_VERIFY_SIGN_BY_CERT, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    int result = response.getErrorCode();
    if (result != 0) {
      throw new CryptoException(response.getErrorInfo(), result);
    }
    return true;
  }

  /**
   * Like saf_Pkcs7_EncodeSignedData, except that the signer certificate may be null, in which case
   * a zero length is sent in its slot.
   */
  public static byte[] saf_Pkcs7_EncodeSignedData_Detached(
      byte[] signContainerName, int signKeyUsage,
      byte[] signerCertificate, int digestAlgorithms, byte[] data)
      throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(signContainerName.length));
      out.write(signContainerName);
      out.write(Bytes.int2bytes(signKeyUsage));
      if (signerCertificate != null) {
        out.write(Bytes.int2bytes(signerCertificate.length));
        out.write(signerCertificate);
      } else {
        out.write(Bytes.int2bytes(0));
      }
      out.write(Bytes.int2bytes(digestAlgorithms));
      out.write(Bytes.int2bytes(data.length));
      out.write(data);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(
        SWC_PKCS7_ENCODE_SIGN_DATA_DETACHED, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    output = getRespData(response);
    return output;
  }

  /**
   * The original content travels with the signature because a detached signature does not contain
   * it. The reply has no plaintext field, so plaintext stays unset.
   */
  public static P7VerifyData saf_Pkcs7_DecodeSignedData_Detached(
      byte[] derP7SignedData, byte[] indata) throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(derP7SignedData.length));
      out.write(derP7SignedData);
      out.write(Bytes.int2bytes(indata.length));
      out.write(indata);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(
        SWC_PKCS7_DECODE_SIGN_DATA_DETACHED, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    int result = response.getErrorCode();
    if (result != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    P7VerifyData verifyData = new P7VerifyData();
    verifyData.setResult(0);
    // Body from offset 0: certificate, 4-byte hash algorithm, then signature, with no content
    // field between them.
    byte[] data = response.getData();
    int offset = 0;
    int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    offset += 4;
    verifyData.setSignerCert(getBytes(data, offset, signedCertLen));
    offset += signedCertLen;
    int algHash = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    verifyData.setAlgHash(algHash);
    offset += 4;
    int signedValueLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    offset += 4;
    verifyData.setCiphertext(getBytes(data, offset, signedValueLen));
    return verifyData;
  }

  /**
   * Same layout as saf_Pkcs7_EncodeSignedData_Detached, sent under
   * SWC_SM2_ENCODE_SIGN_DATA_DETACHED.
   */
  public static byte[] saf_SM2_EncodeSignedData_Detached(
      byte[] signContainerName, int signKeyUsage,
      byte[] signerCertificate, int digestAlgorithms, byte[] data)
      throws CryptoException {
    byte[] output;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(signContainerName.length));
      out.write(signContainerName);
      out.write(Bytes.int2bytes(signKeyUsage));
      out.write(Bytes.int2bytes(signerCertificate.length));
      out.write(signerCertificate);
      out.write(Bytes.int2bytes(digestAlgorithms));
      out.write(Bytes.int2bytes(data.length));
      out.write(data);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SM2_ENCODE_SIGN_DATA_DETACHED,
        param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    output = getRespData(response);
    return output;
  }

  /**
   * Same request and reply layout as saf_Pkcs7_DecodeSignedData_Detached, under the SM2 command
   * code.
   */
  public static P7VerifyData saf_SM2_DecodeSignedData_Detached(
      byte[] derSignedData, byte[] indata) throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(derSignedData.length));
      out.write(derSignedData);
      out.write(Bytes.int2bytes(indata.length));
      out.write(indata);
    } catch (Exception ex) {
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SM2_DECODE_SIGN_DATA_DETACHED,
        param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    int result = response.getErrorCode();
    if (result != 0) {
      throw new CryptoException(response.getErrorInfo());
    }
    P7VerifyData verifyData = new P7VerifyData();
    verifyData.setResult(0);
    byte[] data = response.getData();
    int offset = 0;
    int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    offset += 4;
    verifyData.setSignerCert(getBytes(data, offset, signedCertLen));
    offset += signedCertLen;
    int algHash = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    verifyData.setAlgHash(algHash);
    offset += 4;
    int signedValueLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    offset += 4;
    verifyData.setCiphertext(getBytes(data, offset, signedValueLen));
    return verifyData;
  }

  /**
   * Creates a key pair in the named container. Sends the name, key bits, key usage and export
   * flag, and reports success only through the error code. Any exception while building the block
   * is wrapped in CryptoException before anything is sent.
   */
  public static boolean saf_GenSm2KeyPair(byte[] signContainerName,
      int KeyBits, int signKeyUsage, int uiExportFlag)
      throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(signContainerName.length));
      out.write(signContainerName);
      out.write(Bytes.int2bytes(KeyBits));
      out.write(Bytes.int2bytes(signKeyUsage));
      out.write(Bytes.int2bytes(uiExportFlag));
    } catch (Exception e) {
      throw new CryptoException(e);
    }

    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_GEN_SM2_KEY_PAIR, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    return true;
  }

  /**
   * RSA counterpart of saf_GenSm2KeyPair, with the same four-field layout under a different
   * command code.
   */
  public static boolean saf_GenRsaKeyPair(byte[] signContainerName,
      int KeyBits, int signKeyUsage, int uiExportFlag)
      throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(signContainerName.length));
      out.write(signContainerName);
      out.write(Bytes.int2bytes(KeyBits));
      out.write(Bytes.int2bytes(signKeyUsage));
      out.write(Bytes.int2bytes(uiExportFlag));
    } catch (Exception e) {
      throw new CryptoException(e);
    }

    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_GEN_RSA_KEY_PAIR, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    return true;
  }

  /**
   * Adds one CA certificate, sent as length and bytes. It returns true or throws with the
   * bracketed code.
   */
  public static boolean saf_AddCaCertificate(byte[] cert)
      throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(cert.length));
      out.write(cert);
    } catch (Exception e) {
      throw new CryptoException(e);
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_ADD_CA_CERT, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    return true;
  }

  /**
   * Sends no parameters. The count is the first 4 bytes of the data area, read directly instead of
   * through getRespData.
   */
  public static int saf_GetCaCertificateCount() throws CryptoException {
    Request request = new Request(SWC_SAF_GET_CA_CERT_COUNT, null);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    byte[] data = response.getData();
    int offset = 0;
    int crtCount = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
    return crtCount;
  }

  /**
   * The index is sent as a plain integer. Any range check happens remotely, not here.
   */
  public static byte[] saf_GetCaCertificate(int Index)
      throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(Index));
    } catch (Exception e) {
      throw new CryptoException(e);
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_GET_CA_CERT, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    // The certificate at that index is returned as the payload.
    byte[] output = getRespData(response);
    return output;
  }

  /**
   * Removes the CA certificate at the given index. Returns true or throws.
   */
  public static boolean saf_RemoveCaCertificate(int Index)
      throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(Index));
    } catch (Exception e) {
      throw new CryptoException(e);
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_REMOVE_CA_CERT, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    return true;
  }

  /**
   * Sends the CRL bytes for the remote store. Nothing is read back beyond the error code.
   */
  public static boolean saf_AddCrl(byte[] crl) throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(crl.length));
      out.write(crl);
    } catch (Exception e) {
      throw new CryptoException(e);
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_ADD_CRL, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    return true;
  }

  /**
   * Returns the raw payload bytes. Unlike getCertInfo, no charset decoding or item-specific
   * mapping is applied.
   */
  public static byte[] saf_GetCertificateInfo(byte[] Certificate, int InfoType)
      throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write(Bytes.int2bytes(Certificate.length));
      out.write(Certificate);
      out.write(Bytes.int2bytes(InfoType));
    } catch (Exception e) {
      throw new CryptoException(e);
    }
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_SAF_GET_CERT_INFO, param);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    byte[] output = getRespData(response);
    return output;
  }
  
  /**
   * The certificate is the only parameter. The thrown exception carries the numeric code, and the
   * payload is decoded with the platform default charset.
   */
  public static String saf_GetCertificateRevocationTime(
	      byte[] certificate) throws CryptoException {
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    try {
	      out.write(Bytes.int2bytes(certificate.length));
	      out.write(certificate);
	    } catch (Exception ex) {
	    }
	    byte[] param = out.toByteArray();
	    Request request = new Request(
	    		SWC_GET_CERT_REVOCATIONTIME_FJCA, param);
	    NetCommunication net = new NetCommunication();
	    Response response = net.socketCommunication(request);

	    if (response.getErrorCode() != 0) {
	      throw new CryptoException(response.getErrorInfo() + "["
	          + response.getErrorCode() + "]", response.getErrorCode());
	    }

	    byte[] output = getRespData(response);
	    return new String(output);
	  }

  /**
   * Reads a fixed table of four key-type groups. Each group is a key type, a count and 100 index
   * slots, 408 bytes in all, and only the first count slots of each group are kept.
   */
  public static ArrayList<UserCertStatus> getCertStatus() throws CryptoException {
    ArrayList<UserCertStatus> status = new ArrayList<UserCertStatus>();
    Request request = new Request(SWC_GET_USER_CERT_STATUS, null);
    NetCommunication net = new NetCommunication();
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]", response.getErrorCode());
    }
    byte[] output = getRespData(response);
    if (output.length < 408) {
      throw new CryptoException("接收数据长度有误!");
    }
    int offset = 0;
    for (int j = 0; j < 4; j++) {
      UserCertStatus certStatus = new UserCertStatus();

      int keytype = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
      offset += 4;
      certStatus.setKeyType(keytype);

      int CertCount = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
      offset += 4;
      // The offset advances over all 100 slots whatever the count. A count of 3 keeps slots 0 to
      // 2, and the next group starts 400 bytes after the count field.
      for (int i = 0; i < 100; i++) {
        if (i < CertCount) {
          int index = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
          certStatus.addIndex(index);
        }
        offset += 4;
      }
      status.add(certStatus);
    }
    return status;
  }

  /**
   * Sends one SWC_SAF_ENUM_CERTS request per stored index, so the cost grows with the index list.
   * The first failing index aborts the whole call, with its code carried in the exception.
   */
  public static ArrayList<UserCert> getCertByStatus(UserCertStatus certStatus)
      throws CryptoException {
    ArrayList<UserCert> userCerts = new ArrayList<UserCert>();
    for (int i = 0; i < certStatus.getIndexs().size(); i++) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
        out.write(Bytes.int2bytes(certStatus.getKeyType()));
        out.write(Bytes.int2bytes(((Integer) certStatus.getIndexs().get(i)).intValue()));
      } catch (Exception ex) {
      }
      byte[] param = out.toByteArray();
      Request request = new Request(SWC_SAF_ENUM_CERTS, param);
      NetCommunication net = new NetCommunication();
      Response response = net.socketCommunication(request);

      if (response.getErrorCode() != 0) {
        throw new CryptoException(response.getErrorInfo() + "["
            + response.getErrorCode() + "]", response.getErrorCode());
      }
      // Body from offset 0: container name length and bytes, then certificate length and bytes.
      byte[] output = response.getData();
      UserCert cert = new UserCert();
      int offset = 0;
      int conLen = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
      offset += 4;
      cert.setContainerName(new String(getBytes(output, offset, conLen)));
      offset += conLen;

      int CertLen = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
      offset += 4;
      cert.setCertificate(getBytes(output, offset, CertLen));

      // Key type selects the key usage value: 17 gives 1, 18 gives 2, 19 and 20 give the larger
      // constants. Any other type leaves key usage at UserCert's default.
      switch (certStatus.getKeyType()) {
      case 17:
        cert.setKeyUsage(1);
        break;
      case 18:
        cert.setKeyUsage(2);
        break;
      case 19:
        cert.setKeyUsage(131584);
        break;
      case 20:
        cert.setKeyUsage(133120);
        break;
      default:
        break;
      }
      userCerts.add(cert);
    }
    return userCerts;
  }

  /**
   * -------------------------------------------CHBANK命令实现-------------------------------------------------
   */

  // 原始信息签名
  public static String rawSign(byte[] msg, byte[] dn) throws CryptoException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // 原文
      out.write(Bytes.int2bytes(msg.length));

      out.write(msg);

      // 签名证书DN
      out.write(Bytes.int2bytes(dn.length));
      out.write(dn);

    } catch (Exception e) {
      e.printStackTrace();
    }

    // 连接密码机
    NetCommunication net = new NetCommunication();
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_RAW_SIGN_CHBANK, param);
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }

    // Read without getRespData. The first 4 bytes hold the signature length, which must be
    // positive.
    byte[] output = response.getData();
    int signLen = ConvertUtil.ByteToInt(getBytes(output, 0, 4));    
    
    if(signLen<=0){
    	throw new CryptoException("签名值为空");
    }
    
    // All bytes after the 4-byte length are Base64-encoded into the returned string.
    String res =  new String(Base64.encode(getBytes(output, 4, output.length - 4)));
    if(res==null||res==""){
    	throw new CryptoException("签名值为空");
    }

    return res;

  }

  // 验证原始签名
  public static Integer rawVerify(byte[] msg, byte[] bondMsg, byte[] dn)
      throws CryptoException {

    // Block order: original message, signer DN, signature, then an output flag of 1.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // 原文
      out.write(Bytes.int2bytes(msg.length));
      out.write(msg);
      // 签名证书DN
      out.write(Bytes.int2bytes(dn.length));
      out.write(dn);
      // 签名数据
      out.write(Bytes.int2bytes(bondMsg.length));
      out.write(bondMsg);
      // 输出标志
      out.write(Bytes.int2bytes(1));
    } catch (Exception e) {
    }

    // 连接密码机

    NetCommunication net = new NetCommunication();
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_RAW_VERIFY_CHBANK, param);
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }

    byte[] output = response.getData();
    // Returns the first 4-byte integer of the data area as reported by the remote end. A zero
    // error code is already guaranteed at this point.
    Integer res = ConvertUtil.ByteToInt(getBytes(output, 0, 4));
    return res;
  }

  // 数字信封加密
  public static byte[] encryptEnvelop(byte[] plain, byte[] dn, int symmAlg)
      throws CryptoException {

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int len = 0;
    try {
      // 原文
      out.write(Bytes.int2bytes(plain.length));

      out.write(plain);

      // 接收者证书DN
      out.write(Bytes.int2bytes(dn.length));
      out.write(dn);

      // 算法
      out.write(Bytes.int2bytes(symmAlg));

    } catch (Exception e) {
    }

    // 连接密码机
    NetCommunication net = new NetCommunication();
    byte[] param = out.toByteArray();
    // getResponse style. The reply is read from the NetCommunication instance after the call.
    net.socketCommunication(SVSCmd.SWC_ENCODE_ENVELOP_P7, param, false);
    Response response = net.getResponse();

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }

    byte[] output = response.getData();
    // The body starts with the envelope length. A zero or negative length returns null instead of
    // throwing, so callers must check for null.
    len = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));

    if (len > 0)
      return Bytes.subbytes(output, 4, len);
    else
      return null;

  }

  // 签名数字信封编码
  public static byte[] encodeSignedEnvelop(byte[] plain, byte[] signDn,
      byte[] encDn, int digestAlg, int symmAlg) throws CryptoException {

    // Block order: plain data, signer DN, recipient DN, digest algorithm, symmetric algorithm.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int len = 0;
    try {
      // 原文
      out.write(Bytes.int2bytes(plain.length));

      out.write(plain);

      // 签名证书DN
      out.write(Bytes.int2bytes(signDn.length));
      out.write(signDn);

      // 接收者证书DN
      out.write(Bytes.int2bytes(encDn.length));
      out.write(encDn);

      out.write(Bytes.int2bytes(digestAlg));

      out.write(Bytes.int2bytes(symmAlg));

    } catch (Exception ex) {
    }

    // 连接密码机
    NetCommunication net = new NetCommunication();
    byte[] param = out.toByteArray();
    Request request = new Request(SVSCmd.SWC_ENCODE_SIGNEDENVELOP_P7,
        param);
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }

    byte[] output = response.getData();
    // Same length-prefixed result as encryptEnvelop, with null when the length is not positive.
    len = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));

    if (len > 0)
      return Bytes.subbytes(output, 4, len);
    else
      return null;

  }

  // 分离模式签名
  public static byte[] detachedSign(byte[] msg, byte[] dn)
      throws CryptoException {
    // Message, then the signer DN. No algorithm field is sent.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int len = 0;
    try {
      // 原文
      out.write(Bytes.int2bytes(msg.length));

      out.write(msg);

      // 签名证书DN
      out.write(Bytes.int2bytes(dn.length));
      out.write(dn);

    } catch (Exception ex) {
    }

    // 连接密码机
    NetCommunication net = new NetCommunication();
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_DETACHED_SIGN_CHBANK, param);
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }

    byte[] output = response.getData();
    // The detached signature is length-prefixed. A non-positive length gives null.
    len = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
    if (len > 0)
      return Bytes.subbytes(output, 4, len);
    else
      return null;

  }

  // 解密数字信封，返回明文和接收者证书信息
  public static P7VerifyData decryptEnvelop(byte[] bondMsg)
      throws CryptoException {
    X509Certificate usercert = null;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    GenericCertificate cert = new GenericCertificate();
    P7VerifyData P7verify = new P7VerifyData();
    try {
      // 数字信封数据
      out.write(Bytes.int2bytes(bondMsg.length));
      out.write(bondMsg);
      // 输出标志
      out.write(ConvertUtil.IntToByte(1));
    } catch (Exception e) {
    }

    // 连接密码机
    NetCommunication net = new NetCommunication();
    byte[] param = out.toByteArray();
    // Request is the envelope plus an output flag, sent in getResponse style.
    net.socketCommunication(SVSCmd.SWC_DECODE_ENVELOP_P7, param, false);
    Response response = net.getResponse();

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    // Body layout: result code, plaintext, then a certificate description. The description holds
    // issuer, serial number, subject, start time, end time, a sign-result field and raw
    // certificate bytes, each after a 4-byte length.
    byte[] output = response.getData();
    // The result code is only printed. It does not affect what is returned.
    int res = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
    System.out.println("解密结果res:" + res);
    // Offset starts at 4 to skip that code. Each read then moves past a 4-byte length and the
    // field it announces.
    int offset = 4;
    int plainLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    byte[] plain = Bytes.subbytes(output, offset, plainLen);
    offset += plainLen;
    int issuerLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    String issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, issuerLen));
    offset += issuerLen;
    int ser_numberLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    String ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output,
        offset, ser_numberLen));
    offset += ser_numberLen;
    int subjectLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    String subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, subjectLen));
    offset += subjectLen;
    System.out.println("证书DN:" + subject);
    int startLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    String start_time = ConvertUtil.ByteToString(Bytes.subbytes(output,
        offset, startLen));
    offset += startLen;
    int endLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    String end_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
    offset += endLen;
    int signresultLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    String signresult = ConvertUtil.ByteToString(Bytes.subbytes(output,
        offset, startLen));
    offset += signresultLen;
    int certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    byte[] certData = Bytes.subbytes(output, offset, certDataLen);
    System.out.println("证书数据长度:" + certDataLen);
    PrintUtil.printWithHex(certData); // 打印指定字节数组
    CertificateFactory x509cert = null;
    try {
      x509cert = CertificateFactory.getInstance("X.509");
    } catch (CertificateException e) {
      e.printStackTrace();
    }
    if (cert == null) {
      System.out.println("解析证书失败");
    }
    cert.setCert(usercert);
    // The recipient's subject, issuer, validity times and serial number are stored as text on the
    // returned object.
    cert.setSubject(subject);
    cert.setIssuer_subject(issuer_subject);
    cert.setStart_time(start_time);
    cert.setEnd_time(end_time);
    cert.setSer_number(ser_number);
    P7verify.setEncCertInfo(cert);
    // The decrypted content is returned as plaintext next to the recipient description.
    P7verify.setPlaintext(plain);
    return P7verify;

  }

  // 解码签名数字信封，返回明文、签名证书及接收者证书信息
  public static P7VerifyData decodeSignedEnvelop(byte[] bondMsg)
      throws CryptoException {
    X509Certificate usercert = null;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    GenericCertificate cert = new GenericCertificate();
    P7VerifyData P7verify = new P7VerifyData();
    try {
      // 签名数字信封数据
      out.write(Bytes.int2bytes(bondMsg.length));
      out.write(bondMsg);
      // 输出标志
      out.write(ConvertUtil.IntToByte(1));
    } catch (Exception e) {
    }

    // 连接密码机
    NetCommunication net = new NetCommunication();
    byte[] param = out.toByteArray();
    Request request = new Request(SVSCmd.SWC_DECODE_SIGNEDENVELOP_P7,
        param);
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    // Body layout: result code, plaintext, then two certificate descriptions of the same shape as
    // in decryptEnvelop, signer first, recipient second.
    byte[] output = response.getData();
    int res = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
    System.out.println("解密结果res:" + res);
    int offset = 4;
    int plainLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    byte[] plain = Bytes.subbytes(output, offset, plainLen);

    offset += plainLen;
    int issuerLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    String issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, issuerLen));
    offset += issuerLen;
    int ser_numberLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    String ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output,
        offset, ser_numberLen));
    offset += ser_numberLen;
    int subjectLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    String subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, subjectLen));
    offset += subjectLen;
    int startLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    String start_time = ConvertUtil.ByteToString(Bytes.subbytes(output,
        offset, startLen));
    offset += startLen;
    int endLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    String end_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
    offset += endLen;
    int signresultLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    String signresult = ConvertUtil.ByteToString(Bytes.subbytes(output,
        offset, startLen));
    offset += signresultLen;
    int certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    byte[] certData = Bytes.subbytes(output, offset, certDataLen);
    System.out.println("证书数据长度:" + certDataLen);
    PrintUtil.printWithHex(certData); // 打印指定字节数组
    // Advancing past the certificate bytes is needed here because the second description starts
    // right after them.
    offset += certDataLen;

    if (cert == null) {
      System.out.println("解析证书失败");
    }
    cert.setCert(usercert);
    cert.setSubject(subject);
    cert.setIssuer_subject(issuer_subject);
    cert.setStart_time(start_time);
    cert.setEnd_time(end_time);
    cert.setSer_number(ser_number);
    // The first description is the signer's.
    P7verify.setSignCertInfo(cert);
    // second cert

    issuerLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, issuerLen));
    offset += issuerLen;
    ser_numberLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output, offset,
        ser_numberLen));
    offset += ser_numberLen;
    subjectLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, subjectLen));
    offset += subjectLen;
    startLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    start_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
    offset += startLen;
    endLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    end_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
    offset += endLen;
    signresultLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    signresult = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
    offset += signresultLen;
    certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    certData = Bytes.subbytes(output, offset, certDataLen);
    System.out.println("证书数据长度:" + certDataLen);
    PrintUtil.printWithHex(certData); // 打印指定字节数组
    offset += certDataLen;

    // A new instance is needed because the first one is already held through setSignCertInfo.
    // Reusing it would overwrite the signer's fields with the recipient's.
    cert = new GenericCertificate();
    if (cert == null) {
      System.out.println("解析证书失败");
    }
    cert.setCert(usercert);
    cert.setSubject(subject);
    cert.setIssuer_subject(issuer_subject);
    cert.setStart_time(start_time);
    cert.setEnd_time(end_time);
    cert.setSer_number(ser_number);

    // The second description is the recipient's.
    P7verify.setEncCertInfo(cert);

    CertificateFactory x509cert = null;
    try {
      x509cert = CertificateFactory.getInstance("X.509");
    } catch (CertificateException e) {
      e.printStackTrace();
    }
    // The decrypted content goes to plaintext on the same result.
    P7verify.setPlaintext(plain);
    return P7verify;

  }

  // 分离签名验证
  public static GenericCertificate detachedVerify(byte[] msg, byte[] bondMsg)
      throws CryptoException {
    X509Certificate usercert = null;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    GenericCertificate cert = new GenericCertificate();
    try {
      // 被签名数据
      out.write(Bytes.int2bytes(msg.length));
      out.write(msg);
      // 签名数据
      out.write(Bytes.int2bytes(bondMsg.length));
      // Message, signature, then the output flag produced by ConvertUtil.IntToByte.
      out.write(bondMsg);

      // 输出标志
      out.write(ConvertUtil.IntToByte(1));
    } catch (Exception e) {
    }

    // 连接密码机
    NetCommunication net = new NetCommunication();
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_DETACHED_VERIFY_CHBANK, param);
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    // Body layout: result code, then one signer description of issuer, serial, subject, times,
    // sign-result and certificate bytes. There is no content field.
    byte[] output = response.getData();
    int res = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
    System.out.println("验证结果res:" + res);
    int offset = 4;
    int issuerLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    String issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, issuerLen));
    offset += issuerLen;
    int ser_numberLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    String ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output,
        offset, ser_numberLen));
    offset += ser_numberLen;
    int subjectLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    String subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, subjectLen));
    offset += subjectLen;
    int startLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    String start_time = ConvertUtil.ByteToString(Bytes.subbytes(output,
        offset, startLen));
    offset += startLen;
    int endLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    String end_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
    offset += endLen;
    int signresultLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    String signresult = ConvertUtil.ByteToString(Bytes.subbytes(output,
        offset, startLen));
    offset += signresultLen;
    int certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    offset += 4;
    byte[] certData = Bytes.subbytes(output, offset, certDataLen);
    System.out.println("证书数据长度:" + certDataLen);
    PrintUtil.printWithHex(certData); // 打印指定字节数组

    CertificateFactory x509cert = null;
    try {
      x509cert = CertificateFactory.getInstance("X.509");
    } catch (CertificateException e) {
      e.printStackTrace();
    }
    if (cert == null) {
      System.out.println("解析证书失败");
    }
    cert.setCert(usercert);
    cert.setSubject(subject);
    cert.setIssuer_subject(issuer_subject);
    cert.setStart_time(start_time);
    cert.setEnd_time(end_time);
    cert.setSer_number(ser_number);

    // Returns only the signer description. The result code is printed, so a failed verification
    // shows up only as a non-zero error code above.
    return cert;

  }

  // 证书入库
  public static Integer uploadCert(byte[] bankId, X509Certificate cert)
      throws CryptoException {
    // 此证书DN
    Principal principal = cert.getSubjectDN();

    // The request sends the certificate's DER encoding from getEncoded, preceded by the bankId
    // bytes.
    String subjectDN = principal.getName();
    byte[] certbytes = null;
    try {
      certbytes = cert.getEncoded();
    } catch (CertificateEncodingException ex) {
    }

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // 操作员
      out.write(Bytes.int2bytes(bankId.length));
      out.write(bankId);
      // 证书长度和证书
      out.write(Bytes.int2bytes(certbytes.length));
      out.write(certbytes);
    } catch (Exception e) {
    }

    // 连接密码机
    NetCommunication net = new NetCommunication();
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_UPLOAD_CERT_CHBANK, param);
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }

    // The error code is always zero at this point, because any other value threw above.
    return new Integer(response.getErrorCode());
  }

  // 删除证书
  public static Integer deleteCert(byte[] certDN) throws CryptoException {

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {

      // 证书DN长度和证书DN
      out.write(Bytes.int2bytes(certDN.length));
      out.write(certDN);
    } catch (Exception e) {
    }

    // 连接密码机
    NetCommunication net = new NetCommunication();
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_DELETE_CERT_CHBANK, param);
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    byte[] output = response.getData();
    // The whole data area is converted with Bytes.bytes2int and returned.
    return new Integer(Bytes.bytes2int(output));

  }

  // 获取证书DN列表
  public static List<String> GetCertList(int nMaxCnt) throws CryptoException {

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    List<String> dnlist = new ArrayList<String>();
    int count = 0;
    // A negative maximum is sent as 0. The unchanged nMaxCnt is still used below to cap the count.
    try {

      // 证书DN个数
      if (nMaxCnt < 0)
        out.write(Bytes.int2bytes(0));
      else
        out.write(Bytes.int2bytes(nMaxCnt));

    } catch (Exception e) {
    }

    // 连接密码机
    NetCommunication net = new NetCommunication();
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_GETCERTLIST_SCCBA, param);
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    byte[] output = response.getData();
    int offset = 0;
    count = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
    System.out.println("返因DN个数："+count);
    offset += 4;
    int dnlen = 0;
    if (count <= 0)
      return dnlist;
    else {
      // The reported count is capped at nMaxCnt, so 10 stored DNs with nMaxCnt 5 give 5 entries. A
      // negative nMaxCnt makes count negative too, and the loop then reads nothing.
      count = count < nMaxCnt ? count : nMaxCnt;
      for (int i = 0; i < count; i++) {
        // Each DN is length-prefixed. The offset moves past the prefix and then the text.
        dnlen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        dnlist.add(ConvertUtil.ByteToString(Bytes.subbytes(output, offset, dnlen)));
        offset += dnlen;
      }
    }

    return dnlist;
  }

  // 证书下载
  public static byte[] DownloadCert(byte[] dn) throws CryptoException {

    ByteArrayOutputStream out = new ByteArrayOutputStream();

    // The DN length prefix here is built with ConvertUtil.IntToByte, not Bytes.int2bytes.
    try {
      // DN长度
      out.write(ConvertUtil.IntToByte(dn.length));
      // dn数据
      out.write(dn);
    } catch (Exception e) {
    }

    // 连接密码机
    NetCommunication net = new NetCommunication();
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_DOWLOADCERT_SCCBA, param);
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    byte[] output = response.getData();
    // The certificate is length-prefixed in the body. A zero or negative length returns null.
    int certLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
    if (certLen > 0)
      return Bytes.subbytes(output, 4, certLen);
    else
      return null;
  }

  // 查询证书是否存在
  public static Integer IsCertExist(byte[] dn) throws CryptoException {

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // DN长度
      out.write(Bytes.int2bytes(dn.length));
      // dn数据
      out.write(dn);
    } catch (Exception e) {
    }

    // 连接密码机
    NetCommunication net = new NetCommunication();
    byte[] param = out.toByteArray();
    Request request = new Request(SWC_ISCERTEXIST_SCCBA, param);
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    byte[] output = response.getData();
    System.out.println("IsCertExist返回结果:"+ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4)));
    // Returns the first 4-byte integer of the body. The meaning of its values is defined remotely.
    return ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
    
  }

  /**
   * -------------------------------------------JIT HSM CMD-------------------------------------------------
   */  
    // 分离信息签名
  public static byte[] detachedSign_Jit(byte[] msg,byte[] dn,int digestAlg)throws CryptoException
  {
	    // Same as detachedSign, with a digest algorithm appended after the DN.
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    int len = 0;
	    try {
	      //原文
	      out.write(Bytes.int2bytes(msg.length));
	      out.write(msg);
	      //签名证书DN
	      out.write(Bytes.int2bytes(dn.length));
	      out.write(dn);    
	      //摘要算法
	      out.write(Bytes.int2bytes(digestAlg));
	    } catch (Exception ex) {
	    }

	    //连接密码机
	    NetCommunication net = new NetCommunication();
	    byte[] param = out.toByteArray();
	    Request request = new Request(SVSCmd.SWC_DETACHED_SIGN_JIT, param);
	    Response response = net.socketCommunication(request);

	    if (response.getErrorCode() != 0) {
	      throw new CryptoException(response.getErrorInfo() + "["
	          + response.getErrorCode() + "]");
	    }
	    
	    byte[] output = response.getData();
	    // A length-prefixed signature, or null when the length is not positive.
	    len = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
	    if(len>0)
	    	return Bytes.subbytes(output,4, len);
	    else
	    	return null;
	    
	  }
  
  // 验证分离信息签名  
  public static GenericCertificate detachedVerify_Jit(byte[] msg,byte[] bondMsg)throws CryptoException
  {  
	// Same request, reply layout and handling as detachedVerify, under SWC_DETACHED_VERIFY_JIT.
	X509Certificate usercert = null; 
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    GenericCertificate cert = new GenericCertificate();    
    try {
        //被签名数据
        out.write(Bytes.int2bytes(msg.length));
        out.write(msg);        
        //签名数据
        out.write(Bytes.int2bytes(bondMsg.length));
        out.write(bondMsg);
        
        //输出标志
        out.write(ConvertUtil.IntToByte(1));
    } catch (Exception e) {
    }

    //连接密码机(POS:通信,接收数据)
    NetCommunication net = new NetCommunication();
    byte[] param = out.toByteArray();
    Request request = new Request(SVSCmd.SWC_DETACHED_VERIFY_JIT, param);
    Response response = net.socketCommunication(request);

    if (response.getErrorCode() != 0) {
      throw new CryptoException(response.getErrorInfo() + "["
          + response.getErrorCode() + "]");
    }
    byte[] output = response.getData();
    int res = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
    System.out.println("验证结果res:"+res);
    int offset  = 4;
    int issuerLen = ConvertUtil.ByteToInt(Bytes.subbytes(output,offset,4));
    offset+=4;
    String issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output,offset,issuerLen));
    offset+=issuerLen;
    int ser_numberLen = ConvertUtil.ByteToInt(Bytes.subbytes(output,offset,4));
    offset+=4;
    String ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output,offset,ser_numberLen));
    offset+=ser_numberLen;
    int subjectLen = ConvertUtil.ByteToInt(Bytes.subbytes(output,offset,4));
    offset+=4;
    String subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset,subjectLen));
    offset+=subjectLen;
    int startLen =ConvertUtil.ByteToInt(Bytes.subbytes(output,offset,4));
    offset+=4;
    String start_time = ConvertUtil.ByteToString(Bytes.subbytes(output,offset,startLen));
    offset+=startLen;    
    int endLen =ConvertUtil.ByteToInt(Bytes.subbytes(output,offset,4));
    offset+=4;
    String end_time =ConvertUtil.ByteToString(Bytes.subbytes(output,offset,startLen));
    offset+=endLen;        
    int signresultLen =ConvertUtil.ByteToInt(Bytes.subbytes(output,offset,4));
    offset+=4;
    String signresult =ConvertUtil.ByteToString(Bytes.subbytes(output,offset,startLen));
    offset+=signresultLen;        
    int certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output,offset,4));
    offset+=4;
    byte[] certData = Bytes.subbytes(output,offset,certDataLen);
    System.out.println("证书数据长度:"+certDataLen);
    PrintUtil.printWithHex(certData); //打印指定字节数组
    
    CertificateFactory x509cert = null;
    try {
      x509cert = CertificateFactory.getInstance("X.509");
    } catch (CertificateException e) {
      e.printStackTrace();
    }
        
    if(cert==null){
    	System.out.println("解析证书失败");
    }
    cert.setCert(usercert);
    cert.setSubject(subject);
    cert.setIssuer_subject(issuer_subject);
    cert.setStart_time(start_time);
    cert.setEnd_time(end_time);
    cert.setSer_number(ser_number);

    // Only the signer description is returned. The printed result code is not part of it.
    return cert;
    
  }
  
  
  // 原始信息签名
  public static byte[] attachedSign_Jit(byte[] msg,byte[] dn,int digestAlg)throws CryptoException
  {    
	    // Same block as detachedSign_Jit, sent as SWC_ATTACHED_SIGN_JIT.
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    int len = 0;
	    try {
	      //原文
	      out.write(Bytes.int2bytes(msg.length));
	      out.write(msg);
	      //签名证书DN
	      out.write(Bytes.int2bytes(dn.length));
	      out.write(dn);    
	      //摘要算法
	      out.write(Bytes.int2bytes(digestAlg));
	    } catch (Exception ex) {
	    }

	    //连接密码机
	    NetCommunication net = new NetCommunication();
	    byte[] param = out.toByteArray();
	    Request request = new Request(SVSCmd.SWC_ATTACHED_SIGN_JIT, param);
	    Response response = net.socketCommunication(request);

	    if (response.getErrorCode() != 0) {
	      throw new CryptoException(response.getErrorInfo() + "["
	          + response.getErrorCode() + "]");
	    }
	    
	    byte[] output = response.getData();
	    // The signed structure is length-prefixed. Null comes back when the length is not
	    // positive.
	    len = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
	    if(len>0)
	    	return Bytes.subbytes(output,4, len);
	    else
	    	return null;
	  }
  //验证原始信息签名之JIT
  public static P7VerifyData attachedVerify_Jit(byte[] bondMsg)throws CryptoException {
	    // Verifies an attached signature and returns both the signed content and the signer
	    // description.
	    P7VerifyData p7verify = new P7VerifyData();
	  X509Certificate usercert = null; 
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      GenericCertificate cert = new GenericCertificate();    
      try {
          //签名数据
          out.write(Bytes.int2bytes(bondMsg.length));
          out.write(bondMsg);
          
          //输出标志
          out.write(ConvertUtil.IntToByte(1));
      } catch (Exception e) {
      }

      //连接密码机(POS:通信,接收数据)
      NetCommunication net = new NetCommunication();
      byte[] param = out.toByteArray();
      Request request = new Request(SVSCmd.SWC_ATTACHED_VERIFY_JIT, param);
      Response response = net.socketCommunication(request);

      if (response.getErrorCode() != 0) {
        throw new CryptoException(response.getErrorInfo() + "["
            + response.getErrorCode() + "]");
      }
      // Body layout: result code, then the signed content, then the signer description. The
      // content goes to plaintext and the description to signCertInfo.
      byte[] output = response.getData();
      int res = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
      System.out.println("验证结果res:"+res);
      int offset  = 4;
      int msgLen = ConvertUtil.ByteToInt(Bytes.subbytes(output,offset,4));
      offset+=4;
      // Unlike detachedVerify, the content precedes the issuer field, so every later offset shifts
      // by msgLen.
      byte[] msg = Bytes.subbytes(output,offset, msgLen);
      offset+=msgLen;
      int issuerLen = ConvertUtil.ByteToInt(Bytes.subbytes(output,offset,4));
      offset+=4;
      String issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output,offset,issuerLen));
      offset+=issuerLen;
      int ser_numberLen = ConvertUtil.ByteToInt(Bytes.subbytes(output,offset,4));
      offset+=4;
      String ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output,offset,ser_numberLen));
      offset+=ser_numberLen;
      int subjectLen = ConvertUtil.ByteToInt(Bytes.subbytes(output,offset,4));
      offset+=4;
      String subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset,subjectLen));
      offset+=subjectLen;
      int startLen =ConvertUtil.ByteToInt(Bytes.subbytes(output,offset,4));
      offset+=4;
      String start_time = ConvertUtil.ByteToString(Bytes.subbytes(output,offset,startLen));
      offset+=startLen;    
      int endLen =ConvertUtil.ByteToInt(Bytes.subbytes(output,offset,4));
      offset+=4;
      String end_time =ConvertUtil.ByteToString(Bytes.subbytes(output,offset,startLen));
      offset+=endLen;        
      int signresultLen =ConvertUtil.ByteToInt(Bytes.subbytes(output,offset,4));
      offset+=4;
      String signresult =ConvertUtil.ByteToString(Bytes.subbytes(output,offset,startLen));
      offset+=signresultLen;        
      int certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output,offset,4));
      offset+=4;
      byte[] certData = Bytes.subbytes(output,offset,certDataLen);
      System.out.println("证书数据长度:"+certDataLen);
      PrintUtil.printWithHex(certData); //打印指定字节数组
      
      CertificateFactory x509cert = null;
      try {
        x509cert = CertificateFactory.getInstance("X.509");
      } catch (CertificateException e) {
        e.printStackTrace();
      }
          
      if(cert==null){
      	System.out.println("解析证书失败");
      }
      cert.setCert(usercert);
      cert.setSubject(subject);
      cert.setIssuer_subject(issuer_subject);
      cert.setStart_time(start_time);
      cert.setEnd_time(end_time);
      cert.setSer_number(ser_number);
      p7verify.setSignCertInfo(cert);
      p7verify.setPlaintext(msg);
      return p7verify;
      
    }
  
  //原文hash
public static byte[] hashData_jit(byte[] data,int degistAlg)throws CryptoException {
  // The four integers ahead of the data are fixed: the step flag, the caller's algorithm, and two
  // zeros.
  ByteArrayOutputStream out = new ByteArrayOutputStream();
  //1：原文Hash，2：原文编码,3：数字信封
  int stepFlag = 1;
  try {
      //step flag
      out.write(Bytes.int2bytes(stepFlag));
      
      //算法标识
      out.write(Bytes.int2bytes(degistAlg));
      
      //hash的明文或者密文类型
      out.write(Bytes.int2bytes(0));
      
      //hash值结果类型
      out.write(Bytes.int2bytes(0));
      
      //原文数据
      out.write(Bytes.int2bytes(data.length));
      out.write(data);
      
  } catch (Exception ex) {
  }

  //连接密码机(POS:通信,接收数据)
  NetCommunication net = new NetCommunication();
  byte[] param = out.toByteArray();
  Request request = new Request(SVSCmd.SWC_ATTACHED_VERIFY_JIT, param);
  Response response = net.socketCommunication(request);

  if (response.getErrorCode() != 0) {
    throw new CryptoException(response.getErrorInfo() + "["
        + response.getErrorCode() + "]");
  }
     
  byte[] output = response.getData();
  // A length-prefixed result, or null when the length is not positive.
  int len = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
  if(len>0)
  	return Bytes.subbytes(output,4, len);
  else
  	return null;
   
}

/*
 * PBOC数据加密 
 *
* */
public static byte[] Pboc_EncryptData(
        byte[] encAlias,
		byte[] signAlias,
		int Version,
		byte[] OrgCode,
		byte[] ServerInfo,
		byte[] Time,
		byte[] SrcData
		)throws CryptoException {
  ByteArrayOutputStream out = new ByteArrayOutputStream();
  int stepFlag = 1;
  // Field order: encryption alias, signing alias, version, organisation code, server info, time,
  // source data. Every array is length-prefixed and has no null branch.
  try {
      //加密证书别名
      out.write(Bytes.int2bytes(encAlias.length));
      out.write(encAlias);
      
      //签名证书别名
      out.write(Bytes.int2bytes(signAlias.length));
      out.write(signAlias);
      
      //版本号
      out.write(Bytes.int2bytes(Version));
      
      //机构代码
      out.write(Bytes.int2bytes(OrgCode.length));
      out.write(OrgCode);
      
      //服务器信息
      out.write(Bytes.int2bytes(ServerInfo.length));
      out.write(ServerInfo); 
      
      //时间
      out.write(Bytes.int2bytes(Time.length));
      out.write(Time);

      //加密原文
      out.write(Bytes.int2bytes(SrcData.length));
      out.write(SrcData);
      
      
  } catch (Exception ex) {
  }

  //连接密码机(POS:通信,接收数据)
  NetCommunication net = new NetCommunication();
  byte[] param = out.toByteArray();
  Request request = new Request(SVSCmd.SWC_ENCMESSAGE_PBOC, param);
  Response response = net.socketCommunication(request);

  if (response.getErrorCode() != 0) {
    throw new CryptoException(response.getErrorInfo() + "["
        + response.getErrorCode() + "]");
  }
     
  byte[] output = response.getData();
  // Returns the length-prefixed output, or null when the length is not positive.
  int len = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
  if(len>0)
  	return Bytes.subbytes(output,4, len);
  else
  	return null;
   
}

public static DecryptData Pboc_DecryptData(byte[] encAlias, byte[] signAlias, byte[] Data) throws CryptoException{
	 
 ByteArrayOutputStream out = new ByteArrayOutputStream();
 // Only the two aliases and the input are sent.
 try {
     //解密证书别名
     out.write(Bytes.int2bytes(encAlias.length));
     out.write(encAlias);
     
     //签名证书别名
     out.write(Bytes.int2bytes(signAlias.length));
     out.write(signAlias);
     
     //输入数据
     out.write(Bytes.int2bytes(Data.length));
     out.write(Data);
 

 } catch (Exception ex) {
 }

 //连接密码机(POS:通信,接收数据)
 NetCommunication net = new NetCommunication();
 byte[] param = out.toByteArray();
 Request request = new Request(SVSCmd.SWC_DECMESSAGE_PBOC, param);
 Response response = net.socketCommunication(request);

 if (response.getErrorCode() != 0) {
   throw new CryptoException(response.getErrorInfo() + "["
       + response.getErrorCode() + "]");
 }
 
 // Body from offset 0: message, 4-byte version, organisation code, server info and time as
 // strings, then the encrypted content and its signature as bytes.
 byte[] output = response.getData();
 int offset = 0;
 
	 //原文数据
	int msgLen = ConvertUtil.ByteToInt(Bytes.subbytes(output,offset,4));
	offset+=4;
    byte[] msg = Bytes.subbytes(output,offset, msgLen);
    offset+=msgLen;
	//版本号
	int Version =ConvertUtil.ByteToInt(Bytes.subbytes(output,offset,4));
	offset+=4;
	
	//机构代码
	int OrgCodeLen = ConvertUtil.ByteToInt(Bytes.subbytes(output,offset,4));
	offset+=4;
	String OrgCode = ConvertUtil.ByteToString(Bytes.subbytes(output,offset,OrgCodeLen));
	offset+=OrgCodeLen;
		 
	
	//服务器信息
	int ServerInfoLen = ConvertUtil.ByteToInt(Bytes.subbytes(output,offset,4));
	offset+=4;
    String ServerInfo = ConvertUtil.ByteToString(Bytes.subbytes(output,offset,ServerInfoLen));
    offset+=ServerInfoLen;
        
 
 
     //时间信息
	int TimeLen = ConvertUtil.ByteToInt(Bytes.subbytes(output,offset,4));
	offset+=4;
    String Time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset,TimeLen));
    offset+=TimeLen;
                  
     //加密原文数据
   	int EnvLen = ConvertUtil.ByteToInt(Bytes.subbytes(output,offset,4));
   	offset+=4;
   	byte[] env = Bytes.subbytes(output,offset,EnvLen);
    offset+=EnvLen;

    //加密原文数据的签名
    int SignLen = ConvertUtil.ByteToInt(Bytes.subbytes(output,offset,4));
    offset+=4;
    byte[] Sign = Bytes.subbytes(output,offset,SignLen);
    offset+=SignLen;
 
    // The constructor takes version, organisation code, server info and time first, then message,
    // envelope and signature. This is not the order in which they were parsed.
    DecryptData decrypt = new DecryptData(Version,OrgCode,ServerInfo,Time,msg,env,Sign);
    
    return decrypt;
  
}

  /**
   * -------------------------------------------EPCC CMD-------------------------------------------------
   */  
  
  /*
   * EPCC_EncodeEnvelopedKeyAndEncryptData
   * 编码数字信封并对电子数据进行加密处理
   */
  public static EPCCResult EPCC_EncodeEnvelopedKeyAndEncryptData(int EnvAlg, byte[] EncCert, int keyLen, int SymAlg, byte[] inData) throws SVSException{
    EPCCResult epccResult=null;
    
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	int stepFlag = 1;
	try {

	    // Envelope algorithm, encryption certificate, key length, symmetric algorithm, then the
	    // input data.
	    out.write(Bytes.int2bytes(EnvAlg));
	    
      out.write(Bytes.int2bytes(EncCert.length));
	  out.write(EncCert);


			out.write(Bytes.int2bytes(keyLen));
		out.write(Bytes.int2bytes(SymAlg));
      out.write(Bytes.int2bytes(inData.length));
	    out.write(inData);

	} catch (Exception e) {
		e.printStackTrace();
	    // A failure while building the block returns result code 101 with no data, instead of
	    // throwing.
	    return new EPCCResult(101,null,null,null,null);
	  }

	  //连接密码机(POS:通信,接收数据)
	  NetCommunication net = new NetCommunication();
	  byte[] param = out.toByteArray();
	  Request request = new Request(SVSCmd.SWC_EPCC_ENCODEENV_AND_ENCDATA, param);
	  byte[] res=null;
	  try {
	    // EPCCsocketCommunication returns the raw reply. The result code is the 4-byte integer at
	    // offset 8, and data lengths follow at fixed positions.
	    res = net.EPCCsocketCommunication(request);
		logger.info("EPCC_EncodeEnvelopedKeyAndEncryptData 报文"+PrintUtil.toHexString(res));

		int resultCode  = Bytes.bytes2int(res,8); 
		if(resultCode == 0){
			// Two length-prefixed outputs follow: data1 from offset 16, then data2's length at 16
			// plus data1Len. With data1Len 256, data2's length is read at 272 and its bytes start
			// at 276.
			int data1Len = Bytes.bytes2int(res,12);
            byte[] data1 = new byte[data1Len];
            System.arraycopy(res, 16, data1, 0, data1Len);            
            int data2Len = Bytes.bytes2int(res,16+data1Len);
            byte[] data2 = new byte[data2Len];
            System.arraycopy(res, 16+data1Len+4, data2, 0, data2Len); 
            epccResult = new EPCCResult(resultCode,data1,data2,null,null);
		}else{
			// A non-zero code is returned inside the result rather than thrown, so callers must
			// check getResultCode.
			epccResult = new EPCCResult(resultCode,null,null,null,null);
		}         		
	  } catch (CryptoException e) {
		e.printStackTrace();
		logger.severe("执行EPCC_EncodeEnvelopedKeyAndEncryptData 异常"+e.getMessage());
		// Exchange failures are logged and rethrown as SVSException, keeping only the message.
		throw new SVSException("执行EPCC_EncodeEnvelopedKeyAndEncryptData异常 "+e.getMessage());
	  }	    
	  return epccResult;
	}
  
  /*
   * EPCC_DecodeEnvelopedKeyAndDecryptData
   * 解码数字信封并解密数据
   */
  public static EPCCResult EPCC_DecodeEnvelopedKeyAndDecryptData(int EnvAlg,byte[] DecContainerName,int DeckeyUsage,byte[] EnvelopedKey,byte[] EncData) throws SVSException {
	  EPCCResult epccResult = null;
	  ByteArrayOutputStream out = new ByteArrayOutputStream();
	    int stepFlag = 1;
	    try {
	        // Envelope algorithm, decrypting container, key usage, enveloped key, then the
	        // encrypted data.
	        out.write(Bytes.int2bytes(EnvAlg));
	        out.write(Bytes.int2bytes(DecContainerName.length));
	        out.write(DecContainerName);
	    
	        out.write(Bytes.int2bytes(DeckeyUsage));

        	out.write(Bytes.int2bytes(EnvelopedKey.length));
        	out.write(EnvelopedKey);
	        out.write(Bytes.int2bytes(EncData.length));
	        out.write(EncData);	

	    } catch (Exception e) {
	    	logger.severe("执行EPCC_DecodeEnvelopedKeyAndDecryptData 异常"+e.getMessage());		
	    	e.printStackTrace();
	    	// As in the encoding method, a build failure returns code 101 with no data.
	    	return new EPCCResult(101,null,null,null,null);
	    }

	    //连接密码机(POS:通信,接收数据)
	    NetCommunication net = new NetCommunication();
	    byte[] param = out.toByteArray();
	    Request request = new Request(SVSCmd.SWC_EPCC_DECODEENV_AND_DECDATA, param);
	    byte[] res=null;
	    try {
	    	res = net.EPCCsocketCommunication(request);
	    	// Only the length of the hex dump is logged here, so decrypted content does not reach
	    	// the log.
	    	logger.info("EPCC_DecodeEnvelopedKeyAndDecryptData len"+PrintUtil.toHexString(res).length());

	    	int resultCode  = Bytes.bytes2int(res,8); 
	    	if(resultCode == 0){
	    		// A success reply of 12 bytes or fewer has no data-length field at offset 12 and
	    		// is rejected. That CryptoException then becomes an SVSException below.
	    		if(res.length<=12)  {
	    			throw new CryptoException("报文长度错误");
	    		}
	    		int data1Len = Bytes.bytes2int(res,12);
	    		byte[] data1 = new byte[data1Len];
	    		System.arraycopy(res, 16, data1, 0, data1Len);
	    		epccResult = new EPCCResult(resultCode,data1,null,null,null);
	    	}else{
	    		epccResult = new EPCCResult(resultCode,null,null,null,null);
	    	}     

	    } catch (CryptoException e) {
	    	e.printStackTrace();
	    	logger.severe("执行EPCC_DecodeEnvelopedKeyAndDecryptData 异常"+e.getMessage());				
	    	throw new SVSException("执行EPCC_DecodeEnvelopedKeyAndDecryptData异常 "+e.getMessage());
	    }	    
	    logger.info("func EPCC_DecodeEnvelopedKeyAndDecryptData return");
	    return epccResult;
	}
  
  /*
   * EPCC_EncodeEnvelopedKey
   * 根据提供的证书编码数字信封
   */
  public static EPCCResult EPCC_EncodeEnvelopedKey(int RandKeyLength,int Algid,int EnvAlg,byte[] UserCert,byte[] MyCert) throws SVSException{
	    logger.severe("执行EPCC_EncodeEnvelopedKey ");

	    EPCCResult epccResult=null;
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    try {
	    	// Random key length, symmetric algorithm, envelope algorithm, then the user's
	    	// certificate and the caller's own certificate.
	    	out.write(Bytes.int2bytes(RandKeyLength));
	    	out.write(Bytes.int2bytes(Algid));	      	    
	    	out.write(Bytes.int2bytes(EnvAlg));
	    	out.write(Bytes.int2bytes(UserCert.length));
	    	out.write(UserCert);
	    	out.write(Bytes.int2bytes(MyCert.length));
	    	out.write(MyCert);
	    } catch (Exception ex) {
	    }

	    //连接密码机(POS:通信,接收数据)
	    NetCommunication net = new NetCommunication();
	    byte[] param = out.toByteArray();
	    Request request = new Request(SVSCmd.SWC_EPCC_ENCODE_ENVELOPEDKEY, param);
	    byte[] res=null;
	    try {
	    	res = net.EPCCsocketCommunication(request);
	    	logger.info("EPCC_EncodeEnvelopedKey 报文"+PrintUtil.toHexString(res));

	    	int resultCode  = Bytes.bytes2int(res,8); 
	    	if(resultCode == 0){
	    		// Same two-output layout as EPCC_EncodeEnvelopedKeyAndEncryptData: data1 from
	    		// offset 16, data2 after its length at 16 plus data1Len.
	    		int data1Len = Bytes.bytes2int(res,12);
	    		byte[] data1 = new byte[data1Len];
	    		System.arraycopy(res, 16, data1, 0, data1Len);            
	    		int data2Len = Bytes.bytes2int(res,16+data1Len);
	    		byte[] data2 = new byte[data2Len];
	    		System.arraycopy(res, 16+data1Len+4, data2, 0, data2Len); 
	    		epccResult = new EPCCResult(resultCode,data1,data2,null,null);
	    	}else{
	    		epccResult = new EPCCResult(resultCode,null,null,null,null);
	    	}         		
	    } catch (CryptoException e) {
	    	e.printStackTrace();
	    	logger.severe("执行EPCC_EncodeEnvelopedKey 异常"+e.getMessage());		
	    	throw new SVSException("执行EPCC_EncodeEnvelopedKey异常 "+e.getMessage());
	    }	    
	    return epccResult;
	}
  
  /*
  * EPCC_EncryptDzData
  * 电子数据加密
  */
  public static EPCCResult EPCC_EncryptDzData(int EnvAlg,byte[] DecContainerName,int DeckeyUsage,byte[] EnvelopedKey,byte[] pucData) throws SVSException{
	  logger.severe("执行EPCC_EncryptDzData ");

	  EPCCResult epccResult=null;
	  ByteArrayOutputStream out = new ByteArrayOutputStream();
	  try {
	        // Envelope algorithm, container, key usage, enveloped key, then the data to encrypt.
	        out.write(Bytes.int2bytes(EnvAlg));
	        out.write(Bytes.int2bytes(DecContainerName.length));
	        out.write(DecContainerName);
	    
	        out.write(Bytes.int2bytes(DeckeyUsage));
	        out.write(Bytes.int2bytes(EnvelopedKey.length));
	        out.write(EnvelopedKey);
	        out.write(Bytes.int2bytes(pucData.length));
	        out.write(pucData);
	    } catch (Exception ex) {
	    }

	    //连接密码机(POS:通信,接收数据)
	    NetCommunication net = new NetCommunication();
	    byte[] param = out.toByteArray();
	    Request request = new Request(SVSCmd.SWC_EPCC_ENCRYPT_DZDATA, param);
	    byte[] res=null;
	    try {
	    	res = net.EPCCsocketCommunication(request);

	    	int resultCode  = Bytes.bytes2int(res,8); 
	    	if(resultCode == 0){
	    		// The single output's length is at offset 12 and its bytes start at 16.
	    		int data1Len = Bytes.bytes2int(res,12);
	    		byte[] data1 = new byte[data1Len];
	    		System.arraycopy(res, 16, data1, 0, data1Len);

	    		epccResult = new EPCCResult(resultCode,data1,null,null,null);
	    	}else{
	    		epccResult = new EPCCResult(resultCode,null,null,null,null);
	    	}         		
	    } catch (CryptoException e) {
	    	e.printStackTrace();
	    	logger.severe("执行EPCC_EncryptDzData 异常"+e.getMessage());		
	    	throw new SVSException("执行EPCC_EncryptDzData异常 "+e.getMessage());
	    }	 
	    
	    
	    // Unlike the other EPCC_ methods, a non-zero result code is raised as SVSException here,
	    // so a returned result always has code 0.
	    if(epccResult.getResultCode()!=0) {
	    	logger.severe("执行EPCC_EncryptDzData 异常"+epccResult.getResultCode());		

	    	throw new SVSException("swhsm.1.7.4加密设备处理失败["+epccResult.getResultCode()+"]!");
	    }
	    return epccResult;
	}
  
  /*
  * EPCC_DecryptDzData
  * 对加密后的电子数据解密
  */
 public static EPCCResult EPCC_DecryptDzData(int EnvAlg,byte[] DecContainerName,int DeckeyUsage,byte[] UserEnvelopedKey,byte[] puEncData) throws SVSException{
	  EPCCResult epccResult=null;
	 	 
	 ByteArrayOutputStream out = new ByteArrayOutputStream();
	 logger.severe("执行EPCC_DecryptDzData");		

	 try {
	        // Same layout as EPCC_EncryptDzData, with the encrypted data as the last field.
	        out.write(Bytes.int2bytes(EnvAlg));
	        out.write(Bytes.int2bytes(DecContainerName.length));
	        out.write(DecContainerName);
	    
	        out.write(Bytes.int2bytes(DeckeyUsage));
	        out.write(Bytes.int2bytes(UserEnvelopedKey.length));
	        out.write(UserEnvelopedKey);
	        out.write(Bytes.int2bytes(puEncData.length));
	        out.write(puEncData);
	    } catch (Exception ex) {
		 ex.printStackTrace();
	 }
	 
	    //连接密码机(POS:通信,接收数据)
	 NetCommunication net = new NetCommunication();
	 byte[] param = out.toByteArray();
	 Request request = new Request(SVSCmd.SWC_EPCC_DECRYPT_DZDATA, param);
	 byte[] res=null;
	 try {
	    	res = net.EPCCsocketCommunication(request);

	    	int resultCode  = Bytes.bytes2int(res,8); 
	    	if(resultCode == 0){
	    		// A success reply must be longer than 12 bytes to hold the length field. A shorter
	    		// one is logged in hex and rejected.
	    		if(res.length<=12) {
	    			logger.severe("执行EPCC_DecryptDzData 异常,报文长度"+res.length+",内容"+PrintUtil.toHexString(res));		

	    			throw new CryptoException("报文长度错误，报文长度"+res.length);
	    		}
	    		int data1Len = Bytes.bytes2int(res,12);
	    		byte[] data1 = new byte[data1Len];
	    		System.arraycopy(res, 16, data1, 0, data1Len);
	    		epccResult = new EPCCResult(resultCode,data1,null,null,null);

	    	}else{
	    		epccResult = new EPCCResult(resultCode,null,null,null,null);
	    	}         		
	    } catch (CryptoException e) {
	    	e.printStackTrace();
	    	logger.severe("执行EPCC_DecryptDzData 异常"+e.getMessage());		
	    	throw new SVSException("执行EPCC_DecryptDzData异常 "+e.getMessage());
	    }	 
	 return epccResult;
	}
  
   
   // 分段解密，每段最多8192字节
   public static EPCCResult EPCC_DecryptDzData_part(int EnvAlg,byte[] DecContainerName,int DeckeyUsage,byte[] UserEnvelopedKey,byte[] puEncData) throws SVSException{

	  EPCCResult epccResult=null;
	  ByteArrayOutputStream out = new ByteArrayOutputStream();	  
	  int declen = 0;
	  int totalLen = 0;
	  // leftlen counts the bytes still to decrypt and declen the offset already consumed. Both
	  // move by each part's length.
	  int leftlen = puEncData.length;
	  try {
		  
		  // Parts are cut at 8192 bytes, and every part except the last is sent with padFlag 0.
		  // 20000 bytes become parts of 8192, 8192 and 3616 flagged 0, 0, 1. Exactly 16384 bytes
		  // become two parts flagged 0 and 1.
		  while(leftlen>0) {
			  byte[] decdata=null;
			  byte[] data=null;
			  if(leftlen>8192) {
				  data = new byte[8192];
				  System.arraycopy(puEncData, declen, data, 0, data.length);
			      decdata = EPCC_IN_DecryptDzData(EnvAlg,DecContainerName,DeckeyUsage,UserEnvelopedKey,data,0);
			  }else {
				  data = new byte[leftlen];
				  System.arraycopy(puEncData, declen, data, 0, data.length);
			      decdata = EPCC_IN_DecryptDzData(EnvAlg,DecContainerName,DeckeyUsage,UserEnvelopedKey,data,1);

			  }
			  // Decrypted parts are appended in input order. A failed part comes back null, and
			  // the write then throws, which the catch below reports as SVSException.
			  out.write(decdata);
			  declen+=data.length;
			  leftlen-=data.length;
			  totalLen+=decdata.length;
		  }
	  }catch(Exception ex) {
		  ex.printStackTrace();
		  logger.severe("执行EPCC_DecryptDzData_part 异常"+ex.getMessage());		
		  throw new SVSException("执行EPCC_DecryptDzData_part异常 "+ex.getMessage());
	  }
	  
	  // Empty input skips the loop and returns code 0 with an empty array.
	  epccResult = new EPCCResult(0,out.toByteArray(),null,null,null);

	  return epccResult;
	 
		
   }
   
  
   /**
    * Decrypts one part. The request matches EPCC_DecryptDzData plus a trailing padFlag, sent under
    * SWC_EPCC_DECRYPT_DZDATA_PART. A non-zero result code or an exchange failure is printed and
    * null is returned, so callers treat null as failure.
    */
   public static byte[] EPCC_IN_DecryptDzData(int EnvAlg,byte[] DecContainerName,int DeckeyUsage,byte[] UserEnvelopedKey,byte[] puEncData,int padFlag) throws CryptoException{
	
	 ByteArrayOutputStream out = new ByteArrayOutputStream();
	 try {
	        out.write(Bytes.int2bytes(EnvAlg));
	        out.write(Bytes.int2bytes(DecContainerName.length));
	        out.write(DecContainerName);
	    
	        out.write(Bytes.int2bytes(DeckeyUsage));
	        out.write(Bytes.int2bytes(UserEnvelopedKey.length));
	        out.write(UserEnvelopedKey);
	        out.write(Bytes.int2bytes(puEncData.length));
	        out.write(puEncData);
	        out.write(Bytes.int2bytes(padFlag));
	    } catch (Exception ex) {
		  throw new CryptoException("errcode:"+ex);
	 }
	 
	    //连接密码机(POS:通信,接收数据)
	 NetCommunication net = new NetCommunication();
	 byte[] param = out.toByteArray();
	 Request request = new Request(SVSCmd.SWC_EPCC_DECRYPT_DZDATA_PART, param);
	 byte[] res=null;
	 byte[] dataDec=null;
	 try {
	    	res = net.EPCCsocketCommunication(request);
	    	int resultCode  = Bytes.bytes2int(res,8); 
	    	if(resultCode != 0){	    		
		    	throw new CryptoException("errcode:"+resultCode);

	    	}
    		// The single output is read as its length at offset 12 followed by that many bytes
    		// from offset 16.
    		int data1Len = Bytes.bytes2int(res,12);
    		dataDec = new byte[data1Len];
    		System.arraycopy(res, 16, dataDec, 0, data1Len);
	    }catch(CryptoException ex) {	    	
	    	  ex.printStackTrace();
	    }
	 return dataDec;
   }
   
   
  /*
   * EPCC_Sign
   * 签名
   */
  public static EPCCResult EPCC_Sign(byte[] PucContainerName,int AlgID,byte[] puInData) throws SVSException{
	  EPCCResult epccResult=null;

	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    try {
	    	// Container name, algorithm ID and the input data.
	    	out.write(Bytes.int2bytes(PucContainerName.length));
	    	out.write(PucContainerName);
	    	out.write(Bytes.int2bytes(AlgID));
	    	out.write(Bytes.int2bytes(puInData.length));
	    	out.write(puInData);
	    } catch (Exception ex) {
	    }

	    //连接密码机(POS:通信,接收数据)
	    NetCommunication net = new NetCommunication();
	    byte[] param = out.toByteArray();
	    Request request = new Request(SVSCmd.SWC_EPCC_SIGN, param);
	    byte[] res=null;
	    try {
	    	res = net.EPCCsocketCommunication(request);
	    	logger.info("EPCC_Sign 报文"+PrintUtil.toHexString(res));

	    	int resultCode  = Bytes.bytes2int(res,8); 
	    	if(resultCode == 0){
	    		// The signature is the single length-prefixed output at offset 12.
	    		int data1Len = Bytes.bytes2int(res,12);
	    		byte[] data1 = new byte[data1Len];
	    		System.arraycopy(res, 16, data1, 0, data1Len);
	    		epccResult = new EPCCResult(resultCode,data1,null,null,null);
	    	}else{
	    		epccResult = new EPCCResult(resultCode,null,null,null,null);
	    	}         		
	    } catch (CryptoException e) {
	    	e.printStackTrace();
	    	logger.severe("执行EPCC_Sign 异常"+e.getMessage());		
	    	throw new SVSException("执行EPCC_Sign异常 "+e.getMessage());
	    }	    
	    return epccResult;
	}
  
  /*
   * EPCC_VerifySignByCert
   * 使用证书验证签名
   */
 public static EPCCResult EPCC_VerifySignByCert(byte[] UserCert,int AlgID,byte[] puInData,byte[] signData) throws SVSException{
	 EPCCResult epccResult=null;

	ByteArrayOutputStream out = new ByteArrayOutputStream();
	try {
		// Certificate, algorithm ID, data and signature, each array length-prefixed.
		out.write(Bytes.int2bytes(UserCert.length));
	    out.write(UserCert);
	    out.write(Bytes.int2bytes(AlgID));
	    out.write(Bytes.int2bytes(puInData.length));
	    out.write(puInData);
	    out.write(Bytes.int2bytes(signData.length));
	    out.write(signData);
	} catch (Exception ex) {
	}

	//连接密码机(POS:通信,接收数据)
	NetCommunication net = new NetCommunication();
	byte[] param = out.toByteArray();
	Request request = new Request(SVSCmd.SWC_EPCC_VERIFY, param);
	byte[] res=null;
	try {
		res = net.EPCCsocketCommunication(request);
		logger.info("EPCC_VerifySignByCert 报文"+PrintUtil.toHexString(res));

		// Only the result code at offset 8 matters. Both branches return a result with no data, so
		// code 0 means the signature verified.
		int resultCode  = Bytes.bytes2int(res,8); 
		if(resultCode == 0){
			//此种情况不用数据区，直接返回报头即可
	    	epccResult = new EPCCResult(resultCode,null,null,null,null);
		}else{
	    	epccResult = new EPCCResult(resultCode,null,null,null,null);
		}         		
	} catch (CryptoException e) {
		e.printStackTrace();
		logger.severe("执行EPCC_VerifySignByCert 异常"+e.getMessage());		
		throw new SVSException("执行EPCC_VerifySignByCert异常 "+e.getMessage());
	}	    
	return epccResult;
  }

}
