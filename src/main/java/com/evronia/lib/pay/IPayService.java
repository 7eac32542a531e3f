package com.evronia.lib.pay;

import android.app.Activity;

import com.evronia.lib.pay.data.YaYaPayParams;
import com.evronia.lib.pay.trade.IPayListener;

/**
 * A payment channel: pay starts a payment and release frees what it holds.
 */
public interface IPayService {

    void pay(Activity activity, YaYaPayParams params, final IPayListener listener);

    void release();

}
