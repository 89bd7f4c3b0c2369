/*
 * Serializable latitude (x) and longitude (y) pair for one player; WholeLocationItemModel extends
 * it with a flag.
 */
package com.prirotra.ycm.pursue.model;

import java.io.Serializable;

/**
 * 地图上一个玩家的位置, x为纬度, y为经度
 * 
 */
public class Location implements Serializable {

    private static final long serialVersionUID = 3160845170712950286L;
    private double x;
    private double y;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

}
