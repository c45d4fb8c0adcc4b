/*
 * File helpers that return a success flag instead of throwing: a recursive delete of a folder
 * tree, a whole-array write to an open stream, and a close that only logs its failure.
 */
package com.iflytek.utility;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtil2 {

    /** Deletes the folder (or file) at path with all it holds. False when something stayed. */
    public static boolean deleteDir(String path) {
        return path != null && deleteDir(new File(path));
    }

    private static boolean deleteDir(File file) {
        // A path that is already gone counts as deleted, so deleting twice still returns true.
        if (!file.exists()) {
            return true;
        }
        boolean ok = true;
        if (file.isDirectory()) {
            // listFiles gives null when the folder cannot be listed; then only the folder itself
            // is tried.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children go first because a folder can only be deleted once it is empty; &=
                    // keeps deleting the remaining children after one fails.
                    ok &= deleteDir(child);
                }
            }
        }
        // delete() runs before ok is checked, so the entry is always tried even when a child
        // stayed.
        return file.delete() && ok;
    }

    /** Writes all bytes; false when the stream failed. */
    public static boolean write(OutputStream out, byte[] data) {
        // A null stream or null data writes nothing and reports failure.
        if (out == null || data == null) {
            return false;
        }
        try {
            out.write(data);
            // Flushed so the bytes reach the target before true is returned; the stream stays open
            // and the caller still closes it.
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A null closeable is ignored; a failing close is only printed.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
