/*
 * Holds a list of system push messages, each wrapped with its push id, type and time window read
 * from a JSON object. The wrapper reads only the keys that are present and builds a push message
 * from "content", which may arrive as an object or as text. Title and description come from that
 * inner message. A shortened start time is computed on first request and then kept.
 */
package com.iflytek.http.protocol.querysyspushmsg;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuerySysPushMsgResult extends BasePageResult
{

    private static final long serialVersionUID = 1L;
    /**
     * Entries are BaiduSystemPushMessageWrapper objects added through addMessage, in the order
     * they were added.
     */
    public List mMessageList;

    public QuerySysPushMsgResult()
    {
        mMessageList = new ArrayList();
    }

    public void addMessage(BaiduSystemPushMessageWrapper baidusystempushmessagewrapper)
    {
        mMessageList.add(baidusystempushmessagewrapper);
    }

    public int size()
    {
        return mMessageList.size();
    }

    public boolean isEmpty()
    {
        return mMessageList.isEmpty();
    }

    public static class BaiduSystemPushMessageWrapper
        implements Serializable
    {

        private static final long serialVersionUID = 1L;
        public BaiduPushMessage mMessage;
        public String mMessageType;
        public String mPushEndTime;
        public String mPushMessageID;
        public String mPushStartTime;
        public String mSystemType;
        /**
         * Cache for getFormatStartDate; it stays null until first requested.
         */
        public String mFormatPushStartTime;

        public String getFormatStartDate()
        {
            // The result is kept after the first call; when the start time is null, the result is
            // null, so it is computed again on every call.
            if (mFormatPushStartTime == null)
                mFormatPushStartTime = formatStartDate();
            return mFormatPushStartTime;
        }

        private String formatStartDate()
        {
            int i;
            String s;
            if (mPushStartTime == null)
                s = null;
            else
            if ((i = mPushStartTime.indexOf(" ")) > 0)
                s = mPushStartTime.substring(0, i);
            else
                s = mPushStartTime;
            return s;
        }

        public BaiduSystemPushMessageWrapper()
        {
        }

        public BaiduSystemPushMessageWrapper(JSONObject jsonobject)
        {
            // Each field is set only when its key is present; missing keys leave the field null.
            if (jsonobject.containsKey("pushmsgid"))
                mPushMessageID = jsonobject.getString("pushmsgid");
            if (jsonobject.containsKey("systemtype"))
                mSystemType = jsonobject.getString("systemtype");
            if (jsonobject.containsKey("pushstarttime"))
                mPushStartTime = jsonobject.getString("pushstarttime");
            if (jsonobject.containsKey("pushendtime"))
                mPushEndTime = jsonobject.getString("pushendtime");
            if (jsonobject.containsKey("msgtype"))
                mMessageType = jsonobject.getString("msgtype");
            if (jsonobject.containsKey("content"))
            {
                // If parseObject in the fallback throws, that exception is not caught and leaves
                // the constructor.
                try
                {
                    JSONObject jsonobject1 = jsonobject.getJSONObject("content");
                    if (jsonobject1 != null)
                        mMessage = new BaiduPushMessage(jsonobject1);
                }
                catch (Exception exception)
                {
                    // content may be a JSON string rather than an object
                    String s = jsonobject.getString("content");
                    // Empty or null content text leaves mMessage null.
                    if (StringUtils.isNotEmpty(s))
                    {
                        JSONObject jsonobject2 = JSONObject.parseObject(s);
                        if (jsonobject2 != null)
                            mMessage = new BaiduPushMessage(jsonobject2);
                    }
                }
            }
        }

        public String getTitle()
        {
            String s;
            // Title and description come from the inner message and are null when no content could
            // be read.
            if (mMessage != null)
                s = mMessage.getTitle();
            else
                s = null;
            return s;
        }

        public String getDescription()
        {
            String s;
            if (mMessage != null)
                s = mMessage.getDescription();
            else
                s = null;
            return s;
        }
    }
}
