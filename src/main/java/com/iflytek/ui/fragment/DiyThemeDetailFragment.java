/*
 * Shows a theme or an activity as a header (picture, description and, for some activities, a
 * video) above a list of works fetched from the server page by page. createView reads the
 * arguments and builds the header and the adapter, onHandleInitLogic asks for the first page, and
 * onVolleyResponse adds each page to mWorks, which WorksAdapter reads. Each request starts a timer
 * under its id, and mRequestId ties responses and timeouts to the latest request only. Tapping the
 * video asks for landscape, and onConfigurationChanged then sets mFullScreen, the host's title bar
 * and playback from the new orientation.
 */
package com.iflytek.ui.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.diysquare.DiyAct;
import com.iflytek.http.protocol.diysquare.DiyTheme;
import com.iflytek.http.protocol.diysquare.QueryThemeWorksRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.utility.FrescoUtil;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/**
 * 主题/活动详情：主题或活动的图片（活动可带视频）、说明，以及用户在其上做的作品列表（从服务器按页取）。
 * 参数是 DiyThemeDetailActivity 的 "diy_theme_bundle"：其中 "diy_theme" 或 "diy_act"。
 * 视频点一下全屏（横屏），宿主的返回键先退出全屏。
 */
public class DiyThemeDetailFragment extends BaseFragment implements ResponseListener, View.OnClickListener {

    /**
     * Takes precedence over mAct for the header when both are set; the works request sends both
     * ids, null where absent.
     */
    private DiyTheme mTheme;
    private DiyAct mAct;
    private VideoView mVideoView;
    private View mHeader;
    private ListView mListView;
    private TextView mEmptyTv;
    /**
     * Shared with WorksAdapter and grown across pages; it is cleared only when a response arrives
     * while mResult is null.
     */
    private final ArrayList mWorks = new ArrayList();
    private WorksAdapter mAdapter;
    /**
     * First page's result with later pages merged in; its page id and index drive the next-page
     * request, and null makes the next response a fresh first page.
     */
    private QueryRingResListResult mResult;
    /**
     * -1 before any request; each new request overwrites it, so answers and timeouts of earlier
     * requests are ignored.
     */
    private int mRequestId = -1;
    /**
     * True while the orientation is landscape; only onConfigurationChanged sets it.
     */
    private boolean mFullScreen = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments both stay null, neither header branch runs, and the header keeps its
        // layout's content.
        Bundle args = getArguments();
        if (args != null) {
            mTheme = (DiyTheme) args.getSerializable("diy_theme");
            mAct = (DiyAct) args.getSerializable("diy_act");
        }
        View view = inflater.inflate(R.layout.diy_theme_detail, container, false);
        mListView = (ListView) view.findViewById(R.id.diy_works_list);
        mEmptyTv = (TextView) view.findViewById(R.id.diy_works_empty);
        // Inflated against the list for its layout params but not attached; addHeaderView attaches
        // it.
        mHeader = inflater.inflate(R.layout.diy_theme_detail_header, mListView, false);
        SimpleDraweeView img = (SimpleDraweeView) mHeader.findViewById(R.id.diy_detail_img);
        TextView desc = (TextView) mHeader.findViewById(R.id.diy_detail_desc);
        mVideoView = (VideoView) mHeader.findViewById(R.id.diy_detail_video);
        if (mTheme != null) {
            FrescoUtil.loadImage(img, mTheme.detialImgUrl);
            desc.setText(mTheme.desc);
            mVideoView.setVisibility(View.GONE);
        } else if (mAct != null) {
            FrescoUtil.loadImage(img, mAct.mDetialImgUrl);
            desc.setText(mAct.mDesc);
            // "2": the activity is told with a video
            if ("2".equals(mAct.mDetType) && StringUtils.isNotEmpty(mAct.mVideoUrl)) {
                mVideoView.setVideoURI(Uri.parse(mAct.mVideoUrl));
                mVideoView.setOnClickListener(this);
            } else {
                mVideoView.setVisibility(View.GONE);
            }
        }
        // Added before setAdapter, which older platform versions require for header views; false
        // keeps the header from being selected.
        mListView.addHeaderView(mHeader, null, false);
        mAdapter = new WorksAdapter();
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    protected void onHandleInitLogic() {
        requestWorks(false);
    }

    /** 第一页，或在已取的页之后取下一页 */
    private void requestWorks(boolean more) {
        // With both mTheme and mAct null, both ids are sent as null.
        QueryThemeWorksRequest request = new QueryThemeWorksRequest(mTheme != null ? mTheme.id : null,
                mAct != null ? mAct.mId : null);
        // A more-request without a prior page falls back to the first page; otherwise page index 2
        // asks for "3".
        if (more && mResult != null) {
            request.setPageId(mResult.getPageId());
            request.setPageIndex(String.valueOf(mResult.getPageIndex() + 1));
        }
        // Recorded before sending so that a quick response already matches.
        mRequestId = request.requestId;
        RequestManager.addRequest(RequestFactory.createRequest(request, this));
        startTimer(mRequestId, 0);
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult, StatInfo2 statInfo) {
        if (requestId != mRequestId) {
            return;
        }
        stopTimer(requestId);
        // A null result shows the generic retry text, a failed one the server's description;
        // mWorks is left as it was.
        if (result == null || result.requestFailed()) {
            toast(result == null ? getString(R.string.network_exception_retry_later) : result.getReturnDesc());
        } else {
            QueryRingResListResult page = (QueryRingResListResult) result;
            // After refreshNewWork the old works are cleared here, so a refresh that returns 10
            // works shows those 10 rather than adding them to the previous list.
            if (mResult == null) {
                mResult = page;
                mWorks.clear();
            } else {
                mResult.merge(page);
            }
            // Only the new page's rings are appended, so each page's items enter the list once
            // even though mResult holds the merged data.
            mWorks.addAll(page.getRingResList());
            mAdapter.notifyDataSetChanged();
        }
        // Also runs after a failure, so a failed first page shows the empty text.
        mEmptyTv.setVisibility(mWorks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onTickTimeout(int id) {
        if (id == mRequestId) {
            RequestManager.cancelRequest(id);
            toast(R.string.network_timeout);
        }
    }

    /** 用户刚在本主题上保存了作品：重新取第一页 */
    public void refreshNewWork() {
        // Clearing mResult makes the next response replace the list rather than merge into it; the
        // old works stay visible until then.
        mResult = null;
        requestWorks(false);
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    /** 点视频进入全屏（横屏）；宿主转回竖屏时退出全屏 */
    @Override
    public void onClick(View v) {
        // Only requests landscape; mFullScreen changes when the configuration change arrives.
        if (v == mVideoView && !mFullScreen) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape means full screen; any other orientation clears it.
        mFullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The title bar is toggled only when the host is that activity type.
        if (mActivity instanceof com.iflytek.ui.create.BaseDiyTitleFragmentActivity) {
            ((com.iflytek.ui.create.BaseDiyTitleFragmentActivity) mActivity).mTitleLayout
                    .setVisibility(mFullScreen ? View.GONE : View.VISIBLE);
        }
        if (mFullScreen) {
            // Entering landscape starts the video; leaving it does not stop playback here.
            mVideoView.start();
        }
    }

    /**
     * Reads mWorks directly, so every change to the list needs notifyDataSetChanged; its positions
     * do not count the header.
     */
    private class WorksAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mWorks.size();
        }

        @Override
        public Object getItem(int position) {
            return mWorks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled rows are reused; a new row is inflated against the list without being
            // attached.
            if (view == null) {
                view = LayoutInflater.from(mActivity).inflate(R.layout.diy_work_item, parent, false);
            }
            // Every element is a RingResItem, since onVolleyResponse adds only getRingResList
            // items.
            RingResItem work = (RingResItem) mWorks.get(position);
            ((TextView) view.findViewById(R.id.diy_work_title)).setText(work.getTitle());
            ((TextView) view.findViewById(R.id.diy_work_author)).setText(work.mSinger);
            return view;
        }
    }
}
