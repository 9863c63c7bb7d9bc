/*
 * Holds one home banner: caption, image url, target url, and a deep-link screen with an item id.
 * It parcels all six strings in field order so a banner can be handed to another component.
 */
package com.orange.orangearmenia.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A home slider banner. A non-empty deep link opens an in-app page, otherwise url is opened.
 */
public class Promo implements Parcelable {

	private String id;
	private String caption;
	private String url;
	private String imageUrl;
	/**
	 * Both deep-link parts are plain strings. Choosing between them and url is left to callers,
	 * since no member here decides.
	 */
	private String deepLinkScreen;
	private String deepLinkItemId;

	public void setId(String id) { this.id = id; }
	public String getCaption() { return caption; }
	public void setCaption(String caption) { this.caption = caption; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public String getDeepLinkScreen() { return deepLinkScreen; }
	public void setDeepLinkScreen(String deepLinkScreen) { this.deepLinkScreen = deepLinkScreen; }
	public String getDeepLinkItemId() { return deepLinkItemId; }
	public void setDeepLinkItemId(String deepLinkItemId) { this.deepLinkItemId = deepLinkItemId; }

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order id, caption, url, imageUrl, deepLinkScreen, deepLinkItemId must equal the
	 * read order below, since a Parcel has no keys.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(caption);
		dest.writeString(url);
		dest.writeString(imageUrl);
		dest.writeString(deepLinkScreen);
		dest.writeString(deepLinkItemId);
	}

	public static final Parcelable.Creator<Promo> CREATOR = new Parcelable.Creator<Promo>() {
		public Promo createFromParcel(Parcel in) {
			// Fields are assigned straight from the parcel, so a deep link written as null comes
			// back as null, not as an empty string.
			Promo p = new Promo();
			p.id = in.readString();
			p.caption = in.readString();
			p.url = in.readString();
			p.imageUrl = in.readString();
			p.deepLinkScreen = in.readString();
			p.deepLinkItemId = in.readString();
			return p;
		}

		public Promo[] newArray(int size) {
			return new Promo[size];
		}
	};
}
