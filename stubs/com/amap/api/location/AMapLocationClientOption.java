/*
 * Stand-in for the AMap location SDK's AMapLocationClientOption: the settings AMapLocationClient
 * reads. Only the interval and the address switch change what the stand-in does; the others are
 * kept as given.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    /**
     * Only one mode here; the SDK's enum also has Battery_Saving and Device_Sensors.
     */
    public enum AMapLocationMode { Hight_Accuracy }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    long interval = 2000;
    boolean needAddress = true;
    boolean mockEnable;
    long httpTimeOut;
    boolean locationCacheEnable = true;

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    public void setInterval(long millis) {
        interval = millis;
    }

    public void setNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setMockEnable(boolean enable) {
        mockEnable = enable;
    }

    public void setHttpTimeOut(long millis) {
        httpTimeOut = millis;
    }

    public void setLocationCacheEnable(boolean enable) {
        locationCacheEnable = enable;
    }
}
