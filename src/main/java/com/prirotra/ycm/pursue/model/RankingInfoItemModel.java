/*
 * One ranking row deserialized by Gson, with a local selected mark that the UI sets on the current
 * user's row.
 */
package com.prirotra.ycm.pursue.model;

import java.io.Serializable;

/**
 * 排名中的一行; 提示行的文字放在ranking中
 * 
 */
public class RankingInfoItemModel implements Serializable {

    private static final long serialVersionUID = -1867023127718570394L;
    private String userId;
    private String userName;
    private String ranking;
    // 持有钥匙的总时间(秒)
    private long snatchDate;
    // 本地标记当前用户所在的行
    private transient boolean selected;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public long getSnatchDate() {
        return snatchDate;
    }

    public void setSnatchDate(long snatchDate) {
        this.snatchDate = snatchDate;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
