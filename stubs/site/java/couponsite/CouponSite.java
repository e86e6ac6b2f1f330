/*
 * Stand-in for the coupon site: a small HTTP server on 127.0.0.1 that serves the files of a folder
 * (a folder's index.html for its own path) with a Date header from its own clock, which
 * clockOffset moves. It answers the app's fixed URLs when a run points http.proxyHost and
 * http.proxyPort at it. A raw socket server, since the JDK's HTTP server writes its own Date.
 */
package couponsite;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

public class CouponSite implements AutoCloseable {

	/** The sample site beside this file. */
	public static final Path SAMPLE = Path.of("stubs", "site", "sample");

	/** Milliseconds that the site's clock runs ahead of this machine's. */
	public volatile long clockOffset = 0;

	private final Path root;
	private final ServerSocket server;

	public CouponSite(Path root) throws IOException {
		this.root = root;
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this::serve, "coupon-site");
		thread.setDaemon(true);
		thread.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	/** Points the app's HTTP connections at this site. */
	public CouponSite useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		return this;
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				answer(socket);
			} catch (IOException e) {
				// a closed server ends the loop; a broken request is dropped
			}
		}
	}

	private void answer(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(
				new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
		String request = in.readLine();
		for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
			// the headers are not needed
		}
		if (request == null) {
			return;
		}
		// "GET http://host/path HTTP/1.1" through a proxy, "GET /path HTTP/1.1" directly
		Path file = root.resolve(URI.create(request.split(" ")[1]).getPath().substring(1));
		if (Files.isDirectory(file)) {
			file = file.resolve("index.html");
		}
		boolean found = Files.isRegularFile(file);
		byte[] body = found ? Files.readAllBytes(file) : new byte[0];
		String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(
				ZonedDateTime.now(ZoneOffset.UTC).plus(clockOffset, ChronoUnit.MILLIS));
		String head = (found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found")
				+ "\r\nDate: " + date + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n";
		OutputStream out = socket.getOutputStream();
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
