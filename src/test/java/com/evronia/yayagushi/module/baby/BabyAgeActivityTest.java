/*
 * Drives BabyAgeActivity with age groups parsed from JSON. Clicking an age group fills the label
 * container with that group's labels, and clicking a label ticks it. Confirm then stores the
 * ticked labels and starts HomeActivity.
 */
package com.evronia.yayagushi.module.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.baby.BabyAgeInterInfo;
import com.evronia.yayagushi.module.baby.ui.activity.BabyAgeActivity;
import com.evronia.yayagushi.module.home.ui.activity.HomeActivity;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The baby's age page as the splash opens it on a first start, with the age groups the server offers. */
@RunWith(RobolectricTestRunner.class)
public class BabyAgeActivityTest {

    @Test
    public void anAgeGroupShowsItsOwnLabelsAndTheTickedOnesAreKept() {
        // Gson parses leniently through fromJson, so the single-quoted JSON is accepted. The first
        // group holds one label and the second holds two, which is what the later child count of 2
        // depends on.
        BabyAgeInterInfo info = new Gson().fromJson("{'interestList':["
                + "{'ageLabelName':'0-3','labelList':[{'id':1,'type':1,'name':'Songs'}]},"
                + "{'ageLabelName':'3-6','labelList':[{'id':2,'type':1,'name':'Fairy tales'},{'id':3,'type':2,'name':'Science'}]}]}",
                BabyAgeInterInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyAgeActivity.class).putExtra(BabyAgeActivity.EXTRA_AGE_INFO, info);
        BabyAgeActivity activity = Robolectric.buildActivity(BabyAgeActivity.class, intent).setup().get();
        ViewGroup ages = activity.findViewById(R.id.ll_age_container);
        ViewGroup labels = activity.findViewById(R.id.ll_label_container);
        ages.getChildAt(0).performClick();
        // The first group's only label view is kept so the test can later check that switching
        // groups removed it, not just covered it.
        View songs = labels.getChildAt(0);
        ages.getChildAt(1).performClick();
        assertEquals(2, labels.getChildCount());
        // the first group's label, bobbing endlessly, is no longer drawn over the second group's
        assertFalse(songs.isAttachedToWindow());

        // Child 1 of the second group is the label with id 3 and type 2, so the stored preference
        // "3:2" pairs that label's id and type.
        labels.getChildAt(1).performClick();
        activity.findViewById(R.id.tv_confirm).performClick();
        assertEquals("3:2", PreferencesUtil.getInstance(activity).getString("pref_baby_interest_selected", ""));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
