/*
 * Serializable data for one game activity, filled by Gson from the activity-info reply and passed
 * whole through intent extras to MapActivity and HoldKeyMessageActivity. It has getters only, so
 * its values come solely from deserialization.
 */
package com.prirotra.ycm.pursue.model;

import java.io.Serializable;

/**
 * 一个游戏活动的信息; 活动范围是(startX, startY)到(endX, endY)的矩形, x为纬度, y为经度
 * 
 */
public class ActivityInfoItemModel implements Serializable {

    private static final long serialVersionUID = 7795217466208237213L;
    /**
     * Sent as the activitiesId parameter in both the register and online requests.
     */
    private String activitiesId;
    private String activitiesName;
    private String activitiesContent;
    /**
     * The dates are plain strings that DetailedInfoActivity shows verbatim, joined by " 至 ".
     */
    private String startDate;
    private String endDate;
    private double startX;
    private double startY;
    private double endX;
    private double endY;
    // 可以抢夺钥匙的距离(米)
    private int snatchGap;
    // 抢到钥匙后的无敌时间(秒)
    private int invincibleDate;
    // 上报位置的间隔(秒)
    private int frequency;
    // 与frequency之积为请求一次全体位置所隔的上报次数
    private int factor;

    public String getActivitiesId() {
        return activitiesId;
    }

    public String getActivitiesName() {
        return activitiesName;
    }

    public String getActivitiesContent() {
        return activitiesContent;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public double getStartX() {
        return startX;
    }

    public double getStartY() {
        return startY;
    }

    public double getEndX() {
        return endX;
    }

    public double getEndY() {
        return endY;
    }

    public int getSnatchGap() {
        return snatchGap;
    }

    public int getInvincibleDate() {
        return invincibleDate;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getFactor() {
        return factor;
    }

}
