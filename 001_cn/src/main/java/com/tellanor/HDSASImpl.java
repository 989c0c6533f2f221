package com.tellanor;

import com.quatetix.device2.bean.config.Profile;
import com.quatetix.device2.crypto.CryptoException;
import com.quatetix.svs.SVSException;
import com.quatetix.svs.cmd.SVSCmd;
import com.quatetix.util.encoders.Pem;

public class HDSASImpl extends HDSAS {
	
	@Override
	public byte[] HDSAS_GetSignature(byte[] i_keyLabel, byte[] i_keyPasswd, int i_algoType, byte[] i_inData)
			throws HDSASException {
		byte[] result = null;
		if (i_keyLabel == null) {
			throw new HDSASException("i_keyLabel为空");
		}

		if (i_inData == null) {
			throw new HDSASException("i_inData为空");
		}
		if(i_keyPasswd == null){
		    try {
                Profile.getPasswdBylabelAndType(i_keyLabel, "sign");
            } catch (SVSException e) {
                throw new HDSASException("从配置文件中读取私钥口令错误");
            }
		}
		
		int keytype;
		int hashtype;
		// 目前仅支持SM3WithSM2，RSA类算法均不支持
		switch (i_algoType) {
		case HDSAS.CALG_SM3SM2:
			keytype = 131328;
			hashtype = 131584;
			break;
		case HDSAS.CALG_MD5RSA:
		case HDSAS.CALG_SHA1RSA:
		case HDSAS.CALG_SHA256RSA:
		case HDSAS.CALG_SHA512RSA:
		default:
			throw new HDSASException("不支持的签名算法");
		}

		try {
			if (keytype == 131328) {
				result = SVSCmd.saf_EccSign(i_keyLabel, hashtype, i_inData);
			} else {
				result = SVSCmd.saf_RsaSign(i_keyLabel, hashtype, i_inData);
			}
		} catch (CryptoException e) {
			throw new HDSASException("RAW数字签名失败: " + e.getMessage(), e);
		}

		return result;

	}

	@Override
	public boolean HDSAS_VerifySignature(int i_algoType, byte[] i_checkCert, byte[] i_clearText, byte[] i_signature)
			throws HDSASException {
		boolean result = false;
		if (i_checkCert == null) {
			throw new HDSASException("i_checkCert为空");
		}

		if (i_clearText == null) {
			throw new HDSASException("i_clearText为空");
		}

		if (i_signature == null) {
			throw new HDSASException("i_signature为空");
		}
		int keytype;
		int hashtype;
		// 目前仅支持SM3WithSM2，RSA类算法均不支持
		switch (i_algoType) {
		case HDSAS.CALG_SM3SM2:
			keytype = 131328;
			hashtype = 131584;
			break;
		case HDSAS.CALG_MD5RSA:
		case HDSAS.CALG_SHA1RSA:
		case HDSAS.CALG_SHA256RSA:
		case HDSAS.CALG_SHA512RSA:
		default:
			throw new HDSASException("不支持的签名算法");

		}

		try {
			if (keytype == 131328) {
				result = SVSCmd.saf_EccVerifySignByCert(hashtype, i_checkCert, i_clearText, i_signature);
			} else {
				result = SVSCmd.saf_VerifySignByCert(hashtype, i_checkCert, i_clearText, i_signature);
			}
		} catch (CryptoException e) {
			throw new HDSASException("验证RAW数字签名: " + e.getMessage(), e);
		}

		return result;

	}

	@Override
	public byte[] HDSAS_DetachedSignData(byte[] i_keyLabel, byte[] i_keyPasswd, int i_algoType, byte[] i_inData)
			throws HDSASException {
        byte[] result = null;
        if (i_keyLabel == null) {
            throw new HDSASException("i_keyLabel为空");
        }

        if (i_inData == null) {
            throw new HDSASException("i_inData为空");
        }
        if(i_keyPasswd == null){
            try {
                Profile.getPasswdBylabelAndType(i_keyLabel, "sign");
            } catch (SVSException e) {
                throw new HDSASException("从配置文件中读取私钥口令错误");
            }
        }
        
        int keytype;
        int hashtype;
        // 目前仅支持SM3WithSM2，RSA类算法均不支持
        switch (i_algoType) {
        case HDSAS.CALG_SM3SM2:
            keytype = 131328;
            hashtype = 131584;
            break;
        case HDSAS.CALG_MD5RSA:
        case HDSAS.CALG_SHA1RSA:
        case HDSAS.CALG_SHA256RSA:
        case HDSAS.CALG_SHA512RSA:
        default:
            throw new HDSASException("不支持的签名算法");
        }

        try {
            if (keytype == 131328) {
                result = SVSCmd.saf_EccSign(i_keyLabel, hashtype, i_inData);
            } else {
                result = SVSCmd.saf_RsaSign(i_keyLabel, hashtype, i_inData);
            }
        } catch (CryptoException e) {
            throw new HDSASException("RAW数字签名失败: " + e.getMessage(), e);
        }

        return result;
	}

	@Override
	public boolean HDSAS_DetachedVerifyData(byte[] i_clearText, byte[] i_signature) throws HDSASException {
		boolean result = false;
        if (i_clearText == null) {
            throw new HDSASException("i_clearText为空");
        }

        if (i_signature == null) {
            throw new HDSASException("i_signature为空");
        }
        
		return result;
	}

	@Override
	public byte[] HDSAS_EncryptEnvelop(byte[] i_inCert, int i_algoType, byte[] i_inData) throws HDSASException {
		
		return null;
	}

	@Override
	public byte[] HDSAS_DecryptEnvelop(byte[] i_keyLabel, byte[] i_keyPasswd, int i_algoType, byte[] i_inData)
			throws HDSASException {
		
		return null;
	}

	@Override
	public byte[] HDSAS_EncryptSignedEnvelop(byte[] i_inCert, byte[] i_keyLabel, byte[] i_keyPasswd, int i_algoType,
			byte[] i_inData) throws HDSASException {
		
		return null;
	}

	@Override
	public byte[] HDSAS_DecryptSignedEnvelop(byte[] i_keyLabel, byte[] i_keyPasswd, int i_algoType, byte[] i_inData)
			throws HDSASException {
		
		return null;
	}

	@Override
	public String HDSAS_GetCertInfoByOid(String i_inCert, String i_Oid) throws HDSASException {
		String result = null;
		
		byte[] byCert = Pem.decode(i_inCert);
		try {
			result = SVSCmd.getCertInfoByOID(byCert, i_Oid);
		} catch (CryptoException e) {
			throw new HDSASException("根据OID解析证书信息 : " + e.getMessage(),e);
		}
		return result;

	}

	@Override
	public String HDSAS_GetCertInfo(String i_inCert, int Type) throws HDSASException {
		String result = null;
		
		byte[] byCert = Pem.decode(i_inCert);
		try {
			result = SVSCmd.getCertInfo(byCert, Type);
        } catch (CryptoException e) {
            throw new HDSASException("解析证书基本信息 : " + e.getMessage(),e);
        }
		return result;

	}

	@Override
	public boolean HDSAS_CheckCert(String i_inCert, int Type) throws HDSASException {
		boolean result = false;
		
		byte[] byCert = Pem.decode(i_inCert);
		try {
			result = SVSCmd.verfiyCert(Type, byCert);
        } catch (CryptoException e) {
            throw new HDSASException("证书有效性验证失败 : " + e.getMessage(),e);
        }
		return result;

	}

	@Override
	public byte[] EP_MakePkcs10ByAlgo(byte[] i_pszKeyIndex, byte[] i_pszPassword, int i_nAlgoSign, byte[] i_pRi)
			throws HDSASException {
		
		return null;
	}

}
