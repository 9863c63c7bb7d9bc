/*
 * Serves as an activity base that owns one API manager and one parser and routes the manager's
 * three callbacks to abstract handlers. Both objects come from subclass factory methods called in
 * the constructor. Each callback wraps its handler in a try/catch that only prints the stack
 * trace, so a handler that throws leaves the screen as it was. Logout ties the client to local
 * storage: it resets the Intercom user, clears preferences except the disclaimer flag, blanks
 * several file caches and restarts at a user-type screen.
 */
package com.orange.orangearmenia.webService;

import com.android.volley.VolleyError;

import android.content.Intent;

import com.orange.orangearmenia.activities.BaseActivity;
import com.orange.orangearmenia.activities.NonOrangeUserActivity;
import com.orange.orangearmenia.activities.OrangeUserActivity;
import com.orange.orangearmenia.parser.AuthParser;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.MGFileCache;
import com.orange.orangearmenia.utils.SimConfigManager;

import io.intercom.android.sdk.Intercom;

public abstract class ApiClient<T extends ApiManager> extends BaseActivity implements
        ApiManager.ApiListner {


    /**
     * Fragment id that clearCache puts back to 101, the same number it starts with.
     */
    public int mCurrentFragmentId = 101;

    public T apiManager;


    protected AuthParser authParser;

    /**
     * Runs during construction, so both factory methods execute before any subclass field
     * initializers; an override must not depend on subclass fields.
     */
    public ApiClient() {
        this.apiManager = createApiManager();
        this.authParser = createParser();
    }

    @Override
    public void onResponse(int requestCode, String responce) {
        try {
            processResponse(requestCode, responce);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract AuthParser createParser();
    protected abstract T createApiManager();
    protected abstract void processResponse(int requestCode, String response);
    protected abstract void processErrorResponse(int requestCode, String errorMessage);
    protected abstract void processError(int requestCode, VolleyError error);

    /**
     * Preferences are cleared inside clearCache before the tariff type is set to 0, so that value
     * survives the logout. The next screen is chosen by the SIM check in SimConfigManager, and
     * finish() closes this screen only after that screen has been started.
     */
    public void logout() {
        SimConfigManager configManager = SimConfigManager.getInstance(ApiClient.this);
        Intercom.client().reset();
        Intercom.client().registerUnidentifiedUser();
        clearCache();
        MGFileCache.saveObjectToFile(ApiClient.this, null, "mg_promo_response");
        PrefsCacheManager.getInstance().putInCashe("pref_current_tp_type", 0);
        MGFileCache.saveObjectToFile(ApiClient.this, null, "mg_shop_response");
        if (getCurrentLanguage().equalsIgnoreCase("en")) {
            MGFileCache.saveObjectToFile(ApiClient.this, null, "mg_news_template_en");
        } else {
            MGFileCache.saveObjectToFile(ApiClient.this, null, "mg_news_template_hy");
        }
        if (configManager.isUcomOperator(ApiClient.this)) {
            startActivity(new Intent(ApiClient.this, OrangeUserActivity.class));
        } else {
            startActivity(new Intent(ApiClient.this, NonOrangeUserActivity.class));
        }
        finish();
    }

    public String getCurrentLanguage() {
        return PrefsCacheManager.getInstance().getStringFromCashe("lang", "hy");
    }


    /**
     * Wipes all preferences but carries the disclaimerShow flag across. The flag is read with a
     * false default, so a flag that was missing is stored as false afterwards.
     */
    public void clearCache() {
        mCurrentFragmentId = 101;
        // save disclaimer
        Boolean disclaimerKeyValue = PrefsCacheManager.getInstance().getBooleanFromCashe("disclaimerShow", false);
        // Clear settings
        PrefsCacheManager.getInstance().clear();
        // Restore disclaimer

        PrefsCacheManager.getInstance().putInCashe("disclaimerShow", disclaimerKeyValue.booleanValue());
    }

    @Override
    public void onError(int requestCode, final VolleyError error) {
        try {
            processError(requestCode, error);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onErrorResponse(int requestCode, String errorMessage) {
       try {
           processErrorResponse(requestCode, errorMessage);
       }catch (Exception e) {
           e.printStackTrace();
       }
    }

}
