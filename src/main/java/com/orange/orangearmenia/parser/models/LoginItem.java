/*
 * Holds account details gathered at login as plain mutable fields behind getters and setters, with
 * no validation or derived values. The two int tariff fields start at -1, the string fields start
 * null and the premier flag starts false, so callers can tell an unset number from a real one only
 * by comparing it with -1.
 */
package com.orange.orangearmenia.parser.models;

public class LoginItem {
	/**
	 * -1 means no value has been set yet; the setter accepts any int, so storing -1 later makes
	 * the field look unset again.
	 */
	private int currentTpType = -1;
	private String currentTpName;
    /**
     * Same -1 rule as the type field above.
     */
    private int currentTpId = -1;
    
    private String commonInternetService;
    
    private String premierCardNumber;
    private String premierType;
    private String premierHolderName;
    private String premierExpireDate;
    /**
     * Exposed through isPremier and setPremier rather than an is-prefixed setter.
     */
    private boolean isPremier;
    private String mttStatus;
    /**
     * Kept as text rather than a boolean, so callers must compare the string themselves.
     */
    private String hasIntMinutes;

    public int getCurrentTpType() {
        return currentTpType;
    }

    public void setCurrentTpType(int currentTpType) {
        this.currentTpType = currentTpType;
    }

    public String getCurrentTpName() {
        return currentTpName;
    }

    public void setCurrentTpName(String currentTpName) {
        this.currentTpName = currentTpName;
    }

    public int getCurrentTpId() {
        return currentTpId;
    }

    public void setCurrentTpId(int currentTpId) {
        this.currentTpId = currentTpId;
    }

    public String getCommonInternetService() {
        return commonInternetService;
    }

    public void setCommonInternetService(String commonInternetService) {
        this.commonInternetService = commonInternetService;
    }

    public String getPremierCardNumber() {
        return premierCardNumber;
    }

    public void setPremierCardNumber(String premierCardNumber) {
        this.premierCardNumber = premierCardNumber;
    }

    public String getPremierType() {
        return premierType;
    }

    public void setPremierType(String premierType) {
        this.premierType = premierType;
    }

    public String getPremierHolderName() {
        return premierHolderName;
    }

    public void setPremierHolderName(String premierHolderName) {
        this.premierHolderName = premierHolderName;
    }

    public String getPremierExpireDate() {
        return premierExpireDate;
    }

    public void setPremierExpireDate(String premierExpireDate) {
        this.premierExpireDate = premierExpireDate;
    }

    public boolean isPremier() {
        return isPremier;
    }

    public void setPremier(boolean isPremier) {
        this.isPremier = isPremier;
    }

    public String getMttStatus() {
        return mttStatus;
    }

    public void setMttStatus(String mttStatus) {
        this.mttStatus = mttStatus;
    }

    public String getHasIntMinutes() {
        return hasIntMinutes;
    }

    public void setHasIntMinutes(String hasIntMinutes) {
        this.hasIntMinutes = hasIntMinutes;
    }
}
