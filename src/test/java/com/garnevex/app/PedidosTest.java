/*
 * Exercises the two order screens, HacerPedidoActivity and BuscarPedidoActivity, against
 * ShopApiStub. Each test takes the stub through compartido, and the tests read and edit its stored
 * orders directly. Network replies arrive from other threads, so esperar polls a condition while
 * idling the main looper until the posted results appear. Tests that stop the stub restart it in a
 * finally block, because the same stub serves every later test. Order numbers are parsed from the
 * success dialog text and tie what the form sent to what the stub stored and what the search
 * screen shows.
 */
package com.garnevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevex.stub.ShopApiStub;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Both order screens against the shop API stand-in of stubs/, as the app reaches it through base_url. */
@RunWith(RobolectricTestRunner.class)
public class PedidosTest {
    /**
     * Shared stub from compartido. Tests change what the API later returns by editing its records
     * through pedido(id).put(...).
     */
    private ShopApiStub stub;

    @Before
    public void apuntarAlStub() throws Exception {
        stub = ShopApiStub.compartido();
    }

    /**
     * Polls at most 1000 times with a 10 ms sleep, about ten seconds, idling the main looper each
     * round so that callbacks posted from background threads run. The final assert reports a
     * timeout if the condition never held.
     */
    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        for (int i = 0; i < 1000 && !condicion.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("sin respuesta a tiempo", condicion.getAsBoolean());
    }

    /**
     * Reads the text of a TextView found by id under raiz; raiz may be a list row, a cart line, a
     * card or the whole window.
     */
    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the latest toast has exactly this text, since toasts about server answers arrive
     * asynchronously.
     */
    private static void toast(String esperado) throws InterruptedException {
        esperar(() -> esperado.equals(ShadowToast.getTextOfLatestToast()));
    }

    // Hacer pedido

    private HacerPedidoActivity formulario() throws InterruptedException {
        // The catalog loads asynchronously, so the form is returned only once two product rows are
        // laid out, the count every test below indexes into.
        HacerPedidoActivity activity = Robolectric.setupActivity(HacerPedidoActivity.class);
        RecyclerView lista = activity.findViewById(R.id.recyclerViewProductos);
        esperar(() -> lista.getChildCount() == 2);
        return activity;
    }

    /**
     * Returns the laid-out child at that position of the product list.
     */
    private static View fila(HacerPedidoActivity activity, int posicion) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerViewProductos)).getChildAt(posicion);
    }

    /**
     * Cart lines are plain children of layoutCarrito; getChildAt returns null past the last line,
     * which tests use to check that the cart is empty.
     */
    private static View carrito(HacerPedidoActivity activity, int posicion) {
        return ((LinearLayout) activity.findViewById(R.id.layoutCarrito)).getChildAt(posicion);
    }

    private static void llenar(HacerPedidoActivity activity, String nombre, String telefono, String notas) {
        ((EditText) activity.findViewById(R.id.etNombre)).setText(nombre);
        ((EditText) activity.findViewById(R.id.etTelefono)).setText(telefono);
        ((EditText) activity.findViewById(R.id.etNotas)).setText(notas);
    }

    /**
     * Waits for the success dialog and returns its message, which carries the order number and the
     * total.
     */
    private static String mensajeDeExito() throws InterruptedException {
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static int numeroDelPedido(String mensaje) {
        // Keeps only the digits after the last '#' that is followed by a space; (?s) lets the
        // pattern span line breaks. For "…#42 …" the result is 42. Without a match the whole text
        // stays and parseInt throws.
        return Integer.parseInt(mensaje.replaceAll("(?s).*#(\\d+) .*", "$1"));
    }

    @Test
    public void elCatalogoMuestraSoloLoDisponible() throws Exception {
        HacerPedidoActivity activity = formulario();
        // Row 0 shows all four text fields, with the price formatted as a dollar sign and two
        // decimals.
        View cafe = fila(activity, 0);
        assertEquals("Café americano", texto(cafe, R.id.tvNombre));
        assertEquals("Taza de 12 oz", texto(cafe, R.id.tvDescripcion));
        assertEquals("$25.00", texto(cafe, R.id.tvPrecio));
        assertEquals("Bebidas", texto(cafe, R.id.tvCategoria));
        assertEquals("Torta de jamón", texto(fila(activity, 1), R.id.tvNombre));

        // A product without an image gets the placeholder at once. A product with an image address
        // must end on the error drawable after its background load fails, which takes time, hence
        // esperar.
        ImageView sinImagen = fila(activity, 1).findViewById(R.id.ivProducto);
        assertEquals(R.drawable.ic_image_placeholder, shadowOf(sinImagen.getDrawable()).getCreatedFromResId());
        ImageView conImagen = cafe.findViewById(R.id.ivProducto);
        esperar(() -> conImagen.getDrawable() != null
                && shadowOf(conImagen.getDrawable()).getCreatedFromResId() == R.drawable.ic_image_error);
    }

    @Test
    public void sinServidorElCatalogoAvisa() throws Exception {
        // The stub is stopped before the screen starts so that the catalog request fails; finally
        // restarts it for the tests that follow.
        stub.stop();
        try {
            Robolectric.setupActivity(HacerPedidoActivity.class);
            toast("Error de conexión al cargar productos");
        } finally {
            stub.start();
        }
    }

    @Test
    public void elCarritoSigueLasCantidades() throws Exception {
        HacerPedidoActivity activity = formulario();
        Button hacerPedido = activity.findViewById(R.id.btnHacerPedido);
        // With the cart empty the order button is disabled; the first add shows a toast and
        // enables it.
        assertFalse(hacerPedido.isEnabled());

        fila(activity, 0).findViewById(R.id.btnAgregar).performClick();
        assertEquals("Café americano agregado al carrito", ShadowToast.getTextOfLatestToast());
        assertTrue(hacerPedido.isEnabled());
        fila(activity, 0).findViewById(R.id.btnAgregar).performClick();
        fila(activity, 1).findViewById(R.id.btnAgregar).performClick();
        assertEquals("2", texto(carrito(activity, 0), R.id.tvCantidad));
        assertEquals("Total: $95.50", texto(activity.getWindow().getDecorView(), R.id.tvTotal));

        // Minus takes 2 to 1, and a second minus at 1 leaves it at 1, so minus never removes a
        // line. Plus then restores 2 and the total returns to 95.50.
        carrito(activity, 0).findViewById(R.id.btnMenos).performClick();
        carrito(activity, 0).findViewById(R.id.btnMenos).performClick();
        assertEquals("1", texto(carrito(activity, 0), R.id.tvCantidad));
        carrito(activity, 0).findViewById(R.id.btnMas).performClick();
        assertEquals("Total: $95.50", texto(activity.getWindow().getDecorView(), R.id.tvTotal));

        carrito(activity, 1).findViewById(R.id.btnEliminar).performClick();
        carrito(activity, 0).findViewById(R.id.btnEliminar).performClick();
        assertNull(carrito(activity, 0));
        assertEquals("Total: $0.00", texto(activity.getWindow().getDecorView(), R.id.tvTotal));
        assertFalse(hacerPedido.isEnabled());
    }

    @Test
    public void unPedidoIncompletoNoSeEnvia() throws Exception {
        HacerPedidoActivity activity = formulario();
        Button hacerPedido = activity.findViewById(R.id.btnHacerPedido);
        EditText nombre = activity.findViewById(R.id.etNombre);
        EditText telefono = activity.findViewById(R.id.etTelefono);

        // A name of only spaces counts as missing.
        llenar(activity, " ", "55512345", "");
        hacerPedido.performClick();
        assertEquals("Ingresa tu nombre", nombre.getError().toString());
        // Seven phone digits are rejected and eight are accepted, so the next press reaches the
        // cart check.
        llenar(activity, "Ana", "5551234", "");
        hacerPedido.performClick();
        assertEquals("Ingresa un teléfono válido", telefono.getError().toString());
        // With valid fields but an empty cart, nothing is sent: only a toast appears and the
        // button keeps its normal label.
        llenar(activity, "Ana", "55512345", "");
        hacerPedido.performClick();
        assertEquals("Agrega productos al carrito", ShadowToast.getTextOfLatestToast());
        assertEquals("Hacer Pedido", hacerPedido.getText().toString());
    }

    @Test
    public void elPedidoSeHaceYSeEncuentraPorSuNumero() throws Exception {
        HacerPedidoActivity activity = formulario();
        // One coffee and two of the second product give 25.00 + 2 × 45.50 = 116.00, which the
        // dialog, the stored order and the found order must all agree on.
        fila(activity, 0).findViewById(R.id.btnAgregar).performClick();
        fila(activity, 1).findViewById(R.id.btnAgregar).performClick();
        fila(activity, 1).findViewById(R.id.btnAgregar).performClick();
        llenar(activity, "Ana López", "55512345", "Sin cebolla");
        activity.findViewById(R.id.btnHacerPedido).performClick();

        String mensaje = mensajeDeExito();
        int numero = numeroDelPedido(mensaje);
        AlertDialog exito = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(mensaje.contains("Total: $116.00"));
        // The stub's record holds the fields as the API received them; product index 1 is the
        // second product, with quantity 2.
        JSONObject guardado = stub.pedido(numero);
        assertEquals("Ana López", guardado.getString("cliente_nombre"));
        assertEquals("55512345", guardado.getString("cliente_telefono"));
        assertEquals("Sin cebolla", guardado.getString("notas"));
        assertEquals(2, guardado.getJSONArray("productos").getJSONObject(1).getInt("quantity"));

        // The positive button starts a screen and finishes the form. That intent is used to build
        // the search screen, which must find and show the order without a search being typed.
        exito.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent estado = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());

        BuscarPedidoActivity busqueda = Robolectric.buildActivity(BuscarPedidoActivity.class, estado).setup().get();
        View tarjeta = busqueda.findViewById(R.id.cardPedido);
        esperar(() -> tarjeta.getVisibility() == View.VISIBLE);
        assertEquals("Pedido #" + numero, texto(tarjeta, R.id.tvOrderId));
        // The date is shown as yyyy-MM-dd HH:mm and the status in upper case.
        assertTrue(texto(tarjeta, R.id.tvFecha).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("Ana López", texto(tarjeta, R.id.tvCliente));
        assertEquals("55512345", texto(tarjeta, R.id.tvTelefono));
        assertEquals("$116.00", texto(tarjeta, R.id.tvTotal));
        assertEquals("PENDIENTE", texto(tarjeta, R.id.tvEstado));
        ViewGroup productos = busqueda.findViewById(R.id.layoutProductos);
        assertEquals(2, productos.getChildCount());
        assertEquals("x2", texto(productos.getChildAt(1), R.id.tvCantidadProducto));
    }

    @Test
    public void nuevoPedidoLimpiaYSinNotasNoSeMandan() throws Exception {
        HacerPedidoActivity activity = formulario();
        fila(activity, 0).findViewById(R.id.btnAgregar).performClick();
        llenar(activity, "Luis", "55500000", "");
        activity.findViewById(R.id.btnHacerPedido).performClick();
        // Empty notes are left out of the request, so the stored order has no notas key at all.
        assertFalse(stub.pedido(numeroDelPedido(mensajeDeExito())).has("notas"));

        // The negative button clears the fields and the cart and keeps the screen open for another
        // order.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((EditText) activity.findViewById(R.id.etNombre)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.etTelefono)).getText().toString());
        assertNull(carrito(activity, 0));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unPedidoRechazadoOSinServidorDevuelveElBoton() throws Exception {
        HacerPedidoActivity activity = formulario();
        Button hacerPedido = activity.findViewById(R.id.btnHacerPedido);
        // Calls the response handler directly with a refusal, without any request; the toast
        // prefixes the server message with "Error: ".
        HacerPedidoActivity.runPedidoResponse(activity,
                new JSONObject().put("success", false).put("message", "Sin existencias"));
        assertEquals("Error: Sin existencias", ShadowToast.getTextOfLatestToast());

        fila(activity, 0).findViewById(R.id.btnAgregar).performClick();
        llenar(activity, "Luis", "55500000", "");
        // With the stub stopped, the button shows its busy label as soon as it is clicked, before
        // the failing request answers. Afterwards it is enabled again with its normal label.
        stub.stop();
        try {
            hacerPedido.performClick();
            assertEquals("Procesando...", hacerPedido.getText().toString());
            toast("Error de conexión al enviar pedido");
        } finally {
            stub.start();
        }
        assertTrue(hacerPedido.isEnabled());
        assertEquals("Hacer Pedido", hacerPedido.getText().toString());

        // The home button in the action bar finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    // Buscar pedido

    private int pedidoEnStub(String estado) throws Exception {
        // Creates an order by posting JSON directly to the createOrder action, bypassing the form,
        // and reads order_id from the reply.
        HttpURLConnection conexion = (HttpURLConnection) new URL(
                System.getProperty("base_url") + "api.php?action=createOrder").openConnection();
        conexion.setDoOutput(true);
        conexion.getOutputStream().write(("{\"nombre\":\"Luis\",\"telefono\":\"55500000\",\"total\":25,"
                + "\"productos\":[{\"nombre\":\"Café americano\",\"precio\":25,\"quantity\":1}]}")
                .getBytes(StandardCharsets.UTF_8));
        int id = new JSONObject(new String(conexion.getInputStream().readAllBytes(),
                StandardCharsets.UTF_8)).getInt("order_id");
        // Edits the stored record in place, so later searches return this status.
        stub.pedido(id).put("estado", estado);
        return id;
    }

    /**
     * Types an id into the search field and presses search as a user would; any server answer
     * arrives asynchronously.
     */
    private static void buscar(BuscarPedidoActivity activity, String id) {
        ((EditText) activity.findViewById(R.id.etOrderId)).setText(id);
        activity.findViewById(R.id.btnBuscar).performClick();
    }

    /**
     * Waits until the card is visible and shows the given status, so a card left from an earlier
     * search does not count.
     */
    private static void mostrado(BuscarPedidoActivity activity, String estado) throws InterruptedException {
        View tarjeta = activity.findViewById(R.id.cardPedido);
        esperar(() -> tarjeta.getVisibility() == View.VISIBLE && estado.equals(texto(tarjeta, R.id.tvEstado)));
    }

    @Test
    public void laBusquedaValidaElNumeroYAvisaDeFallos() throws Exception {
        BuscarPedidoActivity activity = Robolectric.setupActivity(BuscarPedidoActivity.class);
        EditText numero = activity.findViewById(R.id.etOrderId);
        // Blank input and non-numeric input are both stopped before any request, each with its own
        // field error.
        buscar(activity, "  ");
        assertEquals("Ingresa el ID del pedido", numero.getError().toString());
        buscar(activity, "abc");
        assertEquals("ID inválido", numero.getError().toString());

        // An unknown id gives a not-found toast, keeps the card hidden and re-enables the search
        // button.
        buscar(activity, "999999");
        toast("Pedido no encontrado");
        assertEquals(View.GONE, activity.findViewById(R.id.cardPedido).getVisibility());
        assertTrue(activity.findViewById(R.id.btnBuscar).isEnabled());

        // With the server stopped, a connection toast appears and the progress bar is hidden
        // again.
        stub.stop();
        try {
            buscar(activity, "1");
            toast("Error de conexión");
        } finally {
            stub.start();
        }
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void elEstadoIluminaLaLineaDeTiempo() throws Exception {
        BuscarPedidoActivity activity = Robolectric.setupActivity(BuscarPedidoActivity.class);
        // A single order whose status is rewritten on each pass of the loop.
        int id = pedidoEnStub("pendiente");
        int[] pasos = {R.id.tvPendiente, R.id.tvPreparando, R.id.tvListo, R.id.tvEntregado};
        int[] lineas = {R.id.linePendientePreparando, R.id.linePreparandoListo, R.id.lineListoEntregado};
        // The last two entries fall outside the timeline: cancelado takes the danger colour and an
        // unrecognised status takes gray.
        String[] estados = {"pendiente", "preparando", "listo", "entregado", "cancelado", "otro"};
        int[] colores = {R.color.orange, R.color.blue, R.color.green, R.color.success, R.color.danger, R.color.gray};
        int encendido = activity.getColor(R.color.primary);
        int apagado = activity.getColor(R.color.gray_light);
        for (int e = 0; e < estados.length; e++) {
            stub.pedido(id).put("estado", estados[e]);
            buscar(activity, String.valueOf(id));
            mostrado(activity, estados[e].toUpperCase());
            assertEquals(activity.getColor(colores[e]),
                    ((TextView) activity.findViewById(R.id.tvEstado)).getCurrentTextColor());
            for (int p = 0; p < pasos.length; p++) {
                // Step p is lit when it is at or before the current status and the status is one
                // of the first four. For example, preparando (e = 1) lights steps 0 and 1, while
                // cancelado (e = 4) lights none.
                int color = p <= e && e < 4 ? encendido : apagado;
                assertEquals(estados[e] + " " + p, color,
                        ((TextView) activity.findViewById(pasos[p])).getCurrentTextColor());
                // Line p − 1 joins step p − 1 to step p and takes step p's colour, so a line is
                // lit only when the step it leads to is lit.
                if (p > 0) {
                    assertEquals(color, ((ColorDrawable) activity.findViewById(lineas[p - 1]).getBackground()).getColor());
                }
            }
        }
    }

    @Test
    public void unPedidoActivoSeRefrescaHastaSalir() throws Exception {
        ActivityController<BuscarPedidoActivity> pantalla = Robolectric.buildActivity(BuscarPedidoActivity.class).setup();
        BuscarPedidoActivity activity = pantalla.get();
        // An active order starts a periodic refresh: 30 s of looper time later the screen shows
        // the changed status.
        int activo = pedidoEnStub("pendiente");
        buscar(activity, String.valueOf(activo));
        mostrado(activity, "PENDIENTE");
        stub.pedido(activo).put("estado", "listo");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        mostrado(activity, "LISTO");

        // Searching again 10 s later replaces the pending refresh: the next one comes 30 s after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        buscar(activity, String.valueOf(activo));
        mostrado(activity, "LISTO");
        stub.pedido(activo).put("estado", "preparando");
        // 20 s after the second search, the refresh is still 10 s away, so the old status stays;
        // 10 s more brings the new one.
        sinCambio(activity, "LISTO", 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        mostrado(activity, "PREPARANDO");

        // Once the screen is destroyed its refresh stops, so 30 s later the new status is still
        // not shown.
        pantalla.pause().stop().destroy();
        stub.pedido(activo).put("estado", "entregado");
        sinCambio(activity, "PREPARANDO", 30);

        // A finished order found after an active one ends the active one's refresh too.
        BuscarPedidoActivity otra = Robolectric.setupActivity(BuscarPedidoActivity.class);
        buscar(otra, String.valueOf(pedidoEnStub("pendiente")));
        mostrado(otra, "PENDIENTE");
        int terminado = pedidoEnStub("entregado");
        buscar(otra, String.valueOf(terminado));
        mostrado(otra, "ENTREGADO");
        stub.pedido(terminado).put("estado", "cancelado");
        // ENTREGADO starts no refresh, so the later cancellation never appears.
        sinCambio(otra, "ENTREGADO", 30);
    }

    /**
     * Advances looper time so that any due refresh fires. It then idles 30 times with 10 ms
     * sleeps, about 300 ms of real time, so that a request started by that refresh can return
     * before the status is checked as unchanged.
     */
    private static void sinCambio(BuscarPedidoActivity activity, String estado, int segundos) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(estado, texto(activity.findViewById(R.id.cardPedido), R.id.tvEstado));
    }
}
