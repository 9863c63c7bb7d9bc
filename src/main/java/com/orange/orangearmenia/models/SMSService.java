/*
 * Holds one SMS subscription option, made of a title, a period, a short number and a command text.
 * It parcels the four strings in field order so the option can be passed between components.
 */
package com.orange.orangearmenia.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One SMS subscription period: sending command to smsShortNumber subscribes.
 */
public class SMSService implements Parcelable {

	private String title;
	private String smsPeriod;
	private String smsShortNumber;
	private String command;

	public void setTitle(String title) { this.title = title; }
	public String getSmsPeriod() { return smsPeriod; }
	public void setSmsPeriod(String smsPeriod) { this.smsPeriod = smsPeriod; }
	public String getSmsShortNumber() { return smsShortNumber; }
	public void setSmsShortNumber(String smsShortNumber) { this.smsShortNumber = smsShortNumber; }
	public String getCommand() { return command; }
	public void setCommand(String command) { this.command = command; }

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order title, smsPeriod, smsShortNumber, command is the contract that
	 * createFromParcel reads by position. A new field must be added at the same place in both
	 * methods.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(smsPeriod);
		dest.writeString(smsShortNumber);
		dest.writeString(command);
	}

	public static final Parcelable.Creator<SMSService> CREATOR = new Parcelable.Creator<SMSService>() {
		public SMSService createFromParcel(Parcel in) {
			// Fields are set directly, bypassing setters, in the same order they were written.
			SMSService s = new SMSService();
			s.title = in.readString();
			s.smsPeriod = in.readString();
			s.smsShortNumber = in.readString();
			s.command = in.readString();
			return s;
		}

		public SMSService[] newArray(int size) {
			return new SMSService[size];
		}
	};
}
