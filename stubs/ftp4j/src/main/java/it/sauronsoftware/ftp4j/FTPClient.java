// ftp4j 的替代实现：ftp4j 不在任何仓库中提供，这里只含本库用到的成员。
package it.sauronsoftware.ftp4j;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

/**
 * ftp4j 的替代实现：只含 FTPToolkit 用到的成员，命令交给 commons-net 的 FTPClient 执行，
 * 服务器拒绝任何命令时抛出 IOException。
 */
public class FTPClient {

	/** 二进制传输类型 */
	public static final int TYPE_BINARY = FTP.BINARY_FILE_TYPE;

	private final org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();

	private int type = FTP.ASCII_FILE_TYPE;

	/**
	 * Real ftp4j's connect returns the server's welcome lines; this stub returns nothing.
	 */
	public void connect(String host, int port) throws IOException {
		ftp.connect(host, port);
		check(FTPReply.isPositiveCompletion(ftp.getReplyCode()));
		ftp.enterLocalPassiveMode();
	}

	/** 用户名为空时匿名登录 */
	public void login(String username, String password) throws IOException {
		boolean anonymous = username == null || username.trim().length() == 0;
		check(ftp.login(anonymous ? "anonymous" : username, password == null ? "" : password));
	}

	public void changeDirectory(String path) throws IOException {
		check(ftp.changeWorkingDirectory(path));
	}

	public String[] listNames() throws IOException {
		String[] names = ftp.listNames();
		check(names != null);
		return names;
	}

	public void createDirectory(String directoryName) throws IOException {
		check(ftp.makeDirectory(directoryName));
	}

	/** 设置传输类型，在下一次传输时生效 */
	public void setType(int type) {
		this.type = type;
	}

	public void upload(String fileName, InputStream inputStream, long restartAt, long streamOffset,
			FTPDataTransferListener listener) throws IOException {
		inputStream.skip(streamOffset);
		prepare(restartAt);
		transfer(inputStream, ftp.storeFileStream(fileName), listener);
	}

	public void download(String remoteFileName, File localFile, FTPDataTransferListener listener) throws IOException {
		prepare(0);
		InputStream in = ftp.retrieveFileStream(remoteFileName);
		check(in != null);
		transfer(in, new FileOutputStream(localFile), listener);
	}

	public boolean isConnected() {
		return ftp.isConnected();
	}

	/** sendQuitCommand 为 true 时先发送 QUIT 命令 */
	public void disconnect(boolean sendQuitCommand) throws IOException {
		try {
			if (sendQuitCommand) {
				ftp.logout();
			}
		} finally {
			ftp.disconnect();
		}
	}

	private void prepare(long restartAt) throws IOException {
		check(ftp.setFileType(type));
		ftp.setRestartOffset(restartAt);
	}

	/** 复制数据流并回调监听，出错时也关闭两端的流，结束后确认服务器已完成传输 */
	private void transfer(InputStream in, OutputStream out, FTPDataTransferListener listener) throws IOException {
		check(out != null);
		if (listener != null) {
			listener.started();
		}
		try {
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					if (listener != null) {
						listener.transferred(count);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			check(ftp.completePendingCommand());
		} catch (IOException e) {
			if (listener != null) {
				listener.failed();
			}
			throw e;
		}
		if (listener != null) {
			listener.completed();
		}
	}

	private void check(boolean ok) throws IOException {
		if (!ok) {
			// Real ftp4j reports a refused command as its own FTPException holding the reply code;
			// this stub throws a plain IOException with only the reply text.
			throw new IOException(ftp.getReplyString());
		}
	}
}
