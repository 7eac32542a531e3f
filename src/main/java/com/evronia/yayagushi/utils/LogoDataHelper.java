/*
 * Runs the startup work behind the launch screen: it picks one current advert to show, prefetches
 * the baby age and interest data, requests the device OAID and fetches error codes. start stores
 * the listener and fires the requests. Advert results reach the listener on the main thread
 * through onAdvertSelected or onNoAdvert. The age data is pruned and kept in the singleton for
 * later reads through getBabyAgeInfo and isInterestsValid. All Rx subscriptions go into one
 * CompositeDisposable, and release disposes it and drops the singleton so the next getInstance
 * builds a fresh one.
 */
package com.evronia.yayagushi.utils;

import android.text.TextUtils;

import dalsanex.ixrovik.OaidResult;
import dalsanex.ixrovik.OaidUtils;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.model.baby.BabyAgeInterInfo;
import com.evronia.yayagushi.model.logo.LogoInfo;
import com.evronia.yayagushi.pt.PublishType;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.server.ServerManager;
import com.evronia.yayagushi.task.ErrorCodeHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class LogoDataHelper {
    private static LogoDataHelper instance;
    private CompositeDisposable disposables;
    private OnLogoDataListener listener;
    /**
     * Set to true only by applyBabyAgeInfo once at least four interests survive pruning; nothing
     * in this class sets it back to false.
     */
    private boolean interestsValid = false;
    /**
     * Holds the server object as received; its interest list is pruned in place, so readers of
     * getBabyAgeInfo see the filtered list.
     */
    private BabyAgeInterInfo babyAgeInfo;

    public interface OnLogoDataListener {
        void onAdvertSelected(LogoInfo.AdvertInfo advertInfo);

        void onNoAdvert();
    }

    public LogoDataHelper() {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
    }

    public static LogoDataHelper getInstance() {
        if (instance == null) {
            synchronized (LogoDataHelper.class) {
                if (instance == null) {
                    instance = new LogoDataHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the info and decides whether the interests are usable. Pruning only runs when there
     * are at least four interests, and the count is checked again after removal. For example, five
     * interests of which two have fewer than six labels leave three, so interestsValid stays as it
     * was.
     */
    private void applyBabyAgeInfo(BabyAgeInterInfo babyAgeInfo) {
        if (babyAgeInfo != null) {
            this.babyAgeInfo = babyAgeInfo;
            // 移除标签少于 6 个的兴趣
            boolean isNotAvailable = true;
            List<BabyAgeInterInfo.BabyInterestInfo> interestInfoList = babyAgeInfo.interestList;
            if (!CollectionsUtil.isEmpty(interestInfoList) && interestInfoList.size() >= 4) {
                Iterator<BabyAgeInterInfo.BabyInterestInfo> interestInfoIterator = interestInfoList.iterator();
                while (interestInfoIterator.hasNext()) {
                    BabyAgeInterInfo.BabyInterestInfo interestInfo = interestInfoIterator.next();
                    List<BabyAgeInterInfo.BabyInterestInfo.BabyLabelInfo> labelInfoList = interestInfo.labelList;
                    if (CollectionsUtil.isEmpty(labelInfoList) || labelInfoList.size() < 6) {
                        interestInfoIterator.remove();
                    }
                }
            }
            if (!CollectionsUtil.isEmpty(interestInfoList) && interestInfoList.size() >= 4) {
                isNotAvailable = false;
            }
            if (!isNotAvailable) {
                interestsValid = true;
            }
        }
    }

    /**
     * Removes in place every advert outside its time window, or with a web publish type while the
     * user flag is set, so the caller's list becomes what remains.
     */
    private void filterAdverts(List<LogoInfo.AdvertInfo> advertInfoList) {
        Iterator<LogoInfo.AdvertInfo> advertInfoIterator = advertInfoList.iterator();
        while (advertInfoIterator.hasNext()) {
            LogoInfo.AdvertInfo advertInfo = advertInfoIterator.next();
            if (!isWithinTimeRange(advertInfo.startTime, advertInfo.endTime) ||
                    isPublishTypeBlocked(advertInfo.publishType)) {
                advertInfoIterator.remove();
            }
        }
    }

    private boolean isPublishTypeBlocked(int publishType) {
        return PublishType.isWebPublishType(publishType) && AccountHelper.hasUserFlag();
    }

    /**
     * Both bounds are inclusive and compared with the device clock in milliseconds, so an advert
     * counts as current from exactly startTime through exactly endTime.
     */
    private boolean isWithinTimeRange(long startTime, long endTime) {
        long now = System.currentTimeMillis();
        return now >= startTime && now <= endTime;
    }

    /**
     * The list must be non-empty, since Random.nextInt(0) throws; both callers check this after
     * filtering. Each of the remaining adverts is equally likely to be picked.
     */
    private void showRandomAdvert(List<LogoInfo.AdvertInfo> advertInfoList) {
        if (listener != null) {
            int index = new Random().nextInt(advertInfoList.size());
            listener.onAdvertSelected(advertInfoList.get(index));
        }
    }

    /**
     * Asks for the advert list and waits at most one second: take ends the stream after 1000 ms. A
     * late or missing reply therefore reaches onComplete with received still false, and the
     * listener gets onNoAdvert.
     */
    private void requestLogoAdverts() {
        disposables.add(ServerManager
                .getAdvertList(0, String.valueOf(1))
                .take(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<LogoInfo>() {
                    // Marks that a non-null reply arrived, so onComplete does not send a second
                    // onNoAdvert after onNext has already reported a result.
                    private boolean received;

                    @Override
                    public void onNext(LogoInfo logoInfo) {
                        // A null reply leaves received false, so the stream's completion reports
                        // no advert instead.
                        if (logoInfo == null) {
                            return;
                        }
                        received = true;
                        List<LogoInfo.AdvertInfo> advertInfoList = logoInfo.advertList;
                        if (!CollectionsUtil.isEmpty(advertInfoList)) {
                            filterAdverts(advertInfoList);
                            if (!CollectionsUtil.isEmpty(advertInfoList)) {
                                showRandomAdvert(advertInfoList);
                            } else {
                                notifyNoAdvert();
                            }
                        } else {
                            notifyNoAdvert();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyNoAdvert();
                    }

                    @Override
                    public void onComplete() {
                        if (!received) {
                            notifyNoAdvert();
                        }
                    }
                }));
    }

    /**
     * Errors are ignored, leaving babyAgeInfo null and interestsValid false unless an earlier
     * reply already set them.
     */
    private void requestBabyAgeInfo() {
        disposables.add(ServerFactory.getCommonServer()
                .getBabyAgeInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BabyAgeInterInfo>() {
                    @Override
                    public void onNext(BabyAgeInterInfo babyAgeInfo) {
                        applyBabyAgeInfo(babyAgeInfo);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Reads a device-brand filter from the remote config and passes it to the OAID request. Only a
     * non-empty OAID is saved under device_oaid, so an empty result keeps any earlier stored
     * value.
     */
    private void requestOaid() {
        String configValue = CustomParamHelper.getInstance(MainApplication.getAppContext()).getConfigValue("oaid_filter_brand_devices");
        OaidUtils.requestOaid(MainApplication.getAppContext(), configValue, new OaidUtils.AppIdsListener() {
            @Override
            public void onResult(OaidResult oaidResult) {
                if (!TextUtils.isEmpty(oaidResult.getOAID())) {
                    PreferencesUtil.getInstance(MainApplication.getAppContext()).setString("device_oaid", oaidResult.getOAID());
                }
            }
        });
    }

    private void notifyNoAdvert() {
        if (listener != null) {
            listener.onNoAdvert();
        }
    }

    /**
     * The listener is stored before any request starts so advert callbacks have somewhere to go;
     * passing null still runs every request but drops the advert result.
     */
    public void start(OnLogoDataListener listener) {
        this.listener = listener;
        DirUtil.createDirectories();
        requestOaid();
        requestLogoAdverts();
        requestBabyAgeInfo();
        ErrorCodeHelper.getInstance().fetchErrorCodes();
    }

    public BabyAgeInterInfo getBabyAgeInfo() {
        return babyAgeInfo;
    }

    public boolean isInterestsValid() {
        return interestsValid;
    }

    /**
     * Disposing cancels pending advert and age requests, so neither callback fires afterward. The
     * null check makes a second call do nothing, and clearing instance lets getInstance build a
     * fresh helper with a new CompositeDisposable.
     */
    public void release() {
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
            instance = null;
        }
    }
}
