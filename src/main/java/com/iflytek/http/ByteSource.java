package com.iflytek.http;

/** Set on ImageLoader when the loaded files are wanted as bytes. */
public interface ByteSource {
}
