/*
 * Turns a click on one of two picker rows into a TakePhoto request. Each click creates a fresh
 * timestamped JPEG path in the activity's cache dir as the output Uri, turns compression on, then
 * starts a camera capture or gallery pick with a 1:1 crop to 300x300.
 */
package com.lanlevio.ujia.tools;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.lanlevio.ujia.R;

import java.io.File;

/**
 * Starts the avatar pick: camera (ll_select_photo) or album (ll_select_album), cropped square
 * and compressed.
 */
public class CustomHelper {
    private View rootView;

    private CustomHelper(View rootView) {
        this.rootView = rootView;
    }

    public static CustomHelper of(View rootView) {
        return new CustomHelper(rootView);
    }

    public void onClick(View view, TakePhoto takePhoto, Activity activity) {
        // The millisecond timestamp gives each pick its own file, so an earlier result is not
        // overwritten. Nothing in this method deletes old files.
        File file = new File(activity.getCacheDir(), "header_" + System.currentTimeMillis() + ".jpg");
        Uri imageUri = Uri.fromFile(file);
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1)
                .setOutputX(300).setOutputY(300).setWithOwnCrop(true).create();
        // Compression is switched on before the pick starts so that it applies to the result; 100
        // * 1024 caps the file at 102400 bytes.
        takePhoto.onEnableCompress(new CompressConfig.Builder().setMaxSize(100 * 1024).setMaxPixel(800).create(), false);
        // Any other view id starts no pick, although the compression setting above has already
        // been applied.
        if (view.getId() == R.id.ll_select_photo) {
            takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptions);
        } else if (view.getId() == R.id.ll_select_album) {
            takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptions);
        }
    }
}
