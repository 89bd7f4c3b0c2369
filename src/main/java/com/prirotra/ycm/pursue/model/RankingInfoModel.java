/*
 * Response model with a list of ranking items, a snatch date and a ranking string, on top of the
 * error code and timestamp from BaseModel.
 */
package com.prirotra.ycm.pursue.model;

import java.util.List;

public class RankingInfoModel extends BaseModel {

    private static final long serialVersionUID = 6423616758289442063L;
    private List<RankingInfoItemModel> data;
    /**
     * Boxed Long, so it can be null, unlike the primitive snatchDate in WholeLocationModel.
     */
    private Long snatchDate;
    private String ranking;

    public List<RankingInfoItemModel> getData() {
        return data;
    }

    public void setData(List<RankingInfoItemModel> data) {
        this.data = data;
    }

    public Long getSnatchDate() {
        return snatchDate;
    }

    public void setSnatchDate(Long snatchDate) {
        this.snatchDate = snatchDate;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

}
