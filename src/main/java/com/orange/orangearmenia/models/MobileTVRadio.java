package com.orange.orangearmenia.models;

/**
 * A mobile TV channel or radio station and its stream url.
 */
public class MobileTVRadio {

	private int id;
	private String name;
	private String url;
	private String imgBig;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getImgBig() { return imgBig; }
	public void setImgBig(String imgBig) { this.imgBig = imgBig; }
}
