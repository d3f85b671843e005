/*
 * Tests the HTTP download manager against an HttpServer inside the test, bound to a free loopback
 * port. The server has four paths: /echo returns the method, the X-Game header and the body;
 * /missing returns 404; /moved redirects with 302 to /echo; /slow answers after three seconds.
 * Each download gets an id from Init, takes its settings, and is started with StartDownload, and
 * the test then waits until its state leaves 1 before reading the results.
 */
package com.lannotro.ftt;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Downloads against a server on this machine's loopback; external states: 0 unstarted, 1 running, 2 done, 3 failed, 4 HTTP error. */
public class FTTHttpDownloadManagerTest extends GameTest
{
	private HttpServer server;
	private FTTHttpDownloadManager http;

	@Before
	public void startServerAndGame() throws IOException
	{
		// Port 0 lets the system choose a free port, which start() reads back through getAddress.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// A cached pool lets the three-second /slow handler run alongside the other requests
		// instead of blocking them.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/echo", ex -> reply(ex, 200, ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("X-Game")
				+ " " + new String(ex.getRequestBody().readAllBytes(), UTF_8)));
		server.createContext("/missing", ex -> reply(ex, 404, "no such\nscore"));
		server.createContext("/moved", ex -> { ex.getResponseHeaders().set("Location", "/echo"); reply(ex, 302, ""); });
		server.createContext("/slow", ex -> { try { Thread.sleep(3000); } catch (InterruptedException e) { } reply(ex, 200, "late"); });
		server.start();
		startGame();
		http = (FTTHttpDownloadManager) FTTMainActivity.GetHttpDownloadManager();
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	private static void reply(HttpExchange ex, int code, String body) throws IOException
	{
		byte[] bytes = body.getBytes(UTF_8);
		// A length of -1 tells HttpExchange that there is no body; a length of 0 would mean a
		// chunked body.
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private int start(String path, int timeout, boolean followRedirects)
	{
		int id = http.Init();
		http.SetTimeout(id, timeout);
		http.SetFollowRedirects(id, followRedirects);
		http.StartDownload(id, "http://127.0.0.1:" + server.getAddress().getPort() + path);
		return id;
	}

	/** Waits until the download's result has reached the main thread. */
	private void await(int id) throws InterruptedException
	{
		// An unstarted id is already in state 0, so this returns at once; it is useful only after
		// StartDownload.
		await(() -> http.GetState(id) != 1);
	}

	@Test
	public void postWithRequestPropertyDeliversBodyDateAndSizes() throws Exception
	{
		int id = http.Init();
		assertEquals(0, id);
		http.SetPostData(id, "score=7");
		http.SetRequestProperty(id, "X-Game", "hero");
		http.StartDownload(id, "http://127.0.0.1:" + server.getAddress().getPort() + "/echo");
		// Right after StartDownload the state is 1, before the result arrives.
		assertEquals(1, http.GetState(id));
		await(id);

		assertEquals(2, http.GetState(id));
		assertEquals(200, http.GetResponseCode(id));
		// Setting post data makes the request a POST, and the echo "POST hero score=7" is 17
		// bytes, which matches both the received and the expected size.
		assertEquals("POST hero score=7", new String(http.GetData(id), UTF_8));
		assertEquals(17, http.GetDataSize(id));
		assertEquals(17, http.GetExpectedDataSize(id));
		assertTrue(http.GetDate(id).endsWith(" GMT"));
		assertNull(http.GetError(id));
	}

	@Test
	public void unstartedUnknownErrorUnreachableTimeoutAndRedirects() throws Exception
	{
		int unstarted = http.Init();
		int closedPort;
		// The socket closes when the try block ends, so nothing listens on closedPort and
		// connecting to it fails.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			closedPort = socket.getLocalPort();
		}
		int missing = start("/missing", 30, false);
		int moved = start("/moved", 30, false);
		int followed = start("/moved", 30, true);
		int slow = start("/slow", 1, false);
		int unreachable = http.Init();
		http.StartDownload(unreachable, "http://127.0.0.1:" + closedPort + "/echo");
		// The loop assumes that Init hands out consecutive ids, from the missing download to the
		// unreachable one.
		for (int id = missing; id <= unreachable; id++)
		{
			await(id);
		}

		assertEquals(0, http.GetState(unstarted));
		// An id that was never issued also reads as state 0.
		assertEquals(0, http.GetState(99));
		assertEquals(4, http.GetState(missing));
		assertEquals(404, http.GetResponseCode(missing));
		// The error text drops the newline from the body "no such\nscore".
		assertEquals("mResponseCode=404 errorString=no suchscore", http.GetError(missing));
		assertNull(http.GetData(missing));
		// Without following redirects, a 302 counts as an HTTP error, state 4.
		assertEquals(4, http.GetState(moved));
		assertEquals(302, http.GetResponseCode(moved));
		assertEquals(2, http.GetState(followed));
		// The redirected request is a GET with no X-Game header and no body, so the echo reads
		// "GET null ".
		assertEquals("GET null ", new String(http.GetData(followed), UTF_8));
		// A 1-second timeout against the three-second handler ends in state 3, with no data.
		assertEquals(3, http.GetState(slow));
		assertNotNull(http.GetError(slow));
		assertEquals(0, http.GetDataSize(slow));
		assertEquals(3, http.GetState(unreachable));
		assertTrue(http.GetError(unreachable).startsWith("Download Thread Exception:"));
	}
}
