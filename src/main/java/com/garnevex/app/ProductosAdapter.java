/*
 * Shows a list of Producto items in a RecyclerView. onCreateViewHolder inflates one item_producto
 * row per holder, and the holder caches its child views; when a touch helper is supplied, the
 * holder also passes the row, the add button and the image to it. onBindViewHolder then fills the
 * row from the list entry at that position. A tap on the add button goes through dispatchClick,
 * which fetches the adapter's listener and passes it the bound product.
 */
package com.garnevex.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ProductosAdapter extends RecyclerView.Adapter<ProductosAdapter.ProductoViewHolder> {

    /**
     * The list is kept by reference, not copied. getItemCount and onBindViewHolder read it
     * directly, so its current size and order decide which rows exist.
     */
    private List<Producto> productos;
    private OnProductoClickListener listener;
    /**
     * Optional; when it is null, rows are built without touch enhancement.
     */
    private TouchEnhancementHelper touchHelper;

    public interface OnProductoClickListener {
        void onProductoClick(Producto producto);
    }

    public ProductosAdapter(List<Producto> productos, OnProductoClickListener listener,
                           TouchEnhancementHelper touchHelper) {
        this.productos = productos;
        this.listener = listener;
        this.touchHelper = touchHelper;
    }

    @NonNull
    @Override
    public ProductoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_producto, parent, false);
        return new ProductoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductoViewHolder holder, int position) {
        Producto producto = productos.get(position);
        holder.bind(producto);
    }

    @Override
    public int getItemCount() {
        return productos.size();
    }

    public class ProductoViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivProducto;
        private TextView tvNombre;
        private TextView tvDescripcion;
        private TextView tvPrecio;
        private TextView tvCategoria;
        private Button btnAgregar;

        public ProductoViewHolder(@NonNull View itemView) {
            super(itemView);

            ivProducto = itemView.findViewById(R.id.ivProducto);
            tvNombre = itemView.findViewById(R.id.tvNombre);
            tvDescripcion = itemView.findViewById(R.id.tvDescripcion);
            tvPrecio = itemView.findViewById(R.id.tvPrecio);
            tvCategoria = itemView.findViewById(R.id.tvCategoria);
            btnAgregar = itemView.findViewById(R.id.btnAgregar);

            // Runs once per holder at creation, not on every bind, so a recycled row keeps its
            // enhancement without repeated calls.
            if (touchHelper != null) {
                touchHelper.enhanceView(itemView);
                touchHelper.enhanceView(btnAgregar);
                touchHelper.enhanceView(ivProducto);
            }
        }

        public void bind(Producto producto) {
            tvNombre.setText(producto.getNombre());
            tvDescripcion.setText(producto.getDescripcion());
            // Prices show two decimals, e.g. 12.5 becomes "$12.50". String.format uses the default
            // locale, so the decimal separator may be a comma.
            tvPrecio.setText(String.format("$%.2f", producto.getPrecio()));
            tvCategoria.setText(producto.getCategoria());

            // A null or empty URL sets the placeholder directly, which also replaces any image
            // left over from a product this recycled view showed before.
            if (producto.getImageUrl() != null && !producto.getImageUrl().isEmpty()) {
                String imageUrl = producto.getImageUrl();
                // Relative paths are resolved against the shop's host
                if (!imageUrl.startsWith("http")) {
                    // Any value not starting with "http" is treated as relative, so "img/a.png"
                    // becomes the base followed by "img/a.png".
                    String baseUrl = "https://shop.example/";
                    imageUrl = baseUrl + imageUrl;
                }

                Glide.with(itemView.getContext())
                        .load(imageUrl)
                        .placeholder(R.drawable.ic_image_placeholder)
                        .error(R.drawable.ic_image_error)
                        .into(ivProducto);
            } else {
                ivProducto.setImageResource(R.drawable.ic_image_placeholder);
            }

            // The listener is replaced on every bind, so a click always reports the product bound
            // now, not one from an earlier use of this holder.
            btnAgregar.setOnClickListener(v -> dispatchClick(this, producto, v));
        }

        /**
         * The listener is read at click time, so a null listener makes the click do nothing. The
         * view argument is not used.
         */
        public static void dispatchClick(ProductoViewHolder holder, Producto producto, View v) {
            OnProductoClickListener listener = holder.listener();
            if (listener != null) {
                listener.onProductoClick(producto);
            }
        }

        /**
         * Gives the static dispatchClick, through a holder, access to the enclosing adapter's
         * listener field.
         */
        private OnProductoClickListener listener() {
            return listener;
        }
    }
}
