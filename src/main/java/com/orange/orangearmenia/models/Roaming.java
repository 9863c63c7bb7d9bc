package com.orange.orangearmenia.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One roaming offer and the countries it covers; isPromo 1 lists them as special offers. Read by
 * Jackson from the roaming reply (keys isPromo, countries, description, footnote).
 */
public class Roaming implements Parcelable {

	private int isPromo;
	private List<Country> countries;
	private String description;
	private String footnote;

	public int getIsPromo() { return isPromo; }
	public List<Country> getCountries() { return countries; }
	public String getDescription() { return description; }
	public String getFootnote() { return footnote; }

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(isPromo);
		dest.writeTypedList(countries);
		dest.writeString(description);
		dest.writeString(footnote);
	}

	public static final Parcelable.Creator<Roaming> CREATOR = new Parcelable.Creator<Roaming>() {
		public Roaming createFromParcel(Parcel in) {
			Roaming r = new Roaming();
			r.isPromo = in.readInt();
			r.countries = in.createTypedArrayList(Country.CREATOR);
			r.description = in.readString();
			r.footnote = in.readString();
			return r;
		}

		public Roaming[] newArray(int size) {
			return new Roaming[size];
		}
	};
}
