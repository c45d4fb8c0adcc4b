package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the server stand-in (see RingServer): the small data set it ships (rings, columns,
 * categories, a rank, users, hot keywords, client settings) and the state it keeps while running
 * (users signed in, uids given, likes, comments). Every method is called under the server's lock.
 */
public class RingData {

	/** A ring: its audio is made by WavMaker from its number. */
	public static class Ring {
		public final int no;
		public final String id;
		public final String title;
		public final String singer;
		public final String type;

		Ring(int no, String title, String singer) {
			this.no = no;
			this.id = String.format("r%03d", no);
			this.title = title;
			this.singer = singer;
			this.type = "1";
		}
	}

	/** A column: a named list of rings. */
	public static class Column {
		public final String id;
		public final String name;
		public final String type;
		public final List<Ring> rings = new ArrayList<Ring>();

		Column(String id, String name, String type) {
			this.id = id;
			this.name = name;
			this.type = type;
		}
	}

	public static class User {
		public final String id;
		public final String accType;
		public final String account;
		public String nickName;
		public String headPic;
		/** "1" male, "2" female, "0" not said; and the user's signature line. */
		public String sex = "0";
		public String signature;

		User(String id, String accType, String account, String nickName) {
			this.id = id;
			this.accType = accType;
			this.account = account;
			this.nickName = nickName;
		}
	}

	public static class Comment {
		public final String id;
		public final User user;
		public final String content;
		public final String time;
		public String picUrl;
		public String ringId;
		public String ringName;
		public String ringUrl;

		Comment(String id, User user, String content, String time) {
			this.id = id;
			this.user = user;
			this.content = content;
			this.time = time;
		}
	}

	private static final String[] MOODS = { "清晨", "雨后", "夏夜", "星空", "海边", "春风" };
	private static final String[] KINDS = { "旋律", "铃声", "小调", "序曲", "钢琴", "口哨" };
	private static final String[] SINGERS = { "林晓", "周南", "陈一舟", "苏小满", "江海", "白云乐队" };

	/** The client version the stand-in offers; an older one is told to update. */
	public static final String LATEST_VERSION = "1.0";

	public final List<Ring> rings = new ArrayList<Ring>();
	public final Map<String, Ring> ringsById = new HashMap<String, Ring>();
	/** Columns by id, in list order; the last ones are categories. */
	public final Map<String, Column> columns = new LinkedHashMap<String, Column>();
	public final List<Column> categories = new ArrayList<Column>();
	public final Column rank;
	public final List<String> keywords = new ArrayList<String>();
	/** Push user id to the push channel id the client bound it to (add_userchannel). */
	public final Map<String, String> userChannels = new HashMap<String, String>();
	/** Texts offered to read aloud when recording a ring. */
	public static final String[] RECORD_EXAMPLES = { "您好，我现在不方便接听电话", "主人正在开会，请稍后再打", "快接电话，好消息来了",
			"铃声响起，想你的人来电话了", "今天也要开心哦", "请留言，我会尽快回复", "喂，听得到吗", "周末愉快，记得回电话",
			"起床啦，太阳晒屁股了", "电话来了，别再睡了", "生日快乐，祝你天天好心情", "我在开车，稍后回电" };

	/** The pages the splash pictures open, one per picture. */
	public static final String[] SPLASH_LINKS = { "http://127.0.0.1/act/spring", "" };

	/** Splash picture n: a 32x48 PNG of one colour made from n. */
	public static byte[] splashPicture(int n) {
		try {
			int w = 32, h = 48;
			java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				raw.write(0);
				for (int x = 0; x < w; x++) {
					raw.write(40 * n);
					raw.write(120);
					raw.write(200 - 30 * n);
				}
			}
			java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
			java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h);
			ihdr.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
			pngChunk(png, "IHDR", ihdr.array());
			java.io.ByteArrayOutputStream z = new java.io.ByteArrayOutputStream();
			java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z);
			d.write(raw.toByteArray());
			d.close();
			pngChunk(png, "IDAT", z.toByteArray());
			pngChunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void pngChunk(java.io.ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes("US-ASCII"));
		out.write(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** The voice models a recording can be turned into, named apart from the record page's own effects. */
	public static final String[] VOICE_MODELS = { "萝莉", "巨人", "外星人" };

	/** The push channel each user (or "" for no user) was last told to be on. */
	public final Map<String, String> pushChannels = new HashMap<String, String>();

	/** Client settings: key to its JSON val. */
	public final Map<String, String> configs = new LinkedHashMap<String, String>();

	/** Users whose download-ring status the client has confirmed. */
	public final Set<String> downloadSynced = new LinkedHashSet<String>();

	/** The newest client's package as served: 48 KB of bytes made from their position. */
	public static byte[] clientPackage() {
		byte[] b = new byte[48 * 1024];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) (i * 7 + (i >> 8));
		}
		return b;
	}

	public final Map<String, User> usersById = new HashMap<String, User>();
	private final Map<String, User> usersByAccount = new HashMap<String, User>();
	/** User id to the ids of the rings they like, in the order liked. */
	public final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
	/** Ring id to its comments, oldest first. */
	public final Map<String, List<Comment>> comments = new HashMap<String, List<Comment>>();
	/** Advices sent ({type, content, contact}). */
	public final List<String[]> advices = new ArrayList<String[]>();
	/** Complaints about works: "workid:reason", in the order made. */
	public final List<String> reports = new ArrayList<String>();
	/** Shares counted per resource id. */
	public final Map<String, Integer> shares = new HashMap<String, Integer>();
	/** Uploaded files by id. */
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	/** The seek-ring asks and their answers. */
	public final AskData asks;
	private int nextUid = 1;
	private int nextUser = 1;
	private int nextComment = 1;

	public RingData() {
		int no = 1;
		for (int k = 0; k < KINDS.length; k++) {
			for (int m = 0; m < MOODS.length; m++) {
				Ring r = new Ring(no, MOODS[m] + KINDS[k], SINGERS[(no * 5) % SINGERS.length]);
				rings.add(r);
				ringsById.put(r.id, r);
				no++;
			}
		}
		// columns: the first has 25 rings (three pages of ten), the others fewer
		addColumn("c01", "新歌速递", "1", 0, 25);
		addColumn("c02", "经典怀旧", "1", 10, 12);
		addColumn("c03", "搞笑铃声", "1", 20, 8);
		addColumn("c04", "短信提示", "1", 28, 8);
		// categories (first-level and hot): each a column of rings too
		categories.add(addColumn("k01", "流行", "2", 0, 9));
		categories.add(addColumn("k02", "轻音乐", "2", 9, 9));
		categories.add(addColumn("k03", "影视", "2", 18, 9));
		categories.add(addColumn("k04", "儿童", "2", 27, 9));
		rank = addColumn("t01", "热门排行", "3", 3, 20);

		keywords.add("清晨");
		keywords.add("钢琴");
		keywords.add("口哨");
		keywords.add("星空");
		keywords.add("白云乐队");

		configs.put("client:page:default", "{\"id\":\"00\"}");
		configs.put("client:limit:tts:text", "{\"limit\":200}");
		configs.put("client:search:texthint", "{\"searchhint\":\"搜索铃声、歌手\"}");
		configs.put("client:service:qq", "{\"qq\":[\"10001\",\"10002\"],\"sep\":\"、\"}");
		configs.put("client:tips:opless:works", "{\"text\":\"该彩铃已失效\"}");

		User u = login("1", "13800000001", "铃友一号");
		addComment(u, "r001", "清晨听这个很舒服");
		addComment(u, "r001", "已设为闹钟");
		asks = new AskData(this); // seek ring
		addCallShowData();
	}

	private Column addColumn(String id, String name, String type, int from, int count) {
		Column c = new Column(id, name, type);
		for (int i = 0; i < count; i++) {
			c.rings.add(rings.get((from + i) % rings.size()));
		}
		columns.put(id, c);
		return c;
	}

	public String newUid() {
		return "uid" + (nextUid++);
	}

	/** Signs in an account, making its user the first time. */
	public User login(String accType, String account, String nickName) {
		String key = accType + ":" + account;
		User u = usersByAccount.get(key);
		if (u == null) {
			u = new User(String.format("u%04d", nextUser++), accType, account,
					nickName != null && !nickName.isEmpty() ? nickName : account);
			usersByAccount.put(key, u);
			usersById.put(u.id, u);
		} else if (nickName != null && !nickName.isEmpty()) {
			u.nickName = nickName;
		}
		return u;
	}

	public Set<String> likesOf(String userId) {
		Set<String> set = likes.get(userId);
		if (set == null) {
			set = new LinkedHashSet<String>();
			likes.put(userId, set);
		}
		return set;
	}

	public int likeCount(String ringId) {
		int n = 0;
		for (Set<String> set : likes.values()) {
			if (set.contains(ringId)) {
				n++;
			}
		}
		return n;
	}

	public List<Comment> commentsOf(String ringId) {
		List<Comment> list = comments.get(ringId);
		if (list == null) {
			list = new ArrayList<Comment>();
			comments.put(ringId, list);
		}
		return list;
	}

	public Comment addComment(User user, String ringId, String content) {
		Comment c = new Comment("m" + (nextComment++), user, content,
				new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		commentsOf(ringId).add(c);
		return c;
	}

	/** The rings whose title or singer holds keyword (case ignored), narrowed by singer and song when given. */
	public List<Ring> search(String keyword, String singer, String song) {
		List<Ring> found = new ArrayList<Ring>();
		String k = keyword.toLowerCase();
		for (Ring r : rings) {
			if ((k.isEmpty() || r.title.toLowerCase().contains(k) || r.singer.toLowerCase().contains(k))
					&& (singer.isEmpty() || r.singer.equals(singer)) && (song.isEmpty() || r.title.equals(song))) {
				found.add(r);
			}
		}
		return found;
	}

	// ---- call show: the call-show REST service's themes, tags, number-location file and guides

	/** A call-show theme: thumbnail thumb/{id}.png and zip theme/{id}.zip on the resource server. */
	public static class Theme {
		public final int id;
		public final String name;
		public final String tag;
		public final int colour;

		Theme(int id, String name, String tag, int colour) {
			this.id = id;
			this.name = name;
			this.tag = tag;
			this.colour = colour;
		}
	}

	/** Themes in list order (20: pages of 9 make three). */
	public final List<Theme> themes = new ArrayList<Theme>();
	public final Map<Integer, Theme> themesById = new HashMap<Integer, Theme>();
	/** The sign tags a theme may carry, id to name. */
	public final Map<String, String> themeTags = new LinkedHashMap<String, String>();
	/** The number-location file's version and its lines "first seven digits TAB place". */
	public final int telNoVersion = 3;
	public final String telNoFile = "1380013\t北京\n1390551\t安徽 合肥\n1350210\t上海\n1300000\t广东 广州\n";
	/** The permission guide per phone model (upper case); others get the first. */
	public final Map<String, String> phoneDocs = new LinkedHashMap<String, String>();

	private void addCallShowData() {
		themeTags.put("hot", "热门");
		themeTags.put("new", "最新");
		themeTags.put("none", "全部");
		String[] tags = { "hot", "new", "none", "none" };
		String[] kinds = { "来电", "星光", "卡通" };
		int[] colours = { 0x3366cc, 0xcc6633, 0x33aa66, 0x9944bb, 0xdd3377 };
		for (int i = 0; i < 20; i++) {
			Theme t = new Theme(101 + i, MOODS[i % MOODS.length] + kinds[i / MOODS.length % kinds.length],
					tags[i % tags.length], colours[i % colours.length]);
			themes.add(t);
			themesById.put(t.id, t);
		}
		phoneDocs.put("", "请在系统设置的应用权限中允许本应用显示悬浮窗，来电秀才能显示在来电画面上");
		phoneDocs.put("MI 2S", "请打开“安全中心 - 授权管理 - 应用权限管理”，允许本应用显示悬浮窗");
		phoneDocs.put("HUAWEI P6-U06", "请打开“手机管家 - 悬浮窗管理”，允许本应用显示悬浮窗");
	}

	// area: mine (the mine tab): coins; the DIY ring members (VIP) are diyMembers (area settings)

	/** The coins (金币) of each user id; none: 0. */
	public final Map<String, Integer> coins = new HashMap<String, Integer>();
	/** The user ids whose membership the operator has been paid for; only tests fill it. */
	public final Set<String> diyPaid = new LinkedHashSet<String>();

	/** A mobile number (the account of a phone sign-in), as the number the account is bound to. */
	public static boolean isMobile(String account) {
		return account != null && account.matches("1\\d{10}");
	}

	// area: settings
	/** Ids of the users whose number is a DIY ring (VIP) member: none unless a test adds one. */
	public final Set<String> diyMembers = new LinkedHashSet<String>();
	/** The apps recommended for download. */
	public static final String[] RECOMMENDED_APPS = { "语音输入法", "听书", "天气", "相册" };
}
