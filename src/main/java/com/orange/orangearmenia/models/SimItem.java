package com.orange.orangearmenia.models;

/**
 * The operator of the SIM in the phone; GUEST when it is neither.
 */
public enum SimItem {
	UCOM, AIVA, GUEST
}
