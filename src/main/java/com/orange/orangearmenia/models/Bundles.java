/*
 * Holds one purchasable bundle, its extra description rows and an optional type, and carries it
 * between pages as a Parcelable. writeToParcel and CREATOR walk the fields in one fixed order:
 * name and direction as strings, seven ints from price to validity, the AdditionalData list, then
 * the type as its enum name. Reading relies on that order alone, so a field added to one side and
 * not the other shifts every later read.
 */
package com.orange.orangearmenia.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A purchasable bundle. bundleType is null for lists that do not mark promo bundles.
 */
public class Bundles implements Parcelable {

	/**
	 * Written by name and read back with valueOf, so each constant's name must be the same when
	 * the parcel is written and when it is read.
	 */
	public enum BundleType { DEFAULT, PROMO }

	private String name;
	private String direction;
	private int price;
	private int serviceId;
	private int mb;
	private int sms;
	private int mms;
	private int minutes;
	private int validity;
	private List<AdditionalData> additionalDataList;
	private BundleType bundleType;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDirection() { return direction; }
	public void setDirection(String direction) { this.direction = direction; }
	public int getPrice() { return price; }
	public void setPrice(int price) { this.price = price; }
	public int getServiceId() { return serviceId; }
	public void setServiceId(int serviceId) { this.serviceId = serviceId; }
	public int getMb() { return mb; }
	public void setMb(int mb) { this.mb = mb; }
	public int getSms() { return sms; }
	public void setSms(int sms) { this.sms = sms; }
	public int getMms() { return mms; }
	public void setMms(int mms) { this.mms = mms; }
	public int getMinutes() { return minutes; }
	public void setMinutes(int minutes) { this.minutes = minutes; }
	public int getValidity() { return validity; }
	public void setValidity(int validity) { this.validity = validity; }
	public List<AdditionalData> getAdditionalDataList() { return additionalDataList; }
	public void setAdditionalDataList(List<AdditionalData> additionalDataList) { this.additionalDataList = additionalDataList; }
	public BundleType getBundleType() { return bundleType; }
	public void setBundleType(BundleType bundleType) { this.bundleType = bundleType; }

	public int describeContents() {
		return 0;
	}

	/**
	 * Must stay in step with createFromParcel.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(direction);
		dest.writeInt(price);
		dest.writeInt(serviceId);
		dest.writeInt(mb);
		dest.writeInt(sms);
		dest.writeInt(mms);
		dest.writeInt(minutes);
		dest.writeInt(validity);
		dest.writeTypedList(additionalDataList);
		// A null type is written as a null string, and PROMO goes out as "PROMO"; createFromParcel
		// maps null back to null instead of calling valueOf.
		dest.writeString(bundleType == null ? null : bundleType.name());
	}

	public static final Parcelable.Creator<Bundles> CREATOR = new Parcelable.Creator<Bundles>() {
		public Bundles createFromParcel(Parcel in) {
			Bundles b = new Bundles();
			b.name = in.readString();
			b.direction = in.readString();
			b.price = in.readInt();
			b.serviceId = in.readInt();
			b.mb = in.readInt();
			b.sms = in.readInt();
			b.mms = in.readInt();
			b.minutes = in.readInt();
			b.validity = in.readInt();
			// writeTypedList of a null list writes a marker that createTypedArrayList turns back
			// into null, so a missing list stays null.
			b.additionalDataList = in.createTypedArrayList(AdditionalData.CREATOR);
			String type = in.readString();
			b.bundleType = type == null ? null : BundleType.valueOf(type);
			return b;
		}

		public Bundles[] newArray(int size) {
			return new Bundles[size];
		}
	};
}
