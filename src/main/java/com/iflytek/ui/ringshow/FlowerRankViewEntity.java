/*
 * Shows the daily flower ranking of ring shows in a pull-to-refresh list. Pull-down sends a
 * first-page RankListRequest, and pull-up sends the same request with its id negated plus the last
 * result. onVolleyResponse then routes replies by id (275 or -275) to handleRankResult, which
 * replaces the list, or to handleLoadMoreResult, which merges into it. Each request starts a
 * 30-second timer that onTimeout uses to cancel it. Row taps open a user page or the show's detail
 * screen, and a deletion reported back from that detail screen removes the row.
 */
package com.iflytek.ui.ringshow;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.ringshow.request.RankListRequest;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.Ext;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.utility.DisplayUtil;

public final class FlowerRankViewEntity extends BaseBLIViewEntity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, ResponseListener, RingShowItemListener {
    private PullToRefreshListView listView;
    private Q_RingShow_Ranking_Result rankResult;
    private ViewStub emptyStub;
    private View emptyView;
    private TextView emptyText;
    private RingShowItem clickedItem;
    private RingShowAdapter adapter;
    /**
     * Scheduled from createView through CacheForEverHelper.runWhenReady.
     */
    private Runnable refreshTask = new RankRefreshTask(this);

    /**
     * A result to show before the network answers; handleOtherUIMessage displays it, and a fresh
     * non-empty first page clears it.
     */
    Q_RingShow_Ranking_Result cachedResult;

    public FlowerRankViewEntity(Context context, Application application, AnimationActivity activity, String loc) {
        super(context, application, activity);
        // The caller's location gets the rank name appended; this value tags every statistic here
        // and is forwarded as "tag_loc" to the detail screen.
        mLoc = loc + "|每日鲜花榜";
        mLocName = "每日鲜花榜";
        mLocType = NewStat.LOCTYPE_RINGSHOWDAYRANK;
    }

    @Override
    protected final String formatAudioCacheFileName(Object audioItem) {
        return null;
    }

    @Override
    protected final PlayableItem createPlayableItem(Object audioItem, String fileName) {
        return null;
    }

    @Override
    protected final boolean isTheSamePlayableItem(PlayableItem item, PlayableItem other, int flag, int position) {
        return false;
    }

    @Override
    protected final void handleOtherUIMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The held result is shown at once, with no statistics since it did not come from
                // a request.
                if (cachedResult != null) {
                    handleRankResult(cachedResult, null);
                }
                // setRefreshing(true) enters the refreshing state, which the pull-to-refresh
                // library reports to onPullDownToRefresh and so leads to loadRanking.
                listView.setRefreshing(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected final View createView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.flower_rank, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // The header's default size is 50 dp converted to pixels for this activity.
        listView.setHeaderDefaultSize(DisplayUtil.dip2px(50.0F, mActivity));
        listView.setOnRefreshListener(this);
        emptyStub = (ViewStub) view.findViewById(R.id.query_failed_veiw_stub);
        CacheForEverHelper.runWhenReady(refreshTask);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancels any outstanding first-page (275) and load-more (-275) requests of this entity.
        RequestManager.cancelRequest(Integer.valueOf(-1), Integer.valueOf(275), Integer.valueOf(-275));
    }

    @Override
    public final CharSequence getTitle() {
        return MyApplication.getInstance().getString(R.string.flower_rank);
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        loadRanking();
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Without a first page there is nothing to continue from, so the pull-up just ends.
        if (rankResult == null) {
            listView.onRefreshComplete();
            return;
        }
        RankListRequest request = new RankListRequest("5", null, "1");
        // The negated id keeps this reply apart from first-page replies, so it lands in the
        // negative-id case of onVolleyResponse.
        request.requestId = -request.requestId;
        request.setLastResult(rankResult);
        RequestManager.addRequest(RequestFactory.createRequest(request, this));
        // The timer uses the negated id, matching the stopTimer(requestId) in onVolleyResponse and
        // the cancel in onTimeout.
        startTimer(request.requestId, 30000);
        analyseUserOptStat(mLoc, "", "", "20", 0, null);
    }

    private void loadRanking() {
        RankListRequest request = new RankListRequest("5", null, "1");
        RequestManager.addRequest(RequestFactory.createRequest(request, this));
        // If no reply arrives within 30000 ms, onTimeout cancels the request, ends the refresh and
        // shows a timeout toast.
        startTimer(request.requestId, 30000);
    }

    @Override
    public final void onVolleyResponse(BaseResult baseResult, int requestId, boolean isCanceled, StatInfo2 statInfo2) {
        // The timer is stopped for every reply, including cancelled ones and ids this entity does
        // not handle.
        stopTimer(requestId);
        switch (requestId) {
            case 275:
                // The refresh indicator ends before the result is handled, whether it succeeded or
                // not.
                listView.onRefreshComplete();
                // A cancelled request is treated like a missing result.
                if (baseResult == null || isCanceled) {
                    handleRankResult(null, statInfo2);
                    return;
                }
                handleRankResult(baseResult, statInfo2);
                return;
            case -275:
                listView.onRefreshComplete();
                if (baseResult == null || isCanceled) {
                    handleLoadMoreResult(null, statInfo2);
                    return;
                }
                handleLoadMoreResult(baseResult, statInfo2);
                return;
            default:
        }
    }

    @Override
    public final void onTimeout(WaitDialog waitDialog, int requestId) {
        RequestManager.cancelRequest(Integer.valueOf(requestId));
        listView.onRefreshComplete();
        toast(R.string.network_timeout);
    }

    @Override
    public final void notifySetColorRingAdapter() {
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (dialogInterface instanceof WaitDialog) {
            RequestManager.cancelRequest(Integer.valueOf(((WaitDialog) dialogInterface).requestId));
        }
    }

    private void handleRankResult(BaseResult baseResult, StatInfo2 statInfo2) {
        // A failure switches to the retry view only when nothing has been shown yet; an already
        // loaded list stays on screen.
        if (baseResult == null) {
            if (rankResult == null) {
                showEmptyState(true);
            }
        } else if (baseResult.requestSuccess()) {
            Q_RingShow_Ranking_Result response = (Q_RingShow_Ranking_Result) baseResult;
            if (response.isEmpty()) {
                // An empty ranking with nothing loaded shows a "not ready yet" message with no
                // click listener, so unlike showEmptyState there is no tap-to-retry here.
                if (rankResult == null) {
                    inflateEmptyView();
                    emptyView.setOnClickListener(null);
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setText("啊哦~鲜花榜还没出炉~");
                }
            } else {
                // A non-empty page replaces the whole list and drops cachedResult so
                // handleOtherUIMessage will not show it again.
                rankResult = response;
                cachedResult = null;
                if (listView != null) {
                    // A new adapter is made for each first page, and row clicks come back to this
                    // entity through RingShowItemListener.
                    adapter = new RingShowAdapter(rankResult.mRingShowList, this);
                    listView.setAdapter(adapter);
                    // BOTH allows pulling up for more pages; PULL_FROM_START allows only
                    // refreshing from the top.
                    if (rankResult != null && rankResult.hasMore()) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    if (rankResult != null) {
                        CacheForEverHelper.put("key_flower_rank", rankResult, 1);
                    }
                }
                // The count reported is the number of rows in this page.
                analyseServerStat(mLoc, "", "", "19", "1", "成功", String.valueOf(response.size()), statInfo2, 0, null);
            }
        } else {
            // A server error is handled like a failed request for the view, and its code and
            // description go into the statistic.
            if (rankResult == null) {
                showEmptyState(true);
            }
            analyseServerStat(mLoc, "", "", "19", "0", baseResult.getReturnDesc(), baseResult.getReturnCode(), statInfo2, 0, null);
        }
    }

    private void handleLoadMoreResult(BaseResult baseResult, StatInfo2 statInfo2) {
        if (baseResult == null) {
            // A failed load-more keeps the rows already loaded and only shows a toast.
            toast(R.string.network_exception_retry_later);
        } else if (baseResult.requestSuccess()) {
            Q_RingShow_Ranking_Result loadMore = (Q_RingShow_Ranking_Result) baseResult;
            // rankResult is set here, because a load-more request is only sent after
            // onPullUpToRefresh found it set, and it is never reset to null.
            rankResult.merge(loadMore);
            adapter.notifyDataSetChanged();
            if (rankResult != null && rankResult.hasMore()) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // When no more pages remain, pull-up is turned off and the list is marked fully
                // loaded.
                listView.setAllLoaded();
            }
            analyseServerStat(mLoc, "", "", "20", "1", "成功", String.valueOf(loadMore.size()), statInfo2, 0, null);
        } else {
            toast(baseResult.getReturnDesc());
            analyseServerStat(mLoc, "", "", "20", "0", baseResult.getReturnDesc(), baseResult.getReturnCode(), statInfo2, 0, null);
        }
    }

    private void inflateEmptyView() {
        // A ViewStub can be inflated only once, so the stub is dropped afterwards and later calls
        // reuse emptyView.
        if (emptyStub != null && emptyView == null) {
            emptyView = emptyStub.inflate();
            emptyText = (TextView) emptyView.findViewById(R.id.empty_image);
            emptyStub = null;
        }
    }

    private void showEmptyState(boolean show) {
        if (show) {
            inflateEmptyView();
            // In this failure state the empty view is clickable, and onClick retries.
            emptyView.setOnClickListener(this);
            listView.setVisibility(View.GONE);
            emptyText.setText(R.string.net_fail_tip);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        if (emptyView != null && view == emptyView) {
            showEmptyState(false);
            // Hides the retry view and starts a refresh, which reloads the first page through
            // onPullDownToRefresh.
            listView.setRefreshing(true);
        }
    }

    @Override
    public final void onUserClick(int position) {
        RingShowItem ringShow = (RingShowItem) this.rankResult.mRingShowList.get(position);
        AccountInfo accountInfo = new AccountInfo();
        // The row only supplies the id, picture and nickname, so the account and account type stay
        // null.
        accountInfo.mId = ringShow.userId;
        accountInfo.mAccount = null;
        accountInfo.mAccType = null;
        accountInfo.mHeadPicUrl = ringShow.userPic;
        accountInfo.mNickName = ringShow.userName;
        Intent intent = new Intent(mContext, UserMainPageActivity.class);
        intent.putExtra("bindinfo", accountInfo);
        intent.putExtra("isme", false);
        mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        analyseUserOptStat(mLoc, ringShow.userId, NewStat.OBJTYPE_USER, "1", position, buildStatExt(ringShow));
    }

    private RingShowExt buildStatExt(RingShowItem ringShow) {
        // Copies the show's and its user's identifying fields into the statistics extra that both
        // row clicks report.
        RingShowExt ext = new RingShowExt(this);
        ext.id = ringShow.id;
        ext.wkNo = ringShow.wkNo;
        ext.wkName = ringShow.wkName;
        ext.rsName = ringShow.rsName;
        ext.showerid = ringShow.userId;
        ext.showername = ringShow.userName;
        ext.showersex = ringShow.userSex;
        return ext;
    }

    @Override
    public final void onRingShowClick(int position) {
        Intent intent = new Intent(mActivity, RingshowDetailActivity.class);
        // The clicked item is kept so that a deletion reported in onActivityResult can remove that
        // exact row.
        clickedItem = (RingShowItem) rankResult.mRingShowList.get(position);
        intent.putExtra("ringshow_id", clickedItem.id);
        intent.putExtra("ringshow_item", clickedItem);
        intent.putExtra("fromtype", "4");
        intent.putExtra("tag_loc", mLoc);
        // Request code 11 is the one onActivityResult checks for.
        mActivity.startActivityForResult(intent, 11, R.anim.push_left_in, R.anim.push_right_out);
        analyseUserOptStat(mLoc, clickedItem.id, NewStat.OBJTYPE_RINGSHOW, "1", position, buildStatExt(clickedItem));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the detail screen reports a deletion, the clicked item is removed locally. If that
        // empties the list, the first page is also reloaded.
        if (requestCode == 11 && clickedItem != null && data != null) {
            if (data.getBooleanExtra("ringshow_delete_result_ok", false) && rankResult != null && !rankResult.isEmpty()) {
                rankResult.mRingShowList.remove(clickedItem);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (rankResult.isEmpty()) {
                    loadRanking();
                }
            }
        }
    }

    /** The statistics' extra of a rank row: the show, its ring and its user. */
    static class RingShowExt extends Ext {

        private static final long serialVersionUID = 1L;

        final FlowerRankViewEntity entity;
        String id;
        String wkNo;
        String wkName;
        String rsName;
        String showerid;
        String showername;
        String showersex;

        RingShowExt(FlowerRankViewEntity entity) {
            this.entity = entity;
        }
    }
}
