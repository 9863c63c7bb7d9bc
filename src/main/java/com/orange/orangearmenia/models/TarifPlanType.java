package com.orange.orangearmenia.models;

/**
 * Which tariff plans a page lists: phone plans or internet plans.
 */
public enum TarifPlanType {
	PHONE, INTERNET
}
