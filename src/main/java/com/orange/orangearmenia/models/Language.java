package com.orange.orangearmenia.models;

/**
 * A language the subscriber's line can be set to.
 */
public class Language {

	private int id;
	private String name;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
