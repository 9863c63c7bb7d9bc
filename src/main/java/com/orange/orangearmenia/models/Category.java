/*
 * Holds one row of a list, either a section header or an entry with a price, an action flag and
 * its SMSService items, and carries it as a Parcelable. Fields are written and read in one order:
 * two strings, the price, the two flags, then the service list.
 */
package com.orange.orangearmenia.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A row of the SMS subscription list: a section header, or a subcategory with its services.
 */
public class Category implements Parcelable {

	private String title;
	private String parentTitle;
	private int price;
	private boolean section;
	private boolean action;
	private List<SMSService> serviceList;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getParentTitle() { return parentTitle; }
	public void setParentTitle(String parentTitle) { this.parentTitle = parentTitle; }
	public int getPrice() { return price; }
	public void setPrice(int price) { this.price = price; }
	public boolean isSection() { return section; }
	public void setSection(boolean section) { this.section = section; }
	public boolean isAction() { return action; }
	public void setAction(boolean action) { this.action = action; }
	public List<SMSService> getServiceList() { return serviceList; }
	public void setServiceList(List<SMSService> serviceList) { this.serviceList = serviceList; }

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(parentTitle);
		dest.writeInt(price);
		// The flags go out as ints, 1 for true and 0 for false.
		dest.writeInt(section ? 1 : 0);
		dest.writeInt(action ? 1 : 0);
		dest.writeTypedList(serviceList);
	}

	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
		public Category createFromParcel(Parcel in) {
			Category c = new Category();
			c.title = in.readString();
			c.parentTitle = in.readString();
			c.price = in.readInt();
			// Any non-zero int reads as true, so the 1 written for true becomes true again.
			c.section = in.readInt() != 0;
			c.action = in.readInt() != 0;
			// Each SMSService is rebuilt by its own CREATOR; a null list written on the other side
			// comes back as null.
			c.serviceList = in.createTypedArrayList(SMSService.CREATOR);
			return c;
		}

		public Category[] newArray(int size) {
			return new Category[size];
		}
	};
}
