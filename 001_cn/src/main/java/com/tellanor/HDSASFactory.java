/*
 * Lazily builds one shared HDSAS signing service and hands it out from a static field. The first
 * successful call finds a config path, loads a Profile from it, and sizes and connects the HSMPool
 * from that profile's pool size, server and timeouts. Only then does it store an HDSASImpl. Later
 * calls return that object without locking. The no-argument overload passes null, so the path is
 * located automatically.
 */
package com.tellanor;

import com.quatetix.device2.bean.GlobalData;
import com.quatetix.device2.bean.config.Profile;
import com.quatetix.device2.socket.HSMPool;
import com.quatetix.svs.util.ConfigPath;

import java.util.logging.Level;
import java.util.logging.Logger;

public class HDSASFactory {

	private static Logger logger = GlobalData.log;
	
	private static HDSAS instance = null;
	
	/**
	 * 在创建HDSAS对象时使用,同时使用了单例模式
	 * @param configPath 配置文件路径,若为null,则自动查找配置文件
	 * @return HDSAS对象
	 * @throws HDSASException 初始化失败时抛出
	 */
	public static HDSAS getInstance(String configPath) throws HDSASException {
		// Checked again inside the class lock, so two threads racing on first use do not both
		// initialize the pool.
		if (instance == null) {
			synchronized (HDSASFactory.class) {
				try {
					if (instance == null ) {
						String path = configPath;
						if(path == null){
						    path = ConfigPath.findCoinfigFilePath();
						}
						
						// This exception is also caught by the handler below and rethrown with the
						// connection-failure prefix.
						if(path == null){
						    throw new HDSASException("配置文件没找到");
						}
						Profile cfg = new Profile();
						cfg.loadConfig(path);
						HSMPool pool = HSMPool.getPool();
						pool.initialize(cfg.getConnectPoolSize(), cfg.getServer(),cfg.getConnectTimeout(),cfg.getServiceTimeout());
						// Assigned last, so a failure while loading config or initializing the
						// pool leaves instance null and the next call retries.
						instance = new HDSASImpl();
					}
				} catch (Exception e) {
					logger.log(Level.SEVERE, "SAS初始化连接失败: " + e.getMessage(), e);
					throw new HDSASException("SAS初始化连接失败: " + e.getMessage(), e);
				}
			}
		}
		return instance;
	}
	
	/**
	 * 创建HDSAS对象时,同时使用了单例模式
	 * @return HDSAS 对像
	 * @throws HDSASException 初始化失败时抛出
	 */
	public static HDSAS getInstance() throws HDSASException {
		return getInstance(null);
	}
}
