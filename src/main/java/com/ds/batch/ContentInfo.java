/*
 * Plain holder for one product's display content: name, subtitle, photos, prices, unit, text
 * colour, hot and cold flags, and a position and size held as floats. Setters store values exactly
 * as given, with no checks. Prices and the text colour are kept as strings, so any parsing happens
 * wherever they are read. DownloadBatch2 reads only the product id, area and photo from a play
 * item's content info.
 */
package com.ds.batch;

public class ContentInfo {
    /**
     * Compared for exact equality with the requested area in DownloadBatch2.getImageList; a
     * price-tag item whose area differs is skipped.
     */
    private int area;
    private String bigPhoto;
    private String bigSizePrice;
    private boolean cold;
    private float height;
    private boolean hot;
    private String middleSizePrice;
    private String name;
    /**
     * getImageList only checks whether this is empty. When it is, the small photo path becomes an
     * empty string, so the item is dropped unless the big photo is requested.
     */
    private String photo;
    private int preType;
    /**
     * Zero means no product: getProductIds leaves out items whose id is 0.
     */
    private int productId;
    private int showType;
    private String subTitle;
    private String textColor;
    private String unit;
    private String unitPrice;
    private float width;
    private float x;
    private float y;

    /**
     * Like every getter here, this returns the stored value unchanged, so a field never set reads
     * as 0, 0f, false or null.
     */
    public int getArea() {
        return this.area;
    }

    public String getBigPhoto() {
        return this.bigPhoto;
    }

    public String getBigSizePrice() {
        return this.bigSizePrice;
    }

    public float getHeight() {
        return this.height;
    }

    public String getMiddleSizePrice() {
        return this.middleSizePrice;
    }

    public String getName() {
        return this.name;
    }

    public String getPhoto() {
        return this.photo;
    }

    public int getPreType() {
        return this.preType;
    }

    public int getProductId() {
        return this.productId;
    }

    public int getShowType() {
        return this.showType;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public String getTextColor() {
        return this.textColor;
    }

    public String getUnit() {
        return this.unit;
    }

    public String getUnitPrice() {
        return this.unitPrice;
    }

    public float getWidth() {
        return this.width;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    /**
     * Boolean flags use the is-prefix getter form instead of get, while the setters keep the
     * set-prefix form.
     */
    public boolean isCold() {
        return this.cold;
    }

    public boolean isHot() {
        return this.hot;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public void setBigPhoto(String bigPhoto) {
        this.bigPhoto = bigPhoto;
    }

    public void setBigSizePrice(String bigSizePrice) {
        this.bigSizePrice = bigSizePrice;
    }

    public void setCold(boolean cold) {
        this.cold = cold;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public void setMiddleSizePrice(String middleSizePrice) {
        this.middleSizePrice = middleSizePrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPreType(int preType) {
        this.preType = preType;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
