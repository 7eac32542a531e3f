/*
 * Paints a title bar background by tiling the img_nevbar drawable across a rectangle that is
 * dimen_70 high and as wide as the view. The drawable is first scaled so its height equals
 * dimen_70. The rectangle is created once, on the first size change, so later width changes do not
 * resize it, and drawing is skipped until it exists.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;

public class CustomTitleBarBgView extends View {

    private Paint paint;
    private Rect rect;
    private final int TITLE_BAR_BG_HEIGHT = getResources().getDimensionPixelSize(R.dimen.dimen_70);

    public CustomTitleBarBgView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint(){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode reads only the bitmap size, giving outHeight without loading pixels.
        opts.inJustDecodeBounds = true;
        // Turns off density scaling so outHeight is the image's own pixel height.
        opts.inScaled = false;
        BitmapFactory.decodeResource(getResources(),R.drawable.img_nevbar,opts);
        opts.inJustDecodeBounds = false;
        opts.inScaled = true;
        // Using the image height as the source density and the wanted height as the target density
        // scales by target over height; e.g. a 140 px image with a 210 px target grows 1.5 times,
        // to 210 px high.
        int sourceDensity = opts.outHeight;
        opts.inDensity = sourceDensity;
        opts.inTargetDensity = TITLE_BAR_BG_HEIGHT;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.img_nevbar,opts);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // REPEAT tiles the image along the rectangle's width.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT,Shader.TileMode.REPEAT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rect != null) {
            canvas.drawRect(rect, paint);
        }
    }

    public CustomTitleBarBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CustomTitleBarBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (rect == null) {
            // Uses the measured width at the first size change only, since the rectangle is not
            // rebuilt later.
            rect = new Rect(0, 0, getMeasuredWidth(),TITLE_BAR_BG_HEIGHT);
        }
    }
}
