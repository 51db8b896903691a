// Stands in for the app's three servers (config compara.example, picture picture.example, page update
// hotpatch.example), which cannot be had here. The JVM's http proxy setting (proxyJvmTo) sends the
// app's requests here, so its URLs stay as they are. Answers are worked out from the files in dataDir:
// settings.json, pictures/<plasid>/*.png, hotpatch/<version>/* (zipped when served).
package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Servers {
	static final String CONF = "/ComParamApp/conf/infor.do";
	static final String PIC_LIST = "/PictuerServer/picwaterfall/plasid.do";
	static final String PIC_FILE = "/PictuerServer/pic/";
	static final String PATCH = "/HotPatchServer/hotpatch/quary.do";
	static final String PATCH_ZIP = "/HotPatchServer/hotpatch/";

	private final File dataDir;
	private final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<String, Map<String, String>>();
	private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<String, AtomicInteger>();
	private HttpServer server;
	private ExecutorService executor;

	public Servers() {
		this(new File("stubs/servers/data"));
	}

	public Servers(File dataDir) {
		this.dataDir = dataDir;
	}

	/** Starts on port (0 = a free one) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** Points the JVM's http requests (HttpURLConnection, so Volley and Glide) at the server on port. */
	public static void proxyJvmTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
	}

	/** The parameters of the last request to path (ENCODE_DATA decoded), or null. */
	public Map<String, String> lastParams(String path) {
		return lastParams.get(path);
	}

	/** How many requests have reached path. */
	public int hits(String path) {
		AtomicInteger n = hits.get(path);
		return n == null ? 0 : n.get();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			}
			String path = uri.getPath();
			hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
			Map<String, String> params = params(ex);
			if (host.equals("compara.example") && path.equals(CONF)) {
				lastParams.put(path, params);
				json(ex, settings(params.get("unix")));
			} else if (host.equals("picture.example") && path.equals(PIC_LIST)) {
				lastParams.put(path, params);
				json(ex, pictures(params.get("plasid")));
			} else if (host.equals("picture.example") && path.startsWith(PIC_FILE)) {
				String[] part = path.substring(PIC_FILE.length()).split("/");
				File f = part.length == 2 ? new File(new File(new File(dataDir, "pictures"), part[0]), part[1]) : null;
				send(ex, 200, "image/png", f != null && f.isFile() && !path.contains("..") ? Files.readAllBytes(f.toPath()) : null);
			} else if (host.equals("hotpatch.example") && path.equals(PATCH)) {
				lastParams.put(path, params);
				json(ex, patch(params.get("lastupver")));
			} else if (host.equals("hotpatch.example") && path.startsWith(PATCH_ZIP) && path.endsWith(".zip")) {
				String ver = path.substring(PATCH_ZIP.length(), path.length() - 4);
				File dir = new File(new File(dataDir, "hotpatch"), ver);
				send(ex, 200, "application/zip", dir.isDirectory() && !ver.contains("/") && !ver.contains("..") ? zip(dir) : null);
			} else {
				send(ex, 404, "text/plain", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", null);
		} finally {
			ex.close();
		}
	}

	/** Config server: the whole document when unix is 0 or older than it, else an empty result. */
	private JsonObject settings(String unix) throws IOException {
		JsonObject doc = read(new File(dataDir, "settings.json")).getAsJsonObject();
		long docUnix = doc.get("unix").getAsLong();
		JsonObject ans = new JsonObject();
		ans.addProperty("statue", "true");
		if (number(unix) < docUnix) {
			JsonObject result = new JsonObject();
			for (Map.Entry<String, JsonElement> e : doc.getAsJsonObject("values").entrySet()) {
				// 值一律是字符串：嵌套的 JSON 以文本下发
				JsonElement v = e.getValue();
				result.addProperty(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
			}
			ans.add("result", result);
		} else {
			ans.addProperty("result", "");
		}
		ans.addProperty("unixservice", String.valueOf(docUnix));
		return ans;
	}

	/** Picture server: the files held for plasid, as PictureBean records; none gives an empty result. */
	private JsonObject pictures(String plasid) {
		JsonArray list = new JsonArray();
		File dir = new File(new File(dataDir, "pictures"), String.valueOf(plasid));
		String[] names = plasid == null || plasid.contains("..") ? null : dir.list();
		if (names != null) {
			Arrays.sort(names);
			for (String name : names) {
				String url = "http://picture.example" + PIC_FILE + plasid + "/" + name;
				JsonObject p = new JsonObject();
				p.addProperty("palId", list.size() + 1);
				p.addProperty("palPcoid", (int) number(plasid));
				p.addProperty("palSmlurl", url);
				p.addProperty("palMidurl", url);
				p.addProperty("palBigurl", url);
				list.add(p);
			}
		}
		JsonObject ans = new JsonObject();
		ans.addProperty("statue", "true");
		ans.add("result", list);
		return ans;
	}

	/** Page-update server: the newest held version above lastupver with its zip url, else no result. */
	private JsonObject patch(String lastupver) {
		long newest = number(lastupver);
		String[] vers = new File(dataDir, "hotpatch").list();
		for (String v : vers == null ? new String[0] : vers) {
			newest = Math.max(newest, number(v));
		}
		JsonObject ans = new JsonObject();
		ans.addProperty("statue", "true");
		if (newest > number(lastupver)) {
			JsonObject up = new JsonObject();
			up.addProperty("upver", String.valueOf(newest));
			up.addProperty("upurl", "http://hotpatch.example" + PATCH_ZIP + newest + ".zip");
			JsonArray result = new JsonArray();
			result.add(up);
			ans.add("result", result);
		}
		return ans;
	}

	private static byte[] zip(File dir) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		addTo(zip, dir, "");
		zip.close();
		return bytes.toByteArray();
	}

	private static void addTo(ZipOutputStream zip, File dir, String prefix) throws IOException {
		String[] names = dir.list();
		Arrays.sort(names);
		for (String name : names) {
			File f = new File(dir, name);
			if (f.isDirectory()) {
				zip.putNextEntry(new ZipEntry(prefix + name + "/"));
				zip.closeEntry();
				addTo(zip, f, prefix + name + "/");
			} else {
				zip.putNextEntry(new ZipEntry(prefix + name));
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
	}

	/** Query, form body and headers; ENCODE_DATA (Base64 of "k=v&k=v", see UserAppEnv) decoded into them. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		form(p, ex.getRequestURI().getRawQuery());
		form(p, new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
		for (String h : new String[] {"ENVER", "ENCODE_DATA"}) {
			if (!p.containsKey(h) && ex.getRequestHeaders().getFirst(h) != null) {
				p.put(h, ex.getRequestHeaders().getFirst(h));
			}
		}
		String enc = p.get("ENCODE_DATA");
		if (enc != null) {
			for (String kv : new String(Base64.getDecoder().decode(enc.trim()), StandardCharsets.UTF_8).split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					p.put(kv.substring(0, i), kv.substring(i + 1));
				}
			}
		}
		return p;
	}

	private static void form(Map<String, String> p, String s) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
	}

	private static long number(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static JsonElement read(File f) throws IOException {
		Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8);
		try {
			return new JsonParser().parse(r);
		} finally {
			r.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void json(HttpExchange ex, JsonObject body) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (body == null) {
			code = code == 200 ? 404 : code;
			body = new byte[0];
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		Servers s = new Servers();
		int port = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(port);
	}
}
