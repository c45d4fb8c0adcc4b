package com.iflytek.http.protocol;

import android.util.Xml;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.addoneask.AddOneAskResult;
import com.iflytek.http.protocol.answerseekring.AnswerResult;
import com.iflytek.http.protocol.askringaboutme.MyAsk;
import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.http.protocol.queryseekringdetail.QuerySeekRingDetailResult;
import com.iflytek.http.protocol.seekringdetail.QueryAnswersResult;
import com.iflytek.http.protocol.getcallerbyimsi.GetCallerByImsiResult;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.querycolumnlist.QueryColumnListResult;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.querycommentv5.QueryCommentV5Result;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.query_recom_res.QueryRecomResResult;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.query_recom_wks.QueryRecomKwsResult;
import com.iflytek.http.protocol.queryreccolres.QueryColResResult;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.queryrecordexamples.Record;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryuid.QueryUidResult;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.http.protocol.querysearchtips.SearchTipResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.rank.RankTopResResult;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.utility.NumberUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the server's answer to a request into the request's result class.
 *
 * Wire format, the same for every request type of the old protocol:
 * - Request: HTTP POST to AppConfig.getDefaultBaseUrl() + the request's tag (its command name,
 *   e.g. "q_keywords"), body form-encoded in UTF-8 (BaseRequest.mParams). Paging values, where a
 *   request pages: pageindex (from 0), pageid (of an earlier page), start, count, filter.
 * - Answer: HTTP 200 with an XML document (UTF-8):
 *   <pre>
 *   &lt;result&gt;
 *     &lt;retcode&gt;0000&lt;/retcode&gt;          0000 is success, anything else a failure
 *     &lt;retdesc&gt;...&lt;/retdesc&gt;
 *     &lt;pageid&gt;..&lt;/pageid&gt; &lt;pageindex&gt;0&lt;/pageindex&gt; &lt;pagecount&gt;3&lt;/pagecount&gt; &lt;total&gt;25&lt;/total&gt;   paged answers
 *     &lt;uid&gt;...&lt;/uid&gt;                     any other field of the result: an element with text
 *     &lt;list name="rings"&gt;                  a list of items
 *       &lt;item&gt;&lt;id&gt;1&lt;/id&gt;&lt;title&gt;..&lt;/title&gt; &lt;list name="wks"&gt;..&lt;/list&gt;&lt;/item&gt;   items nest lists
 *     &lt;/list&gt;
 *     &lt;json&gt;[...]&lt;/json&gt;                   where the app reads JSON with fastjson: that JSON, with
 *   &lt;/result&gt;                                exactly the keys the app's code reads
 *   </pre>
 *   The answer is read into a tree of Nodes (fields and named lists); the reader registered for the
 *   request's tag makes the result from the tree; retcode, retdesc and the page fields are then
 *   set on it. Adding a request type: a reader here (READERS) and a handler of the same tag in the
 *   stand-in (stubs/server). A tag without a reader gives a plain BaseResult.
 */
public class ProtocolParser {

	/** Makes a request type's result from the answer's tree. */
	public interface Reader {
		BaseResult read(Node answer);
	}

	private static final Map READERS = new HashMap();

	static {
		READERS.put("q_configs", (Reader) answer -> {
			QueryConfigsResult r = new QueryConfigsResult();
			JSONArray items = JSON.parseArray(answer.get("json"));
			for (int i = 0; items != null && i < items.size(); i++) {
				r.parser(items.getJSONObject(i));
			}
			return r;
		});
		READERS.put("get_caller_by_imsi", (Reader) answer -> {
			GetCallerByImsiResult r = new GetCallerByImsiResult();
			r.phoneno = answer.get("phoneno");
			return r;
		});
		READERS.put("q_uid", (Reader) answer -> {
			QueryUidResult r = new QueryUidResult();
			r.mUid = answer.get("uid");
			return r;
		});
		READERS.put("login", (Reader) answer -> {
			LoginResult r = new LoginResult();
			r.mAccountInfo = readAccount(answer);
			return r;
		});
		// issue 16: the background service's other start intents
		READERS.put("q_user_info", (Reader) answer -> {
			LoginResult r = new LoginResult();
			r.mAccountInfo = readAccount(answer);
			return r;
		});
		READERS.put("q_record_examples", (Reader) answer -> {
			QueryRecordExamplesResult r = new QueryRecordExamplesResult();
			for (Iterator it = answer.list("records").iterator(); it.hasNext();) {
				Node n = (Node) it.next();
				Record rec = new Record();
				rec.mId = n.get("id");
				rec.mTitle = n.get("title");
				r.addRecord(rec);
			}
			return r;
		});
		READERS.put("q_voice_model", (Reader) answer -> {
			QueryVoiceModelResult r = new QueryVoiceModelResult();
			for (Iterator it = answer.list("roles").iterator(); it.hasNext();) {
				Node n = (Node) it.next();
				QueryVoiceModelResult.VoiceModelRole role = new QueryVoiceModelResult.VoiceModelRole();
				role.mId = n.get("id");
				role.mName = n.get("name");
				r.addRole(role);
			}
			return r;
		});
		READERS.put("check_version", (Reader) answer -> {
			CheckVersionResult r = new CheckVersionResult();
			r.mNeedUpdate = answer.get("needupdate");
			r.mUpdateVersion = answer.get("version");
			r.mDownloadUrl = answer.get("url");
			r.mDescription = answer.get("desc");
			return r;
		});
		READERS.put("q_keywords", (Reader) answer -> {
			QueryKeywordsResult r = new QueryKeywordsResult();
			for (Iterator it = answer.list("words").iterator(); it.hasNext();) {
				r.addWord(((Node) it.next()).get("word"));
			}
			return r;
		});
		READERS.put("q_column_list", (Reader) answer -> {
			QueryColumnListResult r = new QueryColumnListResult();
			ArrayList cols = new ArrayList();
			for (Iterator it = answer.list("cols").iterator(); it.hasNext();) {
				Node n = (Node) it.next();
				Column c = new Column();
				c.id = n.get("id");
				c.name = n.get("name");
				c.type = n.get("type");
				c.img = n.get("img");
				c.starttime = n.get("starttime");
				c.endtime = n.get("endtime");
				cols.add(c);
			}
			r.addList(cols);
			return r;
		});
		READERS.put("q_column_res", (Reader) answer -> {
			QueryColumnResResult r = new QueryColumnResResult();
			r.wks = readRings(answer.list("wks"));
			return r;
		});
		READERS.put("q_rec_colres", (Reader) answer -> {
			QueryColResResult r = new QueryColResResult();
			r.mColres = readColres(answer);
			r.init();
			return r;
		});
		READERS.put("search_ring", (Reader) answer -> {
			SearchRingResult r = new SearchRingResult();
			r.mKeyStr = answer.get("keyword");
			r.mKeyWord = answer.get("keyword");
			r.mSinger = answer.get("singer");
			r.mSong = answer.get("song");
			r.mTolerance = answer.get("tolerance");
			r.mSearchType = answer.get("searchtype");
			r.mSearchSid = answer.get("sid");
			r.mRingList = readRings(answer.list("rings"));
			r.mRingCount = NumberUtils.parseInt(answer.get("total"), 0);
			return r;
		});
		// search: suggestions while typing
		READERS.put("q_search_matchword", (Reader) answer -> {
			QuerySearchMatchWordResult r = new QuerySearchMatchWordResult();
			r.mKeyWord = answer.get("keyword");
			for (Iterator it = answer.list("tips").iterator(); it.hasNext();) {
				Node n = (Node) it.next();
				r.addTip(new SearchKey(n.get("keyword"), n.get("singer"), n.get("song")));
			}
			return r;
		});
		READERS.put("q_search_tips", (Reader) answer -> {
			SearchTipResult r = new SearchTipResult();
			for (Iterator it = answer.list("hotkeys").iterator(); it.hasNext();) {
				r.mVoiceHotKeys.add(((Node) it.next()).get("word"));
			}
			for (Iterator it = answer.list("tips").iterator(); it.hasNext();) {
				r.mVoiceTips.add(((Node) it.next()).get("text"));
			}
			return r;
		});
		READERS.put("q_freesend_skin", (Reader) answer -> {
			FreeSendThemeResult r = new FreeSendThemeResult();
			for (Iterator it = answer.list("themes").iterator(); it.hasNext();) {
				Node n = (Node) it.next();
				FreeSendTheme t = new FreeSendTheme();
				t.mThemeId = n.get("id");
				t.mDesc = n.get("desc");
				t.mBackgoundUrl = n.get("bgurl");
				r.mFreeSendThemeList.add(t);
			}
			return r;
		});
		READERS.put("q_liked_works", (Reader) answer -> {
			QueryRingResListResult r = new QueryRingResListResult();
			r.addList(readRings(answer.list("wks")));
			return r;
		});
		READERS.put("q_comments", (Reader) answer -> {
			QueryCommentV5Result r = new QueryCommentV5Result();
			for (Iterator it = answer.list("comments").iterator(); it.hasNext();) {
				Node n = (Node) it.next();
				CommentItem c = new CommentItem();
				c.mId = n.get("id");
				c.mUserId = n.get("userid");
				c.mUserName = n.get("username");
				c.mUserPicUrl = n.get("userpic");
				c.mContent = n.get("content");
				c.mTime = n.get("time");
				c.mSImgUrl = n.get("simg");
				r.mCommentList.add(c);
			}
			return r;
		});
		// issue 9 (home): the featured rings' swap pool and the rings recommended to a user
		READERS.put("q_recom_wks", (Reader) answer -> {
			QueryRecomKwsResult r = new QueryRecomKwsResult();
			r.qwks = readRings(answer.list("qwks"));
			r.pwks = readRings(answer.list("pwks"));
			return r;
		});
		READERS.put("q_category_list", (Reader) answer -> {
			QueryCategoryListResult r = new QueryCategoryListResult();
			for (Iterator it = answer.list("cats").iterator(); it.hasNext();) {
				Node n = (Node) it.next();
				Category c = new Category();
				c.id = n.get("id");
				c.name = n.get("name");
				c.img = n.get("img");
				c.desc = n.get("desc");
				r.mCategoryList.add(c);
			}
			return r;
		});
		READERS.put("q_recom_res", (Reader) answer -> {
			QueryRecomResResult r = new QueryRecomResResult();
			r.recm = answer.get("recm");
			r.pwks = readRings(answer.list("pwks"));
			return r;
		});
		// lists (issue 10): rank rings
		READERS.put("q_rank_res", (Reader) answer -> {
			RankTopResResult r = new RankTopResResult();
			r.mResItems = readRings(answer.list("wks"));
			return r;
		});
	}

	// seek ring (issue 12): the square of asks, an ask's detail and answers, my asks, posting
	static {
		READERS.put("q_askring_list", (Reader) answer -> {
			QueryAskRingListResult r = new QueryAskRingListResult();
			for (Iterator it = answer.list("asks").iterator(); it.hasNext();) {
				r.mAskRingItems.add(readAsk((Node) it.next()));
			}
			return r;
		});
		READERS.put("q_askring_detail", (Reader) answer -> {
			QuerySeekRingDetailResult r = new QuerySeekRingDetailResult();
			r.mAskRingItem = answer.list("ask").isEmpty() ? null : readAsk((Node) answer.list("ask").get(0));
			r.mAnswerInfos = readAnswers(answer.list("answers"));
			return r;
		});
		READERS.put("q_answers", (Reader) answer -> {
			QueryAnswersResult r = new QueryAnswersResult();
			r.mAnswerInfos = readAnswers(answer.list("answers"));
			return r;
		});
		READERS.put("answer_ask", (Reader) answer -> {
			AnswerResult r = new AnswerResult();
			r.mAnswerInfo = answer.list("answer").isEmpty() ? null : readAnswer((Node) answer.list("answer").get(0));
			return r;
		});
		READERS.put("add_ask", (Reader) answer -> {
			AddOneAskResult r = new AddOneAskResult();
			r.mAskRingItem = answer.list("ask").isEmpty() ? null : readAsk((Node) answer.list("ask").get(0));
			return r;
		});
		READERS.put("q_askring_aboutme", (Reader) answer -> {
			SeekRingAboutMeResult r = new SeekRingAboutMeResult();
			for (Iterator it = answer.list("myasks").iterator(); it.hasNext();) {
				Node n = (Node) it.next();
				MyAsk m = new MyAsk();
				m.mAskType = n.get("asktype");
				m.mAskRingItem = readAsk(n);
				m.mAnswerInfo = m.mAskRingItem.mAnswerInfo;
				r.myAsks.add(m);
			}
			return r;
		});
	}

	/** An ask item; its answer, when it has one, is the first item of its list "answer". */
	private static QueryAskRingListResult.AskRingItem readAsk(Node n) {
		QueryAskRingListResult.AskRingItem a = new QueryAskRingListResult.AskRingItem();
		a.mId = n.get("id");
		a.mDesc = n.get("desc");
		a.mUserId = n.get("userid");
		a.mUserName = n.get("username");
		a.mUserPicUrl = n.get("userpic");
		a.mTime = n.get("time");
		a.mAskStatus = n.get("status");
		a.mRewards = n.get("rewards");
		a.mGain = NumberUtils.parseInt(n.get("gain"), 0);
		a.mAnswerCount = NumberUtils.parseInt(n.get("answercount"), 0);
		a.mAnswerInfo = n.list("answer").isEmpty() ? null : readAnswer((Node) n.list("answer").get(0));
		return a;
	}

	private static ArrayList readAnswers(List items) {
		ArrayList answers = new ArrayList();
		for (Iterator it = items.iterator(); it.hasNext();) {
			answers.add(readAnswer((Node) it.next()));
		}
		return answers;
	}

	/** An answer item; its ring is the first item of its list "ring". */
	private static QueryAskRingListResult.AnswerInfo readAnswer(Node n) {
		QueryAskRingListResult.AnswerInfo a = new QueryAskRingListResult.AnswerInfo();
		a.mId = n.get("id");
		a.mUserId = n.get("userid");
		a.mUserName = n.get("username");
		a.mUserPicUrl = n.get("userpic");
		a.mContent = n.get("content");
		a.mTime = n.get("time");
		a.mIsTaked = "1".equals(n.get("taked"));
		List ring = readRings(n.list("ring"));
		a.mRingItem = ring.isEmpty() ? null : (RingResItem) ring.get(0);
		return a;
	}

	/** Parses answer, the server's bytes for request. */
	public static BaseResult parse(BaseRequest request, byte[] answer) throws XmlPullParserException, IOException {
		Node root = readTree(answer);
		Reader reader = (Reader) READERS.get(request.getRequestTag());
		BaseResult result = reader != null ? reader.read(root) : new BaseResult();
		result.setReturnCode(root.get("retcode"));
		result.setReturnDesc(root.get("retdesc"));
		if (result instanceof BasePageResult) {
			BasePageResult page = (BasePageResult) result;
			page.setPageId(root.get("pageid"));
			page.setPageIndex(NumberUtils.parseInt(root.get("pageindex"), 0));
			page.setPageCount(NumberUtils.parseInt(root.get("pagecount"), 0));
			page.setTotal(NumberUtils.parseInt(root.get("total"), 0));
		}
		return result;
	}

	static Node readTree(byte[] answer) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new ByteArrayInputStream(answer), "UTF-8");
		int event = parser.next();
		while (event != XmlPullParser.START_TAG) {
			if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("empty answer");
			}
			event = parser.next();
		}
		if (!"result".equals(parser.getName())) {
			throw new XmlPullParserException("answer is not a result: " + parser.getName());
		}
		return readNode(parser);
	}

	/** Reads the children of the element the parser is on, up to its end tag. */
	private static Node readNode(XmlPullParser parser) throws XmlPullParserException, IOException {
		Node node = new Node();
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			if ("list".equals(name)) {
				String listName = parser.getAttributeValue(null, "name");
				ArrayList items = new ArrayList();
				while (parser.nextTag() == XmlPullParser.START_TAG) {
					items.add(readNode(parser));
				}
				node.mLists.put(listName, items);
			} else {
				node.mFields.put(name, parser.nextText());
			}
		}
		return node;
	}

	private static AccountInfo readAccount(Node n) {
		AccountInfo a = new AccountInfo();
		a.mId = n.get("userid");
		a.mNickName = n.get("nickname");
		a.mHeadPicUrl = n.get("headpic");
		a.mSex = n.get("sex");
		a.mSignature = n.get("signature");
		return a;
	}

	/** Rings from their items, as RingResItem reads its JSON keys (id, title, singer, audiourl, picurl). */
	private static ArrayList readRings(List items) {
		ArrayList rings = new ArrayList();
		for (Iterator it = items.iterator(); it.hasNext();) {
			rings.add(new RingResItem(new JSONObject(((Node) it.next()).mFields)));
		}
		return rings;
	}

	private static Colres readColres(Node n) {
		Colres c = new Colres();
		c.id = n.get("id");
		c.name = n.get("name");
		c.type = n.get("type");
		c.desc = n.get("desc");
		c.simg = n.get("simg");
		c.fimg = n.get("fimg");
		c.detimg = n.get("detimg");
		c.linkurl = n.get("linkurl");
		c.linkbrowsetype = n.get("linkbrowsetype");
		c.videourl = n.get("videourl");
		c.targetid = n.get("targetid");
		c.authorid = n.get("authorid");
		c.updatetime = n.get("updatetime");
		c.stime = n.get("stime");
		c.etime = n.get("etime");
		if (n.mLists.containsKey("cols")) {
			c.cols = new ArrayList();
			for (Iterator it = n.list("cols").iterator(); it.hasNext();) {
				c.cols.add(readColres((Node) it.next()));
			}
		}
		if (n.mLists.containsKey("wks")) {
			c.wks = readRings(n.list("wks"));
		}
		return c;
	}

	/** An element of the answer: its text fields and its named lists of items. */
	public static class Node {

		final Map mFields = new LinkedHashMap();

		final Map mLists = new HashMap();

		/** The text of the field, or null when absent. */
		public String get(String name) {
			return (String) mFields.get(name);
		}

		/** The items of the list, or an empty list when absent. */
		public List list(String name) {
			List items = (List) mLists.get(name);
			return items != null ? items : Collections.EMPTY_LIST;
		}
	}
}
