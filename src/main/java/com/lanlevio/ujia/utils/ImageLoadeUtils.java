/*
 * Wraps Glide requests that put URL or resource images into ImageViews. Some requests load plainly
 * with crop or fit and a cross-fade. Others decode to a Bitmap and hand it to a
 * BitmapImageViewTarget subclass, which shows it as a RoundedBitmapDrawable. The round loaders
 * share the default_header placeholder and differ in the error image (a resource id, a Drawable,
 * or a letter avatar from getHeaderByLetter, which draws the letter through createTextBitmap), in
 * decode size, and in whether Glide's caches are bypassed. Small helpers map letters to icon
 * resources and pick a random group background id.
 */
package com.lanlevio.ujia.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.MyApplication;

import java.util.Random;

public class ImageLoadeUtils {
  /**
   * Side length in pixels used to decode some round images, and the square canvas size of
   * createTextBitmap.
   */
  public final static int IMG_WIDTH = 200;

  public static void load(String url, ImageView imageView) {
    // Uses the launcher icon as both placeholder and error image.
    load(url, imageView, R.mipmap.ic_launcher_ujia);
  }

  /**
   * The same resource serves as placeholder while loading and as fallback on failure; centerCrop
   * fills the view and crops any overflow.
   */
  public static void load(String url, ImageView imageView, int placeResId) {
    Glide.with(imageView.getContext()).load(url)
        .centerCrop()
        .crossFade()
        .placeholder(placeResId)
        .error(placeResId)
        .into(imageView);
  }

  /**
   * Same pipeline as load, but the source is a local resource id instead of a URL.
   */
  public static void loadRes(int resId, ImageView imageView, int placeResId) {
    Glide.with(imageView.getContext()).load(resId)
        .centerCrop()
        .crossFade()
        .placeholder(placeResId)
        .error(placeResId)
        .into(imageView);
  }

  /**
   * 加载大图，不剪切
   */
  public static void loadBigImage(String url, ImageView imageView) {
    // fitCenter scales the whole image to fit inside the view without cropping, and no placeholder
    // or error image is set.
    Glide.with(imageView.getContext()).load(url)
        .fitCenter()
        .crossFade()
        .into(imageView);
  }

  /**
   * 加载圆形图片 默认资源通过 性别区分
   */
  public static void loadRoundImage(String url, ImageView imageView, int sexTypeRes) {
    try {
      final Context context = imageView.getContext();
      // Glide delivers the decoded bitmap to setResource; it is wrapped in a RoundedBitmapDrawable
      // built with the view context's resources, so density matches the view.
      BitmapImageViewTarget target = new BitmapImageViewTarget(imageView) {
        @Override
        protected void setResource(Bitmap resource) {
          RoundedBitmapDrawable circularBitmapDrawable =
              RoundedBitmapDrawableFactory.create(context.getResources(), resource);
          imageView.setImageDrawable(circularBitmapDrawable);
        }
      };
      // override makes Glide decode to IMG_WIDTH by IMG_WIDTH (200 by 200) before centerCrop.
      // default_header shows while loading, and sexTypeRes shows if the load fails.
      Glide.with(context).load(url)
          .asBitmap()
          .override(IMG_WIDTH, IMG_WIDTH)
          .centerCrop()
          .placeholder(R.mipmap.default_header)
          .error(sexTypeRes)
          .into(target);
    } catch (Exception e) {
      // Exceptions thrown while building the request are printed and swallowed, leaving the view
      // as it was.
      e.printStackTrace();
    }
  }

  /**
   * 加载圆形图片，url 为空时直接显示默认图片
   */
  public static void loadRoundImage(String url, ImageView imageView, Drawable defaultDrawable) {
    try {
      // TextUtils.isEmpty treats null and "" alike, so either case shows the default drawable at
      // once and starts no Glide request.
      if (TextUtils.isEmpty(url)) {
        imageView.setImageDrawable(defaultDrawable);
      } else {
        final Context context = imageView.getContext();
        BitmapImageViewTarget target = new BitmapImageViewTarget(imageView) {
          @Override
          protected void setResource(Bitmap resource) {
            RoundedBitmapDrawable circularBitmapDrawable =
                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
            imageView.setImageDrawable(circularBitmapDrawable);
          }
        };
        Glide.with(context).load(url)
            .asBitmap()
            .override(IMG_WIDTH, IMG_WIDTH)
            .centerCrop()
            .placeholder(R.mipmap.default_header)
            .error(defaultDrawable)
            .into(target);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 加载圆形图片，只在 ImageView 的 tag 与 URL 一致时显示
   */
  public static void loadListViewRoundImage(String url, ImageView imageView,
      Drawable defaultDrawable) {
    try {
      final Context context = imageView.getContext();
      BitmapImageViewTarget target = new BitmapImageViewTarget(imageView) {
        @Override
        protected void setResource(Bitmap resource) {
          // A recycled list row may be rebound to another URL before this bitmap arrives, so the
          // result is shown only if the row's imageloader_uri tag still equals this url. Callers
          // must set that tag before loading. If no tag is set, the loaded bitmap is never shown.
          if (null != imageView.getTag(R.id.imageloader_uri)
              && imageView.getTag(R.id.imageloader_uri).equals(url)) {
            RoundedBitmapDrawable circularBitmapDrawable =
                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
            imageView.setImageDrawable(circularBitmapDrawable);
          }
        }
      };
      // The placeholder and error images are set by Glide directly and bypass the tag check above,
      // so they can still appear on a row that has been rebound.
      Glide.with(context).load(url)
          .asBitmap()
          .override(IMG_WIDTH, IMG_WIDTH)
          .centerCrop()
          .placeholder(R.mipmap.default_header)
          .error(defaultDrawable)
          .into(target);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 加载圆形图片 带默认资源
   */
  public static void loadRoundImage(String url, ImageView imageView, int size, int sexTypeRes) {
    try {
      final Context context = imageView.getContext();
      BitmapImageViewTarget target = new BitmapImageViewTarget(imageView) {
        @Override
        protected void setResource(Bitmap resource) {
          RoundedBitmapDrawable circularBitmapDrawable =
              RoundedBitmapDrawableFactory.create(context.getResources(), resource);
          imageView.setImageDrawable(circularBitmapDrawable);
        }
      };
      // Same as the IMG_WIDTH overload, but the caller picks the square decode size in pixels.
      Glide.with(context).load(url)
          .asBitmap()
          .override(size, size)
          .centerCrop()
          .placeholder(R.mipmap.default_header)
          .error(sexTypeRes)
          .into(target);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 加载圆形图片 带默认资源通过 性别区分
   */
  public static void loadRoundImage(String url, ImageView imageView, int size, Drawable sexTypeRes) {
    try {
      final Context context = imageView.getContext();
      BitmapImageViewTarget target = new BitmapImageViewTarget(imageView) {
        @Override
        protected void setResource(Bitmap resource) {
          RoundedBitmapDrawable circularBitmapDrawable =
              RoundedBitmapDrawableFactory.create(context.getResources(), resource);
          imageView.setImageDrawable(circularBitmapDrawable);
        }
      };
      // Drawable counterpart of the previous overload; the Drawable is shown on failure instead of
      // a resource id.
      Glide.with(context).load(url)
          .asBitmap()
          .override(size, size)
          .centerCrop()
          .placeholder(R.mipmap.default_header)
          .error(sexTypeRes)
          .into(target);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 加载圆形图片 默认资源通过 性别区分
   */
  public static void loadRoundImage(String url, ImageView imageView, int sexTypeRes,
      boolean skipCache) {
    // Unlike the overloads above, this one has no try/catch, so errors while building the request
    // reach the caller.
    final Context context = imageView.getContext();
    // skipCache bypasses the memory and disk caches, so a changed picture at the same url shows.
    if (skipCache) {
      BitmapImageViewTarget target = new BitmapImageViewTarget(imageView) {
        @Override
        protected void setResource(Bitmap resource) {
          RoundedBitmapDrawable circularBitmapDrawable =
              RoundedBitmapDrawableFactory.create(context.getResources(), resource);
          imageView.setImageDrawable(circularBitmapDrawable);
        }
      };
      // No override is set here, so Glide sizes the decode from the target view.
      Glide.with(context).load(url)
          .asBitmap()
          .centerCrop()
          .skipMemoryCache(true)
          .diskCacheStrategy(DiskCacheStrategy.NONE)
          .placeholder(R.mipmap.default_header)
          .error(sexTypeRes)
          .into(target);
    } else {
      BitmapImageViewTarget target = new BitmapImageViewTarget(imageView) {
        @Override
        protected void setResource(Bitmap resource) {
          RoundedBitmapDrawable circularBitmapDrawable =
              RoundedBitmapDrawableFactory.create(context.getResources(), resource);
          imageView.setImageDrawable(circularBitmapDrawable);
        }
      };
      // Normal path: memory and disk caches stay on, so a repeated url is served from cache.
      Glide.with(context).load(url)
          .asBitmap()
          .centerCrop()
          .placeholder(R.mipmap.default_header)
          .error(sexTypeRes)
          .into(target);
    }
  }

  /**
   * 加载圆形图片 默认资源通过 性别区分
   */
  public static void loadRoundImage(String url, ImageView imageView, Drawable sexTypeRes,
      boolean skipCache) {
    final Context context = imageView.getContext();
    // Same split as the resource-id variant: true disables both the memory and disk caches for
    // this request.
    if (skipCache) {
      BitmapImageViewTarget target = new BitmapImageViewTarget(imageView) {
        @Override
        protected void setResource(Bitmap resource) {
          RoundedBitmapDrawable circularBitmapDrawable =
              RoundedBitmapDrawableFactory.create(context.getResources(), resource);
          imageView.setImageDrawable(circularBitmapDrawable);
        }
      };
      Glide.with(context).load(url)
          .asBitmap()
          .centerCrop()
          .skipMemoryCache(true)
          .diskCacheStrategy(DiskCacheStrategy.NONE)
          .placeholder(R.mipmap.default_header)
          .error(sexTypeRes)
          .into(target);
    } else {
      BitmapImageViewTarget target = new BitmapImageViewTarget(imageView) {
        @Override
        protected void setResource(Bitmap resource) {
          RoundedBitmapDrawable circularBitmapDrawable =
              RoundedBitmapDrawableFactory.create(context.getResources(), resource);
          imageView.setImageDrawable(circularBitmapDrawable);
        }
      };
      // Cached path, with the same placeholder and error choice as the branch above.
      Glide.with(context).load(url)
          .asBitmap()
          .centerCrop()
          .placeholder(R.mipmap.default_header)
          .error(sexTypeRes)
          .into(target);
    }
  }

  /**
   * 加载圆形图片 默认资源通过 Letter区分
   */
  public static void loadRoundImage(String url, ImageView imageView, String letter) {
    final Context context = imageView.getContext();
    BitmapImageViewTarget target = new BitmapImageViewTarget(imageView) {
      @Override
      protected void setResource(Bitmap resource) {
        RoundedBitmapDrawable circularBitmapDrawable =
            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
        imageView.setImageDrawable(circularBitmapDrawable);
      }
    };
    // getHeaderByLetter runs now, when the request is built. A null letter throws here, and
    // this overload has no catch.
    Glide.with(context).load(url)
        .asBitmap()
        .centerCrop()
        .placeholder(R.mipmap.default_header)
        .error(getHeaderByLetter(letter))
        .into(target);
  }

  /**
   * url 不为空时加载图片
   */
  public static void loadSdcardImage(String url, ImageView imageView) {
    // An empty or null url returns at once and leaves the view's current image untouched;
    // otherwise the request goes to load with the launcher icon as fallback.
    if (TextUtils.isEmpty(url)) {
      return;
    }
    load(url, imageView);
  }

  /**
   * Builds the error avatar from app-wide resources. After trimming, a blank letter gives the
   * decoded default_header. Anything else is drawn by createTextBitmap: "  " yields the default
   * header, while "A" yields a 200 px square with a white A. A null letter throws on trim.
   */
  public static Drawable getHeaderByLetter(String letter) {
    Resources res = MyApplication.getContext().getResources();
    return (TextUtils.isEmpty(letter.trim())) ? new BitmapDrawable(res,
        BitmapFactory.decodeResource(res, R.mipmap.default_header))
        : new BitmapDrawable(res, createTextBitmap(letter));
  }

  /**
   * Matching is exact and case-sensitive against single uppercase letters. "a", "AB" or "" all
   * keep default_header, and a null letter throws.
   */
  public static int getDefaultBgByLetter(String letter) {
    int drawble = R.mipmap.default_header;
    if (letter.equals("A")) {
      drawble = R.mipmap.icon_a;
    } else if (letter.equals("B")) {
      drawble = R.mipmap.icon_b;
    } else if (letter.equals("C")) {
      drawble = R.mipmap.icon_c;
    } else if (letter.equals("D")) {
      drawble = R.mipmap.icon_d;
    } else if (letter.equals("E")) {
      drawble = R.mipmap.icon_e;
    } else if (letter.equals("F")) {
      drawble = R.mipmap.icon_f;
    } else if (letter.equals("G")) {
      drawble = R.mipmap.icon_g;
    } else if (letter.equals("H")) {
      drawble = R.mipmap.icon_h;
    } else if (letter.equals("I")) {
      drawble = R.mipmap.icon_i;
    } else if (letter.equals("J")) {
      drawble = R.mipmap.icon_j;
    } else if (letter.equals("K")) {
      drawble = R.mipmap.icon_k;
    } else if (letter.equals("L")) {
      drawble = R.mipmap.icon_l;
    } else if (letter.equals("M")) {
      drawble = R.mipmap.icon_m;
    } else if (letter.equals("N")) {
      drawble = R.mipmap.icon_n;
    } else if (letter.equals("O")) {
      drawble = R.mipmap.icon_o;
    } else if (letter.equals("P")) {
      drawble = R.mipmap.icon_p;
    } else if (letter.equals("Q")) {
      drawble = R.mipmap.icon_q;
    } else if (letter.equals("R")) {
      drawble = R.mipmap.icon_r;
    } else if (letter.equals("S")) {
      drawble = R.mipmap.icon_s;
    } else if (letter.equals("T")) {
      drawble = R.mipmap.icon_t;
    } else if (letter.equals("U")) {
      drawble = R.mipmap.icon_u;
    } else if (letter.equals("V")) {
      drawble = R.mipmap.icon_v;
    } else if (letter.equals("W")) {
      drawble = R.mipmap.icon_w;
    } else if (letter.equals("X")) {
      drawble = R.mipmap.icon_x;
    } else if (letter.equals("Y")) {
      drawble = R.mipmap.icon_y;
    } else if (letter.equals("Z")) {
      drawble = R.mipmap.icon_z;
    }
    return drawble;
  }

  public static String getRandomDefaultHeader() {
    Random random = new Random();
    // nextInt(5) returns 0 to 4, which are exactly the valid indexes of the five-entry array
    // below.
    int number = random.nextInt(5);
    int[] bg = new int[] {
        R.mipmap.icon_group_bg1, R.mipmap.icon_group_bg2, R.mipmap.icon_group_bg3,
        R.mipmap.icon_group_bg4, R.mipmap.icon_group_bg5
    };
    // The resource id is returned as a decimal string, so callers must parse it back to an int
    // before using it as a resource.
    return String.valueOf(bg[number]);
  }

  public static Bitmap createTextBitmap(String text) {
    int width = IMG_WIDTH;
    int height = IMG_WIDTH;
    // Integer division: 200 / 3 gives a text size of 66 px.
    int textSize = width / 3;
    Bitmap newbit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    //Config.ARGB_8888 在手机UI中比较适用
    Canvas canvas = new Canvas(newbit);
    Paint paint = new Paint();
    int bg_color = MyApplication.getContext().getResources().getColor(R.color.bg_blue);
    paint.setColor(bg_color);
    // The circle is centred at (100, 100) with a radius of 200, which is larger than the bitmap,
    // so it covers the whole square in bg_blue.
    canvas.drawCircle(IMG_WIDTH / 2, IMG_WIDTH / 2, width, paint);

    paint.setColor(Color.parseColor("#FFFFFF"));
    paint.setTextSize(textSize);       //字体大小
    paint.setTypeface(Typeface.DEFAULT);  //采用的默认的字体
    // setFlags replaces all flags with ANTI_ALIAS_FLAG; it runs after the color, size and typeface
    // are set, and it does not reset them.
    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    // Subtracting half the measured width centres the text horizontally. The baseline sits at a
    // fixed y of 126, which is 26 px below the centre.
    canvas.drawText(text, IMG_WIDTH / 2 - paint.measureText(text) / 2,
        IMG_WIDTH / 2 + 26, paint);

    canvas.save(Canvas.ALL_SAVE_FLAG);//保存
    canvas.restore();
    return newbit;
  }
}
