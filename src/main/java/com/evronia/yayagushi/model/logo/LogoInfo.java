/*
 * Holds a list of adverts, each carrying display text, a cover, a jump target, a time window, a
 * show time, a sort order and a priority. The type field is matched against the four type
 * constants to tell where an advert belongs, and priority is matched against ADVERT_HIGH_PRIORITY.
 * No selection, sorting or time check is done here.
 */
package com.evronia.yayagushi.model.logo;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

public class LogoInfo extends BaseModel {

    private static final long serialVersionUID = -1162025615912847134L;

    public List<AdvertInfo> advertList;

    /**
     * LOGO_ADVERT_TYPE and ADVERT_HIGH_PRIORITY are both 1 but belong to different fields, type
     * and priority, so compare each constant only with its own field.
     */
    public static class AdvertInfo extends BaseModel {

        private static final long serialVersionUID = 2466989322050599818L;

        /**
         * 启动页广告类型
         */
        public static final int LOGO_ADVERT_TYPE = 1;
        /**
         * 首页Banner广告位
         */
        public static final int HOME_BANNER_TYPE = 2;

        /**
         * 标签广告宣传页面
         */
        public static final int LABEL_CATEGORY_TYPE = 3;

        /**
         * 首页Banner轮播广告类型
         */
        public static final int HOME_AUTO_BANNER_TYPE = 4;

        /**
         * 高优先级
         */
        public static final int ADVERT_HIGH_PRIORITY = 1;

        /**
         * 广告Id
         */
        public long id;

        /**
         * 标题
         */
        public String title;

        /**
         * 描述
         */
        public String description;

        /**
         * 封面
         */
        public String cover;

        /**
         * 广告类型
         */
        public int type;

        /**
         * 跳转类型
         */
        public int publishType;

        /**
         * 跳转参数
         */
        public String publishValue;

        /**
         * 开始时间
         */
        public long startTime;

        /**
         * 结束时间
         */
        public long endTime;

        /**
         * 广告时间，s
         */
        public int showTime;

        /**
         * 排序
         */
        public int sort;

        public String viewNotify;

        /**
         * 广告优先级
         */
        public int priority;

        /**
         * Sets only id and type. Every other field keeps its default, so strings are null and the
         * times, showTime, sort and priority are 0; such an advert is not high priority unless
         * priority is set later.
         */
        public AdvertInfo(long id, int type) {
            this.id = id;
            this.type = type;
        }

    }
}
