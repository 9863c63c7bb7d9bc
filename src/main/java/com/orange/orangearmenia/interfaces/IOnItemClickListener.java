/*
 * Callback that receives a tapped position together with the Country shown there.
 */
package com.orange.orangearmenia.interfaces;

import com.orange.orangearmenia.models.Country;

public interface IOnItemClickListener {
    void onItemClick(int position, Country country);
}
