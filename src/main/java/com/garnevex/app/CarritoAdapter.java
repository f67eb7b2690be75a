/*
 * Binds a list of cart items to RecyclerView rows showing name, price and quantity, each with
 * minus, plus and remove buttons. The adapter never changes the list or an item itself: each
 * button only reports the requested new quantity or the removal to the OnCarritoActionListener.
 * On-screen values therefore change only after the list is updated and the adapter is notified
 * outside this class.
 */
package com.garnevex.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CarritoAdapter extends RecyclerView.Adapter<CarritoAdapter.CarritoViewHolder> {

    /**
     * Held by reference as passed in, so later binds show whatever the caller has changed in this
     * list.
     */
    private List<ItemCarrito> items;
    private OnCarritoActionListener listener;
    private TouchEnhancementHelper touchHelper;

    public interface OnCarritoActionListener {
        void onCantidadChanged(ItemCarrito item, int nuevaCantidad);
        void onItemRemoved(ItemCarrito item);
    }

    public CarritoAdapter(List<ItemCarrito> items, OnCarritoActionListener listener, TouchEnhancementHelper touchHelper) {
        this.items = items;
        this.listener = listener;
        this.touchHelper = touchHelper;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CarritoViewHolder holder, int position) {
        ItemCarrito item = items.get(position);
        holder.bind(item);
    }

    @Override
    @NonNull
    public CarritoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes false for attachToRoot because RecyclerView attaches the row to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_carrito, parent, false);
        return new CarritoViewHolder(view);
    }

    public class CarritoViewHolder extends RecyclerView.ViewHolder {

        private TextView tvNombreCarrito, tvPrecioCarrito, tvCantidad;
        private Button btnMenos, btnMas, btnEliminar;

        public CarritoViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNombreCarrito = itemView.findViewById(R.id.tvNombreCarrito);
            tvPrecioCarrito = itemView.findViewById(R.id.tvPrecioCarrito);
            tvCantidad = itemView.findViewById(R.id.tvCantidad);
            btnMenos = itemView.findViewById(R.id.btnMenos);
            btnMas = itemView.findViewById(R.id.btnMas);
            btnEliminar = itemView.findViewById(R.id.btnEliminar);

            // Apply touch enhancements to carrito item
            if (touchHelper != null) {
                // Runs once per holder creation, not per bind, so reused rows are not enhanced
                // again; a null helper skips this step.
                touchHelper.enhanceView(itemView);
                touchHelper.enhanceView(btnMenos);
                touchHelper.enhanceView(btnMas);
                touchHelper.enhanceView(btnEliminar);
            }
        }

        /**
         * Called each time the holder is bound or reused, so the listeners are replaced every time
         * and each lambda captures the item currently bound instead of one from an earlier
         * position.
         */
        public void bind(ItemCarrito item) {
            tvNombreCarrito.setText(item.getProducto().getNombre());
            // A price of 9.5 shows as $9.50.
            tvPrecioCarrito.setText(String.format("$%.2f", item.getProducto().getPrecio()));
            tvCantidad.setText(String.valueOf(item.getCantidad()));

            // Listeners para cambiar cantidad con lambdas
            btnMenos.setOnClickListener(v -> onMinusClick(this, item, v));
            btnMas.setOnClickListener(v -> onPlusClick(this, item, v));
            btnEliminar.setOnClickListener(v -> onRemoveClick(this, item, v));
        }

        /**
         * Returns the enclosing adapter's listener, which the static click handlers cannot reach
         * directly.
         */
        private OnCarritoActionListener listener() {
            return listener;
        }

        /**
         * Quantity 3 requests 2. At quantity 1 nothing is sent, so the minus button never goes
         * below 1, and removal happens only through onRemoveClick.
         */
        public static void onMinusClick(CarritoViewHolder holder, ItemCarrito item, View v) {
            OnCarritoActionListener listener = holder.listener();
            if (listener != null && item.getCantidad() > 1) {
                listener.onCantidadChanged(item, item.getCantidad() - 1);
            }
        }

        /**
         * No upper bound is checked; quantity 3 requests 4.
         */
        public static void onPlusClick(CarritoViewHolder holder, ItemCarrito item, View v) {
            OnCarritoActionListener listener = holder.listener();
            if (listener != null) {
                listener.onCantidadChanged(item, item.getCantidad() + 1);
            }
        }

        public static void onRemoveClick(CarritoViewHolder holder, ItemCarrito item, View v) {
            OnCarritoActionListener listener = holder.listener();
            if (listener != null) {
                listener.onItemRemoved(item);
            }
        }
    }
}
