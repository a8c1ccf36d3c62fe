/*
 * Static helpers that open an ftp4j connection, test whether a remote path exists, create remote
 * folders, move files up and down, stream a download to an HTTP client, and close the connection.
 * Each helper takes a client already connected by makeFtpConnection, and most change to the root
 * before acting, so callers pass absolute remote paths. isExist is the shared check behind both
 * transfers and mkdirs. Library failures are wrapped in FTPRuntimeException. The servlet download
 * first saves into a local temp folder, then copies that file into the response and deletes it.
 */
package com.nordador.modules.utils.ftp;

import it.sauronsoftware.ftp4j.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.util.FileCopyUtils;

/**
 * FTP操作实用工具类。
 */
public final class FTPToolkit {
	private static Logger logger = Logger.getLogger(FTPToolkit.class);
	/**
	 * 不允许构造。
	 */
	private FTPToolkit() {
		
	}
	/**
	 * 建立一个FTP连接并切换到ftp的根路路径(/)。
	 * 
	 * @param host FTP服务器地址，如果ip或者域名
	 * @param port FTP服务器接口，默认是21
	 * @param username 用户名，如果匿名访问可以为空
	 * @param password 密码，如果匿名方可为空
	 * @return 返回FTP的连接
	 * @throws FTPRuntimeException 建立ftp连接时产生的异常
	 */
	public static FTPClient makeFtpConnection(String host, int port,
			String username, String password) {
		FTPClient client = new FTPClient();
		try {
			// Login follows connect. Any failure in connecting, logging in or changing to the root
			// is logged and rethrown unchecked, so the caller never receives a client from a
			// failed setup.
			client.connect(host, port);
			logger.info("FTP连接正常");
			client.login(username, password);
			logger.info("FTP登录成功");
			client.changeDirectory("/");
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw new FTPRuntimeException(e);
		}
		return client;
	}
	/**
	 * 下载指定文件。
	 * 
	 * @param client 远程服务器连接
	 * @param remoteFileName 远程服务器文件绝对路径及名称
	 * @param localFolderPath 本地文件夹相对路径
	 * @throws Exception
	 */
	public static void download(FTPClient client, String remoteFileName,
			String localFolderPath) throws Exception {
		// Existence is checked before the local folder is prepared but acted on only afterwards,
		// so a missing remote file still leaves the local folder created.
		boolean flag = FTPToolkit.isExist(client, remoteFileName);
		MyFtpListener listener = MyFtpListener.instance(FTPOptType.DOWN);
		File localFolder = new File(localFolderPath);
		// A path that names an existing file cannot hold the download.
		if (localFolder.isFile()) {
			throw new FTPRuntimeException("所要的下载保存的地方是一个文件，无法保存！");
		}
		if (!localFolder.exists()) {
			localFolder.mkdirs();
		}
		if (flag) {
			// Joins the local folder with the remote file's base name, e.g. folder D:\temp and
			// remote /a/report.txt give D:\temp plus report.txt, then passes the result through
			// PathToolkit.formatPath4File.
			String localfilepath = PathToolkit.formatPath4File(localFolderPath
					+ File.separator + (new File(remoteFileName).getName()));
			try {
				// When isExist finds a file, it returns from inside the file's parent folder.
				// Going back to the root makes the absolute remote path resolve from a known
				// place.
				client.changeDirectory("/");
				client.download(remoteFileName, new File(localfilepath),
						listener);
			} catch (Exception e) {
				throw new FTPRuntimeException(e);
			}
		} else {
			throw new FTPRuntimeException("所要下载的文件" + remoteFileName + "不存在！");
		}
	}
	/**
	 * 将文件直接上传到FTP服务器。
	 * 
	 * @param client 正常连接的ftp
	 * @param inputStream 将上传的文件转换成输入流
	 * @param remoteFolderPath 远程文件夹的路径
	 * @param fileName 文件名称
	 */
	public static void upload(FTPClient client, InputStream inputStream,
			String remoteFolderPath, String fileName) {
		logger.info("单文件,上传文件-->" + fileName);
		logger.info("单文件,上传路径-->" + remoteFolderPath);
		try {
			// This check sits inside the try, so the catch below rethrows it wrapped in another
			// FTPRuntimeException.
			if (client == null) {
				throw new FTPRuntimeException("未连接上FTP服务器");
			}
			client.changeDirectory("/");
			remoteFolderPath = PathToolkit.formatPath4FTP(remoteFolderPath);
			MyFtpListener listener = MyFtpListener.instance(FTPOptType.UP);
			// A folder path without a dot is treated by isExist as a directory and tested by
			// changing into it.
			if (isExist(client, remoteFolderPath)) {
				client.changeDirectory(remoteFolderPath);
				// Stores the stream as fileName in the folder just entered. The two zeros are
				// ftp4j's restart offset and stream offset, so the transfer starts at the
				// beginning.
				client.upload(fileName, inputStream, 0, 0, listener);
			} else {
				throw new FTPRuntimeException("ftp 指定文件夹不存在:"+ remoteFolderPath);
			}
			// Returns to the root so later calls on the same client start from a known directory.
			client.changeDirectory("/");
		} catch (Exception e) {
			throw new FTPRuntimeException(e);
		}
	}
	/**
	 * 判断指定的路径或是文件是否存在。
	 * 
	 * @param client 正常连接的ftp
	 * @param path 文件路径可以
	 * @return boolean 存在：true 不存在：false
	 */
	@SuppressWarnings("deprecation")
	public static boolean isExist(FTPClient client, String path) {
		boolean isExist = false;
		client.setType(FTPClient.TYPE_BINARY);
		try {
			client.changeDirectory("/");
			// A dot anywhere marks the path as a file, which is then looked up by name in its
			// parent's listing. /docs/a.txt splits into parent /docs and name a.txt. Both a.txt
			// (index -1) and /a.txt (index 0) use the root as parent. A path without a dot is
			// treated as a folder.
			if (path.indexOf(".") != -1) {
				int index = path.lastIndexOf("/");
				String p = index > 0 ? path.substring(0, index) : "/";
				String f = path.substring(index + 1);
				client.changeDirectory(p);
				String[] ftpFiles = client.listNames();
				for (String ftpFile : ftpFiles) {
					if (ftpFile.equals(f)) {
						// A match returns at once, skipping the reset to the root below, so the
						// client stays in the parent folder.
						return true;
					}
				}
			} else {
				// For a folder, the answer starts as true and is cleared by the catch if changing
				// into it fails.
				isExist = true;
				client.changeDirectory(path);
			}
		} catch (Exception e) {
			isExist = false;
		}
		// Resets to the root; if even that fails, the path is reported as missing.
		try {
			client.changeDirectory("/");
		} catch (Exception e) {
			isExist = false;
			logger.info(e.getMessage(), e);
		}
		logger.info("ftp:->" + path + "---" + isExist);
		return isExist;
	}
	/**
	 * 在指定的路径下创建文件夹，如果文件已经存在则不重新创建。
	 * 
	 * @param client 正常连接的ftp
	 * @param dir 将要创建的文件夹路径
	 * @throws Exception
	 */
	public static void mkdirs(FTPClient client, String dir) throws Exception {
		// Doubled slashes collapse and blank segments are skipped, so each level is built as an
		// absolute path. For a//b/c the loop checks /a, then /a/b, then /a/b/c, creating each
		// level that isExist reports missing.
		if (StringUtils.isNotBlank(dir)) {
			dir = dir.replace("//", "/");
			String[] dirs = dir.split("/");
			String newdir = "";
			for (int i = 0; i < dirs.length; i++) {
				if (StringUtils.isNotBlank(dirs[i])) {
					newdir += ("/" + dirs[i]);
					logger.info("newdir=" + newdir);
					if (!isExist(client, newdir)) {
						client.createDirectory(newdir);
					}
					// isExist starts from the root on its own, so entering the folder here does
					// not disturb the next check. After the loop, the client is left in the
					// deepest folder.
					client.changeDirectory(newdir);
				}
			}
		}
	}
	/**
	 * <p>
	 * 提供文件下载的功能，用户可以在所下载的目录中手动修改文件名称。
	 * 实现的基本方式是:
	 * 1.实现选先下载一个文件到web应用所在盘符的temp目录里。
	 * 2.采用流去读取这个文件。
	 * <p>
	 * @param client 正常连接的ftp
	 * @param remoteFileName ftp中的文件路径
	 * @param fileName 指定下载的文件名，为空的默认ftp的名称
	 * @param response 向客户端返回下载流内容
	 * @param request 获取web项的绝对路径
	 * @throws Exception
	 */
	public static void download(FTPClient client, String remoteFileName,
			String fileName, HttpServletResponse response,
			HttpServletRequest request) throws Exception {
		// Without a given name, the download is offered under the remote file's base name.
		if (StringUtils.isBlank(fileName)) {
			fileName = new File(remoteFileName).getName();
		}
		// The temp folder comes from the first segment of the web app's real path. C:\srv\app\
		// gives C:\temp, and /opt/app/ becomes \opt\app\ and then opt\temp once the leading
		// backslash is dropped.
		String basePath = request.getSession().getServletContext()
				.getRealPath("/").replace('/', '\\');
		if (basePath.startsWith("\\")) {
			basePath = basePath.substring(1);
		}
		basePath = basePath.substring(0, basePath.indexOf("\\"))
				+ "\\temp";
		FTPToolkit.download(client, remoteFileName, basePath);
		// The saved file carries the remote base name, not fileName, because the folder download
		// names it after the remote file.
		File file = new File(basePath + File.separator
				+ (new File(remoteFileName).getName()));
		FileInputStream in = new FileInputStream(file);
		response.setCharacterEncoding("utf-8");
		response.setContentType("application/x-msdownload;charset=UTF-8");
		// fileName's bytes in the platform default charset are reread as ISO-8859-1, so the header
		// carries those raw bytes unchanged.
		response.setHeader("Content-disposition", "attachment; filename="
				+ new String(fileName.getBytes(), "ISO8859-1"));
		FileCopyUtils.copy(in, response.getOutputStream());
		in.close();
		// The temp copy is removed once it has been streamed to the client.
		file.delete();
	}
	/**
	 * 正常关闭远程连接。
	 * 
	 * @param client 关闭当前正在连接的ftp
	 * @return 返回真就正常关闭或者本身就未连接
	 */
	public static boolean closeConnection(FTPClient client) {
		// A null client, or one that is not connected, counts as closed.
		boolean isdisconnect = true;
		if (client == null) {
			return isdisconnect;
		} else {
			if(client.isConnected()) {
				try {
					// First tries a disconnect that sends QUIT. If that fails it disconnects
					// without QUIT, and only a failure of both returns false.
					client.disconnect(true);
				} catch(Exception e) {
					try {
						client.disconnect(false);
					} catch (Exception e1) {
						isdisconnect = false;
						e1.printStackTrace();
					}
				}
			}
		}
		return isdisconnect;
	}
}
