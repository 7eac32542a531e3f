// Stand-in for the Zeus billing SDK's paid-order record (the SDK is not served; its stand-in never pays).
package com.zeus.pay.api.entity;

public class PayOrderInfo {
}
