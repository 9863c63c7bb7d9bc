/*
 * Classifies the device's operator as SimItem.UCOM, SimItem.AIVA or SimItem.GUEST. It builds a
 * code from the MCC followed by the MNC and compares it, and in places the carrier display name,
 * against fixed values. Some paths record the UCOM outcome as a boolean in a private
 * SharedPreferences file. The class is a process-wide singleton that keeps the Context from the
 * first getInstance call, and the fallback helpers use that stored context. Detection uses the
 * active subscription list on API 22 and above, the cell info list on API 18 to 21, and otherwise
 * the SIM operator string. isUcomUser repeats this chain for the UCOM case only, and
 * isUcomOperator maps getOperator's result to a boolean.
 */
package com.orange.orangearmenia.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.orange.orangearmenia.models.SimItem;

import java.util.Iterator;
import java.util.List;

public class SimConfigManager {
    /**
     * Name of the SharedPreferences file; IS_AIVA_USER and IS_UCOM_USER are key names within it.
     */
    public static final String SIMCONFIGPREF = "sim_config_pref";
    public static final String IS_AIVA_USER = "is_aiva_user";
    public static final String IS_UCOM_USER = "is_ucom_user";
    private SharedPreferences mSharedPreferences;
    private static SimConfigManager manager;
    private Context context;

    private SimConfigManager(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE.
        mSharedPreferences = this.context.getSharedPreferences(SIMCONFIGPREF, 0);
    }

    /**
     * Creates the single instance lazily. The context from the first call is kept for the life of
     * the process, and contexts passed on later calls are ignored.
     */
    public static SimConfigManager getInstance(Context context) {
        if (manager == null) {
            manager = new SimConfigManager(context);
        }
        return manager;
    }

    public void writeValue(String TAG, boolean value) {
        // commit() writes synchronously and returns only after the value is saved.
        mSharedPreferences.edit().putBoolean(TAG, value).commit();
    }

    public boolean readValue(String TAG, boolean defValue) {
        boolean value = mSharedPreferences.getBoolean(TAG, defValue);
        return value;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public SimItem getOperator(Context context) {
        // GUEST stays the result whenever no code or name matches.
        SimItem result = SimItem.GUEST;
        String countryCodeWithOperatorCode = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // API 22+ path. Reading the active subscription list can need the phone-state permission,
        // and any exception here yields GUEST and writes IS_UCOM_USER false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = null;
            try {
                subscriptionManager = SubscriptionManager.from(context);

                List<SubscriptionInfo> subscriptionInfos = subscriptionManager.getActiveSubscriptionInfoList();
                if (null != subscriptionInfos && subscriptionInfos.size() > 0) {
                    for (SubscriptionInfo info : subscriptionInfos) {
                        String carrierName = info.getDisplayName().toString();

                        // getMcc and getMnc return ints, so the code is their decimal digits
                        // joined; for example, MCC 123 and MNC 45 give "12345".
                        countryCodeWithOperatorCode = "" + info.getMcc() + info.getMnc();

                        // A subscription counts as UCOM by its display name, compared
                        // case-insensitively, or by its code. The first subscription that matches
                        // either value decides the result, and a UCOM match also records
                        // IS_UCOM_USER true.
                        if (carrierName.equalsIgnoreCase("Ucom") || countryCodeWithOperatorCode.equalsIgnoreCase("28310")) {
                            writeValue(IS_UCOM_USER, true);
                            return SimItem.UCOM;
                        }
                        // AIVA is returned without writing any preference.
                        if (countryCodeWithOperatorCode.equalsIgnoreCase("25042")) {
                            return SimItem.AIVA;
                        }
                    }
                    // no active subscription matched, fall back to the SIM operator code
                    result = getOperatorViaOldVersion();
                } else {
                    // A null or empty subscription list also falls back to the SIM operator code.
                    result = getOperatorViaOldVersion();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                writeValue(IS_UCOM_USER, false);
                return SimItem.GUEST;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && tm.getAllCellInfo() != null && tm.getAllCellInfo().size() > 0) {
            // API 18–21 path: only the first reported cell is inspected. A cell type other than
            // GSM, WCDMA or LTE leaves the code empty, so the result stays GUEST.
            Iterator iterator = tm.getAllCellInfo().iterator();
            if (iterator.hasNext()) {
                CellInfo info = (CellInfo) iterator.next();
                if (info instanceof CellInfoGsm) {
                    CellIdentityGsm identityGsm = ((CellInfoGsm) info).getCellIdentity();
                    countryCodeWithOperatorCode = "" + identityGsm.getMcc() + identityGsm.getMnc();
                } else if (info instanceof CellInfoWcdma) {
                    CellIdentityWcdma identityWcdma = ((CellInfoWcdma) info).getCellIdentity();
                    countryCodeWithOperatorCode = "" + identityWcdma.getMcc() + identityWcdma.getMnc();
                } else if (info instanceof CellInfoLte) {
                    CellIdentityLte identityLte = ((CellInfoLte) info).getCellIdentity();
                    countryCodeWithOperatorCode = "" + identityLte.getMcc() + identityLte.getMnc();
                }

                // The length checks cover the case where no code was built because the cell was of
                // another type.
                if (countryCodeWithOperatorCode.length() > 0 && countryCodeWithOperatorCode.equalsIgnoreCase("28310")) {
                    writeValue(IS_UCOM_USER, true);
                    result = SimItem.UCOM;
                } else if (countryCodeWithOperatorCode.length() > 0 && countryCodeWithOperatorCode.equalsIgnoreCase("25042")) {
                    result = SimItem.AIVA;
                }
            } else {
                result = getOperatorViaOldVersion();
            }
        } else {
            result = getOperatorViaOldVersion();
        }
        return result;
    }

    /**
     * Same detection as getOperator, but for SimItem.UCOM only. On API 18+ it scans every reported
     * cell until one matches.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean isUcomUser(Context context) {
        // Ends true if any subscription or cell matches. Otherwise it ends with the SIM operator
        // check, because each entry that doesn't match re-runs oldVersion.
        boolean result = false;
        String countryCodeWithOperatorCode = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
                List<SubscriptionInfo> subscriptionInfos = subscriptionManager.getActiveSubscriptionInfoList();
                if (null != subscriptionInfos && subscriptionInfos.size() > 0) {

                    for (SubscriptionInfo info : subscriptionInfos) {
                        String carrierName = info.getDisplayName().toString();
                        countryCodeWithOperatorCode = "" + info.getMcc() + info.getMnc();
                        if (carrierName.equalsIgnoreCase("Ucom") || countryCodeWithOperatorCode.equalsIgnoreCase("28310")) {
                            writeValue(IS_UCOM_USER, true);
                            result = true;
                            break;
                        } else {
                            // oldVersion gives the same value on every call, so re-running it for
                            // each entry that doesn't match leaves the result equal to a single
                            // SIM check.
                            result = oldVersion();
                        }
                    }

                } else {
                    result = oldVersion();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // As in getOperator, an exception writes IS_UCOM_USER false and returns false.
                writeValue(IS_UCOM_USER, false);
                return false;
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && tm.getAllCellInfo() != null && tm.getAllCellInfo().size() > 0) {

            Iterator iterator = tm.getAllCellInfo().iterator();
            // Unlike getOperator, this path scans every reported cell until one matches.
            while (iterator.hasNext()) {
                CellInfo info = (CellInfo) iterator.next();
                if (info instanceof CellInfoGsm) {
                    CellIdentityGsm identityGsm = ((CellInfoGsm) info).getCellIdentity();
                    countryCodeWithOperatorCode = "" + identityGsm.getMcc() + identityGsm.getMnc();
                } else if (info instanceof CellInfoWcdma) {
                    CellIdentityWcdma identityWcdma = ((CellInfoWcdma) info).getCellIdentity();
                    countryCodeWithOperatorCode = "" + identityWcdma.getMcc() + identityWcdma.getMnc();
                } else if (info instanceof CellInfoLte) {
                    CellIdentityLte identityLte = ((CellInfoLte) info).getCellIdentity();
                    countryCodeWithOperatorCode = "" + identityLte.getMcc() + identityLte.getMnc();
                }
                if (countryCodeWithOperatorCode.length() > 0 && countryCodeWithOperatorCode.equalsIgnoreCase("28310")) {
                    writeValue(IS_UCOM_USER, true);
                    result = true;
                    break;
                } else {
                    result = oldVersion();
                }
            }
        } else {
            result = oldVersion();
        }
        return result;
    }

    /**
     * Fallback for getOperator. It compares TelephonyManager.getSimOperator() against the same two
     * codes, uses the stored context and writes no preference.
     */
    private SimItem getOperatorViaOldVersion() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperator();
        if (operator.equalsIgnoreCase("28310")) {
            return SimItem.UCOM;
        } else if (operator.equalsIgnoreCase("25042")) {
            return SimItem.AIVA;
        } else {
            return SimItem.GUEST;
        }
    }

    /**
     * UCOM-only counterpart of getOperatorViaOldVersion, used by isUcomUser.
     */
    private boolean oldVersion() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperator();
        if (operator.equalsIgnoreCase("28310")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs the full getOperator chain, so it can also write IS_UCOM_USER. Only SimItem.UCOM gives
     * true; AIVA and GUEST give false.
     */
    public boolean isUcomOperator(Context context) {
        boolean result;
        SimItem item = getOperator(context);
        switch (item) {
            case UCOM:
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

}
