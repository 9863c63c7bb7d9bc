package com.orange.orangearmenia.activities;

import am.orange.myorangearmenia.R;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.orange.orangearmenia.utils.UIHelper;
import com.orange.orangearmenia.utils.permissions.EasyPermissions;
import com.orange.orangearmenia.webService.ApiClient;
import com.orange.orangearmenia.webService.HttpCleint;

import java.util.List;

/**
 * Base for screens that ask for runtime permissions. Subclasses supply initMain and start; a grant
 * or recoverable denial under request code 125 continues through start().
 */
public abstract class PermissionActivity extends ApiClient<HttpCleint> implements EasyPermissions.PermissionCallbacks {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    protected abstract void initMain();

    protected abstract void start();

    protected void startApplication() {
        // finish() only takes effect after this call returns, so the SplashActivity launch below
        // still happens.
        finish();
        startActivity(new Intent(PermissionActivity.this, SplashActivity.class));
    }

    /**
     * Forwards the result of a permission request to {@link EasyPermissions}.
     *
     * @param requestCode  The request code passed in {@link EasyPermissions easyPermissions}
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see ActivityCompat.OnRequestPermissionsResultCallback
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions reports the outcome back to this activity through onPermissionsGranted
        // or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Called when the requested permissions are granted; continues the start-up flow.
     *
     * @param requestCode The request code associated with the requested
     *                    permission
     * @param list        The requested permission list. Never null.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Request codes other than 125 and 127 are ignored.
        switch (requestCode) {
            case 125:
                start();
                break;
            case 127:
                Log.d("test", "startApplication2");
                startApplication();
                break;
        }

    }

    /**
     * Callback methode if you deny some permissions or all.
     *
     * @param requestCode The request code associated with the requested
     *                    permission
     * @param list        The requested permission list. Never null.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        switch (requestCode) {
            case 125:
                permissionDenied(false);
                break;
            case 127:
                permissionDenied(true);
                break;
        }
    }

    private void permissionDenied(boolean closeOnRationale) {
        // The rationale check always uses READ_PHONE_STATE, whatever was denied. After a denial it
        // returns false once the user has chosen not to be asked again, so the dialog points to
        // the system settings.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(PermissionActivity.this, Manifest.permission.READ_PHONE_STATE)) {
            UIHelper.openDialog(PermissionActivity.this,
                    "Ucom app requires " + getResources().getString(R.string.PermissionMessagePhone) + " permission to function properly. Please enable settings from App permissions menu."
                    , "Permission required");
        } else if (closeOnRationale) {
            // Under code 127, a denial that can still be asked again closes the screen. Under code
            // 125 the flow goes on through start() without the permission.
            finish();
        } else {
            start();
        }
    }
}
