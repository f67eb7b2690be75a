package com.garnevex.app;

import e.r_2;
import e.s_2;
import e.u_2;

import org.json.JSONObject;

/**
 * Both outcomes go to BuscarPedidoActivity with the verbose flag captured at construction. A
 * success payload other than a JSONObject fails the cast.
 */
public final class BuscarPedidoCallback implements s_2, r_2 {
    public final BuscarPedidoActivity activity;
    public final boolean verbose;

    public BuscarPedidoCallback(BuscarPedidoActivity activity, boolean verbose) {
        this.activity = activity;
        this.verbose = verbose;
    }

    @Override
    public final void a(u_2 error) {
        BuscarPedidoActivity.onPedidoError(this.activity, this.verbose, error);
    }

    @Override
    public final void b(Object o) {
        boolean v = this.verbose;
        JSONObject res = (JSONObject) o;
        BuscarPedidoActivity.onPedidoResponse(this.activity, v, res);
    }
}
