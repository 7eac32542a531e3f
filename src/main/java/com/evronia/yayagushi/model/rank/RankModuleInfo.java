/*
 * Pairs a RankDetailInfo with the index of the selected entry; the constructor sets both fields
 * and does no range or null check.
 */
package com.evronia.yayagushi.model.rank;

import com.evronia.yayagushi.base.BaseModel;

public class RankModuleInfo extends BaseModel {

    private static final long serialVersionUID = -2034239837796122847L;
    public int selectPos; //选择的是哪一个
    public RankDetailInfo rankDetailInfo;

    public RankModuleInfo(int selectPos, RankDetailInfo rankDetailInfo) {
        this.selectPos = selectPos;
        this.rankDetailInfo = rankDetailInfo;
    }
}
