/*
 * Forwards the success and error callbacks of one Volley request to static handlers on the
 * order-search screen. The stored screen and verbose flag are passed through unchanged to both
 * handlers.
 */
package com.garnevex.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class BuscarPedidoCallback implements Response.Listener<Object>, Response.ErrorListener {
    public final BuscarPedidoActivity activity;
    public final boolean verbose;

    public BuscarPedidoCallback(BuscarPedidoActivity activity, boolean verbose) {
        this.activity = activity;
        this.verbose = verbose;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        BuscarPedidoActivity.onPedidoError(this.activity, this.verbose, error);
    }

    @Override
    public final void onResponse(Object response) {
        // The cast expects the request to deliver a JSONObject; any other response type throws
        // ClassCastException before the handler runs.
        BuscarPedidoActivity.onPedidoResponse(this.activity, this.verbose, (JSONObject) response);
    }
}
