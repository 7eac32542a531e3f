/*
 * Shares a resource either as a link or as a generated image, choosing between them by remote
 * config values read through CustomParamHelper. The link path emits one empty ShareResult. The
 * image path renders a bitmap, saves it to a file and emits an ImageResult. In both paths the
 * ShareDisposableObserver's onNext builds ClientContent, asks ClientShareFactory for a client and
 * calls doShare. The observer keeps that client, so a caller holding the returned observer can
 * forward QQ results to it through onQQCallback. Config flags also decide whether the ability
 * layout is used and whether VIP invite parameters go into the link and the content extra.
 */
package com.evronia.yayagushi.utils.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.social.event.QQCallbackEvent;
import com.evronia.yayagushi.social.share.client.BaseShareClient;
import com.evronia.yayagushi.social.share.factory.ClientShareFactory;
import com.evronia.yayagushi.social.share.helper.ClientShareHelper;
import com.evronia.yayagushi.social.share.helper.ShareUtil;
import com.evronia.yayagushi.social.share.listener.OnClientShareListener;
import com.evronia.yayagushi.social.share.model.ClientContent;
import com.evronia.yayagushi.social.share.model.ClientExtra;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.CustomParamHelper;
import com.evronia.yayagushi.utils.ImageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

public class ShareResourceManager {

    /**
     * Base observer for both share paths; subclasses create the share client in onNext and must
     * call setShareClient so that later QQ callbacks reach it.
     */
    public static abstract class ShareDisposableObserver<T extends ShareResult> extends DisposableObserver<T> {

        Activity activity;
        OnClientShareListener shareListener;
        int shareType;

        BaseShareClient shareClient;

        public ShareDisposableObserver(Activity activity, int shareType, OnClientShareListener shareListener) {
            this.activity = activity;
            this.shareListener = shareListener;
            this.shareType = shareType;
        }

        /**
         * Forwards a QQ activity result to the current client; an event that arrives before onNext
         * has created a client is dropped.
         */
        public void onQQCallback(QQCallbackEvent event) {
            if (shareClient != null) {
                shareClient.onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
            }
        }

        @Override
        public void onError(Throwable e) {
            // Any upstream failure, including a failed file save in createShareImage, reaches the
            // listener as a fixed image-generation failure message; the throwable itself is not
            // passed on.
            if (shareListener != null) {
                shareListener.onShareResult(shareType, "分享图片生成失败");
            }
        }

        @Override
        public void onComplete() {

        }

        protected void setShareClient(BaseShareClient shareClient) {
            this.shareClient = shareClient;
        }
    }

    /**
     * Empty marker emitted by the link path, which needs no data beyond the resource set captured
     * by the observer.
     */
    private static class ShareResult {

    }

    /**
     * Result of the image path: the rendered bitmap plus the absolute path of the saved file.
     */
    private static class ImageResult extends ShareResult{

        Bitmap bitmap;
        String localImgPath;

        public ImageResult(Bitmap bitmap, String localImgPath) {
            this.bitmap = bitmap;
            this.localImgPath = localImgPath;
        }
    }

    /**
     * @param resourceDetailSet 资源详情数据
     * @param shareType         分享类型
     * @param shareListener     分享结果监听
     * @return 分享监听器，用于接收QQ回调
     */
    public static ShareDisposableObserver shareResource(final Activity activity, final ResourceDetailSet resourceDetailSet,
                                                        final int shareType, final OnClientShareListener shareListener) {
        // Unlike shareResourceAuto, this picks the ability layout from isCurriculum == 1 alone,
        // without the type, config and listen-record checks of shouldShareAbility.
        if (isBitmapShareEnabled()) {
            boolean abilityShare = resourceDetailSet.getResourceDetail().isCurriculum == 1;
            return shareResourceAsImage(activity, resourceDetailSet, abilityShare, shareType, shareListener);
        } else {
            return shareResourceDirect(activity, resourceDetailSet, shareType, shareListener);
        }
    }

    /**
     * 直接分享资源链接地址
     *
     * @param resourceDetailSet 资源详情数据
     * @param shareType         分享类型
     * @param shareListener     分享结果监听
     * @return 分享监听器，用于接收QQ回调
     */
    public static ShareDisposableObserver shareResourceDirect(final Activity activity, final ResourceDetailSet resourceDetailSet,
                                                              final int shareType, final OnClientShareListener shareListener) {
        // A single empty item drives the observer, so link sharing goes through the same observer
        // type as image sharing. With subscribeOn(io) and no observeOn, onNext, and with it client
        // creation and doShare, runs on an io thread.
        return Observable.create(new ObservableOnSubscribe<ShareResult>() {
            @Override
            public void subscribe(ObservableEmitter<ShareResult> emitter) throws Exception {
                emitter.onNext(new ShareResult());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .subscribeWith(new ShareDisposableObserver(activity, shareType, shareListener) {
                    @Override
                    public void onNext(Object o) {
                        shareResult((ShareResult) o);
                    }

                    public void shareResult(ShareResult shareResult) {
                        try {
                            ClientContent clientContent = buildLinkContent(resourceDetailSet);
                            BaseShareClient shareClient = ClientShareFactory.createShareClient(activity, shareType, clientContent);
                            setShareClient(shareClient);
                            shareClient.setListener(shareListener).doShare();
                        } catch (Exception e) {
                            // Errors while building content or creating the client go to the
                            // listener with the exception message.
                            shareListener.onShareResult(shareType, e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 将资源详情内容生成Bitmap，以分享图片的形式分享
     */
    public static ShareDisposableObserver shareResourceAsImage(final Activity activity, final ResourceDetailSet resourceDetailSet,
                                                               final boolean abilityShare,
                                                               final int shareType, final OnClientShareListener shareListener) {
        // subscribeWith starts the pipeline immediately and returns the observer, which can then
        // receive QQ callbacks.
        return createShareImage(resourceDetailSet, abilityShare).subscribeWith(new ShareDisposableObserver(activity, shareType, shareListener) {
            @Override
            public void onNext(Object o) {
                onImageResult((ImageResult) o);
            }

            public void onImageResult(ImageResult result) {
                try {
                    ClientContent clientContent = buildImageContent(resourceDetailSet);
                    // Failed saves end in onError instead of onNext, so the path handed over here
                    // comes from a file that existed after saving.
                    clientContent.setLocalImgPath(result.localImgPath);
                    clientContent.setShareBitmap(result.bitmap);
                    BaseShareClient shareClient = ClientShareFactory.createShareClient(activity, shareType, clientContent);
                    setShareClient(shareClient);
                    shareClient.setListener(shareListener).doShare();
                } catch (Exception e) {
                    shareListener.onShareResult(shareType, e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    public static Observable<ImageResult> createShareImage(final ResourceDetailSet resourceDetailSet, boolean abilityShare) {
        // Selects the layout: the ability view when abilityShare is true, otherwise the resource
        // detail view.
        Observable<Bitmap> bitmapObservable = abilityShare ?
                ShareResourceBitmapUtils.createAbilityBitmap(resourceDetailSet)
                : ShareResourceBitmapUtils.createResourceBitmap(resourceDetailSet);
        // flatMap turns each rendered bitmap into a save step, so the share receives a file path
        // as well as the in-memory bitmap.
        return bitmapObservable.flatMap(new Function<Bitmap, ObservableSource<ImageResult>>() {
            @Override
            public ObservableSource<ImageResult> apply(final Bitmap bitmap) throws Exception {
                return Observable.create(new ObservableOnSubscribe<ImageResult>() {
                    @Override
                    public void subscribe(ObservableEmitter<ImageResult> emitter) throws Exception {
                        // Saves with the fixed name argument "yayagushi"; only a non-null returned
                        // file that exists counts as success.
                        File file = ImageUtils.saveBitmap(MainApplication.getContext(), "yayagushi", bitmap);
                        ImageResult imageResult = new ImageResult(bitmap, null);
                        if (file != null && file.exists()) {
                            imageResult.localImgPath = file.getAbsolutePath();
                            emitter.onNext(imageResult);
                            emitter.onComplete();
                        } else {
                            // On failure the bitmap is recycled here, because no ImageResult will
                            // carry it on to a share client; the error then reaches
                            // ShareDisposableObserver.onError.
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            emitter.onError(new BitmapViewThrowable("file save failed"));
                        }
                    }
                });
            }
        });
    }

    private static ClientContent buildImageContent(ResourceDetailSet resourceDetailSet) {
        ClientContent clientContent = buildBaseContent(resourceDetailSet);
        // Image shares carry share type 1 and a blank target URL, since the picture itself is the
        // payload.
        clientContent.targetUrl("");
        clientContent.setShareType(1);
        return clientContent;
    }

    private static ClientContent buildLinkContent(ResourceDetailSet resourceDetailSet) {
        ClientContent clientContent = buildBaseContent(resourceDetailSet);
        // Link shares use share type 0 and the URL from getShareUrl, which may include the VIP
        // invite parameter.
        String targetUrl = getShareUrl(resourceDetailSet.getResourceDetail().id);
        clientContent.setShareType(0);
        clientContent.targetUrl(targetUrl);
        return clientContent;
    }

    private static ClientContent buildBaseContent(ResourceDetailSet resourceDetailSet) {
        CustomParamHelper paramHelper = CustomParamHelper.getInstance(MainApplication.getContext());
        String shareVipHint = paramHelper.getConfigValue("resource_detail_show_share_vip_hint");
        // The extra type switches to BOOK_INVITE whenever isVipInviteEnabled returns true.
        ClientExtra.Type shareBookType = isVipInviteEnabled() ?
                ClientExtra.Type.BOOK_INVITE : ClientExtra.Type.BOOK;
        // Falls back to an empty owner name when the set has no announcer info.
        String announcerName = resourceDetailSet.getAnnouncerInfo() != null ?
                resourceDetailSet.getAnnouncerInfo().nickName : "";
        return ClientShareHelper.getInstance().createContent()
                .iconUrl(CoverUtils.withSize300x300(resourceDetailSet.getResourceDetail().cover))
                .title(resourceDetailSet.getResourceDetail().name)
                .content(resourceDetailSet.getResourceDetail().desc)
                .extraData(new ClientExtra(shareBookType)
                        .entityName(resourceDetailSet.getResourceDetail().name)
                        .ownerName(announcerName)
                        .setResourceType(resourceDetailSet.getResourceDetail().resourceType));
    }

    /**
     * 拼接分享链接地址
     */
    public static String getShareUrl(long resourceId) {
        // Starts from ShareUtil's URL. When VIP invite is on, it appends a p parameter whose value
        // is the whole encoded param string. URLEncoder turns '=' into %3D and '&' into %26, so
        // userId, shareType and publishType travel as one value. For example,
        // userId=abc&shareType=1&publishType=37 becomes
        // p=userId%3Dabc%26shareType%3D1%26publishType%3D37.
        String url = ShareUtil.buildShareUrl(resourceId, null);
        if (isVipInviteEnabled()) {
            // If fetching the user id or encoding throws, the URL is returned without the p
            // parameter.
            try {
                String params = "userId=" + AccountHelper.getEncryptUserId()
                        + "&shareType=1&publishType=37";
                String value = URLEncoder.encode(params, "UTF-8");
                url += "&p=" + value;
            } catch (Exception ignored) {
            }
        }
        return url;
    }

    /**
     * 是否启用图片分享
     */
    public static boolean isBitmapShareEnabled() {
        CustomParamHelper paramHelper = CustomParamHelper.getInstance(MainApplication.getContext());
        String shareType = paramHelper.getConfigValue("share_resource_type");
        // Image sharing is the default: a missing value, 0 or an unparseable value all return
        // true, while any other number, for example "1", selects link sharing.
        if (TextUtils.isEmpty(shareType)) {
            return true;
        }
        int shareTypeValue = 0;
        try {
            shareTypeValue = Integer.parseInt(shareType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (shareTypeValue == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否启用能力分享
     *
     * @param resourceDetailSet 资源数据
     */
    public static boolean shouldShareAbility(ResourceDetailSet resourceDetailSet) {
        ResourceDetail resourceDetail = resourceDetailSet.getResourceDetail();
        // Ability sharing needs all of the following: a curriculum resource of type 1, a config
        // value that is missing, 0 or unparseable, and a finished first listen record. Each failed
        // check returns false.
        if (resourceDetail == null || resourceDetail.isCurriculum == 0) {
            return false;
        }
        if (resourceDetail.resourceType != 1) {
            return false;
        }
        CustomParamHelper paramHelper = CustomParamHelper.getInstance(MainApplication.getContext());
        String abilityConfig = paramHelper.getConfigValue("share_curriculum_ability");
        int abilityConfigValue = 0;
        if (!TextUtils.isEmpty(abilityConfig)) {
            try {
                abilityConfigValue = Integer.parseInt(abilityConfig);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (abilityConfigValue != 0) {
            return false;
        }
        // Records are looked up by the id as a string; only the first record returned is checked
        // with isReadFinish, and no records means false.
        List<ListenRecord> listenRecords = ListenRecordDatabaseHelper.getListenRecordsByResourceId(String.valueOf(resourceDetail.id));
        if (listenRecords == null || listenRecords.size() == 0) {
            return false;
        }
        ListenRecord listenRecord = listenRecords.get(0);
        return listenRecord.isReadFinish();
    }

    public static boolean isVipInviteEnabled() {
        CustomParamHelper paramHelper = CustomParamHelper.getInstance(MainApplication.getContext());
        String shareVipHint = paramHelper.getConfigValue("resource_detail_show_share_vip_hint");
        // Any config value other than exactly "0", including a missing one, turns invites on, but
        // only for a logged-in user.
        return !TextUtils.equals("0", shareVipHint) && AccountHelper.isLoggedIn();
    }

    /**
     * 根据{@link #isBitmapShareEnabled()} 方法获取当前后台配置的分享形式，分享链接或图片。
     * 根据{@link #shouldShareAbility(ResourceDetailSet)} 点读能力分享开关决定是否分享点读能力。
     *
     * @param activity          Activity
     * @param resourceDetailSet 资源详情数据
     * @param shareType         分享类型
     * @param shareListener     分享结果监听
     * @return 分享监听器，用于接收QQ回调
     */
    public static ShareDisposableObserver shareResourceAuto(final Activity activity, final ResourceDetailSet resourceDetailSet,
                                                            final int shareType, final OnClientShareListener shareListener) {
        // Same dispatch as shareResource, except that the ability layout is used only when
        // shouldShareAbility returns true.
        if (isBitmapShareEnabled()) {
            boolean abilityShare = shouldShareAbility(resourceDetailSet);
            return shareResourceAsImage(activity, resourceDetailSet, abilityShare, shareType, shareListener);
        } else {
            return shareResourceDirect(activity, resourceDetailSet, shareType, shareListener);
        }
    }

    /**
     * @param resourceId 资源ID
     */
    public static String getShareLink(long resourceId) {
        // ShareResourceBitmapView calls this to build its QR code, so the QR link matches the URL
        // used for link sharing.
        return getShareUrl(resourceId);
    }
}
