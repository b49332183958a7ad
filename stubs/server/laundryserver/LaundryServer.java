/*
 * A replacement for the laundry server, which can't be had: a small working server on the JDK's
 * own HTTP server, no framework. It keeps one shop's data in memory (ShopState), loaded at start
 * from seed.json beside this file, and computes every reply from that state and the request.
 * The app only names the host www.laundry-shop.example; a run points the JVM's HTTP proxy
 * setting (http.proxyHost 127.0.0.1, http.proxyPort port()) at this server, which then gets
 * every http request of the app and routes it by its path.
 */
package laundryserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Start it in-process with {@link #start()} (a free port on 127.0.0.1) and stop it with
 * {@link #stop()}; each start loads the seed afresh. By hand: {@code main(port)}.
 */
public class LaundryServer {

	static final String BUSINESS = "/index.php/business/";
	static final String VERSION_CHECK = "/index.php/openapi/jyapi/check_new_version";
	static final String SEED_RESOURCE = "/laundryserver/seed.json";
	static final String SEED_FILE = "stubs/server/laundryserver/seed.json";

	private final HttpServer server;
	private final ShopState state;
	private final PrivateKey privateKey;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	private LaundryServer(int port) throws IOException, GeneralSecurityException {
		state = ShopState.load(seed());
		privateKey = KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(state.privateKey)));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server on a free port of 127.0.0.1. */
	public static LaundryServer start() {
		return start(0);
	}

	/** Starts a server on the given port of 127.0.0.1 (0: a free one). */
	public static LaundryServer start(int port) {
		try {
			return new LaundryServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The newest app version the version check reports (seed: 1.1.4, the app's own). */
	public void setNewestVersion(String version) {
		synchronized (state) {
			state.newestVersion = version;
		}
	}

	/** The oldest app version still allowed to run (seed: 1.1.0). */
	public void setOldestVersion(String version) {
		synchronized (state) {
			state.oldestVersion = version;
		}
	}

	public static void main(String[] args) {
		LaundryServer server = start(Integer.parseInt(args[0]));
		System.out.println("laundry server on 127.0.0.1:" + server.port());
	}

	/** The seed from the class path, else from its file under the project's directory. */
	private static String seed() throws IOException {
		try (InputStream in = LaundryServer.class.getResourceAsStream(SEED_RESOURCE)) {
			if (in != null) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		return new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8);
	}

	/** Routes by path; a proxied request's URI is absolute, an origin-form one is a path. */
	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> fields = fields(exchange);
			synchronized (state) {
				if (path.startsWith(BUSINESS)) {
					Map<String, String> plain = decrypt(fields);
					Map<String, Object> reply = state.business(path.substring(BUSINESS.length()), plain,
							tokenOk(plain));
					if (reply == null) {
						send(exchange, 404, "text/plain; charset=utf-8", "no such endpoint".getBytes(StandardCharsets.UTF_8));
					} else {
						sendJson(exchange, reply);
					}
				} else if (path.equals(VERSION_CHECK)) {
					sendJson(exchange, state.checkVersion(fields));
				} else if (path.startsWith("/image/") && path.endsWith(".jpg")) {
					ShopState.Picture picture = state.picture(path.substring(7, path.length() - 4));
					if (picture == null) {
						send(exchange, 404, "text/plain; charset=utf-8", "no such picture".getBytes(StandardCharsets.UTF_8));
					} else {
						send(exchange, 200, "image/jpeg", picture.jpeg);
					}
				} else if (path.equals("/page/download.html")) {
					send(exchange, 200, "text/html; charset=utf-8", state.downloadPage().getBytes(StandardCharsets.UTF_8));
				} else if (path.startsWith("/page/") && state.pages.containsKey(path.substring(6))) {
					send(exchange, 200, "text/html; charset=utf-8",
							state.pages.get(path.substring(6)).getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				}
			}
		} finally {
			exchange.close();
		}
	}

	/** The query string's and the form body's fields (application/x-www-form-urlencoded, UTF-8). */
	private static Map<String, String> fields(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), fields);
		parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
		return fields;
	}

	private static void parse(String form, Map<String, String> fields) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/**
	 * Each value RSA-decrypted (RSA/ECB/PKCS1Padding, Base64 of one 128-byte block) when it
	 * decrypts, else kept as sent: values too long for the key and uploads come plain.
	 */
	private Map<String, String> decrypt(Map<String, String> fields) {
		Map<String, String> plain = new HashMap<String, String>();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			plain.put(field.getKey(), decrypt(field.getValue()));
		}
		return plain;
	}

	private String decrypt(String value) {
		try {
			byte[] block = Base64.getDecoder().decode(value);
			if (block.length != 128) {
				return value;
			}
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			return new String(cipher.doFinal(block), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException | GeneralSecurityException e) {
			return value;
		}
	}

	/** token = lower-hex MD5 of the other values in the alphabetical order of their names + secret. */
	private boolean tokenOk(Map<String, String> fields) {
		List<String> names = new ArrayList<String>(fields.keySet());
		names.remove("token");
		Collections.sort(names);
		StringBuilder text = new StringBuilder();
		for (String name : names) {
			text.append(fields.get(name));
		}
		text.append(state.tokenSecret);
		return md5(text.toString()).equals(fields.get("token"));
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private void sendJson(HttpExchange exchange, Map<String, Object> reply) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
