/*
 * Tests JsonArrayRequest through a real Volley queue against a local HTTP server, and also by
 * calling parseNetworkResponse directly; the checks cover the declared charset, bad JSON, unknown
 * charsets and cache headers.
 */
package com.elvetor.racing.vollery.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonArrayRequestTest {

	@Test
	public void queueDeliversArrayInItsCharsetAndBadJsonAsParseError() throws Exception {
		// Port 0 lets the system choose a free port, which is read back to build the url.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// ISO-8859-1 makes é a single byte, which decodes correctly only if the request honors
			// the charset header.
			byte[] body = (exchange.getRequestURI().getPath().equals("/good") ? "[\"café\", 2]" : "[oops")
					.getBytes(StandardCharsets.ISO_8859_1);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=ISO-8859-1");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		Object[] results = new Object[2];
		RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
		queue.add(new JsonArrayRequest(url + "/good", a -> results[0] = a, e -> results[0] = e));
		queue.add(new JsonArrayRequest(url + "/bad", a -> results[1] = a, e -> results[1] = e));
		// Volley delivers results on the main looper, which Robolectric runs only when idled, so
		// this loop idles every 10 ms until both slots are filled or about 5 seconds pass.
		for (int i = 0; i < 500 && (results[0] == null || results[1] == null); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		queue.stop();
		server.stop(0);
		// JSONArray.toString drops the space after the comma.
		assertEquals("[\"café\",2]", results[0].toString());
		assertTrue(results[1] instanceof ParseError);
	}

	@Test
	public void parseBuildsCacheEntryAndRejectsUnknownCharset() {
		JsonArrayRequest request = new JsonArrayRequest("http://127.0.0.1/", null, null);
		Response<?> ok = request.parseNetworkResponse(new NetworkResponse("[1]".getBytes(),
				Map.of("Cache-Control", "max-age=60", "Content-Type", "application/json")));
		// max-age=60 sets a soft expiry about 60 seconds from now.
		assertTrue(ok.cacheEntry.softTtl > System.currentTimeMillis());
		Response<?> bad = request.parseNetworkResponse(new NetworkResponse("[1]".getBytes(),
				Map.of("Content-Type", "application/json; charset=no-such")));
		assertTrue(bad.error instanceof ParseError);
	}
}
