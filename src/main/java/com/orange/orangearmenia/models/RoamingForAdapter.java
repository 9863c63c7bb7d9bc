package com.orange.orangearmenia.models;

/**
 * A row of the roaming list: a country, or a section header. position is the index of the
 * country's Roaming in the reply, -1 for headers.
 */
public class RoamingForAdapter {

	private int position;
	private Country country;
	private boolean isSection;

	public RoamingForAdapter(int position, Country country, boolean isSection) {
		this.position = position;
		this.country = country;
		this.isSection = isSection;
	}

	public int getPosition() { return position; }
	public Country getCountry() { return country; }
	public boolean isSection() { return isSection; }
}
