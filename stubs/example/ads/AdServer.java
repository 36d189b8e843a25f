/*
 * Stand-in for the ad server that PopAd reads (http://ads.example/touhou/ad_popup1/...), which
 * can't be reached here: a plain HTTP server on 127.0.0.1 that answers each request with the
 * file at the request's path below a folder (stubs/ads.example), or 404. PopAd's own URLs reach
 * it through the JVM's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=its port).
 */
package example.ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdServer {

	private final HttpServer server;

	public AdServer(final File folder, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(folder, exchange.getRequestURI().getPath());
				if (file.isFile()) {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, body.length);
					exchange.getResponseBody().write(body);
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}
