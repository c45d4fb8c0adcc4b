package com.iflytek.ui.setring;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.control.dialog.LocalRingRecorder;
import com.iflytek.http.DownloadProgressListener;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.RingMediaScanner;
import com.iflytek.ui.helper.UrlHelper;
import com.iflytek.ui.ringshow.RingShowSelectActivity;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.RingtoneSetter;
import com.iflytek.utility.RingtoneUtils;
import com.iflytek.utility.UrlUtils;

import java.io.File;

/**
 * Sets one of the user's rings as a ring of the phone: "type" (MineTabFragment.onSetRingtone) 0 the
 * colour ring, 1 the ringtone, 2 the alarm, 3 the SMS sound, 4 the notification sound; with
 * "contact" (a ContactInfo) the ring of that contact. The ring is picked on the ring picker
 * (RingShowSelectActivity: the user's works, liked rings and the phone's rings, the downloaded ones
 * among them, or a search); a ring of the server is downloaded first, as the ring lists do. Ordering
 * a colour ring is a paid step of the operator and answers unpaid. The page closes with RESULT_OK
 * once the ring is set, else with nothing.
 */
public class SelectRingActivity extends AnimationActivity implements DownloadProgressListener {

    private static final int REQUEST_PICK = 221;

    private int mType;
    private ContactInfo mContact;
    private RingResItem mRing;
    private WebDownloader mDownloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_page);
        ((TextView) findViewById(R.id.host_title)).setText(R.string.host_title_selectring);
        mType = getIntent().getIntExtra("type", RingtoneUtils.TYPE_RINGTONE);
        mContact = (ContactInfo) getIntent().getSerializableExtra("contact");
        if (savedInstanceState == null) {
            RingShowSelectActivity.start(this, null, "我的");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        AudioInfo audio = (AudioInfo) data.getSerializableExtra("audioinfo");
        mRing = (RingResItem) data.getSerializableExtra("ring_res");
        if (mContact == null && mType == 0) {
            toast(R.string.colorring_unavailable);
            finish();
        } else if (audio != null) {
            setRing(audio.mPath, audio.mName);
        } else if (mRing != null && mRing.getAudioUrl() != null) {
            String url = UrlHelper.getPlayUrl(this, mRing.getAudioUrl());
            WebMusicItem item = new WebMusicItem();
            item.setFileDownloadUrl(url);
            item.setFileName(UrlUtils.audioFileName(mRing.getTitle(), url));
            mDownloader = new WebDownloader(item, this, CacheDirHelper.getDownloadDir());
            if (mDownloader.getMusicCacheFile().isFile()) {
                onDownloadCompleted();
                return;
            }
            mDownloader.setListener(this);
            mDownloader.start();
            showWaitDialog(0, true, REQUEST_PICK);
        } else {
            toast(R.string.ring_cannot_set_local);
            finish();
        }
    }

    /** Sets the file as the page's ring and closes the page. */
    final void setRing(String path, String name) {
        boolean ok;
        if (mContact != null) {
            ok = RingtoneSetter.setContactRingtone(this, mContact.getId(), path, name);
        } else if (RingtoneUtils.toSystemRingtoneType(mType) == RingtoneManager.TYPE_ALARM) {
            ok = RingtoneSetter.setAlarm(this, path, name);
        } else if (RingtoneUtils.toSystemRingtoneType(mType) == RingtoneManager.TYPE_NOTIFICATION) {
            ok = RingtoneSetter.setNotification(this, path, name);
        } else {
            ok = RingtoneSetter.setRingtone(this, path, name);
            if (ok && mRing != null) {
                LocalRingRecorder.record(this, new File(path).getName(), mRing.getId(), mRing.getAudioUrl(), true);
            }
        }
        toast(ok ? R.string.rd_set_ring_success : R.string.set_ring_failed);
        if (ok) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onDownloadCompleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                File file = mDownloader.getMusicCacheFile();
                new RingMediaScanner().scanFile(SelectRingActivity.this, file.getAbsolutePath());
                setRing(file.getAbsolutePath(), mRing.getTitle());
            }
        });
    }

    @Override
    public void onError(final boolean cancelled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                if (!cancelled) {
                    toast(R.string.download_failed);
                }
                finish();
            }
        });
    }

    @Override
    public void onSdcardInvalid() {
        onError(false);
    }

    @Override
    public void onSdcardSpaceError() {
        onError(false);
    }

    @Override
    public void onDownloadStarted(WebMusicItem item) {
    }

    @Override
    public void onProgress(WebMusicItem item) {
    }

    @Override
    public void onProgressMax() {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mDownloader != null) {
            mDownloader.cancel();
        }
    }
}
