// Part of the back-end stand-in: the HTTP server that every host name of the app reaches (stubs/hosts).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Listens on port 80 of the address stubs/hosts gives localhost (127.0.0.1) and routes on the request path and the form field {@code action}: each action
 * is one small handler, registered by HomeActions, HouseActions and BuildActions. Replies are computed
 * from the H2 database (Db) and always come back with status 200.
 * Tests call {@link #reset()}: it starts the server once, later puts the data back to the seed.
 */
public class BackendServer {
	/** The main consumer endpoint. */
	static final String SRV = "/MobileWeb/web/android_srv.jsp";
	/** Picture files, and the static map images of ditu.google.cn and api.map.baidu.com. */
	private static final Pattern PICTURE = Pattern.compile("(?i).*\\.(jpe?g|png|gif)$|/maps/api/staticmap|/staticimage");
	private static final byte[] PNG = png(80, 60, 0xd8d8d8);
	private static final Map<String, Map<String, Action>> ROUTES = new HashMap<>();
	private static HttpServer server;

	interface Action {
		String run(Req r) throws Exception;
	}

	/** Routes {@code action} on {@code path}; "" for requests that have no action. */
	static void on(String path, String action, Action a) {
		ROUTES.computeIfAbsent(path, p -> new HashMap<>()).put(action, a);
	}

	static {
		HomeActions.register();
		HouseActions.register();
		BuildActions.register();
		MoreActions.register();
		CommunityActions.register();
		MapActions.register();
		ErpActions.register();
		ErpHouseActions.register();
		DetailActions.register();
		RegActions.register();
		CustomerActions.register();
		BiddingActions.register();
		SosoActions.register();
		AccountActions.register();
		CenterActions.register();
	}

	/** Serves until the process is killed (README). */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("back-end stand-in listening on 127.0.0.1:80");
		new CountDownLatch(1).await();
	}

	/** Loads the seed and starts serving on a daemon thread, once: a second call does nothing. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		Exception[] failed = new Exception[1];
		// threads inherit the daemon flag: the server's dispatcher started from here is a daemon too
		Thread t = new Thread(() -> {
			try {
				synchronized (Db.class) {
					Db.load(dir());
				}
				// without it each reply waits ~40 ms on Nagle's algorithm (headers and body go out apart)
				System.setProperty("sun.net.httpserver.nodelay", "true");
				// HttpHelper's pooled client has stale-connection checks off: a kept-alive connection the server closed
				// when idle (after 30 s, or at once past 200 idle ones) fails its next POST ("failed to respond")
				System.setProperty("sun.net.httpserver.idleInterval", "86400");
				System.setProperty("sun.net.httpserver.maxIdleConnections", "100000");
				HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 80), 50);
				s.createContext("/", BackendServer::handle);
				s.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread w = new Thread(r, "backend-worker");
					w.setDaemon(true);
					return w;
				}));
				s.start();
				server = s;
			} catch (Exception e) {
				failed[0] = e;
			}
		}, "backend");
		t.setDaemon(true);
		t.start();
		t.join();
		if (failed[0] != null) {
			throw failed[0];
		}
	}

	/** Puts the data back to the seed (starts the server first if needed). */
	public static synchronized void reset() throws Exception {
		if (server == null) {
			start();
		} else {
			synchronized (Db.class) {
				Db.load(dir());
			}
		}
	}

	/** stubs/server: from the working directory (the project), else found from this class's location. */
	private static Path dir() throws Exception {
		Path p = Paths.get("stubs", "server");
		if (Files.exists(p.resolve("static.sql"))) {
			return p;
		}
		File classes = new File(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		return classes.toPath().resolve("../../stubs/server").normalize();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			Req r = new Req(ex);
			if (PICTURE.matcher(r.path).matches()) {
				byte[] uploaded = ErpHouseActions.picture(r.path);
				reply(ex, uploaded == null ? "image/png" : "image/jpeg", uploaded == null ? PNG : uploaded);
				return;
			}
			if (r.session == null) {
				r.session = UUID.randomUUID().toString().replace("-", "");
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.session + "; Domain=.example; Path=/");
			}
			String body;
			Action a = ROUTES.getOrDefault(r.path, Map.of()).get(r.get("action"));
			if (a == null) {
				System.err.println("back-end stand-in: no action \"" + r.get("action") + "\" on " + r.path);
				body = "";
			} else {
				synchronized (Db.class) {
					body = a.run(r);
				}
			}
			reply(ex, "text/html;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, "text/html;charset=UTF-8", new byte[0]);
		} finally {
			ex.close();
		}
	}

	private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** A plain one-colour RGB PNG. */
	private static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
				for (int y = 0; y < h; y++) {
					z.write(0);
					for (int x = 0; x < w; x++) {
						z.write(rgb >> 16);
						z.write(rgb >> 8);
						z.write(rgb);
					}
				}
			}
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(head);
			d.writeInt(w);
			d.writeInt(h);
			d.write(new byte[] { 8, 2, 0, 0, 0 });
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(png, "IHDR", head.toByteArray());
			chunk(png, "IDAT", pixels.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(png);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
