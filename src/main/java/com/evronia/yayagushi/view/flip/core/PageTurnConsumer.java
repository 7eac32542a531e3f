/*
 * Receives each tick of FlipView's interval on the main thread and advances the flip one step in
 * the direction that flipView.isLeft selects.
 */
package com.evronia.yayagushi.view.flip.core;

import io.reactivex.functions.Consumer;

class PageTurnConsumer implements Consumer {
    final FlipView flipView;
    PageTurnConsumer(FlipView flipView){
        this.flipView = flipView;
    }
    public void onTimerTick(Long sequence) throws Exception {
        if (flipView.isLeft) {
            flipView.moveNext();
        } else {
            flipView.movePre();
        }
    }

    @Override
    public void accept(Object o) throws Exception {
        onTimerTick((Long) o);
    }
}
