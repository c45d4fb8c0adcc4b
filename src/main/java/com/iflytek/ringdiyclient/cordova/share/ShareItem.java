package com.iflytek.ringdiyclient.cordova.share;

/**
 * What a page asks cdv_share to share, as the JSON object it sends: a page (webUrl, title,
 * description, picUrl) or, with audioUrl, a ring (workId). shareType: empty or "0" the chooser,
 * "1" WeChat friend, "2" WeChat moments, "3" QQ, "4" Sina Weibo, "5" QZone.
 */
public class ShareItem {

    public String shareType;
    public String title;
    public String description;
    public String webUrl;
    public String picUrl;
    public String audioUrl;
    public String workId;
}
