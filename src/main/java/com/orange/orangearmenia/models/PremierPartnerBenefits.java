/*
 * Holds one partner benefit with the same fields as Offer and implements IOffers as Offer does.
 * Unlike Offer, its id is a String, so all six fields, the id included, travel as strings through
 * the parcel.
 */
package com.orange.orangearmenia.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.orangearmenia.interfaces.IOffers;

/**
 * A partner's benefit for Premier subscribers. Texts are HTML; thumb and pic are image urls.
 */
public class PremierPartnerBenefits implements IOffers, Parcelable {

	private String id;
	private String title;
	private String subtitle;
	private String body;
	private String thumb;
	private String pic;

	public void setId(String id) { this.id = id; }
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
		// Six writeString calls, read back in the same order by createFromParcel. Because id is a
		// String here, this uses writeString where Offer uses writeInt, so the two parcel layouts
		// are not interchangeable.
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeString(body);
		dest.writeString(thumb);
		dest.writeString(pic);
	}

	public static final Parcelable.Creator<PremierPartnerBenefits> CREATOR = new Parcelable.Creator<PremierPartnerBenefits>() {
		// Builds a fresh instance and assigns the private fields directly. A field written as null
		// comes back as null, since writeString and readString keep null.
		public PremierPartnerBenefits createFromParcel(Parcel in) {
			PremierPartnerBenefits p = new PremierPartnerBenefits();
			p.id = in.readString();
			p.title = in.readString();
			p.subtitle = in.readString();
			p.body = in.readString();
			p.thumb = in.readString();
			p.pic = in.readString();
			return p;
		}

		public PremierPartnerBenefits[] newArray(int size) {
			return new PremierPartnerBenefits[size];
		}
	};
}
