/*
 * Carries subtitles in two forms for each language: raw content strings, and lists of timed lines
 * that each hold a begin time, an end time and one line of text.
 */
package com.evronia.yayagushi.model.resource;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

public class SrtInfoBean extends BaseModel {

    public String content;//	网站源字幕
    public String englishContent;//	网站源英文字幕

    public List<WordListBean> wordList;//  自转字幕列表
    public List<WordListBean> englishWordList;//  自转英文字幕列表

    public static class WordListBean {
        public int beginTime;//	非网站源字幕开始时间
        public int endTime;//	非网站源字幕结束时间
        public String word;//	非网站源单句字幕
    }
}
