/*
 * Extracts every entry of a zip archive into a destination folder, with both paths fixed at
 * construction. unzip streams each file through one reused 8 KB buffer and creates folders as it
 * needs them. Any I/O error stops the whole run and is only logged, so a caller cannot tell a
 * partial extraction from a full one.
 */
package ir.lormevel.payamimam;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips every entry of a zip file into a folder, creating folders as needed.
 */
public class Decompress {
    private final String zipFile;
    private final String location;

    public Decompress(String zipFile, String location) {
        this.zipFile = zipFile;
        this.location = location;
    }

    public void unzip() {
        byte[] buffer = new byte[8192];
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                // Entry names are resolved against location, so an entry named a/b.txt is written
                // to location/a/b.txt.
                File target = new File(location, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(target)) {
                    int length;
                    // A ZipInputStream read returns only the current entry's bytes and -1 at that
                    // entry's end, so this loop copies exactly one file before the outer loop
                    // moves on.
                    while ((length = zin.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                }
            }
        } catch (IOException e) {
            Log.e("Decompress", "unzip " + zipFile, e);
        }
    }
}
