/*
 * Shows the app's modal dialogs. Most entry points inflate a custom layout through initCustomView
 * or initRateApp, turn each button click into an IButtonListener call that forwards to the
 * caller's one-, two- or three-button listener, and wrap the view in a MaterialDialog. The dialog
 * they show is stored in the shared static mDialog, which the button handlers dismiss and some
 * entry points check so they don't stack a second dialog. These entry points first check that the
 * activity isn't finishing, so nothing opens over a closing screen. showMyAlertDiallog is the
 * exception: it uses a platform AlertDialog and never touches mDialog.
 */
package com.orange.orangearmenia.utils;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.activities.DefaultActivityForSplash;
import com.orange.orangearmenia.constants.MyOrangeConstants;
import com.orange.orangearmenia.interfaces.IButtonListener;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.interfaces.IThreeButtonListener;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;

public class AlertDialogManager implements MyOrangeConstants {

    /**
     * The dialog most recently stored by any method here. Button handlers read it at click time,
     * not when the view is built, and the guards in showNoConnectionDialog(DefaultActivity) and
     * the listener-less showOneButtonAlertDialog return early while it is showing.
     */
    private static MaterialDialog mDialog;

    /**
     * Function to show alert dialog
     *
     * @param activity - activity to show the dialog in
     **/
    public static void showNoInternetDialog(final DefaultActivity activity) {
        if (!activity.isFinishing()) {
            // Only an OK button appears. The null negative label and null second listener make
            // initCustomView hide negButton, and the empty first listener means OK just dismisses.
            View dialogView = AlertDialogManager.initCustomView(activity, activity.getValueByTag("WARNING_NO_INTERNET_Title"), activity.getValueByTag("WARNING_NO_INTERNET_Message"), activity.getValueByTag("ok"), null, new IButtonListener() {
                @Override
                public void dismissDialogAndAction() {
                }
            }, null);
            mDialog = new MaterialDialog.Builder(activity).
                    customView(dialogView, false).show();
        }
    }




    /**
     * Returns early while a stored dialog is still showing, so repeated connection failures don't
     * stack dialogs. This applies even when the visible dialog is a different kind.
     */
    public static void showNoConnectionDialog(final DefaultActivity activity, final ITwoButtonListener listener) {
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        if (!activity.isFinishing()) {
            // The OK (positive) button calls listener.onCancel and the device-settings (negative)
            // button calls listener.onConfirm. Callers must treat onConfirm as the request to open
            // settings.
            View dialogView = AlertDialogManager.initCustomView(activity, activity.getValueByTag("WARNING_NO_CONNECTION_Title"), activity.getValueByTag("WARNING_NO_CONNECTION_Message"), activity.getValueByTag("ok"), activity.getValueByTag("BUTTON_DEVICE_Settings"), new IButtonListener() {
                @Override
                public void dismissDialogAndAction() {
                    // Code to perform something after cancel
                    listener.onCancel();

                }
            }, new IButtonListener() {
                @Override
                public void dismissDialogAndAction() {
                    // Code to perform something after OK
                    listener.onConfirm();
                }
            });
            // Unlike the other entry points, this builds first and then shows, so mDialog already
            // holds the dialog before it appears.
            mDialog = new MaterialDialog.Builder(activity).
                    customView(dialogView, false).build();
            mDialog.show();
        }
    }

    /**
     * Function to show alert dialog
     *
     * @param activity - activity to show the dialog in
     **/
    public static void showNoConnectionDialog(final DefaultActivityForSplash activity, final ITwoButtonListener listener) {
        // Splash-screen variant with the same button mapping: OK leads to onCancel and settings
        // leads to onConfirm. It has no isShowing guard, so it can open over a dialog that is
        // already visible.
        if (!activity.isFinishing()) {
            View dialogView = AlertDialogManager.initCustomView(activity, activity.getValueByTag("WARNING_NO_CONNECTION_Title"), activity.getValueByTag("WARNING_NO_CONNECTION_Message"), activity.getValueByTag("ok"), activity.getValueByTag("BUTTON_DEVICE_Settings"), new IButtonListener() {
                @Override
                public void dismissDialogAndAction() {
                    // Code to perform something after cancel
                    listener.onCancel();

                }
            }, new IButtonListener() {
                @Override
                public void dismissDialogAndAction() {
                    // Code to perform something after OK
                    listener.onConfirm();
                }
            });
            mDialog = new MaterialDialog.Builder(activity).
                    customView(dialogView, false).show();
        }

    }


    /**
     * Function to show alert dialog
     *
     * @param activity - activity to show the dialog in
     * @param pListener - one button Listner
     **/
    public static void showOneButtonAlertDialog(final DefaultActivity activity, String title, String
            message, final IOneButtonListener pListener) {
        if (!activity.isFinishing()) {
            final View dialogView = AlertDialogManager.initCustomView(activity, title, message, activity.getValueByTag("ok"), null, new IButtonListener() {
                @Override
                public void dismissDialogAndAction() {
                    // initCustomView has already dismissed mDialog before this runs.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    pListener.onConfirm();
                }
            }, null);
            // canceledOnTouchOutside(false) stops a tap outside from closing the dialog without
            // pListener.onConfirm being called.
            mDialog = new MaterialDialog.Builder(activity).
                    customView(dialogView, false).canceledOnTouchOutside(false).show();
        }
    }


    /**
     * Variant without a listener. Like showNoConnectionDialog it skips when a stored dialog is
     * showing, and OK only dismisses.
     */
    public static void showOneButtonAlertDialog(final DefaultActivity activity, String title, String
            message) {
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        if (!activity.isFinishing()) {
            final View dialogView = AlertDialogManager.initCustomView(activity, title, message, activity.getValueByTag("ok"), null, new IButtonListener() {
                @Override
                public void dismissDialogAndAction() {
                }
            }, null);
            mDialog = new MaterialDialog.Builder(activity).
                    customView(dialogView, false).show();
        }
    }

    /**
     * Splash variant with a listener. There is no isShowing guard and outside taps are allowed, so
     * the dialog can close without pListener.onConfirm ever running.
     */
    public static void showOneButtonAlertDialog(final DefaultActivityForSplash activity, String title, String
            message, final IOneButtonListener pListener) {
        if (!activity.isFinishing()) {
            final View dialogView = AlertDialogManager.initCustomView(activity, title, message, activity.getValueByTag("ok"), null, new IButtonListener() {
                @Override
                public void dismissDialogAndAction() {
                    // initCustomView dismisses before onConfirm runs.
                    pListener.onConfirm();
                }
            }, null);
            mDialog = new MaterialDialog.Builder(activity).
                    customView(dialogView, false).show();
        }
    }



    /**
     * Function to show alert dialog
     *
     * @param pContext - activity to show the dialog in
     * @param positiveButtonLabel - label for the positive button
     * @param negativeButtonLabel - label for the negative button
     * @param message - string message which is displayed in alert dialog
     * @param title - string title  for alert dialog
     * @param pListener - two button Listner
     **/
    public static void showTwoButtonAlertDialog(final DefaultActivity pContext, String title, String
            message, String positiveButtonLabel, String negativeButtonLabel, final ITwoButtonListener pListener) {
        if (!pContext.isFinishing()) {
            // The positive button reports onConfirm and the negative one reports onCancel. The
            // dialog is dismissed before either callback.
            final View dialogView = initCustomView(pContext, title, message, positiveButtonLabel, negativeButtonLabel, new IButtonListener() {
                @Override
                public void dismissDialogAndAction() {
                    // Code to perform something after OK

                    pListener.onConfirm();
                }
            }, new IButtonListener() {
                @Override
                public void dismissDialogAndAction() {
                    // Code to perform something after Cancle
                    pListener.onCancel();
                }
            });

            // The dialog is stored here so the button handlers wired in initCustomView can find
            // and dismiss it when clicked.
            mDialog = new MaterialDialog.Builder(pContext).
                    customView(dialogView, false).show();
        }

    }
    /**
     * Builds a platform AlertDialog instead of a MaterialDialog, takes any Context and does no
     * isFinishing check. It is not stored in mDialog, so the guards and handlers elsewhere never
     * see it. setCancelable(false) means the back key and outside taps do nothing, so the user
     * must pick a button. A null pListener is allowed: the buttons then only close the dialog.
     */
    public static void showMyAlertDiallog(Context context, String title, String
            message, String positiveButtonLabel, String negativeButtonLabel, final ITwoButtonListener pListener){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(title);
        // set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveButtonLabel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if(pListener!= null){
                                    pListener.onConfirm();
                                }
                            }
                        })
                .setNegativeButton(negativeButtonLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(pListener!= null){
                            pListener.onCancel();
                        }
                        // Only the negative path calls cancel() explicitly. Platform dialog
                        // buttons also dismiss on their own after onClick.
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Three-button dialog built from initRateApp, with outside taps disabled. The positive,
     * negative and neutral buttons map to onPositiveClick, onNegativeClick and onNeutralClick.
     */
    public static  void showThreeButtonAlertDialog(final DefaultActivity activity, String title, String message, String positiveButtonLabel, String negativeButtonLabel,String neutralButtonLabel,final IThreeButtonListener mlistener){
        if (!activity.isFinishing()) {
            final View dialogView = initRateApp(activity, title, message, positiveButtonLabel, negativeButtonLabel,neutralButtonLabel, new IButtonListener() {
                @Override
                public void dismissDialogAndAction() {
                    // Code to perform something after OK
                    mlistener.onPositiveClick();
                }
            }, new IButtonListener() {
                @Override
                public void dismissDialogAndAction() {
                    // Code to perform something after Cancle
                    mlistener.onNegativeClick();
                }
            },new IButtonListener() {
                @Override
                public void dismissDialogAndAction() {
                    // Code to perform something after Neutral
                    mlistener.onNeutralClick();
                }
            });

            // Stored in mDialog because the initRateApp handlers dismiss mDialog after running
            // their callback.
            mDialog = new MaterialDialog.Builder(activity).
                    customView(dialogView, false).canceledOnTouchOutside(false).show();
        }
    }

    /**
     * Splash variant of the two-button dialog with the same mapping: positive leads to onConfirm
     * and negative to onCancel. It has no isShowing guard.
     */
    public static void showTwoButtonAlertDialog(final DefaultActivityForSplash pContext, String title, String
            message, String positiveButtonLabel, String negativeButtonLabel, final ITwoButtonListener pListener) {
        if (!pContext.isFinishing()) {
            final View dialogView = initCustomView(pContext, title, message, positiveButtonLabel, negativeButtonLabel, new IButtonListener() {
                @Override
                public void dismissDialogAndAction() {
                    // Code to perform something after OK

                    pListener.onConfirm();
                }
            }, new IButtonListener() {
                @Override
                public void dismissDialogAndAction() {
                    // Code to perform something after Cancle

                    pListener.onCancel();
                }
            });
            mDialog = new MaterialDialog.Builder(pContext).
                    customView(dialogView, false).show();
        }

    }


    /**
     * Inflates custom_dialog_9 and fills in the title, message and both button labels.
     * firstButtonListener goes to posButton and secondButtonListener to negButton. A null
     * secondButtonListener hides negButton (GONE), which is how the one-button dialogs are made. A
     * null firstButtonListener leaves posButton visible but without a click handler. Because the
     * handlers look up mDialog only when clicked, the caller must store the shown dialog in
     * mDialog after this returns.
     */
    private static View initCustomView(Activity activity , String title, String message,
                                String positiveText, String negativeText,
                                final IButtonListener firstButtonListener,
                                final IButtonListener secondButtonListener) {

        View dialogLayout = View.inflate(activity, R.layout.custom_dialog_9, null);
        MyOrangeTextView dialogTitle = (MyOrangeTextView) dialogLayout.findViewById(R.id.title);
        dialogTitle.setText(title);
        MyOrangeTextView dialogMessageTextView = (MyOrangeTextView) dialogLayout.findViewById(R.id.message);
        dialogMessageTextView.setText(message);
        MyOrangeButton posButton = (MyOrangeButton) dialogLayout.findViewById(R.id.posButton);
        posButton.setText(positiveText);
        MyOrangeButton negButton = (MyOrangeButton) dialogLayout.findViewById(R.id.negButton);
        negButton.setText(negativeText);
        if (firstButtonListener != null) {
            dialogLayout.findViewById(R.id.posButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the callback, so a dialog the callback shows stays up.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    firstButtonListener.dismissDialogAndAction();
                }
            });

        }
        if (secondButtonListener != null) {
            dialogLayout.findViewById(R.id.negButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same order as the positive button: dismiss first, then the callback. A
                    // dialog opened by onCancel or onConfirm therefore isn't closed by this click.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    secondButtonListener.dismissDialogAndAction();
                }
            });

        }else {
            // GONE removes the button from the layout rather than leaving an empty gap, so the
            // positive button stands alone.
            dialogLayout.findViewById(R.id.negButton).setVisibility(View.GONE);
        }
        return dialogLayout;

    }

    /**
     * Same pattern on custom_dialog_10, with a third, neutral button (naturalButton). No button is
     * hidden when its listener is null. Each handler here runs its callback before dismissing
     * mDialog, the reverse of initCustomView. Whatever mDialog refers to once the callback returns
     * is what gets closed.
     */
    private static View initRateApp(Activity activity , String title, String message,
                                String positiveText, String negativeText, final String neutralText,
                                final IButtonListener firstButtonListener,
                                final IButtonListener secondButtonListener,
                                final IButtonListener threedButtonListener) {
        View dialogLayout = View.inflate(activity, R.layout.custom_dialog_10, null);
        MyOrangeTextView dialogTitle = (MyOrangeTextView) dialogLayout.findViewById(R.id.title);
        dialogTitle.setText(title);
        MyOrangeTextView dialogMessageTextView = (MyOrangeTextView) dialogLayout.findViewById(R.id.message);
        dialogMessageTextView.setText(message);
        MyOrangeButton posButton = (MyOrangeButton) dialogLayout.findViewById(R.id.posButton);
        posButton.setText(positiveText);
        MyOrangeButton negButton = (MyOrangeButton) dialogLayout.findViewById(R.id.negButton);
        negButton.setText(negativeText);
        MyOrangeButton naturalButton = (MyOrangeButton) dialogLayout.findViewById(R.id.naturalButton);
        naturalButton.setText(neutralText);
        if (firstButtonListener != null) {
            dialogLayout.findViewById(R.id.posButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstButtonListener.dismissDialogAndAction();
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            });

        }
        if (secondButtonListener != null) {
            dialogLayout.findViewById(R.id.negButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    secondButtonListener.dismissDialogAndAction();
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            });

        }
        if(threedButtonListener != null) {

            dialogLayout.findViewById(R.id.naturalButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    threedButtonListener.dismissDialogAndAction();
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            });
        }
        return dialogLayout;

    }

}
