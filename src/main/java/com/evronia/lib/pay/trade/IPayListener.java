/*
 * Callback that receives each payment outcome as a PayNoticeResult.
 */
package com.evronia.lib.pay.trade;

import com.evronia.lib.pay.data.PayNoticeResult;

public interface IPayListener {

    void onPayNotice(PayNoticeResult noticeResult);
}
