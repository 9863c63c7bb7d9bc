/*
 * Carries a country's name, operator, keyword list and options list between pages as a Parcelable.
 * writeToParcel and CREATOR follow one order: name, operator, keywords, options.
 */
package com.orange.orangearmenia.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A roaming country with its operator, search keywords and prices. Read by Jackson from the
 * roaming reply (keys name, operator, keywords, optionsList).
 */
public class Country implements Parcelable {

	private String name;
	private String operator;
	private List<String> keywords;
	private List<Options> optionsList;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getOperator() { return operator; }
	public List<String> getKeywords() { return keywords; }
	public List<Options> getOptionsList() { return optionsList; }

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(operator);
		// writeStringList pairs with createStringArrayList; a null keyword list is written as a
		// marker that reads back as null.
		dest.writeStringList(keywords);
		dest.writeTypedList(optionsList);
	}

	public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
		public Country createFromParcel(Parcel in) {
			Country c = new Country();
			c.name = in.readString();
			c.operator = in.readString();
			c.keywords = in.createStringArrayList();
			// Options entries are rebuilt through Options.CREATOR; a null list reads back as null.
			c.optionsList = in.createTypedArrayList(Options.CREATOR);
			return c;
		}

		public Country[] newArray(int size) {
			return new Country[size];
		}
	};
}
