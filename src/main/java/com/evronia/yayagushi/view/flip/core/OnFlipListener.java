/*
 * Callbacks reporting the page flipped to and whether forward or backward flips are allowed.
 */
package com.evronia.yayagushi.view.flip.core;

public interface OnFlipListener {
    void onFlippedToPage(FlipView v, int position, long id);

    boolean canNext();

    boolean canPre();
}
