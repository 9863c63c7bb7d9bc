/*
 * Holds one offer or benefit, implements IOffers alongside PremierPartnerBenefits and travels
 * between Android components as a Parcelable. The id is written first as an int, followed by five
 * strings in field order.
 */
package com.orange.orangearmenia.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.orangearmenia.interfaces.IOffers;

/**
 * A special offer or Premier benefit. Texts are HTML; thumb and pic are image urls.
 */
public class Offer implements IOffers, Parcelable {

	/**
	 * Only set and parcelled; no getter in this class reads it.
	 */
	private int id;
	private String title;
	private String subtitle;
	private String body;
	private String thumb;
	private String pic;

	public void setId(int id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getSubtitle() { return subtitle; }
	public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
	public String getThumb() { return thumb; }
	public void setThumb(String thumb) { this.thumb = thumb; }
	public String getPic() { return pic; }
	public void setPic(String pic) { this.pic = pic; }

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The int must be read first with readInt, since a Parcel is read by position; the strings
		// that follow mirror the field order.
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeString(body);
		dest.writeString(thumb);
		dest.writeString(pic);
	}

	public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
		// Assigns the private fields directly instead of through setters, in exactly the order
		// writeToParcel wrote them.
		public Offer createFromParcel(Parcel in) {
			Offer o = new Offer();
			o.id = in.readInt();
			o.title = in.readString();
			o.subtitle = in.readString();
			o.body = in.readString();
			o.thumb = in.readString();
			o.pic = in.readString();
			return o;
		}

		public Offer[] newArray(int size) {
			return new Offer[size];
		}
	};
}
