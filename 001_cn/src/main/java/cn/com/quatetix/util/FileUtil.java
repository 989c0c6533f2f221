/*
 * Reads a whole file into memory or writes a byte array to a file, using java.nio Files.
 */
package cn.com.quatetix.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 文件工具类
 */
public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * @return 文件内容，读取失败时为null
	 */
	public static byte[] getBytesFromFile(String path) {
		// Any failure is caught and returned as null, including a missing file, a bad path or a
		// read error, so callers must check for null.
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Files.write with no options creates the file, or truncates an existing one before writing.
	 */
	public static void writeToFile(String path, byte[] data) throws IOException {
		Files.write(Paths.get(path), data);
	}
}
