/*
 * Dispatches a view click to a static handler picked by an index fixed at construction. The
 * untyped target is cast to the type that handler needs.
 */
package com.garnevex.app;

import android.view.View;

import com.google.android.material.datepicker.MaterialDatePicker;

public final class IndexedClickListener implements View.OnClickListener {
    public final int index;
    public final Object target;

    public IndexedClickListener(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                BuscarPedidoActivity.onBuscarClick((BuscarPedidoActivity) target, view);
                return;
            case 1:
                HacerPedidoActivity.runProcesarPedidoClick((HacerPedidoActivity) target, view);
                return;
            // Any index other than 0 or 1 treats the target as a MaterialDatePicker and hands the
            // view to its static method a.
            default:
                MaterialDatePicker.a((MaterialDatePicker) target, view);
                return;
        }
    }
}
