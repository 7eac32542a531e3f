/*
 * Static helpers that turn a numeric publish type, an optional string value and a title into a
 * screen launch. jumpByType is the main dispatcher. Where a screen needs a numeric id, it parses
 * the value first. It then chooses a login check, a lock screen or a plain launch. Every helper
 * builds a chained ParameterValue and ends in start or startForResult. The type number passed to
 * createParameter decides the target activity in JumpUtils, and is also stored in the extras as
 * "publish_type".
 */
package com.evronia.yayagushi.pt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import dalsanex.ixrovik.mediaplayer.base.MediaPlayerActionState;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.mediaplayer.TimingEndActivity;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.module.account.ui.activity.LoginActivity;
import com.evronia.yayagushi.module.detail.ui.activity.RecommendResourceActivity;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceCompleteActivity;
import com.evronia.yayagushi.module.detail.ui.fragment.BaseResourceDetailFragment;
import com.evronia.yayagushi.module.setting.ui.activity.SafeLockActivity;
import com.evronia.yayagushi.module.subject.ui.fragment.CourseListFragment;
import com.evronia.yayagushi.module.usercenter.ui.activity.UserVipActivity;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.Utils;

public class JumpManager {


    /**
     * The rank id stays 0 when publishValue is empty or not an integer, so "12" gives rank_id 12
     * and "abc" gives 0. The value is parsed as an int and then widened to long.
     */
    private static void openRank(Context context, int type, String publishValue, String title) {
        long id = 0;

        if (!TextUtils.isEmpty(publishValue) && Utils.isInteger(publishValue)) {
            id = Integer.parseInt(publishValue);
        }
        JumpUtils.getInstance().createParameter(type)
                .putLong("rank_id", id)
                .putString("rank_name", title)
                .start(context);
    }

    /**
     * labelTypeId is parsed from publishValue, or is -1 when the value is empty or not an integer.
     */
    private static void openLabel(Context context, String publishValue, String title) {
        int typeId = -1;

        if (!TextUtils.isEmpty(publishValue) && Utils.isInteger(publishValue)) {
            typeId = Integer.parseInt(publishValue);
        }

        JumpUtils.getInstance().createParameter(19)
                .putString("title", title)
                .putInt("labelTypeId", typeId)
                .start(context);
    }

    /**
     * publishValue must have the form "type_id", so "3_45" gives labelTypeId 3 and id 45. Any
     * other part count, such as "3" or "3_4_5", opens nothing. "3_" also opens nothing, because
     * split drops trailing empty strings and leaves one part. A part that is not an integer
     * becomes -1, and the screen still opens.
     */
    private static void openLabelWithId(Context context, String publishValue, String title) {
        if (!TextUtils.isEmpty(publishValue)) {
            String[] value = publishValue.split("_");
            if (value.length != 2) return;

            String typeStr = value[0];
            String idStr = value[1];

            int typeId = -1;

            if (!TextUtils.isEmpty(typeStr) && Utils.isInteger(typeStr)) {
                typeId = Integer.parseInt(typeStr);
            }

            int id = -1;
            if (!TextUtils.isEmpty(idStr) && Utils.isInteger(idStr)) {
                id = Integer.parseInt(idStr);
            }

            JumpUtils.getInstance().createParameter(20)
                    .putString("title", title)
                    .putInt("labelTypeId", typeId)
                    .putInt("id", id)
                    .start(context);
        }
    }

    /**
     * A web launch with the share button on; publishValue is passed as the url.
     */
    public static void openWebViewWithShare(Context context, int type, String publishValue, String title) {
        openUrl(context, type, publishValue, title, true);
    }

    /**
     * A logged-in user gets the lock screen on its first tab. Anyone else gets the login screen
     * with the same type, tab 0 and request code 10009, so the caller sees one request code either
     * way.
     */
    private static void openSafeLockIfLogged(Context context, int type) {
        if (AccountHelper.isLoggedIn()) {
            JumpUtils.getInstance().newParameter().setTargetClass(SafeLockActivity.class)
                    .putInt("publish_type", type)
                    .putInt("curr_index", 0)
                    .setAnim(R.anim.dialog_custom_in_anim, R.anim.dialog_custom_out_anim)
                    .startForResult(context, 10009);
        } else {
            openLoginWithIndex(context, type, 0, 10009);
        }
    }

    public static void openResourceDetail(Context context, long id) {
        openResourceDetailPanel(context, id, false);
    }

    /**
     * chapterIndex is passed on unchanged; playVideoFull then lowers any positive value by one.
     */
    public static void playResource(Context context, long albumId, int chapterIndex, boolean fromDown, boolean fullScreen) {
        playVideoFull(context, albumId, fullScreen, 0, chapterIndex, fromDown, false);
    }

    /**
     * The slide animation is applied by a direct JumpUtils launch only when the context is an
     * Activity.
     */
    public static void openResourceDetailPanel(Context context, long id, boolean showDownloadPanel) {
        JumpUtils.getInstance().createParameter(24)
                .putLong("id", id)
                .putBoolean(BaseResourceDetailFragment.KEY_SHOW_DOWNLOAD_PANEL, showDownloadPanel)
                .setAnim(R.anim.act_panel_in_anim, R.anim.act_panel_out_anim)
                .start(context);
    }

    /**
     * Type 14 maps to tab 0, 15 to tab 1 and any other type to tab 2; jumpByType calls this only
     * with 14, 15 or 16. Unlike openSafeLockIfLogged, no login check is made.
     */
    private static void openSafeLockTab(Context context, int type) {
        int index;
        if (14 == type) {
            index = 0;
        } else if (15 == type) {
            index = 1;
        } else index = 2;
        JumpUtils.getInstance().newParameter()
                .setTargetClass(SafeLockActivity.class)
                .putInt("publish_type", type)
                .putInt("curr_index", index)
                .setAnim(R.anim.dialog_custom_in_anim, R.anim.dialog_custom_out_anim)
                .startForResult(context, 10009);
    }

    public static void openVideo(Context context, long albumId, boolean fullScreen) {
        playVideoFull(context, albumId, fullScreen, 0, 0, false, false);
    }

    public static void playVideo(Context context, long albumId, boolean fullScreen, long videoSeekTo, int videoChapter) {
        playVideoFull(context, albumId, fullScreen, videoSeekTo, videoChapter, false, false);
    }

    /**
     * Opens the type 38 video page. fullScreen becomes "need_full_screen", and fromDown becomes
     * "video_from_down".
     */
    public static void playVideoFull(Context context, long albumId, boolean fullScreen, long videoSeekTo, int videoChapter, boolean fromDown, boolean needShowDialog) {

        // The pause broadcast goes out on every call, before the launch and even if the page then
        // fails to open.
        Intent intent = new Intent(MediaPlayerActionState.ACTION_PAUSE);
        context.sendBroadcast(intent);
        // video_chapter turns a positive chapter into a zero-based index, so 3 becomes 2, while 0
        // and negatives pass unchanged. As a result, openVideo's 0 and a caller's 1 both reach the
        // page as 0.
        JumpUtils.getInstance().createParameter(38)
                .putLong("id", albumId)
                .putBoolean("need_full_screen", fullScreen)
                .putBoolean("need_show_dialog", needShowDialog)
                .putLong("video_seek_to", videoSeekTo)
                .putInt("video_chapter", videoChapter > 0 ? videoChapter - 1 : videoChapter)
                .putBoolean("video_from_down", fromDown)
                .start(context);
    }

    public static void openVideoPlayer(Context context, long albumId, boolean fullScreen, boolean needShowDialog) {
        playVideoFull(context, albumId, fullScreen, 0, 0, false, needShowDialog);
    }

    /**
     * An isCurriculum of exactly 1 selects ResourceCompleteActivity; any other value opens
     * RecommendResourceActivity by class with the id under "id". The set and its resource detail
     * must be non-null, since both are dereferenced.
     */
    public static void openResourceDetailSet(Context context, ResourceDetailSet resourceDetailSet) {
        if (resourceDetailSet.getResourceDetail().isCurriculum == 1) {
            ResourceCompleteActivity.start(context, resourceDetailSet.getResourceDetail().id);
        } else {
            JumpUtils.getInstance().newParameter()
                    .putLong("id", resourceDetailSet.getResourceDetail().id)
                    .setTargetClass(RecommendResourceActivity.class)
                    .start(context);
        }
    }

    /**
     * user_id is kept as the raw string. publish_type is written twice, once by createParameter
     * and once by the putInt, both times with the same value.
     */
    public static void openUserPage(Context context, String publishValue, int type) {
        JumpUtils.getInstance().createParameter(type)
                .putInt("publish_type", type)
                .putString("user_id", publishValue)
                .start(context);
    }

    /**
     * Unlike the other parsers here, this uses Long.parseLong, so the full long range is accepted.
     * Null or malformed input throws, the exception is swallowed, and the subject id stays 0.
     */
    private static void openCourseList(Context context, String publishValue, String title) {
        long id = 0L;
        try {
            id = Long.parseLong(publishValue);
        } catch (Exception e) {
            // 解析失败时保持 0
        }

        JumpUtils.getInstance().createParameter(41)
                .putLong(CourseListFragment.subjectIdExtraKey, id)
                .putString(CourseListFragment.subjectNameExtraKey, title)
                .start(context);
    }

    public static void openUserVip(Context context, boolean fromVideo, long albumId) {
        JumpUtils.getInstance().newParameter().setTargetClass(UserVipActivity.class)
                .putBoolean("from_video", fromVideo)
                .putLong("id", albumId)
                .start(context);
    }

    /**
     * Starts from MainApplication's context rather than the caller's, with FLAG_ACTIVITY_NEW_TASK
     * set. If no app handles the URI, the exception lands in jumpByType's catch.
     */
    private static void openUri(String publishValue) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(publishValue));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getContext().startActivity(intent);
    }

    /**
     * Opens a fixed invite page with a localized title and the share button off; publishValue and
     * the caller's title are not used.
     */
    private static void openInviteFriend(Context context) {
        JumpUtils.getInstance().createParameter(36)
                .putString("url", "http://m.host.example/app/invite?navbar=0")
                .putString("title", MainApplication.getContext().getResources().getString(R.string.parent_account_invite_friend))
                .putBoolean("need_share_btn", false)
                .start(context);
    }

    public static void openTimingEnd(Context context) {
        JumpUtils.getInstance().newParameter().setTargetClass(TimingEndActivity.class).start(context);
    }

    /**
     * type selects the target screen; nothing here checks url for null or empty.
     */
    public static void openUrl(Context context, int type, String url, String title, boolean showShare) {
        JumpUtils.getInstance().createParameter(type)
                .putString("url", url)
                .putString("title", title)
                .putBoolean("need_share_btn", showShare)
                .start(context);
    }

    /**
     * startActivityDirect uses requestCode only when it is positive and the context is an
     * Activity; otherwise the start is plain.
     */
    public static void openLoginWithIndex(Context context, int publishType, int currIndex, int requestCode) {
        JumpUtils.getInstance().newParameter().setTargetClass(LoginActivity.class)
                .putInt("publish_type", publishType)
                .putInt("curr_index", currIndex)
                .startForResult(context, requestCode);
    }

    /**
     * Type 31 is the same type JumpUtils maps to LoginActivity, here launched by class instead.
     */
    public static void openLogin(Context context) {
        JumpUtils.getInstance().newParameter().setTargetClass(LoginActivity.class)
                .putInt("publish_type", 31)
                .start(context);
    }

    /**
     * Opens the lock screen with no publish_type or curr_index extra, under the caller's own
     * request code.
     */
    public static void openSafeLock(Context context, int requestCode) {
        JumpUtils.getInstance().newParameter().setTargetClass(SafeLockActivity.class)
                .setAnim(R.anim.dialog_custom_in_anim, R.anim.dialog_custom_out_anim)
                .startForResult(context, requestCode);
    }

    /**
     * When logged out, the login screen gets this type under publish_type and request code 10009
     * instead of the target screen.
     */
    private static void openIfLoggedIn(Context context, int type) {
        if (AccountHelper.isLoggedIn()) {
            JumpUtils.getInstance().createParameter(type).start(context);
        } else {
            openLoginWithIndex(context, type, 0, 10009);
        }
    }


    /**
     * Same screen as openResourceDetailPanel; the flag goes under "showDownload", the value of
     * KEY_SHOW_DOWNLOAD_PANEL.
     */
    public static void openResourceDetailShowDownload(Context context, long id, boolean showDownloadPanel) {
        JumpUtils.getInstance().createParameter(24)
                .putLong("id", id)
                .putBoolean("showDownload", showDownloadPanel)
                .setAnim(R.anim.act_panel_in_anim, R.anim.act_panel_out_anim)
                .start(context);
    }

    /**
     * Types not listed do nothing. Every Exception inside, whether from a parse or a launch, is
     * caught and printed, so none leaves this method. Numeric ids are parsed only after the empty
     * and isInteger checks pass.
     */
    public static void jumpByType(Context context, int publishType, String publishValue, String title) {
        // The shared id for cases 24, 37 and 38 stays 0 when the value is missing or not an
        // integer.
        long id = 0;
        try {
            switch (publishType) {
                case 1: // 首页
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 18:
                case 31:
                case 34:
                case 35:
                case 40:
                    // These types get no extras beyond the publish_type that createParameter adds.
                    JumpUtils.getInstance().createParameter(publishType).start(context);
                    break;
                case 7:
                    openIfLoggedIn(context, publishType);
                    break;
                case 8:
                case 17:
                    // Types 8 and 17 always open the lock screen with request code 20003, with no
                    // login check and no curr_index.
                    JumpUtils.getInstance().newParameter()
                            .setTargetClass(SafeLockActivity.class)
                            .putInt("publish_type", publishType)
                            .setAnim(R.anim.dialog_custom_in_anim, R.anim.dialog_custom_out_anim)
                            .startForResult(context, 20003);
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                    openSafeLockIfLogged(context, publishType);
                    break;
                case 14: // 设置
                case 15:
                case 16:
                    openSafeLockTab(context, publishType);
                    break;
                case 19: // 标签
                    openLabel(context, publishValue, title);
                    break;
                case 20:
                    openLabelWithId(context, publishValue, title);
                    break;
                case 21:
                case 22: // 专题
                case 39:
                    // The value is passed on unparsed as publish_value.
                    JumpUtils.getInstance().createParameter(publishType)
                            .putString("publish_value", publishValue)
                            .putString("title", title)
                            .start(context);
                    break;
                case 23: // 榜单内容详情
                    openRank(context, publishType, publishValue, title);
                    break;
                case 24:
                    // The same type-24 launch as openResourceDetailPanel, but without the download
                    // panel flag in the extras.
                    if (!TextUtils.isEmpty(publishValue) && Utils.isInteger(publishValue)) {
                        id = Integer.parseInt(publishValue);
                    }
                    JumpUtils.getInstance().createParameter(publishType)
                            .putLong("id", id)
                            .setAnim(R.anim.act_panel_in_anim, R.anim.act_panel_out_anim)
                            .start(context);
                    break;
                case 25:
                case 32: // 主播
                case 33:
                    // Uses MainApplication's context instead of the caller's. When that context is
                    // not an Activity, JumpUtils adds FLAG_ACTIVITY_NEW_TASK, drops any request
                    // code and applies no animation.
                    openUserPage(MainApplication.getContext(), publishValue, publishType);
                    break;
                case 26:
                case 28:
                    // Types 26 and 28 open as web pages with sharing on, using the value as the
                    // url.
                    openWebViewWithShare(context, publishType, publishValue, title);
                    break;
                case 27:
                case 29:
                    // Types 27 and 29 hand the value to the system as a VIEW URI instead of
                    // opening an app screen.
                    openUri(publishValue);
                    break;
                case 36:
                    openInviteFriend(context);
                    break;
                case 37:
                case 38:
                    // For example, "88" opens type 38 with id 88, and a non-integer value opens
                    // with id 0. Unlike playVideoFull, no pause broadcast is sent and
                    // video_chapter is not set.
                    id = !TextUtils.isEmpty(publishValue) && Utils.isInteger(publishValue) ? Integer.parseInt(publishValue) : 0;
                    JumpUtils.getInstance().createParameter(publishType)
                            .putLong("id", id)
                            .start(context);
                    break;
                case 41:
                    openCourseList(context, publishValue, title);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
