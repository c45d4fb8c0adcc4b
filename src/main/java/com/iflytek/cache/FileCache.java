package com.iflytek.cache;

import java.io.File;

/** Cached files are dropped oldest-used first: using one marks it as recent. */
public class FileCache {

    /** Marks the cached file as used now. */
    public static void touch(String path) {
        if (path != null) {
            new File(path).setLastModified(System.currentTimeMillis());
        }
    }
}
