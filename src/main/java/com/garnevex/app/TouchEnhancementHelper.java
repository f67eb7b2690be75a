/*
 * Adds touch feedback to native views and to a WebView. Durations and the press scale load from
 * resources once, at construction. enhanceView gives one view a ripple background, a press and
 * release scale animation with vibration, and a hardware layer; enhanceViewGroup applies it down a
 * view tree. enhanceWebView turns off zoom, injects CSS and touch listeners into the current page,
 * and installs a listener that drops rapid repeat taps. The context must be an Activity for
 * setupGlobalTouchEnhancements; cleanup clears the context and vibrator, so calls that read the
 * context fail afterwards.
 */
package com.garnevex.app;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebView;
import android.widget.Button;

import androidx.core.content.ContextCompat;

/**
 * Helper para mejoras táctiles en la aplicación nativa
 * Proporciona feedback háptico y animaciones para mejor experiencia de usuario
 */
public class TouchEnhancementHelper {

    /**
     * Supplies resources and colors, and is cast to Activity by setupGlobalTouchEnhancements;
     * cleanup sets it to null.
     */
    private Context context;
    /**
     * May be null when the system has no vibrator service; every use checks for null first.
     */
    private Vibrator vibrator;
    /**
     * Milliseconds, passed to ObjectAnimator.setDuration for both the press and the release
     * animation.
     */
    private int touchFeedbackDuration;
    private int rippleDuration;
    /**
     * Milliseconds for the vibration pulse on each press of an enhanced native view.
     */
    private int vibrationDuration;
    /**
     * Target scale while pressed; with the default 0.95, a 100 px wide button shrinks to 95 px.
     */
    private float scaleFactor;

    public TouchEnhancementHelper(Context context) {

        this.context = context;
        // getSystemService can return null here, which leaves haptics to
        // View.performHapticFeedback alone.
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        
        // Cargar configuraciones desde los recursos con valores por defecto
        initializeConfigValues();
    }
    
    /**
     * Inicializa los valores de configuración con fallback a valores por defecto
     */
    private void initializeConfigValues() {
        // One try covers all four lookups, so a failure in any of them resets all four; a loaded
        // duration of 200 is replaced by 150 if a later resource is missing.
        try {
            touchFeedbackDuration = context.getResources().getInteger(R.integer.touch_feedback_duration);
            rippleDuration = context.getResources().getInteger(R.integer.ripple_duration);
            vibrationDuration = context.getResources().getInteger(R.integer.vibration_duration);
            // With both base values at 1, a fraction resource of 95% yields 0.95.
            scaleFactor = context.getResources().getFraction(R.dimen.touch_scale_factor, 1, 1);
        } catch (Exception e) {
            // Valores por defecto si los recursos no están disponibles
            touchFeedbackDuration = 150;
            rippleDuration = 300;
            vibrationDuration = 10;
            scaleFactor = 0.95f;
        }
    }

    /**
     * Aplica efectos táctiles a una vista específica
     */
    public void enhanceView(View view) {
        if (view == null) return;

        // Calling enhanceView twice on one view wraps a second RippleDrawable around the first and
        // replaces the earlier touch listener.
        view.setHapticFeedbackEnabled(true);
        addRippleEffect(view);
        // setOnTouchListener replaces any touch listener already on the view.
        setupTouchListeners(view);
        optimizeViewForTouch(view);
    }

    /**
     * Aplica efectos a un ViewGroup y sus hijos recursivamente
     */
    public void enhanceViewGroup(ViewGroup viewGroup) {
        if (viewGroup == null) return;

        // Child groups are searched but never enhanced themselves, even when clickable; only leaf
        // views that are Buttons or clickable get the effects.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                enhanceViewGroup((ViewGroup) child);
            } else if (child instanceof Button || child.isClickable()) {
                enhanceView(child);
            }
        }
    }

    /**
     * Configura WebView para mejor rendimiento táctil
     */
    public void enhanceWebView(WebView webView) {
        if (webView == null) return;

        // These three settings turn off pinch and control zoom, leaving double-tap as the
        // remaining zoom path that WebViewTouchListener handles.
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(false);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        // The edge glow appears only when the page is taller or wider than the view.
        webView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);

        // The script runs against whatever document the WebView holds at this moment.
        injectTouchEnhancementJS(webView);
        // Replaces any touch listener the WebView already had.
        webView.setOnTouchListener(new WebViewTouchListener());
    }

    /**
     * Ripple effect directly 
     */
    private void addRippleEffect(View view) {
        // Ripple color comes from the app's primary color resource; the view's current background
        // stays underneath as content.
        int primaryColor = ContextCompat.getColor(context, R.color.primary_color);
        
        // Create ripple drawable programmatically
        ColorDrawable maskDrawable = new ColorDrawable(Color.WHITE);
        RippleDrawable rippleDrawable = new RippleDrawable(
            ColorStateList.valueOf(primaryColor),
            view.getBackground(),
            maskDrawable
        );
        
        view.setBackground(rippleDrawable);
    }

    /**
     * Configura listeners táctiles con feedback háptico
     */
    private void setupTouchListeners(View view) {
        // Each view gets its own anonymous listener, so its animator pair never touches another
        // view's scale.
        view.setOnTouchListener(new View.OnTouchListener() {
            private ObjectAnimator scaleAnimator;
            private ObjectAnimator scaleYAnimator;
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getAction is not masked, so only the first pointer's down, up and cancel events
                // match; moves and extra pointers are ignored.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        onTouchDown(v);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        onTouchUp(v);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own press and click
                // handling still runs.
                return false; 
            }
            
            private void onTouchDown(View v) {
                performHapticFeedback(v);
                
                // Cancelling the earlier animations stops two animators from writing scaleX or
                // scaleY at the same time.
                if (scaleAnimator != null) {
                    scaleAnimator.cancel();
                    // Both animators are always created together, so the scaleX check covers
                    // scaleY too.
                    scaleYAnimator.cancel();
                }
                
                // A press always starts from full size, so pressing again during the release
                // animation snaps the view back to 1.0 before it shrinks.
                final float originalScale = 1.0f;

                // With the defaults, each axis goes from 1.0 to 0.95 over 150 ms.
                scaleAnimator = ObjectAnimator.ofFloat(v, "scaleX", originalScale, scaleFactor);
                scaleAnimator.setDuration(touchFeedbackDuration);
                scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

                scaleYAnimator = ObjectAnimator.ofFloat(v, "scaleY", originalScale, scaleFactor);
                scaleYAnimator.setDuration(touchFeedbackDuration);
                scaleYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                
                // Iniciar animaciones
                scaleAnimator.start();
                scaleYAnimator.start();
            }
            
            private void onTouchUp(View v) {
                if (scaleAnimator != null) {
                    scaleAnimator.cancel();
                    scaleYAnimator.cancel();
                }

                // Release starts from the current scale, so a finger lifted at 0.97 animates
                // smoothly from 0.97 back to 1.0.
                scaleAnimator = ObjectAnimator.ofFloat(v, "scaleX", v.getScaleX(), 1.0f);
                scaleAnimator.setDuration(touchFeedbackDuration);
                // The overshoot briefly takes the scale past 1.0 before it settles at full size.
                scaleAnimator.setInterpolator(new OvershootInterpolator());

                scaleYAnimator = ObjectAnimator.ofFloat(v, "scaleY", v.getScaleY(), 1.0f);
                scaleYAnimator.setDuration(touchFeedbackDuration);
                scaleYAnimator.setInterpolator(new OvershootInterpolator());

                scaleAnimator.start();
                scaleYAnimator.start();
            }
        });
    }

    /**
     * Proporciona feedback háptico sutil
     */
    private void performHapticFeedback(View view) {
        if (vibrator != null && vibrator.hasVibrator()) {
            // API 26 and above need a VibrationEffect; older versions use the plain duration call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(vibrationDuration, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(vibrationDuration);
            }
        }

        // Runs even without a vibrator; enhanceView has already enabled haptic feedback on the
        // view.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    /**
     * Optimiza vista para interacciones táctiles dinámicas
     */
    private void optimizeViewForTouch(View view) {

        // A hardware layer lets the scale animations redraw from the GPU without repainting the
        // view's content.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // After this the view counts as clickable, so a later enhanceViewGroup pass over the same
        // tree enhances it again.
        view.setClickable(true);
        view.setFocusable(true);

    }

    /**
     * Inyecta JavaScript para mejoras táctiles en WebView
     */
    private void injectTouchEnhancementJS(WebView webView) {
        // Builds a javascript: URL. It adds a style block that enlarges buttons and cart controls
        // to at least 44 px, disables selection and callouts, and restyles scrollbars. It also
        // adds passive touch listeners that shrink those controls and restore them 150 ms after
        // touchend.
        String js = "javascript:(function() {" +
            "  var style = document.createElement('style');" +
            "  style.innerHTML = '" +
            "    * { " +
            "      -webkit-tap-highlight-color: rgba(188, 12, 87, 0.2) !important; " +
            "      -webkit-touch-callout: none !important; " +
            "      -webkit-user-select: none !important; " +
            "      touch-action: manipulation !important; " +
            "    } " +
            "    button, .btn, .quantity-change, .cart-btn { " +
            "      min-height: 44px !important; " +
            "      min-width: 44px !important; " +
            "      transition: all 0.15s ease !important; " +
            "    } " +
            "    button:active, .btn:active, .quantity-change:active, .cart-btn:active { " +
            "      transform: scale(0.95) !important; " +
            "      background-color: rgba(188, 12, 87, 0.1) !important; " +
            "    } " +
            "    ::-webkit-scrollbar { " +
            "      width: 8px !important; " +
            "      height: 8px !important; " +
            "    } " +
            "    ::-webkit-scrollbar-thumb { " +
            "      background: rgba(188, 12, 87, 0.5) !important; " +
            "      border-radius: 4px !important; " +
            "      min-height: 40px !important; " +
            "    } " +
            "    ::-webkit-scrollbar-track { " +
            "      background: rgba(0, 0, 0, 0.1) !important; " +
            "    } " +
            "  ';" +
            "  document.head.appendChild(style);" +
            "  " +
            "  /* Agregar listeners táctiles */" +
            "  document.addEventListener('touchstart', function(e) {" +
            "    if (e.target.matches('button, .btn, .quantity-change, .cart-btn')) {" +
            "      e.target.style.transform = 'scale(0.95)';" +
            "    }" +
            "  }, {passive: true});" +
            "  " +
            "  document.addEventListener('touchend', function(e) {" +
            "    if (e.target.matches('button, .btn, .quantity-change, .cart-btn')) {" +
            "      setTimeout(function() {" +
            "        e.target.style.transform = 'scale(1)';" +
            "      }, 150);" +
            "    }" +
            "  }, {passive: true});" +
            "})();";
            
        // loadUrl runs the script in the current page; each call appends another style element and
        // another pair of listeners.
        webView.loadUrl(js);
    }

    /**
     * Listener personalizado para WebView con mejoras táctiles
     */
    public class WebViewTouchListener implements View.OnTouchListener {
        /**
         * Time of the last accepted down event; rejected downs do not update it.
         */
        private long lastTouchTime = 0;
        private static final long DOUBLE_TAP_TIMEOUT = 300; // ms

        private WebViewTouchListener() {}
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Assumes the listener is attached to a WebView, which enhanceWebView does.
            WebView webView = (WebView) v;
            
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    long currentTime = System.currentTimeMillis();
                    // A down at 1000 ms and another at 1200 ms are 200 ms apart, so the second is
                    // consumed; a third at 1350 ms is 350 ms after the last accepted one and
                    // passes.
                    if (currentTime - lastTouchTime < DOUBLE_TAP_TIMEOUT) {
                        // Prevenir zoom accidental por doble tap
                        return true;
                    }
                    lastTouchTime = currentTime;

                    if (vibrator != null && vibrator.hasVibrator()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // This pulse is a fixed 5 ms and does not use vibrationDuration.
                            vibrator.vibrate(VibrationEffect.createOneShot(5, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibrator.vibrate(5L);
                        }
                    }
                    break;
            }
            
            // Every event other than a consumed repeat down reaches the WebView's own handling.
            return false; 
        }
    }

    /**
     * Aplica los efectos táctiles a toda la pantalla de la actividad
     */
    public void setupGlobalTouchEnhancements() {
        // Every screen passes itself as the context, so its content view holds the whole screen.
        enhanceViewGroup(((Activity) context).findViewById(android.R.id.content));
    }

    /**
     * Libera las referencias al vibrador y al contexto
     */
    public void cleanup() {
        // Touch listeners already installed check this field, so afterwards they skip vibration
        // but still animate.
        if (vibrator != null) {
            vibrator = null;
        }
        // Any later call to enhanceView or setupGlobalTouchEnhancements reads the context and
        // fails with NullPointerException.
        context = null;
    }
}
