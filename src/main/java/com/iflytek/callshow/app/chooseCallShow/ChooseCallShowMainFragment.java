/*
 * Acts as the top-level screen. It first requests the call-show tag list, stores the tags in
 * BaseData.callShowTags, and then puts ChooseCallShowFragment into chooseCallShowFrame. If there
 * is no network or the request fails, it shows a toast and still creates the child fragment.
 * Alongside this, initView starts a thread that passes the stored default call-show id and version
 * to AppTools.saveDataAndFixedVer when they are set. A HintView is laid over a FrameLayout root,
 * and its retry button reruns initView. Stats are logged on create and destroy, and portrait
 * orientation is enforced on resume.
 */
package com.iflytek.callshow.app.chooseCallShow;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.base.BaseData;
import com.iflytek.callshow.base.Const;
import com.iflytek.callshow.base.UserCustomCallShowInfo;
import com.iflytek.callshow.event.CallShowTagListDataEvent;
import com.iflytek.callshow.request.bean.CallShowTag;
import com.iflytek.callshow.utils.ResourceUtil;
import com.iflytek.callshow.view.HintView;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.Ext;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.helper.StatHelper;

import in.srain.cube.request.CacheAbleRequest;
import in.srain.cube.request.CacheAbleRequest.ResultType;
import in.srain.cube.request.CacheAbleRequestDefaultHandler;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;

import java.util.ArrayList;

public class ChooseCallShowMainFragment extends Fragment {

    private ChooseCallShowFragment fragment = null;

    private HintView hintView = null;
    private String mLoc;
    private String mLocId;
    private String mLocName;
    private String mLocType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, before onCreateView adds it to the root layout; it starts out
        // invisible.
        hintView = new HintView(getActivity());
        hintView.setVisibility(View.INVISIBLE);
        hintView.setRetryButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retry repeats both the tag request and the default-call-show thread.
                initView();
            }
        });

        mLoc = "我的|来电秀";
        mLocName = "来电秀";
        mLocType = NewStat.LOCTYPE_CALLSHOW;

        // Logs op type "1" when the fragment is created; onDestroy logs "15" with the same
        // location fields.
        analyseUserOptStat(mLocName, "1", 0, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Enforced on every resume, but set only when the orientation isn't already portrait.
        if(getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        analyseUserOptStat(mLocName, "15",0, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The hint view is added only when the root is a FrameLayout,
        // so that it overlays the content.
        View view = inflater.inflate(R.layout.choose_call_show_main_fragment, null);

        if(view instanceof FrameLayout){
            FrameLayout contextView = (FrameLayout)view;
            contextView.addView(hintView);
        }

        initView();
        return view;
    }

    private void initView(){

        requestTag();

        // Runs on a separate thread. Any exception is printed and swallowed, so a failure here
        // never affects tag loading.
        new Thread(){

            @Override
            public void run() {

                try{
                    String curCallShowId = UserCustomCallShowInfo.getDefaultCallShowId();
                    // The save is skipped if the id is empty, the keep flag is off, or the version
                    // is empty.
                    if(TextUtils.isEmpty(curCallShowId)) return;

                    if(!UserCustomCallShowInfo.getKeepCallShow()) return;

                    String curCallShowVer = UserCustomCallShowInfo.getDefaultCallShowVer();
                    if(TextUtils.isEmpty(curCallShowVer)) return;

                    // Builds a map with keys "id" and "ver" for AppTools.saveDataAndFixedVer.
                    JsonData jsonData = JsonData.newMap();
                    jsonData.put("id", curCallShowId);
                    jsonData.put("ver", curCallShowVer);
                    AppTools.saveDataAndFixedVer(jsonData);


                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    final void createFragment(){

        // Needed because request callbacks can arrive after the activity is gone or finishing.
        if(getActivity() == null || getActivity().isFinishing()) return;

        fragment = new ChooseCallShowFragment();
        // Uses the child manager so the grid fragment belongs to this fragment; allowing state
        // loss lets a late callback commit after state is saved.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.chooseCallShowFrame, fragment)
                .commitAllowingStateLoss();
    }

    final void requestTag(){

        CacheAbleRequest request = new CacheAbleRequest(new CacheAbleRequestDefaultHandler<CallShowTagListDataEvent>() {

            @Override
            public void onCacheAbleRequestFinish(CallShowTagListDataEvent data, ResultType type, boolean outOfDate) {
            }

            @Override
            public CallShowTagListDataEvent processOriginData(JsonData originData) {

                // Expects an array under "data"; each element becomes one CallShowTag. The list
                // replaces the global tags, then the grid fragment is created, and null is
                // returned.
                JsonData data = originData.optJson("data");

                ArrayList<JsonData> dataList = data.toArrayList();
                ArrayList<CallShowTag> tags = new ArrayList<CallShowTag>();

                for(int i = 0; i < dataList.size(); i++){
                    CallShowTag curTag = new CallShowTag(dataList.get(i));
                    tags.add(curTag);
                }

                BaseData.callShowTags = tags;
                createFragment();
                return null;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);

                // The toast and fragment creation happen only when failData is non-null.
                if (null != failData) {

                    AppTools.toastShow(ResourceUtil.getString(R.string.get_tag_failed));
                    createFragment();
                }
            }
        });

        // Checked after the handler is built but before sending. With no network it shows the
        // failure toast and creates the grid without making a request.
        if (!AppTools.networkIsNormal()) {
            AppTools.toastShow(ResourceUtil.getString(R.string.get_tag_failed));
            createFragment();
            return;
        }

        request.getRequestData().setRequestUrl(Const.QUERY_TAG_LIST);
        // Timeout of 30 seconds (1000 × 30 ms).
        request.setTimeout(1000 * 30);
        request.send();
    }

    /**
     * Adds this screen's fixed location fields and the call-show object type; callers supply the
     * lower location, op type, count and extra data.
     */
    private void analyseUserOptStat(String lowLoc, String optType, int opt_num, Ext ext) {
        StatHelper.getInstance().analyseUserOptStat(mLoc, mLocId, mLocName, mLocType, lowLoc, NewStat.OBJTYPE_CALLSHOW,
                optType, opt_num, ext);
    }
}
