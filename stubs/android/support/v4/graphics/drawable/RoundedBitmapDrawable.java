// Stand-in for the support library's RoundedBitmapDrawable (not in support-v4 r7). The app never
// sets a corner radius, so it draws the bitmap as a plain BitmapDrawable does.
package android.support.v4.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class RoundedBitmapDrawable extends BitmapDrawable {
    RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
