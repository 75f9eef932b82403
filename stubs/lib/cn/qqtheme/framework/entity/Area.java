// Stand-in for the area entities of the picker library (cn.qqtheme.framework), which is not served.
package cn.qqtheme.framework.entity;

public class Area {

    private String areaName;

    public String getAreaName() {
        return areaName;
    }
}
