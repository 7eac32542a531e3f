package com.layzaudio.lib.arms.mvp;

/**
 * Base of the data models. The requests return Rx streams that the presenter subscribes to and
 * disposes, so a model holds nothing of its own to release.
 */
public class BaseViewModel implements IModel {

    @Override
    public void dispose() {
    }
}
