package com.nordador.modules.utils.ftp;

import java.io.File;

/**
 * 路径格式化工具类
 */
public final class PathToolkit {

	private PathToolkit() {

	}

	/**
	 * 格式化为FTP路径：反斜杠换为/，合并重复的/
	 * 
	 * @param path 路径
	 * @return FTP路径
	 */
	public static String formatPath4FTP(String path) {
		return path.replace('\\', '/').replaceAll("/{2,}", "/");
	}

	/**
	 * 格式化为本地文件路径：/换为系统分隔符，合并重复的分隔符
	 * 
	 * @param path 路径
	 * @return 本地文件路径
	 */
	public static String formatPath4File(String path) {
		String separator = File.separator;
		String doubled = separator + separator;
		String result = path.replace("/", separator);
		while (result.contains(doubled)) {
			result = result.replace(doubled, separator);
		}
		return result;
	}
}
