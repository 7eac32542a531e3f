/*
 * Opens the system chooser with a plain-text share of the content, offered to installed apps that
 * handle ACTION_SEND for text/plain, minus apps whose package name contains an entry of
 * SHARE_PACKAGES. doShare builds one package-bound intent per matching activity, makes the first
 * the chooser's main intent and passes the rest as initial intents. No bitmap is shared and no
 * activity result is expected, so the other two overrides do nothing. When no app matches, a toast
 * is shown instead.
 */
package com.evronia.yayagushi.social.share.client;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.widget.Toast;

import dalsanex.ixrovik.social.R;

import com.evronia.yayagushi.social.constant.ShareConstant;
import com.evronia.yayagushi.social.share.model.ClientContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他方式的分享
 */
public class ShareOtherClient extends BaseShareClient {

    public ShareOtherClient(Activity activity, int shareTarget, ClientContent content) {
        super(activity, shareTarget, content);
    }

    /**
     * 构建其它分享渠道的intent
     *
     * @param excludedKeywords 包名中含有这些关键字的应用不加入
     * @param shareContent 分享的文本
     * @throws Exception 没有可分享的应用时
     */
    private List<Intent> buildShareIntents(String[] excludedKeywords, String shareContent) throws Exception {
        List<Intent> shareIntentList = new ArrayList<Intent>();

        Intent initialIntent = new Intent(Intent.ACTION_SEND);
        initialIntent.addCategory(Intent.CATEGORY_DEFAULT);
        initialIntent.setType("text/plain");

        final PackageManager packageManager = activity.getPackageManager();
        // The activities found here decide which apps can appear in the chooser.
        List<ResolveInfo> activityInfoList = packageManager.queryIntentActivities(initialIntent, 0);

        if (activityInfoList != null && !activityInfoList.isEmpty()) {
            for (ResolveInfo resolveInfo : activityInfoList) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;

                boolean needAdd = true;
                for (String notRequiredPkg : excludedKeywords) {
                    // Lowercased before matching, so a package name with capitals still matches
                    // the lowercase keywords.
                    String pkg = activityInfo.packageName.toLowerCase();
                    if (pkg.contains(notRequiredPkg)) {
                        needAdd = false;
                        break;
                    }
                }
                if (needAdd) {
                    Intent targetShareIntent = new Intent(Intent.ACTION_SEND);
                    targetShareIntent.setType("text/plain");
                    // Binding each intent to one package makes it appear as that single app in the
                    // chooser.
                    targetShareIntent.setPackage(activityInfo.packageName);
                    targetShareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
                    shareIntentList.add(targetShareIntent);
                }
            }
        } else {
            // No send-capable app at all; doShare catches this and shows the cannot-find toast.
            throw new Exception();
        }
        return shareIntentList;
    }

    @Override
    public void sendWithBitmap(Bitmap bitmap) {

    }

    @Override
    public void doShare() {
        try {
            List<Intent> shareList = buildShareIntents(ShareConstant.SHARE_PACKAGES, content.getContent());
            // If filtering removed every app, remove(0) throws IndexOutOfBoundsException, which
            // the catch below also turns into the toast.
            Intent shareChooser = Intent.createChooser(shareList.remove(0), activity.getString(R.string.chosechare));
            if (shareChooser == null) {
                Toast.makeText(activity, R.string.toast_cannot_find_share_app, Toast.LENGTH_LONG).show();
            } else {
                // The remaining intents become extra chooser entries beside the first one.
                Parcelable[] initialIntents = shareList.toArray(new Parcelable[]{});
                shareChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents);
                activity.startActivity(shareChooser);
            }
        } catch (Exception e) {
            Toast.makeText(activity, R.string.toast_cannot_find_share_app, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
