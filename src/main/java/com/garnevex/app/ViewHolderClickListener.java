/*
 * Dispatches clicks from RecyclerView rows to static handlers on the row's view holder. An integer
 * action code chosen at construction picks the handler, and the stored holder and item are cast to
 * the types that handler expects. This works only when the code matches the kind of holder and
 * item passed in.
 */
package com.garnevex.app;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ViewHolderClickListener implements View.OnClickListener {
    public final int action;
    public final RecyclerView.ViewHolder holder;
    public final Object item;

    public ViewHolderClickListener(RecyclerView.ViewHolder holder, Object item, int action) {
        this.action = action;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 2 require a cart view holder with an ItemCarrito, for the minus, plus and
        // remove controls.
        switch (action) {
            case 0:
                CarritoAdapter.CarritoViewHolder.onMinusClick((CarritoAdapter.CarritoViewHolder) holder, (ItemCarrito) item, view);
                return;
            case 1:
                CarritoAdapter.CarritoViewHolder.onPlusClick((CarritoAdapter.CarritoViewHolder) holder, (ItemCarrito) item, view);
                return;
            case 2:
                CarritoAdapter.CarritoViewHolder.onRemoveClick((CarritoAdapter.CarritoViewHolder) holder, (ItemCarrito) item, view);
                return;
            // Any other code treats the holder and item as a product row and a Producto;
            // mismatched types throw ClassCastException.
            default:
                ProductosAdapter.ProductoViewHolder.dispatchClick((ProductosAdapter.ProductoViewHolder) holder, (Producto) item, view);
                return;
        }
    }
}
