/*
 * Splits text into pages of lines that fit the drawable width, measured with the same Paint that
 * the highlight view draws with. The public parseText trims the content, splits it into paragraphs
 * on newlines and runs the private pass, which stores every full page and returns where the last
 * stored page ended. parseLastPageText then re-measures from that point to build the final page,
 * and may merge a lone character into the previous page. Both passes share the punctuation set,
 * which keeps a line from starting with a punctuation mark.
 */
package com.evronia.yayagushi.view.flip.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;

import cn.qqtheme.framework.utils.ScreenUtils;

import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.utils.FontTypefaceUtil;
import com.evronia.yayagushi.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TextPaintUtil {

    /** 文本需要处理的标点符号 */
    static private HashSet<Character> punctuationSet = new HashSet<>();

    static {
        char[] signArr = "~·！@#￥%……&*（）——+-=【】、|；：‘’“”，。、？《》`!^()-_=+[]{}\\|;:'\",./<>? ".toCharArray();
        for (char sign : signArr) {
            punctuationSet.add(sign);
        }
    }

    /**
     * 判断char是否需要处理
     */
    public static boolean isPunctuation(char ch) {
        return punctuationSet.contains(ch);
    }

    /**
     * 计算文本可绘制的宽度
     */
    private static int getDrawWidths(Context context) {
        int width = PreferencesUtil.getInstance(context).getInt("pref_key_display_width", ConvertUtils.getDisplayWidth());
        int screenWidth = width < 1 ? ScreenUtils.displayMetrics(context).widthPixels : width;
        return screenWidth - context.getResources().getDimensionPixelSize(R.dimen.dimen_141);
    }

    /**
     * 获取绘制文本的Paint
     *
     * @param context Context
     * @return Paint
     */
    public static Paint getTextPaint(Context context) {
        Paint paint = new Paint();
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.dimen_16));
        paint.setTypeface(FontTypefaceUtil.yuanGbW5);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * Builds the final page from paragraph index, at character startPos, to the end, with the same
     * line rules as the main pass; startPos applies only to the first paragraph and is reset to 0
     * for later ones. The main pass stores a page whenever one fills and text is still left, so
     * the lines here never exceed viewSize.
     */
    private static void parseLastPageText(boolean canWrap, int index, int startPos, int viewSize,
                                          int maxWidth, String[] paragraphs, Paint paint, ArrayList<List<String>> textList) {
        ArrayList<String> list = new ArrayList<>(viewSize);
        int paragraphLen = paragraphs.length;
        for (int j = index; j < paragraphLen; j++) {
            String paragraphData = paragraphs[j];
            int paragraphDataLen = paragraphData.length();
            if (!TextUtils.isEmpty(paragraphData)) {
                int pos = startPos;
                startPos = 0;
                int lineStart = pos;
                while (pos < paragraphDataLen) {
                    // breakText returns how many characters from pos fit within maxWidth.
                    int len = paint.breakText(paragraphData, pos, paragraphDataLen, true, maxWidth, null);
                    pos += len;
                    if (canWrap) {
                        // Backs pos up to the nearest space after lineStart, so a word is not split
                        // across lines.
                        while (pos > lineStart && pos < paragraphDataLen && paragraphData.charAt(pos) != ' ') {
                            pos--;
                        }
                        // No space came before the break, so the word is longer than a line.
                        // Restoring the full breakText count splits the word instead of leaving
                        // pos at lineStart, which would loop forever on an empty line.
                        if (pos == lineStart) {
                            pos += len;
                        }
                        // Pulls punctuation at the break onto the current line: in "ab，cd", a
                        // break at 2 moves to 3. This is skipped for the paragraph's last
                        // character, and the line may then run one character past maxWidth.
                        if (pos > lineStart && (pos + 1 < paragraphDataLen
                                && isPunctuation(paragraphData.charAt(pos)))) {
                            pos += 1;
                        }
                    } else if (pos > lineStart && (pos + 1 < paragraphDataLen
                            && isPunctuation(paragraphData.charAt(pos)))) {
                        pos += 1;
                    }
                    // Trimming drops the spaces left at line edges by word wrapping; a line that
                    // trims to empty is not added.
                    String lineStr = paragraphData.substring(lineStart, pos).trim();
                    if (!TextUtils.isEmpty(lineStr)) {
                        list.add(lineStr);
                    }
                    lineStart = pos;
                }
            }
        }
        if (list.size() > 0) {
            // A last page that holds only one line of one character is appended to the last line
            // of the previous page instead of becoming its own page. If there is no previous page,
            // or it is empty, the line stays a page of its own.
            if (list.size() == 1) {
                String line = list.get(0);
                if (line.length() == 1) {
                    int pSize = textList.size();
                    int rightLast = pSize - 1;
                    if (rightLast >= 0) {
                        List<String> rightPage = textList.get(rightLast);
                        int last = rightPage.size() - 1;
                        if (last >= 0) {
                            String lastLine = rightPage.get(last);
                            lastLine = lastLine + line;
                            rightPage.set(last, lastLine);
                            return;
                        }
                    }
                }
            }
            textList.add(list);
        }
    }

    /**
     * 处理文本的换行逻辑
     *
     * @param context  Context
     * @param canWrap  单行句子过长时,句子中不包含空格的英文时，否允许折行
     * @param viewSize 每页显示的行数
     * @param content  待处理的文本
     * @return 返回分好页和每页行结果
     */
    public static List<List<String>> parseText(Context context, boolean canWrap, int viewSize, String content) {
        ArrayList<List<String>> textList = new ArrayList<>();
        if (TextUtils.isEmpty(content)) {
            return textList;
        }
        int maxWidth = getDrawWidths(context);
        Paint paint = getTextPaint(context);
        String[] paragraphs = content.trim().split("\n");

        int[] arr = parseText(canWrap, viewSize, maxWidth, paragraphs, paint, textList);
        parseLastPageText(canWrap, arr[0], arr[1], viewSize, maxWidth, paragraphs, paint, textList);
        return textList;
    }

    private static int[] parseText(boolean canWrap, int viewSize, int maxWidth, String[] paragraphs,
                                   Paint paint, ArrayList<List<String>> textList) {
        int[] arr = {0, 0};
        ArrayList<String> list = new ArrayList<>(viewSize);
        int paragraphLen = paragraphs.length;
        for (int i = 0; i < paragraphLen; i++) {
            String paragraphData = paragraphs[i];
            int paragraphDataLen = paragraphData.length();
            if (!TextUtils.isEmpty(paragraphData)) {
                int pos = 0;
                int lineStart = pos;
                while (pos < paragraphDataLen) {
                    int len = paint.breakText(paragraphData, pos, paragraphDataLen, true, maxWidth, null);
                    pos += len;
                    if (canWrap) {
                        while (pos > lineStart && pos < paragraphDataLen && paragraphData.charAt(pos) != ' ') {
                            pos--;
                        }
                        if (pos == lineStart) {
                            pos += len;
                        }
                        if (pos > lineStart && (pos + 1 < paragraphDataLen
                                && isPunctuation(paragraphData.charAt(pos)))) {
                            pos += 1;
                        }
                    } else {
                        if (pos > lineStart && (pos + 1 < paragraphDataLen
                                && isPunctuation(paragraphData.charAt(pos)))) {
                            pos += 1;
                        }
                    }
                    String lineStr = paragraphData.substring(lineStart, pos).trim();
                    if (!TextUtils.isEmpty(lineStr)) {
                        list.add(lineStr);
                    }
                    if (list.size() == viewSize) {
                        if (pos < paragraphDataLen // 没有到段落的结束位置
                                || i < paragraphs.length - 1) { // 没有到最后一段
                            textList.add(list);
                            list = new ArrayList<>(viewSize);
                            arr[0] = i;
                            arr[1] = pos;
                        }
                    }
                    lineStart = pos;
                }
            }
        }
        return arr;
    }

}
