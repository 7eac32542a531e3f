/*
 * Carries one flag for the page direction, true meaning the next page.
 */
package com.evronia.yayagushi.view.flip.event;

public class FlipViewPageEvent {
    public boolean toNext;

    public FlipViewPageEvent(boolean toNext) {
        this.toNext = toNext;
    }
}
