/*
 * A marker type with no methods, passed to ISDKService.login unchanged.
 */
package com.evronia.lib.pay.sdk;

public interface ISDKConnectCallBack {
}
