package com.orange.orangearmenia.interfaces;

import android.os.Parcelable;

/**
 * An offer or partner benefit as the offers list and its description page show it; passed between
 * pages as a Parcelable.
 */
public interface IOffers extends Parcelable {
    String getTitle();

    String getSubtitle();

    String getThumb();

    String getPic();

    String getBody();
}
