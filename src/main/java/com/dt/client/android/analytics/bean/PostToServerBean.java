/*
 * The write-only Gson body of one batch push. The app and device fields come from a single
 * DTEventBean, while data lists the EventBean objects of the batch, so fields shared by every
 * event are sent once.
 */
package com.dt.client.android.analytics.bean;

import java.util.List;

/**
 * The body of one push: the app/device fields of the first event and the events of its session.
 */
public class PostToServerBean {

    private String appName;
    private long userid;
    private String country;
    private String sign;
    private String bid;
    private String idfa;
    private String isp;
    private String osVersion;
    private String appVersion;
    private String osType;
    private String deviceid;
    private String sessionid;
    /**
     * Here the events are objects, unlike DTEventBean.data, which holds each one as a JSON string.
     */
    private List<EventBean> data;

    public void setAppName(String appName) { this.appName = appName; }
    public void setUserid(long userid) { this.userid = userid; }
    public void setCountry(String country) { this.country = country; }
    /**
     * This is the only setter for sign; DTEventBean has a getter for it but no setter.
     */
    public void setSign(String sign) { this.sign = sign; }
    public void setBid(String bid) { this.bid = bid; }
    public void setIdfa(String idfa) { this.idfa = idfa; }
    public void setIsp(String isp) { this.isp = isp; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public void setOsType(String osType) { this.osType = osType; }
    public void setDeviceid(String deviceid) { this.deviceid = deviceid; }
    public void setSessionid(String sessionid) { this.sessionid = sessionid; }
    public void setData(List<EventBean> data) { this.data = data; }
}
