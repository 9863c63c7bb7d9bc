/*
 * Holds one recommended app or service and parcels its six strings in field order. Besides plain
 * accessors it offers getBodyAsText, which turns the stored plain body into HTML for display while
 * leaving the stored body unchanged.
 */
package com.orange.orangearmenia.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An app or service recommended by the operator. title and body are plain text.
 */
public class Recommended implements Parcelable {

	private String id;
	private String title;
	private String body;
	private String icon;
	private String slider;
	private String url_android;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getSlider() { return slider; }
	public void setSlider(String slider) { this.slider = slider; }
	public String getUrl_android() { return url_android; }
	public void setUrl_android(String url_android) { this.url_android = url_android; }

	/**
	 * The plain-text body as HTML for a WebView: markup characters escaped, line breaks kept.
	 */
	public String getBodyAsText() {
		// Escapes first and only then replaces newlines, so the inserted <br> tags are not escaped
		// themselves; for example "a<b\nc" becomes "a&lt;b\nc" and then "a&lt;b<br>c".
		return body == null ? null : TextUtils.htmlEncode(body).replace("\n", "<br>");
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The order must match createFromParcel; each string goes through writeString, which accepts
	 * null.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(body);
		dest.writeString(icon);
		dest.writeString(slider);
		dest.writeString(url_android);
	}

	public static final Parcelable.Creator<Recommended> CREATOR = new Parcelable.Creator<Recommended>() {
		// Reads the six strings back by position into a new instance, bypassing the setters.
		public Recommended createFromParcel(Parcel in) {
			Recommended r = new Recommended();
			r.id = in.readString();
			r.title = in.readString();
			r.body = in.readString();
			r.icon = in.readString();
			r.slider = in.readString();
			r.url_android = in.readString();
			return r;
		}

		public Recommended[] newArray(int size) {
			return new Recommended[size];
		}
	};
}
