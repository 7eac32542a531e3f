/*
 * Holds a list of StrategyItem database entities behind a plain getter and setter; the list is
 * stored and returned as the same reference, without copying.
 */
package com.evronia.yayagushi.model.strategy;

import com.evronia.yayagushi.base.BaseModel;
import com.evronia.yayagushi.db.entity.StrategyItem;

import java.util.List;

public class StrategyList extends BaseModel {
    private static final long serialVersionUID = -8547124460031585905L;

    private List<StrategyItem> strategyList;

    public List<StrategyItem> getStrategyList() {
        return strategyList;
    }

    public void setStrategyList(List<StrategyItem> strategyList) {
        this.strategyList = strategyList;
    }

}
