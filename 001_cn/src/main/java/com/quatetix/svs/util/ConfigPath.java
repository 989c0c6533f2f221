/*
 * Locates the connection configuration file by its fixed name.
 */
package com.quatetix.svs.util;

import java.io.File;

/**
 * 查找签名验证服务器连接配置文件
 */
public final class ConfigPath {

	public static final String CONFIG_FILE = "swsvs.ini";

	private ConfigPath() {
	}

	/**
	 * 依次在当前工作目录、用户主目录下查找swsvs.ini
	 * 
	 * @return 配置文件路径，没找到时为null
	 */
	public static String findCoinfigFilePath() {
		// The working directory is checked before the home directory. Only a regular file counts,
		// so a directory named swsvs.ini is skipped.
		for (String dir : new String[] { System.getProperty("user.dir"), System.getProperty("user.home") }) {
			File file = new File(dir, CONFIG_FILE);
			if (file.isFile()) {
				return file.getPath();
			}
		}
		return null;
	}
}
