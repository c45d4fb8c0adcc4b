/*
 * Drives the typed search page. It loads the hot keywords from the cache and then from the server,
 * and it rebuilds the history list on every resume. Each text change asks AssociateRequestHelper
 * for suggestions, and onNetWorkComplte shows an answer only if it still matches the box. Every
 * route (typed text, hot word, history entry, suggestion) ends in search(), which records the key
 * and starts the result page for REQUEST_RESULT. onActivityResult then either passes a picked ring
 * back to the caller or closes this page when asked to.
 */
package com.iflytek.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.ListHistoryEditText;
import com.iflytek.control.network.AssociateRequestHelper;
import com.iflytek.control.network.NetworkListener;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsRequest;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.viewentity.SearchResultViewEntity;
import com.iflytek.utility.KeyWordHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The typed search: a search box with the hot keywords and the search history under it; while the
 * user types, the server's suggestions replace them. A search (typed, a hot keyword, a history
 * entry or a suggestion) goes into the history and opens the result page, SearchResultActivity, or,
 * when the caller's bundle (SETRINGTONE_SEARCHKEY) asks to pick a ring ("show"),
 * SearchResultForSettingActivity, whose picked ring comes back to the caller.
 */
public class TextSearchActivity extends AnimationActivity implements View.OnClickListener,
        SearchLabelAdapter.OnSearchKeyWordsListener, NetworkListener {

    /** The caller's bundle: "key_psrc" (where the search starts from) and "show" (pick a ring). */
    public static final String SETRINGTONE_SEARCHKEY = "setringtone_searchkey";

    /**
     * Used both to start the result page and to recognise its answer in onActivityResult.
     */
    private static final int REQUEST_RESULT = 101;

    ListHistoryEditText mEditText;
    private View mClearBtn;
    private TextView mSearchBtn;
    private View mWordsLayout;
    private ListView mHotListView;
    private ListView mHistoryListView;
    private View mClearHistoryBtn;
    private SearchLabelAdapter mHotAdapter;
    /**
     * The same SearchKeys, in the same order, as the rows of mHistoryListView, so a row's position
     * indexes this list; showHistory replaces it.
     */
    private List mHistory = new ArrayList();
    /**
     * The latest suggestion answer whose word matched the box. The code takes the same index from
     * mKeyWordList (the shown text) and from mTipWordsList (the keys), so the two lists are paired
     * by position.
     */
    private QuerySearchMatchWordResult mMatchResult;
    private AssociateRequestHelper mAssociateHelper;

    private String mPsrc;
    /**
     * True only when the caller's bundle has "show" set; it chooses the setting result page and
     * the pass-back in onActivityResult.
     */
    private boolean mForSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_search);
        // With no bundle, mPsrc stays null and the plain result page is used.
        Bundle bundle = getIntent().getBundleExtra(SETRINGTONE_SEARCHKEY);
        if (bundle != null) {
            mPsrc = bundle.getString(SearchResultActivity.KEY_PSRC);
            mForSetting = bundle.getBoolean("show", false);
        }

        mEditText = (ListHistoryEditText) findViewById(R.id.search_edit);
        mEditText.setAdapterView((ListView) findViewById(R.id.history_text_listview));
        mEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the drop-down may show the suggestions filtered: the row's text finds its key
                Object text = parent.getItemAtPosition(position);
                // Gives -1 when no suggestions are held or the text is not among them, and then
                // the tap does nothing. The third suggestion is sent as position "2".
                int index = mMatchResult == null ? -1 : mMatchResult.mKeyWordList.indexOf(text);
                if (index >= 0) {
                    search((SearchKey) mMatchResult.mTipWordsList.get(index),
                            SearchResultActivity.KEY_FROM_LENOVO, String.valueOf(index));
                }
            }
        });
        mClearBtn = findViewById(R.id.clear_edit);
        mClearBtn.setOnClickListener(this);
        mClearBtn.setVisibility(View.INVISIBLE);
        mSearchBtn = (TextView) findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(this);
        mWordsLayout = findViewById(R.id.words_layout);
        mHotListView = (ListView) findViewById(R.id.hot_listview);
        mHistoryListView = (ListView) findViewById(R.id.history_listview);
        mClearHistoryBtn = findViewById(R.id.clear_history);
        mClearHistoryBtn.setOnClickListener(this);
        mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works because showHistory builds the row texts in mHistory's order.
                search((SearchKey) mHistory.get(position), SearchResultActivity.KEY_FROM_HIS, null);
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a box of only spaces counts as empty: the button reads
                // "cancel", and the hot words and history come back.
                String text = s.toString().trim();
                mClearBtn.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                mSearchBtn.setText(text.length() > 0 ? R.string.search_btn_search : R.string.search_btn_cancel);
                if (text.length() > 0) {
                    // One helper is made on the first typed text and reused. Each change sends a
                    // new request, and answers for older text are dropped in onNetWorkComplte.
                    if (mAssociateHelper == null) {
                        mAssociateHelper = new AssociateRequestHelper();
                    }
                    mAssociateHelper.request(text, TextSearchActivity.this);
                } else {
                    // Cancelling on empty text keeps a late answer from bringing the drop-down
                    // back over the hot words.
                    AssociateRequestHelper.cancelAll();
                    mMatchResult = null;
                    mEditText.dismissDropDown();
                    mWordsLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key. With a key event, only ACTION_DOWN searches, so a
                // single press does not search twice. true consumes the key's up event as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        onSearchBtnClick();
                    }
                    return true;
                }
                return false;
            }
        });

        // The hot words load once; the history is refreshed in onResume, so a search added on the
        // way out is listed on return.
        loadHotWords();
    }

    @Override
    protected void onResume() {
        super.onResume();
        flowerCollectorPageStart();
        showHistory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
    }

    @Override
    protected void onDestroy() {
        AssociateRequestHelper.cancelAll();
        // Cancels request id 159 together with the pending suggestions, so neither answers into a
        // finished page.
        RequestManager.cancelRequest(Integer.valueOf(159));
        super.onDestroy();
    }

    /** The hot keywords: the cached ones at once, then the server's (cached for next time). */
    private void loadHotWords() {
        // The cached result may be null; showHotWords then shows an empty list until the server
        // answers.
        QueryKeywordsResult cached = CacheForEverHelper.getKeyWordsResult();
        showHotWords(cached);
        RequestManager.addRequest(RequestFactory.createRequest(new QueryKeywordsRequest(), new ResponseListener() {
            @Override
            public void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult, StatInfo2 statInfo) {
                // A failed answer, or one that is not a keywords result, leaves the words already
                // shown and the cache as they are.
                if (result instanceof QueryKeywordsResult && result.requestSuccess()) {
                    CacheForEverHelper.saveKeywords((QueryKeywordsResult) result);
                    showHotWords((QueryKeywordsResult) result);
                }
            }
        }));
    }

    private void showHotWords(QueryKeywordsResult result) {
        // The words are copied into a new list, so the adapter never holds the result's own list.
        List words = result != null && !result.isEmpty() ? new ArrayList(result.getList()) : new ArrayList();
        // The first call (the cached words) creates the adapter, and the server's words later
        // replace its data in place.
        if (mHotAdapter == null) {
            mHotAdapter = new SearchLabelAdapter(this, words, this);
            mHotListView.setAdapter(mHotAdapter);
        } else {
            mHotAdapter.replaceData(words);
        }
    }

    private void showHistory() {
        // Rebuilt from the stored history each time, and the row names follow mHistory's order.
        mHistory = new ArrayList(KeyWordHistory.getInstance().getKeywordHistoryListV2());
        List names = new ArrayList();
        for (Object o : mHistory) {
            names.add(((SearchKey) o).mFmtedName);
        }
        mHistoryListView.setAdapter(new ArrayAdapter(this, R.layout.textsearchitem, names));
        mClearHistoryBtn.setVisibility(mHistory.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == mSearchBtn) {
            // With empty text the search button acts as cancel and closes the page.
            if (mEditText.getText().toString().trim().length() == 0) {
                finish();
            } else {
                onSearchBtnClick();
            }
        } else if (v == mClearBtn) {
            // Clearing the text triggers afterTextChanged, which cancels suggestions and shows the
            // hot words again.
            mEditText.setText("");
        } else if (v == mClearHistoryBtn) {
            KeyWordHistory.getInstance().clearAll();
            // Redraws at once, which also hides the clear-history button now that the list is
            // empty.
            showHistory();
        }
    }

    private void onSearchBtnClick() {
        String text = mEditText.getText().toString().trim();
        if (text.length() == 0) {
            // Empty text makes the box shake instead of searching.
            mEditText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            return;
        }
        search(new SearchKey(text), SearchResultActivity.KEY_FROM_INPUT, null);
    }

    @Override
    public void onClickKeyWord(String keyWord) {
        search(new SearchKey(keyWord), SearchResultActivity.KEY_FROM_HOT, null);
    }

    /** Keeps the search in the history and opens its result page. */
    final void search(SearchKey key, int fromType, String lenovoPos) {
        // The key is recorded before the result page opens, so it is already in the list when
        // onResume rebuilds it.
        KeyWordHistory.getInstance().addKeyWord(key);
        // The box still holds the searched text, so a suggestion answer arriving now would pass
        // the match test and open the drop-down; cancelling prevents that.
        AssociateRequestHelper.cancelAll();
        mEditText.dismissDropDown();
        Intent intent;
        // The setting page reads a single bundle (key, source and "show"), while the plain result
        // page reads separate extras that also carry the source type and the suggestion position.
        if (mForSetting) {
            intent = new Intent(this, SearchResultForSettingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(SearchResultActivity.KEY_SEATCHKEY, key);
            bundle.putString(SearchResultActivity.KEY_PSRC, mPsrc);
            bundle.putBoolean("show", true);
            intent.putExtra(SearchResultForSettingActivity.SEATCH_RESULT_FOR_SETTING_BUNDLE, bundle);
        } else {
            intent = new Intent(this, SearchResultActivity.class);
            intent.putExtra(SearchResultActivity.KEY_SEATCHKEY, key);
            intent.putExtra(SearchResultActivity.KEY_FROM_TYPE, fromType);
            intent.putExtra(SearchResultActivity.KEY_PSRC, mPsrc);
            intent.putExtra(SearchResultActivity.KEY_LENOVO_POS, lenovoPos);
        }
        startActivityForResult(intent, REQUEST_RESULT, R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK answer with data from this request counts; a plain back press returns no
        // data.
        if (requestCode != REQUEST_RESULT || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (mForSetting) {
            // the ring picked on the result page goes back to the caller
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (data.getBooleanExtra(SearchResultViewEntity.EXIT_SERACHLABEL, false)) {
            finish();
        }
    }

    @Override
    public void onNetWorkComplte(QuerySearchMatchWordResult result) {
        String text = mEditText.getText().toString().trim();
        // an answer for older text is dropped
        if (result.mKeyWord == null || !result.mKeyWord.equals(text)) {
            return;
        }
        mMatchResult = result;
        // An empty answer still replaces mMatchResult, and the hot words and history show again.
        if (result.mKeyWordList.isEmpty()) {
            mEditText.dismissDropDown();
            mWordsLayout.setVisibility(View.VISIBLE);
        } else {
            mEditText.setAdapter(new ArrayAdapter(this, R.layout.textsearchitem, result.mKeyWordList));
            mEditText.showDropDown();
            mWordsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetWorkError(String errorCode, String err) {
        // With no suggestions held, a tap on a drop-down row still showing finds no key and does
        // nothing.
        mMatchResult = null;
    }
}
