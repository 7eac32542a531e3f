package com.layzaudio.lib.arms.mvp;

/**
 * The data side of a presenter: each model interface extends it with its own requests.
 */
public interface IModel {

    /**
     * Releases what the model holds; the presenter calls it when it is destroyed.
     */
    void dispose();
}
