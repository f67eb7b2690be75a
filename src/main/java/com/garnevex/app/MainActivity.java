/*
 * Shows the shop website in a full-screen WebView, with swipe-to-refresh, a progress bar and an
 * options menu that opens the order and order-lookup screens. Loading starts only when the device
 * reports an active connection; otherwise a dialog that cannot be dismissed offers retry or exit.
 * A WebViewClient tracks page start, page finish and main-frame errors, keeps URLs containing the
 * order site's host inside the view and sends others to external apps, and after each finished
 * page injects a script that restyles touch targets and scrollbars. Pause, resume and destroy are
 * passed on to the WebView, and destroy also releases the touch helper.
 */
package com.garnevex.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MainActivity extends AppCompatActivity {
    /**
     * Start page, passed to webView.loadUrl by loadWebsite and so also by the offline-dialog
     * retry.
     */
    private static final String URL = "https://tienda.example/";
    private WebView webView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TouchEnhancementHelper touchHelper;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen flags are set before setContentView so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        
        touchHelper = new TouchEnhancementHelper(this);
        
        // setupWebView already starts loading the page; the WebViewClient with the page callbacks
        // is installed afterwards, in setupTouchEnhancements.
        initializeViews();
        setupWebView();
        setupTouchEnhancements();
    }
    
    private void initializeViews() {
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressBar);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        
        // A pull reloads the current page; the spinner is stopped in onPageFinished or in a
        // main-frame onReceivedError.
        swipeRefreshLayout.setOnRefreshListener(this::onSwipeRefresh);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.primary_color,
                R.color.secondary_color,
                R.color.accent_color
        );
    }
    
    private void setupTouchEnhancements() {
        touchHelper.enhanceWebView(webView);
        touchHelper.enhanceView(swipeRefreshLayout);
        touchHelper.setupGlobalTouchEnhancements();
        
        // Configurar JavaScript para mejorar interacciones
        injectTouchEnhancements();
    }
    
    private void injectTouchEnhancements() {
        // Installs the client that drives the progress bar and refresh spinner and decides which
        // links stay in the app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The injected script sets CSS color variables, gives buttons and the listed
                // classes a 48px minimum size with a press effect that scales to 0.95 on
                // touchstart and resets 150 ms after touchend, adds a style element that widens
                // scrollbars to 12px, and sets will-change and translateZ(0) on scroll containers.
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                // This runs after every completed page load, including reloads, so the script
                // below is injected into each new document.
                swipeRefreshLayout.setRefreshing(false);
                
                // Inyectar mejoras para interacción táctil; el script va en una sola línea, por eso solo lleva comentarios de bloque
                view.loadUrl("javascript:(function() {" +
                    "  /* Configurar variables CSS para la app */" +
                    "  document.documentElement.style.setProperty('--app-primary', '#BC0C57');" +
                    "  document.documentElement.style.setProperty('--app-secondary', '#EBD7B2');" +
                    "  document.documentElement.style.setProperty('--app-accent', '#750238');" +
                    "  " +
                    "  /* Mejorar elementos táctiles específicos */" +
                    "  var touchElements = document.querySelectorAll('button, .btn, .quantity-change, .cart-btn, .help-btn, .category-btn');" +
                    "  touchElements.forEach(function(el) {" +
                    "    el.style.minHeight = '48px';" +
                    "    el.style.minWidth = '48px';" +
                    "    el.style.transition = 'all 0.15s cubic-bezier(0.4, 0, 0.2, 1)';" +
                    "    " +
                    "    el.addEventListener('touchstart', function(e) {" +
                    "      this.style.transform = 'scale(0.95)';" +
                    "      this.style.backgroundColor = 'rgba(188, 12, 87, 0.1)';" +
                    "    }, {passive: true});" +
                    "    " +
                    "    el.addEventListener('touchend', function(e) {" +
                    "      var self = this;" +
                    "      setTimeout(function() {" +
                    "        self.style.transform = 'scale(1)';" +
                    "        self.style.backgroundColor = '';" +
                    "      }, 150);" +
                    "    }, {passive: true});" +
                    "  });" +
                    "  " +
                    "  /* Mejorar scrollbars para móvil */" +
                    "  var scrollStyle = document.createElement('style');" +
                    "  scrollStyle.innerHTML = '" +
                    "    ::-webkit-scrollbar { width: 12px !important; height: 12px !important; }" +
                    "    ::-webkit-scrollbar-thumb { " +
                    "      background: var(--app-primary) !important; " +
                    "      border-radius: 6px !important; " +
                    "      min-height: 48px !important; " +
                    "      border: 2px solid transparent !important; " +
                    "      background-clip: content-box !important; " +
                    "    }" +
                    "    ::-webkit-scrollbar-track { " +
                    "      background: rgba(0, 0, 0, 0.1) !important; " +
                    "      border-radius: 6px !important; " +
                    "    }" +
                    "    .scroll-container { " +
                    "      -webkit-overflow-scrolling: touch !important; " +
                    "      scroll-behavior: smooth !important; " +
                    "    }" +
                    "  ';" +
                    "  document.head.appendChild(scrollStyle);" +
                    "  " +
                    "  /* Optimizar rendimiento de scroll */" +
                    "  var scrollContainers = document.querySelectorAll('.scroll-container, .products-grid, .cart-items');" +
                    "  scrollContainers.forEach(function(container) {" +
                    "    container.style.willChange = 'scroll-position';" +
                    "    container.style.transform = 'translateZ(0)';" +
                    "  });" +
                    "})();");
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown at each navigation start; onProgressChanged then fills it as the page
                // loads.
                progressBar.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, 
                                      WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A failed image or other sub-resource leaves the page alone.
                if (!request.isForMainFrame()) return;
                // Both loading indicators are cleared here so they do not stay visible behind the
                // retry dialog.
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                showErrorDialog();
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request.getUrl().toString().contains("pedidos.example")) {
                    return false;
                }
                
                Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                startActivity(intent);
                return true;
            }
        });
    }
    
    /**
     * JavaScript is needed both by the site and by the script injected in onPageFinished; the lint
     * warning about turning it on is suppressed for this method.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();

        // Configuración básica de WebView adaptada para dispositivos táctiles
        webSettings.setJavaScriptEnabled(true);
        // DOM storage lets the site keep localStorage data between loads.
        webSettings.setDomStorageEnabled(true);
        // Together with the next setting, the page is laid out on a wide viewport and scaled to
        // fit the screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // Configuraciones para mejorar interacción táctil y sensibilidad
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // Zoom is turned off entirely, not just its on-screen controls.
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("utf-8");

        // Mejorar rendimiento y respuesta
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // An https page is not allowed to load http sub-resources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Appends an app marker to the stock user agent, so every request from this WebView
        // identifies the app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " TiendaApp/1.0");
        
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress is a percentage from 0 to 100.
                progressBar.setProgress(newProgress);
            }
        });
        
        loadWebsite();
    }
    
    /**
     * Returns false when there is no connectivity service, no active network, or an active network
     * that is not connected; a true result does not show that the site itself is reachable.
     */
    private boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        return false;
    }
    
    private void loadWebsite() {
        // When offline, no URL is loaded at all and only the dialog appears.
        if (isInternetAvailable()) {
            webView.loadUrl(URL);
        } else {
            showNoInternetDialog();
        }
    }
    
    /**
     * The dialog cannot be cancelled, so the user must retry or exit; retry goes through
     * loadWebsite again and reopens this dialog if the device is still offline.
     */
    private void showNoInternetDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Sin conexión a Internet")
                .setMessage("Por favor, verifica tu conexión a Internet e intenta nuevamente.")
                .setIcon(R.drawable.ic_wifi_off)
                .setPositiveButton("Reintentar", this::onNoInternetReintentar)
                .setNegativeButton("Salir", this::onNoInternetSalir)
                .setCancelable(false)
                .show();
    }
    
    /**
     * Unlike the offline dialog this one can be dismissed, which leaves the failed page in place;
     * retry reloads the current page rather than URL.
     */
    private void showErrorDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Error de conexión")
                .setMessage("No se pudo cargar la página. ¿Deseas intentar nuevamente?")
                .setIcon(R.drawable.ic_error)
                .setPositiveButton("Reintentar", this::onErrorReintentar)
                .setNegativeButton("Salir", this::onErrorSalir)
                .show();
    }
    
    private void onNoInternetReintentar(DialogInterface dialog, int which) {
        loadWebsite();
    }
    
    private void onNoInternetSalir(DialogInterface dialog, int which) {
        finish();
    }
    
    private void onErrorReintentar(DialogInterface dialog, int which) {
        webView.reload();
    }
    
    private void onErrorSalir(DialogInterface dialog, int which) {
        finish();
    }
    
    /**
     * These static methods each forward one dialog button to the matching private handler, for
     * code in the same package that holds an activity instance.
     */
    static void runNoInternetReintentarClick(MainActivity activity, DialogInterface dialog, int which) {
        activity.onNoInternetReintentar(dialog, which);
    }
    
    static void runNoInternetSalirClick(MainActivity activity, DialogInterface dialog, int which) {
        activity.onNoInternetSalir(dialog, which);
    }
    
    static void runErrorReintentarClick(MainActivity activity, DialogInterface dialog, int which) {
        activity.onErrorReintentar(dialog, which);
    }
    
    static void runErrorSalirClick(MainActivity activity, DialogInterface dialog, int which) {
        activity.onErrorSalir(dialog, which);
    }
    
    private void onSwipeRefresh() {
        webView.reload();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history; only when there is no earlier page does it fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The order and lookup screens open on top of this one, which is not finished, so
        // returning from them shows the WebView where it was.
        if (itemId == R.id.action_hacer_pedido) {
            startActivity(new Intent(this, HacerPedidoActivity.class));
            return true;
        } else if (itemId == R.id.action_buscar_pedido) {
            startActivity(new Intent(this, BuscarPedidoActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused with the activity, and onResume below resumes it.
        webView.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The null check guards against webView never having been assigned before the WebView
            // resources are freed.
            webView.destroy();
        }
        if (touchHelper != null) {
            touchHelper.cleanup();
        }
    }

}
