package com.orange.orangearmenia.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One roaming price of a country, e.g. title "GPRS", value 0.5, measurement "MB". Read by Jackson
 * from the roaming reply, which fills the fields through the getters' names.
 */
public class Options implements Parcelable {

	private String title;
	private double value;
	private String measurement;

	public String getTitle() { return title; }
	public double getValue() { return value; }
	public String getMeasurement() { return measurement; }

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeDouble(value);
		dest.writeString(measurement);
	}

	public static final Parcelable.Creator<Options> CREATOR = new Parcelable.Creator<Options>() {
		public Options createFromParcel(Parcel in) {
			Options o = new Options();
			o.title = in.readString();
			o.value = in.readDouble();
			o.measurement = in.readString();
			return o;
		}

		public Options[] newArray(int size) {
			return new Options[size];
		}
	};
}
