/*
 * Builds the endpoint URLs and parameters for each app call and hands them to the ApiManager
 * senders, which decide how the reply is judged. Each method tags its request with its own fixed
 * code: 1 config, 2 update check, 3 login, 4 SMS, 5 tariff plans. Listeners match on these
 * numbers.
 */
package com.orange.orangearmenia.webService;

import android.content.Context;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class HttpCleint extends ApiManager {
    private Context context;

    public HttpCleint(Context context, ApiManager.ApiListner apiListner) {
        super(context, apiListner);
    }

    public void getSms(final int requestCode, String msisdn) {
        Map<String, String> params = new HashMap<>();
        params.put("msisdn", msisdn);
        String reqUrl = "https://myapp.example/api4/sms.php?android_version=new";
        executedHttpPost(4, reqUrl, params);
    }


    public void checkAppUpdate(final int requestCode, String params, String lang, int version ) {
        // params is appended to the format string itself, so it must contain no % characters. For
        // lang hy and version 12, the URL ends &lang=hy&applicationVersion=12, followed by params.
        String reqUrl = String.format("https://myapp.example/api4/?method=%1$s&lang=%2$s&applicationVersion=%3$s" + params, "check_update", lang, Integer.valueOf(version));
        executedHttpGet(2, reqUrl);
    }

    public void getConfig(final int requestCode, String params ) {
        String reqUrl = String.format("https://myapp.example/api4/?method=%1$s" + params, "config_new");
        executedGonfigRequest(1, reqUrl);
    }

    public void executeLogin(final int requestCode, Map<String, String> params){
        String reqUrl = "https://myapp.example/api4/login.php";
        executedHttpPost(3, reqUrl, params);
    }

    public void getTarifPlans(final DefaultActivity activity) {

        String url = Utils.createDeviceAppParamsUrl(activity);
        String lang = activity.getCurrentLanguage();
        String reqUrl = String.format("https://myapp.example/api4/?method=%1$s&lang=%2$s&enable_mbb=1" + url, "tplans", lang);
        executedGetTarifPlans(5, reqUrl);
    }
}
