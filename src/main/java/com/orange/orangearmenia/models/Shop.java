/*
 * Holds one shop as a ShopSection subclass, so besides its own contact, position and distance
 * fields it carries the inherited region and sectionId, and it parcels itself for passing between
 * components. Shop does not override equals or hashCode. Because ShopSection's equals compares
 * class, sectionId and region, two Shop objects with the same sectionId and region are equal even
 * when their ids or addresses differ.
 */
package com.orange.orangearmenia.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shop or service centre. branchId is its branch in the queue-ticket system, 0 when it has
 * none; distance is in metres from the user.
 */
public class Shop extends ShopSection implements Parcelable {

	private int id;
	private int branchId;
	private String city;
	private String address;
	private String phoneNumber;
	private String description;
	private double latitude;
	private double longitude;
	private float distance;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getBranchId() { return branchId; }
	public void setBranchId(int branchId) { this.branchId = branchId; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getPhoneNumber() { return phoneNumber; }
	public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }
	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	public void setDistance(float distance) { this.distance = distance; }

	public int describeContents() {
		return 0;
	}

	/**
	 * Must stay in step with createFromParcel.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(branchId);
		// The inherited region is written between branchId and city through getRegion, since the
		// field is private to ShopSection. sectionId is not written, so a parcelled copy comes
		// back with sectionId 0.
		dest.writeString(getRegion());
		dest.writeString(city);
		dest.writeString(address);
		dest.writeString(phoneNumber);
		dest.writeString(description);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeFloat(distance);
	}

	public static final Parcelable.Creator<Shop> CREATOR = new Parcelable.Creator<Shop>() {
		public Shop createFromParcel(Parcel in) {
			Shop s = new Shop();
			s.id = in.readInt();
			s.branchId = in.readInt();
			// Region goes through setRegion because the field is private to the parent. This read
			// must sit at the same position as the write so that the strings after it stay
			// aligned.
			s.setRegion(in.readString());
			s.city = in.readString();
			s.address = in.readString();
			s.phoneNumber = in.readString();
			s.description = in.readString();
			s.latitude = in.readDouble();
			s.longitude = in.readDouble();
			s.distance = in.readFloat();
			return s;
		}

		public Shop[] newArray(int size) {
			return new Shop[size];
		}
	};
}
