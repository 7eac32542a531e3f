/*
 * Single access point for the four server APIs. Each static getter returns the matching
 * implementation's getInstance result typed as its interface, so callers depend only on the
 * interfaces.
 */
package com.evronia.yayagushi.server;

import com.evronia.yayagushi.server.impl.CommonServerImpl;
import com.evronia.yayagushi.server.impl.LogServerImpl;
import com.evronia.yayagushi.server.impl.ResourceServerImpl;
import com.evronia.yayagushi.server.impl.UserServerImpl;

public class ServerFactory {
    public static UserServerInterface getUserServer() {
        return UserServerImpl.getInstance();
    }

    public static ResourceServerInterface getResourceServer() {
        return ResourceServerImpl.getInstance();
    }

    public static CommonServerInterface getCommonServer() {
        return CommonServerImpl.getInstance();
    }

    public static LogServerInterface getLogServer() {
        return LogServerImpl.getInstance();
    }

}
