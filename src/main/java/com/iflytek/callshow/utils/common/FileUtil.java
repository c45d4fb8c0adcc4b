/*
 * Offers java.io.File helpers for renaming with replacement, recursive deletion and recursive
 * copying of folders and single files. delFolder and copyDir walk the tree through recursion, and
 * every copy ends in the private stream copy. renameFile reports failure through its return value,
 * delete ignores failed deletes, and the copy methods throw IOException.
 */
package com.iflytek.callshow.utils.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /** Renames a file, replacing what stands at the new name. */
    public static boolean renameFile(String oldPath, String newPath) {
        File from = new File(oldPath);
        if (!from.exists()) {
            return false;
        }
        File to = new File(newPath);
        // The result of delete is ignored, so the outcome of renameTo alone decides what
        // renameFile returns.
        if (to.exists()) {
            to.delete();
        }
        return from.renameTo(to);
    }

    /** Deletes a folder with all it holds. */
    public static void delFolder(String folderPath) {
        delete(new File(folderPath));
    }

    private static void delete(File file) {
        // listFiles is null for a plain file or an unreadable folder, so one method handles both.
        // A folder's children go first because a non-empty folder cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Copies the files and folders under sourcePath into targetPath, creating it. */
    public static void copyDir(String sourcePath, String targetPath) throws IOException {
        File source = new File(sourcePath);
        File[] children = source.listFiles();
        // A null list means the source is no folder, or one that cannot be read.
        if (children == null) {
            throw new IOException("not a folder: " + sourcePath);
        }
        File target = new File(targetPath);
        // An existing target folder is reused, and files with the same names in it are
        // overwritten.
        if (!target.isDirectory() && !target.mkdirs()) {
            throw new IOException("cannot create " + targetPath);
        }
        for (File child : children) {
            File dest = new File(target, child.getName());
            if (child.isDirectory()) {
                copyDir(child.getPath(), dest.getPath());
            } else {
                copyFile(child, dest);
            }
        }
    }

    /** Copies the file at fromPath to toPath. */
    public static void copyFile(String fromPath, String toPath) throws IOException {
        copyFile(new File(fromPath), new File(toPath));
    }

    private static void copyFile(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            // The destination is truncated on open, so a failure partway through leaves a partial
            // file.
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
