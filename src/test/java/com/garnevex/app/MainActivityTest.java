/*
 * Drives MainActivity, the WebView screen of the shop, under Robolectric and checks what each of
 * its callbacks does to the screen. Each test builds the activity through abrir, optionally
 * cutting the network first. It then reaches the WebViewClient and WebChromeClient that the screen
 * registered through ShadowWebViewConHistorial and calls them directly, in place of real page
 * loads. Dialogs are read from ShadowAlertDialog and started intents from the activity's shadow.
 * pulsar idles the main looper after each dialog click so that the click's work has run before the
 * next assertion.
 */
package com.garnevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The WebView shadow is replaced by ShadowWebViewConHistorial so that every loadUrl call can be
 * checked, not only the last one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebViewConHistorial.class)
public class MainActivityTest {
    /**
     * Address the shop page must load first; subresource and history addresses in the tests are
     * built from it by appending paths.
     */
    private static final String TIENDA = "https://tienda.example/";

    /**
     * Builds and fully sets up a MainActivity. With conRed false, connectivity is cleared on the
     * not-yet-created activity, so the screen runs its creation already offline.
     */
    private MainActivity abrir(boolean conRed) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        if (!conRed) {
            red(controller.get(), false);
        }
        return controller.setup().get();
    }

    /**
     * Sets the shadow ConnectivityManager's active network to a connected WiFi entry, or to null
     * so that no active network is reported at all.
     */
    private static void red(Context context, boolean conectada) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(conectada ? ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    /**
     * Returns the shadow of the screen's WebView, which exposes the registered clients, the reload
     * and goBack counters, and the list of loaded addresses.
     */
    private static ShadowWebViewConHistorial sombra(MainActivity activity) {
        return Shadow.extract(activity.findViewById(R.id.webview));
    }

    private static WebResourceRequest peticion(String url) {
        return peticion(url, true);
    }

    /**
     * Builds a WebResourceRequest as a dynamic proxy: getUrl answers the parsed url,
     * isForMainFrame answers paginaPrincipal, and any other method call gets false. With
     * paginaPrincipal false, the request reads as a subresource such as a favicon.
     */
    private static WebResourceRequest peticion(String url, boolean paginaPrincipal) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url)
                        : method.getName().equals("isForMainFrame") && paginaPrincipal);
    }

    /**
     * Error as reported for a host that cannot be resolved: the ERROR_HOST_LOOKUP code plus its
     * network description.
     */
    private static WebResourceError sinHost() {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
    }

    /**
     * Clicks one dialog button and then idles the main looper, because AlertDialog delivers button
     * clicks through a handler message. Without the idle, the load, reload or finish would not yet
     * have happened when the next assertion runs.
     */
    private static void pulsar(AlertDialog dialogo, int boton) {
        dialogo.getButton(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void elLanzadorAbreLaTiendaConSusAjustes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent lanzador = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> clase = Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
        MainActivity activity = (MainActivity) Robolectric.buildActivity(clase, lanzador).setup().get();

        assertEquals(TIENDA, sombra(activity).cargadas.get(0));
        WebView webView = activity.findViewById(R.id.webview);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        // Only the suffix is fixed: the app token is appended to the WebView's own user agent,
        // hence endsWith rather than equals.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" TiendaApp/1.0"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void laCargaMueveLaBarraYLaRecargaRefresca() {
        MainActivity activity = abrir(true);
        WebView webView = activity.findViewById(R.id.webview);
        ProgressBar barra = activity.findViewById(R.id.progressBar);
        SwipeRefreshLayout refresco = activity.findViewById(R.id.swipeRefreshLayout);
        ShadowWebViewConHistorial sombra = sombra(activity);
        WebViewClient cliente = sombra.getWebViewClient();

        // Calls the page lifecycle in order. Start shows the bar, a progress of 40 moves it, and
        // finish hides the bar and ends any swipe refresh.
        cliente.onPageStarted(webView, TIENDA, null);
        assertEquals(View.VISIBLE, barra.getVisibility());
        sombra.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, barra.getProgress());
        // The refresh indicator is switched on by hand so that the finish handler can be seen
        // turning it off.
        refresco.setRefreshing(true);
        cliente.onPageFinished(webView, TIENDA);
        assertEquals(View.GONE, barra.getVisibility());
        assertFalse(refresco.isRefreshing());
        // After finishing, the screen loads one more address containing --app-primary, so the
        // shadow's last loaded URL is that address and not the shop page.
        assertTrue(sombra.getLastLoadedUrl().contains("--app-primary"));

        // Checked as a difference so that reloads made during setup do not affect the result.
        int recargas = sombra.getReloadInvocations();
        // A swipe ends in the listener that the screen registered.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresco, "mListener").onRefresh();
        assertEquals(recargas + 1, sombra.getReloadInvocations());
    }

    @Test
    public void sinRedAvisaYReintentaCuandoVuelve() {
        // Offline at creation: exactly one dialog is shown and the shop page is never loaded.
        MainActivity activity = abrir(false);
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Sin conexión a Internet", shadowOf(dialogo).getTitle().toString());
        assertFalse(sombra(activity).cargadas.contains(TIENDA));

        // The network is restored before pressing retry, so the retry finds a connection and loads
        // the shop page.
        red(activity, true);
        pulsar(dialogo, AlertDialog.BUTTON_POSITIVE);
        assertTrue(sombra(activity).cargadas.contains(TIENDA));

        // A second offline screen checks the other button: the negative choice finishes the
        // activity.
        MainActivity otra = abrir(false);
        pulsar((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(otra.isFinishing());
    }

    @Test
    public void unErrorDeCargaOfreceReintentarOSalir() {
        MainActivity activity = abrir(true);
        ShadowWebViewConHistorial sombra = sombra(activity);
        WebView webView = activity.findViewById(R.id.webview);

        // A failed image or favicon leaves the page that loaded alone.
        sombra.getWebViewClient().onPageStarted(webView, TIENDA, null);
        sombra.getWebViewClient().onReceivedError(webView, peticion(TIENDA + "favicon.ico", false), sinHost());
        assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());
        // The bar shown by onPageStarted stays visible, because a subresource error does not end
        // the page load.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());

        // The same error for the main frame shows the connection-error dialog and hides the bar.
        // Its positive button then reloads the WebView exactly once.
        sombra.getWebViewClient().onReceivedError(webView, peticion(TIENDA), sinHost());
        AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Error de conexión", shadowOf(dialogo).getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        pulsar(dialogo, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, sombra.getReloadInvocations());

        // A second main-frame failure, answered with the negative button, finishes the screen.
        sombra.getWebViewClient().onReceivedError(webView, peticion(TIENDA), sinHost());
        pulsar((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void losEnlacesAjenosSalenYAtrasRecorreElHistorial() {
        MainActivity activity = abrir(true);
        ShadowWebViewConHistorial sombra = sombra(activity);
        WebView webView = activity.findViewById(R.id.webview);
        WebViewClient cliente = sombra.getWebViewClient();

        // An address the screen treats as its own returns false, so the WebView loads it in place.
        // Another host returns true and is handed to the system as an ACTION_VIEW intent carrying
        // the same address.
        assertFalse(cliente.shouldOverrideUrlLoading(webView, peticion("https://pedidos.example/carrito")));
        assertTrue(cliente.shouldOverrideUrlLoading(webView, peticion("https://otra.example/")));
        Intent fuera = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fuera.getAction());
        assertEquals("https://otra.example/", fuera.getDataString());

        // Two history entries make canGoBack true, so the back key goes back inside the WebView
        // and onKeyDown reports it as handled.
        sombra.pushEntryToHistory(TIENDA);
        sombra.pushEntryToHistory(TIENDA + "productos");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, sombra.getGoBackInvocations());
        // With no history left, a full back press (down, then up) falls through to the activity's
        // default back handling, which finishes it.
        sombra.setCanGoBack(false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void elMenuAbreLasPantallasDePedido() {
        MainActivity activity = abrir(true);
        Menu menu = new PopupMenu(activity, null).getMenu();
        // The options menu has exactly two items, and each starts its order screen, checked by
        // class name.
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(2, menu.size());

        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_hacer_pedido)));
        assertEquals(HacerPedidoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_buscar_pedido)));
        assertEquals(BuscarPedidoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
