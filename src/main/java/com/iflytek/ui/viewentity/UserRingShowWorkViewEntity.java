/*
 * Shows one user's ring show works in a pull-to-refresh list, fetched page by page for the id in
 * the bound account, with separate views for the empty, error and own-page cases. Pull-down, retry
 * clicks, later resumes and switchRingShowWks ask queryRingShowWorks for page 0. Pull-up asks for
 * the next page. onVolleyResponse passes each reply to onQueryRingShowResult, which either
 * replaces mUserResult and the adapter or merges a further page into them. Results from the detail
 * and release screens, plus release and removal broadcasts caught by ReleaseReceiver, edit the
 * same mUserResult list, adapter, pending mReleaseItem and mResultTotal in place. Each count
 * change is reported through NotifyNumberListener.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.OnClickBackTopListener;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowWorksRequest;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;
import com.iflytek.http.protocol.ringshow.response.S_RingShow_Result;
import com.iflytek.http.releaseringshow.RingShowReleaseItem;
import com.iflytek.http.releaseringshow.RingShowReleaseConstants;
import com.iflytek.http.RequestManager;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.Ext;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.ringshow.ReleaseRingShowActivity;
import com.iflytek.ui.ringshow.RingshowDetailActivity;
import com.iflytek.ui.ringshow.RingShowWorkAdapter;
import com.iflytek.ui.ringshow.RingShowActionListener;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.AppInitUtils;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.DisplayUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class UserRingShowWorkViewEntity extends BaseBLIViewEntity implements View.OnClickListener, OnRefreshListener2,
        ResponseListener, RingShowActionListener
{
    /**
     * List with pull-down refresh and pull-up load-more. Its mode is switched between both
     * directions and start-only, depending on whether the server reports more pages.
     */
    PullToRefreshListView mRefreshView;
    
    RingShowWorkAdapter mUserAdapter;
    
    /**
     * The paged result currently shown. While it is null, no page has loaded, so load-more is
     * refused and error views may be shown.
     */
    Q_RingShow_Ranking_Result mUserResult;
    
    private ViewStub mMineEmptyVS, mEmptyVS;
    
    private NotifyNumberListener mNumberListener;
    
    private View mMineEmptyView;
    
    private View mEmptyView;
    
    private TextView mUserEmptyTV;
    
    /**
     * True when the page belongs to the signed-in user. It selects the release prompt instead of
     * the plain empty text.
     */
    private boolean mIsMe = false;
    
    /**
     * Lets onResume skip its reload on the first resume only.
     */
    private boolean mIsFristEnter = true;
    
    /**
     * Locally built item for a work still being released. Its id starts as the release uuid so the
     * release broadcasts can match it, and the finished broadcast clears it.
     */
    RingShowItem mReleaseItem;
    
    private ReleaseReceiver mReleaseReceiver;
    
    /**
     * Item opened in the detail screen, kept so the request-code 11 result can be applied to that
     * same object.
     */
    private RingShowItem mCurDetailItem;
    
    /**
     * Supplies the user id sent with each query. It can be replaced through setAccountInfo.
     */
    private AccountInfo mBindInfo;
    
    /**
     * 返回铃声秀的总条数
     */
    private int mResultTotal;
    
    public UserRingShowWorkViewEntity(Context context, Application application, AnimationActivity activity,
            AccountInfo bindInfo, boolean isMe)
    {
        super(context, application, activity);
        mBindInfo = bindInfo;
        mIsMe = isMe;
    }
    
    @Override
    protected void analyseUserOptStat(String page, String currentPagStat, String actionId, String actionParam,
            int entClk, Ext ext)
    {
        super.analyseUserOptStat(page, currentPagStat, actionId, actionParam, entClk, ext);
    }
    
    public void setNumberListener(NotifyNumberListener listener)
    {
        mNumberListener = listener;
    }
    
    @Override
    protected String formatAudioCacheFileName(Object data)
    {
        return null;
    }
    
    @Override
    protected PlayableItem createPlayableItem(Object data, String path)
    {
        return null;
    }
    
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem other, int index, int otherIndex)
    {
        return false;
    }
    
    @Override
    protected View createView()
    {
        // Builds the list page. Views are looked up once here, and both ViewStubs are stored for
        // later inflation on demand.
        View view = LayoutInflater.from(mContext).inflate(R.layout.reflistview3, null);
        mRefreshView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        mRefreshView.setClickBackTopListener(new OnClickBackTopListener()
        {
            @Override
            public void onClickBackTop()
            {
                // Tapping back-to-top only ends any running refresh animation.
                mRefreshView.onRefreshComplete();
            }
        });
        mEmptyVS = (ViewStub) view.findViewById(R.id.view_stub);
        mMineEmptyVS = (ViewStub) view.findViewById(R.id.view_stub_release);
        mRefreshView.setHeaderDefaultSize(DisplayUtil.dip2px(50.0F, mContext));
        mUserEmptyTV = (TextView) view.findViewById(R.id.empty_text_tip);
        ((ListView) mRefreshView.getRefreshableView()).setFastScrollEnabled(false);
        mRefreshView.setOnRefreshListener(this);
        // Registering here ties the receiver to view creation; onDestroy unregisters it.
        registerBroadCast();
        return view;
    }
    
    private void registerBroadCast()
    {
        // The null check stops a second registration if createView runs again.
        if (mReleaseReceiver == null)
        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(RingShowReleaseConstants.ACTION_RELEASE_FINISHED);
            intentFilter.addAction(RingShowReleaseConstants.ACTION_RELEASE_FAILED);
            // 删除疯友铃声秀
            intentFilter.addAction("rm_ringshow_uuid");
            mReleaseReceiver = new ReleaseReceiver(this);
            mActivity.registerReceiver(mReleaseReceiver, intentFilter);
        }
    }
    
    /**
     * Clearing the field lets registerBroadCast register a fresh receiver later.
     */
    private void unRegisterBroadCast()
    {
        if (mReleaseReceiver != null)
        {
            mActivity.unregisterReceiver(mReleaseReceiver);
            mReleaseReceiver = null;
        }
    }
    
    @Override
    public void onPause()
    {
        // Stopping timers keeps a pending request from reporting a timeout while the page is
        // paused.
        stopAllTimer();
        mRefreshView.onRefreshComplete();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels queries under both the positive and the negated id, since queryRingShowWorks can
        // issue either one.
        RequestManager.cancelRequest(Integer.valueOf(283));
        RequestManager.cancelRequest(Integer.valueOf(-283));
        unRegisterBroadCast();
    }
    
    @Override
    public CharSequence getTitle()
    {
        return "粉丝";
    }
    
    @Override
    public String getMenuTip()
    {
        return null;
    }
    
    /**
     * 只有第一次进来的时候request初始化数据
     */
    public void switchRingShowWks()
    {
        // Loads only when nothing is held yet. Repeated calls after a successful load send no
        // request.
        if (mUserResult == null)
        {
            queryRingShowWorks(0, true);
        }
    }
    
    public PullToRefreshListView getRefreshView()
    {
        return mRefreshView;
    }
    
    /**
     * 查询铃声秀在他人、本人的状态
     */
    final boolean queryRingShowWorks(int page, boolean isNew)
    {
        // Sends one page request and starts its timeout timer. Page 0 needs nothing held. A later
        // page needs a held result whose hasMore is true, and it also sends that result's page id.
        // Returns false when such a page cannot be requested, so the caller must end the refresh
        // itself. A request with isNew false gets its id negated, and onVolleyResponse uses that
        // sign to tell a merge from a replace. For example, a pull-up while page 2 is shown asks
        // for page 3 under the negated id.
        String id = getUserId();
        RingShowWorksRequest request = new RingShowWorksRequest(id);
        request.setPageIndex(String.valueOf(page));
        
        if (page > 0)
        {
            if (mUserResult == null || !mUserResult.hasMore())
            {
                return false;
            }
            request.setPageId(mUserResult.getPageId());
        }
        if (!isNew)
        {
            request.requestId = -request.requestId;
        }
        RequestManager.addRequest(RequestFactory.createRequest(request, this));
        startTimer(request.requestId, 0);
        mRefreshView.setRefreshing(true);
        mRefreshView.setVisibility(View.VISIBLE);
        // A fresh query hides every empty and error view so the list with its refresh indicator is
        // what shows.
        if (isNew)
        {
            mUserEmptyTV.setVisibility(View.GONE);
            if (mMineEmptyView != null)
            {
                mMineEmptyView.setVisibility(View.GONE);
            }
            if (mEmptyView != null)
            {
                mEmptyView.setVisibility(View.GONE);
            }
        }
        return true;
    }
    
    private String getUserId()
    {
        String id = null;
        // Null when no account is bound, and the request is then built with a null id.
        if (mBindInfo != null)
        {
            id = mBindInfo.mId;
        }
        return id;
    }
    
    @Override
    public void onCancel(DialogInterface dialog)
    {
    }
    
    @Override
    public void onTimeout(WaitDialog dialog, int timeoutCode)
    {
        // Clears the load-more flag before the base handling so another load-more can start. The
        // request with the same code is then cancelled so a late reply is not processed.
        this.mRequestMoreIng = false;
        super.onTimeout(dialog, timeoutCode);
        switch (timeoutCode)
        {
            case 283:
            case -283:
            {
                mRefreshView.onRefreshComplete();
                RequestManager.cancelRequest(Integer.valueOf(timeoutCode));
                break;
            }
            default:
                break;
        }
        toast(R.string.network_timeout, "UserLikeMeEntity::2");
    }
    
    private void switchUserView()
    {
        // Treats "nothing loaded" the same as "loaded but empty".
        boolean empty = mUserResult == null || mUserResult.isEmpty();
        switchUserView(empty);
    }
    
    /**
     * Chooses between the list and the empty state. The error view is hidden first in every case.
     */
    private void switchUserView(boolean empty)
    {
        if (mIsMe)
        {
            if (mMineEmptyView == null)
            {
                // A ViewStub can be inflated only once, so the stub reference is dropped after
                // inflation and the inflated view is reused later.
                mMineEmptyView = mMineEmptyVS.inflate();
                mMineEmptyView.setOnClickListener(this);
                mMineEmptyVS = null;
            }
        }
        else
        {
            mUserEmptyTV.setText("Ta还没有创作过铃声MV");
        }
        setEmptyViewVisilibity(false);
        if (empty)
        {
            // 自己的疯友页面（没有分享）
            if (mIsMe)
            {
                mMineEmptyView.setVisibility(View.VISIBLE);
            }
            else
            {
                // 其他用户没有铃声秀
                if (mMineEmptyView != null)
                {
                    mMineEmptyView.setVisibility(View.GONE);
                }
                mUserEmptyTV.setVisibility(View.VISIBLE);
            }
            mRefreshView.setVisibility(View.GONE);
        }
        else
        {
            mRefreshView.setVisibility(View.VISIBLE);
            mUserEmptyTV.setVisibility(View.GONE);
            if (mMineEmptyView != null)
            {
                mMineEmptyView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Negative counts are ignored; zero is still reported.
     */
    private void notifyTotalCount(int count)
    {
        if (mNumberListener != null && count >= 0)
        {
            mNumberListener.onNotifyNumber(this, count);
        }
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        queryRingShowWorks(0, true);
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
        // Message 100 ends the refresh through the UI handler when there is nothing to load or the
        // next page is refused.
        boolean loaded = false;
        if (mUserResult == null)
        {
            mUIHandler.obtainMessage(100).sendToTarget();
        }
        else
        {
            // The next page is the held page index plus one, sent as a load-more request.
            loaded = queryRingShowWorks(mUserResult.getPageIndex() + 1, false);
            if (!loaded)
            {
                mUIHandler.obtainMessage(100).sendToTarget();
            }
        }
    }
    
    @Override
    protected void handleOtherUIMessage(Message msg)
    {
        super.handleOtherUIMessage(msg);
        switch (msg.what)
        {
            case 100:
            {
                mRefreshView.onRefreshComplete();
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    public void notifySetColorRingAdapter()
    {
    }
    
    @Override
    public void onClick(View v)
    {
        // The error view works as a retry button. The own-page empty view opens the release
        // screen, whose result comes back as request code 10.
        if (v == mEmptyView)
        {
            setEmptyViewVisilibity(false);
            queryRingShowWorks(0, true);
        }
        else if (v == mMineEmptyView)
        {
            Intent intent = new Intent(mActivity, ReleaseRingShowActivity.class);
            intent.putExtra("wksrc", "4");
            intent.putExtra("showDialog", false);
            intent.putExtra("tag_loc", "我的|个人主页|铃声MV");
            mActivity.startActivityForResult(intent, 10, R.anim.push_left_in, R.anim.push_right_out);
        }
    }
    
    private void setEmptyViewVisilibity(boolean visilibity)
    {
        // Showing the error view hides the list, the empty text and the own-page prompt, so only
        // one state is visible. Hiding it touches nothing else.
        if (visilibity)
        {
            if (mEmptyView == null)
            {
                mEmptyView = mEmptyVS.inflate();
                mEmptyView.setOnClickListener(this);
                mEmptyVS = null;
            }
            mEmptyView.setVisibility(View.VISIBLE);
            
            TextView text = (TextView) mEmptyView.findViewById(R.id.empty_image);
            // On screens 480 pixels wide or narrower, the top image is removed from the error text
            // and only the text remains.
            if (ScreenUtil.getScreenWidth(mContext) <= 480)
            {
                text.setCompoundDrawables(null, null, null, null);
            }
            else
            {
                Drawable emptyImage = mContext.getResources().getDrawable(R.drawable.error_def_img);
                // Bounds must be set explicitly because setCompoundDrawables does not size the
                // drawable.
                emptyImage.setBounds(0, 0, emptyImage.getIntrinsicWidth(), emptyImage.getIntrinsicHeight());
                text.setCompoundDrawables(null, emptyImage, null, null);
                
            }
            mRefreshView.setVisibility(View.GONE);
            mUserEmptyTV.setVisibility(View.GONE);
            if (mMineEmptyView != null)
            {
                mMineEmptyView.setVisibility(View.GONE);
            }
        }
        else
        {
            if (mEmptyView != null)
            {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Skips the first resume. Later resumes reload page 0 only when nothing, or an empty list,
        // is shown, so loaded data is not refetched.
        if (mIsFristEnter)
        {
            mIsFristEnter = false;
        }
        else
        {
            if (mUserResult == null || mUserResult.isEmpty())
            {
                setEmptyViewVisilibity(false);
                queryRingShowWorks(0, true);
            }
        }
    }
    
    @Override
    public void onVolleyResponse(BaseResult result, int requestId, boolean isLoading, StatInfo2 statInfo2)
    {
        stopTimer(requestId);
        // The refresh indicator is stopped before routing so it ends for every reply, including
        // ids not handled here.
        mRefreshView.onRefreshComplete();
        switch (requestId)
        {
        
            case -283:
            {
                // A reply still marked as loading is treated like a missing result.
                if (result == null || isLoading)
                {
                    onQueryRingShowResult(null, false);
                }
                else
                {
                    onQueryRingShowResult(result, false);
                }
                break;
            }
            // Id 283 is routed as a full replace with view switching, and -283 as a merge into the
            // current list.
            case 283:
            {
                if (result == null || isLoading)
                {
                    onQueryRingShowResult(null, true);
                }
                else
                {
                    onQueryRingShowResult(result, true);
                }
                break;
            }
            default:
                break;
        }
        
    }
    
    /**
     * 处理返回的铃声秀结果 pulltoRefreshList显示
     */
    private void onQueryRingShowResult(BaseResult result, boolean switchView)
    {
        // Applies a reply. A missing or failed reply shows the error view only if nothing is held
        // yet, so a loaded list stays visible. The failure toast for a missing reply is shown only
        // for load-more.
        if (result == null)
        {
            if (mUserResult == null)
            {
                setEmptyViewVisilibity(true);
            }
            if (!switchView)
            {
                toast(R.string.network_exception_retry_later);
            }
            return;
        }
        if (switchView)
        {
            if (result.requestFailed())
            {
                if (mUserResult == null)
                {
                    setEmptyViewVisilibity(true);
                }
            }
            else
            {
                // An empty first page does not replace mUserResult. The view is then chosen from
                // whatever result is already held.
                if (((Q_RingShow_Ranking_Result) result).isEmpty())
                {
                    switchUserView();
                }
                else
                {
                    mUserResult = (Q_RingShow_Ranking_Result) result;
                    if (mUserResult == null || !mUserResult.hasMore())
                    {
                        // With no further pages, pull-up is disabled and the list is marked fully
                        // loaded.
                        mRefreshView.setMode(Mode.PULL_FROM_START);
                        mRefreshView.setAllLoaded();
                    }
                    else
                    {
                        mRefreshView.setMode(Mode.BOTH);
                    }
                    if (mUserResult != null)
                    {
                        mResultTotal = mUserResult.getTotal();
                    }
                    // A new adapter is built over the result's own list, so later removals from
                    // mRingShowList show up after notifyDataSetChanged.
                    mUserAdapter = new RingShowWorkAdapter(mContext, mUserResult.mRingShowList, this);
                    mRefreshView.setAdapter(mUserAdapter);
                    notifyTotalCount(mResultTotal);
                    switchUserView();
                }
            }
        }
        else
        {
            // Load-more path. Queries with a later page are sent only while a result is held, so
            // mUserResult is the target of the merge.
            if (result.requestFailed())
            {
                toast(result.getReturnDesc());
            }
            else
            {
                Q_RingShow_Ranking_Result newResult = (Q_RingShow_Ranking_Result) result;
                mUserResult.merge(newResult);
                mUserAdapter.notifyDataSetChanged();
            }
            // Pull mode is recomputed after every load-more, failed or not, from the held result's
            // hasMore.
            if (mUserResult == null || !mUserResult.hasMore())
            {
                mRefreshView.setMode(Mode.PULL_FROM_START);
                mRefreshView.setAllLoaded();
            }
            else
            {
                mRefreshView.setMode(Mode.BOTH);
            }
        }
    }
    
    public void setAccountInfo(AccountInfo info)
    {
        mBindInfo = info;
    }
    
    @Override
    public void onClickRingShow(int pos)
    {
        Intent intent = new Intent(mActivity, RingshowDetailActivity.class);
        // pos indexes mUserResult.mRingShowList, the same list the adapter was built over.
        mCurDetailItem = (RingShowItem) mUserResult.mRingShowList.get(pos);
        intent.putExtra("ringshow_id", mCurDetailItem.id);
        intent.putExtra("ringshow_item", mCurDetailItem);
        // 铃声秀详情统计来源
        intent.putExtra("tag_loc", "个人主页");
        mActivity.startActivityForResult(intent, 11, R.anim.push_left_in,
                R.anim.push_right_out);
    }
    
    @Override
    public void onClickRingShowRetry(final RingShowItem item)
    {
        // Resets both the tapped item and any pending release item to status 0, which is the value
        // set for new local items. It then redraws the list and asks the service to release the
        // item again by its id.
        if (item != null)
        {
            if (mReleaseItem != null)
            {
                mReleaseItem.mReleaseStatus = 0;
            }
            item.mReleaseStatus = 0;
            if (mUserAdapter != null)
            {
                mUserAdapter.notifyDataSetChanged();
            }
            KuRingManagerService.retryRingShowRelease(mContext, item.id);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 is the detail screen opened by onClickRingShow.
        if (requestCode == 11)
        {
            if (mCurDetailItem != null)
            {
                if (data != null)
                {
                    String flowerNum = data.getStringExtra("ringshow_flowers");
                    boolean deleteOk = data.getBooleanExtra("ringshow_delete_result_ok", false);
                    // A delete removes the remembered item and lowers the total by one, for
                    // example 3 to 2. If the list becomes empty, it requeries page 0 and reports 0
                    // instead.
                    if (deleteOk)
                    {
                        // 只要有一个删除结果成功 刷新页面
                        if (mUserResult != null && !mUserResult.isEmpty())
                        {
                            mUserResult.mRingShowList.remove(mCurDetailItem);
                            if (mUserAdapter != null)
                            {
                                mUserAdapter.notifyDataSetChanged();
                            }
                            if (mUserResult.isEmpty())
                            {
                                queryRingShowWorks(0, true);
                                notifyTotalCount(0);
                                return;
                            }
                            mResultTotal--;
                            notifyTotalCount(mResultTotal);
                        }
                        
                    }
                    else
                    {
                        if (StringUtils.isNotEmpty(flowerNum))
                        {
                            if (mBindInfo != null)
                            {
                                // Swaps the item's old flower count for the new one in the account
                                // total. For example, a total of 20 with an item at "5" returning
                                // "8" becomes 20 - 5 + 8 = 23. Unparseable counts count as 0.
                                mBindInfo.mFlowerCount = mBindInfo.mFlowerCount
                                        - NumberUtils.parseInt(mCurDetailItem.flowers, 0)
                                        + NumberUtils.parseInt(flowerNum, 0);
                            }
                            mCurDetailItem.flowers = flowerNum;
                            if (mUserAdapter != null)
                            {
                                mUserAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
        else if (requestCode == 10)
        {
            if (data != null)
            {
                RingShowReleaseItem item = (RingShowReleaseItem) data
                        .getSerializableExtra("ringshow");
                if (item != null)
                {
                    // Builds a local placeholder for the work just released. Its id is the release
                    // uuid as text, which the finished, failed and removal broadcasts compare
                    // against.
                    RingShowItem showItem = new RingShowItem();
                    showItem.content = item.cnt;
                    showItem.rsName = item.rsname;
                    showItem.wkName = item.wkname;
                    showItem.bgImgs = new ArrayList<String>(item.tmpBimgs);
                    showItem.userPic = AppContext.getInstance().getConfigInfo().getAccountInfo().mHeadPicUrl;
                    showItem.id = String.valueOf(item.uuid);
                    showItem.createTime = AppInitUtils.getCurrentTime();
                    showItem.mIsLoc = true;
                    showItem.mReleaseStatus = 0;
                    mReleaseItem = showItem;
                    ArrayList<RingShowItem> datas = new ArrayList<RingShowItem>();
                    datas.add(showItem);
                    // Replaces whatever was shown with a one-item result and one-item adapter.
                    // Pull-up is disabled and the total is set to 1.
                    mUserResult = new Q_RingShow_Ranking_Result();
                    mUserResult.addRingShow(showItem, 0);
                    mRefreshView.setMode(Mode.PULL_FROM_START);
                    mUserAdapter = new RingShowWorkAdapter(mContext, datas, this);
                    mRefreshView.setAdapter(mUserAdapter);
                    mResultTotal = 1;
                    notifyTotalCount(mResultTotal);
                    switchUserView(false);
                }
                
            }
        }
    }
    
    /**
     * Applies release and removal broadcasts to the owning entity's list. The entity is held as an
     * explicit field.
     */
    static class ReleaseReceiver extends BroadcastReceiver
    {
        final UserRingShowWorkViewEntity owner;

        ReleaseReceiver(UserRingShowWorkViewEntity entity)
        {
            super();
            owner = entity;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null)
                return;
            if (RingShowReleaseConstants.ACTION_RELEASE_FINISHED.equals(intent.getAction()))
            {
                // A missing uuid extra becomes "0", which matches no item built from a real
                // release uuid.
                String uuid = String.valueOf(intent.getLongExtra(RingShowReleaseConstants.EXTRA_UUID, 0L));
                S_RingShow_Result s_ringshow_result = (S_RingShow_Result)intent.getSerializableExtra(RingShowReleaseConstants.EXTRA_RESULT);
                if (StringUtils.isNotEmpty(uuid) && owner.mReleaseItem != null && uuid.equals(owner.mReleaseItem.id))
                {
                    // Without a server id, only the refresh indicator is turned on. Otherwise the
                    // item takes the server id and status 2, so later lookups use the server id.
                    if (s_ringshow_result == null || !StringUtils.isNotEmpty(s_ringshow_result.id))
                        owner.mRefreshView.setRefreshing(true);
                    else
                    {
                        owner.mReleaseItem.id = s_ringshow_result.id;
                        owner.mReleaseItem.mReleaseStatus = 2;
                        if (owner.mUserAdapter != null)
                            owner.mUserAdapter.notifyDataSetChanged();
                    }
                }
                // The pending item is cleared on every finished broadcast, matched or not.
                owner.mReleaseItem = null;
                return;
            }
            if ("rm_ringshow_uuid".equals(intent.getAction()))
            {
                owner.mReleaseItem = null;
                String uuid = String.valueOf(intent.getLongExtra("rm_ringshow_uuid", 0L));
                if (!StringUtils.isNotEmpty(uuid) || owner.mUserResult == null || owner.mUserResult.isEmpty())
                    return;
                // Removes the first item whose id equals the uuid. The loop returns or breaks
                // right after the removal, so the iterator is never advanced past the change.
                Iterator iterator = owner.mUserResult.mRingShowList.iterator();
                do
                {
                    if (!iterator.hasNext())
                        break;
                    RingShowItem ringshowitem = (RingShowItem)iterator.next();
                    if (!uuid.equals(ringshowitem.id))
                        continue;
                    owner.mUserResult.mRingShowList.remove(ringshowitem);
                    if (owner.mUserResult.isEmpty())
                    {
                        // Removing the last item requeries page 0 so the empty state comes from a
                        // fresh reply.
                        owner.queryRingShowWorks(0, true);
                        return;
                    }
                    if (owner.mUserAdapter != null)
                    {
                        owner.mUserAdapter.notifyDataSetChanged();
                        return;
                    }
                    break;
                } while (true);
            } else
            if (RingShowReleaseConstants.ACTION_RELEASE_FAILED.equals(intent.getAction()))
            {
                // Marks the matching item, and any pending release item, with status 1 so the
                // adapter can offer a retry through onClickRingShowRetry.
                String uuid = String.valueOf(intent.getLongExtra(RingShowReleaseConstants.EXTRA_UUID, 0L));
                if (StringUtils.isNotEmpty(uuid) && owner.mUserResult != null && owner.mUserResult.size() > 0)
                {
                    Iterator iterator1 = owner.mUserResult.mRingShowList.iterator();
                    do
                    {
                        if (!iterator1.hasNext())
                            break;
                        RingShowItem ringshowitem1 = (RingShowItem)iterator1.next();
                        if (!uuid.equals(ringshowitem1.id))
                            continue;
                        if (owner.mReleaseItem != null)
                            owner.mReleaseItem.mReleaseStatus = 1;
                        ringshowitem1.mReleaseStatus = 1;
                        if (owner.mUserAdapter != null)
                        {
                            owner.mUserAdapter.notifyDataSetChanged();
                            return;
                        }
                        break;
                    } while (true);
                }
            }
        }
    }
}
