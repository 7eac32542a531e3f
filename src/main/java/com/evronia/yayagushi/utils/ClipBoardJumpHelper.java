/*
 * Opens a link carried on the clipboard. The primary clip's text is Base64-decoded and parsed as a
 * URI, and the URI's "params" query value is read as JSON. When the JSON's "pullTime", in epoch
 * seconds, is less than five minutes old, the decoded text goes to
 * YaYaAudioUriJumpHelper.jumpByUri. The clipboard is then overwritten so the same link does not
 * fire again.
 */
package com.evronia.yayagushi.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evronia.lib.common.utils.Base64;

import org.json.JSONObject;

public class ClipBoardJumpHelper {
    public static void jumpFromClipboard(Context context){
        String text = getClipboardText(context);
        if(!TextUtils.isEmpty(text)){
            text = Base64.decode(text);
            Uri uri = Uri.parse(text);
            if(uri != null){
                String params = uri.getQueryParameter("params");
                if(!TextUtils.isEmpty(params)){
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        String pullTime = jsonObject.getString("pullTime");
                        // A pullTime 100 s in the past gives 100 < 300 and jumps; one in the
                        // future gives a negative difference and also passes. A missing pullTime
                        // makes getString throw, which the catch below absorbs.
                        if(!TextUtils.isEmpty(pullTime) && Utils.isLong(pullTime)){
                            long pull = Long.parseLong(pullTime);
                            //如果小于5分钟有效
                            if (System.currentTimeMillis() / 1000 - pull < 60 * 5) {
                                YaYaAudioUriJumpHelper.jumpByUri(context, text);
                                ClipboardManager clipboardManager = getClipboardManager(context);
                                if (clipboardManager != null) {
                                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, null));
                                }
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    private static String getClipboardText(Context context) {
        String clip = null;
        ClipboardManager clipboardManager = getClipboardManager(context);
        if(clipboardManager != null && clipboardManager.getPrimaryClip() != null){
            // Only the first item of the primary clip is read. An item with no text leaves the
            // result null.
            CharSequence clipText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
            if (clipText != null) {
                clip = clipText.toString();
            }
        }
        return clip;
    }

    private static ClipboardManager getClipboardManager(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
