/*
 * Shows one user's list of rings (made, downloaded or liked, chosen by type) in a pull-to-refresh
 * list, fetched page by page. switchMakeWork or a pull down asks for the first page, and a
 * successful answer replaces mResult. A pull up asks for the next page using mResult's page index
 * and page id, and that answer is merged in. Each request starts a timer under its request id,
 * which onVolleyResponse stops. Row taps play or stop a ring through the base class's player, and
 * the adapter reads mResult and mCurPlayIndex each time it draws.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringworks.QueryRingWorksRequest;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.http.protocol.queryuserdownloadwks.QueryUserDownloadRequest;
import com.iflytek.http.protocol.queryuserlikeringworks.QueryLikedWorksRequest;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AnimationActivity;

/**
 * The DIY page of a user's main page: the rings the user made (QueryRingWorksRequest), page by
 * page; a tap plays a ring or stops it. The first page is asked for on the first switch to the
 * page. Counts go to the NumberListener, taps to the OpenPlayListener.
 */
public class UserWorkViewEntity extends BaseBLIViewEntity implements OnRefreshListener2, ResponseListener, AdapterView.OnItemClickListener
{
    /** Hears a ring of the page opened or played. */
    public interface OnRingItemOpenOrPlayListener
    {
        void onRingItemOpened(BaseViewEntity entity);

        void onRingItemPlayed(BaseViewEntity entity);
    }

    /** Hears that the page's first request finished. */
    public interface RequestMakeWorkListener
    {
        void onRequestMakeWorkComplete();
    }

    /** The id of the first page's request (QueryRingWorksRequest's type); a later page's is its negative. */
    private static final int FIRST_PAGE_ID = 250;

    /**
     * Only used to pick which empty text the rings-made list shows.
     */
    private final boolean mIsMe;

    /** Which of the user's lists: 0 the rings made, 2 downloaded, 3 liked (the mine tab's works, downloads, likes). */
    private final int mType;

    /**
     * The user whose rings are listed. When it is null, queryWorks sends nothing and the list
     * stays empty.
     */
    private final AccountInfo mAccountInfo;

    /**
     * Colour string given to Color.parseColor. Null keeps the layout's own background.
     */
    private final String mBgColor;

    private PullToRefreshListView mRefreshView;

    private TextView mEmptyView;

    /**
     * The pages received so far. It is null until the first successful answer, and switchMakeWork
     * checks that.
     */
    private RingWorksResult mResult;

    private final WorkAdapter mAdapter = new WorkAdapter();

    private NotifyNumberListener mNumberListener;

    private OnRingItemOpenOrPlayListener mOpenPlayListener;

    private RequestMakeWorkListener mRequestMakeWorkListener;

    /** type picks the list (see mType); loc names the host's place; showTitle, fromMine and selectMode are not used by this page. */
    public UserWorkViewEntity(Context context, Application application, AnimationActivity activity, String loc, int type,
            boolean isMe, boolean showTitle, AccountInfo accountInfo, boolean fromMine, boolean selectMode, String bgColor)
    {
        super(context, application, activity);
        mLoc = loc;
        mIsMe = isMe;
        mType = type;
        mAccountInfo = accountInfo;
        mBgColor = bgColor;
    }

    public void setOpenPlayListener(OnRingItemOpenOrPlayListener listener)
    {
        mOpenPlayListener = listener;
    }

    public void setNumberListener(NotifyNumberListener listener)
    {
        mNumberListener = listener;
    }

    public void setRequestMakeWorkListener(RequestMakeWorkListener listener)
    {
        mRequestMakeWorkListener = listener;
    }

    @Override
    protected View createView()
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_work_layout, null);
        if (mBgColor != null)
        {
            view.setBackgroundColor(Color.parseColor(mBgColor));
        }
        mRefreshView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        mEmptyView = (TextView) view.findViewById(R.id.user_work_empty);
        // This object serves the list's refreshes and row taps. The adapter reads mResult, so the
        // list has no rows until an answer arrives.
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setAdapter(mAdapter);
        mRefreshView.setOnItemClickListener(this);
        return view;
    }

    public PullToRefreshListView getRefreshView()
    {
        return mRefreshView;
    }

    /** Asks for the first page the first time the page shows. */
    public void switchMakeWork()
    {
        // mResult only becomes non-null after a successful answer, so after a failed or still
        // running first request a later call asks again.
        if (mResult == null)
        {
            queryWorks(true);
        }
    }

    /** The first page's request is dropped; a later page's (its id negated) goes on. */
    public void cancelFirstReq()
    {
        RequestManager.cancelRequest(Integer.valueOf(FIRST_PAGE_ID));
        stopTimer(FIRST_PAGE_ID);
    }

    private boolean queryWorks(boolean isNew)
    {
        // Returning false with no account lets onPullUpToRefresh end the pull's spinner itself.
        if (mAccountInfo == null)
        {
            return false;
        }
        // Types 2 and 3 pick the download and liked requests. Any other value, 0 included, asks
        // for the rings made.
        BaseRequest request = mType == 2 ? new QueryUserDownloadRequest(mAccountInfo.mId)
                : mType == 3 ? new QueryLikedWorksRequest(mAccountInfo.mId) : new QueryRingWorksRequest(mAccountInfo.mId);
        // Every request starts with the first-page id. A next-page request flips it to -250, so
        // onVolleyResponse can tell the two apart and onDestroy can cancel both.
        request.requestId = FIRST_PAGE_ID;
        if (!isNew)
        {
            // There is nothing to ask for before a first page exists or once the server reports no
            // more pages.
            if (mResult == null || !mResult.hasMore())
            {
                return false;
            }
            // Example: if mResult.getPageIndex() returns 1, the request asks for page index "2",
            // along with the page id from the answer held.
            request.setPageIndex(String.valueOf(mResult.getPageIndex() + 1));
            request.setPageId(mResult.getPageId());
            request.requestId = -request.requestId;
        }
        RequestManager.addRequest(RequestFactory.createRequest(request, this));
        // The timer is keyed by the same id the request carries, which is how stopTimer in
        // onVolleyResponse finds it.
        startTimer(request.requestId, 0);
        return true;
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult, StatInfo2 statInfo)
    {
        // The timer and the pull spinner are ended before anything else, so a failed answer still
        // leaves the list idle.
        stopTimer(requestId);
        mRefreshView.onRefreshComplete();
        // This check comes before the success check, so the listener hears about every first-page
        // answer, failed ones included, and never about next-page answers.
        if (requestId == FIRST_PAGE_ID && mRequestMakeWorkListener != null)
        {
            mRequestMakeWorkListener.onRequestMakeWorkComplete();
        }
        if (result == null || !result.requestSuccess())
        {
            // Shows the server's own description when the answer has one, otherwise the generic
            // service error.
            toast(result != null && result.getReturnDesc() != null ? result.getReturnDesc()
                    : mContext.getString(R.string.service_exception));
            return;
        }
        // A first-page answer replaces the pages held. A next-page answer that arrives while
        // mResult is still null is taken as the whole list.
        if (requestId == FIRST_PAGE_ID || mResult == null)
        {
            mResult = (RingWorksResult) result;
        }
        else
        {
            mResult.mergeInfo((RingWorksResult) result);
        }
        // Pull up is offered only while the answer says more pages exist; otherwise only pull down
        // to reload is allowed.
        mRefreshView.setMode(mResult.hasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        mAdapter.notifyDataSetChanged();
        // Follows the same type choice as queryWorks: the download and liked lists have their own
        // empty text, and the rings-made text depends on mIsMe.
        mEmptyView.setText(mType == 2 ? R.string.user_work_empty_download : mType == 3 ? R.string.user_work_empty_like
                : mIsMe ? R.string.user_work_empty_me : R.string.user_work_empty_other);
        mEmptyView.setVisibility(mResult.isEmpty() ? View.VISIBLE : View.GONE);
        if (mNumberListener != null)
        {
            // Passes this entity so a listener serving several pages can tell which page's count
            // changed.
            mNumberListener.onNotifyNumber(this, mResult.getTotal());
        }
    }

    @Override
    public void onTimeout(WaitDialog dialog, int requestId)
    {
        // Cancels only the id that timed out, so a first-page timeout leaves a next-page request
        // running, and the reverse.
        RequestManager.cancelRequest(Integer.valueOf(requestId));
        mRefreshView.onRefreshComplete();
        toast(R.string.network_timeout);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        queryWorks(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
        // queryWorks returns false when it sent nothing, so no answer will come to end the spinner
        // and it must be stopped here.
        if (!queryWorks(false))
        {
            mRefreshView.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // List positions include the inner ListView's header views, so subtracting them gives the
        // index in mResItems. For example, position 1 with one header is row 0.
        int index = position - ((ListView) mRefreshView.getRefreshableView()).getHeaderViewsCount();
        // Taps on headers or footers, or taps before any answer, fall outside the rows and are
        // ignored.
        if (mResult == null || index < 0 || index >= mResult.mResItems.size())
        {
            return;
        }
        // Redrawing after playOrStop lets every row compare itself with mCurPlayIndex again.
        playOrStop(mResult.mResItems.get(index), index);
        mAdapter.notifyDataSetChanged();
        if (mOpenPlayListener != null)
        {
            mOpenPlayListener.onRingItemPlayed(this);
        }
    }

    @Override
    protected String formatAudioCacheFileName(Object item)
    {
        // Each row of this list is a RingResItem, so the base class's item is cast back to name
        // the cache file.
        return formatPlayCacheFileByRingItem((RingResItem) item);
    }

    @Override
    protected PlayableItem createPlayableItem(Object item, String cachedPath)
    {
        // Uses the same cast as for the cache name, to build the player's item from the ring and
        // its cached path.
        return createPlayableItemByRingItem((RingResItem) item, cachedPath);
    }

    @Override
    protected void onPlayerStopped()
    {
        // Redraws so the rows' play and stop texts follow the player's state.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause()
    {
        // Leaving the page stops playback, and the redraw refreshes every row's mark.
        stopPlayer();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels both the first-page id and its negated next-page id, so neither pending request
        // is left, then stops every timer.
        RequestManager.cancelRequest(Integer.valueOf(FIRST_PAGE_ID), Integer.valueOf(-FIRST_PAGE_ID));
        stopAllTimer();
    }

    /** One row a ring: its title, and the play mark of the one playing. */
    private class WorkAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // mResult stays null until the first successful answer, so the list shows no rows
            // until then.
            return mResult == null ? 0 : mResult.mResItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mResult.mResItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.user_work_item, parent, false);
            }
            // Only the row whose index equals mCurPlayIndex shows the stop text; every other row
            // shows play.
            RingResItem item = (RingResItem) getItem(position);
            ((TextView) convertView.findViewById(R.id.user_work_title)).setText(item.getTitle());
            ((TextView) convertView.findViewById(R.id.user_work_play)).setText(
                    position == mCurPlayIndex ? R.string.user_work_stop : R.string.user_work_play);
            return convertView;
        }
    }
}
