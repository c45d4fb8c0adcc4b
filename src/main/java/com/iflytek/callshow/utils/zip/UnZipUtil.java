/*
 * Extracts every entry of a zip file into a folder, optionally emptying that folder first. The
 * canonical target path of each entry is checked, and the method throws ZipException if that path
 * falls outside the folder. Directory entries become folders, and file entries are streamed out
 * after their parent folders are created.
 */
package com.iflytek.callshow.utils.zip;

import com.iflytek.callshow.utils.common.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class UnZipUtil {

    /**
     * Unpacks zipPath into folderPath. A file that is no zip throws ZipException.
     *
     * @param clearFolder empty folderPath first, so nothing of an earlier unpack stays
     */
    public static void unZip(String zipPath, String folderPath, boolean clearFolder) throws ZipException, IOException {
        // The zip is opened first, so a missing file or a non-zip throws before the folder is
        // touched.
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            File folder = new File(folderPath);
            if (clearFolder) {
                // This also deletes the folder itself, and mkdirs below creates it again.
                FileUtil.delFolder(folderPath);
            }
            folder.mkdirs();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folder, entry.getName());
                // Canonical paths resolve "..". For example, folder /a/b with entry "../c" gives
                // /a/c, which is rejected.
                String folderCanonical = folder.getCanonicalPath();
                String targetCanonical = target.getCanonicalPath();
                // The appended separator keeps /a/bc from passing as inside /a/b. Entries written
                // before a rejected one stay on disk.
                if (!targetCanonical.equals(folderCanonical)
                        && !targetCanonical.startsWith(folderCanonical + File.separator)) {
                    throw new ZipException("Entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Zips may list a file without a separate entry for its folder, so the parent is
                // created here.
                target.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                try {
                    OutputStream out = new FileOutputStream(target);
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
        } finally {
            zipFile.close();
        }
    }
}
