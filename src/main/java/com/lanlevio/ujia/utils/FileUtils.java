/*
 * Reads a whole file into memory through a 4 KB buffer, and closes the stream even when a read
 * fails.
 */
package com.lanlevio.ujia.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * The whole content of the file at path.
     */
    public static byte[] readStream(String path) throws IOException {
        // A missing or unreadable path throws FileNotFoundException here, before the try block, so
        // there is no stream to close yet.
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 only at end of file. A short read copies just len bytes.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
