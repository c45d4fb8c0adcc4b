package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.helper.ShareHelper;
import com.iflytek.ui.sharehelper.AuthorizeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The share-target chooser the share dialogs have in common. A chosen target closes the dialog and
 * is sent the dialog's content through ShareHelper; once the target's SDK reports success, the
 * share is recorded against the stat object (when a StatInfo is set) and told to the
 * ShareListener. "copy link" copies the dialog's link and tells the listener at once. Closing with
 * Back or Cancel tells the ShareCancelListener.
 */
abstract class BaseShareDialog extends Dialog implements AdapterView.OnItemClickListener,
        DialogInterface.OnCancelListener, View.OnClickListener {

    static final int TARGET_WX = 0;
    static final int TARGET_WX_CIRCLE = 1;
    static final int TARGET_SINA = 2;
    static final int TARGET_TX_WB = 3;
    static final int TARGET_SMS = 4;
    static final int TARGET_COPY = 5;
    static final int TARGET_QQ = 6;
    static final int TARGET_QZONE = 7;

    private static final int[] TARGET_NAMES = { R.string.share_wx, R.string.share_wx_circle,
            R.string.share_sina, R.string.share_tx_wb, R.string.share_sms, R.string.share_copy,
            R.string.share_qq, R.string.share_qzone };

    final ShareListener mShareListener;
    /** The screen's AuthorizeManager, for signing in to Sina and Tencent Weibo before sending. */
    final Object mAuthorizeManager;
    /** What a chosen target sends with the link: title, words, the ring's audio address (null or empty for a page), picture. */
    public String title;
    public String description;
    public String audioUrl;
    String picUrl;
    private ShareCancelListener mCancelListener;
    private StatInfo mStatInfo;
    private final List<Integer> mTargets = new ArrayList<Integer>();
    private final TextView mTitleView;
    /** The line the layout shows above the targets when there is no title. */
    private final CharSequence mDefaultTitle;
    /** Whether a target was chosen since the dialog was shown. */
    boolean mTargetChosen;

    BaseShareDialog(Context context, ShareListener listener, Object authorizeManager) {
        super(context, R.style.dialog_style);
        mShareListener = listener;
        mAuthorizeManager = authorizeManager;
        if (context instanceof Activity)
            setOwnerActivity((Activity) context);
        setContentView(R.layout.dlg_share);
        mTitleView = (TextView) findViewById(R.id.share_title);
        mDefaultTitle = mTitleView.getText();
        GridView grid = (GridView) findViewById(R.id.share_grid);
        grid.setAdapter(new TargetAdapter());
        grid.setOnItemClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
        setOnCancelListener(this);
    }

    /** Readies the dialog for a new share: no target chosen yet. */
    public void init() {
        mTargetChosen = false;
    }

    public void setStatInfo(StatInfo statInfo) {
        mStatInfo = statInfo;
    }

    public void setCancelListener(ShareCancelListener listener) {
        mCancelListener = listener;
    }

    /** Closes the dialog and lets go of what it holds. */
    public void release() {
        dismiss();
    }

    /** The address "copy link" copies; null or empty leaves that target out. */
    abstract String getLink();

    /** The line above the targets: "share <title> to", or the default without a title. */
    String getShareTitle() {
        return title == null ? null : getContext().getString(R.string.share_ring_title, title);
    }

    /** Whether "copy link" is offered when there is a link. */
    boolean isCopyEnabled() {
        return true;
    }

    /** Whether a chosen target closes the dialog. */
    boolean closesOnChoice() {
        return true;
    }

    @Override
    public void show() {
        mTargets.clear();
        for (int target = TARGET_WX; target <= TARGET_QZONE; target++) {
            if (target == TARGET_COPY && (!isCopyEnabled() || TextUtils.isEmpty(getLink())))
                continue;
            mTargets.add(target);
        }
        ((BaseAdapter) ((GridView) findViewById(R.id.share_grid)).getAdapter()).notifyDataSetChanged();
        String line = getShareTitle();
        mTitleView.setText(line != null ? line : mDefaultTitle);
        mTargetChosen = false;
        super.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int target = mTargets.get(position);
        mTargetChosen = true;
        if (closesOnChoice())
            dismiss();
        if (target != TARGET_COPY) {
            ShareHelper helper = new ShareHelper(getOwnerActivity(), picUrl);
            helper.setStatInfo(mStatInfo);
            helper.share(target, title, description, audioUrl, getLink(), (AuthorizeManager) mAuthorizeManager,
                    mShareListener);
            return;
        }
        copyLink();
        if (mShareListener != null)
            mShareListener.onShareSuccess(target);
    }

    private void copyLink() {
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("link", getLink()));
        Toast.makeText(getContext(), R.string.share_copied, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        cancel();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mCancelListener != null)
            mCancelListener.onCancelShare();
    }

    private class TargetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mTargets.size();
        }

        @Override
        public Object getItem(int position) {
            return mTargets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mTargets.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
            tv.setPadding(0, pad, 0, pad);
            tv.setText(TARGET_NAMES[mTargets.get(position)]);
            return tv;
        }
    }
}
