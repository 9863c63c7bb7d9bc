package com.orange.orangearmenia.utils;

/**
 * Process-wide singleton holding two strings, the common internet service and the Mtt status,
 * which one part of the app sets and another reads. Both stay null until set, and neither is
 * persisted.
 */
public class CommonHandler {
    private String mCommonInternetService;
    private String mMttStatus;

    private static CommonHandler ourInstance = new CommonHandler();

    public static CommonHandler getInstance() {
        return ourInstance;
    }

    private CommonHandler() {

    }

    public void setCommonInternetService(String mCommonInternetService) {
        this.mCommonInternetService = mCommonInternetService;
    }

    public String getCommonInternetService() {
        return mCommonInternetService;
    }
    public String getmMttStatus() {
        return mMttStatus;
    }

    public void setmMttStatus(String mMttStatus) {
        this.mMttStatus = mMttStatus;
    }
}
