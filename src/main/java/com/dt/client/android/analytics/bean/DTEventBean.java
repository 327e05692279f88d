/*
 * A plain Gson bean for one stored event. DTDBHelper writes it as a row's JSON and reads it back,
 * and EventDecorator fills it from DTConstant, the package and the OS when an event is recorded.
 * Its data field is already the JSON string of an EventBean, so the event is nested as text rather
 * than as an object.
 */
package com.dt.client.android.analytics.bean;

/**
 * A stored event: its session, the event itself as JSON (data) and the app/device fields that head a batch.
 */
public class DTEventBean {

    /** Row id in the database; not part of the stored JSON. */
    private transient long id;
    /**
     * Holds the INIT_TIME of the init that recorded the event, as a decimal string; events sharing
     * this value belong to the same init.
     */
    private String sessionid;
    private String data;
    private String appName;
    /**
     * Copied from DTConstant.USER_ID, which is 0 until it is set.
     */
    private long userid;
    private String country;
    /**
     * EventDecorator never sets this and the class has no setter for it, so it stays null in beans
     * built here.
     */
    private String sign;
    private String bid;
    private String idfa;
    private String isp;
    private String osVersion;
    private String appVersion;
    /**
     * Always "android" in beans built by EventDecorator.
     */
    private String osType;
    private String deviceid;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getSessionid() { return sessionid; }
    public void setSessionid(String sessionid) { this.sessionid = sessionid; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public long getUserid() { return userid; }
    public void setUserid(long userid) { this.userid = userid; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getSign() { return sign; }
    public String getBid() { return bid; }
    public void setBid(String bid) { this.bid = bid; }
    public String getIdfa() { return idfa; }
    public void setIdfa(String idfa) { this.idfa = idfa; }
    public String getIsp() { return isp; }
    public void setIsp(String isp) { this.isp = isp; }
    public String getOsVersion() { return osVersion; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getOsType() { return osType; }
    public void setOsType(String osType) { this.osType = osType; }
    public String getDeviceid() { return deviceid; }
    public void setDeviceid(String deviceid) { this.deviceid = deviceid; }
}
