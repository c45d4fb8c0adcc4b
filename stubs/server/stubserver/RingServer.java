package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SERVER STAND-IN. The app's own content server cannot be had; this is a small working
 * replacement for it, plain Java on the JDK's com.sun.net.httpserver. It listens on 127.0.0.1 at
 * the port of the setting server.port (a system property, default 18090, the port the app's
 * string resource server_base_url names), ships a small data set (RingData: rings with names and
 * singers, columns, categories, a rank, users) and keeps state while it runs (sign-ins, likes,
 * comments). Each ring's audio is a short WAV file it makes (WavMaker).
 *
 * Wire format (the app's side is com.iflytek.http.protocol.ProtocolParser):
 * - Request: POST /ringapi/{tag}, body form-encoded in UTF-8; {tag} is the request's command name.
 *   Paging values: pageindex (from 0), pageid, count (page size, default 10).
 * - Answer: HTTP 200, an XML document:
 *     &lt;result&gt;&lt;retcode&gt;0000&lt;/retcode&gt;&lt;retdesc&gt;..&lt;/retdesc&gt;
 *       [&lt;pageid&gt;..&lt;/pageid&gt;&lt;pageindex&gt;..&lt;/pageindex&gt;&lt;pagecount&gt;..&lt;/pagecount&gt;&lt;total&gt;..&lt;/total&gt;]
 *       &lt;field&gt;text&lt;/field&gt;...  &lt;list name="x"&gt;&lt;item&gt;fields and lists&lt;/item&gt;...&lt;/list&gt;...
 *       [&lt;json&gt;payload&lt;/json&gt;]   (JSON where the app reads it with fastjson)
 *     &lt;/result&gt;
 *   retcode 0000 is success; 0001 an unknown tag; 0002 a missing or malformed value.
 * - GET /ringapi/web/{page}: the app's web pages (activity pages, plain pages) and the cordova.js
 *   they load, from stubs/server/web.
 * - GET /ringapi/audio/{ringid}.wav: the ring's audio; GET /ringapi/client.apk: the newest client's
 *   package (check_version's url), a file of fixed made-up bytes.
 * - The call-show module's REST service (its addresses: the app's res/raw/callshow.properties), repeated
 *   slashes folded: GET /callshow/resource/{getTagList | getResourceList?pageNo=(from 1)&pageSize |
 *   getTelNoFileVersion?ver | getPhoneSettingDoc?model}/ answers JSON {"retCode":"0000",["total":n,]"data":..}
 *   (retCode 0001 an unknown path, 0002 a malformed value); its resource server GET /callshowres/
 *   thumb/{id}.png, theme/{id}.zip (ThemeFiles) and telno/{version}.txt (the number-location file).
 * Adding a request type: a handler here (HANDLERS, same tag as the app's request class) and a
 * reader of the same tag in ProtocolParser.
 */
public class RingServer {

	public static final String ROOT = "/ringapi/";

	/** Items per page when a request gives no count. */
	static final int PAGE_SIZE = 10;

	/** Answers one request type from its posted values. Called under the server's lock. */
	interface Handler {
		Answer handle(Map<String, String> params);
	}

	private final RingData data = new RingData();

	private final CreateData createData = new CreateData();

	private final Map<String, Handler> handlers = new HashMap<String, Handler>();

	private final HttpServer server;

	private final ExecutorService executor = Executors.newCachedThreadPool();

	private final String base;

	public RingServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + port + ROOT;
		server.createContext(ROOT, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.createContext("/callshow/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serveCallShow(exchange);
			}
		});
		server.createContext("/callshowres/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serveCallShowRes(exchange);
			}
		});
		server.setExecutor(executor);
		registerHandlers();
		registerAskHandlers();
		registerRingShowHandlers();
		registerMineHandlers();
		// area: hosts
		registerHostsHandlers();
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.getInteger("server.port", 18090);
		new RingServer(port).start();
		System.out.println("Server stand-in listening on http://127.0.0.1:" + port + ROOT);
	}

	/** The data it ships and the state it keeps, for tests to look at what requests left there. */
	public RingData getData() {
		return data;
	}

	/** The ring-making state (saved works, share pages), for tests. */
	public CreateData getCreateData() {
		return createData;
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void registerHandlers() {
		// the survey the settings and feedback pages link to, a page of the stand-in opened in the app
		data.configs.put("client:page:feedback:link", "{\"text\":\"用户调查\",\"texturl\":\"" + base
				+ "web/plain.html\",\"opentype\":\"1\"}");
		handlers.put("q_configs", p -> {
			StringBuilder json = new StringBuilder("[");
			for (Map.Entry<String, String> e : data.configs.entrySet()) {
				if (json.length() > 1) {
					json.append(',');
				}
				// val is itself a JSON string, as QueryConfigsResult.parser reads it
				json.append("{\"key\":\"").append(e.getKey()).append("\",\"val\":")
						.append(jsonString(e.getValue())).append('}');
			}
			return Answer.ok().put("json", json.append(']').toString());
		});
		handlers.put("q_uid", p -> Answer.ok().put("uid", data.newUid()));
		handlers.put("update_user_download_status", p -> {
			if (p.get("userid") == null || p.get("userid").isEmpty()) {
				return Answer.fail("0002", "缺少用户");
			}
			if ("0".equals(p.get("query"))) {
				data.downloadSynced.add(p.get("userid"));
			}
			return Answer.ok().put("synced", data.downloadSynced.contains(p.get("userid")) ? "1" : "0");
		});
		handlers.put("login", p -> {
			String account = p.get("account");
			String accType = p.get("acctype");
			if (account == null || !account.matches("[A-Za-z0-9@._\\-]{1,64}") || accType == null
					|| !accType.matches("\\d{1,2}")) {
				return Answer.fail("0002", "账号格式不对");
			}
			RingData.User u = data.login(accType, account, p.get("nickname"));
			if (p.get("headpic") != null) {
				u.headPic = p.get("headpic");
			}
			// web: with gettoken=1 a fresh token for the app's web pages, valid two hours
			return "1".equals(p.get("gettoken")) ? user(Answer.ok(), u).put("token", "tk" + u.id + "-"
					+ Long.toHexString(new java.util.Random().nextLong())).put("expires", "7200") : user(Answer.ok(), u);
		});
		handlers.put("check_version", p -> {
			boolean old = p.get("version") == null || compareVersions(p.get("version"), RingData.LATEST_VERSION) < 0;
			return Answer.ok().put("needupdate", old ? "1" : "0").put("version", RingData.LATEST_VERSION)
					.put("url", base + "client.apk").put("desc", old ? "新版本修复了已知问题" : null);
		});
		// the background service's other start intents
		handlers.put("q_user_info", p -> {
			RingData.User u = data.usersById.get(p.get("userid"));
			return u == null ? Answer.fail("0002", "用户不存在") : user(Answer.ok(), u);
		});
		handlers.put("q_record_examples", p -> {
			List<Answer> items = new ArrayList<Answer>();
			for (int i = 0; i < RingData.RECORD_EXAMPLES.length; i++) {
				items.add(Answer.item().put("id", "e" + (i + 1)).put("title", RingData.RECORD_EXAMPLES[i]));
			}
			return page(Answer.ok(), "records", items, p);
		});
		handlers.put("update_push_account", p -> {
			if (p.get("channelid") == null || p.get("channelid").isEmpty()) {
				return Answer.fail("0002", "缺少推送通道");
			}
			data.pushChannels.put(p.get("userid") != null ? p.get("userid") : "", p.get("channelid"));
			return Answer.ok();
		});
		handlers.put("q_splash_images", p -> {
			List<Answer> images = new ArrayList<Answer>();
			for (int i = 0; i < RingData.SPLASH_LINKS.length; i++) {
				images.add(Answer.item().put("id", "sp" + (i + 1)).put("url", base + "splash/sp" + (i + 1) + ".png")
						.put("link", RingData.SPLASH_LINKS[i]).put("starttime", "2000-01-01 00:00:00")
						.put("endtime", "2099-12-31 23:59:59"));
			}
			return Answer.ok().list("images", images);
		});
		handlers.put("q_voice_model", p -> {
			List<Answer> roles = new ArrayList<Answer>();
			for (int i = 0; i < RingData.VOICE_MODELS.length; i++) {
				roles.add(Answer.item().put("id", "vm" + (i + 1)).put("name", RingData.VOICE_MODELS[i]));
			}
			return Answer.ok().list("roles", roles);
		});
		handlers.put("q_keywords", p -> {
			List<Answer> words = new ArrayList<Answer>();
			for (String w : data.keywords) {
				words.add(Answer.item().put("word", w));
			}
			return Answer.ok().list("words", words);
		});
		handlers.put("q_column_list", p -> {
			List<Answer> cols = new ArrayList<Answer>();
			for (RingData.Column c : data.columns.values()) {
				if (!data.categories.contains(c) && c != data.rank) {
					cols.add(column(c));
				}
			}
			return page(Answer.ok(), "cols", cols, p);
		});
		handlers.put("q_column_res", p -> {
			RingData.Column c = data.columns.get(p.get("colid"));
			if (c == null) {
				return Answer.fail("0002", "没有这个栏目");
			}
			return page(Answer.ok(), "wks", rings(c.rings), p);
		});
		handlers.put("q_rec_colres", p -> recommendPage());
		// search: by keyword (or singer and song), paged; with tole=1 a keyword without a match is
		// searched again shortened from its end, and the answer names the keyword it searched
		handlers.put("search_ring", p -> {
			String keyword = p.get("keyword") != null ? p.get("keyword").trim() : "";
			String singer = p.get("singer") != null ? p.get("singer").trim() : "";
			String song = p.get("song") != null ? p.get("song").trim() : "";
			if (keyword.isEmpty() && singer.isEmpty() && song.isEmpty()) {
				return Answer.fail("0002", "请输入关键字");
			}
			String searched = keyword;
			List<RingData.Ring> found = data.search(keyword, singer, song);
			while (found.isEmpty() && "1".equals(p.get("tole")) && searched.length() > 1) {
				searched = searched.substring(0, searched.length() - 1);
				found = data.search(searched, singer, song);
			}
			if (found.isEmpty()) {
				searched = keyword;
			}
			String sid = p.get("sid") != null ? p.get("sid") : "s" + Integer.toHexString(searched.hashCode());
			// words said (wordfrom voice) that name one ring are a recognised song: search type 3
			String type = "voice".equals(p.get("wordfrom")) && found.size() == 1 ? "3" : p.get("searchtype");
			Answer a = Answer.ok().put("keyword", searched).put("singer", singer).put("song", song)
					.put("searchtype", type).put("sid", sid)
					.put("tolerance", searched.equals(keyword) ? null : keyword);
			return page(a, "rings", rings(found), p);
		});
		handlers.put("q_search_matchword", p -> {
			String k = p.get("keyword") != null ? p.get("keyword").trim() : "";
			List<Answer> tips = new ArrayList<Answer>();
			for (RingData.Ring r : k.isEmpty() ? new ArrayList<RingData.Ring>() : data.search(k, "", "")) {
				if (tips.size() < 8) {
					tips.add(Answer.item().put("keyword", k).put("singer", r.singer).put("song", r.title));
				}
			}
			return Answer.ok().put("keyword", k).list("tips", tips);
		});
		// search: a report of a bad search (the ask for a ring posted with it is add_ask of the seek-ring area)
		handlers.put("save_advice", p -> {
			String content = p.get("content");
			if (content == null || content.trim().isEmpty()) {
				return Answer.fail("0002", "内容为空");
			}
			data.advices.add(new String[] { p.get("type"), content.trim(), p.get("contact") });
			return Answer.ok().put("retdesc", "提交成功");
		});
		// the themes a ring is sent as a gift in (from the search result page's "send")
		handlers.put("q_freesend_skin", p -> {
			List<Answer> themes = new ArrayList<Answer>();
			themes.add(Answer.item().put("id", "th1").put("desc", "送你一首歌，祝你生日快乐").put("textcolor", "#c2185b"));
			themes.add(Answer.item().put("id", "th2").put("desc", "这首歌送给想念的你").put("textcolor", "#1565c0"));
			return page(Answer.ok(), "themes", themes, p);
		});
		handlers.put("set_like", p -> {
			RingData.User u = data.usersById.get(p.get("userid"));
			RingData.Ring r = data.ringsById.get(p.get("resid"));
			if (u == null || r == null) {
				return Answer.fail("0002", "用户或铃声不存在");
			}
			if ("1".equals(p.get("like"))) {
				data.likesOf(u.id).add(r.id);
			} else {
				data.likesOf(u.id).remove(r.id);
			}
			return Answer.ok().put("likecount", data.likeCount(r.id));
		});
		handlers.put("q_liked_works", p -> {
			RingData.User u = data.usersById.get(p.get("userid"));
			if (u == null) {
				return Answer.fail("0002", "用户不存在");
			}
			List<RingData.Ring> liked = new ArrayList<RingData.Ring>();
			for (String id : data.likesOf(u.id)) {
				liked.add(data.ringsById.get(id));
			}
			Collections.reverse(liked);
			List<Answer> items = rings(liked);
			for (Answer a : items) {
				a.put("islike", "1");
			}
			return page(Answer.ok(), "wks", items, p);
		});
		handlers.put("q_comments", p -> {
			if (data.ringsById.get(p.get("resid")) == null) {
				return Answer.fail("0002", "铃声不存在");
			}
			List<Answer> items = new ArrayList<Answer>();
			List<RingData.Comment> list = new ArrayList<RingData.Comment>(data.commentsOf(p.get("resid")));
			Collections.reverse(list);
			for (RingData.Comment c : list) {
				items.add(comment(c));
			}
			return page(Answer.ok(), "comments", items, p);
		});
		handlers.put("add_comment", p -> {
			RingData.User u = data.usersById.get(p.get("userid"));
			String content = p.get("content");
			if (u == null || data.ringsById.get(p.get("resid")) == null) {
				return Answer.fail("0002", "用户或铃声不存在");
			}
			boolean attached = p.get("picurl") != null || p.get("ringid") != null || p.get("ringurl") != null;
			if ((content == null || content.trim().isEmpty()) && !attached) {
				return Answer.fail("0002", "评论内容为空");
			}
			RingData.Comment c = data.addComment(u, p.get("resid"), content == null ? "" : content.trim());
			c.picUrl = p.get("picurl");
			c.ringId = p.get("ringid");
			c.ringName = p.get("ringname");
			c.ringUrl = p.get("ringurl");
			return Answer.ok().put("id", c.id);
		});
		registerDetailHandlers();
		// area: manager
		registerManagerHandlers();
	}

	// ---- ring detail, comments, gift cards ----

	private Answer comment(RingData.Comment c) {
		return Answer.item().put("id", c.id).put("userid", c.user.id).put("username", c.user.nickName)
				.put("userpic", c.user.headPic).put("content", c.content).put("time", c.time)
				.put("simg", c.picUrl).put("ringid", c.ringId).put("ringname", c.ringName)
				.put("ringurl", c.ringId != null && data.ringsById.containsKey(c.ringId)
						? base + "audio/" + c.ringId + ".wav" : c.ringUrl);
	}

	private void registerDetailHandlers() {
		// A ring's detail: the ring, its author (the singer's account), whether the user likes it,
		// the first page of its comments (newest first) and rings of the same singer.
		handlers.put("q_ringwithlink", p -> {
			RingData.Ring r = data.ringsById.get(p.get("workid"));
			if (r == null) {
				return Answer.fail("0002", "铃声不存在");
			}
			String userId = p.get("userid");
			List<Answer> items = new ArrayList<Answer>();
			List<RingData.Comment> list = new ArrayList<RingData.Comment>(data.commentsOf(r.id));
			Collections.reverse(list);
			for (RingData.Comment c : list) {
				items.add(comment(c));
			}
			List<RingData.Ring> recs = new ArrayList<RingData.Ring>();
			for (RingData.Ring o : data.rings) {
				if (o != r && o.singer.equals(r.singer) && recs.size() < 5) {
					recs.add(o);
				}
			}
			Answer a = rings(Collections.singletonList(r)).get(0)
					.put("liked", userId != null && data.likesOf(userId).contains(r.id) ? "1" : "0")
					.put("authorid", "a" + Integer.toHexString(r.singer.hashCode() & 0xffff))
					.put("authorname", r.singer).put("commentcount", list.size())
					.put("retcode", "0000").put("retdesc", "成功").list("recs", rings(recs));
			return page(a, "comments", items, p);
		});
		// Uploaded files (file0, file1.. in Base64, named name0..): kept and served under file/{id}.
		handlers.put("upload_script", p -> {
			String file = p.get("file0");
			if (file == null) {
				return Answer.fail("0002", "没有文件");
			}
			byte[] bytes;
			try {
				bytes = java.util.Base64.getDecoder().decode(file);
			} catch (IllegalArgumentException e) {
				return Answer.fail("0002", "文件格式不对");
			}
			String name = p.get("name0") != null ? p.get("name0") : "file";
			String id = "f" + (data.files.size() + 1) + name.substring(Math.max(0, name.lastIndexOf('.')));
			data.files.put(id, bytes);
			return Answer.ok().put("imgid", id).put("url", base + "file/" + id).put("thumburl", base + "file/" + id);
		});
		// An album of the detail video page: a column with its rings and a video made of its first ring.
		handlers.put("q_kuring_res", p -> {
			RingData.Column c = data.columns.get(p.get("resid"));
			if (c == null) {
				return Answer.fail("0002", "专辑不存在");
			}
			return Answer.ok().put("id", c.id).put("name", c.name).put("desc", c.name + "，共" + c.rings.size() + "首")
					.put("videourl", base + "audio/" + c.rings.get(0).id + ".wav").list("wks", rings(c.rings));
		});
		// A share of a resource: counted per resource.
		handlers.put("share_res", p -> {
			String resId = p.get("resid");
			if (resId == null || (data.columns.get(resId) == null && data.ringsById.get(resId) == null)) {
				return Answer.fail("0002", "资源不存在");
			}
			Integer n = data.shares.get(resId);
			data.shares.put(resId, n == null ? 1 : n + 1);
			return Answer.ok().put("sharecount", data.shares.get(resId));
		});
		// A complaint about a work: kept with its reason.
		handlers.put("report_work", p -> {
			if (data.ringsById.get(p.get("workid")) == null) {
				return Answer.fail("0002", "铃声不存在");
			}
			String reason = p.get("reason");
			if (reason == null || reason.trim().isEmpty()) {
				return Answer.fail("0002", "请选择举报原因");
			}
			data.reports.add(p.get("workid") + ":" + reason.trim());
			return Answer.ok().put("count", data.reports.size());
		});
		// lists: a rank's rings, and a topic tab's (a rank, type 1, or a column, type 2), page by page
		handlers.put("q_rank_res", p -> {
			RingData.Column c = data.columns.get(p.get("rankid"));
			if (c == null || c != data.rank) {
				return Answer.fail("0002", "没有这个排行榜");
			}
			return page(Answer.ok(), "wks", rings(c.rings), p);
		});
		handlers.put("q_rankorcol_res", p -> {
			RingData.Column c = data.columns.get(p.get("markid"));
			if (c == null || "1".equals(p.get("type")) != (c == data.rank)) {
				return Answer.fail("0002", "没有这个榜单或栏目");
			}
			return page(Answer.ok(), "wks", rings(c.rings), p);
		});
		// lists: authors' pages. Each singer of the rings is an author, with the page
		// "e<n>" and the user "a<n>" (n from 1 in order of first ring); followers kept per author.
		final List<String> authors = new ArrayList<String>();
		for (RingData.Ring r : data.rings) {
			if (!authors.contains(r.singer)) {
				authors.add(r.singer);
			}
		}
		final Map<String, java.util.Set<String>> followers = new HashMap<String, java.util.Set<String>>();
		handlers.put("q_exclusive_detail", p -> {
			String ref = p.get("excid") != null ? p.get("excid") : p.get("userid");
			int n = ref != null && ref.matches("[ea]\\d{1,3}") ? Integer.parseInt(ref.substring(1)) : 0;
			if (n < 1 || n > authors.size() || (p.get("excid") != null) != ref.startsWith("e")) {
				return Answer.fail("0002", "没有这个主页");
			}
			java.util.Set<String> fans = followers.get("a" + n);
			return Answer.ok().put("id", "e" + n).put("userid", "a" + n).put("name", authors.get(n - 1))
					.put("desc", authors.get(n - 1) + "的原创铃声").put("fans", fans == null ? 0 : fans.size());
		});
		handlers.put("q_exc_works", p -> {
			String ref = p.get("excid");
			int n = ref != null && ref.matches("e\\d{1,3}") ? Integer.parseInt(ref.substring(1)) : 0;
			if (n < 1 || n > authors.size()) {
				return Answer.fail("0002", "没有这个主页");
			}
			List<RingData.Ring> works = new ArrayList<RingData.Ring>();
			for (RingData.Ring r : data.rings) {
				if (r.singer.equals(authors.get(n - 1))) {
					works.add(r);
				}
			}
			// an author's works come four to a page
			Map<String, String> q = new HashMap<String, String>(p);
			q.putIfAbsent("count", "4");
			return page(Answer.ok(), "wks", rings(works), q);
		});
		handlers.put("set_enjoy_user", p -> {
			String author = p.get("enjoyuserid");
			int n = author != null && author.matches("a\\d{1,3}") ? Integer.parseInt(author.substring(1)) : 0;
			if (data.usersById.get(p.get("userid")) == null || (n < 1 || n > authors.size()) && data.usersById.get(author) == null) {
				return Answer.fail("0002", "用户或作者不存在");
			}
			java.util.Set<String> fans = followers.get(author);
			if (fans == null) {
				fans = new java.util.LinkedHashSet<String>();
				followers.put(author, fans);
			}
			if ("1".equals(p.get("enjoy"))) {
				fans.add(p.get("userid"));
			} else {
				fans.remove(p.get("userid"));
			}
			return Answer.ok().put("fans", fans.size());
		});
		// lists: albums (the columns, each an album of its rings) and activities, paged
		final List<Answer> homeItems = new ArrayList<Answer>();
		for (RingData.Column c : data.columns.values()) {
			if (!data.categories.contains(c) && c != data.rank) {
				homeItems.add(Answer.item().put("type", "1").put("no", c.id).put("name", c.name)
						.put("img", base + "img/" + c.id + ".png"));
			}
		}
		homeItems.add(Answer.item().put("type", "2").put("no", "a01").put("name", "晒晒你的铃声").put("intro", "上传你设置的铃声，赢取铃声礼包")
				.put("linkurl", base + "act/a01.html").put("img", base + "img/a01.png"));
		handlers.put("q_home_res", p -> page(Answer.ok(), "items", homeItems, p));
		// lists: ring suits (a colour ring, a ringtone, an alarm and a message sound that go
		// together), paged, and the set history they add to (times each ring was set, by kind)
		final List<Answer> suits = new ArrayList<Answer>();
		final String[] kinds = { "cr", "ring", "alarm", "sms" };
		for (int n = 0; n < 4; n++) {
			List<Answer> members = new ArrayList<Answer>();
			for (int k = 0; k < kinds.length; k++) {
				members.add(rings(data.rings.subList(n * 4 + k, n * 4 + k + 1)).get(0).put("kind", kinds[k]));
			}
			suits.add(Answer.item().put("no", "s0" + (n + 1)).put("name", data.rings.get(n * 4).title + "套装")
					.list("rings", members));
		}
		final Map<String, Integer> setHistory = new HashMap<String, Integer>();
		handlers.put("q_more_suit", p -> page(Answer.ok(), "suits", suits, p));
		handlers.put("set_his_ring", p -> {
			String type = p.get("type");
			if (data.ringsById.get(p.get("workid")) == null || type == null || !type.matches("[123]")) {
				return Answer.fail("0002", "铃声或类型不对");
			}
			String key = p.get("workid") + ":" + type;
			Integer times = setHistory.get(key);
			setHistory.put(key, times == null ? 1 : times + 1);
			return Answer.ok().put("times", setHistory.get(key));
		});
		// lists: the colour rings recommended to users (column "3006", the shake
		// suggestion's pool), each with how often it was set (setcount)
		final List<RingData.Ring> recommended = data.rings.subList(12, 20);
		final Handler columnRes = handlers.get("q_column_res");
		handlers.put("q_column_res", p -> {
			if (!"3006".equals(p.get("colid"))) {
				return columnRes.handle(p);
			}
			List<Answer> items = rings(recommended);
			for (int i = 0; i < items.size(); i++) {
				int times = 0;
				for (Map.Entry<String, Integer> e : setHistory.entrySet()) {
					if (e.getKey().startsWith(recommended.get(i).id + ":")) {
						times += e.getValue();
					}
				}
				items.get(i).put("setcount", times);
			}
			return page(Answer.ok(), "wks", items, p);
		});
		// home: the featured rings' swap pool and the rings recommended to a user
		handlers.put("q_recom_wks", p -> {
			if (!"j".equals(p.get("colres"))) {
				return Answer.fail("0002", "没有这个栏目");
			}
			return Answer.ok().list("qwks", rings(data.rings.subList(0, 5))).list("pwks", rings(data.rings.subList(5, 15)));
		});
		handlers.put("q_theme_works", p -> {
			// the works made on a theme (or an activity of it): the rings of its column, newest first
			String id = p.get("themeid") != null ? p.get("themeid") : p.get("actid");
			if (id == null) {
				return Answer.fail("0002", "缺少主题");
			}
			List<RingData.Ring> works = new ArrayList<RingData.Ring>(data.rings.subList(15, data.rings.size()));
			Collections.reverse(works);
			return page(Answer.ok(), "wks", rings(works), p);
		});
		handlers.put("q_ringshow_homes", p -> {
			// the ring-show feed: the newest shows users released (ShowData), as RingShowItem reads them;
			// one ring-show activity, as RingShowAct reads it: its default picture and rings (RingResItem's keys)
			List<ShowData.Show> latest = new ArrayList<ShowData.Show>(shows.shows);
			Collections.reverse(latest);
			String feed = ShowData.jsonList(latest.subList(0, Math.min(6, latest.size())));
			StringBuilder defrings = new StringBuilder();
			for (RingData.Ring r : data.rings.subList(0, 3)) {
				defrings.append(defrings.length() == 0 ? "" : ",").append("{\"id\":\"").append(r.id).append("\",\"title\":")
						.append(jsonString(r.title)).append(",\"singer\":").append(jsonString(r.singer))
						.append(",\"audiourl\":\"").append(base).append("audio/").append(r.id).append(".wav\"}");
			}
			String acts = "[{\"id\":\"act1\",\"nm\":\"晒出你的铃声\",\"desc\":\"用你喜欢的铃声做一个铃声秀\",\"defimg\":\""
					+ base + "splash/sp2.png\",\"defrings\":[" + defrings + "]}]";
			return Answer.ok().put("json", "{\"shows\":" + feed + ",\"acts\":" + acts + "}");
		});
		handlers.put("q_diy_square", p -> {
			// the DIY square: themes to make rings on, and an activity of the first theme
			List<Answer> themes = new ArrayList<Answer>();
			themes.add(Answer.item().put("id", "th1").put("name", "我的生日铃声").put("desc", "录一句祝福，做成生日铃声"));
			themes.add(Answer.item().put("id", "th2").put("name", "方言铃声").put("desc", "用家乡话说出来电提醒"));
			List<Answer> acts = new ArrayList<Answer>();
			acts.add(Answer.item().put("id", "da1").put("name", "新年祝福大赛").put("themeid", "th1").put("desc", "新年铃声征集"));
			return Answer.ok().list("themes", themes).list("acts", acts);
		});
		handlers.put("q_search_tips", p -> {
			// the voice search page's hot words (the hot keywords) and its hints
			List<Answer> keys = new ArrayList<Answer>();
			for (String w : data.keywords) {
				keys.add(Answer.item().put("word", w));
			}
			List<Answer> tips = new ArrayList<Answer>();
			tips.add(Answer.item().put("tip", "试试说“钢琴”"));
			tips.add(Answer.item().put("tip", "说出歌名或歌手"));
			return Answer.ok().list("hotkeys", keys).list("tips", tips);
		});
		handlers.put("q_unread_msgcount", p -> {
			// the stand-in sends users no messages, so none is ever unread
			if (data.usersById.get(p.get("userid")) == null) {
				return Answer.fail("0002", "用户不存在");
			}
			return Answer.ok().put("count", 0);
		});
		handlers.put("add_userchannel", p -> {
			if (p.get("pushuserid") == null || p.get("channelid") == null) {
				return Answer.fail("0002", "缺少推送信息");
			}
			data.userChannels.put(p.get("pushuserid"), p.get("channelid"));
			return Answer.ok();
		});
		handlers.put("q_category_list", p -> {
			List<Answer> cats = new ArrayList<Answer>();
			for (RingData.Column c : data.categories) {
				cats.add(Answer.item().put("id", c.id).put("name", c.name));
			}
			return Answer.ok().list("cats", cats);
		});
		handlers.put("q_recom_res", p -> {
			if (p.get("userid") == null) {
				return Answer.fail("0002", "缺少用户");
			}
			return page(Answer.ok().put("recm", "rec-" + p.get("userid")), "pwks",
					rings(data.rings.subList(5, data.rings.size())), p);
		});
		// area: settings
		// cancelling the DIY ring membership: only a member may (the stand-in makes nobody a member; tests may)
		handlers.put("unsubscribe", p -> {
			if (data.usersById.get(p.get("userid")) == null) {
				return Answer.fail("0002", "用户不存在");
			}
			if (!data.diyMembers.remove(p.get("userid"))) {
				return Answer.fail("0003", "你还不是VIP会员");
			}
			return Answer.ok();
		});
		// the daily sign-in page's address, for a user or (no userid) a guest, leading to redirect when given
		handlers.put("c_duiba_gurl", p -> {
			String uid = p.get("userid");
			if (uid != null && !uid.isEmpty() && data.usersById.get(uid) == null) {
				return Answer.fail("0002", "用户不存在");
			}
			String url = base + "web/credits.html?uid=" + (uid == null || uid.isEmpty() ? "not_login" : uid);
			if (p.get("redirect") != null && !p.get("redirect").isEmpty()) {
				try {
					url += "&redirect=" + java.net.URLEncoder.encode(p.get("redirect"), "UTF-8");
				} catch (java.io.UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
			return Answer.ok().put("url", url);
		});
		// the apps the settings page recommends, each downloadable (the client package stands for each)
		handlers.put("q_app_list", p -> {
			List<Answer> apps = new ArrayList<Answer>();
			for (int i = 0; i < RingData.RECOMMENDED_APPS.length; i++) {
				apps.add(Answer.item().put("id", "app" + (i + 1)).put("name", RingData.RECOMMENDED_APPS[i])
						.put("url", base + "client.apk"));
			}
			return Answer.ok().list("apps", apps);
		});
		// a logout: the user's push ids are forgotten
		handlers.put("del_userchannel", p -> {
			if (p.get("pushuserid") == null || p.get("channelid") == null) {
				return Answer.fail("0002", "缺少推送信息");
			}
			data.userChannels.remove(p.get("pushuserid"));
			return Answer.ok();
		});
		// user area: users' main pages (counts and follow state; following is kept in
		// followers above, as for authors), their fans and the users they follow, paged, and their
		// DIY works (worksOf, area manager)
		handlers.put("q_main_page", p -> {
			RingData.User u = data.usersById.get(p.get("otheruserid"));
			if (u == null) {
				return Answer.fail("0002", "用户不存在");
			}
			java.util.Set<String> fans = followers.get(u.id);
			int following = 0;
			for (java.util.Set<String> set : followers.values()) {
				following += set.contains(u.id) ? 1 : 0;
			}
			List<String> works = listOf(worksOf, u.id, 20, 3);
			return user(Answer.ok(), u).put("sex", u.sex).put("signature", u.signature)
					.put("isenjoy", fans != null && fans.contains(p.get("userid")) ? "1" : "0")
					.put("make", works.size() + createData.worksOf(u.id).size()).put("like", data.likesOf(u.id).size())
					.put("enjoycount", following).put("fanscount", fans == null ? 0 : fans.size())
					.put("ringshowcount", shows.of(u.id).size());
		});
		handlers.put("q_enjoy_users", p -> {
			String id = p.get("userid");
			if (data.usersById.get(id) == null) {
				return Answer.fail("0002", "用户不存在");
			}
			List<String> ids = new ArrayList<String>();
			if ("1".equals(p.get("type"))) {
				for (Map.Entry<String, java.util.Set<String>> e : followers.entrySet()) {
					if (e.getValue().contains(id)) {
						ids.add(e.getKey());
					}
				}
			} else if (followers.get(id) != null) {
				ids.addAll(followers.get(id));
			}
			List<Answer> items = new ArrayList<Answer>();
			for (String other : ids) {
				RingData.User o = data.usersById.get(other);
				items.add(o != null ? user(Answer.item(), o).put("sex", o.sex).put("signature", o.signature)
						: Answer.item().put("userid", other).put("nickname", authors.get(Integer.parseInt(other.substring(1)) - 1)));
			}
			return page(Answer.ok(), "users", items, p);
		});
		// a user's messages, newest first, paged; the JSON of each is what the app's message
		// wrapper reads (msgtype, time, isread, sender, content with its meta). Each user gets 13
		// the first time: one of each kind a tap opens differently, then older notices
		// the app's notices to all users, newest first (12: two pages), as push-message JSON
		final List<String> notices = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			notices.add("{\"pushmsgid\":\"n" + i + "\",\"systemtype\":\"1\",\"msgtype\":\"1\",\"pushstarttime\":\"2026-11-"
					+ String.format("%02d", 30 - i) + " 09:00\",\"content\":{\"id\":\"n" + i + "\",\"title\":"
					+ jsonString("本周推荐" + i) + ",\"description\":" + jsonString("本周精选铃声第" + i + "期已上线") + ",\"type\":\"1\"}}");
		}
		handlers.put("q_sys_msgs", p -> jsonPage(notices, "notices", p));
		final Map<String, List<String>> messages = new HashMap<String, List<String>>();
		handlers.put("q_user_msgs", p -> {
			RingData.User u = data.usersById.get(p.get("userid"));
			if (u == null) {
				return Answer.fail("0002", "用户不存在");
			}
			List<String> list = messages.get(u.id);
			if (list == null) {
				list = new ArrayList<String>();
				RingData.User other = data.usersById.get("u0002");
				RingData.Ring ring = data.rings.get(0);
				list.add(userMessage(1, "5", other, "新粉丝", other.nickName + "关注了你", "\"fid\":\"" + other.id + "\",\"fn\":" + jsonString(other.nickName) + ",\"coin\":0"));
				list.add(userMessage(2, "4", other, "铃声审核通过", "你的铃声《" + ring.title + "》已经审核通过", "\"id\":\"" + ring.id + "\""));
				list.add(userMessage(3, "2", other, "彩铃审核通过", "你的彩铃已经审核通过", "\"rn\":" + jsonString(ring.title)));
				list.add(userMessage(4, "7", other, "求铃有了新回答", "你的求铃有了新回答", "\"id\":\"" + data.asks.asks.get(data.asks.asks.size() - 1).id + "\""));
				list.add(userMessage(5, "9", other, "铃声被删除", "你的一首铃声被删除", "\"txt\":\"你的铃声因含有不适宜内容已被删除\""));
				for (int i = 6; i <= 13; i++) {
					list.add(userMessage(i, "1", null, "系统通知" + i, "欢迎使用铃声DIY", "\"txt\":\"欢迎使用铃声DIY\""));
				}
				messages.put(u.id, list);
			}
			return jsonPage(list, "msgs", p);
		});
		// area: lists
		// gift cards. A card's record (the ring or saved work, theme, picture addresses, words)
		// is kept; its link is the card page send/{n}.html, which shows the words and plays the ring.
		handlers.put("save_send_info", p -> saveCard(p, data.ringsById.get(p.get("workid")) == null ? null
				: base + "audio/" + p.get("workid") + ".wav"));
		handlers.put("s_work_sh", p -> saveCard(p, p.get("workurl")));
		// area: social
		// the dynamics of the users a user follows, newest first (by the followed user's id, the
		// highest first): an author's dynamics are its rings, a user's the rings the user likes
		handlers.put("q_enjoy_dym_list", p -> {
			String id = p.get("userid");
			if (data.usersById.get(id) == null) {
				return Answer.fail("0002", "用户不存在");
			}
			List<String> followed = new ArrayList<String>();
			for (Map.Entry<String, java.util.Set<String>> e : followers.entrySet()) {
				if (e.getValue().contains(id)) {
					followed.add(e.getKey());
				}
			}
			Collections.sort(followed, Collections.reverseOrder());
			List<Answer> dyms = new ArrayList<Answer>();
			for (String other : followed) {
				RingData.User o = data.usersById.get(other);
				List<RingData.Ring> rings = new ArrayList<RingData.Ring>();
				if (o != null) {
					for (String ring : data.likesOf(o.id)) {
						rings.add(data.ringsById.get(ring));
					}
				} else {
					for (RingData.Ring r : data.rings) {
						if (r.singer.equals(authors.get(Integer.parseInt(other.substring(1)) - 1))) {
							rings.add(r);
						}
					}
				}
				for (RingData.Ring r : rings) {
					Answer dym = Answer.item().put("dymid", "d" + other + "-" + r.id).put("dymtype", "1");
					dym = o != null ? user(dym, o) : dym.put("userid", other).put("nickname",
							authors.get(Integer.parseInt(other.substring(1)) - 1));
					dyms.add(dym.list("wks", rings(Collections.singletonList(r))));
				}
			}
			return page(Answer.ok(), "dyms", dyms, p);
		});
		// the dynamics of the user's microblog friends (accounts, comma-separated) who use the app:
		// a friend uses it when a user signed in with that account; its dynamics are the rings it likes
		handlers.put("q_friend_dym", p -> {
			List<Answer> friends = new ArrayList<Answer>();
			List<Answer> dyms = new ArrayList<Answer>();
			for (String account : (p.get("accounts") == null ? "" : p.get("accounts")).split(",")) {
				for (RingData.User o : new ArrayList<RingData.User>(data.usersById.values())) {
					if (o.account.equals(account.trim())) {
						friends.add(Answer.item().put("account", o.account).put("status", "1"));
						for (String ring : data.likesOf(o.id)) {
							dyms.add(user(Answer.item().put("dymid", "d" + o.id + "-" + ring).put("dymtype", "1"), o)
									.list("wks", rings(Collections.singletonList(data.ringsById.get(ring)))));
						}
					}
				}
			}
			return page(Answer.ok(), "dyms", dyms, p).list("friends", friends);
		});
	}

	/** Seek ring: the square of asks, an ask's answers, answering, my asks, accept, remove. */
	private void registerAskHandlers() {
		handlers.put("q_askring_list", p -> {
			List<Answer> items = new ArrayList<Answer>();
			for (AskData.Ask a : data.asks.newestFirst()) {
				items.add(ask(a));
			}
			return page(Answer.ok(), "asks", items, p);
		});
		handlers.put("q_askring_detail", p -> {
			AskData.Ask a = data.asks.find(p.get("askid"));
			if (a == null) {
				return Answer.fail("0002", "该求铃已被删除");
			}
			// the page pins the accepted answer above the others: the ask carries it alone, the answers the rest
			Answer item = askItem(a);
			for (AskData.Reply r : a.answers) {
				if (r.taken) {
					item.list("answer", Collections.singletonList(reply(r)));
				}
			}
			return page(Answer.ok().list("ask", Collections.singletonList(item)), "answers", replies(a), p);
		});
		handlers.put("q_answers", p -> {
			AskData.Ask a = data.asks.find(p.get("askid"));
			return a == null ? Answer.fail("0002", "该求铃已被删除") : page(Answer.ok(), "answers", replies(a), p);
		});
		handlers.put("answer_ask", p -> {
			AskData.Ask a = data.asks.find(p.get("askno"));
			RingData.User u = data.usersById.get(p.get("userid"));
			if (a == null || u == null) {
				return Answer.fail("0002", "用户或求铃不存在");
			}
			RingData.Ring r = data.asks.ring(p.get("ringworkno"), p.get("audiourl"));
			if (r == null) {
				return Answer.fail("0002", "请选择一首铃声来回答");
			}
			if ("2".equals(a.status)) {
				return Answer.fail("0002", "该求铃已采纳了回答");
			}
			String content = p.get("content") != null ? p.get("content").trim() : "";
			AskData.Reply reply = data.asks.answer(a, u, content, r);
			return Answer.ok().list("answer", Collections.singletonList(reply(reply)));
		});
		handlers.put("add_ask", p -> {
			RingData.User u = data.usersById.get(p.get("userid"));
			String content = p.get("content");
			if (u == null) {
				return Answer.fail("0002", "用户不存在");
			}
			if (content == null || content.trim().isEmpty()) {
				return Answer.fail("0002", "求铃内容为空");
			}
			AskData.Ask a = data.asks.add(u, content.trim(), 0);
			return Answer.ok().put("id", a.id).list("ask", Collections.singletonList(ask(a)));
		});
		handlers.put("q_askring_aboutme", p -> {
			RingData.User u = data.usersById.get(p.get("userid"));
			if (u == null) {
				return Answer.fail("0002", "用户不存在");
			}
			List<Answer> items = new ArrayList<Answer>();
			for (AskData.Ask a : data.asks.newestFirst()) {
				if (a.user == u) {
					items.add(ask(a).put("asktype", "1"));
					continue;
				}
				for (int i = a.answers.size() - 1; i >= 0; i--) {
					if (a.answers.get(i).user == u) {
						items.add(ask(a).put("asktype", "2")
								.list("answer", Collections.singletonList(reply(a.answers.get(i)))));
						break;
					}
				}
			}
			return page(Answer.ok(), "myasks", items, p);
		});
		handlers.put("remove_ask", p -> {
			AskData.Ask a = data.asks.find(p.get("askid"));
			if (a == null || !a.user.id.equals(p.get("userid"))) {
				return Answer.fail("0002", "只能删除自己的求铃");
			}
			data.asks.asks.remove(a);
			return Answer.ok();
		});
		handlers.put("accept_answer", p -> {
			AskData.Ask a = data.asks.find(p.get("askid"));
			if (a == null || !a.user.id.equals(p.get("userid"))) {
				return Answer.fail("0002", "只能采纳自己求铃的回答");
			}
			if ("2".equals(a.status)) {
				return Answer.fail("0002", "该求铃已采纳了回答");
			}
			for (AskData.Reply r : a.answers) {
				if (r.id.equals(p.get("answerid"))) {
					data.asks.accept(a, r);
					return Answer.ok().put("gain", AskData.ACCEPT_GAIN);
				}
			}
			return Answer.fail("0002", "回答不存在");
		});
		// area: create
		handlers.put("q_tts_template", p -> {
			List<Answer> items = new ArrayList<Answer>();
			String back = base + "audio/" + data.rings.get(0).id + ".wav";
			for (int i = 0; i < CreateData.ANCHORS.length; i++) {
				CreateData.Anchor a = CreateData.ANCHORS[i];
				List<Answer> samples = new ArrayList<Answer>();
				for (int k = 0; k < a.samples.length; k++) {
					String sid = a.id + "s" + (k + 1);
					samples.add(Answer.item().put("id", sid).put("name", a.samples[k][0]).put("text", a.samples[k][1])
							.put("backaudio", back).put("sampleaudio", base + "tts/" + a.ttsid + "/" + sid + ".wav"));
				}
				String pic = base + "splash/sp" + (i % RingData.SPLASH_LINKS.length + 1) + ".png";
				items.add(Answer.item().put("id", a.id).put("ttsid", a.ttsid).put("name", a.name).put("gifimg", pic)
						.put("backimg", pic).put("simg", pic).list("samples", samples));
			}
			return page(Answer.ok(), "templates", items, p);
		});
		handlers.put("diyring_by_tts", p -> {
			CreateData.Anchor a = CreateData.anchor(p.get("ttsid"));
			String text = p.get("text");
			if (a == null) {
				return Answer.fail("0002", "主播不存在");
			}
			if (text == null || text.trim().isEmpty()) {
				return Answer.fail("0002", "播报文本为空");
			}
			String id = "tts" + (data.files.size() + 1) + ".wav";
			data.files.put(id, CreateData.speak(a, text));
			return Answer.ok().put("url", base + "file/" + id).put("duration", CreateData.duration(text));
		});
		handlers.put("voice_model_convert", p -> {
			byte[] converted;
			try {
				converted = p.get("file0") == null ? null
						: CreateData.convert(p.get("roleid"), java.util.Base64.getDecoder().decode(p.get("file0")));
			} catch (IllegalArgumentException e) {
				converted = null;
			}
			if (converted == null) {
				return Answer.fail("0002", "录音格式不对");
			}
			String id = "vm" + (data.files.size() + 1) + ".pcm";
			data.files.put(id, converted);
			return Answer.ok().put("imgid", id).put("url", base + "file/" + id).put("thumburl", base + "file/" + id);
		});
		handlers.put("save_work", p -> {
			if (p.get("name") == null || p.get("url") == null) {
				return Answer.fail("0002", "作品名称或音频为空");
			}
			CreateData.Work w = p.get("workno") != null ? createData.works.get(p.get("workno")) : null;
			if (w == null) {
				w = new CreateData.Work("w" + (++createData.worksMade));
				createData.works.put(w.no, w);
			}
			w.owner = p.get("userid") != null ? p.get("userid") : "";
			w.name = p.get("name");
			w.url = p.get("url");
			w.info.putAll(p);
			return Answer.ok().put("workno", w.no).put("url", w.url);
		});
		// one command for two shares: a gift card of a saved work (lists: a theme and workurl) and a
		// made work's share page (create: url)
		handlers.put("s_work_sh", p -> {
			if (p.get("themeid") != null || p.get("workurl") != null) {
				return saveCard(p, p.get("workurl"));
			}
			if (p.get("url") == null) {
				return Answer.fail("0002", "没有作品音频");
			}
			String no = "sh" + (createData.shares.size() + 1);
			createData.shares.put(no, new HashMap<String, String>(p));
			return Answer.ok().put("shrno", no).put("shrurl", base + "share/" + no);
		});
	}

	private Answer ask(AskData.Ask a) {
		Answer item = askItem(a);
		AskData.Reply shown = a.shownAnswer();
		return shown == null ? item : item.list("answer", Collections.singletonList(reply(shown)));
	}

	private Answer askItem(AskData.Ask a) {
		Answer item = Answer.item().put("id", a.id).put("userid", a.user.id).put("desc", a.desc).put("time", a.time)
				.put("status", a.status).put("rewards", a.rewards).put("answercount", a.answers.size())
				.put("gain", AskData.ACCEPT_GAIN);
		return item.put("username", a.user.nickName).put("userpic", a.user.headPic);
	}

	/** The answers but the accepted one (the ask's page pins that one), newest first. */
	private List<Answer> replies(AskData.Ask a) {
		List<Answer> items = new ArrayList<Answer>();
		for (int i = a.answers.size() - 1; i >= 0; i--) {
			if (!a.answers.get(i).taken) {
				items.add(reply(a.answers.get(i)));
			}
		}
		return items;
	}

	private Answer reply(AskData.Reply r) {
		return Answer.item().put("id", r.id).put("userid", r.user.id).put("username", r.user.nickName)
				.put("userpic", r.user.headPic).put("content", r.content).put("time", r.time)
				.put("taked", r.taken ? "1" : "0").list("ring", rings(Collections.singletonList(r.ring)));
	}

	/** The recommend page: a tree of typed column resources, as QueryColResResult.init reads it. */
	private Answer recommendPage() {
		List<Answer> cols = new ArrayList<Answer>();
		// the banner: one item of each kind of page it opens (RecommendColEntity.onClickBanner's types),
		// a column, the rank, an album, an author (e1) and a DIY theme, each with a picture
		String[][] kinds = { { "10080003", "c03", data.columns.get("c03").name }, { "10050002", data.rank.id, data.rank.name },
				{ "10040002", "c02", data.columns.get("c02").name }, { "10020001", "e1", data.rings.get(0).singer },
				{ "10090001", "th1", "我的生日铃声" } };
		List<Answer> banners = new ArrayList<Answer>();
		for (int i = 0; i < kinds.length; i++) {
			banners.add(colres("b" + (i + 1), kinds[i][2], kinds[i][0]).put("targetid", kinds[i][1])
					.put("fimg", base + "splash/sp" + (i + 1) + ".png"));
		}
		// the DIY theme's description and detail picture, which its page shows
		banners.get(4).put("desc", "录一句祝福，做成生日铃声").put("detimg", base + "splash/sp5.png");
		cols.add(colres("b", "banner", "10070001").list("cols", banners));
		// the categories, each opening as a column (10080003): the second shortcut's tabs, the hot categories
		List<Answer> cats = new ArrayList<Answer>();
		for (RingData.Column c : data.categories) {
			cats.add(colres(c.id, c.name, "10080003").put("targetid", c.id));
		}
		List<Answer> shortcuts = new ArrayList<Answer>();
		// the first shortcut is a topic page: its tabs are the rank (10050002) and two columns (10080003)
		List<Answer> topic = new ArrayList<Answer>();
		topic.add(colres("s1a", data.rank.name, "10050002").put("targetid", data.rank.id));
		topic.add(colres("s1b", data.columns.get("c01").name, "10080003").put("targetid", "c01"));
		topic.add(colres("s1c", data.columns.get("c02").name, "10080003").put("targetid", "c02"));
		shortcuts.add(colres("s1", "排行榜", "1").put("targetid", data.rank.id).list("cols", topic));
		shortcuts.add(colres("s2", "分类", "1").list("cols", cats));
		cols.add(colres("s", "快捷入口", "10070002").list("cols", shortcuts));
		cols.add(colres("j", "精选铃声", "10060001").list("wks", rings(data.rings.subList(0, 5))));
		List<Answer> albums = new ArrayList<Answer>();
		albums.add(colres("c02", "经典怀旧", "10040002").put("targetid", "c02").list("wks", rings(data.columns.get("c02").rings)));
		cols.add(colres("a", "专辑", "10040001").list("cols", albums));
		List<Answer> rank = new ArrayList<Answer>();
		rank.add(colres(data.rank.id, data.rank.name, "1").put("targetid", data.rank.id)
				.list("wks", rings(data.rank.rings.subList(0, 3))));
		cols.add(colres("t", "排行榜", "10050001").list("cols", rank));
		cols.add(colres("h", "热门分类", "10080004").list("cols", cats));
		// a first-level category (the first) with columns of it; its "more" opens the category's rings
		List<Answer> columns = new ArrayList<Answer>();
		for (String id : new String[] { "c01", "c03", "c04" }) {
			columns.add(colres(id, data.columns.get(id).name, "10080003").put("targetid", id));
		}
		RingData.Column first = data.categories.get(0);
		cols.add(colres("o", first.name, "10080001").put("targetid", first.id).list("cols", columns));
		return Answer.ok().put("id", "1").put("name", "推荐").put("type", "0").list("cols", cols);
	}

	private static Answer colres(String id, String name, String type) {
		return Answer.item().put("id", id).put("name", name).put("type", type);
	}

	private static Answer column(RingData.Column c) {
		return Answer.item().put("id", c.id).put("name", c.name).put("type", c.type)
				.put("starttime", "2000-01-01 00:00:00").put("endtime", "2099-12-31 23:59:59");
	}

	private List<Answer> rings(List<RingData.Ring> list) {
		List<Answer> items = new ArrayList<Answer>();
		for (RingData.Ring r : list) {
			items.add(Answer.item().put("id", r.id).put("title", r.title).put("singer", r.singer)
					.put("type", r.type).put("audiourl", base + "audio/" + r.id + ".wav")
					.put("likecount", data.likeCount(r.id)).put("crid", r.no % 2 == 0 ? "cr" + r.id : null));
		}
		return items;
	}

	private Answer user(Answer a, RingData.User u) {
		a.put("userid", u.id).put("nickname", u.nickName).put("headpic", u.headPic);
		// area: mine: a phone account is bound to its number; the number's colour ring and VIP status,
		// its operator (by the number's prefix: 1 mobile, 2 unicom, 3 telecom), opened in the app (opentype 1);
		// a unicom number is offered the free-flow membership at its monthly fee
		if (RingData.isMobile(u.account)) {
			boolean unicom = u.account.matches("1(3[0-2]|5[56]|8[56]).*");
			a.put("caller", u.account).put("ringstatus", listOf(colorRingsOf, u.account, 1, 2).isEmpty() ? "0" : "1")
					.put("opttype", unicom ? 2 : u.account.matches("1(33|53|8[019]).*") ? 3 : 1)
					.put("opentype", "1").put("freeflowfee", unicom ? "6元/月" : null);
		}
		return a.put("diystatus", data.diyMembers.contains(u.id) ? "1" : "0");
	}

	/** Puts the page that pageindex and count ask for, and the page fields, into answer. */
	static Answer page(Answer answer, String listName, List<Answer> all, Map<String, String> p) {
		int size = parse(p.get("count"), PAGE_SIZE);
		if (size <= 0) {
			size = PAGE_SIZE;
		}
		int index = Math.max(0, parse(p.get("pageindex"), 0));
		int pageCount = (all.size() + size - 1) / size;
		int from = Math.min(all.size(), index * size);
		int to = Math.min(all.size(), from + size);
		String pageId = p.get("pageid") != null ? p.get("pageid") : listName + "-" + all.size();
		return answer.put("pageid", pageId).put("pageindex", index).put("pagecount", pageCount)
				.put("total", all.size()).list(listName, new ArrayList<Answer>(all.subList(from, to)));
	}

	private static int parse(String s, int def) {
		try {
			return s != null ? Integer.parseInt(s.trim()) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = parse(i < x.length ? x[i] : "0", 0) - parse(i < y.length ? y[i] : "0", 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/** The page of JSON items that pageindex and count ask for, as a JSON array, with the page fields. */
	private static Answer jsonPage(List<String> all, String name, Map<String, String> p) {
		int size = Math.max(1, parse(p.get("count"), PAGE_SIZE));
		int index = Math.max(0, parse(p.get("pageindex"), 0));
		int from = Math.min(all.size(), index * size);
		StringBuilder json = new StringBuilder("[");
		for (String m : all.subList(from, Math.min(all.size(), from + size))) {
			json.append(json.length() > 1 ? "," : "").append(m);
		}
		return Answer.ok().put("pageid", p.get("pageid") != null ? p.get("pageid") : name + "-" + all.size())
				.put("pageindex", index).put("pagecount", (all.size() + size - 1) / size).put("total", all.size())
				.put("json", json.append(']').toString());
	}

	/** One message of a user's message list as JSON; meta holds the members of its meta object. */
	private static String userMessage(int n, String type, RingData.User sender, String title, String desc, String meta) {
		String from = sender == null ? "" : ",\"sender\":{\"userid\":\"" + sender.id + "\",\"nickname\":"
				+ jsonString(sender.nickName) + "}";
		return "{\"msgtype\":\"" + type + "\",\"time\":\"2026-12-" + String.format("%02d", 14 - n) + " 10:00\",\"isread\":\"0\""
				+ from + ",\"content\":{\"id\":\"m" + n + "\",\"title\":" + jsonString(title) + ",\"description\":"
				+ jsonString(desc) + ",\"type\":\"2\",\"meta\":{" + meta + "}}}";
	}

	private static String jsonString(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** The gift cards saved: each the ring's audio address, the theme, the pictures and the words. */
	final List<Map<String, String>> cards = new ArrayList<Map<String, String>>();

	private Answer saveCard(Map<String, String> p, String audioUrl) {
		if (audioUrl == null || audioUrl.isEmpty() || p.get("themeid") == null) {
			return Answer.fail("0002", "铃声或主题不对");
		}
		Map<String, String> card = new HashMap<String, String>(p);
		card.put("audio", audioUrl);
		cards.add(card);
		return Answer.ok().put("shareurl", base + "send/" + cards.size() + ".html");
	}

	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring(ROOT.length());
			if (path.equals("client.apk")) {
				send(exchange, 200, "application/vnd.android.package-archive", RingData.clientPackage());
				return;
			}
			if (path.matches("splash/sp\\d+\\.png")) {
				send(exchange, 200, "image/png", RingData.splashPicture(Integer.parseInt(path.replaceAll("\\D", ""))));
				return;
			}
			if (path.startsWith("audio/") && path.endsWith(".wav")) {
				RingData.Ring r;
				synchronized (this) {
					r = data.ringsById.get(path.substring(6, path.length() - 4));
				}
				if (r == null) {
					send(exchange, 404, "text/plain", "no such ring".getBytes("UTF-8"));
				} else {
					send(exchange, 200, "audio/wav", WavMaker.make(r.no));
				}
				return;
			}
			if (path.matches("tts/[a-z]+/t\\d+s\\d+\\.wav")) {
				// create: an anchor's ready-made reading of a sample's text
				String[] parts = path.split("/");
				CreateData.Anchor a = CreateData.anchor(parts[1]);
				String sid = parts[2].substring(0, parts[2].length() - 4);
				String text = null;
				for (int k = 0; a != null && k < a.samples.length; k++) {
					if ((a.id + "s" + (k + 1)).equals(sid)) {
						text = a.samples[k][1];
					}
				}
				if (text == null) {
					send(exchange, 404, "text/plain", "no such sample".getBytes("UTF-8"));
				} else {
					send(exchange, 200, "audio/wav", CreateData.speak(a, text));
				}
				return;
			}
			if (path.startsWith("file/")) {
				byte[] file;
				synchronized (this) {
					file = data.files.get(path.substring(5));
				}
				if (file == null) {
					send(exchange, 404, "text/plain", "no such file".getBytes("UTF-8"));
				} else {
					send(exchange, 200, "application/octet-stream", file);
				}
				return;
			}
			if (path.matches("send/\\d{1,6}\\.html")) {
				int n = Integer.parseInt(path.replaceAll("\\D", ""));
				Map<String, String> card;
				synchronized (this) {
					card = n >= 1 && n <= cards.size() ? cards.get(n - 1) : null;
				}
				if (card == null) {
					send(exchange, 404, "text/plain", "no such card".getBytes("UTF-8"));
				} else {
					StringBuilder page = new StringBuilder("<html><body><p>").append(html(card.get("content"))).append("</p>");
					for (String img : card.get("imgs") == null ? new String[0] : card.get("imgs").split("\\|")) {
						page.append(img.isEmpty() ? "" : "<img src=\"" + html(img) + "\"/>");
					}
					page.append("<audio controls src=\"").append(html(card.get("audio"))).append("\"></audio></body></html>");
					send(exchange, 200, "text/html; charset=UTF-8", page.toString().getBytes("UTF-8"));
				}
				return;
			}
			if (path.startsWith("web/")) {
				// web: the app's web pages and the cordova.js they load (stubs/server/web)
				InputStream page = path.matches("web/[a-z0-9_-]+\\.(html|js)")
						? RingServer.class.getResourceAsStream("/" + path) : null;
				if (page == null) {
					send(exchange, 404, "text/plain", "no such page".getBytes("UTF-8"));
				} else {
					send(exchange, 200, (path.endsWith(".js") ? "application/javascript" : "text/html")
							+ "; charset=UTF-8", readAll(page).getBytes("UTF-8"));
				}
				return;
			}
			Map<String, String> params = parseForm(readAll(exchange.getRequestBody()));
			Answer answer;
			synchronized (this) {
				Handler h = handlers.get(path);
				answer = h != null ? h.handle(params) : Answer.fail("0001", "未知请求 " + path);
			}
			send(exchange, 200, "text/xml; charset=UTF-8", answer.toXml().getBytes("UTF-8"));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, "UTF-8");
			String value = eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), "UTF-8") : "";
			params.put(name, value);
		}
		return params;
	}

	// ---- call show: the call-show REST service and its resource server (see the top comment)

	private void serveCallShow(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").substring("/callshow/".length());
			String query = exchange.getRequestURI().getRawQuery();
			Map<String, String> q = parseForm(query == null ? "" : query);
			String json;
			synchronized (this) {
				json = callShowAnswer(path.endsWith("/") ? path.substring(0, path.length() - 1) : path, q);
			}
			send(exchange, 200, "application/json; charset=UTF-8", json.getBytes("UTF-8"));
		} finally {
			exchange.close();
		}
	}

	private String callShowAnswer(String path, Map<String, String> q) {
		StringBuilder d = new StringBuilder();
		if (path.equals("resource/getTagList")) {
			for (Map.Entry<String, String> t : data.themeTags.entrySet()) {
				d.append(d.length() == 0 ? "" : ",").append("{\"id\":").append(jsonString(t.getKey()))
						.append(",\"name\":").append(jsonString(t.getValue())).append('}');
			}
			return "{\"retCode\":\"0000\",\"data\":[" + d + "]}";
		}
		if (path.equals("resource/getResourceList")) {
			int pageNo = parse(q.get("pageNo"), -1);
			int size = parse(q.get("pageSize"), 9);
			if (pageNo < 1 || size < 1) {
				return "{\"retCode\":\"0002\",\"retDesc\":\"页码不对\"}";
			}
			List<RingData.Theme> all = data.themes;
			for (int i = (int) Math.min(all.size(), (pageNo - 1L) * size); i < Math.min(all.size(), (long) pageNo * size); i++) {
				RingData.Theme t = all.get(i);
				d.append(d.length() == 0 ? "" : ",").append("{\"id\":").append(t.id).append(",\"name\":")
						.append(jsonString(t.name)).append(",\"tag\":\"").append(t.tag).append("\",\"surfacePath\":\"thumb/")
						.append(t.id).append(".png\",\"path\":\"theme/").append(t.id).append(".zip\",\"typeClazz\":\"")
						.append(ThemeFiles.TYPE_CLASS).append("\"}");
			}
			return "{\"retCode\":\"0000\",\"total\":" + all.size() + ",\"data\":[" + d + "]}";
		}
		if (path.equals("resource/getTelNoFileVersion")) {
			return "{\"retCode\":\"0000\",\"data\":{\"version\":" + data.telNoVersion + ",\"fileUrl\":\"telno/"
					+ data.telNoVersion + ".txt\"}}";
		}
		if (path.equals("resource/getPhoneSettingDoc")) {
			String model = q.get("model") == null ? "" : q.get("model").trim().toUpperCase();
			String doc = data.phoneDocs.containsKey(model) ? data.phoneDocs.get(model) : data.phoneDocs.get("");
			return "{\"retCode\":\"0000\",\"data\":{\"model\":" + jsonString(model) + ",\"doc\":" + jsonString(doc) + "}}";
		}
		return "{\"retCode\":\"0001\",\"retDesc\":" + jsonString("未知请求 " + path) + "}";
	}

	private void serveCallShowRes(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").substring("/callshowres/".length());
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("(thumb|theme|telno)/(\\d+)\\.(png|zip|txt)").matcher(path);
			byte[] body = null;
			String type = null;
			synchronized (this) {
				RingData.Theme t = m.matches() ? data.themesById.get(parse(m.group(2), -1)) : null;
				if (t != null && m.group(1).equals("thumb") && m.group(3).equals("png")) {
					body = ThemeFiles.png(54, 80, t.colour);
					type = "image/png";
				} else if (t != null && m.group(1).equals("theme") && m.group(3).equals("zip")) {
					body = ThemeFiles.themeZip(t.id, t.name, t.colour);
					type = "application/zip";
				} else if (m.matches() && m.group(1).equals("telno") && m.group(3).equals("txt")
						&& parse(m.group(2), -1) == data.telNoVersion) {
					body = data.telNoFile.getBytes("UTF-8");
					type = "text/plain; charset=UTF-8";
				}
			}
			if (body == null) {
				send(exchange, 404, "text/plain", ("no such file " + path).getBytes("UTF-8"));
			} else {
				send(exchange, 200, type, body);
			}
		} finally {
			exchange.close();
		}
	}

	// area: ringshow
	// Ring shows (ShowData): a user's shows, the flower rank, a show's detail, comments, flowers and
	// their records, deleting one's own show, releasing a show with its photos and ring file.

	private ShowData shows;

	/** The ring shows it keeps, for tests to look at. */
	public ShowData getShows() {
		return shows;
	}

	private void registerRingShowHandlers() {
		shows = new ShowData(data, base);
		handlers.put("q_user_ringshow", p -> showPage(shows.of(p.get("usid") == null ? "" : p.get("usid")), p));
		handlers.put("q_flower_rank", p -> showPage(shows.rank(), p));
		handlers.put("q_ringshow_detail", p -> {
			ShowData.Show s = shows.showsById.get(p.get("id"));
			if (s == null) {
				return Answer.fail("0002", "铃声秀不存在");
			}
			return Answer.ok().put("json", ShowData.json(s)).list("hiss", showRecords(s, 3));
		});
		handlers.put("q_ringshow_present", p -> {
			ShowData.Show s = shows.showsById.get(p.get("id"));
			if (s == null) {
				return Answer.fail("0002", "铃声秀不存在");
			}
			String userId = p.get("userid");
			Answer a = Answer.ok().put("left", userId != null ? shows.flowersLeft(userId) : 0);
			return page(a, "hiss", showRecords(s, Integer.MAX_VALUE), p);
		});
		handlers.put("q_ringshow_cmts", p -> {
			if (shows.showsById.get(p.get("id")) == null) {
				return Answer.fail("0002", "铃声秀不存在");
			}
			List<Answer> items = new ArrayList<Answer>();
			List<RingData.Comment> list = new ArrayList<RingData.Comment>(data.commentsOf(p.get("id")));
			Collections.reverse(list);
			for (RingData.Comment c : list) {
				items.add(comment(c));
			}
			return page(Answer.ok(), "comments", items, p);
		});
		handlers.put("add_ringshow_cmt", p -> {
			RingData.User u = data.usersById.get(p.get("userid"));
			String content = p.get("content");
			if (u == null || shows.showsById.get(p.get("id")) == null) {
				return Answer.fail("0002", "用户或铃声秀不存在");
			}
			if (content == null || content.trim().isEmpty()) {
				return Answer.fail("0002", "评论内容为空");
			}
			return Answer.ok().put("id", data.addComment(u, p.get("id"), content.trim()).id);
		});
		handlers.put("send_flower", p -> {
			RingData.User u = data.usersById.get(p.get("userid"));
			ShowData.Show s = shows.showsById.get(p.get("id"));
			if (u == null || s == null) {
				return Answer.fail("0002", "用户或铃声秀不存在");
			}
			if (!shows.sendFlower(u, s)) {
				return Answer.fail("0003", "今天的鲜花已经送完了");
			}
			return Answer.ok().put("fnum", s.flowers).put("left", shows.flowersLeft(u.id));
		});
		handlers.put("del_ringshow", p -> {
			ShowData.Show s = shows.showsById.get(p.get("id"));
			if (s == null || !s.user.id.equals(p.get("userid"))) {
				return Answer.fail("0002", "只能删除自己的铃声秀");
			}
			shows.shows.remove(s);
			shows.showsById.remove(s.id);
			return Answer.ok();
		});
		handlers.put("release_ringshow", p -> {
			RingData.User u = data.usersById.get(p.get("userid"));
			if (u == null) {
				return Answer.fail("0002", "请先登录");
			}
			if (p.get("img0") == null) {
				return Answer.fail("0002", "没有照片");
			}
			String wksrc = p.get("wkurl");
			String wkno = p.get("wkno");
			if (wkno != null && !wkno.isEmpty() && data.ringsById.get(wkno) != null) {
				wksrc = base + "audio/" + wkno + ".wav";
			}
			ShowData.Show s = shows.add(u, ShowData.now());
			try {
				for (int i = 0; p.get("img" + i) != null; i++) {
					String id = s.id + "-" + i + ".jpg";
					data.files.put(id, java.util.Base64.getDecoder().decode(p.get("img" + i)));
					s.bims.add(base + "file/" + id);
				}
				if (p.get("wkfile") != null) {
					String id = s.id + "-ring";
					data.files.put(id, java.util.Base64.getDecoder().decode(p.get("wkfile")));
					wksrc = base + "file/" + id;
				}
			} catch (IllegalArgumentException e) {
				shows.shows.remove(s);
				return Answer.fail("0002", "文件格式不对");
			}
			if (wksrc == null) {
				shows.shows.remove(s);
				return Answer.fail("0002", "没有铃声");
			}
			shows.showsById.put(s.id, s);
			s.wkno = wkno;
			s.wkname = p.get("wkname");
			s.rsname = p.get("rsname");
			s.wksrc = wksrc;
			s.cnt = p.get("cnt");
			s.loc = p.get("loc");
			s.pmodel = p.get("pmodel");
			s.actno = p.get("actno");
			return Answer.ok().put("id", s.id);
		});
	}

	/** A page of shows: the page fields, and the shows as JSON. */
	private static Answer showPage(List<ShowData.Show> all, Map<String, String> p) {
		List<Answer> ids = new ArrayList<Answer>();
		for (ShowData.Show s : all) {
			ids.add(Answer.item().put("id", s.id));
		}
		Answer a = page(Answer.ok(), "ids", ids, p);
		int size = parse(p.get("count"), PAGE_SIZE) <= 0 ? PAGE_SIZE : parse(p.get("count"), PAGE_SIZE);
		int from = Math.min(all.size(), Math.max(0, parse(p.get("pageindex"), 0)) * size);
		return a.put("json", ShowData.jsonList(all.subList(from, Math.min(all.size(), from + size))));
	}

	private List<Answer> showRecords(ShowData.Show s, int max) {
		List<Answer> items = new ArrayList<Answer>();
		for (int i = 0; i < s.records.size() && i < max; i++) {
			Object[] r = s.records.get(i);
			items.add(user(Answer.item(), (RingData.User) r[0]).put("count", r[1]).put("time", r[2]));
		}
		return items;
	}
	// area: mine (the mine tab): the user's coins, the number's colour ring now, opening the VIP membership
	private void registerMineHandlers() {
		handlers.put("q_user_money", p -> {
			if (!data.usersById.containsKey(p.get("userid"))) {
				return Answer.fail("0002", "用户不存在");
			}
			Integer coins = data.coins.get(p.get("userid"));
			return Answer.ok().put("money", coins != null ? coins : 0).put("freezemoney", 0);
		});
		handlers.put("q_cur_colorring", p -> {
			if (!RingData.isMobile(p.get("caller"))) {
				return Answer.fail("0002", "号码不对");
			}
			// the one playing is the newest of the number's colour rings (area manager's list)
			List<String> ids = listOf(colorRingsOf, p.get("caller"), 1, 2);
			synchronized (this) {
				if (ids.isEmpty()) {
					return Answer.fail("200001", "该号码还没有设置彩铃");
				}
				return Answer.ok().list("ring", rings(Collections.singletonList(data.ringsById.get(ids.get(0)))));
			}
		});
		handlers.put("open_diy_ring", p -> {
			String userId = p.get("userid");
			if (!data.usersById.containsKey(userId) || !RingData.isMobile(p.get("caller"))) {
				return Answer.fail("0002", "请先登录并绑定手机号");
			}
			if (data.diyMembers.contains(userId)) {
				return Answer.fail("200002", "已开通VIP会员");
			}
			// a paid service of the operator: it answers unpaid unless a test has paid it
			if (!data.diyPaid.contains(userId)) {
				return Answer.fail("0003", "开通失败：未完成支付");
			}
			data.diyMembers.add(userId);
			return Answer.ok();
		});
	}

	// ---- area: manager (the ring manager: a user's downloads and works, a number's colour rings) ----

	/** Each user's downloaded rings and works, each number's colour rings: ring ids, newest first. */
	private final Map<String, List<String>> downloadsOf = new HashMap<String, List<String>>();
	private final Map<String, List<String>> worksOf = new HashMap<String, List<String>>();
	private final Map<String, List<String>> colorRingsOf = new HashMap<String, List<String>>();

	/** The list under key, made the first time from the data set's rings from..from+count-1. */
	private synchronized List<String> listOf(Map<String, List<String>> lists, String key, int from, int count) {
		List<String> ids = lists.get(key);
		if (ids == null) {
			ids = new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				ids.add(data.rings.get(from + i).id);
			}
			lists.put(key, ids);
		}
		return ids;
	}

	/** The rings of ids as items, with the user's like of each and the list they come from. */
	private List<Answer> userRings(List<String> ids, String userId, String label) {
		List<RingData.Ring> list = new ArrayList<RingData.Ring>();
		synchronized (this) {
			for (String id : ids) {
				list.add(data.ringsById.get(id));
			}
		}
		List<Answer> items = rings(list);
		for (int i = 0; i < items.size(); i++) {
			items.get(i).put("islike", userId != null && data.likesOf(userId).contains(list.get(i).id) ? "1" : "0")
					.put("label", label);
		}
		return items;
	}

	/** The works the user saved from recording or text-to-speech (save_work), newest first. */
	private List<Answer> savedWorks(String user) {
		List<Answer> items = new ArrayList<Answer>();
		for (CreateData.Work w : createData.worksOf(user)) {
			items.add(0, Answer.item().put("id", w.no).put("title", w.name).put("audiourl", w.url)
					.put("singer", data.usersById.get(user).nickName).put("islike", "0").put("label", "make"));
		}
		return items;
	}

	private void registerManagerHandlers() {
		// a user has downloaded twelve rings of the data set and made three, besides the works saved (savedWorks)
		handlers.put("q_user_download_wks", p -> {
			String user = p.get("userid");
			if (data.usersById.get(user) == null) {
				return Answer.fail("0002", "用户不存在");
			}
			List<String> ids = listOf(downloadsOf, user, 0, 12);
			if (ids.isEmpty()) {
				return Answer.fail("1613", "没有下载过铃声");
			}
			return page(Answer.ok(), "wks", userRings(ids, user, "download"), p);
		});
		handlers.put("q_ring_works", p -> {
			String user = p.get("userid");
			if (data.usersById.get(user) == null) {
				return Answer.fail("0002", "用户不存在");
			}
			List<Answer> items = savedWorks(user);
			items.addAll(userRings(listOf(worksOf, user, 20, 3), user, "make"));
			if (items.isEmpty()) {
				return Answer.fail("1606", "还没有作品");
			}
			return page(Answer.ok(), "wks", items, p);
		});
		handlers.put("del_user_ring", p -> {
			String user = p.get("userid");
			if (data.usersById.get(user) == null) {
				return Answer.fail("0002", "用户不存在");
			}
			List<String> ids = "make".equals(p.get("label")) ? listOf(worksOf, user, 20, 3) : listOf(downloadsOf, user, 0, 12);
			CreateData.Work saved = createData.works.get(p.get("ringid"));
			synchronized (this) {
				if (saved != null && "make".equals(p.get("label")) && saved.owner.equals(user)) {
					createData.works.remove(saved.no);
				} else if (!ids.remove(p.get("ringid"))) {
					return Answer.fail("0002", "铃声不在列表中");
				}
			}
			return Answer.ok();
		});
		// a number's colour rings: the two the operator set when the service was opened
		handlers.put("q_his_colorring", p -> {
			String caller = p.get("caller");
			if (caller == null || caller.trim().isEmpty()) {
				return Answer.fail("0002", "没有手机号");
			}
			return page(Answer.ok(), "wks", userRings(listOf(colorRingsOf, caller, 1, 2), null, "colorring"), p);
		});
		handlers.put("del_ring", p -> {
			String caller = p.get("caller");
			if (caller == null || caller.trim().isEmpty()) {
				return Answer.fail("0002", "没有手机号");
			}
			List<String> ids = listOf(colorRingsOf, caller, 1, 2);
			synchronized (this) {
				if (!ids.remove(p.get("ringid"))) {
					return Answer.fail("0002", "彩铃不在列表中");
				}
			}
			return Answer.ok();
		});
	}

	// area: hosts
	// one's own profile: the nickname, signature and sex are stored on the user, so its main page shows them
	private void registerHostsHandlers() {
		handlers.put("modify_user_info", p -> {
			RingData.User u = data.usersById.get(p.get("userid"));
			String name = p.get("nickname") == null ? "" : p.get("nickname").trim();
			if (u == null || name.isEmpty() || p.get("sex") == null || !p.get("sex").matches("[012]")) {
				return Answer.fail("0002", u == null ? "用户不存在" : "昵称或性别不对");
			}
			u.nickName = name;
			u.signature = p.get("signature");
			u.sex = p.get("sex");
			return user(Answer.ok(), u).put("sex", u.sex).put("signature", u.signature);
		});
	}
}
