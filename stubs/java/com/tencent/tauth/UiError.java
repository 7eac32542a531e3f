// Stand-in for the QQ SDK's error (the QQ SDK is not served).
package com.tencent.tauth;

public class UiError {
}
