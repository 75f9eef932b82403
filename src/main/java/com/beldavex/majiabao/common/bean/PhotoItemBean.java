/*
 * Mutable, Serializable holder of a grid cell's type and image URL, so a photo list can be passed
 * in a Bundle and edited in place.
 */
package com.beldavex.majiabao.common.bean;

import java.io.Serializable;

/** A photo cell (itemType 0, image_url) or the add-photo cell (itemType 1). */
public class PhotoItemBean implements Serializable {

    private int itemType;
    private String image_url;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
