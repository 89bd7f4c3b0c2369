/*
 * Reply model for the key's position. It extends BaseModel so callers can check the error code,
 * and it uses boxed coordinates so that a missing position stays distinguishable.
 */
package com.prirotra.ycm.pursue.model;

/**
 * 钥匙位置信息
 * 
 */
public class KeyLocationModel extends BaseModel {

    private static final long serialVersionUID = -3027425694283361707L;
    // 1 为自己持有钥匙
    private int myState;
    // 持有者剩余的无敌时间(秒), 0 时可以抢夺
    private long snatchDate;
    /**
     * Boxed so Gson leaves them null when the reply omits them, instead of reading as a position
     * at 0, 0.
     */
    private Double x;
    private Double y;

    public int getMyState() {
        return myState;
    }

    public void setMyState(int myState) {
        this.myState = myState;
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
