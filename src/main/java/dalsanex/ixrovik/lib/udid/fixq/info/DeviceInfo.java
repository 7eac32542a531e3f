/*
 * Holds one set of device identifiers as plain strings in a Serializable bean, filled through
 * setters and read back through matching getters with no checks or conversion. The lrid getter and
 * setter pair reads and writes the yyId field, so the two names refer to the same value.
 */
package dalsanex.ixrovik.lib.udid.fixq.info;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 8643104104652350799L;
    private String androidId;
    private String imei;
    private String imsi;
    private String yyId;
    private String oaId;
    private String serialNo;

    public String getAndroidId() {
        return androidId;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getLrid() {
        return yyId;
    }

    public String getOaid() {
        return oaId;
    }

    public String getSerialNo() {
        return serialNo;
    }


    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setLrid(String lrid) {
        this.yyId = lrid;
    }

    public void setOaid(String oaid) {
        this.oaId = oaid;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }


}
