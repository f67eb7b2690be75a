/*
 * Runs an order form: on creation it fetches the product catalogue with Volley, keeps only
 * available products and lists them, and a tap on a product adds it to an in-memory cart. Every
 * cart change goes through actualizarCarrito, which rebuilds the cart views from carrito and
 * recomputes totalPedido and whether the submit button is enabled. Submitting checks the name,
 * phone and cart, turns the cart into a JSON order and POSTs it, with the button disabled until
 * the response or error callback restores it. A success dialog then either opens the order-status
 * screen with the new id or clears the form for another order.
 */
package com.garnevex.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HacerPedidoActivity extends AppCompatActivity {
    /**
     * Server root read from the JVM system property base_url, falling back to the literal default;
     * endpoint paths are appended directly, so the value must end with a slash, e.g. default +
     * "api.php?action=getProducts".
     */
    private static final String BASE_URL = System.getProperty("base_url", "https://pedidos.example/");
    /**
     * Shared with the products adapter, the cart item views and setupTouchEnhancements; released
     * in onDestroy.
     */
    private TouchEnhancementHelper touchHelper;
    
    // UI Components
    private EditText etNombre, etTelefono, etNotas;
    private RecyclerView recyclerViewProductos;
    private TextView tvTotal;
    private Button btnHacerPedido;
    private LinearLayout layoutCarrito;
    
    // Data
    private List<Producto> productos = new ArrayList<>();
    /**
     * Cart lines in insertion order, at most one per product id, because agregarAlCarrito merges
     * repeats into the quantity.
     */
    private List<ItemCarrito> carrito = new ArrayList<>();
    /**
     * Sum of unit price times quantity over carrito, recomputed from scratch by actualizarCarrito;
     * both the order JSON and the success dialog report this value.
     */
    private double totalPedido = 0.0;
    
    private RequestQueue requestQueue;
    private ProductosAdapter productosAdapter;
    private CarritoAdapter carritoAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hacer_pedido);
        
        // Must exist before setupRecyclerView and setupTouchEnhancements run, since both pass it
        // on.
        touchHelper = new TouchEnhancementHelper(this);
        initializeViews();
        setupToolbar();
        setupRecyclerView();
        setupTouchEnhancements();
        
        // The queue has to exist before loadProductos adds the catalogue request to it.
        requestQueue = Volley.newRequestQueue(this);
        loadProductos();
    }
    
    private void initializeViews() {
        etNombre = findViewById(R.id.etNombre);
        etTelefono = findViewById(R.id.etTelefono);
        etNotas = findViewById(R.id.etNotas);
        recyclerViewProductos = findViewById(R.id.recyclerViewProductos);
        tvTotal = findViewById(R.id.tvTotal);
        btnHacerPedido = findViewById(R.id.btnHacerPedido);
        layoutCarrito = findViewById(R.id.layoutCarrito);
        
        btnHacerPedido.setOnClickListener(this::onProcesarPedidoClick);
    }
    
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Hacer Pedido");
        }
    }
    
    private void setupRecyclerView() {
        recyclerViewProductos.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the productos field's own list, which cargarProductosRespuesta
        // refills in place, and it calls agregarAlCarrito when a product is chosen.
        productosAdapter = new ProductosAdapter(productos, this::agregarAlCarrito, touchHelper);
        recyclerViewProductos.setAdapter(productosAdapter);
    }
    
    private void setupTouchEnhancements() {
        touchHelper.enhanceView(etNombre);
        touchHelper.enhanceView(etTelefono);
        touchHelper.enhanceView(etNotas);
        touchHelper.enhanceView(btnHacerPedido);
        touchHelper.enhanceView(recyclerViewProductos);
        touchHelper.enhanceViewGroup(layoutCarrito);
    }
    
    /**
     * Fetches the catalogue asynchronously; Volley delivers either the JSON array or the error to
     * the two handlers on the main thread.
     */
    private void loadProductos() {
        JsonArrayRequest request = new JsonArrayRequest(
            BASE_URL + "api.php?action=getProducts",
            this::cargarProductosRespuesta,
            this::mostrarErrorProductos
        );
        requestQueue.add(request);
    }
    
    private void cargarProductosRespuesta(JSONArray productosJson) {
        try {
            // The list is cleared and refilled rather than replaced, because the adapter holds
            // this list; a second response replaces the first instead of appending to it.
            productos.clear();
            for (int i = 0; i < productosJson.length(); i++) {
                JSONObject productoJson = productosJson.getJSONObject(i);
                // Every field is read with a strict getter, so a product missing any key, or with
                // a non-numeric id or price, throws and ends the whole parse in the catch below.
                Producto producto = new Producto(
                    productoJson.getInt("id"),
                    productoJson.getString("nombre"),
                    productoJson.getString("descripcion"),
                    productoJson.getDouble("precio"),
                    productoJson.getString("categoria"),
                    productoJson.getString("image_url"),
                    productoJson.getInt("disponible") == 1
                );
                // Only entries whose disponible is exactly 1 are kept; 0 or any other integer
                // hides the product.
                if (producto.isDisponible()) {
                    productos.add(producto);
                }
            }
            productosAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            showError("Error al cargar productos: " + e.getMessage());
        }
    }
    
    private void mostrarErrorProductos(VolleyError error) {
        // The Volley error detail is not shown; the user sees only a generic connection message.
        showError("Error de conexión al cargar productos");
    }
    
    /**
     * Adding a product already in the cart raises its quantity by one instead of creating a second
     * line; products are matched by id, not by object identity, and the toast appears only for a
     * new line.
     */
    private void agregarAlCarrito(Producto producto) {
        // Buscar si el producto ya está en el carrito
        ItemCarrito itemExistente = null;
        for (ItemCarrito item : carrito) {
            if (item.getProducto().getId() == producto.getId()) {
                itemExistente = item;
                break;
            }
        }
        
        if (itemExistente != null) {
            itemExistente.setCantidad(itemExistente.getCantidad() + 1);
            actualizarCarrito();
            return;
        }
        
        carrito.add(new ItemCarrito(producto, 1));
        actualizarCarrito();
        Toast.makeText(this, producto.getNombre() + " agregado al carrito", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Rebuilds the whole cart display from carrito on each call, so every change to carrito or to
     * a quantity must be followed by a call here to keep the views, totalPedido and the button in
     * step.
     */
    private void actualizarCarrito() {
        layoutCarrito.removeAllViews();
        totalPedido = 0.0;
        
        for (ItemCarrito item : carrito) {
            // Each item view is inflated without a parent and attached below with addView; its
            // buttons capture that item, so clicks act on the right cart line after every rebuild.
            View itemView = getLayoutInflater().inflate(R.layout.item_carrito, null);
            
            TextView tvNombreCarrito = itemView.findViewById(R.id.tvNombreCarrito);
            TextView tvPrecioCarrito = itemView.findViewById(R.id.tvPrecioCarrito);
            TextView tvCantidad = itemView.findViewById(R.id.tvCantidad);
            Button btnMenos = itemView.findViewById(R.id.btnMenos);
            Button btnMas = itemView.findViewById(R.id.btnMas);
            Button btnEliminar = itemView.findViewById(R.id.btnEliminar);
            
            tvNombreCarrito.setText(item.getProducto().getNombre());
            // Shows the unit price, not the line subtotal, using the default locale for the
            // decimal separator; e.g. 2.5 renders as $2.50 whatever the quantity.
            tvPrecioCarrito.setText(String.format("$%.2f", item.getProducto().getPrecio()));
            tvCantidad.setText(String.valueOf(item.getCantidad()));
            
            btnMenos.setOnClickListener(v -> decrementarCantidad(item, v));
            btnMas.setOnClickListener(v -> incrementarCantidad(item, v));
            btnEliminar.setOnClickListener(v -> eliminarDelCarrito(item, v));
            
            // Enhance touch targets
            if (touchHelper != null) {
                touchHelper.enhanceView(itemView);
                touchHelper.enhanceView(btnMenos);
                touchHelper.enhanceView(btnMas);
                touchHelper.enhanceView(btnEliminar);
            }
            
            layoutCarrito.addView(itemView);
            // Worked example: lines at 2.50 x 3 and 1.00 x 1 give 7.50 + 1.00 = 8.50 for the total
            // label.
            totalPedido += item.getProducto().getPrecio() * item.getCantidad();
        }
        
        // Actualizar total
        tvTotal.setText(String.format("Total: $%.2f", totalPedido));
        
        // Habilitar/deshabilitar botón de pedido
        btnHacerPedido.setEnabled(!carrito.isEmpty());
    }
    
    private void decrementarCantidad(ItemCarrito item, View view) {
        // Quantity never drops below 1 here; pressing minus at 1 does nothing, and removal happens
        // only through eliminarDelCarrito.
        if (item.getCantidad() > 1) {
            item.setCantidad(item.getCantidad() - 1);
            actualizarCarrito();
        }
    }
    
    private void incrementarCantidad(ItemCarrito item, View view) {
        item.setCantidad(item.getCantidad() + 1);
        actualizarCarrito();
    }
    
    private void eliminarDelCarrito(ItemCarrito item, View view) {
        // Once the last line is removed, actualizarCarrito disables the submit button.
        carrito.remove(item);
        actualizarCarrito();
    }
    
    private void onProcesarPedidoClick(View view) {
        procesarPedido();
    }
    
    /**
     * Checks the name, then the phone, then the cart, stopping at the first failure, then builds
     * the order JSON and hands it to enviarPedido.
     */
    private void procesarPedido() {
        String nombre = etNombre.getText().toString().trim();
        String telefono = etTelefono.getText().toString().trim();
        String notas = etNotas.getText().toString().trim();
        
        // Validaciones
        if (nombre.isEmpty()) {
            etNombre.setError("Ingresa tu nombre");
            return;
        }
        
        // A phone passes with at least 8 characters after trimming and no check on digits, so
        // "1234 567" (8 characters) is accepted.
        if (telefono.isEmpty() || telefono.length() < 8) {
            etTelefono.setError("Ingresa un teléfono válido");
            return;
        }
        
        if (carrito.isEmpty()) {
            showError("Agrega productos al carrito");
            return;
        }
        
        try {
            JSONObject pedidoJson = new JSONObject();
            pedidoJson.put("nombre", nombre);
            pedidoJson.put("telefono", telefono);
            // The total sent is the client-side totalPedido from the last actualizarCarrito pass.
            pedidoJson.put("total", totalPedido);
            
            JSONArray productosArray = new JSONArray();
            for (ItemCarrito item : carrito) {
                JSONObject productoJson = new JSONObject();
                productoJson.put("id", item.getProducto().getId());
                productoJson.put("nombre", item.getProducto().getNombre());
                productoJson.put("precio", item.getProducto().getPrecio());
                // Each line carries id, name, unit price and its count under the key quantity.
                productoJson.put("quantity", item.getCantidad());
                productosArray.put(productoJson);
            }
            pedidoJson.put("productos", productosArray);
            
            // notas is left out of the JSON entirely when blank rather than sent as an empty
            // string.
            if (!notas.isEmpty()) {
                pedidoJson.put("notas", notas);
            }
            
            enviarPedido(pedidoJson);
            
        } catch (JSONException e) {
            showError("Error al procesar pedido: " + e.getMessage());
        }
    }
    
    private void enviarPedido(JSONObject pedidoJson) {
        // Disabled while the request is in flight so a second tap cannot post the order twice;
        // procesarRespuestaPedido and mostrarErrorEnvioPedido each restore it.
        btnHacerPedido.setEnabled(false);
        btnHacerPedido.setText("Procesando...");
        
        JsonObjectRequest request = new JsonObjectRequest(
            Request.Method.POST,
            BASE_URL + "api.php?action=createOrder",
            pedidoJson,
            this::procesarRespuestaPedido,
            this::mostrarErrorEnvioPedido
        );
        
        requestQueue.add(request);
    }
    
    /**
     * A response with success true must also carry an integer order_id, and one with success false
     * must carry message; a missing key, including success itself, lands in the catch, and in
     * every case the button is restored afterwards.
     */
    private void procesarRespuestaPedido(JSONObject respuesta) {
        try {
            if (respuesta.getBoolean("success")) {
                int orderId = respuesta.getInt("order_id");
                mostrarExitoPedido(orderId);
            } else {
                showError("Error: " + respuesta.getString("message"));
            }
        } catch (JSONException e) {
            showError("Error al procesar respuesta");
        }
        
        btnHacerPedido.setEnabled(true);
        btnHacerPedido.setText("Hacer Pedido");
    }
    
    private void mostrarErrorEnvioPedido(VolleyError error) {
        showError("Error de conexión al enviar pedido");
        btnHacerPedido.setEnabled(true);
        btnHacerPedido.setText("Hacer Pedido");
    }
    
    private void mostrarExitoPedido(int orderId) {
        // The dialog cannot be cancelled, so the user must pick one of the two buttons; the total
        // shown is totalPedido when the dialog opens, before any clearing.
        new AlertDialog.Builder(this)
                .setTitle("¡Pedido Exitoso!")
                .setMessage("Tu pedido #" + orderId + " ha sido procesado correctamente.\n\n" +
                        "Tiempo estimado: 10-15 minutos\n" +
                        "Total: $" + String.format("%.2f", totalPedido))
                .setIcon(R.drawable.ic_check_circle)
                .setPositiveButton("Ver Estado", (dialog, which) -> {
                    // Ir a actividad de búsqueda de pedidos con el ID
                    Intent intent = new Intent(this, BuscarPedidoActivity.class);
                    // BuscarPedidoActivity receives the new id as the int extra order_id, and this
                    // screen finishes so Back does not return to the submitted form.
                    intent.putExtra("order_id", orderId);
                    startActivity(intent);
                    finish();
                })
                .setNegativeButton("Nuevo Pedido", this::onNuevoPedido)
                .setCancelable(false)
                .show();
    }
    
    /**
     * Running actualizarCarrito on the emptied cart sets the total to zero and disables the submit
     * button.
     */
    private void onNuevoPedido(DialogInterface dialog, int which) {
        limpiarFormulario();
    }
    
    private void limpiarFormulario() {
        etNombre.setText("");
        etTelefono.setText("");
        etNotas.setText("");
        carrito.clear();
        actualizarCarrito();
    }
    
    private void showError(String mensaje) {
        Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show();
    }
    
    /**
     * These static methods each forward one event to the matching private handler, so code in the
     * same package that holds an activity instance can drive the callbacks.
     */
    static void runNuevoPedidoClick(HacerPedidoActivity activity, DialogInterface dialog, int which) {
        activity.onNuevoPedido(dialog, which);
    }
    
    static void runProcesarPedidoClick(HacerPedidoActivity activity, View view) {
        activity.onProcesarPedidoClick(view);
    }
    
    static void runDecrementarItemClick(HacerPedidoActivity activity, ItemCarrito item, View view) {
        activity.decrementarCantidad(item, view);
    }
    
    static void runIncrementarItemClick(HacerPedidoActivity activity, ItemCarrito item, View view) {
        activity.incrementarCantidad(item, view);
    }
    
    static void runEliminarItemClick(HacerPedidoActivity activity, ItemCarrito item, View view) {
        activity.eliminarDelCarrito(item, view);
    }
    
    static void runProductosResponse(HacerPedidoActivity activity, JSONArray productosJson) {
        activity.cargarProductosRespuesta(productosJson);
    }
    
    static void runProductosError(HacerPedidoActivity activity, VolleyError error) {
        activity.mostrarErrorProductos(error);
    }
    
    static void runPedidoResponse(HacerPedidoActivity activity, JSONObject respuesta) {
        activity.procesarRespuestaPedido(respuesta);
    }
    
    static void runPedidoError(HacerPedidoActivity activity, VolleyError error) {
        activity.mostrarErrorEnvioPedido(error);
    }
    
    static void runAgregarAlCarrito(HacerPedidoActivity activity, Producto producto) {
        activity.agregarAlCarrito(producto);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in setupToolbar, closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (touchHelper != null) {
            touchHelper.cleanup();
        }
    }
}
