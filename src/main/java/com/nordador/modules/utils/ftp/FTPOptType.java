/*
 * Lists the kinds of FTP operation, each with a display label; the FTP toolkit hands UP and DOWN
 * to transfer listeners.
 */
package com.nordador.modules.utils.ftp;

/**
 * FTP操作类型的定义类。
 */
public enum FTPOptType {
	UP("上传"), DOWN("下载"), LIST("浏览"), DELFILE("删除文件"),DELFOD("删除文件夹"), RENAME("上传");

	private String optname;

	private FTPOptType(String optname) {
		this.optname = optname;
	}

	/**
	 * 返回操作的名称的名称。
	 * 
	 * @return 返回操作的名称的名称
	 */
	public String getOptname() {
		return optname;
	}

}
