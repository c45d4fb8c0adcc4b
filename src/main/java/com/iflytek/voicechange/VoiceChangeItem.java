package com.iflytek.voicechange;

import android.content.Context;

import com.iflytek.ui.create.VoiceChangeAdapter;

/**
 * A local voice effect from res/xml/voice_change.xml: its title, its effect id (see
 * {@link VoiceChanger}) and the name of its drawable.
 */
public class VoiceChangeItem implements VoiceChangeAdapter.VoiceChangeDataInterface {

	public String title;
	public int id;
	public String picName;

	/** The drawable named picName in this app, or 0 if there is none. */
	public static int getPicResId(Context context, String picName) {
		if (picName == null) {
			return 0;
		}
		return context.getResources().getIdentifier(picName, "drawable", context.getPackageName());
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public int getId() {
		return id;
	}

	/** 0: the picture is a local drawable. */
	@Override
	public int getPicType() {
		return 0;
	}

	@Override
	public String getPicName() {
		return picName;
	}
}
