/*
 * Two-method callback, onConfirm and onCancel, neither with arguments nor result.
 */
package com.orange.orangearmenia.interfaces;

public interface ITwoButtonListener {
    void onConfirm();

    void onCancel();
}
