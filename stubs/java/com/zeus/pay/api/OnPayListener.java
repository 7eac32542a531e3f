// Stand-in for the Zeus billing SDK's payment callback (the SDK is not served).
package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

public interface OnPayListener {
    void onPaySuccess(PayOrderInfo orderInfo);

    void onPayFailed(int code, String msg);

    void onPayCancel();
}
