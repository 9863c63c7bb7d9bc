/*
 * Binds org.json objects and arrays to typed Java objects with Jackson. Each method turns the JSON
 * node into a string with toString and reads it back as the requested class, or as a list of it.
 * All methods share one lazily created ObjectMapper, set to skip JSON properties that the target
 * class lacks. The key overloads walk down one to three nested objects, or an object and then an
 * array, using getJSONObject and getJSONArray, which throw JSONException when a key is missing or
 * of the wrong type. Jackson binding failures surface as IOException.
 */
package com.orange.orangearmenia.parser;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MGJsonParser {

	private static ObjectMapper objectMapper;

	/**
	 * Creates the mapper on first use and reapplies the unknown-properties setting on every call.
	 * The setting persists on the shared instance, so repeating it changes nothing.
	 */
	private static ObjectMapper getObjectMapper() {
		if (objectMapper == null) {
			objectMapper = new ObjectMapper(); // can reuse, share globally
		}
		objectMapper.configure(
				DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		return objectMapper;
	}
	
	public static <T> T parseJsonObject(JSONObject jsonObject, Class<T> objectClass)
			throws IOException {
		
		return getObjectMapper().readValue(jsonObject.toString(), objectClass);
	}
	
	/**
	 * constructCollectionType(List.class, objectClass) tells Jackson to bind each element as
	 * objectClass. For example, an array of two objects read with Foo.class yields two Foo
	 * instances.
	 */
	public static <T> ArrayList<T> parseJsonArray(JSONArray jsonArray, Class<T> objectClass)
			throws JSONException, IOException {
		
		return getObjectMapper().readValue(
				jsonArray.toString(),
				getObjectMapper().getTypeFactory().constructCollectionType(List.class,
                        objectClass));
	}
	
	public static <T> T parseJsonObject(JSONObject jsonObject, String objectKey, Class<T> objectClass)
			throws JSONException, IOException {
		
		return getObjectMapper().readValue(jsonObject.getJSONObject(objectKey).toString(), objectClass);
	}

    /**
     * Reads jsonObject[objectKey][objectSubKey]; both levels must be JSON objects.
     */
    public static <T> T parseJsonObject(JSONObject jsonObject, String objectKey, String objectSubKey, Class<T> objectClass)
            throws JSONException, IOException {

        return getObjectMapper().readValue(jsonObject.getJSONObject(objectKey).getJSONObject(objectSubKey).toString(), objectClass);
    }

    /**
     * Same as the two-key form, with a third nested object level.
     */
    public static <T> T parseJsonObject(JSONObject jsonObject, String objectKey, String objectSubKey, String objectSub2Key, Class<T> objectClass)
            throws JSONException, IOException {

        return getObjectMapper().readValue(jsonObject.getJSONObject(objectKey).getJSONObject(objectSubKey).getJSONObject(objectSub2Key).toString(), objectClass);
    }
	
	public static <T> ArrayList<T> parseJsonArray(JSONObject jsonObject, String objectKey, Class<T> objectClass)
			throws JSONException, IOException {
		return getObjectMapper().readValue(
				jsonObject.getJSONArray(objectKey).toString(),
				getObjectMapper().getTypeFactory().constructCollectionType(
                        List.class, objectClass));
	}

	/**
	 * Reads the array stored at jsonObject[objectKey][finalArrayKey], where objectKey must name an
	 * object.
	 */
	public static <T> ArrayList<T> parseJsonArray(JSONObject jsonObject, String objectKey, String finalArrayKey, Class<T> objectClass)
			throws JSONException, IOException {
		return getObjectMapper().readValue(
				jsonObject.getJSONObject(objectKey).getJSONArray(finalArrayKey).toString(),
				getObjectMapper().getTypeFactory().constructCollectionType(
                        List.class, objectClass));
	}
}
