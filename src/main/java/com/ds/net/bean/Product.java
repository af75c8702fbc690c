package com.ds.net.bean;

/**
 * 门店商品：价格与售罄状态。两个商品以 productId 判等。
 */
public class Product {

    private int productId;
    private String productPrice;
    private boolean soldOut;

    public Product() {
    }

    public Product(int productId) {
        this.productId = productId;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public boolean isSoldOut() {
        return soldOut;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Product)) return false;
        return productId == ((Product) o).productId;
    }

    @Override
    public int hashCode() {
        return productId;
    }
}
