// Stand-in for the app's backend servers (business API, CAS, exam, study, proctor): one small HTTP server over seed.json.
package com.hb.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The core: a route table (path without the leading "/" → {@link Route}), the store (seed.json, one top-level key
 * per module, "${host}" replaced by this server's host:port) and the sessions (JSESSIONID → userId).
 * Each module adds its routes in its own XxxRoutes.register(StubServer), listed in the constructor.
 */
public class StubServer {

	/** Read from the project basedir, Maven's working directory for tests. */
	static final String SEED = "stubs/server/seed.json";
	/** The app's setting that names this server: {@code <string name="server_host">127.0.0.1:PORT</string>}. */
	static final String SETTING = "src/main/res/values/server.xml";

	public interface Route {
		void handle(Call call) throws Exception;
	}

	/** Thrown by a route to answer with a bare HTTP status, e.g. 401 for a missing session. */
	public static class Status extends RuntimeException {
		final int code;

		public Status(int code) {
			super("HTTP " + code);
			this.code = code;
		}
	}

	private final Map<String, Route> routes = new ConcurrentHashMap<>();
	private final Map<String, String> sessions = new ConcurrentHashMap<>();
	private JSONObject store;
	private HttpServer http;
	private ExecutorService executor;

	public StubServer() {
		// Each module registers its endpoints here, one line each.
		CasRoutes.register(this);
		AccountRoutes.register(this);
		P2psRoutes.register(this);
		ProctorRoutes.register(this);
		UpdateRoutes.register(this);
		PracticeRoutes.register(this);
		PaperRoutes.register(this);
		HomeworkRoutes.register(this);
		StudyRoutes.register(this);
		CourseRoutes.register(this);
	}

	/** Starts on 127.0.0.1:port (0 picks a free port) with a fresh store loaded from the seed file. */
	public StubServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String seed = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
		store = JSON.parseObject(seed.replace("${host}", host()));
		http.createContext("/", this::dispatch);
		executor = Executors.newCachedThreadPool();
		http.setExecutor(executor);
		http.start();
		return this;
	}

	/** Starts on the port of the app's setting, for app-level tests and the launcher. */
	public static StubServer startForApp() throws IOException {
		String xml = new String(Files.readAllBytes(Paths.get(SETTING)), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("name=\"server_host\"[^>]*>[^<]*:(\\d+)<").matcher(xml);
		if (!m.find())
			throw new IOException("no server_host in " + SETTING);
		return new StubServer().start(Integer.parseInt(m.group(1)));
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** "127.0.0.1:port" */
	public String host() {
		return "127.0.0.1:" + http.getAddress().getPort();
	}

	/** "http://127.0.0.1:port" */
	public String url() {
		return "http://" + host();
	}

	/** Gives the route it replaces, null if none. */
	public Route route(String path, Route route) {
		return routes.put(path, route);
	}

	/** A module's part of the store: the top-level key of seed.json; routes read and change it in place. */
	public JSONObject data(String key) {
		return store.getJSONObject(key);
	}

	public String openSession(String userId) {
		String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		sessions.put(id, userId);
		return id;
	}

	/** The user of a session id, null when the id is null, unknown or ended. */
	public String sessionUser(String id) {
		return id == null ? null : sessions.get(id);
	}

	public void closeSession(String id) {
		if (id != null)
			sessions.remove(id);
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		Call call = new Call(this, exchange);
		try {
			Route route = routes.get(call.path);
			if (route == null)
				throw new Status(404);
			route.handle(call);
		} catch (Status s) {
			call.send(s.code, "text/plain", s.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			call.send(500, "text/plain", String.valueOf(e));
		} finally {
			exchange.close();
		}
	}
}
