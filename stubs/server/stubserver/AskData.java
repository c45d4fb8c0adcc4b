package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Part of the server stand-in (see RingServer): the seek-ring asks it ships and keeps (users asking
 * for a ring, other users answering with a ring and words, the asker accepting one answer, which
 * closes the ask). Every method is called under the server's lock.
 */
public class AskData {

	public static class Ask {
		public final String id;
		public final RingData.User user;
		public final String desc;
		public final int rewards;
		public final String time;
		/** "1" open, "2" closed by an accepted answer. */
		public String status = "1";
		/** Oldest first. */
		public final List<Reply> answers = new ArrayList<Reply>();

		Ask(String id, RingData.User user, String desc, int rewards, String time) {
			this.id = id;
			this.user = user;
			this.desc = desc;
			this.rewards = rewards;
			this.time = time;
		}

		/** The accepted answer, else the latest, else null. */
		public Reply shownAnswer() {
			for (Reply r : answers) {
				if (r.taken) {
					return r;
				}
			}
			return answers.isEmpty() ? null : answers.get(answers.size() - 1);
		}
	}

	public static class Reply {
		public final String id;
		public final RingData.User user;
		public final String content;
		public final RingData.Ring ring;
		public final String time;
		public boolean taken;

		Reply(String id, RingData.User user, String content, RingData.Ring ring, String time) {
			this.id = id;
			this.user = user;
			this.content = content;
			this.ring = ring;
			this.time = time;
		}
	}

	/** What the asker gains for accepting an answer. */
	public static final int ACCEPT_GAIN = 5;

	private static final String[] WANTS = { "求一首轻快的起床铃声", "求适合开会时的短信提示音", "求温柔的钢琴闹钟",
			"求搞笑的来电铃声", "求海边风格的纯音乐", "求小朋友喜欢的儿歌铃声", "求夏夜的口哨小调" };

	private final RingData data;

	/** Oldest first; lists show them newest first. */
	public final List<Ask> asks = new ArrayList<Ask>();

	private int nextAsk = 1;
	private int nextReply = 1;

	AskData(RingData data) {
		this.data = data;
		RingData.User asker = data.login("1", "13800000002", "求铃达人");
		RingData.User helper = data.login("1", "13800000003", "热心铃友");
		// 23 asks (three pages of ten); the newest has 14 answers (two pages), every third one is closed
		for (int i = 0; i < 23; i++) {
			Ask a = add(asker, WANTS[i % WANTS.length] + (i + 1), 10 * (i % 3));
			int count = i == 22 ? 14 : i % 4;
			for (int k = 0; k < count; k++) {
				answer(a, helper, "试试这首", data.rings.get((i + k) % data.rings.size()));
			}
			if (i % 3 == 0 && !a.answers.isEmpty()) {
				accept(a, a.answers.get(0));
			}
		}
	}

	public Ask find(String id) {
		for (Ask a : asks) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		return null;
	}

	public Ask add(RingData.User user, String desc, int rewards) {
		Ask a = new Ask("a" + (nextAsk++), user, desc, rewards, now());
		asks.add(a);
		return a;
	}

	public Reply answer(Ask ask, RingData.User user, String content, RingData.Ring ring) {
		Reply r = new Reply("n" + (nextReply++), user, content, ring, now());
		ask.answers.add(r);
		return r;
	}

	public void accept(Ask ask, Reply reply) {
		reply.taken = true;
		ask.status = "2";
	}

	/** Newest first. */
	public List<Ask> newestFirst() {
		List<Ask> list = new ArrayList<Ask>(asks);
		java.util.Collections.reverse(list);
		return list;
	}

	/** A ring of the data set, by id or by its audio address. */
	public RingData.Ring ring(String id, String audioUrl) {
		RingData.Ring r = id != null ? data.ringsById.get(id) : null;
		if (r == null && audioUrl != null) {
			for (RingData.Ring x : data.rings) {
				if (audioUrl.endsWith("/audio/" + x.id + ".wav")) {
					r = x;
				}
			}
		}
		return r;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
