/*
 * Routes a dialog button press to one of several static handlers, chosen by an integer action code
 * fixed at construction. Codes 0 to 3 go to main-screen handlers and any other code goes to the
 * order screen. The dialog and the pressed button index are passed through unchanged.
 */
package com.garnevex.app;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final AppCompatActivity activity;

    public DialogClickListener(AppCompatActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Codes 0 to 3 cast the stored activity to MainActivity, so a listener built with one of
        // them must be attached to a dialog owned by that screen.
        switch (action) {
            case 0:
                MainActivity.runNoInternetReintentarClick((MainActivity) activity, dialog, which);
                return;
            case 1:
                MainActivity.runNoInternetSalirClick((MainActivity) activity, dialog, which);
                return;
            case 2:
                MainActivity.runErrorReintentarClick((MainActivity) activity, dialog, which);
                return;
            case 3:
                MainActivity.runErrorSalirClick((MainActivity) activity, dialog, which);
                return;
            // Any code other than 0 to 3, including negative ones, lands here and requires the
            // activity to be a HacerPedidoActivity, or the cast throws ClassCastException.
            default:
                HacerPedidoActivity.runNuevoPedidoClick((HacerPedidoActivity) activity, dialog, which);
                return;
        }
    }
}
