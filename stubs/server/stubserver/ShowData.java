package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the SERVER STAND-IN: the ring shows (a user's ring with photos, a mood text, location and
 * phone model) that users release, the flowers users send them (five a user a day) and their
 * records. Comments on a show are kept with the ring comments (RingData.commentsOf(show id)).
 */
public class ShowData {

	/** Flowers a user may send a day. */
	static final int FLOWERS_A_DAY = 5;

	public static class Show {
		public final String id;
		public final RingData.User user;
		public String wkno;
		public String wkname;
		public String rsname;
		public String wksrc;
		public String cnt;
		public String pmodel;
		public String loc;
		public String actno;
		public final String ctime;
		public final List<String> bims = new ArrayList<String>();
		public int flowers;
		/** Who sent flowers: user, count, time. */
		public final List<Object[]> records = new ArrayList<Object[]>();

		Show(String id, RingData.User user, String ctime) {
			this.id = id;
			this.user = user;
			this.ctime = ctime;
		}
	}

	public final List<Show> shows = new ArrayList<Show>();
	public final Map<String, Show> showsById = new HashMap<String, Show>();
	/** Flowers each user sent today. */
	private final Map<String, Integer> sentToday = new HashMap<String, Integer>();
	private int nextShow = 1;

	ShowData(RingData data, String base) {
		RingData.User[] users = { data.usersById.get("u0001"), data.login("1", "13800000002", "晒客二号"),
				data.login("1", "13800000003", "晒客三号") };
		for (int i = 0; i < 6; i++) {
			RingData.Ring r = data.rings.get(i * 2);
			String pic = "show" + (i + 1) + ".png";
			data.files.put(pic, RingData.splashPicture(i % 4));
			Show s = add(users[i % 3], "2026-12-0" + (i + 1) + " 10:00:00");
			s.wkno = r.id;
			s.wkname = r.title;
			s.rsname = r.title;
			s.wksrc = base + "audio/" + r.id + ".wav";
			s.cnt = "我的新铃声：" + r.title;
			s.pmodel = "";
			s.loc = "";
			s.flowers = 3 * i + 1;
			s.bims.add(base + "file/" + pic);
		}
	}

	Show add(RingData.User user, String ctime) {
		Show s = new Show("rs" + (nextShow++), user, ctime);
		shows.add(s);
		showsById.put(s.id, s);
		return s;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A user's shows, newest first. */
	public List<Show> of(String userId) {
		List<Show> list = new ArrayList<Show>();
		for (Show s : shows) {
			if (s.user.id.equals(userId)) {
				list.add(0, s);
			}
		}
		return list;
	}

	/** The shows with flowers, most flowers first. */
	List<Show> rank() {
		List<Show> list = new ArrayList<Show>();
		for (Show s : shows) {
			if (s.flowers > 0) {
				list.add(s);
			}
		}
		Collections.sort(list, new Comparator<Show>() {
			public int compare(Show a, Show b) {
				return b.flowers - a.flowers;
			}
		});
		return list;
	}

	int flowersLeft(String userId) {
		Integer sent = sentToday.get(userId);
		return FLOWERS_A_DAY - (sent == null ? 0 : sent);
	}

	/** One flower from user to show; false when the user has none left today. */
	boolean sendFlower(RingData.User user, Show show) {
		if (flowersLeft(user.id) <= 0) {
			return false;
		}
		Integer sent = sentToday.get(user.id);
		sentToday.put(user.id, (sent == null ? 0 : sent) + 1);
		show.flowers++;
		show.records.add(0, new Object[] { user, 1, now() });
		return true;
	}

	/** A show as RingShowItem reads it (JSON keys id, usid, usnm, uspic, wkno, wknm, rsname, wksrc, cnt, fnum, pmodel, loc, ctime, bims). */
	static String json(Show s) {
		StringBuilder b = new StringBuilder("{");
		field(b, "id", s.id).append(',');
		field(b, "usid", s.user.id).append(',');
		field(b, "usnm", s.user.nickName).append(',');
		if (s.user.headPic != null) {
			field(b, "uspic", s.user.headPic).append(',');
		}
		field(b, "wkno", s.wkno).append(',');
		field(b, "wknm", s.wkname).append(',');
		field(b, "rsname", s.rsname).append(',');
		field(b, "wksrc", s.wksrc).append(',');
		field(b, "cnt", s.cnt).append(',');
		field(b, "fnum", String.valueOf(s.flowers)).append(',');
		field(b, "pmodel", s.pmodel).append(',');
		field(b, "loc", s.loc).append(',');
		field(b, "ctime", s.ctime).append(',');
		b.append("\"bims\":[");
		for (int i = 0; i < s.bims.size(); i++) {
			b.append(i > 0 ? "," : "").append(quote(s.bims.get(i)));
		}
		return b.append("]}").toString();
	}

	static String jsonList(List<Show> list) {
		StringBuilder b = new StringBuilder("[");
		for (int i = 0; i < list.size(); i++) {
			b.append(i > 0 ? "," : "").append(json(list.get(i)));
		}
		return b.append(']').toString();
	}

	private static StringBuilder field(StringBuilder b, String name, String value) {
		return b.append('"').append(name).append("\":").append(quote(value == null ? "" : value));
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
