/*
 * Implements the ftp4j transfer callback by logging each stage at log4j info level, prefixing
 * every line with the name of the operation type it was built with. The private constructor forces
 * creation through instance(), and transfers then drive the callbacks. For example, a transfer
 * copied in 8192-byte buffers logs one transferred line per buffer.
 */
package com.nordador.modules.utils.ftp;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import org.apache.log4j.Logger;

/**
 * FTP传输监听，记录每次传输的过程
 */
public class MyFtpListener implements FTPDataTransferListener {
	private static Logger logger = Logger.getLogger(MyFtpListener.class);

	private FTPOptType optType;

	private MyFtpListener(FTPOptType optType) {
		this.optType = optType;
	}

	/**
	 * 获得指定操作类型的监听
	 * 
	 * @param optType 操作类型
	 * @return 监听
	 */
	public static MyFtpListener instance(FTPOptType optType) {
		// Nothing is cached, so each call gives a new listener. A null optType is accepted here
		// and only fails when a callback builds its log line.
		return new MyFtpListener(optType);
	}

	public void started() {
		logger.info(optType.getOptname() + ":FTP文件传输开始");
	}

	public void transferred(int length) {
		logger.info(optType.getOptname() + ":FTP文件传输" + length + "字节");
	}

	public void completed() {
		logger.info(optType.getOptname() + ":FTP文件传输完成");
	}

	public void aborted() {
		logger.info(optType.getOptname() + ":FTP文件传输中止");
	}

	public void failed() {
		logger.info(optType.getOptname() + ":FTP文件传输失败");
	}
}
