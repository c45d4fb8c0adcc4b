package com.iflytek.ui.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.queryusermsg.QueryUserPushMsgResult;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.FrescoUtil;

import java.util.List;

/**
 * The rows of a user's messages: the sender's picture and name, the message's title and text,
 * its time and an unread mark. A tap on the picture, the name or the row goes to the listener; a
 * tap on the name also counts as a tap on its row.
 */
public class UserMessageAdapter extends BaseAdapter {

    private List mList;
    private final Context mContext;
    private final int mIconWidth;
    private OnClickMessageListener mListener;

    public UserMessageAdapter(List list, Context context, int iconWidth, OnClickMessageListener listener) {
        mList = list;
        mContext = context;
        mIconWidth = iconWidth;
        mListener = listener;
    }

    /** Shows list instead of the rows shown so far. */
    public void replaceInfo(List list) {
        mList = list;
        notifyDataSetChanged();
    }

    /** The adapter is no longer shown: taps go nowhere. */
    public void onDestroy() {
        mListener = null;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_msg_item, parent, false);
        }
        final QueryUserPushMsgResult.BaiduUserPushMessageWrapper item = (QueryUserPushMsgResult.BaiduUserPushMessageWrapper) getItem(position);
        SimpleDraweeView icon = (SimpleDraweeView) convertView.findViewById(R.id.msg_author_img);
        icon.getLayoutParams().width = mIconWidth;
        icon.getLayoutParams().height = mIconWidth;
        FrescoUtil.loadImage(icon, item.mSendAuthor == null ? null : item.mSendAuthor.mHeadPicUrl);
        TextView name = (TextView) convertView.findViewById(R.id.msg_nickname);
        name.setText(item.mSendAuthor == null ? null : item.mSendAuthor.mNickName);
        ((TextView) convertView.findViewById(R.id.msg_title)).setText(item.mMessage == null ? null : item.mMessage.getTitle());
        ((TextView) convertView.findViewById(R.id.msg_desc)).setText(item.mMessage == null ? null : item.mMessage.getDescription());
        ((TextView) convertView.findViewById(R.id.msg_time)).setText(item.mTime);
        convertView.findViewById(R.id.msg_unread).setVisibility(item.mIsRead ? View.INVISIBLE : View.VISIBLE);
        icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickAuthor(position);
                }
            }
        });
        name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickNickName(position);
                    mListener.onClickUserMessageItem(position, item);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickUserMessageItem(position, item);
                }
            }
        });
        return convertView;
    }

    /** Hears the taps on a row of UserMessageAdapter: the sender's picture, the sender's name, the row. */
    public interface OnClickMessageListener {

        void onClickAuthor(int position);

        void onClickNickName(int position);

        void onClickNoticeBt();

        void onClickUserMessageItem(int position, QueryUserPushMsgResult.BaiduUserPushMessageWrapper value);
    }
}
