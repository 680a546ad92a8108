/*
 * A plain holder for one purchasable upgrade: an sku, whether it is a subscription, an image id, a
 * price and two display texts. Both constructors set sku and the subscription flag. Only the
 * three-argument constructor sets imageId, which otherwise stays 0. price, primaryText and subText
 * start null and are filled only through their setters.
 */
package com.welvivel.sportstimerfree.model;

public class Upgrade {

    boolean isSubscription;
    String sku;
    String price;
    int imageId;
    String primaryText;
    String subText;

    public Upgrade(String sku, boolean isSubscription) {
        this.sku = sku;
        this.isSubscription = isSubscription;
    }

    public Upgrade(String sku, boolean isSubscription, int imageId) {
        this.sku = sku;
        this.isSubscription = isSubscription;
        this.imageId = imageId;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isSubscription() {
        return isSubscription;
    }

    public void setSubscription(boolean subscription) {
        isSubscription = subscription;
    }
}
