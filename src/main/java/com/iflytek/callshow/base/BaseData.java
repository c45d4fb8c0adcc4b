package com.iflytek.callshow.base;

import android.os.Build;

import com.iflytek.callshow.request.bean.CallShowTag;

import java.util.ArrayList;

/** Data the call-show module shares between its screens. */
public class BaseData {

    /** The tags of the last tag list answer; null before one came. */
    public static ArrayList<CallShowTag> callShowTags = null;

    /** This phone's model name. */
    public static String pHONE_MODEL = Build.MODEL;
}
