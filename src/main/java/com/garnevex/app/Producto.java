/*
 * Holds one catalog product: id, name, description, price, category, image address and
 * availability flag. The constructor sets every field, and only getters follow, so nothing in this
 * class changes a Producto after it is built.
 */
package com.garnevex.app;

public class Producto {
    private int id;
    private String nombre;
    private String descripcion;
    private double precio;
    private String categoria;
    private String imageUrl;
    private boolean disponible;

    public Producto(int id, String nombre, String descripcion, double precio, String categoria,
                    String imageUrl, boolean disponible) {
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.precio = precio;
        this.categoria = categoria;
        this.imageUrl = imageUrl;
        this.disponible = disponible;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public double getPrecio() {
        return precio;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isDisponible() {
        return disponible;
    }
}
