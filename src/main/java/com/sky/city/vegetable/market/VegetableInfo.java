/*
 * A serializable data holder for one market item, covering name, price, description, status flags,
 * image names and group-buy details such as counts, times, minimum people and group price. Every
 * field is a String or a primitive, so instances can be put in a Bundle or Intent as a
 * Serializable. Some fields are public and can be set without going through their setters.
 */
package com.sky.city.vegetable.market;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default one is computed from the class shape, and adding
 * or removing fields changes it for data serialized earlier.
 */
public class VegetableInfo implements Serializable {


    /**
     * Package-private, so classes in this package can read it directly as well as through
     * getImageDown.
     */
    String imageDown;
    /*
    *         图片名称
    *         */
    public String image;
    public String name;
    public String price;

    //数量
    private String num;
    //简介
    public String jianJie;

    //状态：新品，热销等
    public String falges;


    //团购数量
    private String groupNumber;
    //现在团购人数
    private String nowPersonNumber;
    //现在时间
    private long nowTime;
    //结束时间
    private long groupOutTime;
    //开团最低人数
    private int minPeole;
    //团购价格
    private String groupPrice;
    //灰色状态
    String effect;

    /**
     * VegetableAdapter adds this name to the server's image path to build each row's image URL.
     */
    private String pic;
    //种类
    public String zhongLei;

    public String getFalges() {
        return falges;
    }

    public void setFalges(String falges) {
        this.falges = falges;
    }

    public String getNowPersonNumber() {
        return nowPersonNumber;
    }

    public void setNowPersonNumber(String nowPersonNumber) {
        this.nowPersonNumber = nowPersonNumber;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public long getGroupOutTime() {
        return groupOutTime;
    }

    public void setGroupOutTime(long groupOutTime) {
        this.groupOutTime = groupOutTime;
    }

    public int getMinPeole() {
        return minPeole;
    }

    public void setMinPeole(int minPeole) {
        this.minPeole = minPeole;
    }

    /**
     * A non-empty value makes VegetableAdapter show the "(团)" marker before the name.
     */
    public String getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(String groupPrice) {
        this.groupPrice = groupPrice;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getJianJie() {
        return jianJie;
    }

    public void setJianJie(String jianJie) {
        this.jianJie = jianJie;
    }

    public String getZhongLei() {
        return zhongLei;
    }

    public void setZhongLei(String zhongLei) {
        this.zhongLei = zhongLei;
    }

    public String getImageDown() {
        return imageDown;
    }

    public void setImageDown(String imageDown) {
        this.imageDown = imageDown;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
