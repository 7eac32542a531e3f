/*
 * Carries one action code, normally one of the TYPE_ constants 0 to 7; the constructor accepts any
 * int without checking it.
 */
package com.evronia.yayagushi.view.flip.event;

public class FlipActionEvent {

    public static final int TYPE_BACK = 0;

    public static final int TYPE_DESC = 1;

    public static final int TYPE_CATALOGUE = 2;

    public static final int TYPE_MORE = 3;

    public static final int TYPE_LOADING = 4;

    public static final int TYPE_PLAY_CLICK = 5;

    public static final int TYPE_BUY = 6;

    public static final int TYPE_SWITCH_LANGUAGE = 7;
    public int type;

    public FlipActionEvent(int type) {
        this.type = type;
    }
}
