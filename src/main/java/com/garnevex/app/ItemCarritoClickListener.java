/*
 * Routes clicks on the controls of one cart row to the order screen's static handlers. The handler
 * is chosen by the action code, and the row's item and the clicked view are passed through.
 */
package com.garnevex.app;

import android.view.View;

public final class ItemCarritoClickListener implements View.OnClickListener {
    public final int action;
    public final HacerPedidoActivity activity;
    public final ItemCarrito item;

    public ItemCarritoClickListener(HacerPedidoActivity activity, ItemCarrito item, int action) {
        this.action = action;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 is the decrement control and 1 the increment control; every other value,
        // negative ones included, goes to the remove handler.
        switch (action) {
            case 0:
                HacerPedidoActivity.runDecrementarItemClick(activity, item, view);
                return;
            case 1:
                HacerPedidoActivity.runIncrementarItemClick(activity, item, view);
                return;
            default:
                HacerPedidoActivity.runEliminarItemClick(activity, item, view);
                return;
        }
    }
}
