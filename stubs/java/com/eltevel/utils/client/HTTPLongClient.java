package com.eltevel.utils.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's HTTP client, which cannot be had here. It uses HttpURLConnection, so
 * the JVM's http.proxyHost and http.proxyPort settings apply. A failed call, an HTTP error
 * status among them, throws UncheckedIOException.
 */
public class HTTPLongClient {

	private static final int CONNECT_TIMEOUT = 5000;

	private final int soTimeOut;

	private HTTPLongClient(int soTimeOut) {
		this.soTimeOut = soTimeOut;
	}

	public static HTTPLongClient newInstance() {
		return new HTTPLongClient(5000);
	}

	/** soTimeOut: the read timeout in ms. */
	public static HTTPLongClient newInstance(int soTimeOut) {
		return new HTTPLongClient(soTimeOut);
	}

	/** The body of a GET of url; headers are "name: value" strings. */
	public byte[] download(String url, List headers) {
		HttpURLConnection connection = open(url);
		for (Object header : headers) {
			String[] nameValue = header.toString().split(":", 2);
			connection.setRequestProperty(nameValue[0].trim(), nameValue[1].trim());
		}
		return read(connection);
	}

	/**
	 * POSTs params as a form in encoding and returns the reply body. Every caller passes false
	 * as the second argument; the request is always a POST. Null values are left out.
	 */
	public String geturlcontent(String url, boolean unused, Map<String, Object> params, String encoding) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> param : params.entrySet()) {
				if (param.getValue() == null) {
					continue;
				}
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), encoding)).append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()), encoding));
			}
			HttpURLConnection connection = open(url);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.toString().getBytes(encoding));
			}
			return new String(read(connection), encoding);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private HttpURLConnection open(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(soTimeOut);
			return connection;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static byte[] read(HttpURLConnection connection) {
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			return body.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
