/*
 * Welcome screen where the user either continues as a guest or starts phone sign-in. Guest start
 * opens MainActivity directly; verify checks the area code plus number, then getSMS posts the
 * number to the SMS endpoint with Volley. When the reply contains "<ok", the number is cached
 * under "phoneNumber", the activation screen opens with the local number as an extra, and this
 * screen closes. Any result from MainActivity also closes it.
 */
package com.orange.orangearmenia.activities;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import am.orange.myorangearmenia.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.ConfigKeeper;
import com.orange.orangearmenia.utils.ConnectionDetector;
import com.orange.orangearmenia.utils.EventBuilder;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeEditText;
import com.orange.orangearmenia.widget.MyOrangeIconButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;
import com.orange.orangearmenia.widget.MyOrangeTextViewLight;

import java.util.HashMap;
import java.util.Map;

public class OrangeUserActivity extends DefaultActivity implements View.OnClickListener {
   private MyOrangeButton mArmenian;
   private MyOrangeButton mEnglish;
   private MyOrangeTextViewLight mWelcomeToOrangeTextView;
   private MyOrangeTextView mOrangeUserTextInfoTextView;
   /**
    * Holds the local part of the number; it is joined with mAreaCode for validation and for the
    * request.
    */
   private MyOrangeEditText mPhoneNumber;
   /**
    * Its first character is dropped when the number is sent or cached.
    */
   private MyOrangeEditText mAreaCode;
   private MyOrangeIconButton mVerifyAndStartButton;
   private MyOrangeIconButton mGetStartedButton;


   @Override
   public void onCreate(Bundle savedInstanceState) {
      this.setTheme(R.style.Theme_Ucom);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      super.onCreate(savedInstanceState);
      setContentView(R.layout.orange_user);
      init();
   }

   @Override
   public void onResume() {
      super.onResume();
      getTracking("Welcome_Android");
   }

   private void init() {
      //ActionBar
      getSupportActionBar().hide();


      mWelcomeToOrangeTextView = findMyOrangeTextViewLight(R.id.welcomeToOrange);
      mOrangeUserTextInfoTextView = findMyOrangeTextView(R.id.orange_user_text_info);
      mVerifyAndStartButton = findIconButton(R.id.verifyGetStarted);
      mGetStartedButton = findIconButton(R.id.getStarted);

      mPhoneNumber = findMyOrangeEditText(R.id.number_editText);
      mAreaCode = findMyOrangeEditText(R.id.area_code);
      this.mArmenian = findMyOrangeButton(R.id.armenian);
      this.mEnglish = findMyOrangeButton(R.id.english);
      this.mArmenian.setOnClickListener(this);
      this.mEnglish.setOnClickListener(this);
      this.mVerifyAndStartButton.setOnClickListener(this);
      this.mVerifyAndStartButton.setIconPadding(10);
      this.mGetStartedButton.setIconPadding(10);
      this.mGetStartedButton.setOnClickListener(this);

      // Any language other than "en" selects the Armenian button.
      if (getCurrentLanguage().equalsIgnoreCase("en")) {
         this.mEnglish.setSelected(true);
      } else {
         this.mArmenian.setSelected(true);
      }
      setTextsByLang();
   }

   private void setTextsByLang() {


       // Both welcome lines are joined with a newline in one text view.
       String infoText = getValueByTag("WELCOME_Welcome") + "\n" + ConfigKeeper.getInstance().getValueByTag(this, "WELCOME_Welcome2");

      mWelcomeToOrangeTextView.setText(infoText);
      mOrangeUserTextInfoTextView.setText(getValueByTag("WELCOME_UserMessageO1"));
      mVerifyAndStartButton.setText(getValueByTag("BUTTON_ProcessUserInput1"));
      mGetStartedButton.setText(getValueByTag("BUTTON_GetStarted"));
      mEnglish.setText(ConfigKeeper.getInstance().getValueByTag(this, "SETTINGS_LangEN"));
      mArmenian.setText(ConfigKeeper.getInstance().getValueByTag(this, "SETTINGS_LangAM"));
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         // Guest path: logs a tracking event and opens MainActivity under request code 1001, so
         // onActivityResult can close this screen.
         case R.id.getStarted:
            if (ConnectionDetector.isConnectingToInternet(this)) {
               new EventBuilder().setAction("guest sign In_android").setCategory("Registration").build(this);
               Intent intent = new Intent(this, MainActivity.class);
               startActivityForResult(intent, 1001);
            } else {
               AlertDialogManager.showNoConnectionDialog(this, iTwoButtonListener);
            }
            break;
         case R.id.verifyGetStarted:
            if (ConnectionDetector.isConnectingToInternet(this)) {
               // Validation sees the full area code and number joined, so "093" and "123456" are
               // checked as "093123456"; getSMS later drops the area code's first character.
               if (Utils.isValidPhoneNumber(mAreaCode.getText().toString() + mPhoneNumber.getText().toString())) {
                  getSMS();
               } else {
                  AlertDialogManager.showOneButtonAlertDialog(this, getValueByTag("WARNING_INVALID_NUMBER_Title"),
                          getValueByTag("WARNING_INVALID_NUMBER_Message"));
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
      }

   }

   /**
    * Posts the number as the msisdn form field; the response and error listeners run after this
    * method returns, on Volley's delivery to the main thread.
    */
   private void getSMS() {
      showProgressDialog();
      RequestQueue queue = MyVolley.getRequestQueue();
      StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://myaccount.example/api4/sms.php?android_version=new", new Response.Listener<String>() {
         @Override
         public void onResponse(String response) {
            // Success is recognised only by an "<ok" substring in the raw reply.
            if (response.contains("<ok")) {
               // Cached in the same form as the msisdn sent, so area code "093" and number
               // "123456" give "93123456"; the activation screen hashes this value into its auth
               // key.
               PrefsCacheManager.getInstance().putInCashe("phoneNumber", mAreaCode.getText().toString().substring(1) + mPhoneNumber.getText().toString());
               Intent intent = new Intent(OrangeUserActivity.this, OrangeUserActivateActivity.class);
               // Only the local number is passed to the next screen, without the area code.
               intent.putExtra("orange_user_phone_number", mPhoneNumber.getText().toString());
               startActivity(intent);
               OrangeUserActivity.this.finish();
               // Turns off the transition animation between the two screens.
               OrangeUserActivity.this.overridePendingTransition(0, 0);
            } else {
               AlertDialogManager.showOneButtonAlertDialog(OrangeUserActivity.this, getValueByTag("WARNING_INVALID_NUMBER_Title"),
                       getValueByTag("WARNING_INVALID_NUMBER_Message"));
            }
         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            hideProgressDialog();
            // Confirming the server-error alert closes the screen.
            AlertDialogManager.showOneButtonAlertDialog(OrangeUserActivity.this, getValueByTag("WARNING_SERVER_ERROR_Title"),
                    getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
                       @Override
                       public void onConfirm() {
                          finish();
                       }
                    });
         }
      }) {
         @Override
         protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("msisdn", mAreaCode.getText().toString().substring(1) + mPhoneNumber.getText().toString());
            return params;
         }
      };
      hideProgressDialog();
      queue.add(stringRequest);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Any result from MainActivity closes this screen, so backing out of MainActivity does not
      // return here.
      finish();
   }
}
