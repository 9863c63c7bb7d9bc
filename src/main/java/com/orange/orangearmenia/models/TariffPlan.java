package com.orange.orangearmenia.models;

/**
 * A tariff plan the subscriber can switch to; number is the plan's code.
 */
public class TariffPlan {

	private String name;
	private int number;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getNumber() { return number; }
	public void setNumber(int number) { this.number = number; }
}
