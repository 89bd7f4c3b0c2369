/*
 * Reply to the whole-location request, with a state value, the list of location items, a snatch
 * date and an x/y pair. After the error code and timestamp from BaseModel pass their checks, the
 * service puts this object as the Serializable "data" extra of a local broadcast, and receivers
 * read it from there.
 */
package com.prirotra.ycm.pursue.model;

import java.util.ArrayList;

/**
 * 全体位置信息
 * 
 */
public class WholeLocationModel extends BaseModel {
    private static final long serialVersionUID = 8545874880240628528L;
    private int myState;
    private ArrayList<WholeLocationItemModel> data;
    private long snatchDate;
    /**
     * Boxed, so x and y can be null, unlike the primitive myState and snatchDate, which default to
     * 0.
     */
    private Double x;
    private Double y;

    public int getMyState() {
        return myState;
    }

    public void setMyState(int myState) {
        this.myState = myState;
    }

    public ArrayList<WholeLocationItemModel> getData() {
        return data;
    }

    public void setData(ArrayList<WholeLocationItemModel> data) {
        this.data = data;
    }

    public long getSnatchDate() {
        return snatchDate;
    }

    public void setSnatchDate(long snatchDate) {
        this.snatchDate = snatchDate;
    }

    public Double getX() {
        return x;
    }

    public void setX(Double x) {
        this.x = x;
    }

    public Double getY() {
        return y;
    }

    public void setY(Double y) {
        this.y = y;
    }

}
