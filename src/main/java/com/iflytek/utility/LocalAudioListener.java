package com.iflytek.utility;

import java.util.ArrayList;
import java.util.List;

/** Hears the phone's audio files found by a scan (LocalAudioLoader) and the ones a search keeps (LocalSearchFilter); on worker threads. */
public interface LocalAudioListener {

	void onLoadLocalAudioComplete(ArrayList data);

	void onFilterResult(List result);
}
