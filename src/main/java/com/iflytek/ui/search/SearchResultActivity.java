/*
 * Opens a search results page from one of several Intent sources and builds a
 * SearchResultViewEntity for it. The keyword comes first from a SearchKey extra, which a "key"
 * query parameter in the Intent data replaces when present. Next comes a message keyword, used
 * only together with a request URL, and last the keyword, singer and song of a voice
 * SearchRingResult; with none of these initViewEntity returns null. Voice searches get a share
 * button, and its taps and outcomes are reported through analyseRingEvent, which reports only when
 * a voice result is held.
 */
package com.iflytek.ui.search;

import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.dialog.ShareCancelListener;
import com.iflytek.control.dialog.ShareDialog;
import com.iflytek.control.dialog.ShareSearchDialog;
import com.iflytek.control.dialog.ShareListener;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.stat.SearchStat;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.sharehelper.AuthorizeManager;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.SearchResultViewEntity;
import com.iflytek.utility.StringUtils;

/**
 * 搜索结果页
 */
public class SearchResultActivity extends BasePH20Activity {
	public static final String KEY_SEATCHKEY = "search_key";
	public static final String KEY_LENOVO_POS = "lenovo_pos";
	public static final String KEY_PSRC = "key_psrc";
	public static final String KEY_IS_VOICE = "key_is_voice"; // 标记是否是语音搜索，是为true，不是包括联想和输入法
	public static final String KEY_VOICE_SEARCH_RESULT = "keyvoicesearchresult"; // 语音结果搜索
	public static final String KEY_MSGKEYWORD="msg_key";
	public static final String KEY_MSG_REQUEST_URL="request_url";
	/**
	 * Values read from KEY_FROM_TYPE; when the extra is absent, KEY_FROM_INPUT is used.
	 */
	public static final int KEY_FROM_HOT = 0;// 搜索页跳转
	public static final int KEY_FROM_INPUT = 1;// 输入法跳转
	public static final int KEY_FROM_LENOVO = 2;// 联想跳转
	public static final int KEY_FROM_RINGLABEL = 3;// 标签页搜索跳转
	public static final int KEY_FROM_VC_HOT = 4;// 语音界面热词跳转
	public static final int KEY_FROM_HIS = 5; // 历史搜索与热搜
	public static final String KEY_FROM_TYPE = "from_type";

	private SearchRingResult mSearchResult;
	private SearchResultViewEntity mSearchEntity;
	private AuthorizeManager mAuthorizeManager;
	private ShareDialog mShareSearchDialog;
	private boolean mIsVoiceSearch = false;
	private String mKeyWord;
	private QueryKeywordsResult mKeyWordsResult;
	private String mPsrc;

	@Override
	protected BaseViewEntity initViewEntity() {
		// 隐藏标题栏
		mTitleRootLayout.setVisibility(View.GONE);
		Intent i = getIntent();
		SearchKey keyWord = (SearchKey) i
				.getSerializableExtra(KEY_SEATCHKEY);
		Uri keyUrl=i.getData();
		// The URL keyword only replaces an existing SearchKey; without a SearchKey extra the data
		// Uri is ignored.
		if(null!=keyWord){
			String parseUrllKeyword=parseKeyWordFromUrl(keyUrl);
			if(StringUtils.isNotEmpty(parseUrllKeyword)){
				keyWord=new SearchKey(parseUrllKeyword);
			}
		}
		String msgKeyword=i.getStringExtra(KEY_MSGKEYWORD);
		String requestUrl=i.getStringExtra(KEY_MSG_REQUEST_URL);
		// Both the request URL and the message keyword must be non-empty for this source to be
		// used.
		if(keyWord==null&&(!StringUtils.isEmpty(requestUrl))&&(!StringUtils.isEmpty(msgKeyword))){
			keyWord=new SearchKey(msgKeyword);
		}

		SearchRingResult voiceResult;
		// The cast is inside the try, so an extra of the wrong type gives a null entity instead of
		// a crash.
		try {
			voiceResult = (SearchRingResult) i
					.getSerializableExtra(KEY_VOICE_SEARCH_RESULT);
			if (null == keyWord) {
				if (null != voiceResult
						&& voiceResult instanceof SearchRingResult) {
					keyWord = new SearchKey(voiceResult.mKeyWord,
							voiceResult.mSinger, voiceResult.mSong);
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Null for non-voice searches, which turns off analyseRingEvent reporting.
		mSearchResult = voiceResult;
		mKeyWord = keyWord.mFmtedName;
		mIsVoiceSearch = i.getBooleanExtra(KEY_IS_VOICE, false);
		if (mIsVoiceSearch) {
			mDiyView.setVisibility(View.VISIBLE);
			mRightNavBtn.setVisibility(View.GONE);
			mDiyView.setText("分享");
			mDiyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		} else {
			hideRightBtns();
		}
		mAuthorizeManager = new AuthorizeManager();
		int keyType = i.getIntExtra(KEY_FROM_TYPE, KEY_FROM_INPUT);
		mPsrc = i.getStringExtra(KEY_PSRC);
		// A request URL forces psrc "7", overriding any KEY_PSRC extra.
		if(StringUtils.isNotEmpty(requestUrl)){
			mPsrc = "7";
		}
		String lenovoPos = i.getStringExtra(KEY_LENOVO_POS);
		mSearchEntity = new SearchResultViewEntity(this, getApplication(), this,  keyWord,
				keyType,voiceResult,mIsVoiceSearch,mPsrc,requestUrl,lenovoPos);
		return mSearchEntity;
	}
	
	private String parseKeyWordFromUrl(Uri uri){
		String keyword=null;
		if(null!=uri){
			keyword=uri.getQueryParameter("key");
			if(StringUtils.isEmpty(keyword)){
				String queryStr="query";
				String shemStr=uri.getScheme();
				String urlStr =shemStr+"://"+queryStr+"?"+uri.toString().substring((shemStr+"://").length());
				uri=Uri.parse(urlStr);
				keyword=uri.getQueryParameter("key");
			}
		}
		return keyword;
	}
	
	@Override
	protected String getScene() {
		return "search";
	}

	@Override
	protected void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}

	final void analyseRingEvent(RingResItem baseRing, String page, int score) {
		if (null != mSearchResult) {
			// from is "1" when the keyword matches a cached hot keyword, ignoring case, and "0"
			// otherwise.
			String from = isHotKey(mKeyWord) ? "1" : "0";
			StatHelper.getInstance().report(new SearchStat(mSearchResult, mPsrc,
					wordFrom(), from, baseRing, String.valueOf(score), page, null, null, null, null));
		}
	}

	@Override
	public void onRightNav() {
		super.onRightNav();
		analyseRingEvent(null, "30", 0);
		// Any earlier dialog is dismissed first, so only one share dialog is shown.
		if (null != mShareSearchDialog) {
			mShareSearchDialog.dismiss();
		}
		mShareSearchDialog = new ShareSearchDialog(this, new ShareListener() {

			@Override
			public void onShareSuccess(int snsLoginId) {
				// Share ids 0, 1, 2 and 6 map to pages "32", "33", "35" and "34"; other ids report
				// nothing.
				switch (snsLoginId) {
				case 0:
					analyseRingEvent(null, "32", 0);
					break;
				case 1:
					analyseRingEvent(null, "33", 0);
					break;
				case 2:
					analyseRingEvent(null, "35", 0);
					break;
				case 6:
					analyseRingEvent(null, "34", 0);
					break;
				default:
					break;
				}
			}
		}, mAuthorizeManager);
		mShareSearchDialog.setCancelListener(new ShareCancelListener() {

			@Override
			public void onCancelShare() {
				analyseRingEvent(null, "31", 0);
			}
		});
		mShareSearchDialog.show();

	}

	private boolean isHotKey(String keyword) {
		if (!StringUtils.isEmpty(keyword)) {
			// The hot-keyword list is loaded lazily and kept; if the cache returns null, the next
			// call tries again.
			if (mKeyWordsResult == null) {
				mKeyWordsResult = CacheForEverHelper.getKeyWordsResult();
			}
			if (mKeyWordsResult != null && !mKeyWordsResult.isEmpty()) {
				for (Object key : mKeyWordsResult.getList()) {
					if (keyword.equalsIgnoreCase((String) key)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private String wordFrom() {
		return "1";
	}

	@Override
	public void onBackBtnClick() {
		if (mSearchEntity != null) {
			// Playback is stopped before the base class handles the back press.
			mSearchEntity.stopPlay();
		}
		super.onBackBtnClick();
	}

}
