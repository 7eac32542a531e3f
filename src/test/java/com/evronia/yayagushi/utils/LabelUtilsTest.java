/*
 * Checks how LabelUtils turns a list of Tags into the two row markers: setPayTypeLabel picks a
 * drawable for an ImageView and setDynamicLabel picks text for a TextView, and both hide their
 * view when nothing qualifies.
 */
package com.evronia.yayagushi.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.Tags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LabelUtilsTest {

    /**
     * Builds a tag with just an id and a name; every other field keeps its default.
     */
    private static Tags tag(int id, String name) {
        Tags tag = new Tags();
        tag.id = id;
        tag.name = name;
        return tag;
    }

    @Test
    public void aRowShowsTheVipIconBeforePaidAndTheFirstNamedLabel() {
        ImageView icon = new ImageView(RuntimeEnvironment.getApplication());
        TextView label = new TextView(RuntimeEnvironment.getApplication());
        LabelUtils.setPayTypeLabel(Arrays.asList(tag(2, "付费"), tag(1, "VIP")), icon);
        // The id-2 tag comes first and the id-5 tag has an empty name, yet the text shown must be
        // the id-4 tag's.
        LabelUtils.setDynamicLabel(Arrays.asList(tag(2, "付费"), tag(5, ""), tag(4, "新")), label);
        assertEquals(R.drawable.label_vip, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("新", label.getText().toString());

        // A list without the id-1 and id-2 tags, and a null list, must each leave their view GONE
        // rather than keep the icon and text set above.
        LabelUtils.setPayTypeLabel(Collections.singletonList(tag(4, "新")), icon);
        LabelUtils.setDynamicLabel(null, label);
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(View.GONE, label.getVisibility());
    }
}
