package com.welnoria.dragon.test;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A local server that stands where the code's report host is: the JVM's proxy setting sends the
 * code's requests for http://reports.example/ here. Each request is kept as "METHOD path\nbody".
 */
public class ReportHost implements AutoCloseable {
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	/** The status each request is answered with. */
	public volatile int status = 200;
	private final HttpServer server;

	public ReportHost() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + "\n" + body.toString("UTF-8"));
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@Override
	public void close() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}
}
