package com.garnevex.app;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView, keeping every address that was loaded, not only the last one. */
@Implements(WebView.class)
public class ShadowWebViewConHistorial extends ShadowWebView {
    public final List<String> cargadas = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        cargadas.add(url);
        super.loadUrl(url);
    }
}
