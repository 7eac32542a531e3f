package com.layzaudio.lib.arms.mvp;

/**
 * The screen side of a presenter: each contract's View extends it with its own callbacks.
 */
public interface IView {
}
