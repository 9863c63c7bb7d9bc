/*
 * Holds one zone's Armenian and English names, its country names, and its call, SMS and GPRS
 * values as strings, and passes it between Android components as a Parcelable. writeToParcel and
 * CREATOR are a matched pair: ten strings and then one int are written and read back in the same
 * fixed order, so the two lists must change together. The isSection and isAction flags are not in
 * the parcel, so a Zone rebuilt by CREATOR always has both false.
 */
package com.orange.orangearmenia.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Zone implements Parcelable {


	public String getNameHy() {
		return nameHy;
	}

	public void setNameHy(String nameHy) {
		this.nameHy = nameHy;
	}

	public String getNameEn() {
		return nameEn;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	public String getCountryNameHy() {
		return countryNameHy;
	}

	public void setCountryNameHy(String countryNameHy) {
		this.countryNameHy = countryNameHy;
	}

	public String getCountryNameEn() {
		return countryNameEn;
	}

	public void setCountryNameEn(String countryNameEn) {
		this.countryNameEn = countryNameEn;
	}

	public String getLocalCalls() {
		return localCalls;
	}

	public void setLocalCalls(String localCalls) {
		this.localCalls = localCalls;
	}

	public String getCallsToArmenia() {
		return callsToArmenia;
	}

	public void setCallsToArmenia(String callsToArmenia) {
		this.callsToArmenia = callsToArmenia;
	}

	public String getIncomingCalls() {
		return incomingCalls;
	}

	public void setIncomingCalls(String incomingCalls) {
		this.incomingCalls = incomingCalls;
	}

	public String getInternationalCalls() {
		return internationalCalls;
	}

	public void setInternationalCalls(String internationalCalls) {
		this.internationalCalls = internationalCalls;
	}

	public String getSMS() {
		return SMS;
	}

	public void setSMS(String SMS) {
		this.SMS = SMS;
	}

	public String getGPRS() {
		return GPRS;
	}

	public void setGPRS(String GPRS) {
		this.GPRS = GPRS;
	}

	public int getNoGRPS() {
		return noGRPS;
	}

	public void setNoGRPS(int noGRPS) {
		this.noGRPS = noGRPS;
	}

	public boolean isSection() {
		return isSection;
	}

	public void setSection(boolean isSection) {
		this.isSection = isSection;
	}

	public boolean isAction() {
		return isAction;
	}

	public void setAction(boolean isAction) {
		this.isAction = isAction;
	}

	private String nameHy;
	private String nameEn;
	private String countryNameHy;
	private String countryNameEn;
	private String localCalls;
	private String callsToArmenia;
	private String incomingCalls;
	private String internationalCalls;
	private String SMS;
	private String GPRS;
	/**
	 * The only numeric field; it travels through the parcel with writeInt/readInt, after all ten
	 * strings.
	 */
	private int noGRPS;
	/**
	 * These flags live only in memory: writeToParcel skips them, so they default to false on the
	 * receiving side.
	 */
	private boolean isSection;
	private boolean isAction;


	/**
	 * Returns 0 because the parcel holds only strings and an int, with no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		// Reads in exactly the order writeToParcel writes. A change to one side alone would shift
		// every later value into the wrong field.
		public Zone createFromParcel(Parcel in) {
			Zone zone = new Zone();
			zone.setNameHy(in.readString());
			zone.setNameEn(in.readString());
			zone.setCountryNameHy(in.readString());
			zone.setCountryNameEn(in.readString());
			zone.setLocalCalls(in.readString());
			zone.setCallsToArmenia(in.readString());
			zone.setIncomingCalls(in.readString());
			zone.setInternationalCalls(in.readString());
			zone.setSMS(in.readString());
			zone.setGPRS(in.readString());
			zone.setNoGRPS(in.readInt());
			return zone;
		}

		public Zone[] newArray(int size) {
			return new Zone[size];
		}
	};

	/**
	 * flags is not used. Field order here is the contract that createFromParcel depends on.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(nameHy);
		dest.writeString(nameEn);
		dest.writeString(countryNameHy);
		dest.writeString(countryNameEn);
		dest.writeString(localCalls);
		dest.writeString(callsToArmenia);
		dest.writeString(incomingCalls);
		dest.writeString(internationalCalls);
		dest.writeString(SMS);
		dest.writeString(GPRS);
		dest.writeInt(noGRPS);

	}
}
