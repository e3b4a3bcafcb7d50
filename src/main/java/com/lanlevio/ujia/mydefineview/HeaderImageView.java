/*
 * Draws up to four avatars inside one circle: one entry fills it, two split it into left and right
 * halves, three use a left half and two right quarters, and four use quadrants. setList stores
 * HeaderInfo entries, and once the view has a size dealPic asks Glide for each entry's bitmap at
 * mWidth by mHeight. Each load that finishes for the current list stores its bitmap in the entry
 * and triggers a redraw. onDraw paints each slot from its bitmap or, lacking one, from presentName
 * on a coloured block, then erases everything outside the circle. Nothing is drawn until the text
 * size for the current count has been set through setTextSize1 or setTextSizeOther.
 */
package com.lanlevio.ujia.mydefineview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanlevio.ujia.R;

import java.util.List;

@SuppressLint("AppCompatCustomView")
public class HeaderImageView extends ImageView {

    private final static String TAG = "HeaderImageView";
    /**
     * Field initializers run after the ImageView constructor has returned, so getResources inside
     * dp2Px is usable here; at a density of 2.0 this is 100px.
     */
    private final int DEFAULT_BORDER_WIDTH = (int) dp2Px(50);//默认大小
    /**
     * Side lengths in pixels used for Glide's target size, every slot rectangle, the text sizes
     * and the circle, whose radius is mWidth/2.
     */
    private int mWidth;
    private int mHeight;
    private String bgColor = "#00a0ff";
    private float textSize1;
    private float textSizeOther;
    private int textColor;
    private List<HeaderInfo> list;
    /**
     * Laid-out size recorded by onSizeChanged; setList starts loading only once both are above 0.
     */
    private int width;
    private int height;
    private float space;//图片间隙
    /**
     * In quarter slots drawText shifts text by these amounts toward the circle's centre, away from
     * the corner the circle cuts off; setSpace does not change them.
     */
    private float xDelta;//文字X轴偏移
    private float yDelta;//文字Y轴偏移
    /**
     * Configured in init, but drawText draws with its own local Paint of the same name.
     */
    private TextPaint textPaint;

    //绘制区域 0:全部 1:左 2:右 3:左上 4:左下 5:右上 6:右下
    private final int WHOLE = 0;
    private final int LEFT = 1;
    private final int RIGHT = 2;
    private final int LEFT_TOP = 3;
    private final int LEFT_BOTTOM = 4;
    private final int RIGHT_TOP = 5;
    private final int RIGHT_BOTTOM = 6;
    /**
     * Number of entries in list, 0 for a null list; both dealPic and onDraw branch on it and use
     * at most the first four entries.
     */
    private int count;
    private final int marginWhiteWidth = 2;

    public HeaderImageView(Context context) {
        this(context,null);
    }

    public HeaderImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }
    public HeaderImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mWidth = (int) dp2Px(50);
        mHeight = (int) dp2Px(50);
        // With XML attributes the custom width and height default to 50dp; without them both come
        // from dp2Px(defStyleAttr), so new HeaderImageView(context) passes 0 through both
        // delegating constructors and ends with mWidth and mHeight of 0.
        if (attrs!=null){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YZXConversionHeader, defStyleAttr, 0);
            mWidth = a.getDimensionPixelSize(R.styleable.YZXConversionHeader_yzx_header_width, DEFAULT_BORDER_WIDTH);//获取自定义的宽度
            mHeight = a.getDimensionPixelSize(R.styleable.YZXConversionHeader_yzx_header_height, DEFAULT_BORDER_WIDTH);//获取自定义的高度
        }else{
            mWidth = (int) dp2Px(defStyleAttr);
            mHeight = (int) dp2Px(defStyleAttr);
        }
        init();
    }

    private void setWidth(int width,int height){
        mWidth = (int) dp2Px(width);
        this.height = (int) dp2Px(height);
    }

    /**
     * Called once from the three-argument constructor, after mWidth and mHeight are known.
     */
    private void init(){
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        space = dp2Px(2);
        xDelta = yDelta = space;
    }

    /**
     * Records the laid-out size and starts loading, which covers a list set before layout; with no
     * list count is 0 and dealPic does nothing.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        dealPic();
    }
    /**
     * 设置单个头像时的文字大小
     *
     * @param textSize 字体大小 sp
     * @return 自引用
     */
    public HeaderImageView setTextSize1(float textSize) {
        this.textSize1 = sp2Px(textSize);
        return this;
    }
    /**
     * 设置多个头像时的文字大小
     *
     * @param textSize 字体大小 sp
     * @return 自引用
     */
    public HeaderImageView setTextSizeOther(float textSize) {
        this.textSizeOther = sp2Px(textSize);
        return this;
    }

    /**
     * 设置文字颜色  注意要传资源ID
     *
     * @param color xml文件里设置的颜色值
     * @return 自引用
     */
    public HeaderImageView setTextColor(@ColorRes int color) {
        this.textColor = getResources().getColor(color);
        return this;
    }

    /**
     * 设置图片间隙
     *
     * @param space 间隙 dp
     * @return 自引用
     */
    public HeaderImageView setSpace(float space) {
        this.space = dp2Px(space);
        return this;
    }


    /**
     * A null list sets the count to 0, so onDraw and dealPic draw and load nothing;
     * loading starts now only if the view is already laid out, otherwise onSizeChanged does it.
     */
    public void setList(List<HeaderInfo> list) {
        this.list = list;
        count = list!=null ? list.size() : 0;
        invalidate();
        if (width>0&&height>0){
            dealPic();
        }
    }

    /**
     * Loads the first min(count, 4) entries, matching what onDraw shows: a list of six loads
     * indices 0 to 3, and an empty or null list loads nothing.
     */
    public void dealPic(){
        if (count ==1){
            dealPicWithIndex(0);
        }else if (count ==2){
            dealPicWithIndex(0);
            dealPicWithIndex(1);
        }else if (count ==3){
            dealPicWithIndex(0);
            dealPicWithIndex(1);
            dealPicWithIndex(2);
        }else if (count >=4){
            dealPicWithIndex(0);
            dealPicWithIndex(1);
            dealPicWithIndex(2);
            dealPicWithIndex(3);
        }
    }

    /**
     * An empty uri recycles any bitmap the entry already holds, so onDraw falls back to the name;
     * a loaded bitmap is stored only if the list it was loaded for is still the current one, because
     * the list may be replaced while loading. Each entry loads into its own target, not the view, so
     * one entry's request does not cancel another's.
     */
    private void dealPicWithIndex(final int index){
        // The list this request belongs to; the callback compares by identity, so even a new list
        // with equal contents discards the old result.
        final List<HeaderInfo> requested = list;
        if (!TextUtils.isEmpty(list.get(index).uri)) {
            Log.d("HeaderImage","url:"+list.get(index).uri+" index"+index);
            // Glide decodes a Bitmap centre-cropped to exactly mWidth by mHeight, the size that
            // drawBitmap scales and crops from.
            Glide.with(getContext()).load(list.get(index).uri)
                    .asBitmap()
                    .override(mWidth,mHeight)
                    .centerCrop()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (requested==list){
                                Log.d("HeaderImage","resource:"+resource+" index:"+index);
                                list.get(index).bitmap = resource;
                                // postInvalidate schedules a redraw and can be called from any
                                // thread.
                                postInvalidate();
                            }
                        }
                    });
        }else {
            recycleBitmap(list.get(index).bitmap);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One entry needs textSize1 and any other count needs textSizeOther; both start at 0, so
        // with three entries and only setTextSize1 called nothing is drawn. The sizes only gate
        // drawing here, because drawText derives its text size from mWidth.
        if (count ==0||(count ==1?textSize1==0:textSizeOther==0)){
            return;
        }
        // For mWidth 100 the circle is centred at (50, 50) with radius 50; INVERSE_WINDING makes
        // the path cover everything outside that circle, the area erased at the end.
        Path mPath = new Path();
        mPath.addCircle(mWidth / 2, mHeight / 2, mWidth / 2, Path.Direction.CCW);
        mPath.setFillType(Path.FillType.INVERSE_WINDING);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // Drawing into an offscreen layer confines the DST_OUT erase to what this method draws, so
        // content beneath the view is not cut away; restoreToCount composites the layer back.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // Counts above 4 draw the first four entries, as dealPic loads them.
        switch (Math.min(count, 4)) {
            case 1:
                if (checkBitmap(list.get(0).bitmap)){
                    drawBitmap(canvas,list.get(0).bitmap,WHOLE);
                }else {
                    drawText(canvas,list.get(0).presentName,bgColor,WHOLE);
                }
                break;
            case 2:
                if (checkBitmap(list.get(0).bitmap)){
                    drawBitmap(canvas,list.get(0).bitmap,LEFT);
                }else {
                    drawText(canvas,list.get(0).presentName,bgColor,LEFT);
                }
                if (checkBitmap(list.get(1).bitmap)){
                    drawBitmap(canvas,list.get(1).bitmap,RIGHT);
                }else {
                    drawText(canvas,list.get(1).presentName,bgColor,RIGHT);
                }
                break;
            // Left half plus two right quarters. Here and in case 4, a slot with neither bitmap
            // nor name stays empty, while in cases 1 and 2 and for the first two entries here the
            // coloured block is drawn even for an empty name.
            case 3:
                if (checkBitmap(list.get(0).bitmap)){
                    drawBitmap(canvas,list.get(0).bitmap,LEFT);
                }else {
                    drawText(canvas,list.get(0).presentName,bgColor,LEFT);
                }
                if (checkBitmap(list.get(1).bitmap)){
                    drawBitmap(canvas,list.get(1).bitmap,RIGHT_TOP);
                }else {
                    drawText(canvas,list.get(1).presentName,bgColor,RIGHT_TOP);
                }
                //图3
                if (checkBitmap(list.get(2).bitmap)){
                    drawBitmap(canvas,list.get(2).bitmap,RIGHT_BOTTOM);
                }else {
                    if (!TextUtils.isEmpty(list.get(2).presentName)){
                        drawText(canvas,list.get(2).presentName,bgColor,RIGHT_BOTTOM);
                    }
                }
                break;
            case 4:
                //图1
                if (checkBitmap(list.get(0).bitmap)){
                    drawBitmap(canvas,list.get(0).bitmap,LEFT_TOP);
                }else {
                    if (!TextUtils.isEmpty(list.get(0).presentName)){
                        drawText(canvas,list.get(0).presentName,bgColor,LEFT_TOP);
                    }
                }
                //图2
                if (checkBitmap(list.get(1).bitmap)){
                    drawBitmap(canvas,list.get(1).bitmap,LEFT_BOTTOM);
                }else {
                    if (!TextUtils.isEmpty(list.get(1).presentName)){
                        drawText(canvas,list.get(1).presentName,bgColor,LEFT_BOTTOM);
                    }
                }
                //图3
                if (checkBitmap(list.get(2).bitmap)){
                    drawBitmap(canvas,list.get(2).bitmap,RIGHT_TOP);
                }else {
                    if (!TextUtils.isEmpty(list.get(2).presentName)){
                        drawText(canvas,list.get(2).presentName,bgColor,RIGHT_TOP);
                    }
                }
                //图4
                if (checkBitmap(list.get(3).bitmap)){
                    drawBitmap(canvas,list.get(3).bitmap,RIGHT_BOTTOM);
                }else {
                    if (!TextUtils.isEmpty(list.get(3).presentName)){
                        drawText(canvas,list.get(3).presentName,bgColor,RIGHT_BOTTOM);
                    }
                }
                break;
           }
        // The ImageView's own drawable, if any, is drawn into the same layer after the slots, so
        // it lies on top of them and is clipped to the circle too.
        super.onDraw(canvas);
        //下面这三行代码擦去圆外的部分，只留下圆内的图块。
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawPath(mPath, paint);
        canvas.restoreToCount(saveCount);
        //将Xfermode清除掉，如果不清除，会导致后续的绘制都异常
        paint.setXfermode(null);
    }


    /**
     * dp转px
     * @param dp dp值
     * @return px值
     */
    private float dp2Px(float dp) {
        // Scales by display density: at 2.0, dp2Px(50) gives 100.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
    /**
     * sp转px
     * @param sp sp值
     * @return px值
     */
    private float sp2Px(float sp) {
        // Uses the scaled density, which includes the user's font scale, so the result follows
        // that setting.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Does nothing for null or already-recycled bitmaps, so calling it twice on the same entry is
     * harmless.
     */
    private void recycleBitmap(Bitmap bitmap){
        if (bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
        }
    }

    /**
     * A recycled bitmap counts as absent, which sends onDraw to the text fallback.
     */
    private boolean checkBitmap(Bitmap bitmap){
        return bitmap!=null&&!bitmap.isRecycled();
    }


    //画头像
    private void drawBitmap(Canvas canvas,Bitmap bitmap,int mode){
        Paint mPaint = new Paint();

        // Halves scale the picture to full size and cut a middle strip starting at mWidth/4+1,
        // mWidth/2-1 wide, so each half shows the picture's centre rather than a squeezed whole;
        // quarters shrink the whole picture to (mWidth/2-1) by (mHeight/2-1). With mWidth 100 the
        // crop is x 26 to 74, the left half sits at 0 to 49 and the right at 51 to 100, leaving a
        // 2px transparent gap; quarters are 49px placed at offsets 0 or 51.
        if (mode == WHOLE){
            //全图
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, false);
            canvas.drawBitmap(bmp, 0, 0, mPaint);
        }else if (mode == LEFT){
            //左
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, false);
            Bitmap dstBmp = Bitmap.createBitmap(bmp, mWidth/4+1, 0,mWidth/2-1,mHeight);
            canvas.drawBitmap(dstBmp, 0, 0, null);
        }else if (mode == RIGHT){
            //右
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, false);
            Bitmap dstBmp = Bitmap.createBitmap(bmp, mWidth/4+1, 0,mWidth/2-1,mHeight);
            canvas.drawBitmap(dstBmp, mWidth/2+1, 0, null);
        }else if (mode == LEFT_TOP){
            //左上
            Bitmap bmp=Bitmap.createScaledBitmap(bitmap,mWidth/2-1,mHeight/2-1,false);
            canvas.drawBitmap(bmp, 0, 0, null);
        }else if (mode == LEFT_BOTTOM){
            //左下
            Bitmap bmp=Bitmap.createScaledBitmap(bitmap,mWidth/2-1,mHeight/2-1,false);
            canvas.drawBitmap(bmp, 0, mHeight/2+1, null);
        }else if (mode == RIGHT_TOP){
            //右上
            Bitmap bmp=Bitmap.createScaledBitmap(bitmap,mWidth/2-1,mHeight/2-1,false);
            canvas.drawBitmap(bmp, mWidth/2+1, 0, null);
        }else if (mode == RIGHT_BOTTOM){
            //右下
            Bitmap bmp=Bitmap.createScaledBitmap(bitmap,mWidth/2-1,mHeight/2-1,false);
            canvas.drawBitmap(bmp, mWidth/2+1, mHeight/2+1, null);
        }
    }


    //画文字
    private void drawText(Canvas canvas,String presentName, String bgColor, int mode) {
        final float bgLeft;
        final float bgTop;
        final float bgRight;
        final float bgBottom;
        // Keeps 50 only for an unrecognised mode, where the background rectangle is empty. The
        // known modes use mWidth/3 for the whole circle and mWidth/4 elsewhere, in integer
        // division: mWidth 100 gives 33 and 25.
        float textSize = 50;
        float x = 0,y = 0;

        Paint textBgPaint = new Paint();
        textBgPaint.setColor(Color.parseColor(bgColor));
        textBgPaint.setAntiAlias(true);
        textBgPaint.setDither(true);

        // Background rectangles mirror drawBitmap's slots, including the 1px inset on each side of
        // the centre lines that leaves a 2px gap.
        if (mode == WHOLE){
            bgLeft = 0;
            bgTop = 0;
            bgRight = mWidth;
            bgBottom = mHeight;
            textSize = mWidth/3;
        }else if (mode == LEFT){
            bgLeft = 0;
            bgTop = 0;
            bgRight = mWidth/2-1;
            bgBottom = mHeight;
            textSize = mWidth/4;
        }else if (mode == RIGHT){
            bgLeft = mWidth/2+1;
            bgTop = 0;
            bgRight = mWidth;
            bgBottom = mHeight;
            textSize = mWidth/4;
        }else if (mode == LEFT_TOP){
            bgLeft = 0;
            bgTop =0;
            bgRight = mWidth/2-1;
            bgBottom = mHeight/2-1;
            textSize = mWidth/4;
        }else if (mode == LEFT_BOTTOM){
            bgLeft = 0;
            bgTop = mHeight/2+1;
            bgRight = mWidth/2-1;
            bgBottom = mHeight;
            textSize = mWidth/4;
        }else if (mode == RIGHT_TOP){
            bgLeft = mWidth/2+1;
            bgTop = 0;
            bgRight = mWidth;
            bgBottom = mHeight/2-1;
            textSize = mWidth/4;
        }else if (mode == RIGHT_BOTTOM){
            bgLeft = mWidth/2+1;
            bgTop = mHeight/2+1;
            bgRight = mWidth;
            bgBottom = mHeight;
            textSize = mWidth/4;
        }else {
            bgLeft = 0;
            bgTop = 0;
            bgRight = 0;
            bgBottom = 0;
        }

        canvas.drawRect(bgLeft, bgTop, bgRight, bgBottom, textBgPaint);

        // Always white and centre-aligned, so each x below is the horizontal middle of the text.
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // top is negative and bottom positive, so subtracting their half-sum puts the middle of
        // the text box on the slot's centre line: with mHeight 100, top -40 and bottom 10, y is 50
        // + 20 - 5 = 65 and the text spans 25 to 75.
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离

        // Half slots centre on mWidth/4-1 and mWidth/4*3+1, computed in integers (24 and 76 for
        // mWidth 100); quarter slots start from the same centres and move by xDelta and yDelta
        // toward the circle's centre.
        if (mode == WHOLE){
            x = mWidth/2;
            y = mHeight / 2 - top / 2f - bottom / 2f;  //基线中间点的y轴计算公式
        }else if (mode == LEFT){
            x = mWidth / 4-1;
            y = mHeight / 2 - top / 2f - bottom / 2f;  //基线中间点的y轴计算公式
        }else if (mode == RIGHT){
            x = mWidth / 4 * 3+1;
            y = mHeight / 2 - top / 2f - bottom / 2f;  //基线中间点的y轴计算公式
        }else if (mode == LEFT_TOP){
            x = mWidth / 4-1+xDelta;
            y = mHeight / 4 - top / 2f - bottom / 2f+yDelta;  //基线中间点的y轴计算公式
        }else if (mode == LEFT_BOTTOM){
            x = mWidth / 4-1+xDelta;
            y = mHeight / 4 * 3 - top / 2f - bottom / 2f-yDelta;  //基线中间点的y轴计算公式
        }else if (mode == RIGHT_TOP){
            x = mWidth / 4 * 3+1-xDelta;
            y = mHeight / 4 - top / 2f - bottom / 2f+yDelta;  //基线中间点的y轴计算公式
        }else if (mode == RIGHT_BOTTOM){
            x = mWidth / 4 * 3+1-xDelta;
            y = mHeight / 4 * 3 - top / 2f - bottom / 2f-yDelta;  //基线中间点的y轴计算公式
        }

        canvas.drawText(presentName, x, y, textPaint); //文字绘制到所在区域的中间
    }
}
