/*
 * Shows a row of recharge-amount tiles, one for each StrategyItem, and tracks which tile is
 * selected. Prices come from setPriceList, or, when that list is null or empty, from a database
 * query for "android_coin" that runs on an io thread and is handled on the main thread; if the
 * query finds nothing, a fixed local list is used. getDefaultIndex picks the first selection from
 * the "recharge_money_value" config value. addTextView then inflates tiles sized from the display
 * width, and setCurrItem marks the chosen tile and copies its shown text into the amount that
 * getSelectAmount returns. A pending load is disposed on detach and can be started again on
 * attach.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.DeviceInfoUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.db.entity.StrategyItem;
import com.evronia.yayagushi.db.helper.StrategyDatabaseHelper;
import com.evronia.yayagushi.utils.CustomParamHelper;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.view.font.FontTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RechargeItemView extends LinearLayout {
    /**
     * Lower bound for the gap between tiles; updateItemSpace never leaves mItemSpace below it.
     */
    private final int DEFAULT_ITEM_SPACE = getResources().getDimensionPixelSize(R.dimen.dimen_9);
    private int mItemSpace;//space between items

    private int mDisplayWidth;
    private int mItemWidth;
    private int mItemHeight;
    /**
     * Index 1 and "30" match the second entry of getLocalPriceList. After setCurrItem succeeds,
     * mSelectAmount holds the tile's formatted text, not the raw value.
     */
    private int mSelectIndex = 1;
    private String mSelectAmount = "30";
    /**
     * Written by setPriceList on the caller's thread and by the loader on an io thread, then read
     * on the main thread.
     */
    private List<StrategyItem> mPayPriceList;
    private Disposable mLoadDisposable;

    public RechargeItemView(@NonNull Context context) {
        this(context, null);
        init(context);
    }

    public RechargeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public RechargeItemView(@NonNull Context context,
                            @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setHorizontalGravity(Gravity.NO_GRAVITY);
        // A stored width below 1, including the -1 default, counts as unset, and the screen width
        // is used instead.
        int width = PreferencesUtil.getInstance(context).getInt("pref_key_display_width", -1);
        if(width < 1) {
            width = DeviceInfoUtil.getScreenWidth(context);
        }
        Resources res = context.getResources();
        // The width available to the tiles is the display width minus dimen_40; all spacing is
        // derived from it.
        mDisplayWidth = width - res.getDimensionPixelSize(R.dimen.dimen_40);
        mItemWidth = res.getDimensionPixelSize(R.dimen.dimen_78);
        mItemHeight = res.getDimensionPixelSize(R.dimen.dimen_58);
        mItemSpace = DEFAULT_ITEM_SPACE;
    }

    /**
     * Requires mPayPriceList to be non-null. It appends tiles without removing existing ones;
     * initView clears the children before calling it. The gap is computed once from the count
     * before any tile is sized.
     */
    private void addTextView() {
        int size = mPayPriceList.size();
        updateItemSpace(size);
        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.payment_item_layout, this, false);
            FontTextView tvUnit = view.findViewById(R.id.tv_unit);
            FontTextView tvOriginal = view.findViewById(R.id.tv_original);
            // The tile and both of its text views get the same selected state, so their selectors
            // agree from the start.
            view.setSelected(i == mSelectIndex);
            tvUnit.setSelected(i == mSelectIndex);
            tvOriginal.setSelected(i == mSelectIndex);
            tvOriginal.setText(getTextValue(i));
            view.setLayoutParams(getLayoutParams(i, size, view));
            final int index = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrItem(index);
                }
            });
            addView(view);
        }
    }

    /**
     * Inflating with this as parent and attachToRoot false gives LinearLayout params, which the
     * cast relies on. Example with mDisplayWidth 340 and mItemWidth 78: one tile gets left margin
     * (340-78)/2 = 131; with two tiles the first sets mItemSpace = (340-156)/3 = 61 and takes 61
     * on both sides, while the second gets no margins of its own.
     */
    private LayoutParams getLayoutParams(int index, int size, View view) {
        LayoutParams margin = (LayoutParams) view.getLayoutParams();
        if (margin == null) {
            margin = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        margin.width = mItemWidth;
        margin.height = mItemHeight;
        if (size == 1) {
            margin.leftMargin = (int) ((mDisplayWidth - mItemWidth) / 2.0f);
        } else if (size == 2) {
            if (index == 0) {
                mItemSpace = (int) ((mDisplayWidth - mItemWidth * 2) / 3.0f);
                margin.leftMargin = mItemSpace;
                margin.rightMargin = mItemSpace;
            }
        } else {
            //set the item margin
            if (index < size - 1) {
                // With more than two tiles, only the gaps between tiles get a right margin, so the
                // last tile ends flush.
                margin.rightMargin = mItemSpace;
            }
        }

        return margin;
    }

    /**
     * Example: four tiles of 78 in 340 give (340-312)/3 = 9.33, truncated to 9. When the tiles
     * overflow, the result is negative and is raised to DEFAULT_ITEM_SPACE. With two or fewer
     * tiles, only the clamp applies.
     */
    private void updateItemSpace(int size) {
        if (size > 2) {
            mItemSpace = (int) ((mDisplayWidth - mItemWidth * size) / ((float) (size - 1)));
        }
        if (mItemSpace < DEFAULT_ITEM_SPACE) {
            mItemSpace = DEFAULT_ITEM_SPACE;
        }
    }

    /**
     * Takes the first entry whose incDecValue equals the config value. If nothing matches, or the
     * list is null or empty, mSelectIndex keeps its previous value.
     */
    private void getDefaultIndex() {
        String value = CustomParamHelper.getInstance(MainApplication.getAppContext())
                .getConfigValue("recharge_money_value");
        if (this.mPayPriceList == null || this.mPayPriceList.size() <= 0) {
            return;
        }
        for (int i = 0; i < this.mPayPriceList.size(); i++) {
            if (TextUtils.equals(mPayPriceList.get(i).incDecValue, value)) {
                mSelectIndex = i;
                break;
            }
        }
    }

    /**
     * A non-empty list is rebuilt at once. Otherwise an async load starts, and setCurrItem runs
     * against whatever children already exist.
     */
    private void initView() {
        if (!CollectionsUtil.isEmpty(mPayPriceList)) {
            removeAllViews();
            addTextView();
        } else {
            setStrategyPriceList();
        }
        setCurrItem(mSelectIndex);
    }

    /**
     * Only the root of each tile is toggled here. If the lookup or text read throws, the amount
     * falls back to "30".
     */
    private void setCurrItem(int index) {
        try {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                view.setSelected(index == i);
                if(index == i) {
                    FontTextView tvOriginal = view.findViewById(R.id.tv_original);
                    mSelectAmount = tvOriginal.getText().toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mSelectAmount = "30";
        }
    }

    private void setStrategyPriceList() {
        mLoadDisposable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                // Runs on the io thread and assigns the field directly, before onNext sees it.
                mPayPriceList = StrategyDatabaseHelper.getStrategyItemsByName("android_coin");
                emitter.onNext(mPayPriceList);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // Runs on the main thread. getDefaultIndex must come before addTextView so
                        // the new tiles are built with the right selection.
                        getDefaultIndex();
                        if (!CollectionsUtil.isEmpty(mPayPriceList)) {
                            addTextView();
                        } else {
                            mPayPriceList = getLocalPriceList();
                            addTextView();
                        }
                        setCurrItem(mSelectIndex);
                    }

                    // Errors are dropped, so no tiles are added and mSelectAmount keeps its
                    // previous value.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * A fallback of seven amounts, used when the database returns no items.
     */
    private List<StrategyItem> getLocalPriceList() {
        List<StrategyItem> list = new ArrayList<>();
        list.add(new StrategyItem("10"));
        list.add(new StrategyItem("30"));
        list.add(new StrategyItem("50"));
        list.add(new StrategyItem("100"));
        list.add(new StrategyItem("150"));
        list.add(new StrategyItem("200"));
        list.add(new StrategyItem("300"));
        return list;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The load restarts only when the earlier one was disposed and no tile was ever added, so
        // a view that already shows tiles is not reloaded.
        if (mLoadDisposable != null && mLoadDisposable.isDisposed() && getChildCount() == 0) {
            setStrategyPriceList();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mLoadDisposable != null && !mLoadDisposable.isDisposed()) {
            mLoadDisposable.dispose();
        }
        super.onDetachedFromWindow();
    }

    public String getSelectAmount() {
        return mSelectAmount;
    }

    /**
     * The public entry point. It replaces the list, picks the default index, then rebuilds the
     * tiles; a null or empty list falls through to the database load.
     */
    public void setPriceList(List<StrategyItem> priceList){
        this.mPayPriceList = priceList;
        getDefaultIndex();
        initView();
    }

    /**
     * Formats the item's incDecValue into the amount string; with a null list, "1" is used
     * instead. An index outside the list throws from get.
     */
    public String getTextValue(int index){
        String text;
        if (mPayPriceList != null) {
            StrategyItem item = mPayPriceList.get(index);
            text = getResources().getString(R.string.account_choose_rechage_amount, item.incDecValue);
        } else {
            text = getResources().getString(R.string.account_choose_rechage_amount, "1");
        }
        return text;
    }
}
