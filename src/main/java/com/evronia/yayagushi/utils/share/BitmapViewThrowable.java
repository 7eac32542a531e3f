package com.evronia.yayagushi.utils.share;

/**
 * Why a share picture could not be made or kept.
 */
public class BitmapViewThrowable extends Exception {

    public BitmapViewThrowable(String message) {
        super(message);
    }
}
