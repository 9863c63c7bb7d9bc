package com.orange.orangearmenia.models;

/**
 * Price per minute of calls to one country, named in English and Armenian.
 */
public class IntCalls {

	private String name_en;
	private String name_hy;
	private int price;

	public String getName_en() { return name_en; }
	public void setName_en(String name_en) { this.name_en = name_en; }
	public String getName_hy() { return name_hy; }
	public void setName_hy(String name_hy) { this.name_hy = name_hy; }
	public int getPrice() { return price; }
	public void setPrice(int price) { this.price = price; }
}
