package com.evronia.yayagushi.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.Tags;

import java.util.List;

/**
 * Shows a resource's tags on its list row. Tags 1 (VIP) and 2 (paid) are pay types, shown as an icon;
 * any other tag is a dynamic label (such as new or hot), shown as its name. A view whose kind of tag
 * the resource lacks is hidden.
 */
public class LabelUtils {

    public static final int TAG_VIP = 1;
    public static final int TAG_PAY = 2;

    /** The pay-type icon: VIP wins over paid. */
    public static void setPayTypeLabel(List<Tags> tags, ImageView view) {
        int icon = 0;
        if (tags != null) {
            for (Tags tag : tags) {
                if (tag.id == TAG_VIP) {
                    icon = R.drawable.label_vip;
                    break;
                } else if (tag.id == TAG_PAY) {
                    icon = R.drawable.label_pay;
                }
            }
        }
        if (icon != 0) {
            view.setImageResource(icon);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /** The first dynamic label that has a name. */
    public static void setDynamicLabel(List<Tags> tags, TextView view) {
        if (tags != null) {
            for (Tags tag : tags) {
                if (tag.id != TAG_VIP && tag.id != TAG_PAY && !TextUtils.isEmpty(tag.name)) {
                    view.setText(tag.name);
                    view.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        view.setVisibility(View.GONE);
    }
}
