/*
 * Gathers the library's shared constants: logging and connection defaults, buffer and key size
 * limits, algorithm identifiers, command codes, key type numbers, error codes, six big-integer
 * values and one shared logger. All of them are static and final and are set when the class
 * initializes. The static block at the end then sets the logger's level. Several sizes come from
 * bit counts rounded up to whole bytes. Several identifier families are a family value combined
 * with mode bits.
 */
package com.quatetix.device2.bean;

import java.math.BigInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 公共数据
 */
public class GlobalData
{

    /**
     * Read from the user.home system property once, at class initialization, so later changes to
     * that property do not reach this value.
     */
    public static final String LOG_DEFAULT_DIR = System.getProperty("user.home");
    public static final String LOG_DEFAULT_NAME = "swsds.log";
    public static final int LOG_DEFAULT_LEVEL = 1;
    public static final int LOG_DEFAULT_MAXSIZE = 10;
    public static final int LOG_DEFAULT_FILECOUNT = 10;

    public static final String DEVICE_CARD = "card";
    public static final String DEVICE_HSM = "hsm";

    /**
     * The default device type is the same String as DEVICE_HSM, namely "hsm".
     */
    public static final String DEVICE_DEFAULT = DEVICE_HSM;
    public static final int MAX_HSM_COUNT = 10;
    public static final int DEFAULT_CONN_PORT = 6666;
    public static final String DEFALUT_CONN_PASSWORD = "11111111";
    public static final String DEFAULT_SKAC_PASSWORD = "11111111";
    public static final int DEFAULT_CONNECT_TIMEOUT = 30;
    public static final int DEFAULT_SERVICE_TIMEOUT = 30;
    public static final int DEFAULT_CONNECT_POOLSIZE = 10;
    public static final String DEFAULT_SDS_CFG_FILE = "swsds.ini";

    public static final int MAX_FILE_NAME_LENGTH = 32;
    public static final int MAX_NAME_LENGTH = 128;
    public static final int MAX_KEY_LENGTH = 32;
    public static final int MAX_KEY_COUNT = 1024;
    public static final int MAX_ISK_ACCESS_PWD_LEN = 32;

    public static final int MAX_BUFFER_SIZE = 8000;

    public static final int ExRSAref_MAX_BITS = 4096;
    /**
     * Bit counts round up to whole bytes with (bits + 7) / 8, so 4096 bits gives 512 bytes. The
     * prime size is half the bits rounded up: (4096 + 1) / 2 = 2048 bits, which is (2048 + 7) / 8
     * = 256 bytes.
     */
    public static final int ExRSAref_MAX_LEN = (ExRSAref_MAX_BITS + 7) / 8;
    public static final int ExRSAref_MAX_PBITS = (ExRSAref_MAX_BITS + 1) / 2;
    public static final int ExRSAref_MAX_PLEN = (ExRSAref_MAX_PBITS + 7) / 8;

    public static final int ECCref_MAX_CIPHER_LEN = 136;

    public static final int LiteRSAref_MAX_BITS = 2048;
    /**
     * Same derivation at 2048 bits: a 256-byte modulus and 1024-bit primes of 128 bytes each. The
     * RSAref limits below come out to the same values.
     */
    public static final int LiteRSAref_MAX_LEN = (LiteRSAref_MAX_BITS + 7) / 8;
    public static final int LiteRSAref_MAX_PBITS = (LiteRSAref_MAX_BITS + 1) / 2;
    public static final int LiteRSAref_MAX_PLEN = (LiteRSAref_MAX_PBITS + 7) / 8;

    public static final int RSAref_MAX_BITS = 2048;
    public static final int RSAref_MAX_LEN = (RSAref_MAX_BITS + 7) / 8;
    public static final int RSAref_MAX_PBITS = (RSAref_MAX_BITS + 1) / 2;
    public static final int RSAref_MAX_PLEN = (RSAref_MAX_PBITS + 7) / 8;

    public static final int ECCref_MAX_BITS = 256;
    /**
     * 256 bits gives (256 + 7) / 8 = 32 bytes.
     */
    public static final int ECCref_MAX_LEN = (ECCref_MAX_BITS + 7) / 8;

    /**
     * SGD_SM2_SIGN has the same value as SGD_SM2, and SGD_SM2_ENC the same as SGD_SM2_2, so either
     * name selects the same identifier.
     */
    public static final int SGD_RSA = 0x00010000;
    public static final int SGD_RSA_SIGN = 0x00010100;
    public static final int SGD_RSA_ENC = 0x00010200;
    public static final int SGD_SM2 = 0x00020100;
    public static final int SGD_SM2_1 = 0x00020200;
    public static final int SGD_SM2_2 = 0x00020400;
    public static final int SGD_SM2_3 = 0x00020800;
    public static final int SGD_DSA = 0x00040000;
    public static final int SGD_ECDSA = 0x00080000;
    public static final int SGD_SM2_SIGN = 0x00020100;
    public static final int SGD_SM2_ENC = 0x00020400;

    /**
     * Each command code keeps a group in its upper 16 bits and a sequence number in its lower 16.
     * Every group here is a distinct single bit, from 0x0002 up to 0x0040, and SWC_LOG_OUT uses
     * 0x0001.
     */
    public static final int SWC_GET_DEVICE_INFO = 0x00020001;// 131073
    public static final int SWC_GEN_RANDOM = 0x00020002;// 131074
    public static final int SWC_GET_PRI_KEY_ACCESS = 0x00020003;// 131075
    public static final int SWC_REL_PRI_KEY_ACCESS = 0x00020004;// 131076
    public static final int SWC_GET_KEY_STATUS = 0x00020005;// 131077

    public static final int SWC_EXP_PUB_KEY = 0x00040001;// 262145
    public static final int SWC_GEN_KEY_PAIR = 0x00040002;// 262146
    public static final int SWC_GEN_KEY_WITH_PUK = 0x00040003;// 262147
    public static final int SWC_IMP_KEY_WITH_PRK = 0x00040004;// 262148
    public static final int SWC_EXG_DIGIT_ENVELOP = 0x00040005;// 262149
    public static final int SWC_GEN_AGMT_DATA = 0x00040006;// 262150
    public static final int SWC_GEN_AGMT_KEY = 0x00040007;// 262151
    public static final int SWC_GEN_AGMT_D_AND_K = 0x00040008;// 262152
    public static final int SWC_IMPORT_KEY = 0x00040009;// 262153
    public static final int SWC_DESTROY_KEY = 0x0004000A;// 262154
    public static final int SWC_GEN_KEY_WITH_KEK = 0x0004000B;// 262155
    public static final int SWC_IMP_KEY_WITH_KEK = 0x0004000C;// 262156
    public static final int SWC_GET_KEY_HANDLE = 0x0004000D;// 262157
    public static final int SWC_GEN_INT_KEY_PAIR = 0x0004000E;// 262158
    public static final int SWC_IMP_KEY_PAIR = 0x0004000F;// 262159
    public static final int SWC_SET_SK_PWD = 0x00040010;// 262160
    public static final int SWC_GEN_KEK = 0x00040011;// 262161
    public static final int SWC_IMP_KEK = 0x00040012;// 262162

    /**
     * Counting down from ECDSA = 7 gives DSA 6, RSA_EX 5, RSA 4, ECC 3, SESSION_KEY 2, KEK 1 and
     * EXTERNAL_KEY 0. SYMM_KEY is 8, and RSA_DER is a separate literal, 20. Changing
     * KEY_TYPE_ECDSA shifts every one of these except RSA_DER.
     */
    public static final int KEY_TYPE_ECDSA = 7;
    public static final int KEY_TYPE_DSA = KEY_TYPE_ECDSA - 1;
    public static final int KEY_TYPE_RSA_EX = KEY_TYPE_DSA - 1;
    public static final int KEY_TYPE_RSA = KEY_TYPE_RSA_EX - 1;
    public static final int KEY_TYPE_RSA_DER = 20;
    public static final int KEY_TYPE_ECC = KEY_TYPE_RSA - 1;
    public static final int KEY_TYPE_SYMM_KEY = KEY_TYPE_ECDSA + 1;
    public static final int KEY_TYPE_SESSION_KEY = KEY_TYPE_ECC - 1;
    public static final int KEY_TYPE_KEK = KEY_TYPE_SESSION_KEY - 1;
    public static final int KEY_TYPE_EXTERNAL_KEY = KEY_TYPE_KEK - 1;

    public static final int SWC_LOG_OUT = 0x00010000;
    public static final int SWC_RSA_PUB_KEY_OPT = 0x00080001;
    public static final int SWC_RSA_PRI_KEY_OPT = 0x00080002;
    public static final int SWC_ECC_SIGN = 0x00080003;
    public static final int SWC_ECC_VERIFY = 0x00080004;
    public static final int SWC_ECC_ENCRYPT = 0x00080005;
    public static final int SWC_ECC_DECRYPT = 0x00080006;
    public static final int SWC_SYMM_ENCRYPT = 0x00100001;
    public static final int SWC_SYMM_DECRYPT = 0x00100002;
    public static final int SWC_SYMM_MAC = 0x00100003;
    public static final int SWC_HASH_INIT = 0x00200001;
    public static final int SWC_HASH_UPDATE = 0x00200002;
    public static final int SWC_HASH_FINAL = 0x00200003;
    public static final int SWC_HASH_SIGNAL = 0x00200004;
    public static final int SWC_CREATE_FILE = 0x00400001;
    public static final int SWC_READ_FILE = 0x00400002;
    public static final int SWC_WRITE_FILE = 0x00400003;
    public static final int SWC_DELETE_FILE = 0x00400004;

    /* 杂凑算法标识*/
    public static final int SGD_SM3 = 0x00000001;// 1
    /**
     * Each hash identifier is a distinct single bit, so no two of them overlap.
     */
    public static final int SGD_SHA1 = 0x00000002;// 2
    public static final int SGD_SHA256 = 0x00000004;// 4
    public static final int SGD_SHA512 = 0x00000008;// 8
    public static final int SGD_SHA384 = 0x00000010;// 16
    public static final int SGD_SHA224 = 0x00000020;// 32
    public static final int SGD_MD5 = 0x00000080;// 128

    /**
     * SWR_BASE = 0x01000000 + 0x00010000 = 0x01010000, so SWR_INVALID_USER is 0x01010001 and the
     * codes after it count up from there.
     */
    public static final int SDR_BASE = 0x01000000;
    public static final int SWR_BASE = (SDR_BASE + 0x00010000);
    public static final int SWR_INVALID_USER = SWR_BASE + 0x00000001;
    public static final int SWR_INVALID_AUTHENCODE = SWR_BASE + 0x00000002;
    public static final int SWR_PROTOCOL_VER_ERR = SWR_BASE + 0x00000003;
    public static final int SWR_INVALID_COMMAND = SWR_BASE + 0x00000004;
    public static final int SWR_INVALID_PACKAGE = SWR_BASE + 0x00000005;
    public static final int SWR_INVALID_PARAMETERS = SWR_BASE + 0x00000005;
    public static final int SWR_FILE_ALREADY_EXIST = SWR_BASE + 0x00000006;

    /**
     * These carry the same values, 0x02 and 0x01, as RSA_USAGE_ENC and RSA_USAGE_SIGN further
     * down.
     */
    public static final int KEY_TYPE_ENC = 0x02;
    public static final int KEY_TYPE_SIGN = 0x01;
    public static final int DEF_RSA_BITS = 1024;

    /**
     * Each symmetric identifier puts the family in the upper bits and the mode in the low byte:
     * ECB 0x01, CBC 0x02, CFB 0x04, OFB 0x08, MAC 0x10. For example, SGD_SM1_CBC = 0x100 | 0x02.
     */
    public static final int SGD_SM1 = 0x00000100;// 256
    public static final int SGD_SM1_ECB = 0x00000101;// 257
    public static final int SGD_SM1_CBC = 0x00000102;// 258
    public static final int SGD_SM1_CFB = 0x00000104;// 260
    public static final int SGD_SM1_OFB = 0x00000108;// 264
    public static final int SGD_SM1_MAC = 0x00000110;// 272

    public static final int SGD_SSF33 = 0x00000200;// 512
    public static final int SGD_SSF33_ECB = 0x00000201;// 513
    public static final int SGD_SSF33_CBC = 0x00000202;// 514
    public static final int SGD_SSF33_CFB = 0x00000204;// 516
    public static final int SGD_SSF33_OFB = 0x00000208;// 520
    public static final int SGD_SSF33_MAC = 0x00000210;// 528

    public static final int SGD_SMS4 = 0x00000400;// 1024
    public static final int SGD_SMS4_ECB = 0x00000401;// 1025
    public static final int SGD_SMS4_CBC = 0x00000402;// 1026
    public static final int SGD_SMS4_CFB = 0x00000404;// 1028
    public static final int SGD_SMS4_OFB = 0x00000408;// 1032
    public static final int SGD_SMS4_MAC = 0x00000410;// 1040

    /**
     * The SM4 names repeat the SMS4 values exactly, so both spellings give the same identifiers.
     */
    public static final int SGD_SM4 = 0x00000400;// 1024
    public static final int SGD_SM4_ECB = 0x00000401;// 1025
    public static final int SGD_SM4_CBC = 0x00000402;// 1026
    public static final int SGD_SM4_CFB = 0x00000404;// 1028
    public static final int SGD_SM4_OFB = 0x00000408;// 1032
    public static final int SGD_SM4_MAC = 0x00000410;// 1040

    /**
     * The ZUC values use the 0x800 family with low bits 0x01 and 0x02 instead of the five mode
     * bits.
     */
    public static final int SGD_ZUC_EEA3 = 0x00000801;// 2049
    public static final int SGD_ZUC_EIA3 = 0x00000802;// 2050

    /**
     * The 3DES, DES and AES family values all include the 0x00100000 bit, unlike SM1, SSF33 and
     * SM4. Their mode bits follow the same pattern, for example SGD_AES_MAC = 0x00102000 | 0x10.
     */
    public static final int SGD_3DES = 0x00100800;// 1050624
    public static final int SGD_3DES_ECB = 0x00100801;// 1050625
    public static final int SGD_3DES_CBC = 0x00100802;// 1050626
    public static final int SGD_3DES_CFB = 0x00100804;// 1050628
    public static final int SGD_3DES_OFB = 0x00100808;// 1050632
    public static final int SGD_3DES_MAC = 0x00100810;// 1050640

    public static final int SGD_DES = 0x00101000;// 1052672
    public static final int SGD_DES_ECB = 0x00101001;// 1052673
    public static final int SGD_DES_CBC = 0x00101002;// 1052674
    public static final int SGD_DES_CFB = 0x00101004;// 1052676
    public static final int SGD_DES_OFB = 0x00101008;// 1052680
    public static final int SGD_DES_MAC = 0x00101010;// 1052688

    public static final int SGD_AES = 0x00102000;// 1056768
    public static final int SGD_AES_ECB = 0x00102001;// 1056769
    public static final int SGD_AES_CBC = 0x00102002;// 1056770
    public static final int SGD_AES_CFB = 0x00102004;// 1056772
    public static final int SGD_AES_OFB = 0x00102008;// 1056776
    public static final int SGD_AES_MAC = 0x00102010;// 1056784

    /**
     * One logger named "SWSDS" is shared by every user of this class; the static block below sets
     * its level.
     */
    public static final Logger log = Logger.getLogger("SWSDS");

    /**
     * Fixed at false, so any branch that tests it is never taken.
     */
    public static final boolean isDebug = false;

    /**
     * These equal KEY_TYPE_ENC and KEY_TYPE_SIGN, so the two pairs of names can be used
     * interchangeably.
     */
    public static final int RSA_USAGE_ENC = 0x02;
    public static final int RSA_USAGE_SIGN = 0x01;

    /**
     * Parsed from base-16 text at class initialization. The strings for p and a differ only in the
     * last digit (F versus C), so a = p - 3.
     */
    public static final BigInteger p = new BigInteger(
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);

    public static final BigInteger a = new BigInteger(
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);

    public static final BigInteger b = new BigInteger(
            "28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);

    /**
     * Like p, each of these parses a 64-hex-digit string, so each fits in 256 bits, which matches
     * ECCref_MAX_BITS.
     */
    public static final BigInteger n = new BigInteger(
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);

    public static final BigInteger Gx = new BigInteger(
            "32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16);

    public static final BigInteger Gy = new BigInteger(
            "BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16);

    /**
     * 64 bytes holds the 512-bit output of SHA-512, the longest digest in the hash list above.
     */
    public static final int MAX_HASH_VALUE_LEN = 64;
    /**
     * getBytes uses the platform default charset. These ASCII digits encode as one byte each in
     * ASCII-compatible charsets, which gives 16 bytes.
     */
    public static final byte[] DEFAULT_SM3_USER_ID = "1234567812345678".getBytes();

    public static final int SGD_KEYUSAGE_SIGN = 0x0001;
    public static final int SGD_KEYUSAGE_KEYEXCHANGE = 0x0002;
    /**
     * These four types, 0x11 to 0x14, are separate from the KEY_TYPE_SIGN and KEY_TYPE_ENC values
     * 0x01 and 0x02.
     */
    public static final int KEY_TYPE_RSA_SIGN = 0x11;
    public static final int KEY_TYPE_RSA_ENC = 0x12;
    public static final int KEY_TYPE_SM2_SIGN = 0x13;
    public static final int KEY_TYPE_SM2_ENC = 0x14;
    /**
     * SGD_SHA256_RSA is SGD_RSA (0x00010000) combined with SGD_SHA256 (0x04). SGD_SM3_SM2 is
     * SGD_SM2_1 (0x00020200) combined with SGD_SM3 (0x01).
     */
    public static final int SGD_SHA256_RSA = 0x00010004;
    public static final int SGD_SM3_SM2 = 0x00020201;


    /**
     * Runs once at class initialization, after the static fields above it, because static
     * initializers run in textual order, so log is already set. At SEVERE the logger drops warning
     * and info records.
     */
    static
    {
        log.setLevel(Level.SEVERE);
    }
}
