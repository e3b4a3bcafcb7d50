// Stand-in for TakePhoto's TakePhotoImpl. There is no camera or gallery here: each pick writes a
// small picture (PNG, the crop size or 200x200) to the output file Uri or the cache dir and hands
// it to takeSuccess; with compression on, a JPEG within the config's size limits is written next
// to it and becomes the compress path.
package com.jph.takephoto.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.jph.takephoto.model.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TakePhotoImpl implements TakePhoto {
    private final Activity activity;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        pick(outPutUri, 200, 200);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        pick(outPutUri, options.getOutputX(), options.getOutputY());
    }

    @Override
    public void onPickFromGallery() {
        pick(null, 200, 200);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        pick(outPutUri, options.getOutputX(), options.getOutputY());
    }

    /**
     * showCompressDialog is ignored in this stub, unlike TakePhoto, which shows a progress dialog
     * while compressing when it is true.
     */
    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    /**
     * takeSuccess or takeFail runs on the caller's thread before the pick method returns, unlike
     * TakePhoto, which reports only after the camera, gallery or crop activity comes back.
     */
    private void pick(Uri outPutUri, int width, int height) {
        File file = (outPutUri != null && "file".equals(outPutUri.getScheme()))
                ? new File(outPutUri.getPath())
                : new File(activity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".png");
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(0x4a, 0x90, 0xe2));
            file.getParentFile().mkdirs();
            write(file, bitmap, Bitmap.CompressFormat.PNG, 100);
            String path = file.getPath();
            if (compressConfig != null) {
                int side = Math.max(width, height);
                if (side > compressConfig.getMaxPixel()) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, width * compressConfig.getMaxPixel() / side,
                            height * compressConfig.getMaxPixel() / side, true);
                }
                File compressed = new File(file.getParentFile(), "compress_" + file.getName() + ".jpg");
                int quality = 90;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
                while (bytes.size() > compressConfig.getMaxSize() && quality > 10) {
                    quality -= 10;
                    bytes.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
                }
                FileOutputStream out = new FileOutputStream(compressed);
                out.write(bytes.toByteArray());
                out.close();
                path = compressed.getPath();
            }
            listener.takeSuccess(new TResult(new TImage(path)));
        } catch (IOException e) {
            listener.takeFail(null, e.getMessage());
        }
    }

    private static void write(File file, Bitmap bitmap, Bitmap.CompressFormat format, int quality) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, quality, out);
        } finally {
            out.close();
        }
    }
}
