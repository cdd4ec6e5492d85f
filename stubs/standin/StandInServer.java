// Stand-in for the app's outside HTTP servers, as one small in-process HTTP server on 127.0.0.1
// that the JVM uses as its HTTP proxy (http.proxyHost / http.proxyPort). It answers by host:
//   appstore.vendor.example  purchase server (PurchaseServer)
//   www.update-host.example  /app/misuo_nv.xml, the update file stubs/misuo_nv.xml
//   stat.vendor.example      /startup.php, start-up statistics records (accepted)
// and 404 for everything else.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StandInServer {

	public static final String PURCHASE_HOST = "appstore.vendor.example";
	public static final String UPDATE_HOST = "www.update-host.example";
	public static final String STAT_HOST = "stat.vendor.example";

	/**
	 * The update file: the file named by the system property standin.updateFile if set, else this
	 * path relative to the working directory.
	 */
	public static final String UPDATE_FILE = "stubs/misuo_nv.xml";

	private final HttpServer m_server;
	private final ExecutorService m_executor;
	private final PurchaseServer m_purchase = new PurchaseServer();

	private StandInServer() throws IOException {
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		m_executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, "stand-in-server");
				thread.setDaemon(true);
				return thread;
			}
		});
		m_server.setExecutor(m_executor);
		m_server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
	}

	/**
	 * Starts a server on 127.0.0.1 on a free port.
	 */
	public static StandInServer start() throws IOException {
		StandInServer server = new StandInServer();
		server.m_server.start();
		return server;
	}

	/**
	 * Starts a server and makes it this JVM's HTTP proxy.
	 */
	public static StandInServer startAndUseAsProxy() throws IOException {
		StandInServer server = start();
		server.useAsProxy();
		return server;
	}

	public int getPort() {
		return m_server.getAddress().getPort();
	}

	/**
	 * Sets http.proxyHost / http.proxyPort to this server.
	 */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	/**
	 * Stops the server; the proxy settings are cleared if they still name it.
	 */
	public void stop() {
		m_server.stop(0);
		m_executor.shutdownNow();
		if ("127.0.0.1".equals(System.getProperty("http.proxyHost"))
				&& String.valueOf(getPort()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/**
	 * Test hook: an order this server issued counts as paid from now on, with level "11", "12"
	 * or "13" and end time "yyyy-MM-dd HH:mm:ss" (IllegalArgumentException otherwise).
	 */
	public void markPaid(String orderId, String level, String endTime) {
		m_purchase.markPaid(orderId, level, endTime);
	}

	/**
	 * Test hook: the level prices (default "30", "50", "90").
	 */
	public void setPrices(String level1Price, String level2Price, String level3Price) {
		m_purchase.setPrices(level1Price, level2Price, level3Price);
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = exchange.getRequestHeaders().getFirst("Host");
			}
			host = host == null ? "" : host.replaceFirst(":[0-9]+$", "").toLowerCase();
			String path = uri.getPath() == null ? "" : uri.getPath();
			String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);

			if (PURCHASE_HOST.equals(host)) {
				Map<String, String> params = parseForm(uri.getRawQuery());
				params.putAll(parseForm(body));
				String reply = m_purchase.answer(path, params);
				if (reply != null) {
					String type = path.startsWith("/wxpay/") ? "application/json" : "text/plain";
					send(exchange, 200, type, reply.getBytes(StandardCharsets.UTF_8));
					return;
				}
			} else if (UPDATE_HOST.equals(host) && "/app/misuo_nv.xml".equals(path)) {
				byte[] file = readUpdateFile();
				if (file != null) {
					send(exchange, 200, "text/xml", file);
					return;
				}
			} else if (STAT_HOST.equals(host) && "/startup.php".equals(path)) {
				send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
				return;
			}
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private static byte[] readUpdateFile() throws IOException {
		String named = System.getProperty("standin.updateFile");
		File file = named != null ? new File(named) : new File(System.getProperty("user.dir"), UPDATE_FILE);
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, count);
		}
		return bytes.toByteArray();
	}

	/**
	 * name=value pairs joined by '&', URL-encoded in UTF-8; a later name replaces an earlier.
	 */
	private static Map<String, String> parseForm(String text) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return params;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int equals = pair.indexOf('=');
			String name = equals < 0 ? pair : pair.substring(0, equals);
			String value = equals < 0 ? "" : pair.substring(equals + 1);
			try {
				params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				// a badly encoded pair is left out
			}
		}
		return params;
	}
}
