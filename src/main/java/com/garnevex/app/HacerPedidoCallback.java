/*
 * Serves as the Volley listener and error listener for the order screen's network requests, and as
 * the product-click listener of the product list. The mode given at construction decides which
 * static screen handler receives each Volley result. Product clicks ignore the mode and add the
 * product to the cart.
 */
package com.garnevex.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HacerPedidoCallback implements Response.Listener<Object>, Response.ErrorListener, ProductosAdapter.OnProductoClickListener {
    public final int mode;
    public final HacerPedidoActivity activity;

    public HacerPedidoCallback(HacerPedidoActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Mode 1 reports failures through the products error handler; every other mode reports
        // them through the order error handler.
        switch (mode) {
            case 1:
                HacerPedidoActivity.runProductosError(activity, error);
                return;
            default:
                HacerPedidoActivity.runPedidoError(activity, error);
                return;
        }
    }

    @Override
    public final void onResponse(Object response) {
        // Mode 0 expects a JSONArray of products and other modes expect a JSONObject; a response
        // of the other type throws ClassCastException at the cast.
        switch (mode) {
            case 0:
                HacerPedidoActivity.runProductosResponse(activity, (JSONArray) response);
                return;
            default:
                HacerPedidoActivity.runPedidoResponse(activity, (JSONObject) response);
                return;
        }
    }

    /**
     * Reached through the adapter's click interface, whatever mode this instance was created with.
     */
    @Override
    public final void onProductoClick(Producto producto) {
        HacerPedidoActivity.runAgregarAlCarrito(this.activity, producto);
    }
}
