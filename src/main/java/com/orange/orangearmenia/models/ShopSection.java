package com.orange.orangearmenia.models;

/**
 * A region header of the shop list. Sections with the same id and region are equal, so the
 * shop list can drop duplicates through a set.
 */
public class ShopSection {

	private String region;
	private int sectionId;

	public String getRegion() { return region; }
	public void setRegion(String region) { this.region = region; }
	public int getSectionId() { return sectionId; }
	public void setSectionId(int sectionId) { this.sectionId = sectionId; }

	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		ShopSection s = (ShopSection) o;
		return sectionId == s.sectionId && (region == null ? s.region == null : region.equals(s.region));
	}

	@Override
	public int hashCode() {
		return 31 * sectionId + (region == null ? 0 : region.hashCode());
	}
}
