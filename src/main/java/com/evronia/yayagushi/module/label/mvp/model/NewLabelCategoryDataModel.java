/*
 * Model class that only combines BaseViewModel with its interface and adds no methods.
 */
package com.evronia.yayagushi.module.label.mvp.model;

import com.layzaudio.lib.arms.mvp.BaseViewModel;

public class NewLabelCategoryDataModel extends BaseViewModel implements INewLabelCategoryDataModel {
}
