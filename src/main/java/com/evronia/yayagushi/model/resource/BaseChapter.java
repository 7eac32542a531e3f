/*
 * Holds a chapter's shared data and decides access from three sources: the payType and buyType
 * codes, strategy flags tested through ResStrategyHelper, and the account check in AccountHelper.
 * isFreeOrHadBuy covers free or bought chapters, isVipFree needs both a strategy flag and the
 * account check, the no-argument canRead adds one more strategy test, and the three-argument
 * canRead also accepts a chapter that Utils reports as downloaded.
 */
package com.evronia.yayagushi.model.resource;

import androidx.room.Ignore;

import com.evronia.yayagushi.base.BaseModel;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.ResStrategyHelper;
import com.evronia.yayagushi.utils.Utils;

public class BaseChapter extends BaseModel {
    private static final long serialVersionUID = 8691641133438254382L;
    public long id;
    public String name;//大章节名称
    public String text;//文字内容
    public int stayTime;
    public long playTime;//播放总时长
    public long playCount;//播放总次数
    public long audioSize;//音频大小
    public int section;//分集数
    public int isInteraction;//是否是互动
    public int payType;//是否对用户收费 0免费 1收费
    public int buyType; // 1 未购买 2 已购买
    public long lastModifyTime;//最后修改时间

    @Ignore
    public static final int PAY_TYPE_FREE = 0;
    @Ignore
    public static final int PAY_TYPE_CHARGE = 1;
    @Ignore
    public static final int BUY_TYPE_NOT_PURCHASED = 1;
    @Ignore
    public static final int BUY_TYPE_PURCHASED = 2;
    /**
     * Room skips this field, so a chapter read back through Room has 0 here unless it is set
     * afterwards, and the strategy-based checks below then depend only on that value.
     */
    @Ignore
    public long strategy;//免费设置

    /**
     * 是否已经购买
     */
    public boolean isHadBuy() {
        return buyType == BUY_TYPE_PURCHASED;
    }

    /**
     * 是否免费或已购买
     */
    public boolean isFreeOrHadBuy() {
        return payType == PAY_TYPE_FREE || buyType == BUY_TYPE_PURCHASED;
    }

    /**
     * 是否收费章节
     */
    public boolean isPayChapter() {
        return payType == PAY_TYPE_CHARGE;
    }

    public boolean canRead() {
        // This check is wider than canDown: the hasFlagSixteen test lets a chapter be read without
        // letting it be downloaded.
        return this.isFreeOrHadBuy() || (ResStrategyHelper.hasFlagSixteen(strategy)) ||
                this.isVipFree();
    }

    /**
     * 是否能下载
     */
    public boolean canDown() {
        return this.isFreeOrHadBuy() || this.isVipFree();
    }

    /**
     * 是否是VIP免费
     */
    public boolean isVipFree() {
        return ResStrategyHelper.hasEitherFlag(strategy) && AccountHelper.hasUserFlag();
    }

    /**
     * 是否可以阅读
     */
    public boolean canRead(long resourceId, int section, ChapterItem chapter) {
        return this.canRead() || Utils.isChapterDownloaded(resourceId, section, chapter);
    }
}
