/*
 * client() builds the hosts once, on its first call. It starts memcached and seeds it, starts the
 * HTTP server, and writes a temporary properties file naming both; only then does it make the
 * shared TvcClient from that file. The HTTP handler records each request's form in requests and
 * answers from replies, unless failing is set. Tests steer the hosts through replies, failing and
 * set, and check what the client sent with requestsTo.
 */
package com.eltevel.tvc.client;

import com.eltevel.itemviewsrv.model.Item;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import net.spy.memcached.AddrUtil;
import net.spy.memcached.MemcachedClient;

/**
 * The hosts of the tests: a real memcached on 127.0.0.1:11411, and an HTTP server in place of
 * the TVC server, its config server and its log service. The fixed addresses reach it as the
 * README's run does, through http.proxyHost/http.proxyPort. One TvcClient, made and init()-ed as
 * a calling application does, serves every test in the JVM.
 */
final class TvcHosts {

	/**
	 * The memcached process is started on this port and canConnect polls it, and the address goes
	 * into the properties file as memcached.tvcx, so all of these must agree.
	 */
	static final String MEMCACHED = "127.0.0.1:11411";
	static final String COMMITTEE_IPDATA = "192.0.2.0\t192.0.2.127\t1156\t110000\n203.0.113.128\t203.0.113.255\t1840\t910300\n";
	static final String CITY_NAME = "110000\tBeijing\t1156\n910300\tUSA\t1840\n";

	/** Reply bodies by the last segment of the request's path; no entry gives 404. */
	static final Map<String, String> replies = new ConcurrentHashMap<String, String>();
	/**
	 * Copy-on-write, so handler threads can add while a test iterates in requestsTo.
	 */
	static final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();
	/**
	 * When true, every request is still recorded but gets 500 with no body.
	 */
	static volatile boolean failing = false;
	static String properties;
	static MemcachedClient memcached;
	private static TvcClient client;

	static synchronized TvcClient client() throws Exception {
		if (client == null) {
			startHosts();
			client = new TvcClient(properties);
			// The app name matches the tvp entry stored under TVC_SERVER_LEVEL, and setApp comes
			// before init().
			client.setApp("tvp");
			client.init();
			// Past the 1-second first runs of the reload tasks.
			Thread.sleep(2000);
		}
		return client;
	}

	private static void startHosts() throws Exception {
		// -U 0 turns off UDP, and the hook below stops the process when the JVM exits.
		Process process = new ProcessBuilder("memcached", "-u", "root", "-l", "127.0.0.1", "-p", "11411", "-U", "0").inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		// Polls up to 50 times, 100 ms apart (about 5 s), then goes on either way.
		for (int i = 0; i < 50 && !canConnect(); i++) {
			Thread.sleep(100);
		}
		memcached = new MemcachedClient(AddrUtil.getAddresses(MEMCACHED));
		set("TVC_SERVER_LEVEL", "tvp=1");

		replies.put("committee_ipdata", COMMITTEE_IPDATA);
		replies.put("city_name", CITY_NAME);
		replies.put("getV2IPList.action", "{\"message\":\"198.51.100.192=26;\"}");
		replies.put("getYoukuAreaConfig.action", "{\"message\":\"{\\\"110000\\\":\\\"1\\\",\\\"440600\\\":\\\"2\\\"}\"}");
		replies.put("getBlackIpList.action", "{\"message\":\"[\\\"192.0.2.66\\\"]\"}");
		replies.put("getForbiddenItemWhiteLength.action", "{\"message\":\"2\"}");
		replies.put("doTvcLogReduce.action", "{\"message\":\"ok\"}");

		System.setProperty("sun.net.httpserver.nodelay", "true");
		// Port 0 takes a free port, which is read back below for the proxy settings and the
		// properties file.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			Map<String, String> request = new TreeMap<String, String>();
			String path = exchange.getRequestURI().getPath();
			request.put("path", path);
			// ISO-8859-1 maps each byte to one char, so raw bytes reach the GBK decode of each
			// value unchanged; names are not decoded.
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			for (String pair : form.isEmpty() ? new String[0] : form.split("&")) {
				String[] nameValue = pair.split("=", 2);
				request.put(nameValue[0], URLDecoder.decode(nameValue[1], Charset.forName("GBK")));
			}
			requests.add(request);
			String body = failing ? null : replies.get(path.substring(path.lastIndexOf('/') + 1));
			byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer there is no body, so an empty reply string gives 200
			// with none.
			exchange.sendResponseHeaders(failing ? 500 : body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		int port = server.getAddress().getPort();
		// These are JVM-wide: every later plain HTTP request in this JVM goes to this server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));

		File file = File.createTempFile("tvc", ".properties");
		file.deleteOnExit();
		Files.writeString(file.toPath(), "server=http://127.0.0.1:" + port + "/\nmemcached.tvcx=" + MEMCACHED + "\n");
		properties = file.getPath();
	}

	private static boolean canConnect() {
		try (Socket socket = new Socket("127.0.0.1", 11411)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Expiry 0 keeps the entry. Waiting up to 5 s for the store means the next read sees it, and a
	 * slower store throws.
	 */
	static void set(String key, String value) throws Exception {
		memcached.set(key, 0, value).get(5, TimeUnit.SECONDS);
	}

	/** The requests whose path ends in name, in order. */
	static List<Map<String, String>> requestsTo(String name) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> request : requests) {
			// Matching on "/" + name keeps a name from matching the tail of a longer segment.
			if (request.get("path").endsWith("/" + name)) {
				result.add(request);
			}
		}
		return result;
	}

	static Item item(int itemId, int isChecked, boolean areaShield) {
		Item item = new Item();
		item.setItemID(itemId);
		item.setIsChecked(isChecked);
		item.setAreaShield(areaShield);
		return item;
	}
}
