/*
 * Adds a rankId to the status and message of RxThrowableException, set in the constructor and
 * exposed by getRankId.
 */
package com.evronia.yayagushi.server.error;

public class RankRxThrowableException extends RxThrowableException {
    private static final long serialVersionUID = -7455229575458142256L;
    private long rankId;

    public RankRxThrowableException(int status, String errMsg, long rankId) {
        this.msg = errMsg;
        this.status = status;
        this.rankId = rankId;
    }

    public long getRankId() {
        return rankId;
    }
}
