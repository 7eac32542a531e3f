/*
 * Extends BaseChapter with the media for one chapter: a video preview path, Chinese and English
 * audio paths with their sizes, durations and text, cover images, subtitle data, and the remaining
 * free play time.
 */
package com.evronia.yayagushi.model.resource;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

public class ChapterDetailItem extends BaseChapter {
    private static final long serialVersionUID = 1469470023158781517L;
    public String videoPreviewPath;
    public String audioPath;
    public String content;
    public int freeSeconds;//如果没有开通vip、未购买 剩余可播放时长
    public List<Cover> cover;
    public SrtInfoBean srtInfo;
    public long englishAudioSize;
    public long englishPlayTime;
    public String englishAudioPath;
    public String englishContent;


    public boolean freeSecondIsZero() {
        // An unset value and a real 0 give the same result, since an int field starts at 0.
        return freeSeconds == 0;
    }

    public static class Cover extends BaseModel {
        private static final long serialVersionUID = 89029115092726819L;
        public String url;
        public int fileSize;
        public String imageSize;
    }

}
