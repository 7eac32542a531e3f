/*
 * Builds one tappable view per age group in the passed BabyAgeInterInfo, and one
 * BabyInterestLabelView per interest label of the chosen group. selectAge keeps selectedAge and
 * selectedLabels in step with what is marked on screen, and each label view toggles its own entry
 * in selectedLabels. finishSetting always records that the age step is done and writes the ticked
 * labels only when confirming with an age chosen. It then opens the next page through JumpUtils
 * and closes.
 */
package com.evronia.yayagushi.module.baby.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.model.baby.BabyAgeInterInfo;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.view.BabyInterestLabelView;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run choice of the baby's age group and interests. The age groups come from
 * EXTRA_AGE_INFO; choosing one shows its interest labels to tick. "完成" or "跳过" mark the age as
 * set, keep the ticked labels as "id:type" pairs and open home.
 */
public class BabyAgeActivity extends BaseActivity {
    public static final String EXTRA_FROM_CLASS = "extra_from_class";
    public static final String EXTRA_AGE_INFO = "extra_age_info";

    private BabyAgeInterInfo.BabyInterestInfo selectedAge;
    /**
     * Holds only labels of selectedAge, and is emptied whenever another age is chosen.
     */
    private final List<BabyAgeInterInfo.BabyInterestInfo.BabyLabelInfo> selectedLabels = new ArrayList<>();
    private LinearLayout ageContainer;
    private LinearLayout labelContainer;

    @Override
    protected String getPageName() {
        return "宝宝年龄设置页";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_age_act);
        ageContainer = findViewById(R.id.ll_age_container);
        labelContainer = findViewById(R.id.ll_label_container);
        BabyAgeInterInfo info = (BabyAgeInterInfo) getIntent().getSerializableExtra(EXTRA_AGE_INFO);
        // A missing extra or age list leaves the age row empty, so confirming then stores nothing
        // but the flag.
        if (info != null && info.interestList != null) {
            for (final BabyAgeInterInfo.BabyInterestInfo age : info.interestList) {
                TextView ageView = (TextView) getLayoutInflater().inflate(R.layout.baby_age_item, ageContainer, false);
                ageView.setText(age.ageLabelName);
                ageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectAge(age, v);
                    }
                });
                ageContainer.addView(ageView);
            }
        }
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSetting(true);
            }
        });
        findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSetting(false);
            }
        });
    }

    private void selectAge(BabyAgeInterInfo.BabyInterestInfo age, View ageView) {
        selectedAge = age;
        // The ticks belonged to the previous age's labels, which are about to be removed, so they
        // are dropped too.
        selectedLabels.clear();
        for (int i = 0; i < ageContainer.getChildCount(); i++) {
            // Only the tapped view is marked; every other age view is cleared.
            ageContainer.getChildAt(i).setSelected(ageContainer.getChildAt(i) == ageView);
        }
        labelContainer.removeAllViews();
        // the labels bob endlessly, so removed ones would stay drawn as disappearing children
        labelContainer.clearDisappearingChildren();
        if (age.labelList == null) return;
        for (int i = 0; i < age.labelList.size(); i++) {
            final BabyInterestLabelView labelView = new BabyInterestLabelView(this);
            final BabyAgeInterInfo.BabyInterestInfo.BabyLabelInfo label = age.labelList.get(i);
            labelView.setLabelText(label.name);
            labelView.showCollectImage(View.INVISIBLE);
            labelView.setOnLabelClickListener(i, new BabyInterestLabelView.LabelClickListener() {
                @Override
                public void onLabelClick(int position) {
                    // remove reports whether the label was ticked. A first tap finds nothing, so
                    // the label is added and shown ticked; a second tap removes it and hides the
                    // mark. Each view captures its own label instance, so remove finds it.
                    boolean ticked = !selectedLabels.remove(label);
                    if (ticked) selectedLabels.add(label);
                    labelView.showCollectImage(ticked ? View.VISIBLE : View.INVISIBLE);
                }
            });
            labelContainer.addView(labelView);
        }
    }

    private void finishSetting(boolean save) {
        PreferencesUtil prefs = PreferencesUtil.getInstance(this);
        // Set on skip as well, so the flag means only that the step was passed, not that interests
        // were chosen.
        prefs.saveFlag("pref_baby_age_setting", true);
        // Only the labels are written, as comma-joined pairs; for example, ids 5 and 9 with types
        // 2 and 1 give "5:2,9:1". Skipping, or confirming with no age chosen, leaves any earlier
        // stored value untouched.
        if (save && selectedAge != null) {
            List<String> pairs = new ArrayList<>();
            for (BabyAgeInterInfo.BabyInterestInfo.BabyLabelInfo label : selectedLabels) {
                pairs.add(label.id + ":" + label.type);
            }
            prefs.setString("pref_baby_interest_selected", TextUtils.join(",", pairs));
        }
        JumpUtils.getInstance().createParameter(1).navigate(this);
        finish();
    }
}
