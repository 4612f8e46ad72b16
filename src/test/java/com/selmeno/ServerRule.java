/*
 * Prepares each test's environment in before: a new PortalServer used as the app's proxy,
 * CommonUtil's cache reset, mounted external storage, a JVM-wide content handler and no update
 * listener. In after, it waits out the video reader threads and then stops the server. Its static
 * helpers drive the app from tests: waitFor idles the main looper until a condition holds, and the
 * others read toasts, simulate drags, count list rows, switch the network off and on, and serve a
 * single raw HTTP response.
 */
package com.selmeno;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeno.base.CommonUtil;
import com.selmeno.jjdxgs.R;
import com.umeng.update.UmengUpdateAgent;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.PortalServer;

/**
 * Runs the server stand-in as the app's proxy for one test, on an emptied response cache, with
 * mounted storage and no update listener left, and helps wait for the app's background work.
 */
public class ServerRule extends ExternalResource {
	public PortalServer server;

	@Override
	protected void before() throws Throwable {
		server = new PortalServer();
		server.useAsProxy();
		CommonUtil.resetCache();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The content handler factory can be set only once per JVM, and a second call throws an
		// Error. Swallowing that Error lets every later test keep the factory set by the first.
		try {
			// As on Android, URL.getContent() gives the body's stream whatever its type; the
			// JVM's own handlers would give AWT image sources for pictures.
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
		// as in a fresh process, no update listener is left from an earlier test
		UmengUpdateAgent.setUpdateListener(null);
	}

	@Override
	protected void after() {
		// endVideoReads runs before server.stop, so reads still in flight finish against a running
		// server and their callbacks run in this test.
		endVideoReads();
		server.stop();
	}

	/** Lets the video stand-in's reads end and runs what they report, so that none reaches a later test. */
	public static void endVideoReads() {
		// Threads are found only by the exact name "VideoView source". Each is given up to five
		// seconds, and one still alive after that is left running.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("VideoView source")) {
				try {
					thread.join(5000);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
		// The idle runs whatever the joined threads posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, failing after five seconds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// The deadline uses wall-clock time because the work being waited on runs on real threads.
		// The condition is checked after every idle, so one that already holds returns without
		// sleeping. Failure comes only after five seconds have passed.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				// Short real sleeps let other threads make progress between looper passes.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The text of the app's latest toast, or null. */
	public static String latestToast() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		// The app's toasts carry their own view, so the text is read from its toast_text view and
		// not from ShadowToast's plain text.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	/** A finger put down at fromY, moved to toY in ten steps and lifted. */
	public static void drag(View view, int fromY, int toY) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int step = 1; step <= 10; step++) {
			// Step k puts the finger at fromY plus k tenths of the distance, in integer
			// arithmetic, 10 ms after the previous step. From 250 to 50, step 1 is at 230 and step
			// 10 is at 50.
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * step / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** The rows of a list's own adapter, without its header and footer. */
	public static int rows(ListView list) {
		// The cast holds only for a list with header or footer views, because only then does
		// ListView wrap its adapter in a HeaderViewListAdapter.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * A loopback address that answers one request with head and body as given, then drops the
	 * connection, as a network that breaks off or a server that sends no length.
	 */
	public static String answerOnce(String head, byte[] body) throws IOException {
		// Port 0 picks any free port, a backlog of 1 is enough for the single client, and binding
		// to loopback keeps the socket local.
		final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (ServerSocket server = socket; Socket client = server.accept()) {
				InputStream in = client.getInputStream();
				// Reads one byte at a time, keeping the last four in an int, until they are CR LF
				// CR LF, the blank line that ends the request head. Any request body is not read.
				for (int last = 0, b; (b = in.read()) != -1 && (last = last << 8 | b) != 0x0d0a0d0a;) {
				}
				OutputStream out = client.getOutputStream();
				// head is sent as ISO-8859-1 bytes, so it must hold the status line, the header
				// lines and the blank line itself. Leaving the try block then closes both sockets,
				// which ends the connection.
				out.write(head.getBytes("ISO-8859-1"));
				out.write(body);
				out.flush();
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}).start();
		// The path is fixed because the thread answers whatever path is requested.
		return "http://127.0.0.1:" + socket.getLocalPort() + "/once/file.apk";
	}

	/** Load more while offline: the failure is told as one, then the network comes back. */
	public static void loadMoreFails(ListView list) {
		NetworkInfo online = goOffline();
		// The last row of the wrapping adapter is the footer. Clicking it asks for the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// A second of looper time lets the click's timed step run before the wait for the failure
		// toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		waitFor("the failure", () -> "数据加载失败，请重试".equals(latestToast()));
		goOnline(online);
	}

	/** Takes the network away and gives back the one it was, for goOnline. */
	public static NetworkInfo goOffline() {
		// The current network is taken before it is cleared, because goOnline needs it back. A
		// null active network is how the app sees offline.
		NetworkInfo online = connectivity().getActiveNetworkInfo();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		return online;
	}

	public static void goOnline(NetworkInfo network) {
		shadowOf(connectivity()).setActiveNetworkInfo(network);
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
