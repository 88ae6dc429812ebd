package com.service.sdk.data.model;

public final class ProductInfo {
    private int versionCode;
    private int buildNumber;
    private String versionName;
    private String appName;
    private String vendor;
    private String copyright;
    private String homepage;

    public final int getVersionCode() {
        return this.versionCode;
    }

    public final String getHomepage() {
        return this.homepage;
    }

    public final String getVersionName() {
        return this.versionName;
    }

    public final int getBuildNumber() {
        return this.buildNumber;
    }

    public final String getVendor() {
        return this.vendor;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final String getCopyright() {
        return this.copyright;
    }

    /**
     * No setter checks its value; null strings and any int are stored as given.
     */
    final void setAppName(String appName) {
        this.appName = appName;
    }

    final void setVendor(String vendor) {
        this.vendor = vendor;
    }

    final void setBuildNumber(int buildNumber) {
        this.buildNumber = buildNumber;
    }

    final void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    final void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    final void setCopyright(String copyright) {
        this.copyright = copyright;
    }
}
