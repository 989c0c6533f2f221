/*
 * Lazily creates and hands out one shared SVSCrypto, a CryptoImpl, after loading connection
 * settings into a Profile and initializing the HSMPool from them. Creation runs under a check, a
 * lock on SVSFactory.class and a second check. releaseInstance tears the pool down, so the next
 * call builds everything again.
 */
package com.quatetix.svs;

import com.quatetix.device2.bean.GlobalData;
import com.quatetix.device2.bean.config.Profile;
import com.quatetix.device2.socket.HSMPool;
import com.quatetix.svs.util.ConfigPath;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SVSFactory {
	private static Logger logger = GlobalData.log;
	private static SVSCrypto instance = null;
	public static SVSCrypto getInstance(String configPath) throws SVSException {
		if (instance == null) {
			synchronized (SVSFactory.class) {
				if (instance == null) {
					try {
						// A null argument falls back to the ConfigPath lookup. If that finds
						// nothing, the SVSException thrown here is caught below and rewrapped with
						// the connection-failure message.
						String cfgfilepath = configPath==null ? ConfigPath.findCoinfigFilePath():configPath;
						if (cfgfilepath == null) {
							throw new SVSException("配置文件没找到");
						}
						Profile profile = new Profile();
						profile.loadConfig(cfgfilepath);
						HSMPool sp = HSMPool.getPool();
						sp.initialize(profile.getConnectPoolSize(),
								profile.getServer(), profile.getConnectTimeout(),
								profile.getServiceTimeout());
						// Assigned only after the pool starts, so any failure leaves instance null
						// and the next call retries.
						instance = new CryptoImpl();
					} catch (Exception ex) {
						logger.log(Level.SEVERE,
								"签名验证服务器初始化连接失败: " + ex.getMessage(), ex);
						throw new SVSException("签名验证服务器初始化连接失败: "
								+ ex.getMessage(), ex);
					}
				}
			}
		}
		// Runs on every call, not only on the one that created the instance.
		logger.log(Level.INFO, "签名验证服务器初始化成功，当前版本" + "1.7.4 ");
		return instance;
	}
	
	/**
	 * Returns true in both branches. Besides releasing the pool, it removes and closes every
	 * handler of the shared logger, which SVSCrypto also uses.
	 */
	public static boolean releaseInstance() throws SVSException{
		if(instance != null){
			synchronized (SVSFactory.class) {
				HSMPool.releasePool();
				Handler[] hdr = logger.getHandlers();  
			    for (int i = 0; i < hdr.length; i++) {  
			        logger.removeHandler(hdr[i]);  
			        hdr[i].close();  
			    }
				instance = null;
				return true;
			}
		}else{
			return true;
		}
	}

	public static SVSCrypto getInstance() throws SVSException {
		return getInstance(null);
	}
	
	/**
	 * Reads its settings from the array, with no file lookup and no success log. Once an instance
	 * exists, the parameters are ignored.
	 */
	public static SVSCrypto getInstanceFromParas(String[] parameters) throws SVSException {
		if (instance == null) {
			synchronized (SVSFactory.class) {
				if (instance == null) {
					try {
						Profile profile = new Profile();
						profile.loadConfigFromParas(parameters);
						HSMPool sp = HSMPool.getPool();
						sp.initialize(profile.getConnectPoolSize(),
								profile.getServer(), profile.getConnectTimeout(),
								profile.getServiceTimeout());
						instance = new CryptoImpl();
					} catch (Exception ex) {
						logger.log(Level.SEVERE,
								"签名验证服务器初始化连接失败: " + ex.getMessage(), ex);
						throw new SVSException("签名验证服务器初始化连接失败: "
								+ ex.getMessage(), ex);
					}
				}
			}
		}
		return instance;
	}

}
