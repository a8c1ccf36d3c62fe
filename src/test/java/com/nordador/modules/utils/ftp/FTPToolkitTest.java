/*
 * Tests FTPToolkit against an in-process MockFtpServer with a fake Unix file system. Each test
 * gets a fresh server and file system holding /data/report.txt and /root.txt, plus a client logged
 * in before the test and closed after it. Assertions read the fake file system directly to see
 * what the toolkit changed on the server side.
 */
package com.nordador.modules.utils.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.sauronsoftware.ftp4j.FTPClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.util.FileCopyUtils;
import org.springframework.util.FileSystemUtils;

/**
 * FTPToolkit对本机FTP服务器(MockFtpServer)的测试
 */
public class FTPToolkitTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FakeFtpServer server;

	private UnixFakeFileSystem fileSystem;

	private FTPClient client;

	@Before
	public void startServer() {
		fileSystem = new UnixFakeFileSystem();
		fileSystem.add(new DirectoryEntry("/data"));
		fileSystem.add(new FileEntry("/data/report.txt", "报表内容"));
		fileSystem.add(new FileEntry("/root.txt", "根目录文件"));
		server = new FakeFtpServer();
		// Port 0 lets the server take a free port, which is read back after start for the
		// connection.
		server.setServerControlPort(0);
		server.addUserAccount(new UserAccount("user", "secret", "/"));
		server.setFileSystem(fileSystem);
		server.start();
		client = FTPToolkit.makeFtpConnection("localhost", server.getServerControlPort(), "user", "secret");
	}

	@After
	public void stopServer() {
		FTPToolkit.closeConnection(client);
		server.stop();
	}

	@Test
	public void connectionRefusedLoginAndClose() {
		try {
			// A wrong password must raise FTPRuntimeException rather than return a client.
			FTPToolkit.makeFtpConnection("localhost", server.getServerControlPort(), "user", "wrong");
			fail("登录失败应抛出FTPRuntimeException");
		} catch (FTPRuntimeException e) {
		}
		// Closing reports true and leaves the client disconnected; stopServer later calls
		// closeConnection on it again.
		assertTrue(FTPToolkit.closeConnection(client));
		assertFalse(client.isConnected());
	}

	@Test
	public void mkdirsAndIsExist() throws Exception {
		// One call creates every missing level of the path.
		FTPToolkit.mkdirs(client, "/a/b/c");
		assertTrue(fileSystem.isDirectory("/a/b/c"));
		assertTrue(FTPToolkit.isExist(client, "/a/b/c"));
		// isExist must answer for files as well as folders, at root level and nested.
		assertTrue(FTPToolkit.isExist(client, "/data/report.txt"));
		assertTrue(FTPToolkit.isExist(client, "/root.txt"));
		assertFalse(FTPToolkit.isExist(client, "/data/none.txt"));
		assertFalse(FTPToolkit.isExist(client, "/none"));
	}

	@Test
	public void uploadToExistingFolderOnly() throws Exception {
		byte[] bytes = "上传内容".getBytes(StandardCharsets.UTF_8);
		// The backslash form still reaches /data, so remote folders may be given with either
		// separator.
		FTPToolkit.upload(client, new ByteArrayInputStream(bytes), "\\data", "up.txt");
		FileEntry entry = (FileEntry) fileSystem.getEntry("/data/up.txt");
		assertArrayEquals(bytes, FileCopyUtils.copyToByteArray(entry.createInputStream()));
		try {
			// Uploading into a folder that does not exist must fail rather than create it.
			FTPToolkit.upload(client, new ByteArrayInputStream(bytes), "/missing", "up.txt");
			fail("文件夹不存在应抛出FTPRuntimeException");
		} catch (FTPRuntimeException e) {
		}
	}

	@Test
	public void downloadToLocalFolder() throws Exception {
		// new/sub does not exist yet, so download must create the local folders before writing
		// report.txt.
		File folder = new File(tmp.getRoot(), "new/sub");
		FTPToolkit.download(client, "/data/report.txt", folder.getPath());
		assertEquals("报表内容", new String(Files.readAllBytes(new File(folder, "report.txt").toPath()), StandardCharsets.UTF_8));
		try {
			FTPToolkit.download(client, "/data/none.txt", folder.getPath());
			fail("远程文件不存在应抛出FTPRuntimeException");
		} catch (FTPRuntimeException e) {
		}
	}

	@Test
	public void downloadToResponse() throws Exception {
		// The servlet context is rooted in the JUnit temporary folder, which the temp-folder
		// comment below depends on.
		MockHttpServletRequest request = new MockHttpServletRequest(new MockServletContext("file:" + tmp.getRoot()));
		MockHttpServletResponse response = new MockHttpServletResponse();
		// web应用在/tmp下时，临时文件夹为当前目录下的"tmp\temp"(Windows下为盘符下的temp)
		File tempFolder = new File("tmp\\temp");
		try {
			FTPToolkit.download(client, "/data/report.txt", "report.txt", response, request);
			assertEquals("报表内容", new String(response.getContentAsByteArray(), StandardCharsets.UTF_8));
			assertEquals("attachment; filename=report.txt", response.getHeader("Content-disposition"));
			// An empty temp folder shows the staged download is deleted once it has been streamed
			// into the response.
			assertEquals(0, tempFolder.list().length);
		} finally {
			// This temp folder lies outside the JUnit temporary folder, so it must be removed by
			// hand.
			FileSystemUtils.deleteRecursively(tempFolder);
		}
	}
}
