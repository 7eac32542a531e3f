/*
 * Builds the share page URL for an item from the API base, the item id, a product flag and an
 * optional sId.
 */
package com.evronia.yayagushi.social.share.helper;

import android.text.TextUtils;

import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.social.constant.ShareConstant;

public class ShareUtil {

    private static int getProductType() {
        // Maps the config flag to 1 or 0 for the product query parameter.
        return Cfg.isProductType() ? 1 : 0;
    }

    public static String buildShareUrl(long id, String sId) {
        String url = ShareConstant.API_URL + "/yystory/share?t=100&id=" + id + "&product=" + getProductType();
        // sId is added only when it is non-empty. For example, id 42 with the product type set and
        // no sId ends in "&id=42&product=1".
        if (!TextUtils.isEmpty(sId)) {
            url += "&sId=" + sId;
        }
        return url;
    }

}
