/*
 * Drives FileDownloader.downFileByMd5 against a small JDK HttpServer on a random loopback port and
 * checks the callbacks, the file written and the DBDownLoad record. A matching MD5 gives one load,
 * the full byte count and a file named v2_ plus the requested name in the cache's file directory.
 * A missing URL or a wrong MD5 fails without leaving a file. A new MD5 for a file already on disk
 * forces a fresh download.
 */
package com.hb.net.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.hb.net.download.file.FileDownloader;
import com.hb.net.download.sqlite.dao.DownLoadDao;
import com.hb.net.download.sqlite.model.DBDownLoad;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

	private static final byte[] PDF = "%PDF-1.4 handout body".getBytes(StandardCharsets.UTF_8);

	private HttpServer server;
	/**
	 * volatile because the server's handler thread reads it while the test thread swaps in a
	 * second edition.
	 */
	private volatile byte[] served = PDF;
	private String dir;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only this path is served; any other path, such as /files/missing.pdf, gets the server's
		// default 404.
		server.createContext("/files/handout.pdf", exchange -> {
			byte[] body = served;
			// The body length is sent as a fixed Content-Length.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// as MyApplication does
		ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
				.addModelClasses(DBDownLoad.class).create());
		// The trailing slash matters, because expected paths are built by plain concatenation as
		// dir + "v2_" + name.
		dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "file") + "/";
	}

	@After
	public void tearDown() {
		server.stop(0);
		// Disposing lets the next test initialize ActiveAndroid again.
		ActiveAndroid.dispose();
	}

	@Test
	public void downloadWithMd5ReachesDoneAndKeepsItsRecord() throws Exception {
		String md5 = md5(PDF);
		Result r = download("handout.pdf", "/files/handout.pdf", md5);

		assertEquals(dir + "v2_handout.pdf", r.success);
		assertArrayEquals(PDF, Files.readAllBytes(new File(r.success).toPath()));
		// The record found by the file's path keeps the MD5 that the download was asked for.
		assertEquals(md5, DownLoadDao.findDBDownLoadByPath(r.success).getMd5());
		assertEquals(1, r.loads);
		// loaded holds the first argument of the last onLoading call; for the 21-byte body it must
		// reach 21.
		assertEquals(PDF.length, r.loaded);
	}

	@Test
	public void wrongUrlOrWrongMd5ReportsFailureAndLeavesNoFile() throws Exception {
		Result missing = download("missing.pdf", "/files/missing.pdf", "");
		assertTrue(missing.failed);
		assertFalse(new File(dir + "v2_missing.pdf").exists());

		// The same URL with another content's MD5 stands for a corrupt download, so the download
		// must fail and no file may remain.
		Result corrupt = download("handout.pdf", "/files/handout.pdf", md5("other".getBytes(StandardCharsets.UTF_8)));
		assertTrue(corrupt.failed);
		assertFalse(new File(dir + "v2_handout.pdf").exists());
	}

	@Test
	public void aFileOnDiskAskedForWithANewMd5IsDownloadedAgain() throws Exception {
		// The first edition lands on disk with its MD5 recorded.
		download("handout.pdf", "/files/handout.pdf", md5(PDF));
		served = "%PDF-1.4 handout body, second edition".getBytes(StandardCharsets.UTF_8);

		Result r = download("handout.pdf", "/files/handout.pdf", md5(served));

		// A fresh Result counts from zero, so one load and the new bytes on disk show the old file
		// was not kept.
		assertEquals(1, r.loads);
		assertArrayEquals(served, Files.readAllBytes(new File(r.success).toPath()));
	}

	private Result download(String fileName, String path, String md5) throws InterruptedException {
		Result r = new Result();
		// The port is read from the bound server, since it was opened on port 0.
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
		FileDownloader.downFileByMd5(fileName, dir, url, md5, r);
		long end = System.currentTimeMillis() + 10000;
		// Polls for up to 10 s and idles the main looper each round so callbacks posted there run.
		// On timeout it returns the Result as it stands.
		while (r.success == null && !r.failed && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return r;
	}

	private static String md5(byte[] data) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(data);
		// BigInteger(1, d) reads the digest as positive, and %032x pads it with leading zeros. A
		// digest starting with byte 0x0a therefore still gives 32 lowercase hex digits, beginning
		// "0a".
		return String.format("%032x", new BigInteger(1, d));
	}

	/**
	 * Records what the downloader reports; onAbort is ignored.
	 */
	private static class Result implements FileDownloader.DownloadListener {
		String success;
		boolean failed;
		int loads;
		long loaded;

		@Override
		public void onLoading(long loded, long load) {
			loaded = loded;
		}

		@Override
		public void onSuccess(String filePath) {
			success = filePath;
		}

		@Override
		public void onAbort() {
		}

		@Override
		public void onLoad() {
			loads++;
		}

		@Override
		public void onFailed() {
			failed = true;
		}
	}
}
