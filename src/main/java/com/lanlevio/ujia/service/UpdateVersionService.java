/*
 * onStartCommand checks the URL, then runs the download on a new thread so the main thread is not
 * blocked. When that thread ends, it stops the service for this startId, whether the download
 * worked or not. Bytes go to a ".part" file beside the target, and only a completed read is
 * renamed to the final name.
 */
package com.lanlevio.ujia.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package from the extra "downloadUrl" in the background and saves it in the
 * app's external files directory (the cache directory when there is none), under the URL's file
 * name. Stops itself when done.
 */
public class UpdateVersionService extends Service {

    private static final String TAG = "UpdateVersionService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent, or a missing or empty URL, ends this start at once.
        final String downloadUrl = intent == null ? null : intent.getStringExtra("downloadUrl");
        if (downloadUrl == null || downloadUrl.length() == 0) {
            stopSelf(startId);
            // Not sticky: if the process is killed, the system does not restart the service for
            // this start.
            return START_NOT_STICKY;
        }
        new Thread() {
            @Override
            public void run() {
                download(downloadUrl, getApkFile(downloadUrl));
                // stopSelf(startId) stops the service only if no newer start has arrived, so a
                // later download keeps it running.
                stopSelf(startId);
            }
        }.start();
        return START_NOT_STICKY;
    }

    private File getApkFile(String downloadUrl) {
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getCacheDir();
        }
        // A URL with no path segment gives null, which falls back to "update.apk".
        String name = Uri.parse(downloadUrl).getLastPathSegment();
        return new File(dir, name == null ? "update.apk" : name);
    }

    private void download(String downloadUrl, File file) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            File part = new File(file.getPath() + ".part");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
            conn.disconnect();
            part.renameTo(file);
            Log.d(TAG, "downloaded " + downloadUrl + " to " + file);
        } catch (Exception e) {
            Log.e(TAG, "download failed: " + downloadUrl, e);
        }
    }
}
