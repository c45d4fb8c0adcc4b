package com.iflytek.control.dialog;

/**
 * Told the share target the user chose: 0 WeChat friends, 1 WeChat moments, 2 Sina Weibo,
 * 3 Tencent Weibo, 4 SMS, 5 copy link, 6 QQ friends, 7 QQ zone.
 */
public interface ShareListener {
    void onShareSuccess(int target);
}
