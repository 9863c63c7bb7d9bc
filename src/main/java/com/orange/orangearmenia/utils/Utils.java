package com.orange.orangearmenia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.orange.orangearmenia.constants.MyOrangeConstants;

/**
 * Device, app and input helpers shared by the screens.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * The device and app parameters as a query tail, e.g. "&deviceType=android&appVersion=1.0&systemVersion=9".
     * Callers paste it into String.format patterns, so it starts with "&" and holds no '%'.
     */
    public static String createDeviceAppParamsUrl(Context context) {
        return ("&deviceType=" + (isTablet(context) ? "android_tablet" : "android")
                + "&appVersion=" + getAppVersionName(context)
                + "&systemVersion=" + getDeviceVersion()).replaceAll("[^\\w.&=-]", "");
    }

    /**
     * The versionName of this app, "" if it cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The drawable resource of this app with that name, null if there is none.
     */
    public static Drawable getDrawable(Activity activity, String name) {
        int resId = activity.getResources().getIdentifier(name, MyOrangeConstants.DRAWABLE, activity.getPackageName());
        return resId == 0 ? null : ContextCompat.getDrawable(activity, resId);
    }

    public static boolean isFilled(CharSequence text) {
        return text != null && text.toString().trim().length() > 0;
    }

    /**
     * A local number: area code with its leading 0 and the subscriber number, nine digits in all
     * (e.g. "091" + "123456").
     */
    public static boolean isValidPhoneNumber(String number) {
        return number != null && number.matches("0\\d{8}");
    }

    /**
     * A scratch-card PIN: digits only.
     */
    public static boolean isValidScratchNumber(String number) {
        return number != null && number.matches("\\d+");
    }

    /**
     * Gives the view the system typeface, keeping its style; used on texts that hold the currency
     * sign.
     */
    public static void setDefaultFont(Context context, TextView view) {
        Typeface typeface = view.getTypeface();
        view.setTypeface(Typeface.DEFAULT, typeface == null ? Typeface.NORMAL : typeface.getStyle());
    }
}
