package com.iflytek.crop;

/** Hears a picked photo processed (success: its copy is made), on the processing thread's end. */
public interface ProcessListener {

	void onProcessComplete(boolean success, PhotoProcessInfo info);
}
