/*
 * Runs an HTTP server on a free local port and makes it the JVM's HTTP proxy, so the app's
 * requests to its fixed hosts land here. A test fills answers before the request goes out and
 * reads asked afterwards, while waitFor drives the Robolectric main looper as the server thread
 * answers. The constructor already calls up, and every Fixture holds its own server, so stop has
 * to be called after each test.
 */
package cn.lorvaria.daydaychess;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tests' own stand-in for the two content services, reached through the JVM's proxy setting
 * as the app's fixed hosts are: a request gets the answer whose key its URL ends with (404 when
 * none does), and every URL asked is kept.
 */
public class Fixture {
	/**
	 * Concurrent collections, because the server thread reads answers and appends to asked while
	 * the test thread writes and reads them.
	 */
	public final Map<String, String> answers = new ConcurrentHashMap<String, String>();
	public final List<String> asked = new CopyOnWriteArrayList<String>();
	/** How long each answer waits, in milliseconds, as on a slow network. */
	public volatile long delay;
	private final HttpServer server;

	public Fixture() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String url = exchange.getRequestURI().toString();
				asked.add(url);
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				String body = null;
				// When several keys end the URL, the last one met in this unordered iteration
				// wins, so two keys that overlap, such as page=1 and kstate=4&page=1, give an
				// undefined answer.
				for (Map.Entry<String, String> answer : answers.entrySet()) {
					if (url.endsWith(answer.getKey())) {
						body = answer.getValue();
					}
				}
				byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
				// A length of -1 tells HttpServer that no body follows, which is what the empty
				// 404 needs.
				exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		up();
	}

	/** Points the fixed hosts at this fixture. */
	public void up() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** Points them at a port where nothing listens, as when the services are down. */
	public void down() {
		System.setProperty("http.proxyPort", "1");
	}

	public void stop() {
		server.stop(0);
	}

	/** Runs the main looper and its clock while the network answers, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 100 rounds of 100 ms of looper time plus 50 ms of real sleep, about 5 s of wall
		// time, before the final assertion fails the test.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}
}
