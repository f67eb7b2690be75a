/*
 * Looks up one order by its numeric id and shows its details, product rows and a four-step status
 * timeline. A lookup starts from the search button or from an order_id extra at launch:
 * buscarPedido validates the input, buscarPedidoPorId sends a Volley GET, and
 * processPedidoResponse or processPedidoError update the screen. The silent flag separates user
 * searches, which drive the progress bar, the button and error toasts, from background refreshes,
 * which only redraw the card. currentOrderId, the Handler and its Runnable are shared state, and a
 * successful user search of an order that is neither delivered nor cancelled starts refreshes
 * every 30 seconds.
 */
package com.garnevex.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscarPedidoActivity extends AppCompatActivity {

    /**
     * Read from the base_url system property once at class load, with a fixed default;
     * buscarPedidoPorId appends the API path directly to it, so the value needs a trailing slash.
     */
    private static final String BASE_URL = System.getProperty("base_url", "https://tienda.example/");

    // Vistas
    private EditText etOrderId;
    private Button btnBuscar;
    private ProgressBar progressBar;
    private CardView cardPedido;

    // Información del pedido
    private LinearLayout layoutPedidoInfo, layoutProductos, layoutTimeline;
    private TextView tvOrderId, tvFecha, tvCliente, tvTelefono, tvEstado, tvTotal;

    // Timeline
    private TextView tvPendiente, tvPreparando, tvListo, tvEntregado;
    private View linePendientePreparando, linePreparandoListo, lineListoEntregado;

    // Red
    private RequestQueue requestQueue;

    // Touch enhancement
    private TouchEnhancementHelper touchHelper;

    // Auto-refresh
    private Handler autoRefreshHandler;
    private Runnable autoRefreshRunnable;
    /**
     * Holds the id of the last order the user searched for, or -1 before any valid search; the
     * auto-refresh Runnable and buscarPedidoSilencioso do nothing while it is -1. It is set before
     * the request returns, so it can hold an id the server did not find.
     */
    private int currentOrderId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscar_pedido);

        // Initialize touch enhancement helper
        touchHelper = new TouchEnhancementHelper(this);

        initializeViews();
        setupToolbar();
        setupTouchEnhancements();
        setupAutoRefresh();

        // Created after the views are bound and before the launch-intent lookup below, which sends
        // a request through this queue.
        requestQueue = Volley.newRequestQueue(this);

        // Manejar Intent con order_id
        Intent intent = getIntent();
        if (intent.hasExtra("order_id")) {
            // A missing or -1 extra starts no search; otherwise the id is written into the field
            // and goes through the same validation path as a button press.
            int orderId = intent.getIntExtra("order_id", -1);
            if (orderId != -1) {
                etOrderId.setText(String.valueOf(orderId));
                buscarPedido();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Limpiar handlers
        if (autoRefreshHandler != null && autoRefreshRunnable != null) {
            // Drops any pending refresh so the Runnable cannot run against views of the destroyed
            // activity.
            autoRefreshHandler.removeCallbacks(autoRefreshRunnable);
        }

        // Cleanup touch enhancement helper
        if (touchHelper != null) {
            touchHelper.cleanup();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Makes the toolbar's up arrow act like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initializeViews() {
        // Campos de búsqueda
        etOrderId = findViewById(R.id.etOrderId);
        btnBuscar = findViewById(R.id.btnBuscar);
        progressBar = findViewById(R.id.progressBar);
        cardPedido = findViewById(R.id.cardPedido);

        // Información del pedido
        layoutPedidoInfo = findViewById(R.id.layoutPedidoInfo);
        layoutProductos = findViewById(R.id.layoutProductos);
        layoutTimeline = findViewById(R.id.layoutTimeline);
        tvOrderId = findViewById(R.id.tvOrderId);
        tvFecha = findViewById(R.id.tvFecha);
        tvCliente = findViewById(R.id.tvCliente);
        tvTelefono = findViewById(R.id.tvTelefono);
        tvEstado = findViewById(R.id.tvEstado);
        tvTotal = findViewById(R.id.tvTotal);

        // Timeline
        tvPendiente = findViewById(R.id.tvPendiente);
        tvPreparando = findViewById(R.id.tvPreparando);
        tvListo = findViewById(R.id.tvListo);
        tvEntregado = findViewById(R.id.tvEntregado);
        linePendientePreparando = findViewById(R.id.linePendientePreparando);
        linePreparandoListo = findViewById(R.id.linePreparandoListo);
        lineListoEntregado = findViewById(R.id.lineListoEntregado);

        // Setup listeners
        btnBuscar.setOnClickListener(v -> processBuscarClick(v));
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Buscar Pedido");
        }
    }

    private void setupTouchEnhancements() {
        // Mejorar la experiencia táctil para componentes principales
        touchHelper.enhanceView(etOrderId);
        touchHelper.enhanceView(btnBuscar);
        touchHelper.enhanceView(cardPedido);

        // Mejorar containers para feedback táctil
        touchHelper.enhanceViewGroup(layoutPedidoInfo);
        touchHelper.enhanceViewGroup(layoutProductos);
        touchHelper.enhanceViewGroup(layoutTimeline);
    }

    private void setupAutoRefresh() {
        autoRefreshHandler = new Handler();
        // Reposts itself after each run, so one post starts a chain of silent refreshes 30000 ms
        // apart. The chain ends at the first run where no order id is set or the card is not
        // visible, for example after a later user search failed and left the card hidden.
        autoRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (currentOrderId != -1 && cardPedido.getVisibility() == View.VISIBLE) {
                    buscarPedidoSilencioso();
                    autoRefreshHandler.postDelayed(this, 30000); // Actualizar cada 30 segundos
                }
            }
        };
    }

    private void buscarPedido() {
        String orderIdStr = etOrderId.getText().toString().trim();

        if (orderIdStr.isEmpty()) {
            etOrderId.setError("Ingresa el ID del pedido");
            return;
        }

        try {
            // Non-numeric input, or a number beyond int range such as 99999999999, throws
            // NumberFormatException and is reported on the field without sending any request.
            int orderId = Integer.parseInt(orderIdStr);
            currentOrderId = orderId;

            // Hides the previous result and disables the button until processPedidoResponse or
            // processPedidoError enables it again, so user searches cannot overlap.
            progressBar.setVisibility(View.VISIBLE);
            cardPedido.setVisibility(View.GONE);
            btnBuscar.setEnabled(false);

            buscarPedidoPorId(orderId, false);

        } catch (NumberFormatException e) {
            etOrderId.setError("ID inválido");
        }
    }

    private void buscarPedidoPorId(final int orderId, final boolean silent) {
        // For order 42 this yields BASE_URL followed by api.php?action=getOrderById&id=42.
        String url = BASE_URL + "api.php?action=getOrderById&id=" + orderId;

        // Petición GET
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
            response -> processPedidoResponse(silent, response),
            error -> processPedidoError(silent, error));

        // Volley delivers the listener callbacks on the main thread, so the handlers can update
        // views directly.
        requestQueue.add(request);
    }

    private void buscarPedidoSilencioso() {
        if (currentOrderId != -1) {
            buscarPedidoPorId(currentOrderId, true);
        }
    }

    /**
     * Any missing key or wrongly typed value throws JSONException partway through. Fields set
     * before that point stay updated, the card's visibility is left unchanged, and the caller's
     * catch reports the error.
     */
    private void mostrarPedido(JSONObject order) throws JSONException {
        // Información básica del pedido
        tvOrderId.setText("Pedido #" + order.getInt("id"));
        tvFecha.setText(formatearFecha(order.getString("created_at")));
        tvCliente.setText(order.getString("cliente_nombre"));
        tvTelefono.setText(order.getString("cliente_telefono"));
        // A total of 45.5 renders as $45.50; String.format uses the default locale for the decimal
        // separator.
        tvTotal.setText("$" + String.format("%.2f", order.getDouble("total")));

        // Estado con color
        String estado = order.getString("estado");
        tvEstado.setText(estado.toUpperCase());

        // Cambiar color según el estado
        int color = getColorEstado(estado);
        tvEstado.setTextColor(color);

        // Mostrar productos
        JSONArray productos = order.getJSONArray("productos");
        mostrarProductos(productos);

        // Actualizar timeline
        actualizarTimeline(estado);

        cardPedido.setVisibility(View.VISIBLE);
    }

    private void mostrarProductos(JSONArray productos) throws JSONException {
        // Clears the rows from the previous result or refresh, so each call rebuilds the list
        // instead of appending to it.
        layoutProductos.removeAllViews();

        for (int i = 0; i < productos.length(); i++) {
            JSONObject producto = productos.getJSONObject(i);

            View itemView = getLayoutInflater().inflate(R.layout.item_producto_pedido, null);

            TextView tvNombre = itemView.findViewById(R.id.tvNombreProducto);
            TextView tvCantidad = itemView.findViewById(R.id.tvCantidadProducto);
            TextView tvPrecio = itemView.findViewById(R.id.tvPrecioProducto);

            tvNombre.setText(producto.getString("nombre"));
            // A product with quantity 3 and precio 12.5 becomes a row reading x3 and $12.50.
            tvCantidad.setText("x" + producto.getInt("quantity"));
            tvPrecio.setText("$" + String.format("%.2f", producto.getDouble("precio")));

            layoutProductos.addView(itemView);
        }
    }

    /**
     * Lights each step up to and including the current estado, plus the lines joining them; for
     * listo that is three labels and two lines, while entregado stays gray. cancelado and any
     * unknown estado match no case and keep everything gray from resetTimeline.
     */
    private void actualizarTimeline(String estado) {
        // Reset all timeline elements
        resetTimeline();

        // Activar según el estado actual
        switch (estado.toLowerCase()) {
            case "pendiente":
                activarEstado(tvPendiente);
                break;

            case "preparando":
                activarEstado(tvPendiente);
                activarLinea(linePendientePreparando);
                activarEstado(tvPreparando);
                break;

            case "listo":
                activarEstado(tvPendiente);
                activarLinea(linePendientePreparando);
                activarEstado(tvPreparando);
                activarLinea(linePreparandoListo);
                activarEstado(tvListo);
                break;

            case "entregado":
                activarEstado(tvPendiente);
                activarLinea(linePendientePreparando);
                activarEstado(tvPreparando);
                activarLinea(linePreparandoListo);
                activarEstado(tvListo);
                activarLinea(lineListoEntregado);
                activarEstado(tvEntregado);
                break;
        }
    }

    /**
     * Starts every label and connecting line from the same gray, so a refresh that reports an
     * earlier or unknown state leaves no stale highlight.
     */
    private void resetTimeline() {
        int grayColor = getResources().getColor(R.color.gray_light);
        int lineGray = getResources().getColor(R.color.gray_light);

        tvPendiente.setTextColor(grayColor);
        tvPreparando.setTextColor(grayColor);
        tvListo.setTextColor(grayColor);
        tvEntregado.setTextColor(grayColor);

        linePendientePreparando.setBackgroundColor(lineGray);
        linePreparandoListo.setBackgroundColor(lineGray);
        lineListoEntregado.setBackgroundColor(lineGray);
    }

    private void activarEstado(TextView textView) {
        int primaryColor = getResources().getColor(R.color.primary);
        textView.setTextColor(primaryColor);
    }

    private void activarLinea(View line) {
        int primaryColor = getResources().getColor(R.color.primary);
        line.setBackgroundColor(primaryColor);
    }

    /**
     * Maps the estado to the badge color, ignoring case. It includes cancelado, which has no
     * timeline step; any other value gets gray.
     */
    private int getColorEstado(String estado) {
        switch (estado.toLowerCase()) {
            case "pendiente":
                return getResources().getColor(R.color.orange);
            case "preparando":
                return getResources().getColor(R.color.blue);
            case "listo":
                return getResources().getColor(R.color.green);
            case "entregado":
                return getResources().getColor(R.color.success);
            case "cancelado":
                return getResources().getColor(R.color.danger);
            default:
                return getResources().getColor(R.color.gray);
        }
    }

    /**
     * Turns a timestamp with a T separator into date, space, hours and minutes by keeping the
     * first 16 characters; the input needs at least 16 characters, or substring throws.
     */
    private String formatearFecha(String fecha) {
        // Formatear fecha a formato legible
        return fecha.replace("T", " ").substring(0, 16);
    }

    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    // Callbacks de la petición y del botón de búsqueda
    private void processPedidoResponse(boolean silent, JSONObject response) {
            // For a user search, the progress bar and button are restored after every outcome
            // below, including a parse failure; a silent refresh changes only the card contents.
            try {
                // A reply with success false hides the card and shows a toast only for user
                // searches; a silent refresh that gets it leaves the last shown order in place.
                if (response.getBoolean("success")) {
                    JSONObject order = response.getJSONObject("order");
                    mostrarPedido(order);

                    // Configurar auto-refresh si el pedido está activo
                    if (!silent) {
                        // A new search replaces the refresh still pending from an earlier one.
                        autoRefreshHandler.removeCallbacks(autoRefreshRunnable);
                        String estado = order.getString("estado");
                        // Like the switches above, this comparison ignores case.
                        if (!estado.equalsIgnoreCase("entregado") && !estado.equalsIgnoreCase("cancelado")) {
                            // Any other estado, including unknown ones, schedules the first silent
                            // refresh in 30000 ms; the Runnable keeps the chain going from there.
                            autoRefreshHandler.postDelayed(autoRefreshRunnable, 30000);
                        }
                    }

                } else if (!silent) {
                    showError("Pedido no encontrado");
                    cardPedido.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                if (!silent) {
                    showError("Error al procesar respuesta");
                }
            }

            if (!silent) {
                progressBar.setVisibility(View.GONE);
                btnBuscar.setEnabled(true);
            }
        }

    /**
     * Network failures, timeouts, HTTP error statuses and bodies Volley cannot parse as JSON
     * arrive here. A failed silent refresh is ignored and leaves the card as it was.
     */
    private void processPedidoError(boolean silent, VolleyError error) {
        if (!silent) {
            showError("Error de conexión");
            progressBar.setVisibility(View.GONE);
            btnBuscar.setEnabled(true);
        }
    }

    private void processBuscarClick(View v) {
        buscarPedido();
    }

    /**
     * Static entry point that runs the same path as the button listener.
     */
    static void onBuscarClick(BuscarPedidoActivity activity, View v) {
        activity.processBuscarClick(v);
    }

    /**
     * A verbose lookup is a search that the user started; a quiet one is an auto-refresh.
     */
    static void onPedidoResponse(BuscarPedidoActivity activity, boolean verbose, JSONObject response) {
        // verbose is inverted into the silent flag, so verbose true shows toasts and restores the
        // progress bar and button.
        activity.processPedidoResponse(!verbose, response);
    }

    static void onPedidoError(BuscarPedidoActivity activity, boolean verbose, VolleyError error) {
        // Inverts verbose the same way as onPedidoResponse before handling the failure.
        activity.processPedidoError(!verbose, error);
    }
}
