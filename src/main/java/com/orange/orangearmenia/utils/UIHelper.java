/*
 * Shows two dialogs whose positive button closes the activity and opens the system app-details
 * settings screen for this package. It also decides, from cached login data and the SIM operator,
 * whether the user counts as a guest. The dialogs differ only in the negative button: one finishes
 * the activity and the other just dismisses. The guest checks combine the cached is_logged_in flag
 * and stored phone number from PrefsCacheManager with SimConfigManager.isUcomOperator, which can
 * itself write to the SIM preferences.
 */
package com.orange.orangearmenia.utils;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.orange.orangearmenia.prefs.PrefsCacheManager;

public class UIHelper {

    /**
     * Cancel finishes the calling activity. Touching outside doesn't dismiss the dialog, though
     * the back key still can.
     */
    public static void openDialog(final Activity activity, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        builder.setMessage(message)
                .setTitle(title);


        builder.setPositiveButton("OPEN SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openSettings(activity);
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                activity.finish();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void openLocationDialog(final Activity activity, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        builder.setMessage(message)
                .setTitle(title);


        builder.setPositiveButton("OPEN SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openSettings(activity);
            }
        });
        // Cancel only closes the dialog and leaves the activity running.
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * finish() only schedules the activity's end, so startActivity still works afterwards. The
     * package: URI points the settings screen at this app.
     */
    private static void openSettings(Activity activity) {
        activity.finish();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    public static boolean isUcomGuestUser(Context context) {
        String userMobileNumber = PrefsCacheManager.getInstance().getStringFromCashe("orange_user_phone_number_pref", null);
        boolean isLoggedIn = (PrefsCacheManager.getInstance().getBooleanFromCashe("is_logged_in", false));
        // Logged in means the is_logged_in flag is set and the stored phone number is non-null and
        // non-empty; both must hold.
        boolean isLoggedUcomUser = isLoggedIn && (userMobileNumber != null && !userMobileNumber.equalsIgnoreCase(""));
        boolean isUcomUserBySimCard = SimConfigManager.getInstance(context).isUcomOperator(context);
        // True only when the user is not logged in by the rule above and the SIM operator is UCOM.
        boolean ucomGuestUser = !isLoggedUcomUser && isUcomUserBySimCard;
        return ucomGuestUser;
    }

    public static boolean isGuestUser(Context context) {
        String userMobileNumber = PrefsCacheManager.getInstance().getStringFromCashe("orange_user_phone_number_pref", null);
        boolean isLoggedIn = (PrefsCacheManager.getInstance().getBooleanFromCashe("is_logged_in", false));
        boolean isLoggedUcomUser = isLoggedIn && (userMobileNumber != null && !userMobileNumber.equalsIgnoreCase(""));
        boolean isUcomUserBySimCard = SimConfigManager.getInstance(context).isUcomOperator(context);
        // True when the user is not logged in and the SIM operator is not UCOM. A logged-out UCOM
        // device therefore counts for isUcomGuestUser, not here.
        boolean guestUser = !isLoggedUcomUser && !isUcomUserBySimCard;
        return guestUser;
    }
}
