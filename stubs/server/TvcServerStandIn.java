/*
 * Stand-in for the TVC server, its config server and its log service, which are not rebuilt
 * here. Run from source: java stubs/server/TvcServerStandIn.java <port> <folder> <memcachedHost:port>
 *
 * At start it stores the "key<TAB>value" lines of <folder>/memcached.txt into memcached. Then it
 * answers each request with the body of the file in <folder> named after the last segment of
 * the request's path (404 when there is none), and prints each request's path and parameters.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

public class TvcServerStandIn {

	/** The client posts its forms in GBK. */
	private static final Charset FORM_CHARSET = Charset.forName("GBK");

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		Path folder = Paths.get(args[1]);
		fillMemcached(folder.resolve("memcached.txt"), args[2]);

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> answer(exchange, folder));
		server.start();
		System.out.println("TvcServerStandIn listening on 127.0.0.1:" + port + ", serving " + folder.toAbsolutePath());
	}

	private static void answer(HttpExchange exchange, Path folder) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> params = new TreeMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), params);
		System.out.println(exchange.getRequestMethod() + " " + path + " " + params);
		if ("doTvcLogReduce.action".equals(name)) {
			System.out.println("tvcLogContent: " + params.get("tvcLogContent"));
		}

		Path file = folder.resolve(name);
		byte[] body = !name.isEmpty() && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			String[] nameValue = pair.split("=", 2);
			params.put(URLDecoder.decode(nameValue[0], FORM_CHARSET), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], FORM_CHARSET) : "");
		}
	}

	/** Stores each line with memcached's text protocol; flags 0 make the client read a String. */
	private static void fillMemcached(Path lines, String address) throws IOException {
		if (!Files.isRegularFile(lines)) {
			return;
		}
		String[] hostPort = address.split(":");
		try (Socket socket = new Socket(hostPort[0], Integer.parseInt(hostPort[1]))) {
			OutputStream out = socket.getOutputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			for (String line : Files.readAllLines(lines, StandardCharsets.UTF_8)) {
				String[] keyValue = line.split("\t", 2);
				if (keyValue.length < 2) {
					continue;
				}
				byte[] value = keyValue[1].getBytes(StandardCharsets.UTF_8);
				out.write(("set " + keyValue[0] + " 0 0 " + value.length + "\r\n").getBytes(StandardCharsets.UTF_8));
				out.write(value);
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
				out.flush();
				System.out.println("memcached " + keyValue[0] + ": " + in.readLine());
			}
		}
	}
}
