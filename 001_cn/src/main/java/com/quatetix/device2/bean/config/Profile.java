/*
 * Loads the connection settings either from an INI file or from "section.key=value" strings, into
 * one flat map keyed as "section.key". It then reconfigures the shared GlobalData.log file handler
 * from that map, and the instance getters read the server, pool and timeout values with defaults.
 * After each load the map is published in a static field. The static key password lookup therefore
 * works only once some Profile has loaded, and it sees the most recently loaded map.
 */
package com.quatetix.device2.bean.config;

import com.quatetix.device2.bean.GlobalData;
import com.quatetix.device2.socket.bean.HSMInfo;
import com.quatetix.svs.SVSException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * 签名验证服务器连接配置(swsvs.ini)
 * <p>
 * INI格式，各节为[ServiceMode] mode，[ErrorLog] level/logfile/maxsize，[HSM1]...[HSM10] ip/port/passwd，
 * [Timeout] connect/service(秒)，[ConnectionPool] PoolSize；私钥口令在[KeyPasswd]节，键为"标签.用途"。
 * 代码指定配置时每项写作"节名.参数名=参数值"。
 */
public class Profile {

	/**
	 * Indexed by the [ErrorLog] level value: 0 turns logging off and 5 logs everything.
	 */
	private static final Level[] LOG_LEVELS = { Level.OFF, Level.SEVERE, Level.WARNING, Level.INFO, Level.FINE, Level.ALL };

	/**
	 * Holds the map from the most recent load whose log setup succeeded. It is shared by all
	 * instances and is the only source for getPasswdBylabelAndType.
	 */
	private static Map<String, String> loaded;

	private final Map<String, String> values = new HashMap<>();

	/**
	 * 读取INI配置文件
	 */
	public void loadConfig(String path) throws IOException {
		// The file is read as UTF-8. Keys that appear before any section header get the prefix "."
		// because section starts out empty.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
			String section = "";
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// A header line replaces the current section. Blank lines and lines without '=' go
				// on to put and are dropped there.
				if (line.startsWith("[") && line.endsWith("]")) {
					section = line.substring(1, line.length() - 1).trim();
				} else if (!line.startsWith(";") && !line.startsWith("#")) {
					// A later entry with the same section and key overwrites the earlier one.
					put(section + ".", line);
				}
			}
		}
		apply();
	}

	/**
	 * 使用代码指定的配置，格式为"节名.参数名=参数值"
	 */
	public void loadConfigFromParas(String[] parameters) throws IOException {
		// Parameters already carry their section, so no prefix is added; entries go into the same
		// map, so they add to or override anything loaded before.
		for (String parameter : parameters) {
			put("", parameter.trim());
		}
		apply();
	}

	private void put(String prefix, String line) {
		int eq = line.indexOf('=');
		// eq > 0 skips lines with no '=' and lines that start with '=', so an empty key is never
		// stored; an empty value can be stored.
		if (eq > 0) {
			values.put(prefix + line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
	}

	private String get(String key, String defaultValue) {
		String value = values.get(key);
		// An empty value counts as missing, so "ip=" leaves that server unconfigured, and numeric
		// keys fall back to their defaults.
		return value == null || value.isEmpty() ? defaultValue : value;
	}

	private int getInt(String key, int defaultValue) {
		// A non-numeric value throws NumberFormatException here; it does not fall back to the
		// default.
		return Integer.parseInt(get(key, String.valueOf(defaultValue)));
	}

	/**
	 * 按[ErrorLog]设置GlobalData.log的日志文件
	 */
	private void apply() throws IOException {
		// Existing handlers are removed and closed first, so repeated loads do not stack file
		// handlers on the shared logger.
		Logger log = GlobalData.log;
		for (Handler handler : log.getHandlers()) {
			log.removeHandler(handler);
			handler.close();
		}
		File logFile = new File(get("ErrorLog.logfile", GlobalData.LOG_DEFAULT_NAME));
		if (!logFile.isAbsolute()) {
			// A relative log file name is resolved under LOG_DEFAULT_DIR, not the working
			// directory.
			logFile = new File(GlobalData.LOG_DEFAULT_DIR, logFile.getPath());
		}
		int maxsize = getInt("ErrorLog.maxsize", GlobalData.LOG_DEFAULT_MAXSIZE);
		// maxsize is in megabytes; for example, 10 gives a limit of 10485760 bytes per file. The
		// final true appends to existing log files.
		FileHandler handler = new FileHandler(logFile.getPath(), maxsize * 1024 * 1024, GlobalData.LOG_DEFAULT_FILECOUNT, true);
		handler.setFormatter(new SimpleFormatter());
		int level = getInt("ErrorLog.level", GlobalData.LOG_DEFAULT_LEVEL);
		// Out-of-range levels are clamped; for example, 9 maps to Level.ALL and -1 maps to
		// Level.OFF.
		log.setLevel(LOG_LEVELS[Math.max(0, Math.min(level, LOG_LEVELS.length - 1))]);
		log.addHandler(handler);
		// This runs only after the handler is installed, so a failure to create the log file
		// leaves the previously published map in place.
		loaded = values;
	}

	/**
	 * @return [HSM1]到[HSM10]中配置了ip的服务器
	 */
	public List<HSMInfo> getServer() {
		List<HSMInfo> servers = new ArrayList<>();
		// Sections 1 through MAX_HSM_COUNT are scanned and gaps are skipped; for example, [HSM1]
		// and [HSM3] give a two-element list in that order.
		for (int i = 1; i <= GlobalData.MAX_HSM_COUNT; i++) {
			String ip = get("HSM" + i + ".ip", null);
			if (ip != null) {
				servers.add(new HSMInfo(ip, getInt("HSM" + i + ".port", GlobalData.DEFAULT_CONN_PORT),
						get("HSM" + i + ".passwd", GlobalData.DEFALUT_CONN_PASSWORD)));
			}
		}
		return servers;
	}

	public int getConnectPoolSize() {
		return getInt("ConnectionPool.PoolSize", GlobalData.DEFAULT_CONNECT_POOLSIZE);
	}

	public int getConnectTimeout() {
		return getInt("Timeout.connect", GlobalData.DEFAULT_CONNECT_TIMEOUT);
	}

	public int getServiceTimeout() {
		return getInt("Timeout.service", GlobalData.DEFAULT_SERVICE_TIMEOUT);
	}

	/**
	 * 从已加载的配置中读取私钥口令([KeyPasswd]节，键为"标签.用途")
	 * 
	 * @param keyLabel 密钥标签
	 * @param type     用途，如"sign"
	 * @throws SVSException 未加载配置或未配置该口令时
	 */
	public static String getPasswdBylabelAndType(byte[] keyLabel, String type) throws SVSException {
		// The label bytes are decoded as UTF-8 to build a key such as "KeyPasswd.sm2001.sign".
		String key = "KeyPasswd." + new String(keyLabel, StandardCharsets.UTF_8) + "." + type;
		// This reads the raw static map with no empty check, so a key that is present but empty
		// returns an empty string, unlike the instance getters.
		String passwd = loaded == null ? null : loaded.get(key);
		if (passwd == null) {
			throw new SVSException("配置文件中没有私钥口令: " + key);
		}
		return passwd;
	}
}
