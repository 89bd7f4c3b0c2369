/*
 * A player in the whole-location list: the inherited coordinates plus the sf string flag.
 */
package com.prirotra.ycm.pursue.model;

/**
 * 全体位置信息中的一个玩家
 * 
 */
public class WholeLocationItemModel extends Location {

    private static final long serialVersionUID = 5302871449627205735L;
    // "1" 为对手(已进入钥匙的抢夺范围), 以敌人图标显示
    private String sf;

    public String getSf() {
        return sf;
    }

    public void setSf(String sf) {
        this.sf = sf;
    }

}
