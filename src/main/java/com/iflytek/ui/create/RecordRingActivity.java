/*
 * A toggle button drives a MediaRecorder that writes AMR-NB audio into a 3GPP file in the temp
 * cache folder, and mRecorder being non-null means a recording is running. The use button is
 * enabled only after a stop succeeds. It hands the file back when is_comment is set and finishes
 * the activity either way. onDestroy stops a recording that is still running, so the recorder is
 * released.
 */
package com.iflytek.ui.create;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.helper.CacheDirHelper;

import java.io.File;

/**
 * Records a sound from the microphone. With is_comment the recording goes back as
 * ring_local_path and ring_name.
 */
public class RecordRingActivity extends AnimationActivity implements View.OnClickListener {

    private MediaRecorder mRecorder;
    private File mFile;
    private TextView mRecordBtn;
    private View mUseBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_ring_activity);
        mRecordBtn = (TextView) findViewById(R.id.record_btn);
        mUseBtn = findViewById(R.id.record_use);
        mRecordBtn.setOnClickListener(this);
        mUseBtn.setOnClickListener(this);
        // Nothing has been recorded yet, so there is no file to hand back.
        mUseBtn.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v == mRecordBtn) {
            // mRecorder doubles as the recording flag: null means idle, so a tap starts recording,
            // and otherwise the tap stops it.
            if (mRecorder == null) {
                start();
            } else {
                stop();
            }
        } else if (v == mUseBtn && mFile != null && mFile.exists()) {
            // Without is_comment no result is set, so the caller gets the default RESULT_CANCELED.
            if (getIntent().getBooleanExtra("is_comment", false)) {
                Intent data = new Intent();
                data.putExtra("ring_local_path", mFile.getAbsolutePath());
                data.putExtra("ring_name", mFile.getName());
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }

    private void start() {
        CacheDirHelper.getInstance();
        // The millisecond stamp gives each recording a new file, as record_<millis>.3gp.
        File file = new File(CacheDirHelper.getTempDir(), "record_" + System.currentTimeMillis() + ".3gp");
        mRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs the source, then the output format, then the encoder and the
            // path, all before prepare; changing this order makes the calls throw.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(file.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            // mFile is replaced only after start succeeds, so a failed start leaves the previous
            // recording in place.
            mFile = file;
            mRecordBtn.setText(R.string.record_stop);
            mUseBtn.setEnabled(false);
        } catch (Exception e) {
            // The failed recorder is freed and cleared so the next tap tries a fresh start.
            mRecorder.release();
            mRecorder = null;
            toast(R.string.record_failed);
        }
    }

    private void stop() {
        try {
            // stop throws a RuntimeException when no valid audio was captured, for example when
            // stopping right after starting; the use button then stays off.
            mRecorder.stop();
            mUseBtn.setEnabled(true);
        } catch (RuntimeException e) {
            toast(R.string.record_failed);
        }
        // Releasing on both paths frees the recorder even when stop failed.
        mRecorder.release();
        mRecorder = null;
        mRecordBtn.setText(R.string.record_start);
    }

    @Override
    protected void onDestroy() {
        // Leaving mid-recording goes through stop so the recorder is released.
        if (mRecorder != null) {
            stop();
        }
        super.onDestroy();
    }
}
