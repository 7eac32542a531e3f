/*
 * Draws a radar chart: filled concentric polygon layers as the web, a title at each vertex, and a
 * data polygon whose vertices lie at score/maxValue along each spoke. The constructor reads the
 * attributes and setup builds the three paints. onMeasure and onSizeChanged settle the radius and
 * the centre, and onDraw moves the origin to that centre and draws web, labels and region in that
 * order. Nothing is drawn until setDataList supplies at least three items, which also fixes count
 * and the spoke angle. Setters that change the needed size call requestLayout; the others only
 * redraw.
 */
package com.evronia.yayagushi.view.radar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.utils.FontTypefaceUtil;

import java.util.List;

public class RadarView extends View {
    private static final String TAG = "RadarView";
    private static final int DEF_COLOR_MAIN = 0xff888888;
    private static final int DEF_COLOR_LINE = 0xff77C0FF;
    private static final int DEF_COLOR_TXT = 0xff808080;
    private static final int DEF_COLOR_BORDER = 0xffB6DDFF;
    // 默认中心到正顶点的距离,即半径
    private static final int DEF_RADIUS = 180;
    // 每个顶点的数据
    private List<RadarData> dataList;
    // 多边形个数
    private int count = 5;
    // 蜘蛛丝之间的间距（蜘蛛丝条数=count）
    private float angle;
    // 半径
    private float radius;
    // 数据最大值
    private float maxValue = 100;
    // 网格层数
    private int layerCount = 5;
    // 网格颜色
    private int[] layerColors = new int[]{0xFFffc112, 0xFFffcd3f, 0xFFffd96e, 0xFFffe18c, 0xFFffebb1};
    // 蜘蛛网颜色
    private int mainColor = DEF_COLOR_MAIN;
    // 区域线颜色
    private int valueLineColor = DEF_COLOR_LINE;
    // 文字颜色
    private int textColor = DEF_COLOR_TXT;
    // 数据点填充色
    private int valueColor = DEF_COLOR_LINE;
    /**
     * Colour of the ring drawn around each data point.
     */
    private int valueBorderColor = DEF_COLOR_BORDER;
    // 主路宽度
    private float mainLineWidth = 0.5f;
    // 交互区域线宽度
    private float valueLineWidth = 1f;
    /**
     * Radius of the filled dot at each data vertex, in pixels.
     */
    private float valuePointRadius = 2;
    /**
     * Stroke width of the ring around each dot.
     */
    private float valueRadiusBorder = 1;
    // 文字距离最大字体的距离
    private int textPadding = 0;
    /**
     * The last size given to onSizeChanged; onDraw halves these to move the origin to the centre.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Line height of textPaint, kept up to date by updateTextSize and used by onMeasure for the
     * vertical margin around the web.
     */
    private float fontHeight;
    // 问题字体大小
    private float textSize;
    /**
     * Typeface mode 0 to 3, mapped in setTypeFace.
     */
    private int textFont;
    private Paint mainPaint;
    private Paint valuePaint;
    private Paint textPaint;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyle) {
        // Attributes must be read before setup, because setup copies textColor, textSize and
        // textFont into the paints.
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RadarView);
        initAttrs(ta);
        ta.recycle();
        setup();
    }

    /**
     * dp转pix的工具函数
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 2dp at density 2.75 gives 5.5
        // + 0.5, which truncates to 6.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 绘制数据区域
     *
     * @param canvas
     */
    private void drawRegion(Canvas canvas) {
        Path path = new Path();
        path.reset();
        // The ring stroke is valueRadiusBorder wide and centred on the circle of radius
        // valuePointRadius + valueRadiusBorder/2, so it covers exactly the band just outside the
        // filled dot.
        valuePaint.setStrokeWidth(valueRadiusBorder);
        for (int i = 0; i < count; i++) {
            double score = dataList.get(i).getScore();
            // Scores scale linearly along each spoke: score 50 with maxValue 100 and radius 180
            // puts vertex 0 at (0, -90). Scores above maxValue reach past the outer layer.
            double percentage = score / maxValue;
            float x = (float) (radius * Math.sin(angle * i) * percentage);
            // The y axis points down, so -cos puts spoke 0 straight up, and the following spokes
            // turn clockwise.
            float y = (float) (-radius * Math.cos(angle * i) * percentage);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            valuePaint.setStyle(Paint.Style.STROKE);
            valuePaint.setColor(valueBorderColor);
            canvas.drawCircle(x, y, valuePointRadius + valueRadiusBorder / 2, valuePaint);
            valuePaint.setStyle(Paint.Style.FILL);
            valuePaint.setColor(valueColor);
            canvas.drawCircle(x, y, valuePointRadius, valuePaint);
        }
        path.close();
        valuePaint.setStrokeWidth(valueLineWidth);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setColor(valueLineColor);
        canvas.drawPath(path, valuePaint);
        // The half-transparent fill goes over the outline and the dots drawn above. Alpha stays on
        // the paint, but each frame's setColor calls load full colour values again.
        valuePaint.setAlpha(128);
        valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(path, valuePaint);
    }

    /**
     * 绘制蜘蛛网形状
     *
     * @param canvas
     */
    private void drawSpiderweb(Canvas canvas) {
        mainPaint.setStrokeWidth(mainLineWidth);
        Path path = new Path();
        Path path2 = new Path();
        // 网格的梯度
        float quadrate = radius / layerCount;
        // Layers are drawn from the outside in, so each smaller filled polygon covers the middle
        // of the one before it and leaves a coloured band per layer.
        for (int i = layerCount - 1; i >= 0; i--) {
            float layerDis = quadrate * (i + 1);
            path.reset();
            for (int j = 0; j < count; j++) {
                float x = (float) (layerDis * Math.sin(angle * j));
                float y = (float) (-layerDis * Math.cos(angle * j));
                if (j == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            //第i圈使用color[i]对应的颜色
            mainPaint.setColor(layerColors[i % layerColors.length]);
            canvas.drawPath(path, mainPaint);
        }
    }

    /**
     * 绘制文字
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float fontHeight = fm.descent - fm.ascent;
        float x;
        float y;
        for (int i = 0; i < count; i++) {
            // Each label sits on its spoke, one line height plus textPadding past the outer ring.
            // Subtracting half the measured width centres it on that point; e.g. a 60px title at
            // the top spans x = -30 to 30.
            x = (float) ((radius + fontHeight + textPadding) * Math.sin(angle * i));
            y = (float) (-(radius + fontHeight + textPadding) * Math.cos(angle * i));
            String text = dataList.get(i).getTitle();
            float fontLength = textPaint.measureText(text);
            canvas.drawText(text, x - fontLength / 2, y, textPaint);
        }
    }

    /**
     * With five spokes at 72° steps, vertex 0 is straight up, and vertices 1 to 4 (72°, 144°,
     * 216°, 288°) fall in the four quadrant branches in turn. Each branch pulls its title away
     * from the web in that direction.
     */
    private void drawTextForCount5(Canvas canvas) {
        float x;
        float y;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < count; i++) {
            x = (float) (radius * Math.sin(angle * i));
            y = (float) (-radius * Math.cos(angle * i));
            String title = dataList.get(i).getTitle();
            if (angle * i == 0) {//在正上方
                textPaint.setTextAlign(Paint.Align.CENTER);
                // Centred text with its baseline raised by the descent plus textPadding, so the
                // whole title sits above the top vertex.
                canvas.drawText(title, x, y - fm.descent - textPadding, textPaint);
                // Alignment is put back to LEFT because the other branches give the x of the
                // title's left edge.
                textPaint.setTextAlign(Paint.Align.LEFT);
            } else if (angle * i > 0 && angle * i < Math.PI / 2) {//在右上方
                canvas.drawText(title, x + 2 + textPadding, y + 10, textPaint);
            } else if (angle * i >= Math.PI / 2 && angle * i < Math.PI) {//在右下方
                Rect rect = new Rect();
                textPaint.getTextBounds(title, 0, title.length(), rect);
                float height = rect.bottom - rect.top;
                // Below the vertex, with the baseline one text-bounds height plus padding down; on
                // the right side 40% of the width lies left of the vertex, on the left side (next
                // branch) 60%.
                canvas.drawText(title, x - textPaint.measureText(title) * 0.4f,
                        y + height + textPadding, textPaint);
            } else if (angle * i >= Math.PI && angle * i < Math.PI * 3 / 2) {//在左下方
                Rect rect = new Rect();
                textPaint.getTextBounds(title, 0, title.length(), rect);
                float height = rect.bottom - rect.top;
                canvas.drawText(title, x - textPaint.measureText(title) * 0.6f,
                        y + height + textPadding, textPaint);
            } else if (angle * i >= Math.PI * 3 / 2 && angle * i < Math.PI * 2) {//在左上方
                // Ends the title 2px plus textPadding to the left of the vertex, mirroring the
                // upper-right case.
                canvas.drawText(title, x - textPaint.measureText(title) - 2 - textPadding,
                        y + 10, textPaint);
            }
        }
    }

    private void initAttrs(TypedArray typedArray) {
        // A radius of 0 means none was given; onMeasure or onSizeChanged derives one from the view
        // size.
        radius = typedArray.getDimension(R.styleable.RadarView_radius, 0);
        layerCount = typedArray.getInteger(R.styleable.RadarView_layerCount, 5);
        // getDimension turns the dp or sp values given in XML into pixels; the defaults are
        // converted here by hand to match.
        textSize = typedArray.getDimension(R.styleable.RadarView_textSize,
                sp2px(getContext(), 14));
        textColor = typedArray.getColor(R.styleable.RadarView_textColor, DEF_COLOR_TXT);
        textPadding = typedArray.getDimensionPixelSize(R.styleable.RadarView_textPadding, 0);
        textFont = typedArray.getInteger(R.styleable.RadarView_textFont, 0);
        valueLineWidth = typedArray.getDimension(R.styleable.RadarView_region_line_border_width,
                dip2px(getContext(), 1));
        valuePointRadius = typedArray.getDimension(R.styleable.RadarView_region_point_radius,
                dip2px(getContext(), 2));
        valueRadiusBorder = typedArray.getDimension(R.styleable.RadarView_region_point_radius_border,
                dip2px(getContext(), 1));

    }

    private boolean isDataListValid() {
        // Three points are the fewest that form a polygon; setDataList enforces the same limit.
        return dataList != null && dataList.size() >= 3;
    }

    /**
     * Same 0 to 3 mapping as FontTextView; other values keep the paint's default typeface.
     */
    private void setTypeFace() {
        Typeface typeface = null;
        switch (textFont) {
            case 0:
                typeface = FontTypefaceUtil.yuanGbW5;
                break;
            case 1:
                typeface = FontTypefaceUtil.yuanGbW7;
                break;
            case 2:
                typeface = FontTypefaceUtil.yuanGbW9;
                break;
            case 3:
                typeface = FontTypefaceUtil.dinAlternateBold;
                break;
            default:
                break;
        }
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
    }

    /**
     * Builds the paints after initAttrs has filled the colour, size and font fields; setTypeFace
     * and updateTextSize need textPaint to exist first.
     */
    private void setup() {
        mainLineWidth = dip2px(getContext(), valueLineWidth);
        //主线
        mainPaint = new Paint();
        mainPaint.setAntiAlias(true);
        mainPaint.setColor(mainColor);
        mainPaint.setStyle(Paint.Style.FILL);
        // Rounds the corners of every web layer polygon by 5dp.
        mainPaint.setPathEffect(new CornerPathEffect(dip2px(getContext(), 5)));
        //区域画笔
        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(valueLineColor);
        valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        //文字
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        setTypeFace();
        updateTextSize();
    }

    private static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font scale, so the default 14sp label grows with
        // system text size, while the dp values do not.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    private void updateTextSize() {
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Kept so onMeasure can size the view without querying the paint again.
        fontHeight = fm.descent - fm.ascent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All drawing code below works in coordinates relative to the view centre.
        canvas.translate(mWidth / 2, mHeight / 2);
        if (isDataListValid()) {
            drawSpiderweb(canvas);
            // Exactly five items use the per-quadrant label layout; any other count uses the even
            // radial placement in drawText.
            if (count == 5) {
                drawTextForCount5(canvas);
            } else {
                drawText(canvas);
            }
            drawRegion(canvas);
        }
    }

    /**
     * 保证在布局文件中使用 wrap_content 属性时控件也可以被正确渲染
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only when a dimension is not EXACTLY is a size computed here; if both are exact,
        // onSizeChanged derives the radius instead.
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            if (radius == 0) {
                // E.g. AT_MOST 1080 × 1920 gives min 1080 / 4 = 270, radius 162. UNSPECIFIED sizes
                // of 0 leave it 0, which the next check replaces with 180px.
                int w = Math.min(widthSize, heightSize) / 4;
                radius = w * 0.6f;
            }
            // 最少高度(宽度)必须等于 最大顶点到边缘的距离*2
            if (radius == 0) {
                radius = DEF_RADIUS;
            }
            if (widthMode != MeasureSpec.EXACTLY) {
                // Horizontal room for the radius plus the width of a fixed sample string and
                // textPadding on each side, so side labels fit.
                float radiusTotal = radius + textPaint.measureText("默认五字宽") + textPadding;
                int measuredWidth = (int) (radiusTotal * 2 + getPaddingLeft() + getPaddingRight());
                // AT_MOST 时不超过父布局给出的大小
                if (widthMode == MeasureSpec.AT_MOST) {
                    widthSize = Math.min(measuredWidth, widthSize);
                } else {
                    widthSize = measuredWidth;
                }
                // Both dimensions are handed to the superclass as EXACTLY specs so it records
                // these sizes as they are.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,
                        MeasureSpec.EXACTLY);
            }
            if (heightMode != MeasureSpec.EXACTLY) {
                // Vertically only one text line is needed beyond each end of the radius.
                int measuredHeight = (int) ((radius + fontHeight + textPadding)
                        * 2 + getPaddingTop() + getPaddingBottom());
                if (heightMode == MeasureSpec.AT_MOST) {
                    heightSize = Math.min(measuredHeight, heightSize);
                } else {
                    heightSize = measuredHeight;
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize,
                        MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A radius set by XML, onMeasure or setRadius is kept. Otherwise it is 60% of half the
        // smaller side, with integer halving: 501 gives 250, radius 150.
        if (radius == 0) {
            int h_w = Math.min(h, w);
            radius = h_w / 2 * 0.6f;
        }
        this.mWidth = w;
        this.mHeight = h;
        postInvalidate();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * The list is stored, not copied, so later changes to it show up on the next redraw but do not
     * update count.
     */
    public void setDataList(List<RadarData> dataList) {
        if (dataList == null || dataList.size() < 3) {
            throw new RuntimeException("The number of data can not be less than 3");
        }
        this.dataList = dataList;
        count = dataList.size();
        // Spoke step in radians: 5 items gives 2π/5, about 1.257 (72°); 6 gives π/3.
        angle = (float) (Math.PI * 2 / count);
        invalidate();
    }

    public void setLayerColors(int[] layerColors) {
        if (layerColors == null) {
            return;
        }
        this.layerColors = layerColors;
        postInvalidate();
    }

    public void setLayerCount(int layerCount) {
        // Zero, negative or unchanged values are ignored; the web spacing is recomputed from
        // radius in drawSpiderweb.
        if (layerCount <= 0 || layerCount == this.layerCount) {
            return;
        }
        this.layerCount = layerCount;
        postInvalidate();
    }

    public void setMaxValue(float maxValue) {
        if (maxValue <= 0 || this.maxValue == maxValue) {
            return;
        }
        this.maxValue = maxValue;
        postInvalidate();
    }

    /**
     * The web is laid out from the radius, so a new value needs a new measure pass as well as a
     * redraw.
     */
    public void setRadius(float radius) {
        if (radius <= 0 || this.radius == radius) {
            return;
        }
        this.radius = radius;
        requestLayout();
    }

    public void setTextColor(int textColor) {
        if (this.textColor == textColor) {
            return;
        }
        this.textColor = textColor;
        textPaint.setColor(textColor);
        postInvalidate();
    }

    public void setTextPadding(int textPadding) {
        if (textPadding < 0 || this.textPadding == textPadding) {
            return;
        }
        this.textPadding = textPadding;
        requestLayout();
    }

    /**
     * @param textSize 像素单位
     */
    public void setTextSize(float textSize) {
        // Also refreshes fontHeight, which onMeasure reads, before asking for layout.
        if (textSize <= 0 || this.textSize == textSize) {
            return;
        }
        this.textSize = textSize;
        updateTextSize();
        requestLayout();
    }

}
