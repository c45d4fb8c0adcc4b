package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * Opened from the last ("more") cell of a creation screen's voice list: tells that no voices
 * beyond the listed ones are offered yet. type "1" is about the speaking anchors of
 * text-to-speech, "2" about the voice changers of recording.
 */
public class MoreVoiceDialog extends MessageDialog {

    static final String TYPE_ANCHOR = "1";

    public MoreVoiceDialog(Context context, String type) {
        super(context, null, context.getString(TYPE_ANCHOR.equals(type) ? R.string.more_anchor_msg
                : R.string.more_voice_msg));
        setCanceledOnTouchOutside(true);
    }
}
