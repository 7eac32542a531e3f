/*
 * Describes one resource as numeric status codes plus text fields, and turns the codes into
 * boolean checks. Each check compares one int field with a single value, so any other value,
 * including the default 0, reads as false. The exceptions are isDefaultChinese and
 * isAudioResource, where 0 is the true case.
 */
package com.evronia.yayagushi.model.resource;

import com.evronia.yayagushi.base.BaseModel;
import com.evronia.yayagushi.model.label.LabelInfo;

import java.util.List;

public class ResourceDetail extends BaseModel {

    private static final long serialVersionUID = 2775430041817709407L;
    public long id;
    public String name;
    public String desc;
    public String cover;
    public long typeId;
    public String typeName;
    public int totalChapter;//总共多少集
    /**
     * A String here, not a count like totalChapter.
     */
    public String freeChapter;
    public long playTime;//播放时长
    public List<LabelInfo> labelList;
    public int estimatedChapter;
    public long freeEndTime;//｜限时免费结束时间
    public int canListen;//播放地区限制：1=全部地区不可播放；2=部分地区不可播放
    public int canDown;//下载地区限制：1=全部地区不可下载；2=部分地区不可下载
    public long strategy;//0:不支持 1到15：支持100,100,100 16：支持 100,100,0 32：支持50,50,0 64：支持0,0,0
    public int sortType;//1：正序 2：倒序
    public int isCollection;//是否收藏
    public String comment;
    public int isInteration;
    public String recReason;//话痨推荐理由
    public String shortRecReason;//导读
    public int resourceType;//  内容类型：0=音频；1=文章；2=科普画布
    public String ageDesc;// "适合3-5 岁宝宝"
    public int priceType;//收费类型：0=无；1=章节单品；2=整剧；3=课程
    public int srtStatus;//字幕：0=无；1=有
    public int multilingual;//多语音：0=无；1=有
    public int defaultLanguage;//默认语言：0=中文；1=英文
    public int hasLyric;//是否含文本内容：0=无；1=有
    public long lastModifyTime;//最后修改时间
    public int contentState;//内容状态：0=正常；1=更新中；2=完结中；3=完结
    public int isCurriculum;//是否系列课程：0=否 1=是
    /**
     * Private with no setter, so only the two is-methods below read these fields.
     */
    private int isHideBtnDir;//是否隐藏目录按钮: 0 否 1是
    private int isHideBtnAutoPaging;//是否隐藏 连播按钮: 0 否 1是

    public static final int LANGUAGE_CHINESE = 0;
    public static final int LANGUAGE_ENGLISH = 1;

    public boolean isMultilingual() {
        return multilingual == 1;
    }

    public boolean isDefaultChinese() {
        return defaultLanguage == LANGUAGE_CHINESE;
    }

    public boolean hasText() {
        return hasLyric == 1;
    }

    public boolean isShowWordSync() {
        return srtStatus == 1;
    }

    public boolean isInteration() {
        return isInteration == 1;
    }

    public boolean isCollected() {
        return isCollection == 1;
    }

    public boolean isHideBtnDir() {
        return isHideBtnDir == 1;
    }

    public boolean isHideBtnAutoPaging() {
        return isHideBtnAutoPaging == 1;
    }

    /**
     * This check and someAreaCannotPlay test different values of canListen, so at most one is
     * true; 0 or any other value makes both false.
     */
    public boolean allAreaCanNotPlay() {
        return canListen == 1;
    }

    public boolean someAreaCannotPlay() {
        return canListen == 2;
    }

    /**
     * Same pattern for canDown: 1 and 2 are exclusive, and any other value makes both checks
     * false.
     */
    public boolean allAreaCannotDownload() {
        return canDown == 1;
    }

    public boolean someAreaCannotDownload() {
        return canDown == 2;
    }

    /**
     * Only 0 counts as audio, so types 1 and 2 return false.
     */
    public boolean isAudioResource() {
        return resourceType == 0;
    }

}
