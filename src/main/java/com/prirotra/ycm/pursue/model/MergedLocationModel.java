/*
 * Reply model used while holding the key. It carries the same myState, snatchDate, x and y fields
 * as KeyLocationModel plus a list of other players, and Gson fills all of them by field name.
 * Extending BaseModel gives it the error code callers check first.
 */
package com.prirotra.ycm.pursue.model;

import java.util.ArrayList;

/**
 * 持有钥匙时的合并位置信息: 钥匙(即自己)的位置和其他玩家的位置
 * 
 */
public class MergedLocationModel extends BaseModel {

    private static final long serialVersionUID = -6471983290537317742L;
    private int myState;
    /**
     * Stays null when the reply has no data array, so readers must handle null as well as an empty
     * list.
     */
    private ArrayList<MergedLocationItemModel> data;
    private long snatchDate;
    /**
     * Boxed like in KeyLocationModel, so a missing key position stays null rather than 0.
     */
    private Double x;
    private Double y;

    public int getMyState() {
        return myState;
    }

    public void setMyState(int myState) {
        this.myState = myState;
    }

    public ArrayList<MergedLocationItemModel> getData() {
        return data;
    }

    public void setData(ArrayList<MergedLocationItemModel> data) {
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
