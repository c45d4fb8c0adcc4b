/*
 * Holds display settings built from one JSON object: two string lists, the mUseingCount text,
 * mAnimationDur, a share link and mCoinTip. The constructor sets only the fields whose keys are
 * present and keeps the field defaults otherwise. getRandomImg picks one entry of mDefImgs.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// 秀点的显示信息
public class QueryConfigsResult$RingShowDisplayInfo implements Serializable {

    public QueryConfigsResult$RingShowDisplayInfo(JSONObject lginfo)
    {
        if (lginfo.containsKey("refreshtips")){
            String refreshtips = lginfo.getString("refreshtips");
            JSON.parseArray(refreshtips);
            // Replaces the empty default list with the array's strings.
            mRefTips = JSONArray.parseArray(refreshtips,String.class);
        }

        if (lginfo.containsKey("showcounttips")){
            mUseingCount = lginfo.getString("showcounttips");
        }

        if (lginfo.containsKey("addshowdefimg")){
            String addshowdefimg = lginfo.getString("addshowdefimg");
            JSON.parseArray(addshowdefimg);
            mDefImgs = JSONArray.parseArray(addshowdefimg,String.class);
        }
        if (lginfo.containsKey("sendflweffectstime")){
            String tmpTime = lginfo.getString("sendflweffectstime");
            // Field initializers run before the constructor body even though they appear below it,
            // so 1000 applies when the key is absent. 2000 is only the fallback passed to
            // NumberUtils.parseInt when the key is present.
            mAnimationDur = NumberUtils.parseInt(tmpTime,2000);
        }
        if (lginfo.containsKey("shurl"))
        {
            mShareUrl = lginfo.getString("shurl");
        }
        if (lginfo.containsKey("mtip"))
        {
            mCoinTip = lginfo.getString("mtip");
        }
    }

    public List mRefTips=new ArrayList();

    public String mUseingCount;

    public List mDefImgs = new ArrayList();

    public int mAnimationDur = 1000;

    public String mShareUrl;

    public String mCoinTip;

    // 从已有的图片中，挑一个图片
    public String getRandomImg() {
        // Picks a uniformly random index, so with four images nextInt(4) yields 0 to 3. Returns
        // null when the list is null or empty.
        if (mDefImgs != null && !mDefImgs.isEmpty()) {
            Random rand = new Random();
            int i = rand.nextInt(mDefImgs.size());
            return (String) mDefImgs.get(i);
        }

        return null;
    }
}
