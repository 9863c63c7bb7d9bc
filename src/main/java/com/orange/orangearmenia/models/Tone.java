/*
 * Plain holder of one ring-back tone's artist, song title, two codes and price. All are kept as
 * strings filled through setters, so price stays text, and any arithmetic on it needs parsing by
 * the caller.
 */
package com.orange.orangearmenia.models;

/**
 * A ring-back tone: code orders it by SMS, playCode names its preview.
 */
public class Tone {

	private String artist;
	private String code;
	private String songTitle;
	private String playCode;
	private String price;

	public String getArtist() { return artist; }
	public void setArtist(String artist) { this.artist = artist; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getSongTitle() { return songTitle; }
	public void setSongTitle(String songTitle) { this.songTitle = songTitle; }
	public String getPlayCode() { return playCode; }
	public void setPlayCode(String playCode) { this.playCode = playCode; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
}
