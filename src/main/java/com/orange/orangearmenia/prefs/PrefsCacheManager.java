/*
 * Wraps one named SharedPreferences file behind a lazily created singleton, storing every value
 * type as its string form and parsing it back on read. Initialize must run before any put, get or
 * clear call, because the preferences handle is assigned only there and is null until then. Every
 * write commits synchronously through its own editor. clearCache wipes the whole file, while clear
 * removes only a fixed list of keys.
 */
package com.orange.orangearmenia.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsCacheManager {
	
	private Context mContext;
	
	/**
	 * Static, so every caller shares one handle; each Initialize call replaces it.
	 */
	private static SharedPreferences mSharedPreferences;

	private final String PREFERENCES = "OrangePreferences123456";
	
	private static PrefsCacheManager instance = null;
	
	private PrefsCacheManager() { 
	}
	
    public static PrefsCacheManager getInstance() {
        if (instance == null) {
            instance = new PrefsCacheManager();
        }
        return instance;
    }

	public void Initialize(Context context){
		mContext = context;
		mSharedPreferences = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
	
	// Puts string into cache
	public void putInCashe(String key, String value){
		// commit writes to storage before returning, so a get right after a put sees the new
		// value.
		mSharedPreferences.edit().putString(key, value).commit();
	}
	
	// Puts int into cache
	public void putInCashe(String key, int value){
		// Numbers are stored as text, so 42 is saved as "42" and getIntFromCashe parses it back.
		mSharedPreferences.edit().putString(key, Integer.toString(value)).commit();
	}
	
	// Puts boolean into cache
	public void putInCashe(String key, boolean value){
		mSharedPreferences.edit().putString(key, Boolean.toString(value)).commit();
	}
	
	// Puts float into cache
	public void putInCashe(String key, float value){
		mSharedPreferences.edit().putString(key, Float.toString(value)).commit();
	}
	
	// Puts long into cache
	public void putInCashe(String key, long value){
		mSharedPreferences.edit().putString(key, Long.toString(value)).commit();
	}
	
	// Gets string from cache
	public String getStringFromCashe(String key, String defaultValue){
		// Reads with a null default so that a missing key can be told apart from a stored value.
		String value = mSharedPreferences.getString(key, null);
		if(value == null) {
			return defaultValue;
		}else{
			return value;
		}
	}
	
	// Gets int from cache
	public int getIntFromCashe(String key, int defaultValue){
		String value = mSharedPreferences.getString(key, null);
		if(value == null) {
			return defaultValue;
		}else{
			// The default applies only to a missing key; stored text that is not an int, such as
			// "1.5" written by the float overload, makes parseInt throw NumberFormatException.
			return Integer.parseInt(value);
		}
	}
	
	// Gets boolean from cache
	public boolean getBooleanFromCashe(String key, boolean defaultValue){
		String value = mSharedPreferences.getString(key, null);
		if(value == null) {
			return defaultValue;
		}else{
			// parseBoolean gives true only for "true" in any case; any other stored text gives
			// false, not the default.
			return Boolean.parseBoolean(value);
		}
	}
	
	// Gets float from cache
	public float getFloatFromCache(String key, float defaultValue){
		String value = mSharedPreferences.getString(key, null);
		if(value == null) {
			return defaultValue;
		}else{
			return Float.parseFloat(value);
		}
	}
	
	// Gets long from cache
	public long getLongFromCache(String key, long defaultValue){
		String value = mSharedPreferences.getString(key, null);
		if(value == null) {
			return defaultValue;
		}else{
			// As with ints, unparseable stored text throws instead of falling back to the default.
			return Long.parseLong(value);
		}
	}
	
	/**
	 * Removes every key in this file, including keys that clear leaves in place.
	 */
	public void clearCache (){
		mSharedPreferences.edit().clear().commit();
	}
	
	/**
	 * Removes 21 fixed keys, each with its own editor and commit; keys not listed here survive,
	 * and a later failure leaves the earlier removals applied.
	 */
	public void clear() {
        mSharedPreferences.edit().remove("disclaymer_change_language").commit();
        mSharedPreferences.edit().remove("pref_current_tp_name").commit();
        mSharedPreferences.edit().remove("premier_card_number").commit();
        mSharedPreferences.edit().remove("premier_type").commit();
        mSharedPreferences.edit().remove("premier_cardholder_name").commit();
        mSharedPreferences.edit().remove("premier_cardexpire_date").commit();
        
        mSharedPreferences.edit().remove("AUTH_KEY").commit();
        mSharedPreferences.edit().remove("phoneNumber").commit();
        mSharedPreferences.edit().remove("code").commit();
        mSharedPreferences.edit().remove("orange_user_phone_number_pref").commit();
        
        mSharedPreferences.edit().remove("disclaimerShow").commit();
        mSharedPreferences.edit().remove("pref_current_tp_type").commit();
        mSharedPreferences.edit().remove("pref_current_tp_id").commit();
        mSharedPreferences.edit().remove("premier_is_has").commit();
        mSharedPreferences.edit().remove("app_opened_times").commit();
        mSharedPreferences.edit().remove("PHPSESSID").commit();
        
        mSharedPreferences.edit().remove("is_changed_settings").commit();
        mSharedPreferences.edit().remove("verificationShow").commit();
        mSharedPreferences.edit().remove("is_first_time_open_home").commit();
        mSharedPreferences.edit().remove("is_logged_in").commit();
        mSharedPreferences.edit().remove("is_activated_crbt").commit();
    }
	
	/**
	 * After removal, every getter returns its default for this key.
	 */
	public void removeCacheItem (String key){
		mSharedPreferences.edit().remove(key).commit();
	}
	
}
