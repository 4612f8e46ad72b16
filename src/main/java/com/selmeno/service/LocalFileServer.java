/*
 * Keeps at most one server in the static instance field. start creates one only when none exists,
 * and stop shuts it down and clears the field so a later start can build a new one.
 */
package com.selmeno.service;

import com.selmeno.base.AppConfig;

import java.io.File;
import java.io.IOException;

/**
 * Local HTTP server on port 18888 serving files from the video directory.
 * 
 */
public class LocalFileServer extends SimpleHttpServer {

	public static LocalFileServer instance = null;

	/**
	 * Start the server running in the background if it is not already created.
	 */
	public static void start() {
		if (instance==null) {
			try {
				// If the constructor throws, instance stays null, so a later start call tries
				// again.
				instance = new LocalFileServer();
			} catch (IOException ioe) {
				System.err.println("Couldn't start server:\n" + ioe);
				ioe.printStackTrace();
			}
		}
	}
	
	public static boolean isRunning() {
		// A non-null instance is not enough to count as running: the inherited socket must also be
		// open and its thread alive.
		if (instance != null && instance.serverSocket != null && instance.serverThread != null && !instance.serverSocket.isClosed() && instance.serverThread.isAlive()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Stop the server.
	 */
	public static void stop() {
		if (instance != null) {
			instance.stopServer();
			instance = null;
		}
	}

	public LocalFileServer() throws IOException {
		super(18888, new File(AppConfig.VIDEO_DIR));
	}
}
