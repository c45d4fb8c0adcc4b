package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.RingStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.setring.SelectContactActivity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.RingtoneSetter;

/**
 * Offers a downloaded ring file as ringtone, alarm, SMS (notification) sound or a contact's
 * ring. The outcome of each choice goes to setLocalRingListener (see {@link SetLocalRingListener}
 * for the type codes); closing the dialog without a choice tells onCancelSet, unless the caller
 * closes it itself after setDismiss(false). The "contact" choice opens {@link SelectContactActivity}
 * for a result under the request code given here (through the fragment when there is one); the
 * caller hands the picked contact back through setContact, which sets the ring for it.
 * While the file is still downloading the dialog shows the progress instead of the choices.
 * A ring set as ringtone is recorded with its work id ({@link LocalRingRecorder}).
 */
public class SetLocalRingDialog extends Dialog implements View.OnClickListener {

    static final int TYPE_RING = 1;
    static final int TYPE_ALARM = 2;
    static final int TYPE_SMS = 3;
    static final int TYPE_CONTACT = 4;

    public SetLocalRingListener setLocalRingListener;

    final Activity mActivity;
    final Fragment mFragment;
    final int mRequestCode;
    final String mWorkId;
    final String mWorkType;
    final String mFilePath;
    final String mFileName;
    final String mAudioUrl;
    final Handler mHandler;
    final RingManagerCallback mCallback;
    private StatInfo mStatInfo;
    /** Whether a choice was applied since the dialog was shown. */
    private boolean mChosen;
    /** Whether closing the dialog now counts as the user giving up. */
    private boolean mClosedByUser = true;

    private final View mChoices;
    private final View mProgressLayout;
    private final ProgressBar mProgress;
    private final TextView mStateText;

    public SetLocalRingDialog(Activity activity, Fragment fragment, int requestCode, RingResItem item,
            String filePath, String fileName, Handler handler, RingManagerCallback callback) {
        this(activity, fragment, requestCode, item == null ? null : item.getId(), null, filePath, fileName,
                item == null ? null : item.getAudioUrl(), handler, callback);
    }

    public SetLocalRingDialog(Activity activity, Fragment fragment, int requestCode, String workId,
            String workType, String filePath, String fileName, String audioUrl, Handler handler,
            RingManagerCallback callback) {
        super(activity, R.style.dialog_style);
        mActivity = activity;
        mFragment = fragment;
        mRequestCode = requestCode;
        mWorkId = workId;
        mWorkType = workType;
        mFilePath = filePath;
        mFileName = fileName;
        mAudioUrl = audioUrl;
        mHandler = handler;
        mCallback = callback;
        setContentView(R.layout.dlg_set_local_ring);
        ((TextView) findViewById(R.id.set_ring_name)).setText(fileName);
        mChoices = findViewById(R.id.set_ring_choices);
        mProgressLayout = findViewById(R.id.set_ring_progress_layout);
        mProgress = (ProgressBar) findViewById(R.id.set_ring_progress);
        mStateText = (TextView) findViewById(R.id.set_ring_state);
        findViewById(R.id.set_ring_ringtone).setOnClickListener(this);
        findViewById(R.id.set_ring_alarm).setOnClickListener(this);
        findViewById(R.id.set_ring_sms).setOnClickListener(this);
        findViewById(R.id.set_ring_contact).setOnClickListener(this);
        findViewById(R.id.set_ring_cancel).setOnClickListener(this);
        reset();
    }

    public void setStatInfo(StatInfo statInfo) {
        mStatInfo = statInfo;
    }

    /** Back to offering the choices, e.g. after a failed setting. */
    public void reset() {
        mChoices.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.GONE);
        mStateText.setText(R.string.set_ring_choose);
    }

    /** Shows that the ring file is still downloading. */
    public void setDownloading() {
        mChoices.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.VISIBLE);
        mProgress.setProgress(0);
        mStateText.setText(R.string.set_ring_downloading);
    }

    /** fraction: share of the file downloaded, 0 to 1; at 1 the choices come back. */
    public void setDownladUpdate(float fraction) {
        if (fraction >= 1f) {
            reset();
            return;
        }
        mProgress.setProgress((int) (Math.max(0f, fraction) * mProgress.getMax()));
    }

    /**
     * closedByUser false: the caller is about to close the dialog itself (e.g. its download ended),
     * so that closing does not tell onCancelSet.
     */
    public void setDismiss(boolean closedByUser) {
        mClosedByUser = closedByUser;
    }

    @Override
    public void show() {
        mChosen = false;
        mClosedByUser = true;
        super.show();
    }

    @Override
    public void dismiss() {
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing && !mChosen && mClosedByUser && setLocalRingListener != null)
            setLocalRingListener.onCancelSet();
    }

    /** Redraws the dialog for its current state. */
    public void refresh() {
        mChoices.invalidate();
        mProgressLayout.invalidate();
    }

    /** Sets the ring for the contact the caller picked after the "contact" choice. */
    public void setContact(ContactInfo contact) {
        if (contact == null)
            return;
        applyRing(TYPE_CONTACT, contact);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.set_ring_cancel) {
            cancel();
            return;
        }
        int type;
        if (id == R.id.set_ring_ringtone)
            type = TYPE_RING;
        else if (id == R.id.set_ring_alarm)
            type = TYPE_ALARM;
        else if (id == R.id.set_ring_sms)
            type = TYPE_SMS;
        else
            type = TYPE_CONTACT;
        recordStat(RingStat.OPT_CLICK_SET);
        if (type == TYPE_CONTACT)
            pickContact();
        else
            applyRing(type, null);
    }

    /** Opens the contact picker; its result comes back to the caller under the request code. */
    private void pickContact() {
        Intent intent = new Intent(mActivity, SelectContactActivity.class);
        if (mFragment != null)
            mFragment.startActivityForResult(intent, mRequestCode);
        else
            mActivity.startActivityForResult(intent, mRequestCode);
    }

    private void applyRing(int type, ContactInfo contact) {
        boolean ok = setRing(type, contact);
        mChosen = true;
        dismiss();
        if (ok && type == TYPE_RING)
            LocalRingRecorder.record(mActivity, mFileName, mWorkId, mAudioUrl, true);
        if (ok)
            recordStat(successOpt(type));
        if (setLocalRingListener == null)
            return;
        if (ok)
            setLocalRingListener.onSetSuccess(type);
        else
            setLocalRingListener.onSetFailed(type);
    }

    /** Writes the ring file as the given sound, or as the contact's ring. */
    private boolean setRing(int type, ContactInfo contact) {
        switch (type) {
        case TYPE_RING:
            return RingtoneSetter.setRingtone(mActivity, mFilePath, mFileName);
        case TYPE_ALARM:
            return RingtoneSetter.setAlarm(mActivity, mFilePath, mFileName);
        case TYPE_SMS:
            return RingtoneSetter.setNotification(mActivity, mFilePath, mFileName);
        default:
            return contact != null
                    && RingtoneSetter.setContactRingtone(mActivity, contact.getId(), mFilePath, mFileName);
        }
    }

    private static String successOpt(int type) {
        switch (type) {
        case TYPE_RING:
            return RingStat.OPT_SET_RING_SUCCESS;
        case TYPE_ALARM:
            return RingStat.OPT_SET_ALRAM_SUCCESS;
        case TYPE_SMS:
            return RingStat.OPT_SET_SMS_SUCCESS;
        default:
            return RingStat.OPT_SET_CONTACT_RING;
        }
    }

    private void recordStat(String opt) {
        if (mStatInfo == null)
            return;
        StatHelper.getInstance().analyseUserOptStat(mStatInfo.loc, mStatInfo.locId, mStatInfo.locName,
                mStatInfo.locType, mStatInfo.objId, mStatInfo.objType, opt, mStatInfo.pos, mStatInfo.ext);
    }
}
