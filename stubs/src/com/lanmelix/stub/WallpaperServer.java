package com.lanmelix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (http://api.wallpaper.example/wp/v1/) and its splash host
 * (http://img31.images.example/), which can't be had here. It answers on a free loopback port,
 * computing every answer from the catalogue in stubs/data/catalogue.txt: the API calls the app makes,
 * JPEG images of any requested size, today's splash and the update package (stubs/data/update.apk).
 * The app reaches the named hosts through the JVM's http.proxyHost/http.proxyPort settings; the
 * image and apk urls it hands out name this server directly.
 */
public final class WallpaperServer {
	private static final Pattern SIZED_NAME = Pattern.compile("/([a-z0-9]+)_(\\d+)x(\\d+)\\.jpg");

	private final Map<Integer, String> categories = new LinkedHashMap<Integer, String>();
	private final List<int[]> images = new ArrayList<int[]>(); // id, days before today, category, chosen
	private final List<int[]> sizes = new ArrayList<int[]>();
	private int version;
	private String description;
	private HttpServer server;
	private ExecutorService executor;

	/** Reads a catalogue in the format of stubs/data/catalogue.txt. */
	public WallpaperServer(String catalogue) {
		for (String line : catalogue.split("\n")) {
			String[] f = line.trim().split(" ", 3);
			if (f[0].equals("category")) {
				categories.put(Integer.valueOf(f[1]), f[2]);
			} else if (f[0].equals("image")) {
				String[] v = line.trim().split(" ");
				images.add(new int[] { Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]),
						Integer.parseInt(v[4]) });
			} else if (f[0].equals("size")) {
				sizes.add(new int[] { Integer.parseInt(f[1]), Integer.parseInt(f[2]) });
			} else if (f[0].equals("version")) {
				version = Integer.parseInt(f[1]);
				description = f[2];
			}
		}
	}

	/** The catalogue shipped in stubs/data. */
	public static String defaultCatalogue() throws IOException {
		return new String(resource("catalogue.txt"), StandardCharsets.UTF_8);
	}

	public int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
		return port();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Starts the server and points HttpURLConnection's requests for the app's hosts at it. */
	public static WallpaperServer startAsProxy(String catalogue) throws IOException {
		WallpaperServer server = new WallpaperServer(catalogue);
		int port = server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/wp/v1/")) {
				Map<String, String> params = parseParams(exchange.getRequestURI().getRawQuery());
				if ("POST".equals(exchange.getRequestMethod())) {
					params.putAll(parseParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				}
				send(exchange, 200, "application/json; charset=utf-8", api(params).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/apk/")) {
				send(exchange, 200, "application/vnd.android.package-archive", resource("update.apk"));
			} else {
				Matcher m = SIZED_NAME.matcher(path.substring(path.lastIndexOf('/')));
				boolean splash = path.startsWith("/sp/wallpaper/android/");
				if (m.matches() && (splash ? m.group(1).equals("splash") : path.startsWith("/img/") && find(m.group(1)) != null)) {
					int id = splash ? 0 : find(m.group(1))[0];
					int color = splash ? 0x3366cc : (id * 53 % 200 + 30) << 16 | (id * 97 % 200 + 30) << 8 | (id * 151 % 200 + 30);
					send(exchange, 200, "image/jpeg", jpeg(Math.min(Integer.parseInt(m.group(2)), 4096), Math.min(Integer.parseInt(m.group(3)), 4096), color));
				} else {
					send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private String api(Map<String, String> params) {
		String call = params.get("r");
		if ("api/getTodayChosen".equals(call)) {
			List<int[]> picks = new ArrayList<int[]>();
			for (int[] image : images) {
				if (image[1] == 0 && image[3] == 1) {
					picks.add(image);
				}
			}
			return ok("\"item\":" + imageList(picks));
		} else if ("api/getAllImage".equals(call)) {
			String lastDay = params.get("lastDay");
			int first = lastDay == null || lastDay.isEmpty() ? 0 : daysBefore(lastDay);
			StringBuilder days = new StringBuilder();
			for (int day = first; day < first + 7; day++) {
				List<int[]> ofDay = imagesOfDay(day);
				if (!ofDay.isEmpty()) {
					days.append(days.length() == 0 ? "" : ",").append("{\"date\":\"").append(midnightSeconds(day))
							.append("\",\"item\":").append(imageList(ofDay)).append('}');
				}
			}
			return ok("\"item\":[" + days + "]");
		} else if ("api/getCategory".equals(call)) {
			StringBuilder items = new StringBuilder();
			for (Map.Entry<Integer, String> category : categories.entrySet()) {
				String cover = "";
				for (int[] image : images) {
					if (image[2] == category.getKey()) {
						cover = imageUrl(image[0]).replace(".jpg", "_160x160.jpg");
						break;
					}
				}
				items.append(items.length() == 0 ? "" : ",").append("{\"id\":").append(category.getKey())
						.append(",\"title\":").append(quote(category.getValue())).append(",\"image\":")
						.append(quote(cover)).append('}');
			}
			return ok("\"item\":[" + items + "]");
		} else if ("api/getCategoryImage".equals(call)) {
			int category = Integer.parseInt(params.get("categoryId"));
			int pageSize = Integer.parseInt(params.get("pageSize"));
			int lastId = params.containsKey("lastId") ? Integer.parseInt(params.get("lastId")) : 0;
			List<int[]> page = new ArrayList<int[]>();
			for (int[] image : images) {
				if (image[2] == category && image[0] > lastId && page.size() < pageSize) {
					page.add(image);
				}
			}
			return ok("\"item\":" + imageList(page));
		} else if ("api/getImage".equals(call)) {
			int[] image = find("p" + params.get("id"));
			if (image == null) {
				return "{\"status\":0,\"msg\":\"图片不存在\"}";
			}
			return ok("\"image\":" + imageObject(image) + ",\"item\":" + imageList(imagesOfDay(image[1])));
		} else if ("api/getVersion".equals(call)) {
			return ok("\"version\":" + version + ",\"url\":" + quote(base() + "/apk/update.apk") + ",\"description\":"
					+ quote(description));
		} else if ("api/GetSize".equals(call)) {
			StringBuilder items = new StringBuilder();
			for (int[] size : sizes) {
				items.append(items.length() == 0 ? "" : ",").append("{\"width\":\"").append(size[0])
						.append("\",\"height\":\"").append(size[1]).append("\"}");
			}
			return ok("\"size\":[" + items + "]");
		}
		return "{\"status\":0,\"msg\":" + quote("未知接口:" + call) + "}";
	}

	private String base() {
		return "http://127.0.0.1:" + port();
	}

	private String imageUrl(int id) {
		return base() + "/img/p" + id + ".jpg";
	}

	private int[] find(String name) {
		for (int[] image : images) {
			if (name.equals("p" + image[0])) {
				return image;
			}
		}
		return null;
	}

	private List<int[]> imagesOfDay(int day) {
		List<int[]> result = new ArrayList<int[]>();
		for (int[] image : images) {
			if (image[1] == day) {
				result.add(image);
			}
		}
		return result;
	}

	private String imageObject(int[] image) {
		return "{\"id\":" + image[0] + ",\"image\":" + quote(imageUrl(image[0])) + "}";
	}

	private String imageList(List<int[]> list) {
		StringBuilder sb = new StringBuilder("[");
		for (int[] image : list) {
			sb.append(sb.length() == 1 ? "" : ",").append(imageObject(image));
		}
		return sb.append(']').toString();
	}

	private static String ok(String fields) {
		return "{\"status\":1," + fields + "}";
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static Calendar today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static long midnightSeconds(int daysBefore) {
		Calendar c = today();
		c.add(Calendar.DAY_OF_MONTH, -daysBefore);
		return c.getTimeInMillis() / 1000;
	}

	/** How many days before today the given yyyyMMdd lies. */
	private static int daysBefore(String yyyyMMdd) {
		Calendar c = today();
		for (int day = 0; day < 3660; day++) {
			if (new SimpleDateFormat("yyyyMMdd").format(c.getTime()).equals(yyyyMMdd)) {
				return day;
			}
			c.add(Calendar.DAY_OF_MONTH, -1);
		}
		return Integer.MAX_VALUE / 2;
	}

	private static Map<String, String> parseParams(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	/**
	 * A baseline JPEG of one colour: every 8x8 block holds only its DC term, so after the first block
	 * each component codes a zero difference and an end of block. Written by hand rather than with
	 * java.awt, whose native JPEG library clashes with Robolectric's native runtime in one JVM.
	 */
	public static byte[] jpeg(int width, int height, int rgb) {
		int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
		double[] ycc = { 0.299 * r + 0.587 * g + 0.114 * b, 128 - 0.168736 * r - 0.331264 * g + 0.5 * b,
				128 + 0.5 * r - 0.418688 * g - 0.081312 * b };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0xff);
		out.write(0xd8);
		byte[] quant = new byte[65]; // table 0, all ones
		java.util.Arrays.fill(quant, 1, 65, (byte) 1);
		quant[0] = 0;
		segment(out, 0xdb, quant);
		segment(out, 0xc0, new byte[] { 8, (byte) (height >> 8), (byte) height, (byte) (width >> 8), (byte) width, 3,
				1, 0x11, 0, 2, 0x11, 0, 3, 0x11, 0 });
		// DC table 0: the standard luminance code lengths for categories 0 to 11.
		segment(out, 0xc4, new byte[] { 0x00, 0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8,
				9, 10, 11 });
		// AC table 0: end of block only, coded "0".
		segment(out, 0xc4, new byte[] { 0x10, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		segment(out, 0xda, new byte[] { 3, 1, 0, 2, 0, 3, 0, 0, 63, 0 });
		int[] dcCodes = { 0, 2, 3, 4, 5, 6, 14, 30, 62, 126, 254, 510 };
		int[] dcLengths = { 2, 3, 3, 3, 3, 3, 4, 5, 6, 7, 8, 9 };
		long bits = 0;
		int count = 0;
		int blocks = ((width + 7) / 8) * ((height + 7) / 8);
		for (int block = 0; block < blocks; block++) {
			for (int c = 0; c < 3; c++) {
				int diff = block == 0 ? (int) Math.round(8 * (ycc[c] - 128)) : 0;
				int size = 32 - Integer.numberOfLeadingZeros(Math.abs(diff));
				int extra = diff >= 0 ? diff : diff + (1 << size) - 1;
				bits = bits << dcLengths[size] | dcCodes[size];
				bits = bits << size | extra;
				bits <<= 1; // end of block
				count += dcLengths[size] + size + 1;
				for (; count >= 8; count -= 8) {
					int octet = (int) (bits >> (count - 8)) & 0xff;
					out.write(octet);
					if (octet == 0xff) {
						out.write(0);
					}
				}
			}
		}
		if (count > 0) {
			int octet = (int) ((bits << (8 - count)) | ((1 << (8 - count)) - 1)) & 0xff;
			out.write(octet);
			if (octet == 0xff) {
				out.write(0);
			}
		}
		out.write(0xff);
		out.write(0xd9);
		return out.toByteArray();
	}

	private static void segment(ByteArrayOutputStream out, int marker, byte[] body) {
		out.write(0xff);
		out.write(marker);
		out.write((body.length + 2) >> 8);
		out.write(body.length + 2);
		out.write(body, 0, body.length);
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = WallpaperServer.class.getResourceAsStream("/" + name)) {
			return in.readAllBytes();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}
}
