/*
 * Single-method callback interface; dismissDialogAndAction takes no arguments and returns nothing.
 */
package com.orange.orangearmenia.interfaces;

public interface IButtonListener {
    void dismissDialogAndAction();
}
