/*
 * Lets the user pick a ring to attach to a comment. With addRingItemType 1, onCreate hides the
 * search bar and asks for a signed-in user's liked rings at once; otherwise the search button
 * sends a keyword search. Both answers come back through the listener callbacks, which move to the
 * UI thread and refill the list through showRings. mRings and the adapter stay in step by index,
 * so tapping row n returns ring n with RESULT_OK.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryuserlikeringworks.QueryLikedWorksRequest;
import com.iflytek.http.protocol.searchringandsuit.SearchRingRequest;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a ring to attach to a comment: addRingItemType 1 lists the rings the user likes, 0 finds
 * rings by a keyword. The picked ring goes back as ring_id, ring_url, ring_name and ring_desc.
 */
public class CommentAddRingActivity extends AnimationActivity implements HttpRequestListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Holds the RingResItem objects in the same order as the adapter's text rows; onItemClick
     * depends on that shared index.
     */
    private final List mRings = new ArrayList();
    private ArrayAdapter<String> mAdapter;
    private EditText mKeyword;
    private TextView mEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_add_ring_activity);
        mKeyword = (EditText) findViewById(R.id.add_ring_keyword);
        mEmpty = (TextView) findViewById(R.id.add_ring_empty);
        ListView list = (ListView) findViewById(R.id.add_ring_list);
        mAdapter = new ArrayAdapter<String>(this, R.layout.comment_add_ring_item, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        findViewById(R.id.add_ring_search).setOnClickListener(this);
        findViewById(R.id.add_ring_back).setOnClickListener(this);
        // Any value other than 1, including a missing extra (which defaults to 0), selects search
        // mode.
        boolean mine = getIntent().getIntExtra("addRingItemType", 0) == 1;
        findViewById(R.id.add_ring_search_bar).setVisibility(mine ? View.GONE : View.VISIBLE);
        if (mine) {
            ConfigInfo config = AppContext.getInstance().getConfigInfo();
            // With no config or no login, the page shows a prompt and sends no request, so the
            // list stays empty.
            if (config == null || !config.isLogin()) {
                mEmpty.setText(R.string.rd_need_login);
                return;
            }
            QueryLikedWorksRequest request = new QueryLikedWorksRequest(config.getUserId());
            ProtocolSender.send(request, this, request.getRequestTag(), this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_ring_back) {
            finish();
            return;
        }
        // onClick serves only the back and search buttons, so any other id is treated as a search.
        // Trimming makes a keyword of only spaces count as empty, which shows a tip instead of
        // searching.
        String keyword = mKeyword.getText().toString().trim();
        if (keyword.length() == 0) {
            toast(R.string.add_ring_keyword_empty);
            return;
        }
        SearchRingRequest request = new SearchRingRequest(keyword, null, null, "1", null, false, null, null, false);
        ProtocolSender.send(request, this, request.getRequestTag(), this);
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, int requestTypeId, StatInfo2 statInfo) {
        // The views and the toast are changed only inside runOnUiThread, so this works whichever
        // thread delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == null || !result.requestSuccess()) {
                    toast(result != null ? result.getReturnDesc() : getString(R.string.network_exception_retry_later));
                    return;
                }
                // Any successful result that is not a search result is cast as the liked-rings
                // list, because those are the only two requests this page sends.
                List rings = result instanceof SearchRingResult ? ((SearchRingResult) result).mRingList
                        : ((QueryRingResListResult) result).getRingResList();
                showRings(rings);
            }
        });
    }

    @Override
    public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast(R.string.network_exception_retry_later);
            }
        });
    }

    private void showRings(List rings) {
        // Both lists are cleared together, so a new answer replaces the old rows instead of adding
        // to them; a null list leaves the page empty with the none message.
        mRings.clear();
        mAdapter.clear();
        if (rings != null) {
            for (Object o : rings) {
                RingResItem ring = (RingResItem) o;
                mRings.add(ring);
                // Each row shows the title, a dash and the singer; for example, title "A" by "B"
                // shows "A - B".
                mAdapter.add(ring.getTitle() + " - " + ring.mSinger);
            }
        }
        mEmpty.setText(mRings.isEmpty() ? getString(R.string.add_ring_none) : "");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RingResItem ring = (RingResItem) mRings.get(position);
        Intent data = new Intent();
        data.putExtra("ring_id", ring.getId());
        data.putExtra("ring_url", ring.getAudioUrl());
        data.putExtra("ring_name", ring.getTitle());
        // ring_desc carries the singer, the same text shown after the dash in the row.
        data.putExtra("ring_desc", ring.mSinger);
        setResult(RESULT_OK, data);
        finish();
    }
}
