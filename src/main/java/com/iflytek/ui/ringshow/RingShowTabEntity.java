/*
 * Builds the feed view. loadData then sends one homes request, and onVolleyResponse fills the page
 * from the answer. The acts bar is rebuilt as tappable names, and the show list is refreshed from
 * mShows, which ShowAdapter reads directly. Only the answer to the latest request is used, matched
 * by request id. On failure the listed content stays and the empty text switches to a network
 * message. Tapping a show or an act opens its page with "秀吧|铃声MV" as the statistics location.
 */
package com.iflytek.ui.ringshow;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.ringshow.request.QueryRingShowHomesRequest;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Homes_Result;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.viewentity.BaseViewEntity;

import java.util.ArrayList;

/**
 * The create-square tab's ring-show feed: the ring-show activities on top (each opening its page)
 * and the latest ring shows below (who shows which ring, their words and flowers; each opening its
 * page), from the server (loadData).
 */
public class RingShowTabEntity extends BaseViewEntity implements ResponseListener {

    private LinearLayout mActsLayout;
    private ListView mListView;
    private TextView mEmptyTv;
    /**
     * Backs both ShowAdapter and the item clicks; each successful response clears and refills it
     * in place, so the adapter's reference stays valid.
     */
    private final ArrayList mShows = new ArrayList();
    private ShowAdapter mAdapter;
    /**
     * Id of the latest feed request, -1 before any; answers with another id are dropped.
     */
    private int mRequestId = -1;

    public RingShowTabEntity(Context context, Application application, AnimationActivity activity) {
        super(context, application, activity);
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ringshow_tab, null);
        mActsLayout = (LinearLayout) view.findViewById(R.id.ringshow_acts);
        mListView = (ListView) view.findViewById(R.id.ringshow_list);
        mEmptyTv = (TextView) view.findViewById(R.id.ringshow_empty);
        mAdapter = new ShowAdapter();
        mListView.setAdapter(mAdapter);
        // Positions index mShows directly, since no header is added here; the detail page gets
        // both the show's id and the whole item.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                RingShowItem show = (RingShowItem) mShows.get(position);
                Intent it = new Intent(mActivity, RingshowDetailActivity.class);
                it.putExtra("ringshow_id", show.id);
                it.putExtra("ringshow_item", show);
                it.putExtra("tag_loc", "秀吧|铃声MV");
                mActivity.startActivity(it, R.anim.push_left_in, R.anim.push_right_out);
            }
        });
        return view;
    }

    /** Asks the server for the feed. */
    public void loadData() {
        getView();
        QueryRingShowHomesRequest request = new QueryRingShowHomesRequest();
        // The id is stored before the request is queued, so any answer, cached or not, can be
        // matched to it.
        mRequestId = request.requestId;
        RequestManager.addRequest(RequestFactory.createRequest(request, this));
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult, StatInfo2 statInfo) {
        // Answers to earlier requests are ignored: after two loadData calls, only the second
        // answer is shown.
        if (requestId != mRequestId) {
            return;
        }
        // A failure keeps the shows already listed; the empty text, now the network message, shows
        // only when there are none.
        if (result == null || result.requestFailed()) {
            mEmptyTv.setVisibility(mShows.isEmpty() ? View.VISIBLE : View.GONE);
            mEmptyTv.setText(R.string.net_fail_tip);
            return;
        }
        Q_RingShow_Homes_Result homes = (Q_RingShow_Homes_Result) result;
        // A success replaces the shows as a whole; a null show list leaves the feed empty.
        mShows.clear();
        if (homes.mRingShowList != null) {
            mShows.addAll(homes.mRingShowList);
        }
        mAdapter.notifyDataSetChanged();
        showActs(homes.mRingShowActList);
        mEmptyTv.setVisibility(mShows.isEmpty() ? View.VISIBLE : View.GONE);
        mEmptyTv.setText(R.string.ringshow_empty);
    }

    /**
     * Rebuilds the acts bar from scratch on each success, one TextView per act in list order; a
     * null list leaves the bar empty. setPadding takes raw pixels, so the padding does not scale
     * with screen density.
     */
    private void showActs(ArrayList acts) {
        mActsLayout.removeAllViews();
        if (acts == null) {
            return;
        }
        for (int i = 0; i < acts.size(); i++) {
            // Declared final so each TextView's click listener keeps its own act.
            final RingShowAct act = (RingShowAct) acts.get(i);
            TextView tv = new TextView(mContext);
            tv.setText(act.name);
            tv.setPadding(16, 12, 16, 12);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mActivity, RingShowActDetailActivity.class);
                    it.putExtra("tag_act", act);
                    it.putExtra("tag_loc", "秀吧|铃声MV");
                    mActivity.startActivity(it, R.anim.push_left_in, R.anim.push_right_out);
                }
            });
            mActsLayout.addView(tv);
        }
    }

    /**
     * Reads mShows live, so it must be notified after each change to the list.
     */
    private class ShowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShows.size();
        }

        @Override
        public Object getItem(int position) {
            return mShows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are rebound field by field. No listener is set here because taps go
            // through the ListView's item click.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.ringshow_item, parent, false);
            }
            RingShowItem show = (RingShowItem) mShows.get(position);
            ((TextView) view.findViewById(R.id.ringshow_user)).setText(show.userName);
            ((TextView) view.findViewById(R.id.ringshow_content)).setText(show.content);
            ((TextView) view.findViewById(R.id.ringshow_work)).setText(show.rsName);
            ((TextView) view.findViewById(R.id.ringshow_flowers)).setText(
                    mContext.getString(R.string.ringshow_flowers, show.flowers != null ? show.flowers : "0"));
            return view;
        }
    }
}
