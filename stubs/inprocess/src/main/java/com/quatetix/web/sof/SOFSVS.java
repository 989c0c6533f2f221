/*
 * SOF Web服务(另一产品)的替身(stand-in)，不是真正的SOF组件: 只有SOFUnitTest调用的成员。
 * 运算交给本程序的SVSFactory.getInstance()(签名验证服务器，配置见swsvs.ini)。
 */
package com.quatetix.web.sof;

import org.bouncycastle.util.encoders.Base64;

import com.quatetix.device2.bean.GlobalData;
import com.quatetix.svs.SVSCrypto;
import com.quatetix.svs.SVSException;
import com.quatetix.svs.SVSFactory;
import com.quatetix.web.sof.exception.SOFException;

public class SOFSVS {

	private interface Call {
		String run(SVSCrypto svs) throws SVSException;
	}

	private static String call(Call call) throws SOFException {
		try {
			return call.run(SVSFactory.getInstance());
		} catch (SVSException e) {
			throw new SOFException(e.getMessage(), e);
		}
	}

	/**
	 * 替身只服务一个应用，应用名称只记入日志
	 */
	public void SOF_setWebAppName(String name) {
		GlobalData.log.fine("SOF应用名称: " + name);
	}

	/**
	 * @return Base64编码的随机数
	 */
	public String SOF_genRandom(int length) throws SOFException {
		return call(svs -> svs.getRandom(length));
	}

	/**
	 * @param type 证书信息项(1..22，见SVSCrypto.getCertDetail)
	 */
	public String SOF_getCertInfo(String certBase64, int type) throws SOFException {
		return call(svs -> svs.getCertDetail(Base64.decode(certBase64), type));
	}

	public String SOF_getCertInfoByOid(String certBase64, String oid) throws SOFException {
		return call(svs -> svs.getCertInfoByOID(Base64.decode(certBase64), oid));
	}
}
