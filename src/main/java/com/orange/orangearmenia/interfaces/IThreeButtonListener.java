/*
 * Three-method callback for positive, negative and neutral clicks, none taking arguments.
 */
package com.orange.orangearmenia.interfaces;

public interface IThreeButtonListener {
    void onPositiveClick();

    void onNegativeClick();

    void onNeutralClick();
}
