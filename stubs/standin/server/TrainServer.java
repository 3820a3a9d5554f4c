/*
 * Stand-in for the app's own backend server: the REST service behind the url_* strings (accounts,
 * notices, line times, weather, orders, DB updates, icon zip, version check, APK download) and the
 * indoor tag web service that WebServiceHelper.postMac posts to. JDK HttpServer and Gson only.
 * State lives in memory, seeded from stubs/standin/server/data.json and src/main/assets/sql.txt
 * (paths relative to the working directory, the project root).
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TrainServer implements HttpHandler {

	public static final int PORT = 8765;
	static final String DIR = "stubs/standin/server/";
	static final String SQL_TXT = "src/main/assets/sql.txt";
	/** The tables url_update_db carries, in the client's key names. */
	public static final String[] TABLES = { "Station", "FirstLast", "PlanLine", "Around", "Facility", "Dictionary" };
	static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	private static TrainServer running;

	/** How long a mailed check code stays valid (ms); tests may lower it to see "checkCode overdue". */
	public long checkCodeLife = 10 * 60 * 1000L;
	/** A fixed clock (epoch ms) for tests; null = the real time. */
	public volatile Long clock;

	private final HttpServer http;
	private final Data data;
	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, Notice> notices = new LinkedHashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, Long> codeTimes = new HashMap<>();
	private final Map<String, String> pushIds = new HashMap<>();
	private final Map<String, Boolean> pushOn = new HashMap<>();
	private final Map<String, String> iconsGot = new HashMap<>();
	private final String[] tableSql = new String[TABLES.length];
	private final int[] tableChanges = new int[TABLES.length];
	private final Map<String, int[]> synced = new HashMap<>();
	private int orders;

	/**
	 * Starts the server on 127.0.0.1:port, or returns the one already running. Each Robolectric sandbox
	 * (one per graphics mode) loads this class anew: a server that another sandbox left on the port is
	 * stopped first, through the stop action it put in the system properties.
	 */
	public static synchronized TrainServer start(int port) throws IOException {
		if (running == null) {
			Object other = System.getProperties().get("standin.server.stop." + port);
			if (other != null) {
				((Runnable) other).run();
			}
			TrainServer server = new TrainServer(port);
			running = server;
			System.getProperties().put("standin.server.stop." + port, (Runnable) () -> {
				synchronized (TrainServer.class) {
					if (running == server) {
						server.stop();
					}
				}
			});
		}
		return running;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
	}

	private TrainServer(int port) throws IOException {
		data = gson.fromJson(new String(Files.readAllBytes(new File(DIR + "data.json").toPath()), StandardCharsets.UTF_8), Data.class);
		for (User u : data.users) {
			users.put(u.phone, u);
		}
		// data.json gives notice and comment times in ms before the server starts, so they stay recent
		long start = time();
		for (Notice n : data.notices) {
			n.time = start - n.time;
			for (Comment c : n.comments) {
				c.createDate = start - c.createDate;
			}
			notices.put(n.id, n);
		}
		// the seed SQL, one statement a line, grouped by the table it inserts into
		StringBuilder[] seed = new StringBuilder[TABLES.length];
		File sqlFile = new File(SQL_TXT);
		List<String> lines = sqlFile.exists() ? Files.readAllLines(sqlFile.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
		Pattern into = Pattern.compile("(?i)^\\s*insert\\s+into\\s+[`\"\\[]?(\\w+)");
		for (String line : lines) {
			Matcher m = into.matcher(line);
			int t = m.find() ? table(m.group(1)) : -1;
			if (t >= 0) {
				String s = line.trim();
				seed[t] = (seed[t] == null ? new StringBuilder() : seed[t]).append(s.endsWith(";") ? s : s + ";");
			}
		}
		for (int t = 0; t < TABLES.length; t++) {
			tableSql[t] = seed[t] == null ? "" : seed[t].toString();
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
		System.out.println("[standin] server on http://127.0.0.1:" + port + "/");
	}

	public void stop() {
		http.stop(0);
		synchronized (TrainServer.class) {
			if (running == this) {
				running = null;
			}
		}
	}

	/** Replaces a table's SQL (statements ending with ';'); every device gets it on its next url_update_db. */
	public synchronized void changeTable(String table, String sql) {
		int t = table(table);
		if (t < 0) {
			throw new IllegalArgumentException("unknown table " + table);
		}
		tableSql[t] = sql.trim().endsWith(";") ? sql.trim() : sql.trim() + ";";
		tableChanges[t]++;
	}

	/** The last check code "mailed" for a phone, or null. */
	public synchronized String checkCode(String phone) {
		return codes.get(phone);
	}

	/** The push id a device registered, or null. */
	public synchronized String pushId(String imei) {
		return pushIds.get(imei);
	}

	/** Push state of a device: null if never registered. */
	public synchronized Boolean pushOn(String imei) {
		return pushOn.get(imei);
	}

	/** The icon name a phone's user last set, or null. */
	public synchronized String icon(String phone) {
		User u = users.get(phone);
		return u == null ? null : u.icon;
	}

	/** The version code url_check_version offers (data.json has the manifest's, so no update). */
	public synchronized void setVersion(int code) {
		data.version.code = code;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		int status = 200;
		String type = "application/json; charset=UTF-8";
		byte[] out;
		try {
			synchronized (this) {
				JsonObject json = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
				String reply = null;
				out = null;
				switch (name) {
				case "deviceRegister":
					pushIds.put(q.get("imei"), q.get("pushId"));
					pushOn.put(q.get("imei"), true);
					reply = status("success", null);
					break;
				case "pushState":
					pushOn.put(q.get("imei"), "1".equals(q.get("state")));
					reply = status("success", null);
					break;
				case "userRegister":
					reply = register(json);
					break;
				case "userLogin":
					reply = login(json);
					break;
				case "sendCheckCode":
					reply = sendCode(str(json, "cell"));
					break;
				case "resetPassword":
					reply = reset(str(json, "cell"), str(json, "checkCode"), str(json, "password"));
					break;
				case "setIcon":
					User u = users.get(q.get("phone"));
					if (u != null) {
						u.icon = q.get("icon");
					}
					reply = u == null ? status("error", "Mobile phone number is not registered") : status("success", null);
					break;
				case "listNotice":
					reply = listNotices(Integer.parseInt(q.get("releaseNum")));
					break;
				case "noticeDetail":
					Notice n = notices.get(q.get("noticeId"));
					reply = n == null ? null : pick(n, "id", "title", "detail", "about", "time", "releaseNum", "comments").toString();
					break;
				case "sendComment":
					reply = comment(str(json, "noticeId"), str(json, "userPhoneNumber"), str(json, "message"));
					break;
				case "syncNotice":
					reply = sync(q.get("phone"), String.valueOf(q.get("ids")), String.valueOf(q.get("uuid")));
					break;
				case "lineGetInfo":
					reply = lineTimes(q.get("direction"), q.get("line"));
					break;
				case "trainGetInfo":
					reply = stationInfo(q.get("station"));
					break;
				case "weather":
					reply = weather(q.get("cityId"));
					type = "text/plain; charset=UTF-8";
					break;
				case "getOrder":
					reply = status("success", String.format("%1$tY%1$tm%1$td%2$06d", new Date(time()), ++orders));
					break;
				case "dataSync":
					reply = updateDb(q.get("imei"));
					break;
				case "downloadIcon":
					iconsGot.put(q.get("imei"), iconsVersion());
					out = zipIcons();
					type = "application/zip";
					break;
				case "checkVersion":
					reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><data><versioncode>" + data.version.code
							+ "</versioncode><name>" + data.version.name + "</name><url>http://" + ex.getRequestHeaders().getFirst("Host")
							+ "/train/apk/" + data.version.apk + "</url><detail>" + data.version.detail + "</detail></data></root>";
					type = "text/xml; charset=UTF-8";
					break;
				case "GetTagStatus":
					String mac = params(body).get("tagMac");
					String place = data.tags.get(mac);
					reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><TagStatus><TagMac>" + mac + "</TagMac>"
							+ (place == null ? "" : "<CoordinatesName>" + place + "</CoordinatesName>") + "</TagStatus>";
					type = "text/xml; charset=UTF-8";
					break;
				case "roomMap":
					StringBuilder page = new StringBuilder("<html><body><ul>");
					for (Map.Entry<String, String> e : data.tags.entrySet()) {
						page.append("<li>").append(e.getValue()).append(" (").append(e.getKey()).append(")</li>");
					}
					reply = page.append("</ul></body></html>").toString();
					type = "text/html; charset=UTF-8";
					break;
				default:
					if (path.equals("/train/apk/" + data.version.apk)) {
						out = Files.readAllBytes(new File(DIR + data.version.apk).toPath());
						type = "application/vnd.android.package-archive";
					}
				}
				if (reply != null) {
					out = reply.getBytes(StandardCharsets.UTF_8);
				}
				if (out == null) {
					status = 404;
					out = new byte[0];
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			out = new byte[0];
		}
		System.out.println("[standin] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + ", " + out.length + " bytes");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private String register(JsonObject b) {
		String phone = str(b, "cell");
		if (users.containsKey(phone)) {
			return status("error", "The user has registered");
		}
		User u = new User();
		u.phone = phone;
		u.password = str(b, "password");
		u.email = str(b, "email");
		u.code = UUID.randomUUID().toString();
		users.put(phone, u);
		return status("success", u.code);
	}

	private String login(JsonObject b) {
		User u = users.get(str(b, "cell"));
		if (u == null) {
			return status("error", "username does not exist");
		}
		if (!u.password.equals(str(b, "password"))) {
			return status("error", "password error");
		}
		String icon = u.icon != null ? u.icon : iconFiles()[0].getName();
		// "0" asks the device to fetch the icon zip when it lacks the current icon folder
		return status("success", icon + "," + (iconsVersion().equals(iconsGot.get(str(b, "equipmentIEMI"))) ? "1" : "0"));
	}

	private String sendCode(String phone) {
		if (!users.containsKey(phone)) {
			return status("error", "Mobile phone number is not registered");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		codeTimes.put(phone, time());
		System.out.println("check code for " + phone + ": " + code);
		return status("success", null);
	}

	private String reset(String phone, String code, String password) {
		if (!users.containsKey(phone)) {
			return status("error", "Mobile phone number is not registered");
		}
		if (!code.equals(codes.get(phone))) {
			return status("error", "checkCode error");
		}
		if (time() - codeTimes.get(phone) > checkCodeLife) {
			return status("error", "checkCode overdue");
		}
		codes.remove(phone);
		users.get(phone).password = password;
		return status("success", null);
	}

	private String listNotices(int releaseNum) {
		JsonArray a = new JsonArray();
		for (Notice n : notices.values()) {
			if (n.releaseNum > releaseNum) {
				a.add(pick(n, "id", "title", "about", "time", "releaseNum"));
			}
		}
		return a.size() == 0 ? "" : a.toString();
	}

	private String comment(String noticeId, String phone, String message) {
		Notice n = notices.get(noticeId);
		if (n == null) {
			return status("failure", "notice does not exist");
		}
		// the client masks digits 4-7 of a phone, so a shorter one is stored as anonymous
		phone = phone.length() < 7 ? "" : phone;
		for (Comment c : n.comments) {
			if (c.phone.equals(phone) && c.content.equals(message)) {
				return status("error", "repeated comment");
			}
		}
		Comment c = new Comment();
		c.phone = phone;
		c.createDate = time();
		c.content = message;
		n.comments.add(c);
		return status("success", null);
	}

	/**
	 * A device whose uuid is the phone's current code owns the list: its ids replace it and the
	 * reply is empty. Any other device gets its ids merged in, a new code and all collected notices.
	 */
	private String sync(String phone, String ids, String uuid) {
		User u = users.get(phone);
		if (u == null) {
			return "";
		}
		Set<String> posted = new LinkedHashSet<>();
		if (!ids.equals("null")) {
			for (String id : ids.split(",")) {
				if (id.length() > 0) {
					posted.add(id);
				}
			}
		}
		if (uuid.equals(u.code)) {
			u.collected = posted;
			return "";
		}
		u.collected.addAll(posted);
		u.code = UUID.randomUUID().toString();
		JsonArray a = new JsonArray();
		for (String id : u.collected) {
			if (notices.containsKey(id)) {
				a.add(pick(notices.get(id), "id", "title", "about", "time", "detail"));
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("code", u.code);
		o.add("notices", a);
		return o.toString();
	}

	private String lineTimes(String direction, String lineId) {
		for (Line l : data.lines) {
			if (String.valueOf(l.id).equals(lineId)) {
				boolean on = "on".equals(direction);
				JsonArray a = new JsonArray();
				// rows in the order the client lists them: toward the end from station 1, else from the end
				for (int i = 0; i < l.stations.size() && i < 8; i++) {
					int k = on ? i : l.stations.size() - 1 - i;
					String[] t = arrivals(l, k, on);
					JsonObject row = new JsonObject();
					row.addProperty("stationName", l.stations.get(k).name);
					row.addProperty("firstChe", t[0]);
					row.addProperty("firstDistance", t[1]);
					row.addProperty("secondChe", t[2]);
					row.addProperty("secondDistance", t[3]);
					a.add(row);
				}
				return a.toString();
			}
		}
		return null;
	}

	private String stationInfo(String stationNumber) {
		for (Line l : data.lines) {
			for (int k = 0; k < l.stations.size(); k++) {
				if (l.stations.get(k).number.equals(stationNumber)) {
					String[] up = arrivals(l, k, true);
					String[] down = arrivals(l, k, false);
					City c = data.weather.get(0);
					JsonObject o = new JsonObject();
					o.addProperty("upFirstChe", up[0]);
					o.addProperty("downFirstChe", down[0]);
					o.addProperty("upSecondChe", up[2]);
					o.addProperty("downSecondChe", down[2]);
					o.addProperty("humidity", c.sd);
					o.addProperty("temperature", c.days.get(0).temp);
					return o.toString();
				}
			}
		}
		return null;
	}

	/**
	 * The next two trains at station index k: {minutes, stations away, minutes, stations away}.
	 * Trains leave the first station of their direction every headway minutes from first to last.
	 */
	private String[] arrivals(Line l, int k, boolean on) {
		int hops = on ? k : l.stations.size() - 1 - k;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time());
		double now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND) / 60.0;
		String[] t = { "--", "--", "--", "--" };
		int found = 0;
		for (int d = minutes(l.first); d <= minutes(l.last) && found < 2; d += l.headway) {
			double wait = d + hops * l.between - now;
			if (wait >= 0) {
				t[found * 2] = (int) Math.ceil(wait) + "分钟";
				t[found * 2 + 1] = now < d ? "未发车" : (int) Math.ceil(wait / l.between) + "站";
				found++;
			}
		}
		return t;
	}

	private String weather(String cityId) {
		for (City c : data.weather) {
			if (c.cityId.equals(cityId)) {
				Date today = new Date(time());
				Calendar cal = Calendar.getInstance();
				cal.setTime(today);
				JsonObject w = new JsonObject();
				w.addProperty("city", c.city);
				w.addProperty("cityid", c.cityId);
				w.addProperty("date_y", new SimpleDateFormat("yyyy年MM月dd日").format(today));
				w.addProperty("week", WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1]);
				w.addProperty("sd", c.sd);
				for (int i = 1; i <= 6; i++) {
					w.addProperty("temp" + i, c.days.get(i - 1).temp);
					w.addProperty("weather" + i, c.days.get(i - 1).weather);
					w.addProperty("wind" + i, c.days.get(i - 1).wind);
				}
				JsonObject o = new JsonObject();
				o.add("weatherinfo", w);
				o.addProperty("update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(today));
				// the client drops the first 17 characters and the last one
				return "var weatherData=(" + o + ")";
			}
		}
		return null;
	}

	/**
	 * All six keys: "" for tables this device already has, the full SQL for changed ones.
	 */
	private String updateDb(String imei) {
		int[] seen = synced.get(imei);
		if (seen == null) {
			seen = new int[TABLES.length];
			synced.put(imei, seen);
		}
		JsonObject o = new JsonObject();
		for (int t = 0; t < TABLES.length; t++) {
			o.addProperty(TABLES[t], seen[t] == tableChanges[t] ? "" : tableSql[t]);
			seen[t] = tableChanges[t];
		}
		return o.toString();
	}

	private long time() {
		Long fixed = clock;
		return fixed != null ? fixed : System.currentTimeMillis();
	}

	private File[] iconFiles() {
		File[] files = new File(DIR + "icons").listFiles(File::isFile);
		Arrays.sort(files);
		return files;
	}

	private String iconsVersion() {
		StringBuilder v = new StringBuilder();
		for (File f : iconFiles()) {
			v.append(f.getName()).append(':').append(f.length()).append(':').append(f.lastModified()).append(';');
		}
		return v.toString();
	}

	private byte[] zipIcons() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			for (File f : iconFiles()) {
				ZipEntry e = new ZipEntry(f.getName());
				e.setTime(f.lastModified());
				zip.putNextEntry(e);
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private JsonObject pick(Object o, String... keys) {
		JsonObject all = gson.toJsonTree(o).getAsJsonObject();
		JsonObject some = new JsonObject();
		for (String k : keys) {
			some.add(k, all.get(k));
		}
		return some;
	}

	private String status(String msg, String cause) {
		JsonObject o = new JsonObject();
		o.addProperty("msg", msg);
		if (cause != null) {
			o.addProperty("cause", cause);
		}
		return o.toString();
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int table(String name) {
		for (int t = 0; t < TABLES.length; t++) {
			if (TABLES[t].equalsIgnoreCase(name)) {
				return t;
			}
		}
		return -1;
	}

	private static int minutes(String hhmm) {
		String[] p = hhmm.split(":");
		return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
	}

	private static Map<String, String> params(String s) throws IOException {
		Map<String, String> m = new HashMap<>();
		if (s != null) {
			for (String p : s.split("&")) {
				int i = p.indexOf('=');
				if (i > 0) {
					m.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
				}
			}
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	// data.json, read with Gson
	static class Data {
		List<User> users = new ArrayList<>();
		List<Notice> notices = new ArrayList<>();
		List<Line> lines = new ArrayList<>();
		List<City> weather = new ArrayList<>();
		Version version;
		Map<String, String> tags = new LinkedHashMap<>();
	}

	static class User {
		String phone, password, email, icon, code;
		Set<String> collected = new LinkedHashSet<>();
	}

	static class Notice {
		String id, title, about, detail;
		long time;
		int releaseNum;
		List<Comment> comments = new ArrayList<>();
	}

	static class Comment {
		String phone, content;
		long createDate;
	}

	static class Line {
		long id;
		String first, last;
		int headway, between;
		List<Stop> stations = new ArrayList<>();
	}

	static class Stop {
		long id;
		String number, name;
	}

	static class City {
		String cityId, city, sd;
		List<Day> days = new ArrayList<>();
	}

	static class Day {
		String weather, temp, wind;
	}

	static class Version {
		int code;
		String name, detail, apk;
	}
}
