/*
 * Second step of phone sign-in: the user enters the code received by SMS and logs in, or asks for
 * the SMS again after a 30-second countdown. Pressing start builds the login parameters, including
 * a fresh hashed auth key, and hands them to the HttpCleint from createApiManager under request
 * code 3. The reply goes through processResponse to the AuthParser, and the parsed LoginItem is
 * handled in onHandleData, which caches the login state and opens MainActivity. Resend uses
 * request code 4 and restarts the countdown run by mHandler and timerRunnable, which share
 * totalTime and currentTime. The screen finishes itself when MainActivity returns.
 */
package com.orange.orangearmenia.activities;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import am.orange.myorangearmenia.R;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.parser.AuthParser;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.parser.models.LoginItem;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.AeSimpleSHA1;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.ConfigKeeper;
import com.orange.orangearmenia.utils.ConnectionDetector;
import com.orange.orangearmenia.utils.EventBuilder;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.webService.HttpCleint;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeIconButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;
import com.orange.orangearmenia.widget.MyOrangeTextViewLight;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OrangeUserActivateActivity extends DefaultActivity implements View.OnClickListener {

   private MyOrangeIconButton mIconButton;
   private MyOrangeIconButton mResendSmsButton;
   /**
    * Only the local part of the number, as passed by the previous screen under
    * "orange_user_phone_number"; cached on login as "orange_user_phone_number_pref".
    */
   private String phoneNumber;
   private MyOrangeButton mArmenian;
   private MyOrangeButton mEnglish;
   private MyOrangeTextViewLight mWelcomeToOrangeTextView;
   private MyOrangeTextView mOrangeUserTextInfoTextView;
   private EditText mActivationCode;
   /**
    * Seconds left before resend is allowed; timerRunnable counts it down and startTimer resets it
    * to 30.
    */
   private int totalTime = 30;
   /**
    * Value at which the countdown stops; startTimer sets it to 0.
    */
   private int currentTime = 0;
   /**
    * Each startTimer call creates a new one; onDestroy uses it to drop a pending tick.
    */
   private Handler mHandler;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      this.setTheme(R.style.Theme_Ucom);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      super.onCreate(savedInstanceState);
      setContentView(R.layout.orange_user_activate);
      init();
   }

   private void init() {
      getSupportActionBar().hide();
      Intent intent = getIntent();
      if (intent != null) {
         // Stays null when the extra is absent.
         phoneNumber = intent.getStringExtra("orange_user_phone_number");
      }

      this.mArmenian = findMyOrangeButton(R.id.armenian);
      this.mEnglish = findMyOrangeButton(R.id.english);
      this.mArmenian.setOnClickListener(this);
      this.mEnglish.setOnClickListener(this);
      this.mIconButton = findIconButton(R.id.getStarted);
      this.mIconButton.setOnClickListener(this);
      this.mIconButton.setIconPadding(10);
      this.mResendSmsButton = findIconButton(R.id.resendSms);
      this.mResendSmsButton.setIconPadding(10);
      // Resend stays disabled and has no listener until timerRunnable reaches zero, so it cannot
      // fire during the countdown.
      this.mResendSmsButton.setEnabled(false);
      this.mResendSmsButton.setOnClickListener(null);

      mActivationCode = findEditText(R.id.number_editText);
      mWelcomeToOrangeTextView = findMyOrangeTextViewLight(R.id.welcomeToOrange);
      mOrangeUserTextInfoTextView = findMyOrangeTextView(R.id.orange_user_activate_text_info);


      // Any language other than "en" selects the Armenian button.
      if (getCurrentLanguage().equalsIgnoreCase("en")) {
         this.mEnglish.setSelected(true);
      } else {
         this.mArmenian.setSelected(true);
      }
      setTextsByLang();
      // The first tick comes one second later.
      startTimer();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Removing the pending tick stops timerRunnable from updating the resend button after the
      // screen is gone.
      if (mHandler != null) {
         mHandler.removeCallbacks(timerRunnable);
      }
   }

   /**
    * Starts a fresh 30-second countdown. Replacing mHandler loses no tick, because resend is
    * clickable only after the previous countdown has ended without posting another tick.
    */
   private void startTimer() {
      totalTime = 30;
      currentTime = 0;
      mHandler = new Handler();
      mHandler.postDelayed(timerRunnable, 1000);
   }

   /**
    * Builds a new auth key on each call. A 160-bit random number from SecureRandom is written in
    * hex (up to 40 digits, leading zeros dropped), appended to the cached phone number and hashed
    * with SHA-1. The key overwrites "AUTH_KEY" in the cache before it is returned, so the cache
    * holds the key most recently sent.
    */
   private String getSH1Key() {
      // The previous screen writes this as the area code minus its first character plus the local
      // number; processResponse writes it again after a resend.
      String phoneNumber = PrefsCacheManager.getInstance().getStringFromCashe("phoneNumber", null);
      String nonce = new BigInteger(160, new SecureRandom()).toString(16);
      String AUTH_KEY = AeSimpleSHA1.SHA1(phoneNumber+nonce);
      PrefsCacheManager.getInstance().putInCashe("AUTH_KEY", AUTH_KEY);
      return AUTH_KEY;

   }

   @Override
   public void onResume() {
      super.onResume();
      getTracking("Orange user activate screen");
   }

   @Override
   public void onBackPressed() {
      // Back returns to the number-entry screen, and this screen closes.
      Intent intent = new Intent(this, OrangeUserActivity.class);
      startActivity(intent);
      finish();
   }

   // Puts the body of the first inbox SMS from the operator sender into the code field.
   private void readSMS() {
      Uri inboxURI = Uri.parse("content://sms/inbox");
      ContentResolver cr = getContentResolver();
      Cursor c = cr.query(inboxURI, new String[]{"_id", "address", "date", "body"}, null, null, null);
      // Lets the activity manage the cursor's lifecycle.
      startManagingCursor(c);

      String[] columns = new String[]{"address", "date", "body"};
      // The sender is compared case-insensitively and the loop stops at the first match; if no
      // message matches, the field is left unchanged.
      if (c.getCount() > 0) {
         while (c.moveToNext()) {
            String address = c.getString(c.getColumnIndex(columns[0]));
            if (address.equalsIgnoreCase("Ucom")) {
               String body = c.getString(c.getColumnIndex(columns[2]));
               EditText editText = findEditText(R.id.number_editText);
               editText.setText(body);
               break;
            }
         }
      }
   }

   /**
    * Fills every caption from tagged texts; called at start and after each language switch.
    */
   private void setTextsByLang() {
      String infoText = getValueByTag("WELCOME_Welcome") + "\n" + getValueByTag("WELCOME_Welcome2");
      mWelcomeToOrangeTextView.setText(infoText);
      mOrangeUserTextInfoTextView.setText(getValueByTag("WELCOME_UserMessageO2"));
      mIconButton.setText(getValueByTag("BUTTON_ProcessUserInput2"));
      mEnglish.setText(ConfigKeeper.getInstance().getValueByTag(this, "SETTINGS_LangEN"));
      mArmenian.setText(ConfigKeeper.getInstance().getValueByTag(this, "SETTINGS_LangAM"));
      mResendSmsButton.setText(getValueByTag("CAPTION_ResendSMS"));
   }

   /**
    * Posts the login directly through Volley with the same parameters as the start button, and
    * handles the reply here instead of in processResponse.
    */
   private void verify() {
      showProgressDialog();
      RequestQueue queue = MyVolley.getRequestQueue();
      StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://myaccount.example/api4/login.php", new Response.Listener<String>() {
         @Override
         public void onResponse(String response) {
            // Success is recognised only by an "<ok" substring in the raw reply; anything else
            // shows the invalid-code alert.
            if (response.contains("<ok")) {
               PrefsCacheManager.getInstance().putInCashe("code", mActivationCode.getText().toString());
               PrefsCacheManager.getInstance().putInCashe("verificationShow", true);

               PrefsCacheManager.getInstance().putInCashe("orange_user_phone_number_pref", phoneNumber);
               PrefsCacheManager.getInstance().putInCashe("is_logged_in", true);
               XmlMGParser parser = new XmlMGParser(response);
               // The tariff plan name is reported as a user property only when the ok element has
               // content and a current_tp_name value.
               if (parser.optChild("ok").content() != null) {
                  String tariff_plan = parser.optChild("ok").optString("current_tp_name");
                  if (tariff_plan != null) {
                     setUserProperty("Tariff_Plan", tariff_plan);
                  }
               }
               Intent intent = new Intent(OrangeUserActivateActivity.this, MainActivity.class);
               // Request code 1001 pairs with onActivityResult, which closes this screen when
               // MainActivity returns.
               startActivityForResult(intent, 1001);
            } else {
               AlertDialogManager.showOneButtonAlertDialog(OrangeUserActivateActivity.this, getValueByTag("WARNING_VERIFICATION_ERROR_TITLE"),
                       getValueByTag("WARNING_INVALID_VERIFICATION_NUM"));
            }
            hideProgressDialog();
         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            hideProgressDialog();
            AlertDialogManager.showOneButtonAlertDialog(OrangeUserActivateActivity.this, getValueByTag("WARNING_Caption"),
                    getValueByTag("WARNING_SERVER_ERROR_Message"));
         }
      }) {
         @Override
         protected Map<String, String> getParams() throws AuthFailureError {
            // getParams runs when Volley builds the request body, so the code and a fresh auth key
            // are read at send time.
            String deviceType = Utils.isTablet(OrangeUserActivateActivity.this)?
                    "android_tablet" :
                    "android";




            String appVersion = Utils.getAppVersionName(OrangeUserActivateActivity.this);
            String sysVersion = Utils.getDeviceVersion();
            Map<String, String> params = new HashMap<>();

            params.put("msisdn", getMSISDN());
            params.put("code", mActivationCode.getText().toString());
            params.put("authKey", getSH1Key());
            params.put("deviceType", deviceType);
            params.put("applicationVersion",appVersion);
            params.put("systemVersion",sysVersion);
            return params;
         }
      };
      // 20-second timeout and one retry; with a backoff multiplier of 1.0, the retry's timeout
      // doubles to 40 seconds.
      stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
      queue.add(stringRequest);
   }

   @Override
   protected void onPause() {
      super.onPause();
   }


   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.getStarted:
            // Start checks connectivity first, then checks that a code was entered, before sending
            // anything.
            if (ConnectionDetector.isConnectingToInternet(this)) {
               if (Utils.isFilled(mActivationCode.getText())) {
                  // The tracking event fires before the login is sent, so it counts attempts, not
                  // successful logins.
                  EventBuilder trackingBulder = new EventBuilder().setAction("user sign In_android").setCategory("Registration");
                  trackingBulder.build(this);
                  String deviceType = Utils.isTablet(OrangeUserActivateActivity.this)?
                          "android_tablet" :
                          "android";


                  String appVersion = Utils.getAppVersionName(OrangeUserActivateActivity.this);
                  String sysVersion = Utils.getDeviceVersion();
                  Map<String, String> params = new HashMap<>();

                  params.put("msisdn", getMSISDN());
                  params.put("code", mActivationCode.getText().toString());
                  // Each press generates and caches a new auth key.
                  params.put("authKey", getSH1Key());
                  params.put("deviceType", deviceType);
                  params.put("applicationVersion",appVersion);
                  params.put("systemVersion",sysVersion);

                  Log.d("MYAPP", "Call Login");
                  ((HttpCleint) apiManager).executeLogin(3, params);
               } else {
                  AlertDialogManager.showOneButtonAlertDialog(OrangeUserActivateActivity.this, getValueByTag("WARNING_Caption"),
                          getValueByTag("WARNING_INVALID_VERIFICATION_NUM"));
               }
            } else {
               AlertDialogManager.showNoConnectionDialog(this, iTwoButtonListener);
            }
            break;
         case R.id.armenian:
            // Caches the choice under "lang", selects only the pressed button and reloads every
            // caption.
            PrefsCacheManager.getInstance().putInCashe("lang", "hy");
            this.mArmenian.setSelected(true);
            this.mEnglish.setSelected(false);
            setTextsByLang();
            break;
         case R.id.english:
            PrefsCacheManager.getInstance().putInCashe("lang", "en");
            this.mEnglish.setSelected(true);
            this.mArmenian.setSelected(false);
            setTextsByLang();
            break;
         case R.id.resendSms:
            if (ConnectionDetector.isConnectingToInternet(this)) {
               // Locked again until the new countdown ends.
               mResendSmsButton.setEnabled(false);
               mResendSmsButton.setOnClickListener(null);
               startTimer();

               showProgressDialog();
               String phoneNumber = getMSISDN();
               if(phoneNumber != null && phoneNumber.length() > 0) Log.d("MYAPP", "Call Get Sms");
               // Resend uses request code 4; on success processResponse caches the number for the
               // next auth key.
               apiManager.getSms(4, phoneNumber);
            } else {
               AlertDialogManager.showNoConnectionDialog(this, iTwoButtonListener);
            }
            break;
      }
   }

   // Counts down the resend button once a second and re-enables it at zero.
   private Runnable timerRunnable = new Runnable() {
      @Override
      public void run() {
         String secString;
         // Seconds under ten get a leading zero, so 9 shows as "0:09" and 30 as "0:30".
         if (totalTime < 10) {
            secString = 0 + ":" + 0 + String.valueOf(totalTime);
         } else {
            secString = 0 + ":" + String.valueOf(totalTime);
         }
         mResendSmsButton.setText(getValueByTag("CAPTION_ResendSMS") + " (" + secString + ")");
         // Starting from 30, the button shows 0:30 down to 0:01. After the thirtieth tick
         // totalTime equals currentTime (0), so the caption loses its counter and resend becomes
         // clickable about 30 seconds after startTimer.
         totalTime = totalTime - 1;
         if (totalTime == currentTime) {
            mHandler.removeCallbacks(timerRunnable);
            mResendSmsButton.setEnabled(true);
            mResendSmsButton.setOnClickListener(OrangeUserActivateActivity.this);
            mResendSmsButton.setText(getValueByTag("CAPTION_ResendSMS"));
         } else {
            // Otherwise the next tick is scheduled one second later.
            mHandler.postDelayed(timerRunnable, 1000);
         }
      }
   };

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Any result from MainActivity closes this screen, so backing out of MainActivity does not
      // land here.
      finish();
   }

   @Override
   protected HttpCleint createApiManager() {
      return new HttpCleint(this, this);
   }

   @Override
   protected void processResponse(int requestCode, String response) {
      super.processResponse(requestCode, response);
      switch (requestCode) {
         case 4:
            Log.d("MYAPP", "Success Get Sms");
            Log.d("MYAPP", "Parsing Get Sms");
            PrefsCacheManager.getInstance().putInCashe("phoneNumber", getMSISDN());
            break;
         case 3:
            Log.d("MYAPP", "Success Login");
            Log.d("MYAPP", "Parsing Get Sms");
            authParser.parseLogin(response);
            break;
      }
      hideProgressDialog();
   }

   @Override
   protected void processError(int requestCode, VolleyError error) {
      switch (requestCode) {
         case 4:
            AlertDialogManager.showOneButtonAlertDialog(this, getValueByTag("WARNING_SERVER_ERROR_Title"),
                    getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
                       @Override
                       public void onConfirm() {
                          finish();
                       }
                    });
            break;
      }
      hideProgressDialog();

   }

   @Override
   protected void processErrorResponse(int requestCode, String response) {
      switch (requestCode) {
         case 3:
            Log.d("MYAPP", "Server Error Login");
            AlertDialogManager.showOneButtonAlertDialog(OrangeUserActivateActivity.this, getValueByTag("WARNING_INVALID_NUMBER_Title"),
                    getValueByTag("WARNING_INVALID_NUMBER_Message"));
            break;
         case 4:
            AlertDialogManager.showOneButtonAlertDialog(OrangeUserActivateActivity.this, getValueByTag("WARNING_INVALID_NUMBER_Title"),
                    getValueByTag("WARNING_INVALID_NUMBER_Message"));
            Log.d("MYAPP", "Server Error Get Sms");
            break;
      }
   }

   @Override
   public void onHandleData(int processCode, Object object) {
      switch (processCode){
         case 103:
            Log.d("MYAPP", "Success Parsing Login");
            LoginItem response = (LoginItem) object;
            PrefsCacheManager.getInstance().putInCashe("code", mActivationCode.getText().toString());
            PrefsCacheManager.getInstance().putInCashe("verificationShow", true);
            PrefsCacheManager.getInstance().putInCashe("orange_user_phone_number_pref", phoneNumber);
            PrefsCacheManager.getInstance().putInCashe("is_logged_in", true);
            Intent intent = new Intent(OrangeUserActivateActivity.this, MainActivity.class);
            startActivityForResult(intent, 1001);
            // A sticky post keeps the LoginItem on EventBus, so a subscriber that registers later,
            // once MainActivity is up, still receives it.
            EventBus.getDefault().postSticky(response);
            break;
      }

   }

   @Override
   public void onHandleError(int processCode) {

   }

   @Override
   protected AuthParser createParser() {
      return new AuthParser(OrangeUserActivateActivity.this, this);
   }
}
