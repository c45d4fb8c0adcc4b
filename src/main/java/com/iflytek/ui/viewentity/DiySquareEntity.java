/*
 * Loads the DIY activities and themes in one server request when the view is first built and shows
 * them in a single list whose taps open the detail activity. createView wires the ListView to
 * SquareAdapter and to this entity as click listener, then calls loadData. onVolleyResponse
 * refills the shared mItems list, which both the adapter and onItemClick index by list position.
 * The empty tip follows mItems after every matching response, successful or not.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.diysquare.DiyAct;
import com.iflytek.http.protocol.diysquare.DiySquareResult;
import com.iflytek.http.protocol.diysquare.DiyTheme;
import com.iflytek.http.protocol.diysquare.QueryDiySquareRequest;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AnimationActivity;

import java.util.ArrayList;

/**
 * The create-square tab's DIY square: the DIY activities and themes from the server; each opens
 * its detail page (DiyThemeDetailActivity, with "diy_theme" or "diy_act" in "diy_theme_bundle").
 */
public class DiySquareEntity extends BaseViewEntity implements ResponseListener, AdapterView.OnItemClickListener {

    private ListView mListView;
    private TextView mEmptyTv;
    /**
     * Holds DiyAct and DiyTheme objects mixed; getView and onItemClick test only for DiyTheme and
     * cast everything else to DiyAct, so no other type may be added here.
     */
    private final ArrayList mItems = new ArrayList();
    private SquareAdapter mAdapter;
    /**
     * Stays -1 until loadData runs; a response whose id differs from it is dropped.
     */
    private int mRequestId = -1;

    public DiySquareEntity(Context context, Application application, AnimationActivity activity) {
        super(context, application, activity);
    }

    @Override
    protected View createView() {
        // Inflated without a parent; getView in the base class keeps this view, so the wiring
        // below happens once per entity.
        View view = LayoutInflater.from(mContext).inflate(R.layout.diy_square, null);
        mListView = (ListView) view.findViewById(R.id.diy_square_list);
        mEmptyTv = (TextView) view.findViewById(R.id.diy_square_empty);
        mAdapter = new SquareAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // The only place loadData is called, so the square is queried once per entity and not
        // again on resume.
        loadData();
        return view;
    }

    private void loadData() {
        QueryDiySquareRequest request = new QueryDiySquareRequest();
        // The id is stored before the request is queued so that the check in onVolleyResponse can
        // match its response.
        mRequestId = request.requestId;
        RequestManager.addRequest(RequestFactory.createRequest(request, this));
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult, StatInfo2 statInfo) {
        if (requestId != mRequestId) {
            return;
        }
        // A failed response keeps the items already shown; the tip appears only when nothing was
        // loaded before, e.g. when the first load fails.
        if (result == null || result.requestFailed()) {
            mEmptyTv.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
            return;
        }
        DiySquareResult square = (DiySquareResult) result;
        // Activities come before themes: with 2 activities and 3 themes, positions 0-1 are
        // activities and 2-4 are themes.
        mItems.clear();
        mItems.addAll(square.mActs);
        mItems.addAll(square.mThemes);
        mAdapter.notifyDataSetChanged();
        mEmptyTv.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The click position maps straight onto mItems because no header views are added to this
        // list.
        Object item = mItems.get(position);
        Bundle bundle = new Bundle();
        if (item instanceof DiyTheme) {
            bundle.putSerializable("diy_theme", (DiyTheme) item);
        } else {
            bundle.putSerializable("diy_act", (DiyAct) item);
        }
        bundle.putString("pt", "2");
        Intent it = new Intent();
        // The detail activity is named by class-name string, not by class reference.
        it.setClassName(mActivity, "com.iflytek.ui.DiyThemeDetailActivity");
        it.putExtra("diy_theme_bundle", bundle);
        mActivity.startActivity(it, R.anim.push_left_in, R.anim.push_right_out);
    }

    private class SquareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and both text views are rewritten below so it never keeps
            // the previous item's text.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.diy_work_item, parent, false);
            }
            Object item = mItems.get(position);
            // Themes keep their text in name/desc, activities in mName/mDesc; the description goes
            // into the author view.
            String name = item instanceof DiyTheme ? ((DiyTheme) item).name : ((DiyAct) item).mName;
            String desc = item instanceof DiyTheme ? ((DiyTheme) item).desc : ((DiyAct) item).mDesc;
            ((TextView) view.findViewById(R.id.diy_work_title)).setText(name);
            ((TextView) view.findViewById(R.id.diy_work_author)).setText(desc);
            return view;
        }
    }
}
