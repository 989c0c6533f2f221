/*
 * Holds the client settings for the signature-verification system in one shared instance obtained
 * through getInstance. loadConfig reads a properties file and copies its keys into typed fields.
 * When the given path is missing or is a directory, it reads ./cssconfig.properties instead. The
 * setters let callers override single values at run time. String keys always replace their fields,
 * even with null when a key is absent, while optional numeric and boolean keys replace their
 * defaults only when present. setCommCertPath also sets a JVM-wide system property, not just a
 * field of this object.
 */
package com.quatetix.svs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * <pre>
 * 签名验证系统客户端配置文件读取。
 * </pre>
 */

public class Config {

	/** cssConfig.Properties的属性对集合 */
	private Properties configFileProp = null;

	/** 服务器地址 */
	private String serverURLStr = "";

	/** 摘要算法 */
	private String digestAlg = "";

	/** 应用Id */
	private String appID = "";
	
	/** 是否返回证书基本信息 */
	private boolean isRtnCertBaseInfo = false;
	
	/** 第三方证书，证书Base信息（Base64编码） */
	private String certBaseInfo = "";

	/** 第三方证书，证书扩展信息（Base64编码） */
	private String certExtendInfo = "";
	
	/** 第三方证书，证书，标识类型 */
	private String certAlias = "";
	
	/** 证书DN，证书基本信息 */
	private String baseInfo = "";

	/** 本地计算摘要的最小数据长度 */
	private long localeDigestSize = 0;

	/** 消息压缩传输的阈值 */
	private long msgCompTranseSize = 0;

	/** 大数据组包允许误差长度 */
	private long overSizeForCompose = 3;
	/**
	 * Set from the optional PlainLimiteSize key and left at 0 when that key is absent.
	 */
	private long plainLimiteSize = 0;

	/** 服务器通信证书 */
	private String commCertPath = null;

	/** 服务器地址 */
	private URL serverUrl = null;

	/** 签名报文请求格式 */
	private int sendMsgFormat = 0;
	
	/** 创建摘要计算模式 */
	private int hashActionPosition = 0;
	
	/** 读入的配置文件路径 */
	private String configFile = "";

	/** 默认配置文件路径 */
	private String defaultConfigFile = "./cssconfig.properties";

	/** 配置文件标识 */
	private boolean isLoadedConfig = false;

	/** 配置文件初始化成功标识 */
	private boolean isSuccessLoadConfig = false;
	
	/** 调试日志输出 */
	private boolean printLog = false;

	/** 单例实例 */
	private static Config config = null;

	/**
	 * 构造函数
	 */
	private Config() {
		configFileProp = new Properties();
	}

	/**
	 * 取客户端配置文件对象
	 * @return Config 
	 */
	public static Config getInstance() {
		// Creates the shared instance on the first call that finds it null; later calls return
		// that same object, so a setting changed by any caller is seen by all.
		if (config == null) {
			synchronized (Config.class) {
				config = new Config();
			}
		}
		return config;
	}
	
	/**
	 * 取配置文件，指定文件不存在时使用默认配置文件
	 * 
	 * @param filePath
	 *            配置文件路径
	 * @param isReload
	 *            是否重新加载
	 * @throws SVSException
	 *             加载配置文件异常
	 */
	public void loadConfig(String filePath, boolean isReload)
			throws SVSException {

		File configfile = null;
		configfile = new File(filePath);
		// A missing path or a directory falls back to the default file; the exception is thrown
		// only when the default is also missing or a directory.
		if (!configfile.exists() || configfile.isDirectory()) {

			configfile = new File(defaultConfigFile);
			if (!configfile.exists() || configfile.isDirectory()) {
				throw new SVSException("未找到指定配置文件！");
			}
		}
		this.configFile = filePath;

		InputStream is = null;
		try {
			is = new FileInputStream(configfile);
			// Every call loads into the same Properties object, so keys from an earlier file stay
			// visible unless the new file redefines them.
			configFileProp.load(is);

			// An absent string key yields null here, replacing the empty-string default.
			serverURLStr = configFileProp.getProperty("ServerURL");
			digestAlg = configFileProp.getProperty("DigestAlg");
			appID = configFileProp.getProperty("AppID");
			certBaseInfo = configFileProp.getProperty("CertBaseInfo");
			certExtendInfo = configFileProp.getProperty("CertExtendInfo");
			certAlias = configFileProp.getProperty("CertAlias");
			baseInfo = configFileProp.getProperty("BaseInfo");
			// SendMsgFormat and HashActionPosition are required: a missing or non-numeric value
			// makes parseInt throw NumberFormatException. The IOException handlers below do not
			// catch it, so it leaves loadConfig unchecked and the fields after this point keep
			// their old values.
			sendMsgFormat = Integer.parseInt(configFileProp
					.getProperty("SendMsgFormat"));
			hashActionPosition = Integer.parseInt(configFileProp
					.getProperty("HashActionPosition"));
			// Boolean.valueOf gives true only for the text true in any letter case; a missing key
			// gives false.
			printLog = Boolean.valueOf(configFileProp.getProperty("PrintLog"));
			
			// Optional sizes keep their defaults when absent: 0, or 3 for OverSizeForCompose. They
			// are parsed as int, so a value above 2147483647 throws even though the fields are
			// long.
			if (configFileProp.getProperty("LocaleDigestSize") != null) {
				localeDigestSize = Integer.parseInt(configFileProp
						.getProperty("LocaleDigestSize"));
			}
			if (configFileProp.getProperty("MessageCompTranseSize") != null) {
				msgCompTranseSize = Integer.parseInt(configFileProp
						.getProperty("MessageCompTranseSize"));
			}
			if (configFileProp.getProperty("OverSizeForCompose") != null) {
				overSizeForCompose = Integer.parseInt(configFileProp
						.getProperty("OverSizeForCompose"));
			}
			if (configFileProp.getProperty("PlainLimiteSize") != null) {
				plainLimiteSize = Integer.parseInt(configFileProp
						.getProperty("PlainLimiteSize"));
			}

			commCertPath = configFileProp.getProperty("CommCertPath");
			if (configFileProp.getProperty("IsRtnCertBaseInfo") != null) {
				isRtnCertBaseInfo = Boolean.valueOf(configFileProp
						.getProperty("IsRtnCertBaseInfo"));
			}
			// An invalid or null ServerURL leaves serverUrl at its previous value, which is null
			// after a first load, while serverURLStr still holds the raw text.
			try {
				serverUrl = new URL(serverURLStr);
			} catch (Exception e) {
				// 地址无效时忽略
			}
		} catch (FileNotFoundException e) {
			throw new SVSException("未找到指定配置文件！");
		} catch (IOException e) {
			throw new SVSException("未找到指定配置文件！");
		} finally {
			// Closes the stream whether loading succeeded or failed; a failure to close is
			// ignored.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				// 关闭失败时忽略
			}
		}
	}

	/**
	 * 设置签名服务器地址
	 * 
	 * @param urlstr
	 *            签名服务器地址
	 */
	public void setServerURL(String urlstr) {
		// The string is stored even when it is not a valid URL; getServerURL then keeps returning
		// the last URL that did parse.
		serverURLStr = urlstr;
		try {
			serverUrl = new URL(serverURLStr);
		} catch (MalformedURLException e) {
			// 如果出错忽略
		}
	}

	/**
	 * 取签名服务器地址
	 * 
	 * @return 签名服务器地址
	 */
	public String getServerURLStr() {
		return serverURLStr;
	}

	/**
	 * 取签名服务器地址
	 * 
	 * @return 签名服务器地址
	 */
	public URL getServerURL() {
		return serverUrl;
	}

	/**
	 * 设置SSL通信证书路径
	 * 
	 * @param certPathStr
	 *            证书路径
	 */
	public void setCommCertPath(String certPathStr) {

		// A null or blank path still replaces the stored path but leaves the
		// javax.net.ssl.trustStore system property as it was.
		if (certPathStr != null && certPathStr.trim().length() > 0) {
			System.setProperty("javax.net.ssl.trustStore", certPathStr);
		}
		this.commCertPath = certPathStr;
	}

	/**
	 * 取SSL通信证书路径
	 * 
	 * @return SSL通信证书路径
	 */
	public String getCertPath() {
		return this.commCertPath;
	}
	
	/**
	 * 返回应用Id
	 * 
	 * @return 应用Id
	 */
	public String getAppID() {
		return appID;
	}

	/**
	 * 设置应用Id
	 * 
	 * @param appID
	 *            应用Id
	 */
	public void setAppID(String appID) {
		this.appID = appID;
	}

	/**
	 * 取证书标识
	 * 
	 */
	public String getCertAlias() {
		return certAlias;
	}

	/**
	 * 设置证书标识
	 * 
	 */
	public void setCertAlias(String certAlias) {
		this.certAlias = certAlias;
	}

	/**
	 * 返回证书基本信息
	 * 
	 * @return 证书基本信息
	 */
	public String getBaseInfo() {
		return baseInfo;
	}

	/**
	 * 设置证书基本信息
	 * 
	 * @param baseInfo
	 *            证书基本信息
	 */
	public void setBaseInfo(String baseInfo) {
		this.baseInfo = baseInfo;
	}

	/**
	 * 取第三方证书，证书Base信息
	 * 
	 */
	public String getCertBaseInfo() {
		return certBaseInfo;
	}

	/**
	 * 第三方证书，证书Base信息
	 * 
	 * @param certBaseInfo
	 *            证书Base信息
	 */
	public void setCertBaseInfo(String certBaseInfo) {
		this.certBaseInfo = certBaseInfo;
	}

	/**
	 * 取第三方证书，证书扩展信息
	 * 
	 */
	public String getCertExtendInfo() {
		return certExtendInfo;
	}

	/**
	 * 设置第三方证书，证书扩展信息
	 * 
	 * @param certExtendInfo
	 *            证书扩展信息
	 */
	public void setCertExtendInfo(String certExtendInfo) {
		this.certExtendInfo = certExtendInfo;
	}

	/**
	 * 返回摘要算法
	 * 
	 * @return 返回摘要算法
	 */
	public String getDigestAlg() {
		return digestAlg;
	}

	/**
	 * 设置摘要算法
	 * 
	 * @param digestAlg
	 *            摘要算法
	 */
	public void setDigestAlg(String digestAlg) {
		this.digestAlg = digestAlg;
	}

	/**
	 * 返回本地计算摘要长度
	 * 
	 */
	public long getLocaleDigest() {
		return this.localeDigestSize;
	}

	/**
	 * 返回大数据组包允许误差长度
	 * 
	 */
	public long getOverSizeForCompose() {
		return overSizeForCompose;
	}

	/**
	 * 返回发送消息格式
	 */
	public int getSendMsgFormat() {
		return sendMsgFormat;
	}

	/**
	 * 设置发送消息格式
	 * 
	 * @param sendMsgFormat
	 *            消息传输方式
	 */
	public void setSendMsgFormat(int sendMsgFormat) {
		this.sendMsgFormat = sendMsgFormat;
	}

	/**
	 * 返回创建摘要计算模式
	 * 
	 */
	public int getHashActionPosition() {
		return hashActionPosition;
	}

	/**
	 * 设置创建摘要计算模式
	 * 
	 * @param hashActionPosition
	 *            摘要计算模式
	 */
	public void setHashActionPosition(int hashActionPosition) {
		this.hashActionPosition = hashActionPosition;
	}

	/**
	 * 取最小压缩传输长度
	 * 
	 */
	public long getMsgCompTranseSize() {
		return msgCompTranseSize;
	}

	/**
	 * 设置最小压缩传输长度
	 * 
	 * @param msgCompTranseSize
	 *            最小压缩传输长度
	 */
	public void setMsgCompTranseSize(long msgCompTranseSize) {
		this.msgCompTranseSize = msgCompTranseSize;
	}

	/**
	 * 设置允许超出长度
	 * 
	 * @param overSizeForCompose
	 *            允许超出长度
	 */
	public void setOverSizeForCompose(long overSizeForCompose) {
		this.overSizeForCompose = overSizeForCompose;
	}
	
	/**
	 * 是否输出调试日志
	 * 
	 */
	public boolean isPrintLog() {
		return printLog;
	}

	/**
	 * 设置输出调试日志
	 * 
	 * @param printLog
	 *            是否输出调试日志
	 */
	public void setPrintLog(boolean printLog) {
		this.printLog = printLog;
	}
}
