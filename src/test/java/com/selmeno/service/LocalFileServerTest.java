package com.selmeno.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selmeno.base.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class LocalFileServerTest {

	@After
	public void stopServer() {
		LocalFileServer.stop();
	}

	private static HttpURLConnection open(String path) throws Exception {
		// Proxy.NO_PROXY keeps a system proxy setting from routing the loopback request elsewhere.
		return (HttpURLConnection) new URL("http://127.0.0.1:18888/" + path).openConnection(Proxy.NO_PROXY);
	}

	@Test
	public void servesTheVideoFolderUntilStopped() throws Exception {
		byte[] video = "made-up video bytes".getBytes("UTF-8");
		File file = new File(AppConfig.VIDEO_DIR, "clip.mp4");
		FileOutputStream out = new FileOutputStream(file);
		out.write(video);
		out.close();

		LocalFileServer.start();
		assertTrue(LocalFileServer.isRunning());

		HttpURLConnection connection = open("clip.mp4");
		assertEquals(200, connection.getResponseCode());
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[256];
		// Reads to end of stream 256 bytes at a time, so the whole body is compared, not only the
		// first read.
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		assertArrayEquals(video, body.toByteArray());

		assertEquals(404, open("missing.mp4").getResponseCode());

		LocalFileServer.stop();
		assertFalse(LocalFileServer.isRunning());
		try {
			// A stopped server refuses the connection itself, so the expected outcome is a
			// ConnectException, not an HTTP status.
			open("clip.mp4").getResponseCode();
			throw new AssertionError("the server still answers after stop");
		} catch (ConnectException expected) {
		}
	}
}
