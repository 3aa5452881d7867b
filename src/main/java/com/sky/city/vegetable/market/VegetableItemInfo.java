/*
 * Holds a single string, falgs, read and written through its accessors.
 */
package com.sky.city.vegetable.market;

public class VegetableItemInfo {

    String falgs;

    public String getFalgs() {
        return falgs;
    }

    public void setFalgs(String falgs) {
        this.falgs = falgs;
    }
}
