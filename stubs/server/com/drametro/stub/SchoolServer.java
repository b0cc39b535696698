/*
 * Stand-in for the kindergarten's school server, which cannot be had: a small working server on this
 * machine (the JDK's HTTP server, loopback only) that answers every call the parent app makes, from
 * in-memory state seeded by stubs/server/seed.json (read relative to the project root). What the app
 * sends is stored; what it reads back is computed from that state.
 *
 * Under the root R = http://127.0.0.1:PORT/ : R+"api/" (BaseURL), R+"chat-server/" (ChartBaseUrl),
 * R+"push/" + device token (CommonBaseUrl, the long poll), R+"thumbor" (IMAGE_HOST: Thumbor-style
 * URLs signed with the app's IMAGE_KEY) and R+"img/NAME" (the stored images and voice files). The
 * share links (SHARE_URL, R+"share/") only go into what is shared and are not served. Seeded images
 * are plain placeholders made in code. Video streams are not served.
 * Alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.drametro.stub.SchoolServer
 *        [-Dschool.port=8360]
 */
package com.drametro.stub;

import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class SchoolServer {

	static final String SEED = "stubs/server/seed.json";
	static final long POLL_MS = 3000;
	static final int PAGE = 10;
	static final String BAD_TOKEN = "登录已失效，请重新登录";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final Set<String> OPEN = new HashSet<String>(Arrays.asList("api/login", "api/getcode", "api/forgetPassword",
			"api/moduleInfoList", "chat-server/school/live/url", "push", "thumbor", "img"));

	interface Handler {
		Object handle(Req q) throws Exception;
	}

	static class Req {
		Map<String, String> p = new HashMap<String, String>();
		String rest;
		byte[] body;
		User me;

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}
	}

	static class Raw {
		int code;
		String type;
		byte[] bytes;

		Raw(int code, String type, byte[] bytes) {
			this.code = code;
			this.type = type;
			this.bytes = bytes;
		}

		Raw(int code, String text) {
			this(code, "text/plain", text.getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---- the state, as seeded by seed.json ----
	static class User {
		String id, name, password, mobile, role, cls, sex, birthday, birthplace, head;
		List<Map<String, String>> mobiles;
		List<String> also = new ArrayList<String>(); // more classes (a parent with a child in each)
	}

	static class Cls {
		String id, name, headmaster;
	}

	static class Module {
		String id, name, summary;
	}

	static class Post {
		long id, album, time, ago;
		String type, name, sender, cls, title, content, desc, url, task;
		List<String> photos = new ArrayList<String>(), to;
		int browse = 1, shares;
		boolean deleted;
	}

	static class Comment {
		long id, post, reply, time, ago;
		String user, content;
	}

	static class Zan {
		long id, post, time, ago;
		String user;
	}

	static class Album {
		long id;
		String name, desc, owner, cls;
		int module;
	}

	static class Photo {
		long id, album;
		String owner, file, task;
	}

	static class Chat {
		long id, time, ago;
		String from, to, type, content;
	}

	static class Signs {
		String student, in, out, mode;
		int[] days;
	}

	static class Sign {
		String student, type, mode;
		long time;
	}

	static class Camera {
		long id;
		int num;
		String cls, comment, device, login, password;
	}

	static class Know {
		String id, type, title, outline, created;
	}

	static class Data {
		Map<String, String> school, types, aliases, knowTypes;
		List<Cls> classes;
		List<User> users;
		List<Module> modules;
		List<Post> posts;
		List<Comment> comments;
		List<Zan> zans;
		List<Album> albums;
		List<Photo> photos;
		List<Chat> chats;
		List<Signs> signs;
		List<Camera> cameras;
		List<Know> know;
		List<Map<String, Object>> vluation;
		List<Sign> records = new ArrayList<Sign>();
	}

	private final HttpServer http;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private Data d;
	private long nextId, start, chatClock;
	private final Map<String, String> tokens = new HashMap<String, String>(), devices = new HashMap<String, String>(),
			codes = new HashMap<String, String>(), answers = new HashMap<String, String>();
	private final Map<String, Long> seen = new HashMap<String, Long>();
	private final Map<String, Deque<String>> news = new HashMap<String, Deque<String>>();
	private final Map<String, byte[]> blobs = new HashMap<String, byte[]>();
	private final Set<String> once = new HashSet<String>();

	private SchoolServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "school-server");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::exchange);
		on("api/login", this::login);
		on("api/logout", q -> {
			tokens.values().removeIf(q.me.id::equals);
			devices.values().removeIf(q.me.id::equals);
			return ok(null);
		});
		on("api/getcode", this::getcode);
		on("api/forgetPassword", this::forgetPassword);
		on("api/setpassword", this::setpassword);
		on("api/selfinfo", this::selfinfo);
		on("api/home", q -> ok(results(feed(q.me, cls(q), null, q.get("refresh_id"), PAGE))));
		on("api/baobei", this::baobei);
		on("api/youeryuan", this::youeryuan);
		on("api/moduleInfoList", this::moduleInfoList);
		on("api/message", this::message);
		on("api/messageDel", this::messageDel);
		on("api/comment", this::comment);
		on("api/zan", this::zan);
		on("api/share", q -> {
			Post p = post(q.get("info_id"));
			if (p == null || !sees(q.me, p)) return err(-7, "内容不存在");
			p.shares++;
			return ok(null);
		});
		on("api/messageList", this::messageList);
		on("api/albumList", q -> albums(a -> a.module == 10 && a.cls.equals(cls(q)) || q.me.id.equals(a.owner)));
		on("api/baoBeiAlbumList", q -> albums(a -> q.me.id.equals(a.owner)));
		on("api/photoList", this::photoList);
		on("api/newalbum", this::newalbum);
		on("api/up_photo", this::upPhoto);
		on("api/photo_desc", this::photoDesc);
		on("api/write_note", this::writeNote);
		on("api/signdetail", this::signdetail);
		on("api/sign_month", this::signMonth);
		on("api/contact", this::contact);
		on("api/know", this::know);
		on("api/know_send", this::knowSend);
		on("api/vluation", q -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> c : d.vluation) {
				List<Object> msgs = new ArrayList<Object>();
				for (Object s : (List<?>) c.get("messages")) msgs.add(m("default_message_content", s));
				out.add(m("name", c.get("name"), "default_messages_info", msgs));
			}
			return ok(out);
		});
		on("api/postVluation", q -> toStudents(q, "16", "老师点评", q.get("vluation_content"), q.get("student_id")));
		on("api/send", q -> q.get("notice_title").isEmpty() ? err(-9999, "请输入通知标题")
				: toStudents(q, "2", q.get("notice_title"), q.get("notice_content"), q.get("id")));
		on("api/postContent", q -> {
			if (q.get("content").isEmpty()) return err(-9999, "请输入作业内容");
			addPost(q.me, cls(q), "6", "家庭作业", q.get("content"), null);
			return ok(null);
		});
		on("chat-server/chat/list", this::chatList);
		on("chat-server/chat/new", this::chatNew);
		on("chat-server/school/live/url", this::liveUrl);
		on("push", this::poll);
		on("thumbor", this::thumbor);
		on("img", q -> file(q.rest));
		load();
	}

	/** Starts a seeded server on 127.0.0.1:port (0 = any free port). */
	public static SchoolServer start(int port) {
		try {
			SchoolServer s = new SchoolServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		SchoolServer s = start(Integer.getInteger("school.port", 8360));
		System.out.println("School server at " + s.root() + "  (seeded accounts: see " + SEED + ")");
		synchronized (s) {
			while (true) s.wait();
		}
	}

	public String root() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** Back to the seed: all that was sent since is dropped, tokens and device registrations too. */
	public synchronized void reset() {
		load();
		notifyAll();
	}

	// ---- playing the teacher (the headmaster of the class), through the same rules as the app's calls ----

	/** The headmaster sends a chat text to this parent account. */
	public synchronized void teacherChat(String parentId, String text) {
		User p = user(parentId);
		addChat(headmaster(p.cls), p.id, "100", text);
	}

	public synchronized void teacherComment(String postId, String text) {
		Post p = post(postId);
		addComment(headmaster(p.cls), p, null, text);
	}

	/** The headmaster of the first class posts to the class, in the module of that type. */
	public synchronized void teacherPost(String type, String title, String content) {
		Cls c = d.classes.get(0);
		addPost(user(c.headmaster), c.id, type, title, content, null);
	}

	/** Until the next reset, that call (e.g. "api/login") answers this text, as a server in trouble might. */
	public synchronized void answer(String call, String text) {
		answers.put(call, text);
	}

	/** The code getcode last "sent by SMS" to this mobile. */
	public synchronized String smsCode(String mobile) {
		return codes.get(mobile);
	}

	/** The school takes a camera away: its live address is no longer served. */
	public synchronized void removeCamera(long id) {
		d.cameras.removeIf(c -> c.id == id);
	}

	/** Only the next call to this address (e.g. "api/photo_desc") answers this text. */
	public synchronized void answerOnce(String call, String text) {
		answer(call, text);
		once.add(call);
	}

	/** The whole state as JSON (posts, comments, zans, albums, photos, chats, ...), for a test to inspect. */
	public synchronized String state() {
		return GSON.toJson(d);
	}

	// ---- plumbing ----

	private void on(String key, Handler h) {
		routes.put(key, h);
	}

	private void exchange(HttpExchange x) throws IOException {
		Object out;
		try {
			Req q = new Req();
			q.body = x.getRequestBody().readAllBytes();
			String path = x.getRequestURI().getRawPath().substring(1), key = null, k = "";
			for (String s : path.split("/")) {
				k = k.isEmpty() ? s : k + "/" + s;
				if (routes.containsKey(k)) key = k;
			}
			if (key == null) {
				out = new Raw(404, "no such call");
			} else {
				q.rest = path.substring(key.length()).replaceFirst("^/", "");
				parse(x.getRequestURI().getRawQuery(), q.p);
				String type = x.getRequestHeaders().getFirst("Content-Type");
				if (type != null && type.contains("x-www-form-urlencoded")) parse(new String(q.body, StandardCharsets.UTF_8), q.p);
				synchronized (this) {
					q.me = tokens.containsKey(q.get("token")) ? user(tokens.get(q.get("token"))) : null;
					out = answers.containsKey(key) ? new Raw(200, once.remove(key) ? answers.remove(key) : answers.get(key))
							: q.me == null && !OPEN.contains(key) ? err(-1, BAD_TOKEN) : routes.get(key).handle(q);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = new Raw(500, String.valueOf(e));
		}
		Raw r = out instanceof Raw ? (Raw) out
				: new Raw(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
		x.getResponseHeaders().set("Content-Type", r.type);
		x.sendResponseHeaders(r.code, r.bytes.length);
		OutputStream os = x.getResponseBody();
		os.write(r.bytes);
		os.close();
	}

	private synchronized void load() {
		try {
			d = GSON.fromJson(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8), Data.class);
		} catch (IOException e) {
			throw new IllegalStateException("seed " + SEED + " (run from the project root)", e);
		}
		start = System.currentTimeMillis() / 1000;
		chatClock = start;
		nextId = 1000;
		tokens.clear();
		devices.clear();
		codes.clear();
		answers.clear();
		seen.clear();
		news.clear();
		blobs.clear();
		once.clear();
		for (User u : d.users) {
			u.password = CommonUtils.addMD5(u.password);
			image(u.head);
		}
		image("album.png");
		for (Post p : d.posts) {
			p.time = start - p.ago * 3600;
			image(p.url);
			for (String f : p.photos) image(f);
		}
		for (Comment c : d.comments) c.time = start - c.ago * 3600;
		for (Zan z : d.zans) z.time = start - z.ago * 3600;
		for (Chat c : d.chats) c.time = start - c.ago * 3600;
		Calendar cal = Calendar.getInstance();
		for (Signs s : d.signs) {
			for (int day : s.days) {
				for (String[] t : new String[][] { { "1", s.in }, { "2", s.out } }) {
					cal.setTimeInMillis(start * 1000);
					cal.add(Calendar.DAY_OF_MONTH, -day);
					String[] hm = t[1].split(":");
					cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
					cal.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
					Sign r = new Sign();
					r.student = s.student;
					r.type = t[0];
					r.mode = s.mode;
					r.time = cal.getTimeInMillis() / 1000;
					d.records.add(r);
				}
			}
		}
	}

	/** A plain one-colour placeholder PNG under this name, its colour taken from the name. */
	private void image(String name) {
		if (name == null) return;
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x606060 | (name.hashCode() & 0x9f9f9f);
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 64; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		blobs.put(name, out.toByteArray());
	}

	static void parse(String query, Map<String, String> into) throws IOException {
		if (query == null) return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	static String type(String name) {
		return name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	static Object ok(Object result) {
		return m("status", "true", "result", result);
	}

	static Map<String, Object> err(int num, String msg) {
		return m("status", "false", "error_num", String.valueOf(num), "error_msg", msg);
	}

	/** The camera calls' error: DataSource reads errorNo and errorMsg from "result", a JSON string. */
	static Object cameraErr(int num, String msg) {
		Map<String, Object> e = err(num, msg);
		e.put("result", GSON.toJson(m("errorNo", String.valueOf(num), "errorMsg", msg)));
		return e;
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private long now() {
		return System.currentTimeMillis() / 1000;
	}

	private String img(String name) {
		return name == null ? null : root() + "img/" + name;
	}

	private User user(String id) {
		for (User u : d.users) if (u.id.equals(id)) return u;
		return null;
	}

	private User byMobile(String mobile) {
		for (User u : d.users) if (u.mobile.equals(mobile)) return u;
		return null;
	}

	private Cls clazz(String id) {
		for (Cls c : d.classes) if (c.id.equals(id)) return c;
		return null;
	}

	private User headmaster(String cls) {
		return user(clazz(cls).headmaster);
	}

	private String cls(Req q) {
		return clazz(q.get("class_id")) == null ? q.me.cls : q.get("class_id");
	}

	private Post post(String id) {
		for (Post p : d.posts) if (String.valueOf(p.id).equals(id) && !p.deleted) return p;
		return null;
	}

	private Comment comment(long id) {
		for (Comment c : d.comments) if (c.id == id) return c;
		return null;
	}

	private Album album(String id) {
		for (Album a : d.albums) if (String.valueOf(a.id).equals(id)) return a;
		return null;
	}

	private String typeName(Post p) {
		return p.name != null ? p.name : nz(d.types.get(p.type));
	}

	private List<String> types(String module) {
		String m = d.aliases.containsKey(module) ? d.aliases.get(module) : module;
		return Arrays.asList(m.split(","));
	}

	private void notify(String userId, String type) {
		Deque<String> q = news.get(userId);
		if (q == null) news.put(userId, q = new ArrayDeque<String>());
		if (!q.contains(type)) q.add(type);
		notifyAll();
	}

	// ---- the rules ----

	/** Who sees a post: its sender; else class members, or only the students it was sent to; a
	 * diary shared with "some" (browse 2) only with the class teacher. */
	private boolean sees(User u, Post p) {
		if (p.deleted) return false;
		if (u.id.equals(p.sender)) return true;
		if (!p.cls.equals(u.cls) && !u.also.contains(p.cls) && !u.id.equals(clazz(p.cls).headmaster)) return false;
		if (p.to != null) return p.to.contains(u.id);
		return p.browse != 2 || u.id.equals(clazz(p.cls).headmaster);
	}

	/** Visible posts of a class, newest first, older than refresh ("0" = from the newest). */
	private List<Post> feed(User u, String cls, Collection<String> types, String refresh, int limit) {
		List<Post> out = new ArrayList<Post>();
		long below = num(refresh) == 0 ? Long.MAX_VALUE : num(refresh);
		for (int i = d.posts.size() - 1; i >= 0 && out.size() < limit; i--) {
			Post p = d.posts.get(i);
			if (p.id < below && sees(u, p) && p.cls.equals(cls) && (types == null || types.contains(p.type))) out.add(p);
		}
		return out;
	}

	private Post addPost(User from, String cls, String type, String title, String content, List<String> to) {
		Post p = new Post();
		p.id = nextId++;
		p.type = type;
		p.sender = from.id;
		p.cls = cls;
		p.title = title;
		p.content = content;
		p.to = to;
		p.time = now();
		d.posts.add(p);
		for (Module mo : d.modules)
			if (types(mo.id).contains(type))
				for (User u : d.users)
					if (!u.id.equals(from.id) && sees(u, p)) notify(u.id, "youeryuan");
		return p;
	}

	private Comment addComment(User u, Post p, Comment replyTo, String text) {
		Comment c = new Comment();
		c.id = nextId++;
		c.post = p.id;
		c.user = u.id;
		c.content = text;
		c.reply = replyTo == null ? 0 : replyTo.id;
		c.time = now();
		d.comments.add(c);
		if (!u.id.equals(p.sender)) notify(p.sender, "message");
		if (replyTo != null && !u.id.equals(replyTo.user)) notify(replyTo.user, "message");
		return c;
	}

	private Chat addChat(User from, String to, String type, String content) {
		Chat c = new Chat();
		c.id = nextId++;
		c.from = from.id;
		c.to = to;
		c.type = type;
		c.content = content;
		c.time = chatClock = Math.max(chatClock + 1, now()); // strictly increasing: the app asks for "newer than"
		d.chats.add(c);
		notify(to, "chatmsg");
		return c;
	}

	private int count(Post p, boolean zans) {
		int n = 0;
		if (zans) {
			for (Zan z : d.zans) if (z.post == p.id) n++;
		} else {
			for (Comment c : d.comments) if (c.post == p.id) n++;
		}
		return n;
	}

	private List<String> urls(Post p) {
		List<String> out = new ArrayList<String>();
		for (String f : p.photos) out.add(img(f));
		return out;
	}

	/** A post in the shape of bean.Result (and HomeItemDetail's info). */
	private Map<String, Object> result(Post p) {
		User s = user(p.sender);
		Album a = album(String.valueOf(p.album));
		List<String> urls = urls(p);
		String id = String.valueOf(p.id);
		return m("message_id", id, "content_queue_id", id, "content_id", id, "message_type", p.type,
				"message_type_name", typeName(p), "module_id", (int) num(p.type), "module_name", typeName(p),
				"sender_id", s.id, "sender_head", img(s.head), "sender_name", s.name, "send_time", String.valueOf(p.time),
				"send_title", nz(p.title), "send_content", p.content, "homework_content", "6".equals(p.type) ? p.content : null,
				"photo_desc", p.desc, "photo_url", urls.isEmpty() ? null : urls, "photo_count", urls.size(),
				"album_id", a == null ? null : id(a.id), "album_name", a == null ? null : a.name, "url", img(p.url),
				"zan_num", String.valueOf(count(p, true)), "share_num", String.valueOf(p.shares),
				"comments_num", String.valueOf(count(p, false)));
	}

	static String id(long id) {
		return String.valueOf(id);
	}

	private List<Object> results(List<Post> posts) {
		List<Object> out = new ArrayList<Object>();
		for (Post p : posts) out.add(result(p));
		return out;
	}

	// ---- the calls ----

	private Object login(Req q) {
		if (q.get("username").isEmpty() || q.get("password").isEmpty() || q.get("app_type").isEmpty())
			return err(-9999, "缺少参数");
		User u = byMobile(q.get("username"));
		if (u == null || !u.password.equalsIgnoreCase(q.get("password"))) return err(-2, "用户名或密码错误");
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.id);
		if (!q.get("device_token").isEmpty()) devices.put(q.get("device_token"), u.id);
		List<Object> classes = new ArrayList<Object>();
		for (Cls c : d.classes) {
			User h = user(c.headmaster);
			if (c.id.equals(u.cls) || h == u || u.also.contains(c.id))
				classes.add(m("class_id", c.id, "class_name", c.name, "headmaster_id", h.id, "headmaster_name", h.name,
						"headmaster_mobile", h.mobile, "headmaster_photo_url", img(h.head)));
		}
		return ok(m("user_id", u.id, "token", token, "user_role", u.role, "user_name", u.name, "user_login_mobile", u.mobile,
				"photo_url", img(u.head), "user_mobiles", u.mobiles, "school_info",
				m("school_id", d.school.get("id"), "school_name", d.school.get("name"), "class_info", classes)));
	}

	private Object getcode(Req q) {
		User u = byMobile(q.get("username"));
		if (u == null) return err(-3, "手机号未注册");
		String code = String.valueOf(100000 + new Random().nextInt(900000));
		codes.put(u.mobile, code);
		System.out.println("[school server] SMS to " + u.mobile + ": verification code " + code);
		return ok(null);
	}

	private Object forgetPassword(Req q) {
		if (q.get("username").isEmpty() || q.get("captcha").isEmpty() || q.get("new_password").isEmpty())
			return err(-9999, "缺少参数");
		if (!q.get("captcha").equals(codes.get(q.get("username")))) return err(-4, "验证码错误");
		byMobile(q.get("username")).password = q.get("new_password");
		codes.remove(q.get("username"));
		return ok(null);
	}

	private Object setpassword(Req q) {
		if (q.get("new_password").isEmpty()) return err(-9999, "缺少参数");
		if (!q.me.password.equalsIgnoreCase(q.get("old_password"))) return err(-5, "原密码错误");
		q.me.password = q.get("new_password");
		return ok(null);
	}

	private Object selfinfo(Req q) {
		User u = q.get("user_id").isEmpty() ? q.me : user(q.get("user_id"));
		if (u == null) return err(-6, "用户不存在");
		return ok(m("user_id", u.id, "user_name", u.name, "user_sex", u.sex, "birthday", u.birthday,
				"birthplace", u.birthplace, "user_header", img(u.head), "contacts", u.mobiles));
	}

	/** The child's timeline: own albums and diaries, and the homework, reviews and wishes it got, by day. */
	private Object baobei(Req q) {
		Map<String, List<Object>> days = new LinkedHashMap<String, List<Object>>();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		int n = 0;
		for (Post p : feed(q.me, cls(q), Arrays.asList("20", "9", "6", "16", "97"), q.get("refresh_id"), Integer.MAX_VALUE)) {
			if (("20".equals(p.type) || "9".equals(p.type)) && !p.sender.equals(q.me.id) || n++ >= 20) continue;
			Album a = album(id(p.album));
			List<String> urls = urls(p);
			String date = day.format(new Date(p.time * 1000));
			if (!days.containsKey(date)) days.put(date, new ArrayList<Object>());
			days.get(date).add(m("module_id", "20".equals(p.type) ? 11 : (int) num(p.type), "module_name", typeName(p),
					"message_id", id(p.id), "content_id", id(p.id), "album_id", a == null ? "" : id(a.id),
					"album_name", a == null ? "" : a.name, "photo_count", urls.size(), "photo_url", urls,
					"send_title", nz(p.title), "send_content", nz(p.content),
					"url", p.url != null ? img(p.url) : urls.isEmpty() ? "" : urls.get(0), "created_at", String.valueOf(p.time)));
		}
		List<Object> out = new ArrayList<Object>();
		for (Map.Entry<String, List<Object>> e : days.entrySet()) out.add(m("date", e.getKey(), "infolist", e.getValue()));
		return ok(out);
	}

	private Object youeryuan(Req q) {
		List<Object> out = new ArrayList<Object>();
		for (Module mo : d.modules) {
			List<Post> posts = feed(q.me, cls(q), types(mo.id), "0", Integer.MAX_VALUE);
			Long last = seen.get(q.me.id + "/" + mo.id);
			int fresh = 0;
			for (Post p : posts) if (last == null || p.id > last) fresh++;
			String summary = nz(mo.summary);
			if (!posts.isEmpty()) summary = posts.get(0).title != null ? posts.get(0).title : nz(posts.get(0).desc);
			if ("99".equals(mo.id)) {
				Sign s = null;
				for (Sign r : d.records) if (r.student.equals(q.me.id) && (s == null || r.time > s.time)) s = r;
				if (s != null) summary = ("1".equals(s.type) ? "签到 " : "签离 ") + new SimpleDateFormat("MM-dd HH:mm").format(new Date(s.time * 1000));
			}
			out.add(m("module_id", mo.id, "module_name", mo.name, "summary", summary, "new_number", fresh));
		}
		return ok(out);
	}

	private Object moduleInfoList(Req q) {
		User me = q.me;
		String module = q.get("module");
		if ("98".equals(module)) { // the camera list: DataSource.getSourceList reads "result" as a JSON string
			if (me == null) return cameraErr(-1, BAD_TOKEN);
			List<Object> cams = new ArrayList<Object>();
			for (Camera c : d.cameras)
				if (c.cls.equals(q.get("class_id").isEmpty() ? me.cls : q.get("class_id")))
					cams.add(m("id", c.id, "mediaId", c.id, "cameraId", c.id, "sourceId", c.id, "status", true, "comment", c.comment,
							"deviceInfo", m("id", c.id, "status_state", 1, "login_name", c.login, "login_password", c.password,
									"camera_num", c.num, "device_id", c.device, "comment", c.comment)));
			return ok(GSON.toJson(cams));
		}
		if (q.p.containsKey("hvLogin")) { // the camera strip: DataSource.getSourceListWithSelection reads "sources" from "result", a JSON string
			List<Object> sources = new ArrayList<Object>();
			for (Camera c : d.cameras) sources.add(m("id", c.id, "comment", c.comment, "status", 0));
			return ok(GSON.toJson(m("sources", sources)));
		}
		if (me == null) return err(-1, BAD_TOKEN);
		if (module.isEmpty()) return err(-9999, "缺少参数");
		List<Post> posts = feed(me, cls(q), types(module), q.get("refresh_id"), PAGE);
		if (num(q.get("refresh_id")) == 0 && !posts.isEmpty()) seen.put(me.id + "/" + module, posts.get(0).id);
		return ok(results(posts));
	}

	private Object message(Req q) {
		Post p = post(q.get("message_id"));
		if (p == null || !sees(q.me, p)) return err(-7, "内容不存在");
		List<Object> comments = new ArrayList<Object>();
		for (Comment c : d.comments) {
			if (c.post != p.id) continue;
			Comment r = comment(c.reply);
			comments.add(m("comment_queue_id", id(c.id), "user_id", c.user, "user_name", user(c.user).name,
					"comment_user_name", r == null ? "" : user(r.user).name, "comment_content", c.content,
					"reply_to_comment_queue_id", id(c.reply)));
		}
		return ok(m("info", result(p), "comments", comments));
	}

	private Object messageDel(Req q) {
		Post p = post(q.get("content_queue_id"));
		if (p == null) return err(-7, "内容不存在");
		if (!p.sender.equals(q.me.id)) return err(-8, "只能删除自己发布的内容");
		p.deleted = true;
		return ok(null);
	}

	private Object comment(Req q) {
		if (q.get("message_id").isEmpty() || q.get("content").isEmpty()) return err(-9999, "请输入评论内容");
		Post p = post(q.get("message_id"));
		if (p == null || !sees(q.me, p)) return err(-7, "内容不存在");
		Comment r = comment(num(q.get("comment_id")));
		addComment(q.me, p, r != null && r.post == p.id ? r : null, q.get("content"));
		return ok(null);
	}

	private Object zan(Req q) {
		Post p = post(q.get("info_id"));
		if (p == null || !sees(q.me, p)) return err(-7, "内容不存在");
		for (Zan z : d.zans) if (z.post == p.id && z.user.equals(q.me.id)) return err(-10, "已赞过");
		Zan z = new Zan();
		z.id = nextId++;
		z.post = p.id;
		z.user = q.me.id;
		z.time = now();
		d.zans.add(z);
		if (!q.me.id.equals(p.sender)) notify(p.sender, "message");
		return ok(null);
	}

	private Map<String, Object> contentInfo(Post p) {
		List<String> urls = urls(p);
		return m("content_queue_id", id(p.id), "content_id", id(p.id), "content_type_id", p.type, "module_id", p.type,
				"module_name", typeName(p), "content", p.content != null ? p.content : p.desc,
				"url", p.url != null ? img(p.url) : urls.isEmpty() ? null : urls.get(0));
	}

	/** What others did to my posts and comments: comments and replies, or likes; newest first. */
	private Object messageList(Req q) {
		long below = num(q.get("refresh_id")) == 0 ? Long.MAX_VALUE : num(q.get("refresh_id"));
		List<Object> out = new ArrayList<Object>();
		if ("comment".equals(q.get("type"))) {
			for (int i = d.comments.size() - 1; i >= 0 && out.size() < PAGE; i--) {
				Comment c = d.comments.get(i);
				Post p = post(id(c.post));
				Comment r = comment(c.reply);
				boolean replyToMe = r != null && r.user.equals(q.me.id);
				if (c.id >= below || p == null || c.user.equals(q.me.id) || !(p.sender.equals(q.me.id) || replyToMe)) continue;
				User u = user(c.user);
				out.add(m("comment_queue_id", id(c.id), "comment_user_id", u.id, "comment_user_name", u.name,
						"user_header", img(u.head), "comment_content", c.content, "time", String.valueOf(c.time),
						"content", p.content, "content_info", contentInfo(p), "reply_to_comment_info", replyToMe
								? m("reply_to_comment_user_name", q.me.name, "reply_to_comment_content", r.content) : null));
			}
		} else if ("zan".equals(q.get("type"))) {
			for (int i = d.zans.size() - 1; i >= 0 && out.size() < PAGE; i--) {
				Zan z = d.zans.get(i);
				Post p = post(id(z.post));
				if (z.id >= below || p == null || !p.sender.equals(q.me.id) || z.user.equals(q.me.id)) continue;
				User u = user(z.user);
				out.add(m("zan_queue_id", id(z.id), "zan_user_id", u.id, "zan_user_name", u.name, "user_header", img(u.head),
						"time", String.valueOf(z.time), "content_info", contentInfo(p)));
			}
		} else {
			return err(-9999, "缺少参数");
		}
		return ok(out);
	}

	private Object albums(Predicate<Album> f) {
		List<Object> out = new ArrayList<Object>();
		for (int i = d.albums.size() - 1; i >= 0; i--) {
			Album a = d.albums.get(i);
			if (!f.test(a)) continue;
			int n = 0;
			String cover = "album.png";
			for (Photo p : d.photos) {
				if (p.album == a.id) {
					n++;
					cover = p.file;
				}
			}
			out.add(m("album_id", id(a.id), "album_name", a.name, "module", a.module, "photo_num", n,
					"cover", img(cover)));
		}
		return ok(out);
	}

	private Object photoList(Req q) {
		Album a = album(q.get("album_id"));
		if (a == null) return err(-11, "相册不存在");
		List<Object> out = new ArrayList<Object>();
		for (int i = d.photos.size() - 1; i >= 0; i--) {
			Photo p = d.photos.get(i);
			if (p.album == a.id) out.add(m("photo_id", id(p.id), "photo_url", img(p.file)));
		}
		return ok(out);
	}

	private Object newalbum(Req q) {
		if (q.get("album_name").isEmpty()) return err(-9999, "请输入相册名称");
		Album a = new Album();
		a.id = nextId++;
		a.name = q.get("album_name");
		a.desc = q.get("album_desc");
		a.owner = q.me.id;
		a.cls = cls(q);
		a.module = "teacher".equals(q.me.role) ? 10 : 20;
		d.albums.add(a);
		return ok(null);
	}

	/** One photo of an upload task, the raw JPEG body; it joins an album or a diary when the task ends. */
	private Object upPhoto(Req q) {
		if (q.get("task_id").isEmpty() || q.body.length == 0) return err(-9999, "缺少参数");
		Photo p = new Photo();
		p.id = nextId++;
		p.owner = q.me.id;
		p.task = q.get("task_id");
		p.file = "u" + p.id + ".jpg";
		blobs.put(p.file, q.body);
		d.photos.add(p);
		return ok(null);
	}

	/** Ends an upload task: its photos go into the album, or the diary, and a post tells the class. */
	private Object finishTask(Req q, Album a, String type, String text) {
		for (Post p : d.posts) if (q.get("task_id").equals(p.task) && p.sender.equals(q.me.id)) return ok(null);
		List<String> files = new ArrayList<String>();
		for (Photo p : d.photos) {
			if (p.album == 0 && p.owner.equals(q.me.id) && q.get("task_id").equals(p.task)) {
				p.album = a == null ? -1 : a.id;
				files.add(p.file);
			}
		}
		if (a != null && files.isEmpty()) return err(-12, "没有上传的照片");
		if (a == null && files.isEmpty() && text.isEmpty()) return err(-9999, "请输入日记内容");
		Post p = addPost(q.me, cls(q), type, a == null ? "成长日记" : null, a == null ? text : null, null);
		p.task = q.get("task_id");
		p.photos = files;
		if (a != null) {
			p.album = a.id;
			p.desc = text;
		} else {
			p.browse = (int) Math.max(1, num(q.get("browse")));
		}
		return ok(null);
	}

	private Object photoDesc(Req q) {
		Album a = album(q.get("album_id"));
		if (a == null) return err(-11, "相册不存在");
		return finishTask(q, a, String.valueOf(a.module), q.get("photo_desc"));
	}

	private Object writeNote(Req q) {
		return finishTask(q, null, "9", q.get("content"));
	}

	private static final Pattern YEAR_MONTH = Pattern.compile("(\\d{4})\\D+(\\d{1,2})");

	/** The month a date names: "2024-3", "2024-03-05", or a date in the locale's medium format. */
	static String month(String date) {
		Matcher mt = YEAR_MONTH.matcher(date);
		if (mt.find()) return String.format("%s-%02d", mt.group(1), Integer.parseInt(mt.group(2)));
		for (DateFormat f : new DateFormat[] { DateFormat.getDateInstance(DateFormat.MEDIUM),
				DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US) }) {
			try {
				return new SimpleDateFormat("yyyy-MM").format(f.parse(date));
			} catch (Exception e) {
				// try the next format
			}
		}
		return null;
	}

	private Object signdetail(Req q) {
		String student = q.get("student_id").isEmpty() ? q.me.id : q.get("student_id"), month = month(q.get("month"));
		if (month == null) return err(-9999, "月份格式错误");
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd"), hm = new SimpleDateFormat("HH:mm");
		TreeMap<String, List<Object>> days = new TreeMap<String, List<Object>>(Collections.reverseOrder());
		List<Sign> records = new ArrayList<Sign>(d.records);
		Collections.sort(records, (a, b) -> Long.compare(a.time, b.time));
		for (Sign r : records) {
			String date = day.format(new Date(r.time * 1000));
			if (!r.student.equals(student) || !date.startsWith(month)) continue;
			if (!days.containsKey(date)) days.put(date, new ArrayList<Object>());
			days.get(date).add(m("sign_type", r.type, "time", hm.format(new Date(r.time * 1000)), "verifymode", r.mode));
		}
		List<Object> out = new ArrayList<Object>();
		for (Map.Entry<String, List<Object>> e : days.entrySet()) out.add(m("date", e.getKey(), "attend_list", e.getValue()));
		return ok(out);
	}

	/** A class's month: for each child the days it came and the hours it stayed. */
	private Object signMonth(Req q) {
		String month = month(q.get("date"));
		if (month == null) return err(-9999, "日期格式错误");
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		List<Object> out = new ArrayList<Object>();
		for (User u : d.users) {
			if (!"parent".equals(u.role) || !u.cls.equals(cls(q))) continue;
			Map<String, long[]> days = new HashMap<String, long[]>(); // day -> first in, last out
			for (Sign r : d.records) {
				String date = day.format(new Date(r.time * 1000));
				if (!r.student.equals(u.id) || !date.startsWith(month)) continue;
				long[] io = days.get(date);
				if (io == null) days.put(date, io = new long[] { Long.MAX_VALUE, 0 });
				if ("1".equals(r.type)) io[0] = Math.min(io[0], r.time);
				else io[1] = Math.max(io[1], r.time);
			}
			long secs = 0;
			for (long[] io : days.values()) if (io[1] > io[0]) secs += io[1] - io[0];
			out.add(m("student_id", u.id, "student_name", u.name, "turn_out_num", String.valueOf(days.size()),
					"turn_out_totaltime", String.format(Locale.US, "%.1f小时", secs / 3600.0)));
		}
		return ok(out);
	}

	private Object contact(Req q) {
		Cls c = clazz(cls(q));
		List<Object> list = new ArrayList<Object>();
		for (User u : d.users)
			if ("parent".equals(u.role) && u.cls.equals(c.id))
				list.add(m("contact_id", u.id, "contact_name", u.name));
		return ok(m("class_info", m("class_id", c.id, "class_name", c.name, "class_contact", list)));
	}

	private Object know(Req q) {
		String type = q.get("type");
		List<Object> items = new ArrayList<Object>();
		for (Know k : d.know)
			if (k.type.equals(type))
				items.add(m("id", k.id, "title", k.title, "outline", k.outline, "created", k.created));
		return ok(m("know_type_name", d.knowTypes.get(type), "know_info", items));
	}

	private Object knowSend(Req q) {
		Know k = null;
		for (Know x : d.know) if (x.id.equals(q.get("message_id"))) k = x;
		if (k == null && !q.get("message_id").isEmpty()) return err(-13, "知识不存在");
		// without a message_id the text alone is sent (a knowledge line picked from a fixed list)
		return toStudents(q, "3", k == null ? d.types.get("3") : k.title, q.get("message").isEmpty() && k != null ? k.outline : q.get("message"),
				q.get("student_id"));
	}

	/** A post for some students of the class (picked by id or by name, "," or "、" between). */
	private Object toStudents(Req q, String type, String title, String content, String students) {
		if (content.isEmpty()) return err(-9999, "请输入内容");
		List<String> to = new ArrayList<String>();
		for (String s : students.split("[,、]")) {
			for (User u : d.users)
				if ("parent".equals(u.role) && u.cls.equals(cls(q)) && (u.id.equals(s.trim()) || u.name.equals(s.trim()))) to.add(u.id);
		}
		if (to.isEmpty()) return err(-14, "未选择学生");
		Post p = addPost(q.me, cls(q), type, title, content, to);
		if ("2".equals(type)) p.name = "个人通知";
		return ok(null);
	}

	private Object chatList(Req q) {
		long after = num(q.get("timestamp"));
		List<Object> out = new ArrayList<Object>();
		for (Chat c : d.chats) {
			if (c.time <= after || !(c.to.equals(q.me.id) || c.from.equals(q.me.id))) continue;
			out.add(m("id", id(c.id), "type", c.type, "content", "100".equals(c.type) ? c.content : img(c.content),
					"createTime", String.valueOf(c.time), "toUserId", c.to, "createUserId", c.from, "isDownLoad", 0));
		}
		return ok(out);
	}

	private Object chatNew(Req q) {
		if (q.get("to_user_id").isEmpty() || user(q.get("to_user_id")) == null || q.body.length == 0) return err(-9999, "缺少参数");
		String type = q.get("type").isEmpty() ? "100" : q.get("type"), content;
		if ("100".equals(type)) {
			content = new String(q.body, StandardCharsets.UTF_8);
		} else { // a voice message: the file is kept and served back
			content = "v" + nextId + ".amr";
			blobs.put(content, q.body);
		}
		Chat c = addChat(q.me, q.get("to_user_id"), type, content);
		return ok(m("msg_id", id(c.id), "msg_content_id", id(c.id), "timestamp", c.time));
	}

	private Object liveUrl(Req q) {
		for (Camera c : d.cameras) {
			if (id(c.id).equals(q.get("id"))) {
				String path = "127.0.0.1/live/" + c.device;
				return ok(GSON.toJson(m("url", "http://" + path + ".m3u8", "video_rtmp_url", "rtmp://" + path,
						"video_rtsp_url", "rtsp://" + path, "video_http_url", "http://" + path + ".flv",
						"video_m3u8_url", "http://" + path + ".m3u8", "comment", c.comment, "expiresIn", 3600)));
			}
		}
		return cameraErr(-16, "摄像头不存在");
	}

	/** The long poll: answers at once when the device's user has news, else after POLL_MS. */
	private Object poll(Req q) throws InterruptedException {
		long end = System.currentTimeMillis() + POLL_MS;
		for (;;) {
			Deque<String> n = news.get(devices.get(q.rest));
			if (n != null && !n.isEmpty()) return m("status", "true", "newData", "true", "result", m("type", n.poll()));
			long left = end - System.currentTimeMillis();
			if (left <= 0) return m("status", "true", "newData", "false");
			wait(left);
		}
	}

	private Object thumbor(Req q) throws Exception {
		int slash = q.rest.indexOf('/');
		String signed = q.rest.substring(slash + 1);
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(ConstantValue.IMAGE_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		String sig = Base64.getUrlEncoder().encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
		if (slash < 0 || !sig.equals(q.rest.substring(0, slash))) return new Raw(403, "bad signature");
		return file(signed.substring(signed.lastIndexOf('/') + 1));
	}

	/** A stored image or voice file. */
	private Raw file(String name) {
		return blobs.containsKey(name) ? new Raw(200, type(name), blobs.get(name)) : new Raw(404, "no such file");
	}
}
