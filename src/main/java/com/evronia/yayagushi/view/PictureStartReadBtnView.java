/*
 * Draws a fixed-size "start reading" button that doubles as a loading bar. All geometry comes from
 * dimension resources once in init, not from the measured size. onDraw paints the layers back to
 * front from those rectangles, and setProgress changes only the label and the progress rectangle's
 * right edge, then asks for a redraw. setText replaces the label directly.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.utils.FontTypefaceUtil;

public class PictureStartReadBtnView extends View {

    private Paint mPaint;
    private TextPaint mTextPaint;

    private int width;

    private int mRadius; //圆角半径
    private int mBgRadius; // 背景圆角半径
    private int mProgressWidth; //进度条宽度
    private String mTextStr;
    private int mTextY;
    private int progress;

    private RectF backgroundRectF;
    private RectF borderRectF;
    private RectF faceRectF;

    private int mProgressLeftBound; //进度条左边框
    private int mProgressRightBound; //进度条右边框
    private RectF progressRoundRectF;

    private Bitmap mBubbleBitmap;

    public PictureStartReadBtnView(Context context) {
        this(context, null);
    }

    public PictureStartReadBtnView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PictureStartReadBtnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true); //消除锯齿
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dimen_20));
        mTextPaint.setColor(Color.parseColor("#ffffffff"));
        mTextPaint.setTypeface(FontTypefaceUtil.yuanGbW7);
        mTextStr = getResources().getString(R.string.picture_detail_start_read);

        width = getResources().getDimensionPixelSize(R.dimen.dimen_156);
        int height = getResources().getDimensionPixelSize(R.dimen.dimen_48);
        mTextY = getResources().getDimensionPixelSize(R.dimen.dimen_26);
        mRadius = getResources().getDimensionPixelSize(R.dimen.dimen_20);
        mBgRadius = getResources().getDimensionPixelSize(R.dimen.dimen_24);
        int periStroke = getResources().getDimensionPixelSize(R.dimen.dimen_3); //第二背景与周围空隙
        int topStroke = getResources().getDimensionPixelSize(R.dimen.dimen_5); //第二背景到顶部空隙
        int bottomStroke = getResources().getDimensionPixelSize(R.dimen.dimen_8); //第三背景到底部空隙

        int progressHeightStroke = getResources().getDimensionPixelSize(R.dimen.dimen_6);
        // Width the bar can grow across from 0 to 99 percent. If the dimensions resolved to 156, 6
        // and 20 px, this is 156 - 6 - 40 = 110.
        mProgressWidth = width - progressHeightStroke - (mRadius << 1);
        // The bar's right edge starts past one full corner diameter. With a 3 px gap and a 20 px
        // radius this is 3 + 40 = 43. At 100 percent the edge jumps to width - periStroke, which
        // is 153 for a width of 156.
        mProgressLeftBound = periStroke + (mRadius << 1);
        mProgressRightBound = width - periStroke;

        //第一个背景
        backgroundRectF = new RectF(0, 0, width, height);
        //第2个背景
        borderRectF = new RectF(periStroke, topStroke,
                width-periStroke, height-periStroke);
        //第3个背景
        faceRectF = new RectF(periStroke, 0, width - periStroke,
                height - bottomStroke);

        //进度
        progressRoundRectF = new RectF(periStroke, 0,
                mRadius<<1, height - bottomStroke);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Width and height both use the face height, so the bubble is a square as tall as the
        // face.
        int pictureWidth = (int) (faceRectF.bottom - faceRectF.top);
        int pictureHeight = (int) (faceRectF.bottom - faceRectF.top);

        options.outHeight = pictureHeight;
        options.outWidth = pictureWidth;
        mBubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_reading_bubble, options);
        // The decoded image is rescaled to that square. onDraw places it at the face's left edge
        // and at the top.
        mBubbleBitmap = Bitmap.createScaledBitmap(mBubbleBitmap, pictureWidth, pictureHeight, true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: each layer covers the one before, so the text must come last to stay
        // visible.
        super.onDraw(canvas);

        //draw background
        mPaint.setColor(Color.parseColor("#ff60b1de"));
        canvas.drawRoundRect(backgroundRectF, mBgRadius, mBgRadius, mPaint);

        //draw border 边框
        mPaint.setColor(Color.parseColor("#ff82c234"));
        canvas.drawRoundRect(borderRectF, mRadius, mRadius, mPaint);

        //draw face
        mPaint.setColor(Color.parseColor("#ffb8d900"));
        canvas.drawRoundRect(faceRectF, mRadius, mRadius, mPaint);

        //draw progress
        if(progress>0){
            // Skipped at 0 and below. A progress of 0 still sets the label, but no bar is drawn.
            mPaint.setColor(Color.parseColor("#ffAAC800"));
            canvas.drawRoundRect(progressRoundRectF, mRadius, mRadius, mPaint);
        }

        //draw bubble
        canvas.drawBitmap(mBubbleBitmap, faceRectF.left, 0, mPaint);

        // Centres the label horizontally on the fixed width. For a width of 156 and a text 100 px
        // wide, x = 28. The baseline is the fixed mTextY.
        canvas.drawText(mTextStr, (width - mTextPaint.measureText(mTextStr))/2,
                mTextY, mTextPaint);

    }

    /**
     * 0 to 99 shows a percentage label and moves the bar. Exactly 100 restores the start label and
     * fills to the right bound. Any other value only restores the label and leaves the bar's edge
     * where it was.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if(progress>=0 && progress<100){
            mTextStr = "加载中"+progress+"%";
            // Example with 43 and 110: progress 50 gives a right edge of 43 + 0.5 * 110 = 98.
            progressRoundRectF.right = mProgressLeftBound + ((float)progress/100 * (mProgressWidth));
        }else if(progress==100){
            mTextStr = getResources().getString(R.string.picture_detail_start_read);
            progressRoundRectF.right = mProgressRightBound;
        }else{
            mTextStr = getResources().getString(R.string.picture_detail_start_read);
        }

        invalidate();
    }

    public void setText(String text){
        this.mTextStr = text;
        // Null becomes "" so that measureText and drawText in onDraw always get a string.
        if(mTextStr==null){
            mTextStr = "";
        }
        invalidate();
    }
}
