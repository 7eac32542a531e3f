// Stand-in for Alibaba's UT analytics SDK (not served), which the push SDK's ACCS part names: the one
// type that the JVM needs to link that part, as Android links it without the SDK. Its analytics calls
// find no tracker and fail inside the push SDK's own guard, as on a device without UT analytics.
package com.ut.mini;

public interface IUTApplication {
}
