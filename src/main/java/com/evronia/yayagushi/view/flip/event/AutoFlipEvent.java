/*
 * Carries one flag saying whether automatic flipping is on.
 */
package com.evronia.yayagushi.view.flip.event;

public class AutoFlipEvent {
    public boolean isAuto;

    public AutoFlipEvent(boolean isAuto) {
        this.isAuto = isAuto;
    }
}
