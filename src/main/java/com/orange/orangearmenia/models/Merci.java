/*
 * Plain holder of a bonus-point bundle's fields, filled one by one through setters; nothing here
 * derives a value, so hasSum holds only what the caller sets and is not compared with bonusSum by
 * this class.
 */
package com.orange.orangearmenia.models;

/**
 * A bundle bought with bonus points. hasSum is true when the balance exceeds bonusSum.
 */
public class Merci {

	private int id;
	private int period;
	private int bonusSum;
	private String term;
	/**
	 * Second text of the term, stored beside term; getTerm returns term whatever this holds.
	 */
	private String term_am;
	private boolean hasSum;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getPeriod() { return period; }
	public void setPeriod(int period) { this.period = period; }
	public int getBonusSum() { return bonusSum; }
	public void setBonusSum(int bonusSum) { this.bonusSum = bonusSum; }
	public String getTerm() { return term; }
	public void setTerm(String term) { this.term = term; }
	public void setTerm_am(String term_am) { this.term_am = term_am; }
	public void setHasSum(boolean hasSum) { this.hasSum = hasSum; }
}
