/*
 * Pairs one Producto with a quantity as a single cart line. The quantity is stored exactly as
 * given and can be replaced through setCantidad without any range check.
 */
package com.garnevex.app;

public class ItemCarrito {
    private Producto producto;
    private int cantidad;

    public ItemCarrito(Producto producto, int cantidad) {
        this.producto = producto;
        this.cantidad = cantidad;
    }

    public Producto getProducto() {
        return producto;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }
}
