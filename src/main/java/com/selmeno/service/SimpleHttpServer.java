/*
 * Serves files from a directory over plain HTTP/1.0. The constructor binds the port and starts a
 * daemon thread in run, which accepts and serves one socket at a time until stopServer closes the
 * server socket. Each connection gets a single answer and is then closed.
 */
package com.selmeno.service;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * A small HTTP server that answers GET requests with the files under its root directory (200 with
 * the bytes, 404 when there is no such file), one connection at a time on a background thread.
 */
public class SimpleHttpServer implements Runnable {

	protected ServerSocket serverSocket;
	protected Thread serverThread;
	private final File root;

	public SimpleHttpServer(int port, File root) throws IOException {
		this.root = root;
		serverSocket = new ServerSocket(port);
		serverThread = new Thread(this, "SimpleHttpServer");
		// A daemon thread, so it doesn't keep the process alive.
		serverThread.setDaemon(true);
		serverThread.start();
	}

	@Override
	public void run() {
		// Closing the server socket from stopServer makes accept throw; the catch swallows it and
		// the loop test then ends the thread.
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				try {
					serve(socket);
				} finally {
					socket.close();
				}
			} catch (IOException e) {
				// closed by stopServer, or a client that went away
			}
		}
	}

	private void serve(Socket socket) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		String requestLine = reader.readLine();
		String line;
		// Headers are read up to the blank line and thrown away, so the answer is written only
		// after the whole request head has arrived.
		while ((line = reader.readLine()) != null && line.length() > 0) {
			// headers are not needed
		}
		OutputStream out = socket.getOutputStream();
		String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
		if (parts.length < 2 || !parts[0].equals("GET")) {
			out.write("HTTP/1.0 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
			return;
		}
		// Drops the query and decodes percent escapes before joining the path to root, e.g.
		// "/a%20b.mp4?x=1" becomes "/a b.mp4".
		String path = URLDecoder.decode(parts[1].split("\\?")[0], "UTF-8");
		File file = new File(root, path);
		if (!file.isFile()) {
			out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
			return;
		}
		out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + file.length() + "\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
		}
		out.flush();
	}

	public void stopServer() {
		try {
			serverSocket.close();
			// Waits at most one second for the thread to leave its loop.
			serverThread.join(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
