/*
 * Holds one label/value row plus a show marker and carries it between pages as a Parcelable, for
 * example inside a Bundles list. writeToParcel writes label, value and show as strings, and
 * CREATOR reads them back in that same order into a fresh instance; a null field comes back as
 * null.
 */
package com.orange.orangearmenia.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One extra row of a bundle's description. show "before" puts it above the price.
 */
public class AdditionalData implements Parcelable {

	private String label;
	private String value;
	private String show;

	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	public String getShow() { return show; }
	public void setShow(String show) { this.show = show; }

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(label);
		dest.writeString(value);
		dest.writeString(show);
	}

	public static final Parcelable.Creator<AdditionalData> CREATOR = new Parcelable.Creator<AdditionalData>() {
		public AdditionalData createFromParcel(Parcel in) {
			AdditionalData data = new AdditionalData();
			data.label = in.readString();
			data.value = in.readString();
			data.show = in.readString();
			return data;
		}

		public AdditionalData[] newArray(int size) {
			return new AdditionalData[size];
		}
	};
}
