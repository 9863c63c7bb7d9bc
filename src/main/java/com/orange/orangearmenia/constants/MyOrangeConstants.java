/*
 * Holds the app's shared constants in one interface, so every field is implicitly public, static
 * and final, and a class can read them qualified or implement the interface to use them
 * unqualified. The values fall into groups: lookup keys for localized text, preference and
 * argument keys, server method names and URLs, numeric screen, request and parser IDs, XML element
 * names and analytics event names. Numbers are unique only within a group, and several string
 * constants share one value, so code must compare each value against the group it came from.
 * Nested interfaces hold plan ID lists and small key sets.
 */
package com.orange.orangearmenia.constants;

import java.util.Arrays;
import java.util.List;

/**
 * The String and primitive fields here are compile-time constants, so the compiler copies their
 * values into every class that reads them; changing one means recompiling those readers too, or
 * they keep the old value.
 */
public interface MyOrangeConstants {

    //Constants

    String ENCODING = "utf-8";
    /**
     * Together with ENCODING, gives the MIME type and charset as the two separate string arguments
     * that WebView's loadData and loadDataWithBaseURL take.
     */
    String MIME = "text/html";
    /**
     * These flag words are lowercase literals, so a case-sensitive equals against text such as
     * "ON" fails; comparisons must match the case or use equalsIgnoreCase.
     */
    String OFF = "off";
    String ON = "on";
    String YES = "yes";
    String NO = "no";
    String OK = "ok";
    String HALTER = "Halter";
    /**
     * Same text as CHOOSEN_LANGUAGE; equal compile-time strings are interned, so both name one
     * String object and, used as a preference key, read and write the same entry.
     */
    String SERVICE_LANG = "lang";
    /**
     * Same value as CRBT_METHOD, so either constant produces an identical request or key.
     */
    String SERVICE_CRBT = "crbt";
    String SERVICE_CLIR = "clir";
    /**
     * Same text as ROAMING_METHOD and UCBundleKey.ROAMING; all three are interchangeable wherever
     * only the value matters.
     */
    String SERVICE_ROAMING = "roaming";
    /**
     * Both operator codes are five-digit strings rather than ints, so they match only text of
     * exactly this form through equals; a number or a padded string will not match.
     */
    String AIVA_OPERATOR = "25042";
    String ORANGE_OPERATOR = "28310";
    String AUTH_KEY = "AUTH_KEY";
    /**
     * The stored key is "phoneNumber", not the constant's name, so a search for where this entry
     * is written must use the value.
     */
    String MSISDN = "phoneNumber";
    String CODE = "code";
    String DRAWABLE = "drawable";
    String WARNING = "WARNING_Caption";
    String IS_ACTIVATED_CRBT = "is_activated_crbt";
    String ISLOGGEDIN = "is_logged_in";
    /**
     * Same value as IS_UCOM_USER further down, so both constants address one stored flag.
     */
    String ISUCOMUSER = "is_ucom_user";
    String IS_FIRST_TIME_OPEN_HOME = "is_first_time_open_home";

    //Common
    String LANGUAGE_MESSAGE1 = "LANGUAGE_CurrentLanguageMsg";
    /**
     * From here on, most String values are keys of the form SECTION_Name that are looked up to get
     * display text; the value, not the constant name, must stay equal to the key the text source
     * uses.
     */
    String LANGUAGE_MESSAGE2 = "LANGUAGE_SelectLanguageMsg";
    String LANGUAGE_CONFIRM_MESSAGE = "LANGUAGE_ChangeWarning";
    String LANGUAGE_FAILURE = "LANGUAGE_FailureMessage";
    //Balance
    String BALANCE_CURRENCY = "BALANCE_Currency";
    String BALANCE_PREPAID = "BALANCE_Prepaid";
    String BALANCE_POSTPAID = "BALANCE_Postpaid";
    String BALANCE_VALIDITY = "BALANCE_Validity";
    String BALANCE_BALANCE = "BALANCE_Balance";
    String BALANCE_BUSINESS = "BALANCE_Business";
    String BALANCE_FAILURE = "BALANCE_FailureMessage";
    //Error
    String WARNING_SERVER_ERROR_TITLE = "WARNING_SERVER_ERROR_Title";
    String WARNING_SERVER_ERROR_MESSAGE = "WARNING_SERVER_ERROR_Message";
    String WARNING_INVALID_NUMBER_TITLE = "WARNING_INVALID_NUMBER_Title";
    String WARNING_INVALID_NUMBER_MESSAGE = "WARNING_INVALID_NUMBER_Message";
    String WARNING_NO_CONNECTION_TITLE = "WARNING_NO_CONNECTION_Title";
    String WARNING_NO_CONNECTION_MESSAGE = "WARNING_NO_CONNECTION_Message";
    String WARNING_NO_INTERNET_TITLE = "WARNING_NO_INTERNET_Title";
    String WARNING_NO_INTERNET_MESSAGE = "WARNING_NO_INTERNET_Message";
    /**
     * Distinct from WARNING_NO_INTERNET_TITLE and from WARNING_NO_INTERNET_MES; each names its own
     * entry, so the constant read must be the one whose key was populated.
     */
    String WARNING_NO_INTERNET_TTL = "WARNING_NO_INTERNET_TTL";

    /**
     * The looked-up key drops the INVALID part of the constant's name, so grep by value when
     * tracing it.
     */
    String WARNING_INVALID_VERIFICATION_ERROR_TITLE = "WARNING_VERIFICATION_ERROR_TITLE";
    String WARNING_INVALID_VERIFICATION_NUMBER = "WARNING_INVALID_VERIFICATION_NUM";
    /**
     * The key has no WARNING prefix even though the constant does.
     */
    String WARNING_OPEN_MENU_ITEM_FAILURE_MESSAGE = "OPEN_MENU_ITEM_FailureMessage";



    //Fragments ID
    int HOME_FRAGMENT = 101;
    /**
     * Screen IDs in this block run 101 to 107, and the BUNDLE_ codes below reuse 101 to 109, so an
     * ID means nothing without its group; a single switch with labels from both groups would not
     * compile because of duplicate case values.
     */
    int ORANGE_MERCI_FRAGMENT = 102;
    int HELP_FRAGMENT = 103;
    int SETTINGS_FRAGMENT = 104;
    int RECOMMENDED_FRAGMENT = 105;
    int CHILD_FRAGMENT = 106;
    int PREMIER_FRAGMENT = 107;
    int BUNDLE_MULTI = 101;
    int BUNDLE_SMS = 102;
    int BUNDLE_MIN = 103;
    int BUNDLE_PLUS = 104;
    int BUNDLE_HIGH_SPEED = 105;
    int BUNDLE_PLUS_INTERNET = 106;
    int BUNDLE_MONTHLY = 107;
    int BUNDLE_BMG_INTERNET = 108;
    int BUNDLE_VOICE_INET = 109;
    /**
     * Breaks the 101 to 107 run; 108 to 116 are left for other screens of this group.
     */
    int ABOUT_FRAGMENT = 117;

    //balance FRAGMEnT
    int BALANCE_FRAGMENT = 201;
    /**
     * The 2xx screen IDs are not declared in numeric order: 202 is ACCOUNT_RECHARGE_FRAGMENT a few
     * lines down, and 205 appears only as EXTRA_TIME.
     */
    int TARIFF_PLANS_FRAGMENT = 203;
    int LANGUAGE_FRAGMENT = 204;
    int MONEY_TRANSFER = 206;
    int ACCOUNT_RECHARGE_FRAGMENT = 202;
    int SERVICES = 207;
    int RECHARGE_VIA_UPAY_FRAGMERNT = 208;
    /**
     * The UNLIMITED_ codes 201 to 204 equal BALANCE_FRAGMENT, ACCOUNT_RECHARGE_FRAGMENT,
     * TARIFF_PLANS_FRAGMENT and LANGUAGE_FRAGMENT, so they can only be compared inside their own
     * group.
     */
    int UNLIMITED_ON_NET_CALLS = 201;
    int UNLIMITED_INTERNET = 202;
    int UNLIMITED_SMS = 203;
    int UNLIMITED_SOCIAL_NETWORK = 204;
    int UNLIMITED_3_NETWORK = 205;
    /**
     * Equal to UNLIMITED_3_NETWORK, so the two cannot be told apart by value.
     */
    int EXTRA_TIME = 205;
    /**
     * Joins INTERNATIONALS_CALLS_FRAGMENT (401) to form the 4xx run of 401 to 403.
     */
    int ROAMING_TARIFF_FRAGMENT = 402;
    int NEW_ROAMING_FRAGMENT = 403;
    int ORANGE_KINO_FRAGMENT = 501;
    int MOBILE_TV_FRAGMENT = 502;
    int SMS_SUBSCRIPTION = 506;
    int CRBT = 505;
    int RADIO_CHANNEL = 507;
    /**
     * These two mode IDs sit far outside the other screen ranges and differ by exactly 100.
     */
    int DRIVING_MODE = 1791;
    int WALKING_MODE = 1891;
    int ORANGE_SHOPS_FRAGMENT = 601;
    int NEWS_FRAGMENT = 602;
    int SPECIAL_OFFERS_FRAGMENT = 603;
    int NEW_TARIFF_PLANS_FRAGMENT = 604;
    int TERMS_AND_CONDITION_FRAGMENT = 801;
    int QMS_ACTIVE_TICKETS_FRAGMENT = 802;
    /**
     * The 3xx screen IDs do not follow the order of the BUNDLE_ codes: BUNDLE_MULTI is 101 but
     * BUNDLE_MULTI_FRAGMENT is 303, and BUNDLE_MIN is 103 but BUNDLE_MIN_FRAGMENT is 301, so
     * mapping between them needs an explicit table, not arithmetic.
     */
    int BUNDLE_MIN_FRAGMENT = 301;
    int BUNDLE_SMS_FRAGMENT = 302;
    int BUNDLE_MULTI_FRAGMENT = 303;
    int BUNDLE_PLUS_FRAGMENT = 304;
    int BUNDLE_COMMON_INTERNET_FRAGMENT = 305;
    int BUNDLE_PLUS_INTERNET_FRAGMENT = 306;
    int BUNDLE_MONTHLE_FRAGMENT = 307;
    int BUNDLE_INTERNET_FRAGMENT = 308;
    int BUNDLE_ACTIVATED_BUNDLES_FRAGMENT = 309;
    /**
     * Skips 310, so the 3xx run has a gap.
     */
    int BUNDLE_VOICE_INET_FRAGMENT = 311;
    int INTERNATIONALS_CALLS_FRAGMENT = 401;
    /**
     * The 7xx run continues with 703 to 705 declared near the end of the interface.
     */
    int UNLIMITED_ON_NET_CALLS_FRAGMENT = 701;
    int UNLIMITED_INTERNET_FRAGMENT = 702;
    int CONTACT_AS = 808;
    /**
     * Pairs with the 902 and 904 pay screens declared further down; 902 is also
     * UCOM_TARIFPLANS_FRAGMENT_INTERNET.
     */
    int ORANGE_PAY_WEB_VIEW_FRAGMENT = 905;
    int ORANGE_KINO_LIST_FRAGMENT = 906;
    int ORANGE_KINO_DESCRIPTION_FRAGMENT = 907;
    int ORANGE_KINO_PREMIER_MY_CARD_FRAGMENT = 908;
    int ORANGE_KINO_PREMIER_BENEFITS_FRAGMENT = 909;
    int ORANGE_KINO_PREMIER_PARTNER_FRAGMENT = 910;
    int ORANGE_KINO_PREMIER_PARTNER_DESCRIPTION_FRAGMENT = 911;
    int NEW_BALANCE_FRAGMENT = 912;

    //MG Methods
    String CONFIG_METHOD = "config_new";

    //constants for send sms screen
    String SEND_SMS_URL = "https://selfcare.example/api4/sms.php?android_version=new";
    //System constants
    String DATE_FORMAT1 = "yyyy-MM-dd";
    /**
     * DATE_FORMAT1 gives a zero-padded year, month and day joined by hyphens; this pattern spells
     * out the month through MMMM, so the same date prints differently depending on the Locale
     * handed to the formatter.
     */
    String DATE_FORMAT2 = "dd MMMM yyyy";
    int TIMEOUT_TIME = 20000;
    /**
     * A three-letter ISO 4217 currency code, the form java.util.Currency.getInstance accepts.
     */
    String CURRENCY_CODE = "AMD";

    //Language
    String ARMENIAN = "hy";
    /**
     * ARMENIAN and ENGLISH are ISO 639-1 language codes, so each can build a java.util.Locale
     * directly.
     */
    String ENGLISH = "en";
    String CHOOSEN_LANGUAGE = "lang";

    //SharedPreference
    String APP_OPENED_TIMES = "app_opened_times";
    /**
     * As the fallback of a preference read keyed by APP_OPENED_TIMES, a missing entry reads as 15.
     */
    int DEFAULT_APP_OPENED_TIMES = 15;

    //Balance details
    String CRBT_METHOD = "crbt";
    String CRBT_MESSAGE = "CRBT_Message";
    String CRBT_CONFIRM_MESSAGE = "CRBT_ChangeWarning";
    String CRBT_SUCCESS = "CRBT_SuccessMessage";
    String CRBT_FAILURE = "CRBT_FailureMessage";
    //Button Text's
    String BUTTON_ACTIVATE = "BUTTON_Activate";

    //Warning bubble messages(setting screen)
    String WARNING_CRBT_ACTIVATION = "WARNING_crbt";

    //SMS Subscription

    String SMS_SERVICE = "https://selfcare.example/api4/sms_services.php";
    String SMS_SUBSCRIPTION_FAILURE_MESSAGE = "SMS_SUBSCRIPTION_failureMessage";
    String SENDING_SMS = "SENDING_SMS";




    //Bundle

    String BUTTON_MULTI = "BUTTON_Multi";
    String BUTTON_SMS = "BUTTON_SMS";
    String BUTTON_MINUTE = "BUTTON_Minute";
    String BUTTON_PLUS_INTERNET = "BUTTON_PlusInternet";
    String BUTTON_PLUS = "BUTTON_Plus";
    /**
     * Method names often differ from their constant names (GET_BUNDLE_PLUS is "plus_bundles",
     * MONTLY_BUNDLE_METHOD is "monthly_bundles"), so trace them by value.
     */
    String BONUS_METHOD = "bonuses";
    String BUNDLE_METHOD = "orange_bundles";
    String HIGHSPEED_BUNDLE_METHOD = "highspeed_bundles";
    String BMG_BUNDLE_METHOD = "bmg_bundles";
    String GET_BUNDLE_MULTI = "get_bundles_multi";
    String GET_BUNDLE_SMS = "get_bundles_sms";
    String GET_BUNDLE_MIN = "get_bundles_min";
    String GET_BUNDLE_PLUS = "plus_bundles";
    String PLUS_INTERNET_BUNDLE_METHOD = "plus_internet_bundles";
    String MONTLY_BUNDLE_METHOD = "monthly_bundles";
    String VOICE_INET_METHOD = "voice_inet_bundles";


    /**
     * An absolute URL on its own host with no query string, so any parameters must start with a
     * question mark.
     */
    String AMERIA_URL = "https://payments.bank.example/operator/forms/frmphonenumberdetails.aspx";



    String BUTTON_VOICE_INTERNET = "BUTTON_VoiceInternet";
    String BUTTON_BMG_INTERNET = "BUTTON_BMGInternet";
    String WARNING_BUNDLE_MESSAGE = "WARNING_BUNDLE_MESSAGE";

    /**
     * Argument key, not a text key: it names a value passed between screens.
     */
    String BUNDLE_KEY_IS_SEND_PHONE = "is_send_phone";


    //Kino
    String KINO_METHOD = "kino";
    String REVIEW_METHOD = "kino_reviews";

    //KINO MESSAGE
    String ORANGE_KINO_SMS_KINO = "ORANGE_KINO_SMS_KINO";
    /**
     * The key is "ORANGEKINO_SendSMS", without the underscore that the neighbouring kino keys
     * have.
     */
    String ORANGE_KINO_SENDSMS = "ORANGEKINO_SendSMS";
    String ORANGE_KINO_NUMBER = "ORANGE_KINO_NUMBER";

    //Orange, ucom deep links
    String DEEP_LINKS_BALANCE = "ucom.balance";
    /**
     * The deep-link keys share the "ucom." prefix, so a prefix test covers every one except
     * DEEP_LINKS_QMS and DEEP_LINKS_RECHARGE, which use a slash and only match by exact comparison
     * or their own check.
     */
    String DEEP_LINKS_ACTVBUND = "ucom.actvbund";
    String DEEP_LINKS_MERCI = "ucom.merci";
    String DEEP_LINKS_BUNDLES = "ucom.bundles";
    String DEEP_LINKS_MINTERNET = "ucom.minternet";
    String DEEP_LINKS_MVOICE = "ucom.mvoice";
    String DEEP_LINKS_RECOM = "ucom.recom";
    /**
     * The value is "ucom.premier", without the trailing letter of the constant name.
     */
    String DEEP_LINKS_PREMIERE = "ucom.premier";
    String DEEP_LINKS_SOFFERS = "ucom.soffers";
    String DEEP_LINKS_SHOPS = "ucom.shops";
    String DEEP_LINKS_NEWS = "ucom.news";
    String DEEP_LINKS_TERMS = "ucom.terms";
    String DEEP_LINKS_HELP = "ucom.help";
    String DEEP_LINKS_SETTINGS = "ucom.settings";
    String DEEP_LINKS_TPPLANS = "ucom.tpplans";
    String DEEP_LINKS_ROAMING = "ucom.roaming";
    String DEEP_LINKS_SERVICES = "ucom.services";
    String DEEP_LINKS_MTRANSFER = "ucom.mtransfer";
    String DEEP_LINKS_KINO = "ucom.kino";
    String DEEP_LINKS_TV = "ucom.tv";
    String DEEP_LINKS_CBRT = "ucom.cbrt";
    String DEEP_LINKS_RADIO = "ucom.radio";
    String DEEP_LINKS_SMS_SUBS = "ucom.smssubs";
    String DEEP_LINKS_QMS = "ucom/qms";
    String DEEP_LINKS_CHILDREN = "ucom.children";
    String DEEP_LINKS_RECHARGE = "ucom/recharge";


    //MTT
    String MTT_Title = "MTT_Title";
    /**
     * Constant names in this pair are mixed case, but the values are used exactly like the other
     * text keys.
     */
    String MTT_Message = "MTT_Message";

    //Share Preferences
    String PREMIER = "premier";
    /**
     * Preference keys use mixed styles (camelCase, snake_case, upper case); each key is matched by
     * exact text, so a restyled value loses what was stored under the old one.
     */
    String IS_DISCLAIMER_SHOWN = "disclaimerShow";
    String IS_OPEN_FROM_BALANCE_SCREEN = "IS_OPEN_FROM_BALANCE_SCREEN";
    String IS_CHANGED_SETTINGS = "is_changed_settings";
    String IS_MTT_USER = "is_MTT_USER";
    /**
     * Same value as ISUCOMUSER above.
     */
    String IS_UCOM_USER = "is_ucom_user";
    String WARNING_NO_INTERNET_MES = "WARNING_NO_INTERNET_MES";
    /**
     * The underscore-prefixed screen IDs fill 3309 to 3317 without gaps but are declared out of
     * order (3312 before 3310, 3314 after 3316), so the next free value is 3318.
     */
    int _HOME_BUNDLE_FRAGMENT = 3309;
    int _ORANGE_BUNDLE_DESC = 3312;
    int _ORANGE_NEWS_DESC_FRAGMENT = 3310;
    int _ORANGE_SHOP_DESC_FRAGMENT = 3311;
    int _ORANGE_UNLIMITED_DESC = 3313;
    int _ORANGE_ZONE_DESC = 3315;
    int _ORANGE_RECOMMENDED_DESC = 3316;
    int _ORANGE_SMSSUBS_DESC = 3314;
    int _UCOM_ACTIVE_TICKET = 3317;
    String WELCOME_WELCOME = "WELCOME_Welcome";
    String DEFAULT_FONT_PATH = "file:///android_asset/fonts/FedraSansArm-Book.otf";
    String SEND_SMS_MESSAGE = "SEND_SMS_MESSAGE";
    /**
     * Argument keys for one slider item: the item itself, its name, its id and its web view URL
     * travel under separate keys.
     */
    String BUNDLE_SLIDER_ITEM = "slider_item";
    String BUNDLE_SLIDER_ITEM_NAME = "slider_name";
    String BUNDLE_SLIDER_ITEM_ID = "slider_id";
    String BUNDLE_SLIDER_WEB_VIEW_URL = "slider_web_view_url";

    //pref
    String PREF_CURRENT_TP_ID = "pref_current_tp_id";
    /**
     * These pref_current_tp_ keys differ from CURRENT_TP_TYPE and its neighbours further down, so
     * the two sets store separate entries.
     */
    String PREF_CURRENT_TP_TYPE = "pref_current_tp_type";
    String PREF_CURRENT_TP_NAME = "pref_current_tp_name";
    String TARIFPLANS_DATA = "tarif_plan_data";
    String TARIFPLANS_TYPE = "tarif_plan_type";
    /**
     * A language text key declared away from the other LANGUAGE_ keys; its value follows the same
     * LANGUAGE_ pattern.
     */
    String LANAGUAGE_SUCCESS = "LANGUAGE_SuccessMessage";

    //extra time
    String EXTRA_TIME_METHOD = "extra_bundles";
    String EXTRA_TIME_MESSAGE = "EXTRA_TIME_MESSAGE";
    String WARNING_CANT_BUY_BUNDLE = "WARNING_CANT_BUY_BUNDLE";
    String ROAMING_DEACTIVATED = "ROAMING_Deactivated";
    String ROAMING_ACTIVATED = "ROAMING_Activated";

    /**
     * Mixed-case key; text keys are case-sensitive, so it must be written exactly like this.
     */
    String EXTRA_TIME_CONFIRM_MESSAGE = "Extra_time_confirm_message";
    String ACTIVATE_BUNDLE = "activate_bundle";
    String WARNING_EXTRA_TIME_CANT_ACTIVATE = "WARNING_EXTRA_TIME_CANT_ACTIVATE";



    //BUTTONS
    String BUTTON_DRIVING = "Button_driving";
    String BUTTON_WALKING = "Button_walking";
    String BUTTON_EXTRA_TIME = "Button_extra_time";
    String BUTTON_PAY = "BUTTON_PAY";
    String BUTTON_MONTHLY = "BUTTON_Monthly";
    /**
     * Same value as CAPTION_QMS_DELAY_ACCEPT, so both look up one text.
     */
    String BUTTON_ACCEPT = "BUTTON_ACCEPT";
    String BUTTON_CHANGE = "BUTTON_Change";
    String BUTTON_CHANGE_NUMBER = "BUTTON_ChangeNumber";
    String BUTTON_CHANGE_TO_ARMENIAN = "BUTTON_changeToArmenian";
    String BUTTON_CHANGE_TO_ENGLISH = "BUTTON_changeToEnglish";
    String BUTTON_COMMON_INTERNET = "BUTTON_CommonInternet";
    String BUTTON_DEACTIVATE = "BUTTON_Deactivate";
    String BUTTON_DECLINE = "BUTTON_DECLINE";
    String BUTTON_DEVICE_SETTINGS = "BUTTON_DEVICE_Settings";
    String BUTTON_GETSTARTED = "BUTTON_GetStarted";
    /**
     * The thirteen home-icon keys differ only by a trailing number, so "BUTTON_HomeIcon" + 3
     * yields the same string as BUTTON_HOMEICON3 and a loop over 1 to 13 covers them all.
     */
    String BUTTON_HOMEICON1 = "BUTTON_HomeIcon1";
    String BUTTON_HOMEICON2 = "BUTTON_HomeIcon2";
    String BUTTON_HOMEICON3 = "BUTTON_HomeIcon3";
    String BUTTON_HOMEICON4 = "BUTTON_HomeIcon4";
    String BUTTON_HOMEICON5 = "BUTTON_HomeIcon5";
    String BUTTON_HOMEICON6 = "BUTTON_HomeIcon6";
    String BUTTON_HOMEICON7 = "BUTTON_HomeIcon7";
    String BUTTON_HOMEICON8 = "BUTTON_HomeIcon8";
    String BUTTON_HOMEICON9 = "BUTTON_HomeIcon9";
    String BUTTON_HOMEICON10 = "BUTTON_HomeIcon10";
    String BUTTON_HOMEICON11 = "BUTTON_HomeIcon11";
    String BUTTON_HOMEICON12 = "BUTTON_HomeIcon12";
    String BUTTON_HOMEICON13 = "BUTTON_HomeIcon13";
    String BUTTON_MAYBE_LATER = "BUTTON_maybe_later";
    String BUTTON_MY_CARD = "BUTTON_MyCard";
    String BUTTON_RATE = "BUTTON_rate";
    String BUTTON_RATE_NEVER_ASK = "BUTTON_rate_never_ask";
    String BUTTON_RECHARGE = "BUTTON_Recharge";
    String BUTTON_RECHARGE_RECHARGE_WITH_CREDIT = "BUTTON_Recharge_With_Credit";
    String BUTTON_TRANSFER = "BUTTON_transfer";
    String BUTTON_UPDATE = "BUTTON_Update";

    //STRING IDs
    String MOBILETV_MESSAGE = "MOBILETV_WifiWarning";


    /**
     * Equal to SERVER_URL + "billing.php" but written as a separate literal, so changing
     * SERVER_URL leaves this unchanged; LOGIN_URL, ROAMING_URL, SEND_SMS_URL and SMS_SERVICE are
     * built the same way.
     */
    String BILLING_URL = "https://selfcare.example/api4/billing.php";

    //STRING IDs
    String SELECT_TARIFF_PLAN = "Select_Tariff_Plan";
    String SELECT_EXTRA_TIME = "Select_Extra_Time";
    String SELECT_BUNDLE = "Select_bundle";
    String TV = "tv";
    /**
     * The unlimited-bundle methods share the get_unlim_bundles_ prefix and differ only in the
     * suffix, such as "3in1" for GET_UNLIM_3.
     */
    String GET_UNLIM_ON_NET = "get_unlim_bundles_onnet";
    String GET_UNLIM_INET = "get_unlim_bundles_inet";
    String GET_UNLIM_SMS = "get_unlim_bundles_sms";
    String GET_UNLIM_SOCIAL = "get_unlim_bundles_social";
    String GET_UNLIM_3 = "get_unlim_bundles_3in1";
    String ORANGE_USER_PHONE_NUMBER = "orange_user_phone_number";

    //Bundle text
    String BUNDLE_PRICE_TEXT = "BUNDLE_PRICE";
    String BUNDLE_VALIDITY_TEXT = "BUNDLE_VALIDITY";
    String BUNDLE_DIRECTION_TEXT = "BUNDLE_DIRECTION";
    String BUNDLE_MB_TEXT = "BUNDLE_MB";
    /**
     * A String text key, whereas the similarly named BUNDLE_SMS is the int 102; the two are not
     * interchangeable.
     */
    String BUNDLE_SMS_TEXT = "BUNDLE_SMS";
    String BUNDLE_MINUTE_TEXT = "BUNDLE_MINUTE";
    String BUNDLE_MMS_TEXT = "BUNDLE_MMS";
    /**
     * Its value "BUNDLE_MIN" matches the name of the int constant BUNDLE_MIN, but this is text,
     * not that code.
     */
    String BUNDLE_MIN_INT_CALLS = "BUNDLE_MIN";

    //Warning Message Text
    String WARNING_BUSINESS_CANT_USE = "WARNING_BMG_CANT_USE_MESSAGE";
    String WARNING_ROAMING_BUSINESS_MESSAGE = "WARNING_roaming_business_message";
    String ROAMING_BMG_TLT = "ROAMING_BMG_Title";
    String ROAMING_BMG_MSG = "ROAMING_BMG_Message";
    String WARNING_NO_ACTIVATED_BUNDLES = "WARNING_NO_ACTIVATED_BUNDLES";
    String SERVICE_CHARGE_MESSAGE = "WARNING_service_charge_message";



    String WARNING_SOCIAL_1 = "WARNING_SOCIAL_1";
    String CRBT_TOP_METHOD = "top20crbt";
    String BUNDLE_BUSINESS_MESSAGE = "BUNDLE_BusinessWarning";
    String HINT_HEADER_MESSAGE = "HINT_HeaderMessage";
    String HINT_BODY_MESSAGE = "HINT_BodyMessage";
    String HINT_BUTTON_GOT_IT = "HINT_Button_got_it";
    String BUTTON_CHECK = "BUTTON_Check";


    //News tag
    String MG_NEWS_TEMPLATE_HY = "mg_news_template_hy";
    /**
     * The two template keys differ only in the suffix, so "mg_news_template_" + ARMENIAN or +
     * ENGLISH yields one or the other.
     */
    String MG_NEWS_TEMPLATE_EN = "mg_news_template_en";
    String NEWS_METHOD = "news";
    String MG_SHOP_RESPONSE = "mg_shop_response";
    String SHOPS_METHOD = "shops";
    String MG_PROMO_RESPONSE = "mg_promo_response";
    /**
     * Same value as PROMO_METHOD.
     */
    String PROMO = "promo";

    //Intent Messages
    String WARNING_INVALID_SCRATCH_NUMBER = "WARNING_INVALID_SCRATCH_NUMBER";

    //  GET INFO METHOD
    String GET_INFO_METHOD = "get_info";

    // check update module
    int CHECK_UPDATE_PARSER_ID = 102;
    /**
     * Each parser ID equals 100 plus its request code: CONFIG 1 and 101, CHECK_UPDATE 2 and 102,
     * LOGIN 3 and 103, GET_SMS 4 and 104, TARIF_PLAN 5 and 105; keeping that spacing keeps new
     * pairs from colliding.
     */
    int CHECK_UPDATE_REQUEST = 2;
    String CHECK_UPDATE = "check_update";
    String UPDATE_TITLE = "UPDATE_title";
    String UPDATE_BUTTON_TITLE = "UPDATE_Button_title";

    // misc
    int INTERNET_5 = 5;
    int INTERNET_6 = 6;

    //Kino premier partners types
    String KINO_PREMIER = "premier";

    /**
     * Ends with a slash, so a path appended to it must not start with one; other endpoint
     * constants repeat this base as their own literals.
     */
    String SERVER_URL = "https://selfcare.example/api4/";
    /**
     * The five help keys differ only by a trailing digit 1 to 5.
     */
    String HELP_MESSAGE1 = "HELP_MESSAGE1";
    String HELP_MESSAGE2 = "HELP_MESSAGE2";
    String HELP_MESSAGE3 = "HELP_MESSAGE3";
    String HELP_MESSAGE4 = "HELP_MESSAGE4";
    String HELP_MESSAGE5 = "HELP_MESSAGE5";

    /**
     * Contains a newline, so a text view shows it as two lines, VALID above THRU.
     */
    String ORANGE_CARD_VAILD_THRU = "VALID\nTHRU";
    /**
     * Lowercase colour names; CAPTION_PREMIER_DETAILS_BLACK and _WHITE use the same words in their
     * key suffixes.
     */
    String ORANGE_CARD_BLACK = "black";
    String ORANGE_CARD_WHITE = "white";

    String WARNING_INVALID_RECIPIENT_NUMBER = "WARNING_INVALID_RECIPIENT_NUMBER";
    /**
     * Decimal degrees with latitude first; swapping the pair would name a different point.
     */
    double CENTER_LATITUDE = 40.183333;
    double CENTER_LONGITUDE = 44.516667;
    String WELCOME_USERMESSAGE1 = "WELCOME_UserMessageO1";

    String WELCOME_USERMESSAGE2 = "WELCOME_UserMessageO2";
    String WELCOME_MESSAGE_NO = "WELCOME_UserMessageNO";
    String WELCOME_WELCOME2 = "WELCOME_Welcome2";
    String CHANGE_TARIFF = "change_tariff";
    String CHILDREN_MESSAGE = "CAPTION_SOCIAL_DESCRIPTION";
    String HOME_PAGE_NAVIGATION = "home_navigation";
    String CHANGE_LANG = "change_lang";

    // Inet
    String PROMO_INET_MAIN = "promo_inet_main";
    String PROMO_INET = "promo_inet";
    String PROMO_METHOD = "promo";

    // minutes
    String INT_CALLS = "new_int_calls";
    /**
     * XML names are matched by exact spelling and case, so these must stay as the incoming
     * document writes them, including accumlator and accumlators.
     */
    String NEW_BALANCE_XML_UNIT = "unit";
    String NEW_BALANCE_XML_ACCUMLATOR = "accumlator";
    String NEW_BALANCE_XML_CURRENT = "current";
    String NEW_BALANCE_XML_CAPTION = "caption";
    String NEW_BALANCE_XML_TEXT = "text";
    String NEW_BALANCE_XML_BUTTON = "button";
    String NEW_BALANCE_XML_BUNDLE_TO_ACTIVATE = "bundle_to_activate";
    String NEW_BALANCE_XML_ID = "id";
    String NEW_BALANCE_XML_INITIAL = "initial";
    String NEW_BALANCE_XML_INITIAL_STRING = "initial_string";
    String NEW_BALANCE_XML_ACCUMLATORS = "accumlators";
    String MINUTES_IS_HAS = "has_int_minutes";

    //misc
    String BUTTON_ADD_NUMBER = "CAPTION_AddNumber";
    String BUTTON_RESENDSMS = "CAPTION_ResendSMS";
    /**
     * Two button keys that differ only in the trailing digit: 1 labels sending the code, 2
     * verifying it.
     */
    String BUTTON_SEND_VERIFICATION_CODE = "BUTTON_ProcessUserInput1";
    String BUTTON_VERIFY_AND_GET_STARTED = "BUTTON_ProcessUserInput2";
    String CAPTION_QMS_GUIDE_HAS_QMS = "CAPTION_qmsguide_hasqms";
    /**
     * Has no closing bracket, so a contains or startsWith test matches both "<error>" and "<error
     * code=...>", and also any tag whose name begins with "error"; ORANGE_KINO_LIST_XML_ERROR
     * holds the same text.
     */
    String ORANGE_XML_ERROR = "<error";
    String LOGOUT_CONFIRM = "LOGOUT_CONFIRM";
    String ADDRESS = "address";

    //premeir
    String PREMIER_OFFERS = "premier_offers";
    /**
     * Same value as PREMIER and KINO_PREMIER; the PREMIER_XML_ names match element names, while
     * the PREMIER_CARD_ keys below store the parsed values under a "premier_" prefix.
     */
    String PREMIER_XML_PREMIER = "premier";
    String PREMIER_XML_TYPE = "type";
    String PREMIER_TYPE = "premier_type";
    String PREMIER_XML_CARD_NUMBER = "card_number";
    String PREMIER_XML_CARD_EXPIRE_DATE = "cardexpire_date";
    String PREMIER_XML_CARD_HOLDER_NAME = "cardholder_name";
    String PREMIER_CARD_NUMBER = "premier_card_number";
    String PREMIER_CARD_EXPIRE_DATE = "premier_cardexpire_date";
    String PREMIER_CARD_HOLDER_NAME = "premier_cardholder_name";
    String PREMIER_IS_HAS = "premier_is_has";

    String ROAMING_METHOD = "roaming";
    String NEW_ROAMING = "roaming_new";
    /**
     * Equal to SERVER_URL + "roaming.php", written as its own literal.
     */
    String ROAMING_URL = "https://selfcare.example/api4/roaming.php";
    String CURRENT_TP_ID = "current_tp_id";
    String CURRENT_TP_TYPE = "current_tp_type";
    String CURRENT_TP_NAME = "current_tp_name";
    String PREF_APP_USED_TIME = "pref_used_time";
    /**
     * The stored key is spelled "pref_last_opned_time"; reading with a corrected spelling would
     * find nothing.
     */
    String PREF_LAST_OPENED_TIME = "pref_last_opned_time";
    String FINISH_ACTIVITY = "finish_activity";
    /**
     * Same value as SERVICE_CLIR.
     */
    String CLIR = "clir";
    String OFFERS = "offers";
    /**
     * The looked-up key is "WARNING_INVALID_STRANSFER_SUMM", not the constant's name.
     */
    String WARNING_INVALID_SUM = "WARNING_INVALID_STRANSFER_SUMM";
    String MONEY_RECIVER_TEXT_MESSAGE = "MONEY_TRANSFER_receiver_text";
    String MONEY_RECIVER_AMOUNT_MESSAGE = "MONEY_TRANSFER_amount_text";
    String TRANSFER_CONFIRM_MESSAGE = "TRANSFER_CONFIRM";

    //pay

    int ORANGE_PAY_NUMBER_FRAGMENT = 902;
    String ORANGE_PAY_AMOUNT_PHONE_NUMBER = "orange_pay_amount_phone_number";
    String ORANGE_PAY_NUMBER_TEXT_INFO = "orange_pay_number_text_info";
    String ORANGE_PAY_FULL_NUMBER = "orange_pay_full_number";
    /**
     * A different key from ORANGE_USER_PHONE_NUMBER, so the two store separate values.
     */
    String ORANGE_USER_PHONE_NUMBER_PREF = "orange_user_phone_number_pref";
    /**
     * With ORANGE_PAY_NUMBER_FRAGMENT (902) and ORANGE_PAY_WEB_VIEW_FRAGMENT (905), forms the 9xx
     * pay screens; 903 is unused.
     */
    int ORANGE_PAY_AMOUNT_FRAGMENT = 904;
    String ORANGE_PAY_AMOUNT_INFO = "orange_pay_amount_info";
    String ORANGE_PAY_AMOUNT_TEXT_INFO = "orange_pay_amount_text_info";
    /**
     * Label and _VALUE keys come in pairs, one for the caption and one for the figure beside it.
     */
    String ORANGE_PAY_AMOUNT_DEBT = "orange_pay_amount_debt";
    String ORANGE_PAY_AMOUNT_DEBT_VALUE = "orange_pay_amount_debt_value";
    String ORANGE_PAY_AMOUNT_OF_PAYMENT = "orange_pay_amount_of_payment";
    String ORANGE_PAY_AMOUNT_DETAILS = "orange_pay_amount_details";
    String ORANGE_PAY_AMOUNT_DETAILS_VALUE = "orange_pay_amount_details_value";

    //roaming
    String ROAMING_MESSAGE = "ROAMING_Message";
    String ROAMING_ACTIVATE = "ROAMING_Activate";
    String ROAMING_DEACTIVATE = "ROAMING_Deactivate";

    /**
     * The key has no WARNING prefix despite the constant's name.
     */
    String WARNING_ACCOUNT_RECHARGE = "ACCOUNT_RECHARGE_FailureMessage";
    String ACCOUNT_RECHARGE_SUCCESS = "ACCOUNT_RECHARGE_SuccessMessage";
    String ACCOUNT_RECHARGE_MESSAGE = "ACCOUNT_RECHARGE_Message";
    String ACCOUNT_RECHARGE_CONFIRM = "ACCOUNT_RECHARGE_CONFIRM";

    //bonus
    String BONUSPONTS_MESSAGE1 = "BONUSPOINTS_Message1";
    /**
     * Constants are spelled BONUSPONTS, but the values use BONUSPOINTS, so search by value.
     */
    String BONUSPONTS_POINTS = "BONUSPOINTS_Points";
    String BONUSPONTS_MESSAGE2 = "BONUSPOINTS_Message2";
    /**
     * Its key sits under BALANCE_, not under the BONUSPOINTS_ keys nearby.
     */
    String POINTS = "BALANCE_Point";
    String BONUSPOINTS_ACTIVATE_BUNDLE = "BONUSPOINTS_SpentButtonCaption";
    String BONUSPOINTS_CONFIRM_MESSAGE = "BONUSPOINTS_SpentWarning";
    String WARNING_BONUS_POINT_SUM = "WARNING_BONUS_POINT_SUM";
    String BONUSPOINTS_SUCCESS = "BONUSPOINTS_SuccessMessage";
    String BONUSPOINTS_FAILURE = "BONUSPOINTS_FailureMessage";


    //location permission
    String LOCATION_MESSAGE = "LOCATION_MESSAGE";
    String LOCATION_TITLE = "LOCATION_TITLE";
    String DISCLAMER_CHANGE_LANGUAGE_STATE = "disclaymer_change_language";

    //local notification
    String CAPTION_QMS_LOCAL_NOTIFICATION = "CAPTION_Qms_localnotif";

    /**
     * Membership tests on these lists go through List.contains, which compares with equals; the
     * elements are boxed Integers mostly above 127, outside the range Integer.valueOf always
     * caches, so comparing an element with == would compare references.
     */
    interface UCUnit {
        /**
         * Arrays.asList gives a fixed-size list: add and remove throw
         * UnsupportedOperationException, while set succeeds and changes the shared list for every
         * reader. It holds 11 entries but only 8 distinct IDs, because the four U_ plans share one
         * value.
         */
        List<Integer> TP_ID_LIST_FOR_UCOM_UNIT_PRE_PAID = Arrays.asList(
                TPIdPrepaid.MY_COUNTRY,
                TPIdPrepaid.MY_FRIENDS,
                TPIdPrepaid.MY_TIME,
                TPIdPrepaid.MY_NUMBERS,
                TPIdPrepaid.ORANGE_ONE,
                TPIdPrepaid.TARIF_PLAN_UCOM_HELLO,
                TPIdPrepaid.U_SIMPLE,
                TPIdPrepaid.U_1000,
                TPIdPrepaid.U_1500,
                TPIdPrepaid.U_2000,
                TPIdPrepaid.U_3000

        );
        /**
         * Holds 19 entries covering 18 distinct IDs, as BUTTERFLY_10000 is listed twice; contains
         * is unaffected, but size() and iteration count that ID twice.
         */
        List<Integer> TP_ID_LIST_FOR_UCOM_UNIT_POST_PAID = Arrays.asList(
                TPidPostpaid.EVERY_MONTH_4000,
                TPidPostpaid.EVERY_MONTH_6000,
                TPidPostpaid.EVERY_MONTH_10000,
                TPidPostpaid.EVERY_MONTH_20000,
                TPidPostpaid.UNIQUE,
                TPidPostpaid.BUTTERFLY_4000,
                TPidPostpaid.BUTTERFLY_6000,
                TPidPostpaid.BUTTERFLY_10000,
                TPidPostpaid.BUTTERFLY_10000,
                TPidPostpaid.BUTTERFLY_20000,
                TPidPostpaid.BUTTERFLY_3000,
                TPidPostpaid.DOLPHIN_4000,
                TPidPostpaid.DOLPHIN_6000,
                TPidPostpaid.DOLPHIN_10000,
                TPidPostpaid.DOLPHIN_3000,
                TPidPostpaid.PANTHER_4000,
                TPidPostpaid.PANTHER_6000,
                TPidPostpaid.PANTHER_10000,
                TPidPostpaid.PANTHER_3000

        );

        /*Tariff Plan IDs from MG for Ucom Unit tariff plan*/
        interface TPIdPrepaid {
            /**
             * These are compile-time constants inlined into the lists above, so the lists see
             * their values regardless of class initialization order.
             */
            int MY_COUNTRY = 628;
            int MY_FRIENDS = 606;
            int MY_NUMBERS = 627;
            int MY_TIME = 626;
            /**
             * ORANGE_ONE, U_SIMPLE and TARIF_PLAN_UCOM_HELLO match the outer
             * TARIF_PLAN_ORANGE_ONE, TARIF_PLAN_SUPER_SIMPLE and TARIF_PLAN_UCOM_HELLO, but each
             * is its own literal, so changing one does not change the other.
             */
            int ORANGE_ONE = 1481;
            int TARIF_PLAN_UCOM_HELLO = 1705;
            int U_SIMPLE = 1687;
            /**
             * U_1000 to U_3000 all equal 977, the same as TARIF_PLAN_SIMPLE, so a plan ID of 977
             * matches every one of them and none can be told apart by ID.
             */
            int U_1000 = 977;
            int U_1500 = 977;
            int U_2000 = 977;
            int U_3000 = 977;
        }

        /**
         * Declared alphabetically, but the IDs interleave by family: the 4000 plans are 1194 to
         * 1196 (BUTTERFLY, DOLPHIN, PANTHER), the 6000 plans 1197 to 1199, the 10000 plans 1200 to
         * 1202, and the 3000 plans 1538 to 1540.
         */
        interface TPidPostpaid {
            int BUTTERFLY_10000 = 1200;
            int BUTTERFLY_20000 = 1203;
            int BUTTERFLY_3000 = 1538;
            int BUTTERFLY_4000 = 1194;
            int BUTTERFLY_6000 = 1197;
            int DOLPHIN_10000 = 1201;
            int DOLPHIN_3000 = 1539;
            int DOLPHIN_4000 = 1195;
            int DOLPHIN_6000 = 1198;
            int EVERY_MONTH_10000 = 631;
            /**
             * The EVERY_MONTH_ plans use 629 to 631 for 4000, 6000 and 10000, while the 20000 plan
             * stands apart at 813.
             */
            int EVERY_MONTH_20000 = 813;
            int EVERY_MONTH_4000 = 629;
            int EVERY_MONTH_6000 = 630;
            int PANTHER_10000 = 1202;
            int PANTHER_3000 = 1540;
            int PANTHER_4000 = 1196;
            int PANTHER_6000 = 1199;
            int UNIQUE = 1927;
        }
    }

    interface UCBundleKey {
        /**
         * Same text as ORANGE_ROAMING_XML_CHILD_COUNTRY.
         */
        String COUNTRY = "country";
        String ROAMING = "roaming";
    }

    interface UCParsKey{
        String DATA = "data";
    }

    /**
     * Five distinct permission request codes, 123 to 127, so a permission result callback can tell
     * which request it answers.
     */
    interface PERMISSIONS{
        int LOCATION_PERM = 123;
        int STORAGE_PERM = 124;
        int CALL_PHONE_PERM_FOR_REGISTER = 125;
        int SEND_SMS_PERM = 126;
        int APP_MAIN_PERMISSION = 127;
    }


    String SERVER_URL_UCOM = "https://www.operator.example/%1$s/api/%2$s";


    int DISCLAIMER_CODE = 1004;
    String DISCLAIMER_TEXT = "DISCLAIMER_MESSAGE";
    /**
     * MAINACTIVITY_REQUEST_CODE 1001 and GO_TO_LOCATION_SETTINGS 1002 have the same values as
     * UCOM_MEDIA_ROOM and UCOM_U_PAY, so a result handler receiving codes from both sets must tell
     * them apart by something other than the number.
     */
    int MAINACTIVITY_REQUEST_CODE = 1001;
    int GO_TO_LOCATION_SETTINGS = 1002;
    int ACTIVATE_REQUEST_CODE = 1003;
    int BACK_TO_SPLESH_FROM_PLAY_STOR = 1005;
    int KILL_APP = 1006;
    int REQUEST_OPEN_APP_SETTINGS = 1007;

    String CAPTION_ORANGE_KINO = "CAPTION_OrangeKino";
    String CAPTION_MOBILE = "CAPTION_MOBILE_TV";
    String BUTTON_ORANGE_BENEFITS = "BUTTON_OrangeBenefits";
    String CAPTION_ORANGE_BENEFITS_DETAILS = "CAPTION_OrangeBenefitsDetails";
    String CAPTION_ORANGE_PREMIER = "CAPTION_OrangePremier";
    String BUTTON_PARTNER_BENEFITS = "BUTTON_PartnerBenefits";
    String CAPTION_PREMIER_DETAILS = "CAPTION_PremierDetails";
    String CAPTION_PREMIER_DETAILS_BLACK = "CAPTION_PremierDetails_black";
    String CAPTION_PREMIER_DETAILS_WHITE = "CAPTION_PremierDetails_white";
    String CAPTION_SHOP_INFO = "CAPTION_ShopInfo";
    /**
     * The key is spelled "bundle_consuption" and must be written that way wherever it is read.
     */
    String BUNDLE_CONSUPTION = "bundle_consuption";
    String ORANGE_KINO_LIST_PARCELABLE_KEY = "kino_list";
    String CAPTION_BONUS_POINTS = "CAPTION_BonusPoints";
    String CAPTION_BUNDLES = "CAPTION_Bundles";
    String CAPTION_ACTIVATED_BUNDLES = "CAPTION_ActivatedBundles";
    String CAPTION_Mobilevoice = "CAPTION_Mobilevoice";
    String CAPTION_Mobileinet = "CAPTION_Mobileinet";
    String CAPTION_BALANCE = "CAPTION_Balance";
    String CAPTION_ACCOUNT_RECHARGE = "CAPTION_AccountRecharge";
    String CAPTION_SERVICES = "CAPTION_Services";
    String CAPTION_MONEY_TRANSFER = "CAPTION_MoneyTransfer";
    String CAPTION_TARIFF_PLANS = "CAPTION_TariffPlans";
    String CAPTION_ROAMING = "CAPTION_Roaming";
    String CAPTION_LANGUAGE = "CAPTION_Language";
    String CAPTION_SETTINGS = "CAPTION_Settings";
    String CAPTION_COUNTRIES = "CAPTION_Countries";
    String CAPTION_ROAMING_TARIFF = "CAPTION_RoamingTaiffDetails";
    String CAPTION_NEWS = "CAPTION_News";
    String CAPTION_ORANGE_SHOPS = "CAPTION_OrangeShops";
    String CAPTION_SPECIAL_OFFERS = "CAPTION_SpecialOffers";
    String CAPTION_RECOMMENED = "CAPTION_RECOMMENDED";
    String CAPTION_SOCIAL_MENU = "CAPTION_SOCIAL_MENU";
    String CAPTION_CRBT = "CAPTION_CRBT";
    String CAPTION_RADIO = "CAPTION_Radio";
    String CAPTION_SMS_SUBSCRIPTION = "CAPTION_SMS_Subscription";
    String CAPTION_TERMS_AND_CONDITINO = "CAPTION_Terms";
    String CAPTION_HELP = "CAPTION_Help";
    String CAPTION_About = "CAPTION_About";
    String CAPTION_ContactUs = "CAPTION_ContactUs";
    String CAPTION_HOME = "CAPTION_Home";
    /**
     * These POSTPAID_ keys carry no CAPTION_ prefix, unlike their constant names.
     */
    String CAPTION_POSTPAID_TITLE = "POSTPAID_CaptionTitle";
    String CAPTION_POSTPAID_CAPTION_LEFT = "POSTPAID_CaptionLeft";
    String CAPTION_NO_SPECIAL_OFFER = "CAPTION_NoSpecialOffers";
    /**
     * Recharge outcome keys abbreviate heavily (MES, TTL, RCRG, NMNOT_FND, OTHR_PRB), so trace
     * them by value.
     */
    String CAPTION_RECHARGE_CANCEL_MESSAGE = "CAPTION_RECHARGE_CANCEL_MES";
    String CAPTION_RECHARGE_CANCEL_TITLE = "CAPTION_RECHARGE_CANCEL_TTL";
    String CAPTION_RECHARGE_NUMBER_NOT_FOUND_MESSAGE = "CAPTION_RCRG_NMNOT_FND_MES";
    String CAPTION_RECHARGE_NUMBER_NOT_FOUND_TITLE = "CAPTION_RCRG_NMNOT_FND_TTL";
    String CAPTION_RECHARGE_OTHER_PROBLEMS_MESSAGE = "CAPTION_RCRG_OTHR_PRB_MES";
    String CAPTION_RECHARGE_OTHER_PROBLEMS_TITLE = "CAPTION_RCRG_OTHR_PRB_TTL";
    String CAPTION_RECHARGE_SUCCESS_MESSAGE = "CAPTION_RECHARGE_SUCCESS_MES";
    String CAPTION_RECHARGE_SUCCESS_TITLE = "CAPTION_RECHARGE_SUCCESS_TTL";
    String CAPTION_RECHARGE_VIA_UPAY_ACTIVITY_TITLE = "CAPTION_titlePay";
    String CAPTION_RECHARGE_VIA_UPAY_INVALID_NUMBER_MESSAGE = "CAPTION_recharge_upay_invalidNum";
    /**
     * Its key, "invalidNmb", differs from the message key "invalidNum" by a single letter, so the
     * two are easy to swap.
     */
    String CAPTION_RECHARGE_VIA_UPAY_INVALID_NUMBER_TITLE = "CAPTION_recharge_upay_invalidNmb";
    String CAPTION_RECHARGE_VIA_UPAY_TITLE = "CAPTION_textEnterPhone";
    String CAPTION_VIA_UPAY = "CAPTION_btnPaywith";
    String CAPTION_appversion = "CAPTION_appversion";
    String CAPTION_btnPay = "CAPTION_btnPay";
    String CAPTION_companyinfo = "CAPTION_companyinfo";

    String MAIN_ROOT = "/MyOrangeArmenia/";
    /**
     * A constant expression folded at compile time to "/MyOrangeArmenia//cache/", since MAIN_ROOT
     * already ends with a slash.
     */
    String MAIN_ROOT_CACHE = MAIN_ROOT + "/cache/";
    /**
     * The default session cookie name used by PHP, matching the .php endpoints elsewhere in this
     * interface.
     */
    String SESSION_COOKIE = "PHPSESSID";

    String WARNING_MOBILETV = "WARNING_MobileTV";
    //MG Methods
    String LOGIN_URL = "https://selfcare.example/api4/login.php";
    /**
     * Uses api21 where BILLING_URL uses api4; TEST_URL_UCOM below takes the same two positional
     * arguments as SERVER_URL_UCOM.
     */
    String TEST_URL = "https://test-selfcare.example/api21/billing.php";
    String TEST_URL_UCOM = "https://www.operator.example/%1$s/api12/%2$s";

    String GOOGLE_ANALYTICS_CATEGORY = "UX";
    String GOOGLE_ANALYTICS_ACTION_SING_IN = "User Sign In";
    /**
     * The leading ampersand is the parameter-name form the Google Analytics tracker's set method
     * takes.
     */
    String GOOGLE_ANALYTICS_USER_ID = "&uid";


    //Activity Fragment
    int TARIF_PLAN_PARSER_ID = 105;

    //Request Code
    int TARIF_PLAN_REQUEST = 5;

    //Tariff plan IDs
    int TARIF_PLAN_SIMPLE = 977;
    /**
     * TARIF_PLAN_EAGLE (1738) appears in neither UCUnit list, so a membership test on those lists
     * returns false for it.
     */
    int TARIF_PLAN_ORANGE_ONE = 1481;
    int TARIF_PLAN_SUPER_SIMPLE = 1687;
    int TARIF_PLAN_UCOM_HELLO = 1705;
    int TARIF_PLAN_EAGLE = 1738;

    //Request Code
    int GET_SMS_REQUEST = 4;
    int GET_SMS_PARSER_ID = 104;

    int LOGIN_PARSER_ID = 103;
    int LOGIN_REQUEST = 3;


    //MG Configs
    int CONFIG_PARSER_ID = 101;
    int CONFIG_REQUEST = 1;
    String ROAMING_OFFERS = "roaming_offers";
    String RECOMMENDED_METHOD = "apps";
    /**
     * Its value "is_rate_dialog_showed" differs from IS_RATE_DIALOG_SHOWED's
     * "is_rate_dialog_shoed", so the two constants keep separate flags.
     */
    String IS_AIVA_DIALOG_SHOWED = "is_rate_dialog_showed";
    int UCOM_MEDIA_ROOM = 1001;
    int UCOM_U_PAY = 1002;
    /**
     * Shares the value 108 with BUNDLE_BMG_INTERNET, so it is only meaningful in its own context.
     */
    int NO_INTERNET_CONNECTION = 108;

    /**
     * The result codes are not contiguous (110097, 110098, 110101), so test against these
     * constants, not a range.
     */
    int RESULT_OTHER_PROBLEMS = 110097;
    int RESULT_CONECTION_PROBLEM = 110098;
    int RESULT_NUMBER_NOT_FOUND = 110101;

    String UCOM_CMS_FILE_NAME = "ucom_cms";
    String IS_VERIFICATION_SHOWN = "verificationShow";
    String PAYMENT_URL = "payment_url";


    /**
     * Capitalized weight names; any lookup built from them must use the same case.
     */
    String UCOM_BOLD = "Bold";
    String UCOM_LIGHT = "Light";
    String UCOM_BOOK = "Book";
    String UCOM_MEDIUM = "Medium";

    String UNLIMITED_METHOD = "unlim_bundles";
    /**
     * Account types are declared out of numeric order: PREPAID 1, POSTPAID 2, BUSINESS 3,
     * PURE_POSTPAID 4; compare against the constants rather than literals.
     */
    int PREPAID = 1;
    int PURE_POSTPAID = 4;
    int POSTPAID = 2;
    int BUSINESS = 3;
    String BALANCE_METHOD = "new_balance";
    //mg methods
    String SPEND_BONUS_METHOD = "spend_bonus";
    String SCRATCH_METHOD = "activate_scratch_card";

    /**
     * Continues the 7xx run after UNLIMITED_ON_NET_CALLS_FRAGMENT 701 and
     * UNLIMITED_INTERNET_FRAGMENT 702.
     */
    int UNLIMITED_ON_NET_SMS_FRAGMENT = 703;
    int UNLIMITED_ON_NET_SOCIAL_FRAGMENT = 704;
    int UNLIMITED_3_SOCIAL_FRAGMENT = 705;
    String ORANGE_ROAMING_XML_ATTR_CALLS_TO_ARMENIA = "callsToArmenia";
    /**
     * Same value as ORANGE_ROAMING_XML_CHILD_NAME_EN below; one name can serve as both an
     * attribute and a child element.
     */
    String ORANGE_ROAMING_XML_ATTR_INT_CALLS_NAME_EN = "name_en";
    String ORANGE_ROAMING_XML_ATTR_INT_CALLS_NAME_HY = "name_hy";
    String ORANGE_ROAMING_XML_ATTR_INT_CALLS_PRICE = "price";
    /**
     * 902 here equals ORANGE_PAY_NUMBER_FRAGMENT, so these two tariff screen IDs stay within their
     * own group.
     */
    int UCOM_TARIFPLANS_FRAGMENT_MINUTES = 901;
    int UCOM_TARIFPLANS_FRAGMENT_INTERNET = 902;

    String ORANGE_ROAMING_XML_ATTR_LOCAL_CALLS = "localCalls";
    String ORANGE_ROAMING_XML_ATTR_INTERNATIONAL_CALLS = "internationalCalls";
    String ORANGE_ROAMING_XML_ATTR_INCOMING_CALLS = "incomingCalls";
    /**
     * XML names are case-sensitive, so "SMS" and "GPRS" match only upper-case names in the
     * document.
     */
    String ORANGE_ROAMING_XML_ATTR_SMS = "SMS";
    String ORANGE_ROAMING_XML_ATTR_GPRS = "GPRS";
    String ORANGE_ROAMING_XML_ATTR_NO_GPRS = "noGPRS";
    String ORANGE_ROAMING_XML_CHILD_COUNTRY = "country";
    String ORANGE_ROAMING_XML_CHILD_NAME_EN = "name_en";
    String ORANGE_ROAMING_XML_CHILD_NAME_HY = "name_hy";
    String ORANGE_ROAMING_XML_CHILD_ZONE = "zone";
    String ORANGE_ROAMING_XML_ATTR_ZONE_NAME_EN = "zone_name_en";
    String ORANGE_ROAMING_XML_ATTR_ZONE_NAME_HY = "zone_name_hy";
    String MOBILE_TV_INFO = "MOBILETV_info";

    String RADIOS_METHOD = "radios";
    String RADIO_INFO = "RADIO_CHARGE_ALERT";
    /**
     * Two different method names, "tariff_plans" and "tplans", so picking the wrong constant asks
     * for a different method.
     */
    String TARIFF_METHOD = "tariff_plans";
    String TARIFF_PLANS_METHOD = "tplans";


    /**
     * Ends with "n=", so the caller appends the value directly; it should be URL-encoded first if
     * it can contain reserved characters.
     */
    String PLAY_URL = "http://tone.operator.example/iin/cs/unauthorized/listenx.frgm?n=";
    String MONEY_TRANSFER_METHOD = "money_transfer";

    /**
     * The MIME type an SMS compose intent is commonly given, paired with SMS_BODY below as the
     * extra that carries the message text.
     */
    String TYPE = "vnd.android-dir/mms-sms";
    String SMS_BODY = "sms_body";

    String SETTING_LANG_AM = "SETTINGS_LangAM";
    String SETTING_LANG_EN = "SETTINGS_LangEN";


    String QMS_LANGUAGE = "qms_language";

    String QMS_AUTH_TOKEN = "qms_auth_token";


    String CAPTION_QMS_TICKET_TITLE = "CAPTION_qmsTicketTitle";
    String CAPTION_QMS_ACTIVE_TICKET = "CAPTION_qmsActive";
    String CAPTION_QMS_TICKET_HISTORY = "CAPTION_qmsHistory";
    String CAPTION_QMS_CREATE = "CAPTION_qmsCreate";
    String CAPTION_QMS_RESERVE = "CAPTION_qmsReserve";
    String CAPTION_QMS_NEW_TICKET = "CAPTION_qmsNewTicket";
    String CAPTION_QMS_TICKER_NUMBER = "CAPTION_qmsTicketNumber";
    String CAPTION_QMS_TIME_LEFT = "CAPTION_qmsTimeLeft";
    String CAPTION_QMS_CHOOSE_BRANCH = "CAPTION_qmsBranch";
    String CAPTION_QMS_CHOOSE_SERVICE = "CAPTION_qmsService";
    String CAPTION_QMS_CODE_FOR_CHECK = "CAPTION_qmsCodeForCheck";
    String CAPTION_QMS_OK = "CAPTION_qmsok";
    String CAPTION_QMS_SUCCESS = "CAPTION_qmsSuccess";
    /**
     * The QMS error keys all start CAPTION_qms and differ in the suffix, so one helper can look
     * any of them up by value.
     */
    String CAPTION_QMS_GENERAL_ERROR = "CAPTION_qmsSomethingWentWrongError";
    String CAPTION_QMS_CREATE_TICKET_ERROR = "CAPTION_qmsCreateTicketError";
    String CAPTION_QMS_NOT_WORKING_DAY_ERROR = "CAPTION_qmsNotWorkingDayError";
    String CAPTION_QMS_NOT_WORKING_HOUR_ERROR = "CAPTION_qmsNotWorkingHourError";
    String CAPTION_QMS_DELETE_TICKET_ERROR = "CAPTION_qmsDelTicketErr";

    /**
     * Guide keys differ only by a trailing digit 1 to 5.
     */
    String CAPTION_QMS_GUIDE_1 = "CAPTION_qmsguide1";
    String CAPTION_QMS_GUIDE_2 = "CAPTION_qmsguide2";
    String CAPTION_QMS_GUIDE_3 = "CAPTION_qmsguide3";
    String CAPTION_QMS_GUIDE_4 = "CAPTION_qmsguide4";
    String CAPTION_QMS_GUIDE_5 = "CAPTION_qmsguide5";
    String CAPTION_QMS_SHOPS = "CAPTION_qmsShops";

    String CAPTION_QMS_DELAY_TITLE = "CAPTION_qmsDelayTitle";
    String CAPTION_QMS_DELAY_MINUTES = "CAPTION_qmsDelayMinutes";
    String CAPTION_QMS_TICKET_DELAY_NOTALLOWED_ERROR = "CAPTION_qmsDelay_ntAllowed";
    String CAPTION_QMS_TICKET_DELAY_NOTWQORKING_ERROR = "CAPTION_qmsDelay_ntWorking";
    String CAPTION_QMS_TICKETDELAYSUCCESS = "CAPTION_qmsTicketDelaySuccefully";
    /**
     * The accept key is the same value as BUTTON_ACCEPT; the cancel key is "BUTTON_Cancel".
     */
    String CAPTION_QMS_DELAY_ACCEPT = "BUTTON_ACCEPT";
    String CAPTION_QMS_DELAY_CANCEL = "BUTTON_Cancel";

    /**
     * Both values start with "CAPTOIN_", and the lookup must use that spelling.
     */
    String CAPTION_QMS_TICKET_NOT_FOUND_TITLE = "CAPTOIN_qms_noticket_ttl";
    String CAPTION_QMS_TICKET_NOT_FOUND_MESSAGE = "CAPTOIN_qms_noticket_msg";



    String CAPTION_DELETE_TITLE = "CAPTION_qmsAreYouWantToDeleteTit";
    String CAPTION_DELETE_MESSAGE = "CAPTION_qmsAreYouWantToDeleteMes";

    String TARIFF_WIFI_WARNING_MESSAGE = "TARIFF_WIFI_warning_message";
    String CAPP_ORANGE_OK_MOBILE_DATA = "OrangeTV_okMobileData";


    //new CRBT
    String DONATE_100 = "BUTTON_DONATE_100";
    String DONATE_500 = "BUTTON_DONATE_500";
    String CRBT_SMS_NUMBER = "CRBT_Send_sms_number";
    /**
     * Mixed-case constant name; the value equals the name.
     */
    String Bundle_voice_internet_promo_mess = "Bundle_voice_internet_promo_mess";

    String ORANGE_KINO_LIST_START_DATE = "ORANGE_KINO_LIST_START_DATE";
    String ORANGE_KINO_LIST_END_DATE = "ORANGE_KINO_LIST_END_DATE";
    String ORANGE_KINO_LIST_BUTTON_REVIEW = "ORANGE_KINO_LIST_BUTTON_REVIEW";
    String ORANGE_KINO_LIST_BUTTON_CODES = "ORANGE_KINO_LIST_BUTTON_CODES";
    String ORANGE_KINO_LIST_BUTTON_MOVIES = "ORANGE_KINO_LIST_BUTTON_MOVIES";
    String ORANGE_KINO_LIST_REVIEW = "ORANGE_KINO_LIST_REVIEW";
    /**
     * Appended to a rating string, so "7.5" + IMDB_MAX_VALUE reads "7.5/10".
     */
    String IMDB_MAX_VALUE = "/10";

    /**
     * Same text as ORANGE_XML_ERROR, with the same prefix-matching behaviour.
     */
    String ORANGE_KINO_LIST_XML_ERROR = "<error";

    String ORANGE_DONATE_100_NUMBER = "ORANGE_DONATE_100_NUMBER";
    String ORANGE_DONATE_100_SMS_TEXT = "ORANGE_DONATE_100_SMS_TEXT";
    String ORANGE_DONATE_500_NUMBER = "ORANGE_DONATE_500_NUMBER";
    String ORANGE_DONATE_500_SMS_TEXT = "ORANGE_DONATE_500_SMS_TEXT";

    String ORANGE_KINO_TAG = "orange_kino_android";

    String RATE_TITLE = "RATE_title";
    String RATE_URL_ANDROID = "RATE_url_android";
    String RATE_DESCRIPTION = "RATE_description";
    String IS_RATE_DIALOG_SHOWED = "is_rate_dialog_shoed";

    /**
     * Voice mail, CLIR and missed call each follow the same pattern: a method name, a
     * SuccessMessage key, a FailureMessage key and a lowercase _text key.
     */
    String VOICE_MAIL = "voice_mail";
    String VOICE_MAIL_SUCCESS = "VOICE_MAIL_SuccessMessage";
    String VOICE_MAIL_FAILURE = "VOICE_MAIL_FailureMessage";
    String VOICE_MAIL_TEXT = "voice_mail_text";
    String CLIR_SUCCESS = "CLIR_SuccessMessage";
    String CLIR_FAILURE = "CLIR_FailureMessage";
    String CLIR_TEXT = "clir_text";

    String MISSED_CALL = "missed_call";
    String MISSED_CALL_SUCCESS = "MISSED_CALL_SuccessMessage";
    String MISSED_CALL_FAILURE = "MISSED_CALL_FailureMessage";
    String MISSED_CALL_TEXT = "missed_call_text";

    String TARIFF_SEARCH_COUNTR = "TARIFF_SearchCountry";
    /**
     * Constants are spelled TARRIF, but the keys use TARIFF_PLAN_, so search by value.
     */
    String TARRIF_PLAN_MESSAGE1 = "TARIFF_PLAN_Message1";
    String TARRIF_PLAN_MESSAGE2 = "TARIFF_PLAN_Message2";
    String TARIFF_SUCCESS = "TARIFF_PLAN_SuccessMessage";
    String TARIFF_CONFIRM_MESSAGE = "TARIFF_PLAN_TariffChangeMessage";
    String TARIFF_FAILURE = "TARIFF_PLAN_FailureMessage";

    String CAPTION_UNLIMTED = "CAPTION_unlimited";

    /**
     * Element names for the film list XML, matched by exact case, so hasReview and imdb_rating
     * must stay as written.
     */
    String ORANGE_KINO_LIST_XML_KINOS = "kinos";
    String ORANGE_KINO_LIST_XML_KINO = "kino";
    String ORANGE_KINO_LIST_XML_LOGO = "logo";
    String ORANGE_KINO_LIST_XML_NAME = "name";
    String ORANGE_KINO_LIST_XML_DESCRIPTION = "description";
    String ORANGE_KINO_LIST_XML_IMG = "img";
    /**
     * Same text as NEW_BALANCE_XML_ID, so both parsers look for an element named "id".
     */
    String ORANGE_KINO_LIST_XML_ID = "id";

    String ORANGE_KINO_LIST_XML_REVIEW = "review";

    String ORANGE_KINO_LIST_XML_HAS_REVIEW = "hasReview";
    String ORANGE_KINO_LIST_XML_START_DATE = "start_date";
    String ORANGE_KINO_LIST_XML_END_DATE = "end_date";
    String ORANGE_KINO_LIST_XML_DURATION = "duration";
    String ORANGE_KINO_LIST_XML_imdb_rating = "imdb_rating";
    String ORANGE_KINO_LIST_XML_CINEMAS = "cinemas";
    String ORANGE_KINO_LIST_XML_CINEMA = "cinema";

    /**
     * Keys whose values hold URLs, not URLs themselves.
     */
    String FAQ_URL = "faqurl";
    String CHAT_URL = "onlineChatUrl";


    // messages
    String CAPTION_BUTTON_BUNDLE_INCLUDED = "BUTTON_BundleIncl";
    String ROAMING_CALLS_TO_ARMENIA_TITLE = "ROAMING_CallsToArmeniaTitle";
    String ROAMING_INCOMING_CALL_TITLE = "ROAMING_IncomingCallsTitle";
    String ROAMING_INTERNATIONAL_CALLS_TITLE = "ROAMING_InternationalCallsTitle";
    String ROAMING_SMSTITLE = "ROAMING_SMSTitle";
    String ROAMING_LOCAL_CALLS_TITLE = "ROAMING_LocalCallsTitle";
    /**
     * The constant name reads GPTS, but the key is "ROAMING_GPRSTitle".
     */
    String ROAMING_GPTSTITLE = "ROAMING_GPRSTitle";
    String ROAMING_CONFIRM_MESSAGE = "ROAMING_ChangeWarning";
    String ROAMING_FAILURE = "ROAMING_FailureMessage";
    String ROAMING_SUCCESS = "ROAMING_SuccessMessage";
    String ROAMING_ZONE_FAILURE = "ROAMING_ZONE_FailureMessage";

    //Event names
    String CAPP_ACCOUNT_RECHARGE = "AccountRecharge";
    /**
     * Analytics event names; a name with suffix _main, _page or _page_activate extends its base
     * event, e.g. CAPP_MINUTES_EUROPE, then _PAGE, then _PAGE_ACTIVATE.
     */
    String CAPP_ACCOUNT_RECHARGE_MAIN = "AccountRecharge_main";
    String CAPP_ACCOUNT_RECHARGE_RECHARGED = "AccountRecharge_recharged";
    String CAPP_BALANCE = "Balance";
    String CAPP_BALANCE_MAIN = "Balance_main";
    String CAPP_BALANCE_UPDATE = "Balance_update";
    String CAPP_BUNDLES_PLUS = "BundlesPlus";
    String CAPP_BUNDLES_PLUS_MAIN = "BundlesPlus_main";
    String CAPP_BUNDLES_PLUS_PLUS_100 = "BundlesPlus_Plus100";
    String CAPP_BUNDLES_PLUS_PLUS_100_PAGE = "BundlesPlus_Plus100_page";
    String CAPP_BUNDLES_PLUS_PLUS_100_PAGE_ACTIVATE = "BundlesPlus_Plus100_page_activate";
    String CAPP_BUNDLES_PLUS_PLUS_50 = "BundlesPlus_Plus50";
    String CAPP_BUNDLES_PLUS_PLUS_50_PAGE = "BundlesPlus_Plus50_page";
    /**
     * The constant name reads ACTUVATE, but the value ends in "_activate" like its neighbours.
     */
    String CAPP_BUNDLES_PLUS_PLUS_50_PAGE_ACTUVATE = "BundlesPlus_Plus50_page_activate";
    String CAPP_BUNDLES_UNLIMITED = "BundlesUnlimited";
    String CAPP_BUNDLES_UNLIMITED_MAIN = "BundlesUnlimited_main";
    String CAPP_ENTERTAINMENT_ORANGE_KINO = "EntertainmentOrangeKino";
    String CAPP_ENTERTAINMENT_ORANGE_KINO_MAIN = "EntertainmentOrangeKino_main";
    String CAPP_ENTERTAINMENT_ORANGE_KINO_SEND_SMS = "EntertainmentOrangeKino_SendSMS";
    /**
     * The constant name says LUNCH, but the event value is "Launch".
     */
    String CAPP_ERROR_LUNCH = "Launch";
    String CAPP_HELP = "Help";
    String CAPP_HELP_FAQ = "Help_FAQ";
    String CAPP_HELP_MAIN = "Help_main";
    String CAPP_HELP_ONLINE_CHAT = "Help_OnlineChat";
    String CAPP_HOME_PAGE = "HomePage";
    String CAPP_HOME_PAGE_BANNER = "HomePage_banner";
    String CAPP_HOME_PAGE_MAIN = "HomePage_main";
    String CAPP_LETS_KEEP_CHILDREN_HOME = "LetsKeepChildrenHome";
    String CAPP_LETS_KEEP_CHILDREN_HOME_DONATE100 = "LetsKeepChildrenHome_Donate100";
    String CAPP_LETS_KEEP_CHILDREN_HOME_DONATE500 = "LetsKeepChildrenHome_Donate500";
    String CAPP_LETS_KEEP_CHILDREN_HOME_MAIN = "LetsKeepChildrenHome_main";
    String CAPP_MINUTES = "Minutes";
    String CAPP_MINUTES_EUROPE = "Minutes_Europe";
    String CAPP_MINUTES_EUROPE_PAGE = "Minutes_Europe_page";
    String CAPP_MINUTES_EUROPE_PAGE_ACTIVATE = "Minutes_Europe_page_activate";
    String CAPP_MINUTES_MAIN = "Minutes_main";
    String CAPP_MINUTES_NIGHT = "Minutes_Night";
    String CAPP_MINUTES_NIGHT_PAGE = "Minutes_Night_page";
    String CAPP_MINUTES_NIGHT_PAGE_ACTIVATE = "Minutes_Night_page_activate";
    /**
     * Contains a hyphen, unlike most event names here.
     */
    String CAPP_MINUTES_OFF_NET = "Minutes_off-net";
    String CAPP_MINUTES_OFF_NET_PAGE = "Minutes_off-net_page";
    String CAPP_MINUTES_OFF_NET_PAGE_ACTIVATE = "Minutes_off-net_page_activate";
    String CAPP_MINUTES_SYRIA = "Minutes_Syria";
    String CAPP_MINUTES_SYRIA_PAGE = "Minutes_Syria_page";
    String CAPP_MINUTES_SYRIA_PAGE_ACTIVATE = "Minutes_Syria_page_activate";
    /**
     * The value contains an ampersand, which must be escaped wherever the name is placed in a URL
     * query.
     */
    String CAPP_MINUTES_USA_AND_CANADA = "Minutes_USA&Canada";
    String CAPP_MINUTES_USA_AND_CANADA_PAGE = "Minutes_USA&Canada_page";
    String CAPP_MINUTES_USA_AND_CANADA_PAGE_ACTIVATYE = "Minutes_USA&Canada_page_activate";
    String CAPP_MONEY_TRANSFER = "Money_Transfer";
    String CAPP_MONEY_TRANSFER_MAIN = "Money_Transfer_main";
    String CAPP_MONEY_TRANSFER_TRANSFERED = "Money_Transfer_transfered";
    String CAPP_MULTI = "Multi";
    String CAPP_MULTI_MAIN = "Multi_main";
    String CAPP_NEWS = "News";
    String CAPP_NEWS_BANNER = "News_Banner";
    String CAPP_NEWS_MAIN = "News_main";
    String CAPP_NEWS_VIEW = "News_View";
    String CAPP_ORANGE_MERCI = "OrangeMerci";
    String CAPP_ORANGE_MERCI_ACTIVATE_BUNDLE = "OrangeMerci_activatebundle";
    String CAPP_ORANGE_MERCI_MAIN = "OrangeMerci_main";
    String CAPP_ORANGE_MERCI_SELECT = "OrangeMerci_select";
    String CAPP_ORANGE_TV = "OrangeTV";
    String CAPP_ORANGE_TV_CLICK_ON_CHANEL = "OrangeTV_ClickonChanel";
    String CAPP_ORANGE_TV_MAIN = "OrangeTV_main";
    String CAPP_PREMIER_MC = "Premier_mc";
    String CAPP_PREMIER_MC_BLACK = "Premier_mc_BLACK";
    /**
     * The event value ends "WITHE", while ORANGE_CARD_WHITE holds "white", so the two cannot be
     * built from each other.
     */
    String CAPP_PREMIER_MC_WITHE = "Premier_mc_WITHE";
    String CAPP_PREMIER_MENU = "Premier_menu";
    String CAPP_PREMIER_OB = "Premier_ob";
    String CAPP_PREMIER_PB = "Premier_pb";
    String CAPP_PREMIER_PVIEW = "Premier_pview";
    String CAPP_RADIO_MAIN = "Radio_main";
    String CAPP_RADIO_OK_GTC = "Radio_okGTC";
    /**
     * The event value uses the RATE_ key style rather than the CamelCase event style.
     */
    String CAPP_RATE_APP = "RATE_aboutview";
    String CAPP_RECOMMENDED_BY_ORANGE = "RecommendedbyOrange";
    String CAPP_RECOMMENDED_BY_ORANGE_SUBSCRIBE = "RecommendedbyOrange_subscribe";
    String CAPP_RING_BACK_TONE = "RingBackTone";
    String CAPP_RING_BACK_TONE_ACTIVATE = "RingBackTone_Activate";
    String CAPP_RING_BACK_TONE_MAIN = "RingBackTone_main";
    String CAPP_ROAMING_ACTIVATION = "RoamingActivation";
    String CAPP_ROAMING_ACTIVATION_ACTIVATE = "RoamingActivation_Activate";
    String CAPP_ROAMING_ACTIVATION_MAIN = "RoamingActivation_main";
    String CAPP_ROAMING_TARIFF = "RoamingTariff";
    String CAPP_ROAMING_TARIFF_MAIN = "RoamingTariff_main";
    String CAPP_SERVICES = "Services";
    String CAPP_SERVICES_HIDENUMBER = "Services_hidenumber";
    String CAPP_SERVICES_MAIN = "Services_main";
    String CAPP_SERVICES_MISSEDCALL = "Services_missedcall";
    String CAPP_SERVICES_VOICEMAIL = "Services_voicemail";
    String CAPP_SETTINGS = "Settings";
    String CAPP_SETTINGS_ARMENIAN = "Settings_Armenian";
    String CAPP_SETTINGS_CHNANGE_THE_NUMBER = "Settings_ChangeTheNumber";
    String CAPP_SETTINGS_ENGLISH = "Settings_English";
    String CAPP_SETTINGS_MAIN = "Settings_main";
    String CAPP_SHOP_LOCATOR_ALL_SHOPS = "ShopLocator_allshops";
    String CAPP_SHOP_LOCATOR_MAIN = "ShopLocator_main";
    String CAPP_SHOP_LOCATOR_MAP_DATAOPTIN = "ShopLocator_map_dataoptin";
    String CAPP_SHOP_LOCATOR_SHOP_DETAIL = "ShopLocator_shopdetail";
    String CAPP_SMS = "SMS";
    String CAPP_SMS_MAIN = "SMS_main";
    /**
     * The SMS bundle events come in sizes 25, 60 and 100, each with a base, _page and
     * _page_activate name.
     */
    String CAPP_SMS_SMS_BUNDLE_100 = "SMS_SMSBundle100";
    String CAPP_SMS_SMS_BUNDLE_100_PAGE = "SMS_SMSBundle100_page";
    String CAPP_SMS_SMS_BUNDLE_100_PAGE_ACTIVATE = "SMS_SMSBundle100_page_activate";
    String CAPP_SMS_SMS_BUNDLE_25 = "SMS_SMSBundle25";
    String CAPP_SMS_SMS_BUNDLE_25_PAGE = "SMS_SMSBundle25_page";
    String CAPP_SMS_SMS_BUNDLE_25_PAGE_ACTIVATE = "SMS_SMSBundle25_page_activate";
    String CAPP_SMS_SMS_BUNDLE_60 = "SMS_SMSBundle60";
    String CAPP_SMS_SMS_BUNDLE_60_PAGE = "SMS_SMSBundle60_page";
    String CAPP_SMS_SMS_BUNDLE_60_PAGE_ACTIVATE = "SMS_SMSBundle60_page_activate";
    String CAPP_SMS_SUBSCRIPTION = "SMSSubscription";
    String CAPP_SMS_SUBSCRIPTION_MAIN = "SMSSubscription_main";
    /**
     * Last of the event names; new events follow the Base, Base_main and Base_action pattern used
     * above.
     */
    String CAPP_SMS_SUBSCRIPTION_SUBSCRIBE = "SMSSubscription_subscribe";

}
