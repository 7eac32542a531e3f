// Stand-in for the picker library's Province (not served): a province with its cities, read from the address data.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class Province {
    private String areaId;
    private String areaName;
    private List<City> cities = new ArrayList<>();

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public List<City> getCities() {
        return cities;
    }
}
