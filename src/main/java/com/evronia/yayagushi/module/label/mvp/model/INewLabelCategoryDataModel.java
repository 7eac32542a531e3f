/*
 * Model interface that declares nothing beyond what IModel already provides.
 */
package com.evronia.yayagushi.module.label.mvp.model;

import com.layzaudio.lib.arms.mvp.IModel;

public interface INewLabelCategoryDataModel extends IModel {
}
