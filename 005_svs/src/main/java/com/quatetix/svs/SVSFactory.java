/*
 * Creates and keeps one process-wide SVSCrypto, first loading a Profile and using it to initialise
 * the shared HSMPool before constructing CryptoImpl. The getInstance overloads and
 * getInstanceFromParas use double-checked locking on the class, so only the first successful call
 * does setup and later calls get the same object whatever arguments they pass. releaseInstance
 * releases the pool, detaches and closes the logger handlers, and clears the instance, so the next
 * call rebuilds it. Setup failures are logged and rethrown as SVSException, and instance stays
 * null.
 */
package com.quatetix.svs;

import com.quatetix.device2.bean.GlobalData;
import com.quatetix.device2.bean.config.Profile;
import com.quatetix.device2.socket.HSMPool;
import com.quatetix.svs.util.ConfigPath;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SVSFactory
{
    private static Logger logger = GlobalData.log;
    /**
     * Assigned only inside synchronized blocks after the pool is initialised; null before first
     * success and after release.
     */
    private static SVSCrypto instance = null;

    public static SVSCrypto getInstance(String configPath) throws SVSException
    {
        // Checked again under the lock so two threads racing here cannot both run setup.
        if (instance == null)
        {
            synchronized (SVSFactory.class)
            {
                if (instance == null)
                {
                    try
                    {
                    	String path = configPath;
                    	// A null path means the config file is searched for; finding none aborts
                    	// setup.
                    	if(null == path){
                    		path = ConfigPath.findCoinfigFilePath();
                    	}
                        
                        if(null == path){
                        	throw new SVSException("配置文件没找到");
                        }
                        
                        Profile config = new Profile();
                        config.loadConfig(path);

                        HSMPool pool = HSMPool.getPool();

                        // The pool is initialised before the instance is created, so a pool
                        // failure leaves instance null.
                        pool.initialize(config.getConnectPoolSize(), config.getServer(), config.getConnectTimeout(),config.getServiceTimeout());

                        instance = new CryptoImpl();

                    } catch (Exception e)
                    {
                        // Every setup exception, including the missing-file one, is wrapped, so
                        // its message carries the prefix twice.
                        logger.log(Level.SEVERE, "签名验证服务器初始化连接失败: " + e.getMessage(), e);
                        throw new SVSException("签名验证服务器初始化连接失败: " + e.getMessage(), e);
                    }

                }
            }
        }

        // Logged at SEVERE on every call, including calls that simply return the existing
        // instance.
        logger.log(Level.SEVERE, "签名验证服务器初始化成功，当前版本1.7.4 ");
        return instance;

    }
    
    public static boolean releaseInstance()
    	throws SVSException{
    	boolean flag=false;
    	// With no instance, returns true without touching the pool or the logger.
    	if(instance != null){
    		synchronized (SVSFactory.class)
            {
    			HSMPool.releasePool();
    			//先移除并关闭所有日志Handler
            	Handler []hdr = logger.getHandlers();
                // The logger is the shared GlobalData.log, so removing and closing its handlers
                // affects every user of that logger.
                for(int i=0;i<hdr.length;i++){
                	logger.removeHandler(hdr[i]);
                	hdr[i].close();//关闭记录日志
                }
            	instance = null;
            	flag = true;
    		}
    	}
    	else{
    		flag = true;
    	}
    	return flag;
    }
    /**
     * Same as passing null, so the config file location is always searched for.
     */
    public static SVSCrypto getInstance() throws SVSException
    {
        return getInstance(null);
    }
    /**
     * Same setup as getInstance, but the Profile is filled from the parameter array instead of a
     * file, and success is not logged.
     */
    public static SVSCrypto getInstanceFromParas(String[] parameters) throws SVSException
    {
        if (instance == null)
        {
            synchronized (SVSFactory.class)
            {
                if (instance == null)
                {
                    try
                    {
                        Profile config = new Profile();                        
                        config.loadConfigFromParas(parameters);

                        HSMPool pool = HSMPool.getPool();

                        pool.initialize(config.getConnectPoolSize(), config.getServer(), config.getConnectTimeout(), config.getServiceTimeout());

                        instance = new CryptoImpl();

                    } catch (Exception e)
                    {
                        logger.log(Level.SEVERE, "签名验证服务器初始化连接失败: " + e.getMessage(), e);
                        throw new SVSException("签名验证服务器初始化连接失败: " + e.getMessage(), e);
                    }

                }
            }
        }
        return instance;
    }
}
