package dalsanex.ixrovik;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * Asks the phone's identifier service for its OAID. The service is the phone maker's (a device part
 * that this build does not carry), so the answer holds no OAID; phones of the brands named in the
 * filter (comma-separated) are not asked at all.
 */
public class OaidUtils {

    public interface AppIdsListener {
        void onResult(OaidResult oaidResult);
    }

    public static void requestOaid(Context context, String filterBrands, AppIdsListener listener) {
        if (!TextUtils.isEmpty(filterBrands)) {
            for (String brand : filterBrands.split(",")) {
                if (brand.trim().equalsIgnoreCase(Build.BRAND) || brand.trim().equalsIgnoreCase(Build.MANUFACTURER)) {
                    return;
                }
            }
        }
        listener.onResult(new OaidResult(null));
    }
}
