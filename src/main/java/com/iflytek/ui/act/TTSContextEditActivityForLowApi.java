package com.iflytek.ui.act;

/** The text editor of text-to-speech rings on systems before API 11: the same screen. */
public class TTSContextEditActivityForLowApi extends TTSContextEditActivity {
}
