/*
 * Decodes an answer in two passes. First readTree and readNode turn the XML into a Node tree of
 * text fields and named lists of Nodes. Then parse looks up a Reader by the request's tag in
 * READERS, lets it copy fields into the result, and applies the envelope fields afterwards.
 * READERS is filled only by the static blocks at class load; shared helpers map the item shapes
 * that recur (rings, accounts, comments, asks, answers, columns, shows). Some readers skip the
 * tree's structure and parse the JSON text of the json field with fastjson instead.
 */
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
import com.iflytek.http.protocol.loadconfig.RingBussnessInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydefaultring.QueryDefRingResult;
import com.iflytek.http.protocol.queryusermoney.QueryUserMoneyResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.querycolumnlist.QueryColumnListResult;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.querycommentv5.QueryCommentV5Result;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.querykuringres.QueryKuRingResResult;
import com.iflytek.http.protocol.queryringwithlink.QueryRingWithLinkResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.http.protocol.s_work_sh.SaveWorkShareResult;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.ttstemplate.TTSSample;
import com.iflytek.http.protocol.ttstemplate.TTSTemplate;
import com.iflytek.http.protocol.ttstemplate.TTSTemplateResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.http.protocol.queryenjoyusers.QueryEnjoyUsersResult;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.http.protocol.queryusermsg.QueryUserPushMsgResult;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgResult;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.query_recom_res.QueryRecomResResult;
import com.iflytek.http.protocol.querysearchtips.SearchTipResult;
import com.iflytek.http.protocol.queryunreadmsgcount.QueryUnreadMsgCountResult;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querysplashimages.SplashImageItem;
import com.iflytek.http.protocol.diysquare.DiyAct;
import com.iflytek.http.protocol.diysquare.DiySquareResult;
import com.iflytek.http.protocol.diysquare.DiyTheme;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Homes_Result;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Detail_Result;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;
import com.iflytek.http.protocol.ringshow.response.Q_Ringshow_Detail_Cmt_Result;
import com.iflytek.http.protocol.ringshow.response.Q_Ringshow_Present_Record_Result;
import com.iflytek.http.protocol.ringshow.response.S_Flower_Result;
import com.iflytek.http.protocol.ringshow.response.S_RingShow_Result;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.query_recom_wks.QueryRecomKwsResult;
import com.iflytek.http.protocol.queryreccolres.QueryColResResult;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.queryrecordexamples.Record;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.http.protocol.queryuid.QueryUidResult;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.http.protocol.querysearchtips.SearchTipResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.rank.RankTopResResult;
import com.iflytek.http.protocol.rankorcolumnres.QueryRankOrColumnResResult;
import com.iflytek.http.protocol.queryexclusivedetail.QueryExclusiveDetailResult;
import com.iflytek.http.protocol.queryexcwork.ExcWorkRingListResult;
import com.iflytek.http.protocol.getmoresuit.GetMoreSuitResult;
import com.iflytek.http.protocol.queryhomeres.KuRingResItem;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResResult;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.http.protocol.saveshareinfo.SaveShareInfoResult;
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
		/**
		 * Receives the root Node, that is the children of <result>, so envelope fields such as
		 * retcode sit beside the reader's own fields. It must return a new result on each call,
		 * because parse then sets fields on it.
		 */
		BaseResult read(Node answer);
	}

	/**
	 * Maps a request tag (String) to a Reader. The map is raw, so each lambda below is cast to
	 * Reader to give it a target type; a tag registered twice keeps the later reader.
	 */
	private static final Map READERS = new HashMap();

	static {
		// json holds an array, and each of its objects is handed to QueryConfigsResult.parser in
		// array order. When parseArray yields null the loop does not run.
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
		// Account fields come from the answer's top level, under the same names readAccount uses
		// everywhere; token and expiry are copied as text.
		READERS.put("login", (Reader) answer -> {
			LoginResult r = new LoginResult();
			r.mAccountInfo = readAccount(answer);
			// the bound number's business: how its colour ring and VIP open (opentype), its colour-ring status,
			// its free-flow membership fee (freeflowfee, where its operator offers one)
			if (answer.get("opentype") != null) {
				// Built only when opentype is present, so an answer without it leaves
				// mUserBussnessInfo as LoginResult made it. ringstatus and freeflowfee are then
				// copied even when absent, as null.
				r.mUserBussnessInfo = new UserBussnessInfo();
				r.mUserBussnessInfo.setBussnessInfo(new RingBussnessInfo());
				r.mUserBussnessInfo.getBussnessInfo().mOpenType = answer.get("opentype");
				r.mUserBussnessInfo.getBussnessInfo().mRingStatus = answer.get("ringstatus");
				r.mUserBussnessInfo.getBussnessInfo().mFreeFlowFee = answer.get("freeflowfee");
			}
			r.mToken = answer.get("token");
			r.mExpiresIn = answer.get("expires");
			return r;
		});
		// the background service's other start intents
		READERS.put("q_user_info", (Reader) answer -> {
			// Reuses LoginResult but fills only the account; no token, expiry or business info is
			// read for this tag.
			LoginResult r = new LoginResult();
			r.mAccountInfo = readAccount(answer);
			return r;
		});
		READERS.put("q_record_examples", (Reader) answer -> {
			QueryRecordExamplesResult r = new QueryRecordExamplesResult();
			// Each item of the list records becomes one Record with id and title. An answer
			// without that list gives no records, because Node.list returns an empty list.
			for (Iterator it = answer.list("records").iterator(); it.hasNext();) {
				Node n = (Node) it.next();
				Record rec = new Record();
				rec.mId = n.get("id");
				rec.mTitle = n.get("title");
				r.addRecord(rec);
			}
			return r;
		});
		READERS.put("q_splash_images", (Reader) answer -> {
			QuerySplashImagesResult r = new QuerySplashImagesResult();
			for (Iterator it = answer.list("images").iterator(); it.hasNext();) {
				Node n = (Node) it.next();
				// The link comes from the field named link, and the time window from starttime and
				// endtime, kept as the server's text.
				SplashImageItem item = new SplashImageItem();
				item.mId = n.get("id");
				item.mUrl = n.get("url");
				item.mLinkUrl = n.get("link");
				item.mStartTime = n.get("starttime");
				item.mEndTime = n.get("endtime");
				r.addImage(item);
			}
			return r;
		});
		READERS.put("q_voice_model", (Reader) answer -> {
			// Each item of roles becomes one VoiceModelRole with id and name, in document order.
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
			// All four values are copied as raw strings; needupdate is not interpreted here.
			r.mNeedUpdate = answer.get("needupdate");
			r.mUpdateVersion = answer.get("version");
			r.mDownloadUrl = answer.get("url");
			r.mDescription = answer.get("desc");
			return r;
		});
		READERS.put("q_keywords", (Reader) answer -> {
			QueryKeywordsResult r = new QueryKeywordsResult();
			for (Iterator it = answer.list("words").iterator(); it.hasNext();) {
				// Only the word field of each item is kept, so an item without it adds null.
				r.addWord(((Node) it.next()).get("word"));
			}
			return r;
		});
		READERS.put("q_column_list", (Reader) answer -> {
			QueryColumnListResult r = new QueryColumnListResult();
			// Columns are gathered into a local list and handed to addList once, after every item
			// has been read.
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
			// Rings from the list wks; each item's whole field map goes to RingResItem (see
			// readRings).
			r.wks = readRings(answer.list("wks"));
			return r;
		});
		READERS.put("q_rec_colres", (Reader) answer -> {
			QueryColResResult r = new QueryColResResult();
			// The answer's top level is itself the root column: its id, name and type come from
			// the root fields, and its children come from the list cols, recursively. init() runs
			// only after the whole tree is built.
			r.mColres = readColres(answer);
			r.init();
			return r;
		});
		READERS.put("search_ring", (Reader) answer -> {
			SearchRingResult r = new SearchRingResult();
			// keyword fills both mKeyStr and mKeyWord. total is turned into an int by NumberUtils,
			// with 0 given as the default.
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
				// Each tip is built from that item's own keyword, singer and song, not from the
				// answer's top-level keyword.
				r.addTip(new SearchKey(n.get("keyword"), n.get("singer"), n.get("song")));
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
				t.mTextColor = n.get("textcolor");
				// Themes are appended to the result's own list, which must already exist because
				// this reader never assigns it.
				r.mFreeSendThemeList.add(t);
			}
			return r;
		});
		READERS.put("q_liked_works", (Reader) answer -> {
			RingWorksResult r = new RingWorksResult();
			r.addList(readRings(answer.list("wks")));
			return r;
		});
		READERS.put("q_comments", (Reader) answer -> {
			QueryCommentV5Result r = new QueryCommentV5Result();
			// Comments go through readComments, which also attaches a ring to a comment that
			// carries ringid or ringurl.
			r.mCommentList.addAll(readComments(answer));
			return r;
		});
		// a ring's detail page
		READERS.put("q_ringwithlink", (Reader) answer -> {
			QueryRingWithLinkResult r = new QueryRingWithLinkResult();
			// The ring is built from every top-level field of the answer, so the ring's fields sit
			// in one flat set beside authorid, liked and the counts. Lists such as comments and
			// recs are not part of it.
			r.mRingResItem = new RingResItem(new JSONObject(answer.mFields));
			r.mAuthor = new AuthorItem();
			r.mAuthor.mId = answer.get("authorid");
			r.mAuthor.mName = answer.get("authorname");
			// liked is true only for the exact text 1; anything else, or no field, reads as false.
			r.mLiked = "1".equals(answer.get("liked"));
			r.mLikeCount = NumberUtils.parseInt(answer.get("likecount"), 0);
			r.mCommentCount = NumberUtils.parseInt(answer.get("commentcount"), 0);
			r.mCommentList.addAll(readComments(answer));
			r.mRecRingList.addAll(readRings(answer.list("recs")));
			return r;
		});
		READERS.put("q_kuring_res", (Reader) answer -> {
			QueryKuRingResResult r = new QueryKuRingResResult();
			r.mId = answer.get("id");
			r.mName = answer.get("name");
			r.mDesc = answer.get("desc");
			r.mPicUrl = answer.get("picurl");
			r.mVideoUrl = answer.get("videourl");
			r.mRingList.addAll(readRings(answer.list("wks")));
			return r;
		});
		READERS.put("upload_script", (Reader) answer -> {
			UploadScriptResult r = new UploadScriptResult();
			// 0 when the answer's retcode field is exactly 0000, otherwise 1, a missing retcode
			// included. No whitespace is trimmed here, and parse still sets the usual return code
			// afterwards.
			r.nRetCode = BaseResult.SUCCESS_CODE.equals(answer.get("retcode")) ? 0 : 1;
			r.mImgId = answer.get("imgid");
			r.mOriImgUrl = answer.get("url");
			r.mThumbImgUrl = answer.get("thumburl");
			return r;
		});
		// lists: a rank's rings and a topic tab's
		READERS.put("q_rank_res", (Reader) answer -> {
			RankTopResResult r = new RankTopResResult();
			r.mResItems = readRings(answer.list("wks"));
			return r;
		});
		READERS.put("q_rankorcol_res", (Reader) answer -> {
			QueryRankOrColumnResResult r = new QueryRankOrColumnResResult();
			// Same shape as q_rank_res: the rings of the list wks.
			r.mResItems = readRings(answer.list("wks"));
			return r;
		});
		// lists: an author's page and its rings
		READERS.put("q_exclusive_detail", (Reader) answer -> {
			QueryExclusiveDetailResult r = new QueryExclusiveDetailResult();
			// Author info is set only when the answer has an id field; otherwise mExclusiveInfo is
			// left as the result made it.
			if (answer.get("id") != null) {
				QueryExclusiveDetailResult.ExclusiveInfo info = new QueryExclusiveDetailResult.ExclusiveInfo();
				info.mId = answer.get("id");
				info.mUserId = answer.get("userid");
				info.mName = answer.get("name");
				info.mDesc = answer.get("desc");
				info.mHeadImgUrl = answer.get("headimg");
				info.mExcbgurl = answer.get("bgimg");
				r.mExclusiveInfo = info;
			}
			return r;
		});
		READERS.put("q_exc_works", (Reader) answer -> {
			ExcWorkRingListResult r = new ExcWorkRingListResult();
			r.mResItems = readRings(answer.list("wks"));
			return r;
		});
		// lists: albums and activities
		READERS.put("q_home_res", (Reader) answer -> {
			QueryHomeResResult r = new QueryHomeResResult();
			for (Iterator it = answer.list("items").iterator(); it.hasNext();) {
				Node n = (Node) it.next();
				KuRingResItem item = new KuRingResItem();
				item.mType = n.get("type");
				item.mImgUrl = n.get("img");
				// mType is set first because isAlbum and isActivity decide on it. An item of
				// neither kind is still added, with only its type and image.
				if (item.isAlbum()) {
					item.mAlbumItem = new KuRingResItem.AlbumItem();
					item.mAlbumItem.mAlbumNo = n.get("no");
					item.mAlbumItem.mAlbumName = n.get("name");
				} else if (item.isActivity()) {
					item.mActItem = new KuRingResItem.ActItem();
					item.mActItem.mActNo = n.get("no");
					item.mActItem.mActName = n.get("name");
					item.mActItem.mLinkUrl = n.get("linkurl");
					item.mActItem.mIntro = n.get("intro");
					item.mActItem.mImgUrl = n.get("img");
				}
				r.mKuRingResList.add(item);
			}
			return r;
		});
		// lists: ring suits, each with its rings by kind
		READERS.put("q_more_suit", (Reader) answer -> {
			GetMoreSuitResult r = new GetMoreSuitResult();
			for (Iterator it = answer.list("suits").iterator(); it.hasNext();) {
				Node n = (Node) it.next();
				SuitItem suit = new SuitItem();
				suit.mSuitNo = n.get("no");
				suit.mSuitName = n.get("name");
				for (Iterator rings = n.list("rings").iterator(); rings.hasNext();) {
					// Each suit's rings come from the list rings nested inside the suit item, one
					// SuitRing per ring's field map.
					suit.mRings.add(new SuitItem.SuitRing(new JSONObject(((Node) rings.next()).mFields)));
				}
				r.mSuitList.add(suit);
			}
			return r;
		});
		// home: the featured rings' swap pool and the rings recommended to a user
		READERS.put("q_recom_wks", (Reader) answer -> {
			QueryRecomKwsResult r = new QueryRecomKwsResult();
			// Two independent ring lists, qwks and pwks; either may be absent, and then it reads
			// as empty.
			r.qwks = readRings(answer.list("qwks"));
			r.pwks = readRings(answer.list("pwks"));
			return r;
		});
		READERS.put("q_theme_works", (Reader) answer -> {
			QueryRingResListResult r = new QueryRingResListResult();
			r.addList(readRings(answer.list("wks")));
			return r;
		});
		READERS.put("q_ringshow_homes", (Reader) answer -> {
			Q_RingShow_Homes_Result r = new Q_RingShow_Homes_Result();
			// Here json holds one object with the arrays shows and acts. Both result lists are
			// always created, so they are empty rather than null when parseObject yields null or
			// an array is missing.
			JSONObject homes = JSON.parseObject(answer.get("json"));
			r.mRingShowList = new ArrayList();
			r.mRingShowActList = new ArrayList();
			JSONArray shows = homes == null ? null : homes.getJSONArray("shows");
			for (int i = 0; shows != null && i < shows.size(); i++) {
				r.mRingShowList.add(new RingShowItem(shows.getJSONObject(i)));
			}
			JSONArray acts = homes == null ? null : homes.getJSONArray("acts");
			for (int i = 0; acts != null && i < acts.size(); i++) {
				r.mRingShowActList.add(new RingShowAct(acts.getJSONObject(i)));
			}
			return r;
		});
		READERS.put("q_diy_square", (Reader) answer -> {
			DiySquareResult r = new DiySquareResult();
			for (Iterator it = answer.list("themes").iterator(); it.hasNext();) {
				Node n = (Node) it.next();
				DiyTheme t = new DiyTheme();
				t.id = n.get("id");
				t.name = n.get("name");
				t.desc = n.get("desc");
				t.detialImgUrl = n.get("img");
				r.mThemes.add(t);
			}
			// Activities come from their own list acts, separate from themes. Their themeid is
			// copied as text and is not matched to a theme here.
			for (Iterator it = answer.list("acts").iterator(); it.hasNext();) {
				Node n = (Node) it.next();
				DiyAct act = new DiyAct();
				act.mId = n.get("id");
				act.mName = n.get("name");
				act.mThemeId = n.get("themeid");
				act.mDesc = n.get("desc");
				act.mDetialImgUrl = n.get("img");
				r.mActs.add(act);
			}
			return r;
		});
		READERS.put("q_search_tips", (Reader) answer -> {
			SearchTipResult r = new SearchTipResult();
			for (Iterator it = answer.list("hotkeys").iterator(); it.hasNext();) {
				// Hot keys take each item's word field; tips take each item's tip field.
				r.mVoiceHotKeys.add(((Node) it.next()).get("word"));
			}
			for (Iterator it = answer.list("tips").iterator(); it.hasNext();) {
				r.mVoiceTips.add(((Node) it.next()).get("tip"));
			}
			return r;
		});
		READERS.put("q_unread_msgcount", (Reader) answer -> {
			QueryUnreadMsgCountResult r = new QueryUnreadMsgCountResult();
			// The count goes through NumberUtils with 0 as the default.
			r.mNewMessageCount = NumberUtils.parseInt(answer.get("count"), 0);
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
			// recm is copied as text alongside the ring list pwks.
			r.recm = answer.get("recm");
			r.pwks = readRings(answer.list("pwks"));
			return r;
		});
		// area: user
		READERS.put("q_main_page", (Reader) answer -> {
			QueryMainPageResult r = new QueryMainPageResult();
			// The account is read only when userid is present. An answer without it leaves
			// mAccountInfo unset, while the counts below are still read.
			if (answer.get("userid") != null) {
				r.mAccountInfo = readAccount(answer);
				r.mAccountInfo.mRingShowCount = NumberUtils.parseInt(answer.get("ringshowcount"), 0);
			}
			// isenjoy counts as true only when it is exactly 1.
			r.mIsEnjoyTA = "1".equals(answer.get("isenjoy"));
			r.mMake = NumberUtils.parseInt(answer.get("make"), 0);
			r.mLike = NumberUtils.parseInt(answer.get("like"), 0);
			r.mMyEnjoyUserCount = NumberUtils.parseInt(answer.get("enjoycount"), 0);
			r.mEnjoyMeCount = NumberUtils.parseInt(answer.get("fanscount"), 0);
			return r;
		});
		READERS.put("q_enjoy_users", (Reader) answer -> {
			QueryEnjoyUsersResult r = new QueryEnjoyUsersResult();
			for (Iterator it = answer.list("users").iterator(); it.hasNext();) {
				// Each user item is its own account node, read with the same field names as a
				// top-level account.
				r.mUsers.add(readAccount((Node) it.next()));
			}
			return r;
		});
		READERS.put("q_sys_msgs", (Reader) answer -> {
			QuerySysPushMsgResult r = new QuerySysPushMsgResult();
			JSONArray items = JSON.parseArray(answer.get("json"));
			for (int i = 0; items != null && i < items.size(); i++) {
				r.addMessage(new QuerySysPushMsgResult.BaiduSystemPushMessageWrapper(items.getJSONObject(i)));
			}
			return r;
		});
		READERS.put("q_user_msgs", (Reader) answer -> {
			QueryUserPushMsgResult r = new QueryUserPushMsgResult();
			JSONArray items = JSON.parseArray(answer.get("json"));
			for (int i = 0; items != null && i < items.size(); i++) {
				r.mMessageList.add(new QueryUserPushMsgResult.BaiduUserPushMessageWrapper(items.getJSONObject(i)));
			}
			return r;
		});
	}

	// seek ring: the square of asks, an ask's detail and answers, my asks, posting
	static {
		// The asks items share the shape read by readAsk, including each ask's optional first
		// answer.
		READERS.put("q_askring_list", (Reader) answer -> {
			QueryAskRingListResult r = new QueryAskRingListResult();
			for (Iterator it = answer.list("asks").iterator(); it.hasNext();) {
				r.mAskRingItems.add(readAsk((Node) it.next()));
			}
			return r;
		});
		READERS.put("q_askring_detail", (Reader) answer -> {
			QuerySeekRingDetailResult r = new QuerySeekRingDetailResult();
			// The ask is the first item of the list ask, or null when that list is missing or
			// empty; the answers come from a separate top-level list.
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
				// The same item node carries both the ask fields and asktype. The MyAsk's answer
				// is the one readAsk already took from the item's answer list.
				m.mAskRingItem = readAsk(n);
				m.mAnswerInfo = m.mAskRingItem.mAnswerInfo;
				r.myAsks.add(m);
			}
			return r;
		});
		// area: create
		READERS.put("q_tts_template", (Reader) answer -> {
			TTSTemplateResult r = new TTSTemplateResult();
			for (Iterator it = answer.list("templates").iterator(); it.hasNext();) {
				Node n = (Node) it.next();
				TTSTemplate t = new TTSTemplate();
				t.id = n.get("id");
				t.ttsid = n.get("ttsid");
				t.name = n.get("name");
				t.gifimg = n.get("gifimg");
				t.backimg = n.get("backimg");
				t.simg = n.get("simg");
				// Each template's samples come from its nested list samples, in document order.
				for (Iterator si = n.list("samples").iterator(); si.hasNext();) {
					Node sn = (Node) si.next();
					TTSSample sample = new TTSSample();
					sample.id = sn.get("id");
					sample.name = sn.get("name");
					sample.text = sn.get("text");
					sample.defaultText = sample.text;
					sample.backaudio = sn.get("backaudio");
					sample.sampleaudio = sn.get("sampleaudio");
					t.mTtsSamples.add(sample);
				}
				r.mTTSTemplateList.add(t);
			}
			return r;
		});
		READERS.put("diyring_by_tts", (Reader) answer -> {
			DiyRingTTSResult r = new DiyRingTTSResult();
			r.mAudioUrl = answer.get("url");
			r.mDuration = answer.get("duration");
			return r;
		});
		READERS.put("save_work", (Reader) answer -> {
			SaveWorkResult r = new SaveWorkResult();
			r.mWorkNo = answer.get("workno");
			r.mAudioUrl = answer.get("url");
			return r;
		});
		// Relies on upload_script having been put in the earlier static block. Static initializers
		// run in textual order; moved above it, this line would store null, and parse would fall
		// back to a plain BaseResult for this tag.
		READERS.put("voice_model_convert", (Reader) READERS.get("upload_script"));
		// area: ringshow
		READERS.put("q_user_ringshow", (Reader) answer -> readShows(answer));
		// Shares readShows with q_user_ringshow above; both read a JSON array of ring shows from
		// json.
		READERS.put("q_flower_rank", (Reader) answer -> readShows(answer));
		READERS.put("q_ringshow_detail", (Reader) answer -> {
			Q_RingShow_Detail_Result r = new Q_RingShow_Detail_Result();
			// json holds a single show object. A null from parseObject leaves mRingShow null,
			// while the flower history still comes from the list hiss.
			JSONObject show = JSON.parseObject(answer.get("json"));
			r.mRingShow = show == null ? null : new RingShowItem(show);
			r.mHistorys = readPresents(answer);
			return r;
		});
		READERS.put("q_ringshow_present", (Reader) answer -> {
			Q_Ringshow_Present_Record_Result r = new Q_Ringshow_Present_Record_Result();
			r.mRecords = readPresents(answer);
			r.mTotal = answer.get("left");
			return r;
		});
		READERS.put("q_ringshow_cmts", (Reader) answer -> {
			Q_Ringshow_Detail_Cmt_Result r = new Q_Ringshow_Detail_Cmt_Result();
			// readComments gives a plain List, which is copied into a new ArrayList for this
			// result.
			r.mComments = new ArrayList(readComments(answer));
			return r;
		});
		READERS.put("send_flower", (Reader) answer -> {
			// fnum and left are copied as text.
			S_Flower_Result r = new S_Flower_Result();
			r.mFlowers = answer.get("fnum");
			r.mLeft = answer.get("left");
			return r;
		});
		READERS.put("release_ringshow", (Reader) answer -> {
			S_RingShow_Result r = new S_RingShow_Result();
			// Only the new show's id is read back.
			r.id = answer.get("id");
			return r;
		});
	}

	/** Ring shows, as RingShowItem reads its JSON keys, from the answer's "json". */
	private static Q_RingShow_Ranking_Result readShows(Node answer) {
		// mRingShowList is replaced by a fresh list, while mIds is appended to as it stands, in
		// the same order as the shows.
		Q_RingShow_Ranking_Result r = new Q_RingShow_Ranking_Result();
		r.mRingShowList = new ArrayList<RingShowItem>();
		JSONArray shows = JSON.parseArray(answer.get("json"));
		for (int i = 0; shows != null && i < shows.size(); i++) {
			RingShowItem item = new RingShowItem(shows.getJSONObject(i));
			r.mRingShowList.add(item);
			r.mIds.add(item.id);
		}
		return r;
	}

	/** The "hiss" items: who sent a ring show flowers, how many and when. */
	private static ArrayList readPresents(Node answer) {
		ArrayList list = new ArrayList();
		// Every item of the list hiss becomes one history entry. The name comes from nickname and
		// the picture from headpic, the same names readAccount uses.
		for (Iterator it = answer.list("hiss").iterator(); it.hasNext();) {
			Node n = (Node) it.next();
			RingShowPresentHistory h = new RingShowPresentHistory();
			h.userId = n.get("userid");
			h.userName = n.get("nickname");
			h.userPic = n.get("headpic");
			h.count = n.get("count");
			h.time = n.get("time");
			list.add(h);
		}
		return list;
	}

	// area: mine (the mine tab): the user's coins, the number's colour ring
	static {
		READERS.put("q_user_money", (Reader) answer -> {
			QueryUserMoneyResult r = new QueryUserMoneyResult();
			r.setMoney(answer.get("money"));
			r.mFreezeMoney = answer.get("freezemoney");
			return r;
		});
		READERS.put("q_cur_colorring", (Reader) answer -> {
			QueryDefRingResult r = new QueryDefRingResult();
			// Only the first ring of the list ring is used; an empty or missing list gives null.
			List ring = readRings(answer.list("ring"));
			r.mDefColorRingItem = ring.isEmpty() ? null : (RingResItem) ring.get(0);
			return r;
		});
	}

	// area: manager (the ring manager's lists: my works, downloads, colour rings)
	static {
		// One stateless reader shared by three tags. Each call builds a new RingWorksResult, so
		// the tags never share a result.
		Reader works = (Reader) answer -> {
			RingWorksResult r = new RingWorksResult();
			r.addList(readRings(answer.list("wks")));
			return r;
		};
		READERS.put("q_ring_works", works);
		READERS.put("q_user_download_wks", works);
		READERS.put("q_his_colorring", works);
	}

	// area: settings
	static {
		READERS.put("c_duiba_gurl", (Reader) answer -> {
			com.iflytek.http.protocol.c_duiba_url.C_duiba_gurl_Result r = new com.iflytek.http.protocol.c_duiba_url.C_duiba_gurl_Result();
			// Only url is read; the envelope is set by parse.
			r.mUrl = answer.get("url");
			return r;
		});
		READERS.put("q_app_list", (Reader) answer -> {
			com.iflytek.http.protocol.queryapplist.QueryAppListResult r = new com.iflytek.http.protocol.queryapplist.QueryAppListResult();
			// Each app item maps id, name, desc, url and icon; items are appended to the list that
			// getAppList returns.
			for (Iterator it = answer.list("apps").iterator(); it.hasNext();) {
				Node n = (Node) it.next();
				com.iflytek.http.protocol.queryapplist.AppItem item = new com.iflytek.http.protocol.queryapplist.AppItem();
				item.mAppId = n.get("id");
				item.mAppName = n.get("name");
				item.mAppDesc = n.get("desc");
				item.mLinkUrl = n.get("url");
				item.mAppIcon = n.get("icon");
				r.getAppList().add(item);
			}
			return r;
		});
	}

	static {
		// area: lists
		// a ring sent as a gift card (its record saved, or a just-saved work shared), answered with the card's link
		READERS.put("save_send_info", (Reader) answer -> {
			SaveShareInfoResult r = new SaveShareInfoResult();
			// Only shareurl is read for this tag.
			r.mShareUrl = answer.get("shareurl");
			return r;
		});
		// one command for a gift card of a saved work and a made work's share page (create): one answer
		// that both callers read
		READERS.put("s_work_sh", (Reader) answer -> {
			SaveWorkShareResult r = new SaveWorkShareResult();
			r.mShareUrl = answer.get("shareurl");
			r.shrno = answer.get("shrno");
			r.shrurl = answer.get("shrurl");
			return r;
		});
	}

	// area: social (the friends' dynamics: of microblog friends, of the users the user follows)
	static {
		// Shared by both dynamics tags. Each dynamic item holds the poster's account fields and at
		// most one ring, the first of its own list wks.
		Reader dyms = (Reader) answer -> {
			com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult r = new com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult();
			for (Iterator it = answer.list("dyms").iterator(); it.hasNext();) {
				Node n = (Node) it.next();
				com.iflytek.http.protocol.querydymlist.FriendsDymInfo d = new com.iflytek.http.protocol.querydymlist.FriendsDymInfo();
				d.mId = n.get("dymid");
				d.mType = n.get("dymtype");
				d.mTime = n.get("time");
				d.mAccountInfo = readAccount(n);
				List ring = readRings(n.list("wks"));
				d.mResItem = ring.isEmpty() ? null : (RingResItem) ring.get(0);
				r.addItem(d);
			}
			for (Iterator it = answer.list("friends").iterator(); it.hasNext();) {
				Node n = (Node) it.next();
				// The list friends maps each account to its status as an int, with 0 given to
				// NumberUtils as the default.
				r.mFriendStatus.put(n.get("account"), Integer.valueOf(NumberUtils.parseInt(n.get("status"), 0)));
			}
			return r;
		};
		READERS.put("q_friend_dym", dyms);
		READERS.put("q_enjoy_dym_list", dyms);
	}

	// area: hosts
	static {
		READERS.put("modify_user_info", (Reader) answer -> {
			com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoResult r = new com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoResult();
			// The answer's top level is read as the account after the change.
			r.mAccountInfo = readAccount(answer);
			return r;
		});
	}

	/** An ask item; its answer, when it has one, is the first item of its list "answer". */
	private static QueryAskRingListResult.AskRingItem readAsk(Node n) {
		// gain and answercount become ints, with 0 as NumberUtils' default. Every other field
		// stays text, null when absent.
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

	/**
	 * Keeps item order; an empty list gives an empty, non-null ArrayList.
	 */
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
		// taked is true only for the exact text 1.
		a.mIsTaked = "1".equals(n.get("taked"));
		List ring = readRings(n.list("ring"));
		a.mRingItem = ring.isEmpty() ? null : (RingResItem) ring.get(0);
		return a;
	}

	/** Parses answer, the server's bytes for request. */
	public static BaseResult parse(BaseRequest request, byte[] answer) throws XmlPullParserException, IOException {
		// The whole answer is parsed into a tree before any reader runs, so malformed XML fails
		// here with no partial result.
		Node root = readTree(answer);
		Reader reader = (Reader) READERS.get(request.getRequestTag());
		// An unknown tag still yields a BaseResult that carries the envelope, so callers can check
		// requestSuccess().
		BaseResult result = reader != null ? reader.read(root) : new BaseResult();
		// Set after the reader runs, so these always hold the answer's retcode and retdesc, even
		// if a reader wrote them.
		result.setReturnCode(root.get("retcode"));
		result.setReturnDesc(root.get("retdesc"));
		// Page fields apply only to BasePageResult subclasses. E.g. pageindex 1 and pagecount 3
		// give hasMore() true (1 + 1 < 3), while a missing pagecount defaults to 0 and gives
		// false.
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
		// Skips everything before the first start tag; reaching the end first, as with an empty
		// body, is an error.
		int event = parser.next();
		while (event != XmlPullParser.START_TAG) {
			if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("empty answer");
			}
			event = parser.next();
		}
		// Only a root named result is accepted. Any other root throws, which HttpRequestInvoker
		// reports as ERROR_ANSWER.
		if (!"result".equals(parser.getName())) {
			throw new XmlPullParserException("answer is not a result: " + parser.getName());
		}
		// The parser is on <result>, so the returned Node holds its children; nothing after
		// </result> is read.
		return readNode(parser);
	}

	/** Reads the children of the element the parser is on, up to its end tag. */
	private static Node readNode(XmlPullParser parser) throws XmlPullParserException, IOException {
		Node node = new Node();
		// nextTag skips whitespace between elements and returns END_TAG at this element's close,
		// which ends the loop. Non-whitespace text between child elements makes it throw.
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			if ("list".equals(name)) {
				// The list's name attribute is its key. Every child element of the list, whatever
				// its tag, becomes one item Node read recursively, so items may nest their own
				// lists.
				String listName = parser.getAttributeValue(null, "name");
				ArrayList items = new ArrayList();
				while (parser.nextTag() == XmlPullParser.START_TAG) {
					items.add(readNode(parser));
				}
				// A second list with the same name replaces the first.
				node.mLists.put(listName, items);
			} else {
				// Any other element is a text field. nextText returns its text, an empty string
				// for an empty element, and throws if the element has child elements; a repeated
				// name keeps the later text.
				node.mFields.put(name, parser.nextText());
			}
		}
		return node;
	}

	/** The "comments" items: each comment with its picture and the ring attached to it, if any. */
	private static List readComments(Node answer) {
		ArrayList list = new ArrayList();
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
			// A comment gets a ring only when ringid or ringurl is present. The ring is built from
			// three fields renamed to the keys id, title and audiourl; e.g. ringid 7 and ringname
			// A give a ring with id 7 and title A.
			if (n.get("ringid") != null || n.get("ringurl") != null) {
				JSONObject ring = new JSONObject();
				ring.put("id", n.get("ringid"));
				ring.put("title", n.get("ringname"));
				ring.put("audiourl", n.get("ringurl"));
				c.mRingItem = new RingResItem(ring);
			}
			list.add(c);
		}
		return list;
	}

	/**
	 * Reads account fields from any node, the answer's top level or a list item. opttype becomes
	 * an int with 0 as NumberUtils' default.
	 */
	private static AccountInfo readAccount(Node n) {
		AccountInfo a = new AccountInfo();
		a.mId = n.get("userid");
		a.mNickName = n.get("nickname");
		a.mHeadPicUrl = n.get("headpic");
		a.mSex = n.get("sex");
		a.mSignature = n.get("signature");
		// area: mine: the bound number, its operator, its colour-ring and VIP status, an exclusive author's mark
		a.mCaller = n.get("caller");
		a.mOptType = NumberUtils.parseInt(n.get("opttype"), 0);
		a.mDuJia = n.get("dujia");
		// Both statuses reach AccountInfo's setters as raw text, null when the field is absent.
		a.setUserRingStatus2(n.get("ringstatus"), true);
		a.setUserDIYRingStatus2(n.get("diystatus"), true, null);
		return a;
	}

	/** Rings from their items, as RingResItem reads its JSON keys (id, title, singer, audiourl, picurl). */
	private static ArrayList readRings(List items) {
		// Only each item's text fields reach RingResItem, so lists nested inside a ring item are
		// dropped. The order follows the document.
		ArrayList rings = new ArrayList();
		for (Iterator it = items.iterator(); it.hasNext();) {
			rings.add(new RingResItem(new JSONObject(((Node) it.next()).mFields)));
		}
		return rings;
	}

	/**
	 * Recursive: every item of the list cols is read as a full Colres with its own cols and wks,
	 * so the tree can be of any depth.
	 */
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
		// cols and wks are set only when the list element exists. An absent list gives null, so
		// isEmpty() is true; an empty list element gives an empty list.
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

		/**
		 * Field name to text, in document order.
		 */
		final Map mFields = new LinkedHashMap();

		/**
		 * List name to an ArrayList of item Nodes.
		 */
		final Map mLists = new HashMap();

		/** The text of the field, or null when absent. */
		public String get(String name) {
			return (String) mFields.get(name);
		}

		/** The items of the list, or an empty list when absent. */
		public List list(String name) {
			List items = (List) mLists.get(name);
			// The shared empty list is immutable, so callers may only iterate it.
			return items != null ? items : Collections.EMPTY_LIST;
		}
	}
}
