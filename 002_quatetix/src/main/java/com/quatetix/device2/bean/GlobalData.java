/*
 * Holds the shared constants for talking to a cryptographic device: logging and connection
 * defaults, size limits, and numeric codes for algorithms, commands, key types and error returns,
 * plus one shared logger and fixed big-integer parameters. Every field is static and final, so
 * nothing here changes after class initialisation, and the static block runs once to set the
 * logger level. Many algorithm codes are built by ORing a family base with small flag bits, so one
 * code carries both the family and the mode. HSMSocket uses MAX_BUFFER_SIZE to size its read
 * chunks and takes the logger for its messages.
 */
package com.quatetix.device2.bean;

import java.math.BigInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GlobalData {

    /**
     * Read once from the user.home system property when the class loads; if that property is unset
     * the value is null.
     */
    public final static String LOG_DEFAULT_DIR = System.getProperty("user.home");

    public final static String LOG_DEFAULT_NAME = "swsds.log";

    public final static int LOG_DEFAULT_LEVEL = 1;

    public final static int LOG_DEFAULT_MAXSIZE = 10;

    public final static int LOG_DEFAULT_FILECOUNT = 10;

    public final static String DEVICE_CARD = "card";

    public final static String DEVICE_HSM = "hsm";

    public final static String DEVICE_DEFAULT = "hsm";// 缺省设备

    public final static int MAX_HSM_COUNT = 10;//最大可以管理的设备个数

    public final static int DEFAULT_CONN_PORT = 6666; //默认连接端口

    public final static String DEFALUT_CONN_PASSWORD = "11111111";

    public final static String DEFAULT_SKAC_PASSWORD = "11111111";

    /**
     * HSMSocket multiplies its connect and service timeouts by 1000 before handing them to the
     * socket, so values such as these 30 are taken as seconds there.
     */
    public final static int DEFAULT_CONNECT_TIMEOUT = 30;

    public final static int DEFAULT_SERVICE_TIMEOUT = 30;

    public final static int DEFAULT_CONNECT_POOLSIZE = 10;
    
    public final static String DEFAULT_SDS_CFG_FILE = "swsds.ini";

    public final static int MAX_FILE_NAME_LENGTH = 32;

    public final static int MAX_NAME_LENGTH = 128;

    public final static int MAX_KEY_LENGTH = 32;

    public final static int MAX_KEY_COUNT = 1024;

    public final static int MAX_ISK_ACCESS_PWD_LEN = 32;

    /**
     * Caps the chunk buffer HSMSocket allocates while reading a response body, so larger bodies
     * take several reads; for example, 20000 remaining bytes need at least three reads of up to
     * 8000.
     */
    public final static int MAX_BUFFER_SIZE = 8000;

    public final static int ExRSAref_MAX_BITS = 4096;

    /**
     * (bits + 7) / 8 rounds a bit count up to whole bytes: (4096 + 7) / 8 = 512.
     */
    public final static int ExRSAref_MAX_LEN = ((ExRSAref_MAX_BITS + 7) / 8);

    public final static int ExRSAref_MAX_PBITS = (ExRSAref_MAX_BITS / 2);

    /**
     * This one divides the full bit count by 16 with rounding, (4096 + 15) / 16 = 256 bytes, which
     * is half of the 512-byte modulus length.
     */
    public final static int ExRSAref_MAX_PLEN = ((ExRSAref_MAX_BITS + 15) / 16);

    public final static int ECCref_MAX_CIPHER_LEN = 136;

    public static final int LiteRSAref_MAX_BITS = 2048;

    public static final int LiteRSAref_MAX_LEN = ((LiteRSAref_MAX_BITS + 7) / 8);

    public static final int LiteRSAref_MAX_PBITS = (LiteRSAref_MAX_BITS / 2);

    /**
     * Prime length comes from the half-size bit count: 2048 / 2 = 1024 bits, then (1024 + 7) / 8 =
     * 128 bytes.
     */
    public static final int LiteRSAref_MAX_PLEN = ((LiteRSAref_MAX_PBITS + 7) / 8);

    public static final int RSAref_MAX_BITS = 2048;

    /**
     * Same arithmetic as the Lite values: (2048 + 7) / 8 = 256 bytes, with 128-byte primes.
     */
    public static final int RSAref_MAX_LEN = ((RSAref_MAX_BITS + 7) / 8);

    public static final int RSAref_MAX_PBITS = (RSAref_MAX_BITS / 2);

    public static final int RSAref_MAX_PLEN = ((RSAref_MAX_PBITS + 7) / 8);

    public static final int ECCref_MAX_BITS = 256;
    
    /**
     * (256 + 7) / 8 = 32 bytes.
     */
    public static final int ECCref_MAX_LEN = ((ECCref_MAX_BITS+7) / 8);

    // 支持算法定义
    public final static int SGD_RSA                 = 0x00010000;
    /**
     * The variants OR a flag into the RSA base: 0x00010000 | 0x100 = 0x00010100 for signing, and
     * 0x200 gives 0x00010200 for encryption.
     */
    public final static int SGD_RSA_SIGN            = (SGD_RSA | 0x100);
    public final static int SGD_RSA_ENC             = (SGD_RSA | 0x200);
    
    public final static int SGD_SM2                 = 0x00020100;
    public final static int SGD_SM2_1               = (SGD_SM2 | 0x100);
    public final static int SGD_SM2_2               = 0x00020400;
    public final static int SGD_SM2_3               = 0x00020800;

    public final static int SGD_DSA                 = 0x00040000;

    public final static int SGD_ECDSA               = 0x00080000;
    
    /**
     * These are aliases: SGD_SM2_SIGN has the same value as SGD_SM2 and SGD_SM2_ENC the same as
     * SGD_SM2_2, so either name yields the same code.
     */
    public final static int SGD_SM2_SIGN             = SGD_SM2;
    public final static int SGD_SM2_ENC              = SGD_SM2_2;

    /**
     * Command codes in one family share their upper 16 bits and count up in the lower half; for
     * example, this group runs from 0x00020001 to 0x00020005.
     */
    public final static int SWC_GET_DEVICE_INFO     = 0x00020001;
    public final static int SWC_GEN_RANDOM          = 0x00020002;
    public final static int SWC_GET_PRI_KEY_ACCESS  = 0x00020003;
    public final static int SWC_REL_PRI_KEY_ACCESS  = 0x00020004;
    public final static int SWC_GET_KEY_STATUS      = 0x00020005;
    
    /**
     * This family counts from 0x00040001 through 0x00040012 with no gaps.
     */
    public final static int SWC_EXP_PUB_KEY         = 0x00040001;
    public final static int SWC_GEN_KEY_PAIR        = 0x00040002;
    public final static int SWC_GEN_KEY_WITH_PUK    = 0x00040003; // 生成会话密钥并且生成会话密钥密文
    public final static int SWC_IMP_KEY_WITH_PRK    = 0x00040004;
    public final static int SWC_EXG_DIGIT_ENVELOP   = 0x00040005;
    public final static int SWC_GEN_AGMT_DATA       = 0x00040006; // 密钥协商第一步
    public final static int SWC_GEN_AGMT_KEY        = 0x00040007;
    public final static int SWC_GEN_AGMT_D_AND_K    = 0x00040008;
    public final static int SWC_IMPORT_KEY          = 0x00040009;
    public final static int SWC_DESTROY_KEY         = 0x0004000a;
    public final static int SWC_GEN_KEY_WITH_KEK    = 0x0004000b;
    public final static int SWC_IMP_KEY_WITH_KEK    = 0x0004000c;
    public final static int SWC_GET_KEY_HANDLE      = 0x0004000d;
    public final static int SWC_GEN_INT_KEY_PAIR    = 0x0004000e;
    public final static int SWC_IMP_KEY_PAIR        = 0x0004000f;
    public final static int SWC_SET_SK_PWD          = 0x00040010;
    public final static int SWC_GEN_KEK             = 0x00040011;
    public final static int SWC_IMP_KEK             = 0x00040012;

    public final static int KEY_TYPE_ECDSA          = 0x07;            //  =7  ECDSA 签名
    public final static int KEY_TYPE_DSA            = 0x06;            //  =6  DSA 签名
    public final static int KEY_TYPE_RSA_EX         = 0x05;            //  =5  RSA 加解密,包括密钥交换   
    public final static int KEY_TYPE_RSA            = 0x04;            //  =4  RSA 签名,验证    

    public final static int KEY_TYPE_RSA_DER        = 0x0014;
    public final static int KEY_TYPE_ECC            = 0x03;
    public final static int KEY_TYPE_SYMM_KEY       = 0x08; // 外部密钥(明文)    
    public final static int KEY_TYPE_SESSION_KEY    = 0x02; // 会话密钥(内部)    
    public final static int KEY_TYPE_KEK            = 0x01; // 密钥加密密钥(内部)    
    public final static int KEY_TYPE_EXTERNAL_KEY   = 0x00; // 外部密钥(明文)

    public final static int SWC_LOG_OUT             = 0x00010000;
    public final static int SWC_RSA_PUB_KEY_OPT     = 0x00080001;
    public final static int SWC_RSA_PRI_KEY_OPT     = 0x00080002;

    public final static int SWC_ECC_SIGN            = 0x00080003;
    public final static int SWC_ECC_VERIFY          = 0x00080004;
    public final static int SWC_ECC_ENCRYPT         = 0x00080005;
    public final static int SWC_ECC_DECRYPT         = 0x00080006;

    public final static int SWC_SYMM_ENCRYPT        = 0x00100001;
    public final static int SWC_SYMM_DECRYPT        = 0x00100002;
    public final static int SWC_SYMM_MAC            = 0x00100003;

    public final static int SWC_HASH_INIT           = 0x00200001;
    public final static int SWC_HASH_UPDATE         = 0x00200002;
    public final static int SWC_HASH_FINAL          = 0x00200003;
    public final static int SWC_HASH_SIGNAL         = 0x00200004;

    public final static int SWC_CREATE_FILE         = 0x00400001;
    public final static int SWC_READ_FILE           = 0x00400002;
    public final static int SWC_WRITE_FILE          = 0x00400003;
    public final static int SWC_DELETE_FILE         = 0x00400004;


    
    
	/**
	 * Each hash code is a distinct single bit (1, 2, 4, 8, 0x10, 0x20, 0x80), so no two of them
	 * overlap when tested with a mask.
	 */
	public final static int SGD_SM3          = 0x00000001; 
	public final static int SGD_SHA1         = 0x00000002; 
	public final static int SGD_SHA256       = 0x00000004; 
	public final static int SGD_SHA512       = 0x00000008; 
	public final static int SGD_SHA384       = 0x00000010; 
	public final static int SGD_SHA224       = 0x00000020; 
	public final static int SGD_MD5          = 0x00000080; 

    public final static int SDR_BASE                        = 0x01000000;
    /* 设备接口返回值 */
    public final static int SWR_BASE                        = (SDR_BASE + 0x00010000);
    public final static int SWR_INVALID_USER                = (SWR_BASE + 0x00000001);
    public final static int SWR_INVALID_AUTHENCODE          = (SWR_BASE + 0x00000002);
    public final static int SWR_PROTOCOL_VER_ERR            = (SWR_BASE + 0x00000003);
    public final static int SWR_INVALID_COMMAND             = (SWR_BASE + 0x00000004);
    public final static int SWR_INVALID_PACKAGE             = (SWR_BASE + 0x00000005);
    public final static int SWR_INVALID_PARAMETERS          = (SWR_BASE + 0x00000005);
    public final static int SWR_FILE_ALREADY_EXIST          = (SWR_BASE + 0x00000006);

    public final static int KEY_TYPE_ENC = 0x02;
    public final static int KEY_TYPE_SIGN = 0x01;
    public final static int DEF_RSA_BITS = 0x400;

    /**
     * Modes are low flag bits ORed into the algorithm base (ECB 1, CBC 2, CFB 4, OFB 8, MAC 0x10),
     * so SGD_SM1_CBC = 0x100 | 0x2 = 0x102.
     */
    public final static int SGD_SM1 = 0x00000100;
    public final static int SGD_SM1_ECB = SGD_SM1 | 0x00000001;
    public final static int SGD_SM1_CBC = SGD_SM1 | 0x00000002;
    public final static int SGD_SM1_CFB = SGD_SM1 | 0x00000004;
    public final static int SGD_SM1_OFB = SGD_SM1 | 0x00000008;
    public final static int SGD_SM1_MAC = SGD_SM1 | 0x00000010;

    public final static int SGD_SSF33 = 0x00000200;
    public final static int SGD_SSF33_ECB = SGD_SSF33 | 0x00000001;
    public final static int SGD_SSF33_CBC = SGD_SSF33 | 0x00000002;
    public final static int SGD_SSF33_CFB = SGD_SSF33 | 0x00000004;
    public final static int SGD_SSF33_OFB = SGD_SSF33 | 0x00000008;
    public final static int SGD_SSF33_MAC = SGD_SSF33 | 0x00000010;

    public final static int SGD_SMS4 = 0x00000400;
    public final static int SGD_SMS4_ECB = SGD_SMS4 | 0x00000001;
    public final static int SGD_SMS4_CBC = SGD_SMS4 | 0x00000002;
    public final static int SGD_SMS4_CFB = SGD_SMS4 | 0x00000004;
    public final static int SGD_SMS4_OFB = SGD_SMS4 | 0x00000008;
    public final static int SGD_SMS4_MAC = SGD_SMS4 | 0x00000010;

    /**
     * The SGD_SM4 constants carry exactly the same values as the SGD_SMS4 ones, so either set of
     * names selects the same codes.
     */
    public final static int SGD_SM4 = 0x00000400;
    public final static int SGD_SM4_ECB = SGD_SM4 | 0x00000001;
    public final static int SGD_SM4_CBC = SGD_SM4 | 0x00000002;
    public final static int SGD_SM4_CFB = SGD_SM4 | 0x00000004;
    public final static int SGD_SM4_OFB = SGD_SM4 | 0x00000008;
    public final static int SGD_SM4_MAC = SGD_SM4 | 0x00000010;

    public final static int SGD_ZUC_EEA3 = 0x00000801;
    public final static int SGD_ZUC_EIA3 = 0x00000802;
    
    /**
     * Same mode scheme on a wider base: SGD_3DES_CBC = 0x00100800 | 0x2 = 0x00100802.
     */
    public final static int SGD_3DES = 0x00100800;
    public final static int SGD_3DES_ECB = SGD_3DES | 0x00000001;
    public final static int SGD_3DES_CBC = SGD_3DES | 0x00000002;
    public final static int SGD_3DES_CFB = SGD_3DES | 0x00000004;
    public final static int SGD_3DES_OFB = SGD_3DES | 0x00000008;
    public final static int SGD_3DES_MAC = SGD_3DES | 0x00000010;

    public final static int SGD_DES = 0x00101000;
    public final static int SGD_DES_ECB = SGD_DES | 0x00000001;
    public final static int SGD_DES_CBC = SGD_DES | 0x00000002;
    public final static int SGD_DES_CFB = SGD_DES | 0x00000004;
    public final static int SGD_DES_OFB = SGD_DES | 0x00000008;
    public final static int SGD_DES_MAC = SGD_DES | 0x00000010;

    public final static int SGD_AES = 0x00102000;
    public final static int SGD_AES_ECB = SGD_AES | 0x00000001;
    public final static int SGD_AES_CBC = SGD_AES | 0x00000002;
    public final static int SGD_AES_CFB = SGD_AES | 0x00000004;
    public final static int SGD_AES_OFB = SGD_AES | 0x00000008;
    public final static int SGD_AES_MAC = SGD_AES | 0x00000010;

    /**
     * A single logger named "SWSDS" that other classes reuse; HSMSocket stores this same instance
     * in its logger field.
     */
    public static final Logger log = Logger.getLogger("SWSDS"); //$NON-NLS-1$

    public static final boolean isDebug = false;

    static {
    	// At Level.SEVERE, the warning, info and fine messages that HSMSocket logs are discarded
    	// unless some caller lowers the level later.
    	log.setLevel(Level.SEVERE);
    }

    public static final int RSA_USAGE_ENC = 0x01;// 1.加解密
    public static final int RSA_USAGE_SIGN = 0x02;// 2.签名验证

    /**
     * Parsed once at class load from 64-digit hexadecimal strings with radix 16; because
     * BigInteger is immutable, these shared values cannot be altered by their users.
     */
    public static final BigInteger p = new BigInteger((
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF"), //$NON-NLS-1$
            16);
    public static final BigInteger a = new BigInteger((
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC"), //$NON-NLS-1$
            16);
    public static final BigInteger b = new BigInteger((
            "28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93"), //$NON-NLS-1$
            16);

    public static final BigInteger n = new BigInteger((
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123"), //$NON-NLS-1$
            16);
    public static final BigInteger Gx = new BigInteger((
            "32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7"), //$NON-NLS-1$
            16);
    public static final BigInteger Gy = new BigInteger((
            "BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0"), //$NON-NLS-1$
            16);
    public static final int MAX_HASH_VALUE_LEN  = 64;

    /**
     * getBytes uses the platform default charset, which for these ASCII digits gives 16 bytes;
     * every user shares this same array instance.
     */
    public static final byte[] DEFAULT_SM3_USER_ID =     "1234567812345678".getBytes();

    public static final int SGD_KEYUSAGE_SIGN           = 0x00000001;
    public static final int SGD_KEYUSAGE_KEYEXCHANGE    = 0x00000002;

    public final static int KEY_TYPE_RSA_SIGN         = 17;
    public final static int KEY_TYPE_RSA_ENC          = 18;

    public final static int KEY_TYPE_SM2_SIGN         = 19;
    public final static int KEY_TYPE_SM2_ENC          = 20;

    /**
     * Numerically this is SGD_RSA (0x00010000) ORed with the SGD_SHA256 bit 0x4.
     */
    public static final int SGD_SHA256_RSA              = 0x00010004;

    /**
     * Numerically this is SGD_SM2 (0x00020100) ORed with the SGD_SM3 bit 0x1.
     */
    public final static int    SGD_SM3_SM2                 = 0x00020101;   
}
