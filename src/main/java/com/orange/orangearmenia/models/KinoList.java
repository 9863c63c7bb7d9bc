/*
 * Holds one film: id, review flag, texts, image, show dates, rating and the Cinema list, and
 * carries it between pages as a Parcelable. writeToParcel writes the two ints, then eight strings
 * from name to imdb_rating, then the cinema list; CREATOR reads in that same sequence into a new
 * instance. Because a Parcel stores no field names, swapping two string lines on only one side
 * would silently put, for example, the review text into description.
 */
package com.orange.orangearmenia.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A film on show, with the cinemas showing it. Dates are as the server sends them.
 */
public class KinoList implements Parcelable {

	private int id;
	/**
	 * Stored and parcelled as an int exactly as given to setHasReview; no range is checked.
	 */
	private int hasReview;
	private String name;
	private String duration;
	private String description;
	private String review;
	private String img;
	/**
	 * Dates and the rating stay strings, so no parsing or format check happens here and a
	 * malformed value passes through unchanged.
	 */
	private String start_date;
	private String end_date;
	private String imdb_rating;
	private List<Cinema> cinemas;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public void setHasReview(int hasReview) { this.hasReview = hasReview; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDuration() { return duration; }
	public void setDuration(String duration) { this.duration = duration; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getReview() { return review; }
	public void setReview(String review) { this.review = review; }
	public String getImg() { return img; }
	public void setImg(String img) { this.img = img; }
	public String getStart_date() { return start_date; }
	public void setStart_date(String start_date) { this.start_date = start_date; }
	public String getEnd_date() { return end_date; }
	public void setEnd_date(String end_date) { this.end_date = end_date; }
	public String getImdb_rating() { return imdb_rating; }
	public void setImdb_rating(String imdb_rating) { this.imdb_rating = imdb_rating; }
	public List<Cinema> getCinemas() { return cinemas; }
	public void setCinemas(List<Cinema> cinemas) { this.cinemas = cinemas; }

	public int describeContents() {
		return 0;
	}

	/**
	 * Must stay in step with createFromParcel.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(hasReview);
		dest.writeString(name);
		dest.writeString(duration);
		dest.writeString(description);
		dest.writeString(review);
		dest.writeString(img);
		dest.writeString(start_date);
		dest.writeString(end_date);
		dest.writeString(imdb_rating);
		// A null cinema list is written as a marker that createTypedArrayList turns back into
		// null; each Cinema is written by its own writeToParcel.
		dest.writeTypedList(cinemas);
	}

	public static final Parcelable.Creator<KinoList> CREATOR = new Parcelable.Creator<KinoList>() {
		public KinoList createFromParcel(Parcel in) {
			KinoList k = new KinoList();
			k.id = in.readInt();
			k.hasReview = in.readInt();
			k.name = in.readString();
			k.duration = in.readString();
			k.description = in.readString();
			k.review = in.readString();
			k.img = in.readString();
			k.start_date = in.readString();
			k.end_date = in.readString();
			k.imdb_rating = in.readString();
			k.cinemas = in.createTypedArrayList(Cinema.CREATOR);
			return k;
		}

		public KinoList[] newArray(int size) {
			return new KinoList[size];
		}
	};
}
