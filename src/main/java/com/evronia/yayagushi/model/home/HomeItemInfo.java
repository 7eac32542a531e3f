/*
 * Holds the home page data: a top list of banners and a list of recommend modules, each of which
 * can carry its own banner, entity, picture and attach lists. A module's moduleType is compared
 * with the int constants here through the is…Module checks to tell which kind of module it is.
 * Banner and content items decide whether to show through two helpers: one tests a time window
 * against the clock, the other tests a publish type together with AccountHelper.hasUserFlag().
 * These helpers read only their parameters, the clock and AccountHelper, never the item's own
 * fields, so callers must pass those values in.
 */
package com.evronia.yayagushi.model.home;

import com.evronia.yayagushi.base.BaseModel;
import com.evronia.yayagushi.model.Tags;
import com.evronia.yayagushi.model.VTBaseModel;
import com.evronia.yayagushi.pt.PublishType;
import com.evronia.yayagushi.utils.AccountHelper;

import java.util.List;

/**
 * Top-level holder; neither list is given a value here, so both are null unless set. The constants
 * below are the moduleType codes that RecommendListInfo compares against.
 */
public class HomeItemInfo extends BaseModel {

    private static final long serialVersionUID = 1904186220151553482L;

    /**
     * 首页-广告位
     */
    public List<BannerListInfo> homeBannerList;
    /**
     * 首页-推荐位
     */
    public List<RecommendListInfo> recommendList;

    /**
     * 首页-算法推荐
     */
    public static final int ARITHMETIC_RECOMM_RES = 124;
    /**
     * 首页-排行榜、TOP
     */
    public static final int RANK_RES = 10;
    /**
     * 热门-热门标签
     */
    public static final int LABEL_RES = 5;
    /**
     * 首页-专题
     */
    public static final int SPECIAL_TOPIC_RES = 12;
    /**
     * 首页-推荐分类
     */
    public static final int HOME_RECOMMEND_RES = 137;
    /**
     * 标签分类
     */
    public static final int LABEL_CATEGORY_RES = 120;

    /**
     * One home page module. None of its several list fields is set in this class, so any of them
     * may be null and should be checked before use.
     */
    public static class RecommendListInfo extends VTBaseModel {

        private static final long serialVersionUID = -468223697498319924L;

        /**
         * 栏目ID
         */
        public long entityId;
        /**
         * 栏目类型
         */
        public int moduleType;
        /**
         * 栏目名称
         */
        public String moduleName;
        /**
         * 栏目模块id
         */
        public long moduleId;
        public String referId;

        public boolean lastModule;

        //自动轮播列表
        public List<BannerListInfo> autoBannerList;

        //轮播列表
        public List<BannerListInfo> bannerList;
        //推荐项列表
        public List<RecommendEntityListInfo> recommendEntityList;

        //图片及对应的跳转信息
        public List<PictureEntityList> pictureEntityList;

        //附加推荐子栏目
        public List<AttachRecommendListInfo> attachRecommendList;

        /**
         * Each check compares moduleType with one constant, and the six constants are distinct, so
         * at most one check is true for a given value. A code such as 0 or 11 makes all six false.
         */
        public boolean isRecommendModule() {
            // For example, moduleType 137 gives true here, while 120 gives true only in
            // isLabelCategoryModule.
            return moduleType == HOME_RECOMMEND_RES;
        }

        public boolean isLabelCategoryModule() {
            return moduleType == LABEL_CATEGORY_RES;
        }

        public boolean isRankModule() {
            return moduleType == RANK_RES;
        }

        public boolean isLabelModule() {
            return moduleType == LABEL_RES;
        }

        public boolean isSpecilTopicModule() {
            return moduleType == SPECIAL_TOPIC_RES;
        }

        public boolean isArithmeticRecommModule() {
            return moduleType == ARITHMETIC_RECOMM_RES;
        }
    }

    /**
     * 推荐项
     */
    public static class RecommendEntityListInfo extends VTBaseModel {

        private static final long serialVersionUID = -6405707655696102380L;

        /**
         * 跳转信息Id
         */
        public long id;
        /**
         * 关键词
         */
        public String name;
        /**
         * 推荐图标
         */
        public String cover;
        /**
         * 跳转类型
         */
        public int resourceType;

        public String moduleName;

        /**
         * 跳转内容值
         */

        public int publishType;
        /**
         * publishType and publishValue together hold the jump target; this class only stores them.
         */
        public String publishValue;
        /**
         * 关键词背后显示的标签，可多个。
         */
        public List<Tags> tags;
        /**
         * 跳转下面的公告，可多个。
         */
        public List<RecommendEntityListInfo> underBannerList;

        /**
         * 附加内容列表
         */
        public List<ContentListInfo> attachInfoList;
    }


    /**
     * Banner item. The caller decides whether to show it with the two helpers below, passing in
     * this banner's own publishType, startTime and endTime.
     */
    public static class BannerListInfo extends BaseModel {
        private static final long serialVersionUID = 3430885784323018223L;

        /**
         * bannerId
         */
        public long id;
        /**
         * bannerName
         */
        public String title;
        /**
         * 轮播类型
         */

        public int publishType;
        public String publishValue;
        /**
         * 轮播图存储路径
         */
        public String cover;
        /**
         * bannerStartTime
         */
        public long startTime;
        /**
         * bannerEndTime
         */
        public long endTime;

        /**
         * True only when both parts hold: PublishType.isWebPublishType for the passed value and
         * AccountHelper.hasUserFlag(). Because of &&, the second call is skipped when the first
         * returns false.
         */
        public boolean bannerIsPtAndUserIsVip(int publishType) {
            return PublishType.isWebPublishType(publishType)
                    && AccountHelper.hasUserFlag();
        }

        /**
         * Both bounds are inclusive and are in milliseconds, since they are compared with
         * System.currentTimeMillis(). With startTime 1000 and endTime 2000, a clock of 1000 or
         * 2000 gives true, and 2001 gives false. If startTime is greater than endTime, no instant
         * passes both tests, so the result is always false.
         */
        public boolean bannerShowTimeIsEffective(long startTime, long endTime) {
            long currentTimeMillis = System.currentTimeMillis();
            return currentTimeMillis >= startTime && currentTimeMillis <= endTime;
        }
    }

    /**
     * Attached sub-module with its own display window and a list of content items.
     */
    public static class AttachRecommendListInfo extends BaseModel {

        private static final long serialVersionUID = -6720623661098460256L;
        /**
         * AttachRecommendId
         */
        public long id;
        /**
         * bannerStartTime
         */
        public long startTime;
        /**
         * bannerEndTime
         */
        public long endTime;
        /**
         * bannerList
         */
        public List<ContentListInfo> contentList;

        /**
         * Same inclusive window test as in BannerListInfo; pass this item's own startTime and
         * endTime.
         */
        public boolean bannerShowTimeIsEffective(long startTime, long endTime) {
            long currentTimeMillis = System.currentTimeMillis();
            return currentTimeMillis >= startTime && currentTimeMillis <= endTime;
        }

    }

    /**
     * 图片及图片对应的跳转信息
     */
    public static class PictureEntityList extends BaseModel {

        private static final long serialVersionUID = -1820925110202520609L;
        /**
         * 跳转信息Id
         */
        public long id;
        /**
         * 图片
         */
        public String cover;
        /**
         * 描述
         */
        public String subTitle;
        public int publishType;
        public String publishValue;
    }

    /**
     * Entry of contentList or attachInfoList; unlike BannerListInfo it has no id or time window,
     * only the publish check.
     */
    public static class ContentListInfo extends BaseModel {
        private static final long serialVersionUID = -7315193109451410534L;

        /**
         * bannerName
         */
        public String title;
        /**
         * 轮播类型
         */
        public int publishType;
        public String publishValue;
        /**
         * 轮播图存储路径
         */
        public String cover;

        /**
         * Same rule as the banner version: the web publish type test and the user flag must both
         * hold.
         */
        public boolean bannerIsPtAndUserIsVip(int publishType) {
            return PublishType.isWebPublishType(publishType)
                    && AccountHelper.hasUserFlag();
        }
    }
}
