/*
 * Draws a fading highlight over one character (Chinese mode) or one space-separated word (English
 * mode) of the page's lines. The word is found by an index counted across all the lines. Callers
 * set the lines with setLineList, then call updateLightTextView with an index. Each onDraw works
 * out that word's position, stores it in one of three LightWord slots, and draws every slot that
 * is still within its fade. Resetting clears the slots and the index.
 */
package com.evronia.yayagushi.view.flip.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.flip.util.TextPaintUtil;

import java.util.List;

public class FlipLightTextView extends View {
    /** 高亮展示单词的时间 */
    private final long WORD_LIGHT_DURATION_TIME = 700;
    public static final int TYPE_UPDATE_LIGHT_INDEX = 0;
    public static final int TYPE_CLEAR_LIGHT = 1;
    public static final int TYPE_REMAIN_UNCHANGED = 2;

    private Paint mPaint;
    /**
     * -1 means nothing to highlight; onDraw returns early for any negative value.
     */
    private int mIndex = -1;
    /**
     * Set only by resetLightTextView and read by the repeat guard in updateLightTextView.
     */
    private long mDrawTime;

    private List<String> lineList;
    private int paddingTop;
    // 判断当前页是中文还是英文
    private boolean isChinese;

    /**
     * Ring of three slots indexed by mIndex % 3, so the current word and up to two earlier ones
     * can fade at the same time; index 4 reuses slot 1.
     */
    private LightWord[] mLightWords;

    public FlipLightTextView(Context context) {
        this(context, null);
    }

    public FlipLightTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FlipLightTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // A plain View without a background skips onDraw by default; clearing this flag makes it
        // run.
        setWillNotDraw(false);
        mPaint = TextPaintUtil.getTextPaint(context);
        mPaint.setColor(Color.parseColor("#FFFFCB00"));
        paddingTop = getResources().getDimensionPixelSize(R.dimen.dimen_30);
        mLightWords = new LightWord[]{
                new LightWord(), new LightWord(), new LightWord()
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (CollectionsUtil.isEmpty(lineList) || mIndex < 0) {
            return;
        }
        // Each draw stamps the slot for mIndex with the current time, so the current word's fade
        // restarts on every redraw while older slots keep fading.
        if (isChinese) {
            computeChineseLightWord();
        } else {
            computeEnglishLightWord();
        }
        drawLightWord(canvas);
    }

    /**
     * 处理中文文本变色单词位置
     */
    private void computeChineseLightWord() {
        int index = 0;
        int paddingTop = this.paddingTop;
        int drawPosY = paddingTop;
        for (int i = 0; i < lineList.size(); i++) {
            String line = lineList.get(i);
            int pos = mIndex - index;
            if (pos >= 0 && pos < line.length()) {
                addChineseWord2Arr(drawPosY, line, pos);
                break;
            }
            index += line.length();
            drawPosY += getContext().getResources().getDimensionPixelSize(R.dimen.dimen_20);
        }
    }

    private void addChineseWord2Arr(int drawPosY, String line, int pos) {
        String word;
        float drawPosX;
        if (pos > 0) {
            // The X offset is the measured width of the characters before pos, using the same size
            // and typeface that TextPaintUtil breaks lines with.
            drawPosX = mPaint.measureText(line, 0, pos);
            word = line.substring(pos, pos + 1);
        } else {
            drawPosX = 0f;
            word = line.substring(0, 1);
        }
        mLightWords[mIndex % mLightWords.length].set(drawPosX, drawPosY, System.currentTimeMillis(), word);
    }

    /**
     * 处理英文文本变色单词位置
     */
    private void computeEnglishLightWord() {
        int index = 0;
        int paddingTop = this.paddingTop;
        int drawPosY = paddingTop;
        for (int i = 0; i < lineList.size(); i++) {
            String line = lineList.get(i);
            String[] words = line.split(" ");
            int pos = mIndex - index;
            if (pos >= 0 && pos < words.length) {
                addEnglishWord2Arr(drawPosY, words, pos);
                break;
            }
            index += words.length;
            drawPosY += getContext().getResources().getDimensionPixelSize(R.dimen.dimen_20);
        }
    }

    private void addEnglishWord2Arr(int drawPosY, String[] words, int pos) {
        float drawPosX;
        String word = words[pos];
        if (pos > 0) {
            // Measures each preceding word followed by one space, which gives the word's offset
            // when words are single-space separated.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < pos; i++) {
                sb.append(words[i]).append(" ");
            }
            String measureText = sb.toString();
            drawPosX = mPaint.measureText(measureText);
        } else {
            drawPosX = 0f;
        }
        mLightWords[mIndex % mLightWords.length].set(drawPosX, drawPosY, System.currentTimeMillis(), word);
    }

    /**
     * 绘制高亮文本
     *
     * @param canvas
     */
    private void drawLightWord(Canvas canvas) {
        // Empty or reset slots are skipped. Example: 350 ms after its start a word draws with
        // alpha 127; from 700 ms on it is not drawn.
        for (LightWord lightWord : mLightWords) {
            if (lightWord == null || TextUtils.isEmpty(lightWord.text)) continue;
            long curr = System.currentTimeMillis();
            if ((curr - lightWord.startTime) < WORD_LIGHT_DURATION_TIME) {
                long end = lightWord.startTime + WORD_LIGHT_DURATION_TIME;
                int alpha = (int) ((end - curr) * 1f / WORD_LIGHT_DURATION_TIME * 255f);
                mPaint.setAlpha(alpha);
                canvas.drawText(lightWord.text, lightWord.posX, lightWord.posY, mPaint);
            }
        }
    }

    /**
     * With mIndex at -1, onDraw draws nothing. Stamping mDrawTime opens the 500 ms repeat window
     * checked in updateLightTextView.
     */
    public void resetLightTextView() {
        mIndex = -1;
        if (null != mLightWords) {
            for (LightWord lightWord : mLightWords) {
                lightWord.reset();
            }
        }
        mDrawTime = System.currentTimeMillis();
        invalidate();
    }

    /**
     * Does not redraw; the lines are read on the next onDraw, with isChinese kept from the last
     * update.
     */
    public void setLineList(List<String> lineList) {
        this.lineList = lineList;
    }

    public void updateLightTextView(int type, boolean isChinese, int index) {
        switch (type) {
            case TYPE_UPDATE_LIGHT_INDEX:
                if (CollectionsUtil.isEmpty(lineList) || index < 0) return;
                // mDrawTime changes only on reset, so this skips a repeated index only within 500
                // ms of the last reset. After that, the same index redraws and restarts its fade.
                if (mIndex == index && (System.currentTimeMillis() - mDrawTime) < 500) {
                    return;
                }
                this.isChinese = isChinese;
                mIndex = index;
                invalidate();
                break;
            case TYPE_CLEAR_LIGHT:
                resetLightTextView();
                break;
            case TYPE_REMAIN_UNCHANGED:
            default:
                break;
        }
    }

    /**
     * A mutable slot reused across draws; a null text marks it empty, and drawLightWord skips it.
     */
    static class LightWord {
        public String text;
        public float posX;
        public float posY;
        public long startTime;

        public LightWord() {
        }

        public void set(float posX, float posY, long startTime, String word) {
            this.posX = posX;
            this.posY = posY;
            this.text = word;
            this.startTime = startTime;
        }

        public void reset() {
            posX = 0;
            posY = 0;
            startTime = 0;
            text = null;
        }
    }
}
