/*
 * Shows a user's profile page: a header with avatar, name, gender, sign, fan and follow counts and
 * a DIY badge, above a two-page ViewPager holding a ring-MV list and a DIY works list. onCreate
 * fills the header from the intent's AccountInfo, then from a cached main-page result, and sends a
 * query whose reply goes through applyMainPage, which caches it and refreshes the header and tab
 * labels. The shared mainPageResult carries the follow flag, which toggleEnjoy flips at once and
 * the background-pool error handler flips back on failure. The two page entities report item
 * counts through onNotifyNumber, and allowIntercept and isOperated tell the vertical slide layout
 * when it may take a drag.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.cache.AudioInfoCache;
import com.iflytek.config.ConfigEditor;
import com.iflytek.control.DiyThemeVerticalSlideLayout;
import com.iflytek.control.DiyThemeVerticalSlideLayout.DragEdge;
import com.iflytek.control.DiyThemeVerticalSlideLayout.Status;
import com.iflytek.control.OnAllowInterceptListener;
import com.iflytek.control.OnSlideListener;
import com.iflytek.control.TimeoutListener;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querymainpage.QueryMainPageParam;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserRequest;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo2;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.helper.SelectItem;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.ui.helper.ViewHelper.Gender;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.NotifyNumberListener;
import com.iflytek.ui.viewentity.UserRingShowWorkViewEntity;
import com.iflytek.ui.viewentity.UserWorkViewEntity;
import com.iflytek.ui.viewentity.UserWorkViewEntity.OnRingItemOpenOrPlayListener;
import com.iflytek.ui.viewentity.UserWorkViewEntity.RequestMakeWorkListener;
import com.iflytek.utility.ActivityUtil;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.FrescoUtil;
import com.iflytek.utility.NotificationPlayListener;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for clicks, page changes, HTTP replies, wait-dialog events,
 * slide events, count notifications, notification play and background-pool results, so every
 * callback below runs on this one instance and shares its fields.
 */
@SuppressWarnings("deprecation")
public class UserMainPageActivity extends AnimationActivity implements
        DialogInterface.OnCancelListener, OnPageChangeListener, View.OnClickListener, TimeoutListener, OnAllowInterceptListener,
        OnSlideListener, HttpRequestListener, NotifyNumberListener, OnRingItemOpenOrPlayListener,
        RequestMakeWorkListener, NotificationPlayListener, BackgroundRequestPool.OnBackgroundPoolRequestListener
{
    /**
     * Last applied query result, cached or live; null until one arrives, and while null the back
     * button sets no extra, toggleEnjoy returns early and onResume leaves the follow label alone.
     */
    private QueryMainPageResult mainPageResult;

    private DiyThemeVerticalSlideLayout slideLayout;

    /**
     * Mirrors the state last reported through onOpen and onClose; starts as Open to match the
     * layout's initial state.
     */
    private Status slideStatus = Status.Open;

    private SimpleDraweeView authorImage;

    private TextView userName;

    private ImageView diyTag;

    private TextView desc;

    private TextView fansCount;

    private TextView likeCount;

    private View tabLayout;

    private TextView tab1Text;

    private TextView tab2Text;

    private View tab1Line;

    private View tab2Line;

    private ViewPager viewPager;

    private UserWorkViewEntity makeWorkEntity ;

    private UserRingShowWorkViewEntity ringShowEntity;

    private View editNewMsg;
    
    /**
     * Follow button, shown only on another user's page; its text switches between "已关注" (followed)
     * and "+关注" (follow) with mIsEnjoyTA.
     */
    TextView likeOtherTip;

    private WaitDialog waitDialog = null;

    /**
     * Index of the selected page, 0 for ring MV and 1 for DIY. onPageSelected reads the old value
     * to pause the page being left, and onActivityResult and onClickNotificationPlay route to the
     * entity of this page.
     */
    private int currentPage = 0;

    /**
     * Handle of the main-page query, cleared on completion or error so that cancelRequest does not
     * cancel a finished request.
     */
    private HttpRequestHandler pendingRequest;

    /**
     * True when the intent says so or when the logged-in user id equals the account id; it chooses
     * the edit button over the follow button and lets onResume reload the header from the config's
     * account.
     */
    private boolean isMe;

    /**
     * True only when the new-message dot was shown at creation, so an edit click writes the
     * clicked flag just once.
     */
    private boolean showEditTip;

    /**
     * Nickname passed in the intent, used by setNameAndGender as a fallback for a blank or masked
     * name.
     */
    private String nickNameArg;

    /**
     * Set when the login screen returns OK; the onResume that follows then skips reloading the
     * follow flag, because toggleEnjoy has just set it.
     */
    private boolean returnedFromLogin;

    /**
     * Nickname from the intent's account; applyMainPage writes it over the nickname the server
     * returns.
     */
    private String nickName;

    /**
     * Only the value "fromtype_diy_talent" changes behaviour: a successful follow then records
     * extra stat events.
     */
    private String fromType;

	/**
	 * The profile's account: first the intent's, then the server's after applyMainPage, and for
	 * the own page the config's account after each onResume.
	 */
	AccountInfo accountInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ActivityUtil.setup(this);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fromType = intent.getStringExtra("key_fromtype");
        accountInfo = (AccountInfo)intent.getSerializableExtra("bindinfo");
        setContentView(R.layout.user_main_page_layout);
        if(accountInfo != null)
        {
            nickName = accountInfo.mNickName;
        }
        nickNameArg = intent.getStringExtra("nickname");
        isMe = intent.getBooleanExtra("isme", false);
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        // Lets a page opened without the isme flag still count as the user's own. For example,
        // logged-in id "42" and account id "42" set isMe to true.
        if(configInfo != null && configInfo.isLogin())
        {
            String uid = configInfo.getUserId();
            if(uid != null && accountInfo != null && uid.equals(accountInfo.mId))
            {
                isMe = true;
            }
        }
        findViewById(R.id.mp_back).setOnClickListener(this);
        View editView = findViewById(R.id.mp_edit_view);
        editNewMsg = findViewById(R.id.mp_edit_newmsg);
        likeOtherTip = (TextView)findViewById(R.id.mp_like_other_tip);
        if(isMe)
        {
            editView.setVisibility(View.VISIBLE);
            editView.setOnClickListener(this);
            // The "clicked_editinfo" flag in "ring_config" stays false until the edit button has
            // been clicked once, and until then the new-message dot is shown.
            ConfigEditor ce = new ConfigEditor();
            ce.open("ring_config");
            boolean showNewTip = !ce.getBoolean("clicked_editinfo", false);
            ce.close();
            if (showNewTip)
            {
                editNewMsg.setVisibility(View.VISIBLE);
                showEditTip = true;
            }
            else
            {
                editNewMsg.setVisibility(View.INVISIBLE);
                showEditTip = false;
            }
            likeOtherTip.setVisibility(View.GONE);
        }
        else
        {
            editView.setVisibility(View.GONE);
            likeOtherTip.setVisibility(View.VISIBLE);
            likeOtherTip.setOnClickListener(this);
        }

        // The header slides from the top edge; this activity answers the layout's drag questions
        // through allowIntercept, isForbided and isOperated.
        slideLayout = (DiyThemeVerticalSlideLayout)findViewById(R.id.parent);
        slideLayout.setDragEdge(DragEdge.Top);
        slideLayout.setOnSlideListener(this);
        slideLayout.setOnAllowInterceptListener(this);
        tabLayout = findViewById(R.id.tab_layout);
        authorImage = (SimpleDraweeView)findViewById(R.id.author_img);
        userName = (TextView)findViewById(R.id.user_name);
        userName.setOnClickListener(this);
        fansCount = (TextView)findViewById(R.id.fans_count);
        likeCount = (TextView)findViewById(R.id.like_count);
        diyTag = (ImageView)findViewById(R.id.diy_tag);
        desc = (TextView)findViewById(R.id.desc);
        findViewById(R.id.fans_layout).setOnClickListener(this);
        findViewById(R.id.like_layout).setOnClickListener(this);

        findViewById(R.id.tab1_layout).setOnClickListener(this);
        findViewById(R.id.tab2_layout).setOnClickListener(this);
        tab1Text = (TextView)findViewById(R.id.tab1_tv);
        tab1Line = findViewById(R.id.tab1_line);
        tab1Text.setText("铃声MV");
        tab2Text = (TextView)findViewById(R.id.tab2_tv);
        tab2Line = findViewById(R.id.tab2_line);
        tab2Text.setText("DIY");

        viewPager = (ViewPager)findViewById(R.id.viewpager);
        // Page 0 is the ring-MV entity and page 1 the DIY entity; the order of views added below
        // must match these indices, which the tabs, onPageSelected and allowIntercept all rely on.
        ringShowEntity = new UserRingShowWorkViewEntity(this , getApplication(), this, accountInfo, isMe);
        ringShowEntity.setNumberListener(this);
        View page1View = ringShowEntity.getView();

        makeWorkEntity = new UserWorkViewEntity(this, getApplication(), this, null, 0, isMe, false, accountInfo, false,false,"#f4f4f4");
        makeWorkEntity.setOpenPlayListener(this);
        makeWorkEntity.setNumberListener(this);
        makeWorkEntity.setRequestMakeWorkListener(this);
        View page2View = makeWorkEntity.getView();

        List<View> views = new ArrayList<View>();
        views.add(page1View);
        views.add(page2View);
        viewPager.setAdapter(new MyPagerAdapter(views));
        currentPage = 0;
        viewPager.setCurrentItem(currentPage);
        // The page is set before the change listener is attached, so onPageSelected does not fire
        // for the first page and the tab colours are set directly here.
        updateTabColors(currentPage);
        viewPager.setOnPageChangeListener(this);
        // Fills the header from the intent's account so something shows before cached or network
        // data arrives.
        refreshHeader();
        if (accountInfo != null)
        {
            // A cached result is shown first with isCache false so it is not written back; the
            // live reply replaces it later.
            QueryMainPageResult mpr = AudioInfoCache.loadMainPage(accountInfo.mId);
            if (mpr != null)
            {
                applyMainPage(mpr, false);
            }
            // Starts the ring-MV list for the initial page, as onPageSelected does when page 0 is
            // chosen.
            if(ringShowEntity != null)ringShowEntity.switchRingShowWks();
            // Reads the count from accountInfo, which the cached result may just have replaced. A
            // count of 0 leaves the plain label, and 1234 becomes "铃声MV " plus
            // SelectItem.formatCount(1234).
            int ringMVCount = accountInfo == null ? 0 : accountInfo.mRingShowCount;
            if (ringMVCount <= 0)
            {
                tab1Text.setText("铃声MV");
            }
            else
            {
                tab1Text.setText("铃声MV" + " " + SelectItem.formatCount(ringMVCount));
            }
            String otherUserId = accountInfo.mId;
            // The query carries the viewer's id and a log source of "1" for the own page or "2"
            // for someone else's.
            String userId = AppContext.getInstance().getConfigInfo().getUserId();
            String logSource = "";
            if (isMe)
            {
                logSource = "1";
            }
            else
            {
                logSource = "2";
            }
            QueryMainPageParam req = new QueryMainPageParam(otherUserId, userId,logSource);
            // The reply arrives in onHttpRequestCompleted or onHttpRequestError; the handle is
            // kept so that onDestroy, a cancelled wait dialog or a timeout can cancel it. Without
            // an account no query is sent.
            pendingRequest = ProtocolSender.send(req, this, req.getPostContent(), null);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Resumes only the visible page's entity; the other was paused by onPageSelected when it
        // was left.
        if (viewPager != null)
        {
            switch (viewPager.getCurrentItem())
            {
                case 0:
                    if(ringShowEntity != null)ringShowEntity.onResume();
                    break;
                case 1:
                    if(makeWorkEntity != null)makeWorkEntity.onResume();
                    break;
                default:
                    break;
            }
        }
        // On the own page the header is reloaded from the config's account, so edits made in the
        // account manager show on return.
        if (isMe)
        {
            AccountInfo acc = AppContext.getInstance().getConfigInfo().getAccountInfo();
            if (acc != null)
            {
                accountInfo = acc;
                refreshHeader();
            }
        }
        updateDiyIcon();
        if(returnedFromLogin)
        {
            returnedFromLogin = false;
        }else
        {
            // The follow flag is re-read from MyApplication's liked-author set, so a follow
            // changed on another screen shows here on return.
            if (!isMe  && mainPageResult != null && accountInfo != null)
            {
                mainPageResult.mIsEnjoyTA = MyApplication.getInstance().isLikedAuthor(accountInfo.mId);
                if (mainPageResult.mIsEnjoyTA)
                {
                    likeOtherTip.setText("已关注");
                }
                else
                {
                    likeOtherTip.setText("+关注");
                }
            }
        }
        // Paired with flowerCollectorPageEnd in onPause.
        flowerCollectorPageStart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        
        flowerCollectorPageEnd();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels the page query and the DIY entity's first request before both entities are
        // destroyed.
        cancelRequest();
        cancelFirstRequest();
        if(makeWorkEntity != null)makeWorkEntity.onDestroy();
        if(ringShowEntity != null)ringShowEntity.onDestroy();
    }

    /**
     * Resets the avatar with a null URL, then fills name, gender, sign and head picture when an
     * account is set; without an account only the avatar reset and its click listener apply.
     */
    private void refreshHeader()
    {
        FrescoUtil.loadImage(authorImage, null);
        authorImage.setOnClickListener(this);
        if (accountInfo != null)
        {
            setNameAndGender(accountInfo.formatNickName(), accountInfo.getGender());
            setSign(accountInfo.getSign());
            loadHeadPic(accountInfo);
        }
    }

    /**
     * Picks the shown name. A null or blank name becomes nickNameArg, or "游客" (guest) when that is
     * empty too. An 11-character name containing "****", such as "138****5678", is replaced by
     * nickNameArg only when one was passed; any other name is kept as given.
     */
    private void setNameAndGender(String name, Gender gen)
    {
        if (name == null || "".equalsIgnoreCase(name.trim()))
        {
            if (nickNameArg == null || nickNameArg.length() == 0)
            {
                name = "游客";
            }
            else
            {
                name = nickNameArg;
            }
        }
        else if (name.contains("****") && name.length() == 11)
        {
            if (nickNameArg != null && nickNameArg.length() != 0)
            {
                name = nickNameArg;
            }
        }

        userName.setText(name);
        ViewHelper.setGender(userName, gen);
    }

    private void setSign(String sign)
    {
        // A null or empty sign hides the description line instead of showing an empty one.
        if (StringUtils.isEmpty((CharSequence)sign))
        {
            desc.setVisibility(View.GONE);
        }
        else
        {
            desc.setText(sign);
            desc.setVisibility(View.VISIBLE);
        }
    }

    private void loadHeadPic(AccountInfo accountInfo)
    {
        FrescoUtil.loadImage(authorImage, accountInfo.mHeadPicUrl);
    }

    /**
     * Page 1 highlights the DIY tab; any other value, including 0, highlights the ring-MV tab.
     */
    private void updateTabColors(int page)
    {
        switch (page)
        {
            case 1:
                tab2Line.setVisibility(View.VISIBLE);
                tab1Line.setVisibility(View.GONE);
                tab2Text.setTextColor(getResources().getColor(R.color.createsquare_tab_color_sel));
                tab1Text.setTextColor(getResources().getColor(R.color.createsquare_tab_color_nor));
                break;
            default:
                tab2Line.setVisibility(View.GONE);
                tab1Line.setVisibility(View.VISIBLE);
                tab2Text.setTextColor(getResources().getColor(R.color.createsquare_tab_color_nor));
                tab1Text.setTextColor(getResources().getColor(R.color.createsquare_tab_color_sel));
                break;
        }
    }

    /**
     * Applies a main-page result to the header, follow label, tab labels and counts. isCache true
     * marks a live reply, which is saved under the current account id; cached loads pass false.
     * Afterwards accountInfo is the result's account, so later follow requests, stats and cache
     * saves use the server's id.
     */
    private void applyMainPage(QueryMainPageResult mainPageResult, boolean isCache)
    {
        // Saved under the account id held before the result's account replaces it.
        if (isCache && accountInfo != null)
        {
            AudioInfoCache.saveMainPage(mainPageResult, accountInfo.mId);
        }
        this.mainPageResult = mainPageResult;
        if (mainPageResult.mAccountInfo != null)
        {
            // The intent's nickname wins over the server's for both the header and the stored
            // account.
            if(nickName != null)
            {
                mainPageResult.mAccountInfo.mNickName = nickName;
            }
            setNameAndGender(mainPageResult.mAccountInfo.formatNickName(), mainPageResult.mAccountInfo.getGender());
            this.accountInfo = mainPageResult.mAccountInfo;
            setSign(accountInfo.getSign());
            loadHeadPic(accountInfo);
        }
        
        // The follow label is only relevant on someone else's page; on the own page it is hidden.
        if(!isMe)
        {
            if(mainPageResult.mIsEnjoyTA)
            {
                likeOtherTip.setText("已关注");
            }else
            {
                likeOtherTip.setText("+关注");
            }
        }
        
        // For example mMake 0 shows "DIY", and mMake 12 shows "DIY " plus
        // SelectItem.formatCount(12).
        if (mainPageResult.mMake > 0)
        {
            tab2Text.setText("DIY " + SelectItem.formatCount(mainPageResult.mMake));
        }
        else
        {
            tab2Text.setText("DIY");
        }
        likeCount.setText(SelectItem.formatCount(mainPageResult.mMyEnjoyUserCount));
        fansCount.setText(SelectItem.formatCount(mainPageResult.mEnjoyMeCount));

        // Uses the ring-MV count of the account just applied, so the tab label follows the
        // server's figure.
        int ringMVCount = accountInfo == null ? 0 : accountInfo.mRingShowCount;
        if (ringMVCount <= 0)
        {
            tab1Text.setText("铃声MV");
        }
        else
        {
            tab1Text.setText("铃声MV" + " " + SelectItem.formatCount(ringMVCount));
        }
        // The badge depends on mainPageResult for other users, so it is refreshed after the field
        // is set.
        updateDiyIcon();
        ringShowEntity.setAccountInfo(accountInfo);
    }

    /**
     * Can be called repeatedly; after the first cancel the handle is null and later calls do
     * nothing.
     */
    private void cancelRequest()
    {
        if (pendingRequest != null)
        {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }

    private void cancelFirstRequest()
    {
        if (makeWorkEntity != null)makeWorkEntity.cancelFirstReq();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.mp_back:
                Intent data = new Intent();
                // Going back while the result is loaded and the user is not followed adds
                // needupdate=true to the OK result.
                if (mainPageResult != null && !mainPageResult.mIsEnjoyTA)
                    data.putExtra("needupdate", true);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            case R.id.like_layout:
                Intent intent = new Intent(UserMainPageActivity.this, UserLikePersonActivity.class);
                intent.putExtra("acc", accountInfo);
                intent.putExtra("isme", isMe);
                startActivity(intent);
                break;
            case R.id.mp_like_other_tip:
                toggleEnjoy();
                break;
            // Both ids open the account manager. The first click hides the dot and stores the
            // clicked flag, so the dot is not shown on later visits.
            case R.id.mp_edit:
            case R.id.mp_edit_view:
                Intent i = new Intent(UserMainPageActivity.this, MyAccountManagerActivity.class);
                i.putExtra("tag_loc", "我的|我的主页");
                startActivity(i, R.anim.push_left_in, R.anim.push_right_out);
                if (showEditTip)
                {
                    editNewMsg.setVisibility(View.INVISIBLE);
                    // 记录用户已经点击
                    ConfigEditor ce = new ConfigEditor();
                    ce.open("ring_config");
                    ce.putBoolean("clicked_editinfo", true);
                    ce.close();
                }
                FlowerCollector.onEvent(this, "click_edit_userinfo");
                StatHelper.getInstance().analyseUserOptStat("我的|我的主页", accountInfo !=null?accountInfo.mId : "", "我的主页",NewStat.LOCTYPE_USERPAGE, "编辑资料", NewStat.OBJTYPE_USER,"1",0,null);
                break;
            case R.id.fans_layout:
                Intent intent2 = new Intent(UserMainPageActivity.this, UserFansActivity.class);
                intent2.putExtra("acc", accountInfo);
                intent2.putExtra("isme", isMe);
                startActivity(intent2);
                break;
            case R.id.tab1_layout:
                // Tab taps only change the pager page; highlighting and pausing then happen in
                // onPageSelected.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab2_layout:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Follows or unfollows the shown user. Without login it opens the login screen with request
     * code 212, and onActivityResult calls back here on success. On the own account it does
     * nothing. Otherwise it flips mIsEnjoyTA, the label and MyApplication's liked set before the
     * request is sent, and queues the request with mainPageResult as the object handed back to the
     * pool's result callbacks.
     */
    private void toggleEnjoy()
    {
        if(accountInfo == null || mainPageResult == null)
            return;
        ConfigInfo userInfo = AppContext.getInstance().getConfigInfo();
        if (userInfo == null || !userInfo.isLogin())
        {
            Intent intent3 = new Intent(this, LoginAndBindActivity.class);
            intent3.putExtra("login_bind_type", 0);
            startActivityForResult(intent3, 212 , R.anim.push_left_in, R.anim.push_right_out);
            return;
        }
        String uid = userInfo.getUserId();
        if(uid != null && uid.equals(accountInfo.mId))
        {
            return;
        }
        // The flag is flipped before the request so the label changes immediately; a failed
        // request flips it back in onBackgroundPoolRequestError.
        mainPageResult.mIsEnjoyTA = !mainPageResult.mIsEnjoyTA;
        if(mainPageResult.mIsEnjoyTA)
        {
            likeOtherTip.setText("已关注");
            MyApplication.getInstance().addLikedAuthor(accountInfo.mId);
        }else
        {
            likeOtherTip.setText("+关注");
            MyApplication.getInstance().removeLikedAuthor(accountInfo.mId);
        }
        SetOrCancelEnjoyUserRequest req = new SetOrCancelEnjoyUserRequest(userInfo.getUserId(), accountInfo.mId, mainPageResult.mIsEnjoyTA);
        String strFailedShow = null;
        // The failure text is chosen from the new state: a failed follow reads "由于网络原因，关注…失败"
        // (follow failed for network reasons) and a failed unfollow names the cancel instead.
        if(mainPageResult.mIsEnjoyTA)
        {
            strFailedShow = String.format("由于网络原因，关注\"%s\"失败", accountInfo.mNickName);
        }
        else
        {
            strFailedShow = String.format("由于网络原因，取消关注\"%s\"失败", accountInfo.mNickName);
        }
        MyApplication.getInstance().getThreadPool().addRequest(req, strFailedShow, mainPageResult, this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    /**
     * Starts the newly selected page's list, records the page and then pauses the page just left.
     * For example, moving from 0 to 1 switches the DIY entity on, sets currentPage to 1 and pauses
     * the ring-MV entity.
     */
    @Override
    public void onPageSelected(int position)
    {
        if(position == 0)
        {
            if(ringShowEntity != null)ringShowEntity.switchRingShowWks();
        }else if(position == 1 )
        {
            if(makeWorkEntity != null)makeWorkEntity.switchMakeWork();
        }
        int previousPage = currentPage;
        currentPage = position;
        updateTabColors(currentPage);
        switch (previousPage)
        {
            case 0:
                if(ringShowEntity != null)ringShowEntity.onPause();
                break;
            case 1:
                if(makeWorkEntity != null)makeWorkEntity.onPause();
                break;
            default:
                break;
        }
    }

    /**
     * Only OK results are handled. Request code 212 is the login started by toggleEnjoy, so the
     * follow is retried; any other code goes to the entity of the current page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(resultCode == Activity.RESULT_OK)
        {
            if(requestCode == 212)
            {
                returnedFromLogin = true;
                toggleEnjoy();
            }else
            {
                if (currentPage == 0)
                {
                    if(ringShowEntity != null)ringShowEntity.onActivityResult(requestCode, resultCode, data);
                }
                else if(currentPage == 1)
                {
                    if(makeWorkEntity != null) makeWorkEntity.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public final void dismissWaitDialog()
    {
        // Dismisses and drops the dialog; a second call finds null and does nothing.
        if (waitDialog != null)
        {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Only a WaitDialog whose requestId is -2 cancels the page query and the DIY first
        // request; other dialogs are ignored.
        if (dialog instanceof WaitDialog)
        {
            switch (((WaitDialog)dialog).requestId)
            {
                case -2:
                    cancelRequest();
                    cancelFirstRequest();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onTimeout(WaitDialog dialog, int errorCode)
    {
        // Only error code -2 cancels both requests and shows the network-timeout toast.
        if (errorCode == -2)
        {
            cancelRequest();
            cancelFirstRequest();
            toast(R.string.network_timeout);
        }
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int reqType, StatInfo2 info2)
    {
        // A null result is handled as an error, which closes the page.
        if (result == null)
        {
            onHttpRequestError(-1, reqType, null, null);
            return;
        }
        // The reply arrives off the UI thread, so view updates are posted with runOnUiThread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                dismissWaitDialog();
                pendingRequest = null;

                // A failed reply shows a service-exception toast and closes the page, even when a
                // cached result is already on screen.
                if(result.requestFailed()){
                    toast(R.string.service_exception);
                    finish();
                    return;
                }
                // The only request sent with this listener is the main-page query, so the result
                // is cast to QueryMainPageResult and applied with isCache true.
                QueryMainPageResult mainPageResult = (QueryMainPageResult)result;
                applyMainPage(mainPageResult, true);
            }
        });
    }

    @Override
    public void onHttpRequestError(final int errorType, final int reqType, String hintMsg, StatInfo2 info2)
    {
        // Any query error shows the service-exception toast and finishes the activity.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                dismissWaitDialog();
                pendingRequest = null;

                toast(R.string.service_exception);
                finish();
            }
        });
    }

    @Override
    public void onRequestMakeWorkComplete()
    {
    }

    /**
     * Called when the follow request queued by toggleEnjoy finishes. A null or failed result goes
     * to the error handler, which undoes the flip. On success from the talent page with the user
     * now followed, two stat events are recorded, and the activity's result is set as the back
     * button sets it.
     */
    @Override
    public void onBackgroundPoolRequestCompleted(final BaseResult result, final int reqType, final String hint,
            final Object orgObject)
    {
        if(result == null || result.requestFailed())
        {
            onBackgroundPoolRequestError(-1, reqType, hint, orgObject);
            return;
        }
        if ("fromtype_diy_talent".equals(fromType))
        {
            if (mainPageResult != null && mainPageResult.mIsEnjoyTA)
            {
                FlowerCollector.onEvent(this, "enjoy_talent_at_talentpage");
                StatHelper.getInstance().recordEvent("action", "2", mainPageResult.mAccountInfo.mId,
                        mainPageResult.mAccountInfo.mNickName, "", "", "", "", "", "2");
            }
        }
        Intent data = new Intent();
        if (!mainPageResult.mIsEnjoyTA)
            data.putExtra("needupdate", true);
        setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void onBackgroundPoolRequestError(final int errorType, final int reqType, final String hint,
            final Object orgObject)
    {
        // Only request type 145 is rolled back; any other type is ignored here, without a toast.
        switch (reqType)
        {
            case 145:
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // 请求失败时撤销关注状态的切换
                        QueryMainPageResult result = (QueryMainPageResult)orgObject;
                        if (result != null)
                        {
                            // The original object is the mainPageResult passed by toggleEnjoy, so
                            // flipping it back restores the page's own flag, and the label and
                            // liked set follow. The toast shows the failure text built in
                            // toggleEnjoy.
                            result.mIsEnjoyTA = !result.mIsEnjoyTA;
                            if(result.mIsEnjoyTA)
                            {
                                likeOtherTip.setText("已关注");
                                if (accountInfo != null)
                                    MyApplication.getInstance().addLikedAuthor(accountInfo.mId);
                            }else
                            {
                                likeOtherTip.setText("+关注");
                                if (accountInfo != null)
                                    MyApplication.getInstance().removeLikedAuthor(accountInfo.mId);
                            }
                        }
                        Toast.makeText(UserMainPageActivity.this, hint, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            }

            default:
                break;
        }
    }

    /**
     * Entities are matched by identity. A DIY count goes into mMake and a ring-MV count into the
     * result's account, and either is saved to the cache so the next cached load shows it. For
     * example size 0 shows "DIY" and size 25 shows "DIY " plus SelectItem.formatCount(25).
     */
    @Override
    public void onNotifyNumber(Object entity, int size)
    {
        if (entity == makeWorkEntity)
        {
            if (mainPageResult != null){
                mainPageResult.mMake = size;
                AudioInfoCache.saveMainPage(mainPageResult, accountInfo.mId);
            }
            if (size <= 0)
            {
                tab2Text.setText("DIY");
            }
            else
            {
                tab2Text.setText("DIY " + SelectItem.formatCount(size));
            }
        }
        else if (entity == ringShowEntity)
        {
            if (mainPageResult != null)
            {
                if (mainPageResult.mAccountInfo != null)
                    mainPageResult.mAccountInfo.mRingShowCount = size;
                AudioInfoCache.saveMainPage(mainPageResult, accountInfo.mId);
            }
            // On the own page the logged-in account's count is updated too, so other screens
            // reading the config see the same number.
            if (isMe)
            {
                AccountInfo myAccount = AppContext.getInstance().getConfigInfo().getAccountInfo();
                if (myAccount != null)
                    myAccount.mRingShowCount = size;
            }
            if (size <= 0)
            {
                tab1Text.setText("铃声MV");
            }
            else
            {
                tab1Text.setText("铃声MV" + " " + SelectItem.formatCount(size));
            }
        }
    }

    /** The play button of the play notification: the page showing now plays or stops its ring. */
    @Override
    public void onClickNotificationPlay()
    {
        // Any page other than 1, including page 0, is routed to the ring-MV entity.
        if (currentPage == 1)
        {
            if (makeWorkEntity != null) makeWorkEntity.onClickNotificationPlay();
        }
        else if (ringShowEntity != null) ringShowEntity.onClickNotificationPlay();
    }

    @Override
    public void onRingItemOpened(BaseViewEntity entity)
    {
    }

    @Override
    public void onRingItemPlayed(BaseViewEntity entity)
    {

    }

    /**
     * Sets the DIY badge. On the own page it uses config flags in this order: DIY ring not
     * openable hides it; not a DIY user with a valid status shows "notvip"; an invalid status
     * hides it; otherwise "vip". For another user it waits for mainPageResult: a DIY value of "-1"
     * hides it, a DIY user shows "vip" and anyone else "notvip".
     */
    private void updateDiyIcon()
    {
        if (isMe)
        {
            ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
            if (!configInfo.isCanOpenDiyRing())
            {
                diyTag.setVisibility(View.GONE);
            }
            else if (!configInfo.isDiyRingUser2() && configInfo.isUserDiyRingStatusValid())
            {
                diyTag.setVisibility(View.VISIBLE);
                diyTag.setImageResource(R.drawable.notvip);
            }
            else if (!configInfo.isUserDiyRingStatusValid())
            {
                diyTag.setVisibility(View.GONE);
            }
            else
            {
                diyTag.setVisibility(View.VISIBLE);
                diyTag.setImageResource(R.drawable.vip);
            }
        }
        else
        {
            if (mainPageResult != null)
            {
                AccountInfo accountInfo = mainPageResult.mAccountInfo;
                if (accountInfo != null)
                {
                    if ("-1".equals(accountInfo.getDiyRingUser2()))
                    {
                        diyTag.setVisibility(View.GONE);
                        diyTag.setImageResource(R.drawable.vip);
                    }
                    else if (accountInfo.isDiyRingUser2())
                    {
                        diyTag.setVisibility(View.VISIBLE);
                        diyTag.setImageResource(R.drawable.vip);
                    }
                    else
                    {
                        diyTag.setVisibility(View.VISIBLE);
                        diyTag.setImageResource(R.drawable.notvip);
                    }
                }
            }
        }
    }

    @Override
    public void onHandRelease(DiyThemeVerticalSlideLayout diyThemeVerticalSlideLayout, float xVelocity,
            float yVelocity)
    {
    }

    @Override
    public void onUpdate(DiyThemeVerticalSlideLayout diyThemeVerticalSlideLayout, int left, int dx)
    {
    }

    @Override
    public void onClose(DiyThemeVerticalSlideLayout diyThemeVerticalSlideLayout)
    {
        // Recorded only here and in onOpen.
        slideStatus = DiyThemeVerticalSlideLayout.Status.Close;
    }

    @Override
    public void onOpen(DiyThemeVerticalSlideLayout diyThemeVerticalSlideLayout)
    {
        slideStatus = DiyThemeVerticalSlideLayout.Status.Open;
    }

    /**
     * Decides whether the vertical slide layout may take the drag. It returns true while the
     * layout is between Open and Close, false once the list is scrolled past its first row, and
     * true for an empty list. Otherwise it compares the first row's screen top with the tab
     * bar's bottom. Both pages use the same rule.
     */
    @Override
    public boolean allowIntercept()
    {
        // Before the layout exists no drag is taken.
        if(slideLayout == null)
        {
            return false;
        }
        if(slideLayout.getOpenStatus() != Status.Open && slideLayout.getOpenStatus() != Status.Close)
        {
            return true;
        }
        // Screen position of the tab bar's bottom edge. For example top 300 and height 48 give
        // 348; a first row at 360 lets the layout take the drag, and one at 340 does not.
        int[] tabLayLocation = new int[2];
        tabLayout.getLocationOnScreen(tabLayLocation);
        int tabLayBottom = tabLayLocation[1] + tabLayout.getHeight();
        if(viewPager == null)
        {
            return true;
        }
        int currentPos = viewPager.getCurrentItem();
        ListView listView;
        int top = 0;
        if(currentPos == 0)
        {
            if(ringShowEntity == null)
            {
                return true;
            }
            // The refreshable view must be a ListView whose adapter is a HeaderViewListAdapter, or
            // these casts throw; the adapter's count includes its header and footer views.
            listView = (ListView) ringShowEntity.getRefreshView().getRefreshableView();
            HeaderViewListAdapter headerListAdapter = (HeaderViewListAdapter) listView.getAdapter();
            if(listView.getFirstVisiblePosition() != 0)  // 如果当前的第一个可见元素的位置不是0，说明不是滑到列表最顶端，不拦截
            {
                return false;
            }
            else if(headerListAdapter == null || headerListAdapter.getCount() <= 0)   //如果适配器为空说明列表没数据，此时不作处理
            {
                return true;
            }
            else
            {
                // getChildAt(0) is the first attached row; with none attached the drag is allowed.
                View first = listView.getChildAt(0);
                if(first == null)
                {
                    return true;
                }
                int[] screen = new int[2];
                first.getLocationOnScreen(screen);
                top = screen[1];
                if(top < tabLayBottom)  //列表顶部在Tab栏底部之上时不拦截
                {
                    return false;
                }
                else  //否则  拦截
                {
                    return true;
                }
            }
        }
        else
        {
            if(makeWorkEntity == null)
            {
                return true;
            }
            // Same checks as page 0, applied to the DIY entity's list.
            listView = (ListView) makeWorkEntity.getRefreshView().getRefreshableView();
            HeaderViewListAdapter headerListAdapter =(HeaderViewListAdapter) listView.getAdapter();
            if(listView.getFirstVisiblePosition() != 0)  // 如果当前的第一个可见元素的位置不是0，说明不是滑到列表最顶端，不拦截
            {
                return false;
            }
            else if(headerListAdapter == null || headerListAdapter.getCount() <= 0)   //如果适配器为空说明列表没数据，此时不作处理
            {
                return true;
            }
            else
            {
                View first = listView.getChildAt(0);
                if(first == null)
                {
                    return true;
                }
                int[] screen = new int[2];
                first.getLocationOnScreen(screen);
                top = screen[1];
                if(top < tabLayBottom)  //列表顶部在Tab栏底部之上时不拦截
                {
                    return false;
                }
                else  //否则  拦截
                {
                    return true;
                }
            }
        }
    }

    @Override
    public boolean isForbided()
    {
        // This activity never forbids the slide.
        return false;
    }

    /**
     * A point above the tab bar's bottom always gives false. Below it, true only on page 0 with a
     * negative distance or on page 1 with a positive distance. For example page 0 with distance
     * -30 gives true, and page 0 with distance 30 gives false.
     */
    @Override
    public boolean isOperated(float yLoc, float distance)
    {
        boolean canLeft = false, canRight = false;
        int[] tabLayLocation = new int[2];
        tabLayout.getLocationOnScreen(tabLayLocation);
        int tabLayBottom = tabLayLocation[1] + tabLayout.getHeight();
        if(yLoc < tabLayBottom)  //位置在Tab栏底部之上时返回false
        {
            return false;
        }
        int currentPos = viewPager.getCurrentItem();

        if(currentPos == 0 && distance < 0)
        {
            canLeft = true;
        }
        else if(currentPos == 1 && distance > 0)
        {
            canRight = true;
        }

        if(canLeft || canRight)  //第一页且偏移为负，或第二页且偏移为正
        {
            return true;
        }
        return false;
    }





}
