/*
 * Holds a cinema's name and logo and carries them as a Parcelable, writing name then logo as
 * strings; CREATOR reads them back in that same order, and a null string comes back as null.
 */
package com.orange.orangearmenia.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cinema that shows a film.
 */
public class Cinema implements Parcelable {

	private String name;
	private String logo;

	public void setName(String name) { this.name = name; }
	public String getLogo() { return logo; }
	public void setLogo(String logo) { this.logo = logo; }

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(logo);
	}

	public static final Parcelable.Creator<Cinema> CREATOR = new Parcelable.Creator<Cinema>() {
		public Cinema createFromParcel(Parcel in) {
			Cinema c = new Cinema();
			c.name = in.readString();
			c.logo = in.readString();
			return c;
		}

		public Cinema[] newArray(int size) {
			return new Cinema[size];
		}
	};
}
