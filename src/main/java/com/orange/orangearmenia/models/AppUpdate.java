package com.orange.orangearmenia.models;

/**
 * Update notice from the config reply. force_update 0 lets the user skip it.
 */
public class AppUpdate {

	private int force_update;
	private String update;
	private String url;

	public int getForce_update() { return force_update; }
	public void setForce_update(int force_update) { this.force_update = force_update; }
	public String getUpdate() { return update; }
	public void setUpdate(String update) { this.update = update; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
