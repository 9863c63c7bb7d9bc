/*
 * Carries one news item between Android components as a Parcelable. writeToParcel writes the five
 * strings in a fixed order, and CREATOR reads them back in that same order into a fresh instance.
 */
package com.orange.orangearmenia.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A news item; body is HTML.
 */
public class News implements Parcelable {

	private String title;
	private String body;
	private String dateTime;
	private String imageUrl;
	private String imageThumbUrl;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
	public String getDateTime() { return dateTime; }
	public void setDateTime(String dateTime) { this.dateTime = dateTime; }
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public String getImageThumbUrl() { return imageThumbUrl; }
	public void setImageThumbUrl(String imageThumbUrl) { this.imageThumbUrl = imageThumbUrl; }

	public int describeContents() {
		return 0;
	}

	/**
	 * The order here must match createFromParcel exactly. A Parcel has no field names, so swapping
	 * two writes would silently swap, for example, title and body on the receiving side.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(body);
		dest.writeString(dateTime);
		dest.writeString(imageUrl);
		dest.writeString(imageThumbUrl);
	}

	/**
	 * Android looks up this public static field by name to rebuild News objects; newArray lets
	 * typed arrays be unparcelled.
	 */
	public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
		public News createFromParcel(Parcel in) {
			News n = new News();
			n.title = in.readString();
			n.body = in.readString();
			n.dateTime = in.readString();
			n.imageUrl = in.readString();
			n.imageThumbUrl = in.readString();
			return n;
		}

		public News[] newArray(int size) {
			return new News[size];
		}
	};
}
