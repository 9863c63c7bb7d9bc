/*
 * Passed to AlertDialogManager.showOneButtonAlertDialog; onConfirm runs the step that follows
 * confirming the alert.
 */
package com.orange.orangearmenia.interfaces;

public interface IOneButtonListener {
    void onConfirm();
}
