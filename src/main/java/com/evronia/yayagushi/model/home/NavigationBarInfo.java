/*
 * Holds navigation bar entries, each with a cover, title, jump target, order and a targetType
 * level code. The only logic is a check for the main top level.
 */
package com.evronia.yayagushi.model.home;

import com.evronia.yayagushi.base.BaseModel;

import java.util.ArrayList;

public class NavigationBarInfo extends BaseModel {
    private static final long serialVersionUID = -6502634182748048453L;

    public ArrayList<NavBarInfo> list;

    public static class NavBarInfo extends BaseModel {
        /**
         * Codes for targetType: 0 is main top, 1 is second top, 2 is second bottom.
         */
        public static final int MAIN_TOP_NAV = 0;
        public static final int SECOND_TOP_NAV = 1;
        public static final int SECOND_BOTTOM_NAV = 2;

        private static final long serialVersionUID = 8864648791212244609L;

        public long id;
        /**
         * 封面
         */
        public String cover;

        /**
         * 标题
         */
        public String title;

        /**
         * 跳转对象id
         */
        public String publishValue;

        /**
         * 导航栏层级
         */
        public int targetType;
        public int publishType;
        /**
         * Stored as given; nothing here sorts the list by it.
         */
        public int showOrder;

        /**
         * True only when targetType is 0; entries with 1 or 2 give false.
         */
        public boolean isTopManNav() {
            return targetType == MAIN_TOP_NAV;
        }
    }
}
