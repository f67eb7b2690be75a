/*
 * Checks TouchEnhancementHelper's touch feedback: ripple backgrounds on clickable leaf views,
 * vibration and a shrink on press, swallowing of a fast second tap on a WebView, and no feedback
 * after cleanup. Each test gets a plain Activity and the shadow Vibrator, whose recorded
 * milliseconds show whether and how long a touch vibrated. Touches are raw MotionEvents dispatched
 * to the view, and animations are advanced by moving the main looper's clock with pasar.
 */
package com.garnevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnevex.stub.ShopApiStub;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class TouchEnhancementHelperTest {
    private Activity activity;
    /**
     * getMilliseconds holds the duration of the last vibration requested, or 0 if none was.
     */
    private ShadowVibrator vibrador;

    @Before
    public void preparar() throws Exception {
        // The order screens read base_url once: point them at the stub before any of them loads.
        ShopApiStub.compartido();
        activity = Robolectric.setupActivity(Activity.class);
        vibrador = shadowOf(activity.getSystemService(Vibrator.class));
    }

    /**
     * Dispatches one event at (1, 1) and returns whether the view consumed it, which the WebView
     * test uses to detect a swallowed tap.
     */
    private static boolean tocar(View view, int accion) {
        long ahora = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora, accion, 1, 1, 0));
    }

    /**
     * Moves the main looper's clock forward so that scale animations and delayed callbacks run.
     */
    private static void pasar(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void unBotonDeLaPantallaVibraSeEncogeYSigueHaciendoClic() {
        // Uses the search screen's own button, so it checks the enhancement that screen applies
        // during its setup; the ripple mask must be fully opaque.
        BuscarPedidoActivity pantalla = Robolectric.setupActivity(BuscarPedidoActivity.class);
        Resources res = pantalla.getResources();
        Button buscar = pantalla.findViewById(R.id.btnBuscar);
        // The ripple shows only where its mask is opaque.
        assertEquals(255, ((RippleDrawable) buscar.getBackground()).findDrawableByLayerId(android.R.id.mask).getAlpha());
        assertTrue(buscar.isHapticFeedbackEnabled());

        tocar(buscar, MotionEvent.ACTION_DOWN);
        // A press vibrates for vibration_duration. After touch_feedback_duration the button is
        // scaled to touch_scale_factor, which is 0.95.
        assertEquals(res.getInteger(R.integer.vibration_duration), vibrador.getMilliseconds());
        pasar(res.getInteger(R.integer.touch_feedback_duration));
        assertEquals(res.getFraction(R.dimen.touch_scale_factor, 1, 1), buscar.getScaleX(), 0.001f);
        assertEquals(0.95f, buscar.getScaleY(), 0.001f);

        // Releasing and waiting 1000 ms restores scale 1. The click still reaches the screen:
        // searching with an empty field sets the field error.
        tocar(buscar, MotionEvent.ACTION_UP);
        pasar(1000);
        assertEquals(1f, buscar.getScaleX(), 0.001f);
        assertEquals("Ingresa el ID del pedido",
                ((EditText) pantalla.findViewById(R.id.etOrderId)).getError().toString());
    }

    @Test
    public void enhanceViewGroupMejoraSoloLasHojasPulsables() {
        // The helper recurses into the nested layout and changes only clickable leaves. The button
        // and the clickable text get ripples, the clickable text keeps its colour as layer 0 and
        // becomes focusable, and the plain text and the layout itself stay as they were.
        TouchEnhancementHelper helper = new TouchEnhancementHelper(activity);
        LinearLayout grupo = new LinearLayout(activity);
        LinearLayout anidado = new LinearLayout(activity);
        Button boton = new Button(activity);
        TextView pulsable = new TextView(activity);
        TextView texto = new TextView(activity);
        ColorDrawable fondo = new ColorDrawable(0xFF00FF00);
        pulsable.setClickable(true);
        pulsable.setBackground(fondo);
        anidado.addView(boton);
        grupo.addView(anidado);
        grupo.addView(pulsable);
        grupo.addView(texto);

        helper.enhanceViewGroup(grupo);

        assertTrue(boton.getBackground() instanceof RippleDrawable);
        assertSame(fondo, ((RippleDrawable) pulsable.getBackground()).getDrawable(0));
        assertTrue(pulsable.isFocusable());
        assertNull(texto.getBackground());
        assertFalse(anidado.getBackground() instanceof RippleDrawable);
        assertFalse(anidado.isClickable());
    }

    @Test
    public void laMejoraGlobalAlcanzaLosBotonesDeTodaLaPantalla() {
        LinearLayout pantalla = new LinearLayout(activity);
        LinearLayout anidado = new LinearLayout(activity);
        Button boton = new Button(activity);
        TextView texto = new TextView(activity);
        anidado.addView(boton);
        pantalla.addView(anidado);
        pantalla.addView(texto);
        activity.setContentView(pantalla);
        Drawable fondo = boton.getBackground();

        // The global pass walks the content view set above, so it must run after setContentView.
        // The button's own background becomes layer 0 of its ripple, and its press vibrates.
        new TouchEnhancementHelper(activity).setupGlobalTouchEnhancements();

        assertSame(fondo, ((RippleDrawable) boton.getBackground()).getDrawable(0));
        tocar(boton, MotionEvent.ACTION_DOWN);
        assertEquals(activity.getResources().getInteger(R.integer.vibration_duration), vibrador.getMilliseconds());
        assertNull(texto.getBackground());
        assertFalse(texto.isClickable());
    }

    @Test
    public void laWebTragaElSegundoToqueRapido() throws InterruptedException {
        TouchEnhancementHelper helper = new TouchEnhancementHelper(activity);
        WebView web = new WebView(activity);
        helper.enhanceWebView(web);
        // enhanceWebView turns off zoom and the built-in zoom controls.
        assertFalse(web.getSettings().supportZoom());
        assertFalse(web.getSettings().getBuiltInZoomControls());

        // The first tap is passed on unconsumed and vibrates for 5 ms; an immediate second tap is
        // consumed, which swallows it.
        assertFalse(tocar(web, MotionEvent.ACTION_DOWN));
        assertEquals(5, vibrador.getMilliseconds());
        assertTrue(tocar(web, MotionEvent.ACTION_DOWN));
        // The helper times taps with the wall clock, which Robolectric does not stand in for.
        Thread.sleep(310);
        // Reset clears the recorded vibration, so the 5 ms checked next comes from the third tap,
        // which arrives after 310 ms and counts as a fresh tap.
        ShadowVibrator.reset();
        assertFalse(tocar(web, MotionEvent.ACTION_DOWN));
        assertEquals(5, vibrador.getMilliseconds());
    }

    @Test
    public void trasCleanupNoVibra() {
        TouchEnhancementHelper helper = new TouchEnhancementHelper(activity);
        Button boton = new Button(activity);
        helper.enhanceView(boton);
        helper.cleanup();

        // The button was enhanced before cleanup, yet a press now neither vibrates nor records any
        // duration.
        tocar(boton, MotionEvent.ACTION_DOWN);
        assertFalse(vibrador.isVibrating());
        assertEquals(0, vibrador.getMilliseconds());
    }
}
