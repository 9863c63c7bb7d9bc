/*
 * Holds one row of a tariff-plan list, either a plan link with its title and url or, when header
 * is set, a group title row, and parcels it. One class serves both kinds of row, and nothing here
 * requires the plan fields to be filled on header rows.
 */
package com.orange.orangearmenia.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tariff plan page link, or with header true a group title row. title is the group's title,
 * type its kind (postpaid, prepaid, prepaid_internet, postpaid_internet).
 */
public class TariffPlans implements Parcelable {

	private int id;
	private String title;
	private String type;
	private String tariff_plan_title;
	private String tariff_plan_url;
	private boolean header;

	public void setId(int id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getTariff_plan_title() { return tariff_plan_title; }
	public void setTariff_plan_title(String tariff_plan_title) { this.tariff_plan_title = tariff_plan_title; }
	public String getTariff_plan_url() { return tariff_plan_url; }
	public void setTariff_plan_url(String tariff_plan_url) { this.tariff_plan_url = tariff_plan_url; }
	public boolean isHeader() { return header; }
	public void setHeader(boolean header) { this.header = header; }

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The int id leads, followed by four strings and then the header flag; createFromParcel
		// reads the same sequence by position.
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(type);
		dest.writeString(tariff_plan_title);
		dest.writeString(tariff_plan_url);
		// The boolean travels as an int, so true goes as 1 and false as 0. createFromParcel turns
		// any non-zero int back into true.
		dest.writeInt(header ? 1 : 0);
	}

	public static final Parcelable.Creator<TariffPlans> CREATOR = new Parcelable.Creator<TariffPlans>() {
		public TariffPlans createFromParcel(Parcel in) {
			TariffPlans t = new TariffPlans();
			t.id = in.readInt();
			t.title = in.readString();
			t.type = in.readString();
			t.tariff_plan_title = in.readString();
			t.tariff_plan_url = in.readString();
			t.header = in.readInt() != 0;
			return t;
		}

		public TariffPlans[] newArray(int size) {
			return new TariffPlans[size];
		}
	};
}
