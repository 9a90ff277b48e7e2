/*
 * Node in a region tree: a name, a region code, a selection marker, and child regions; ShowDialog
 * reads and rewrites the marker.
 */
package com.dravevel.android.ganzicoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区（省/市/区县）：名称、地区编码、选中标记（"0" 选中，"1" 未选中）和下级地区。
 */
public class Address {
    private String name;
    private String region;
    private String type;
    /**
     * Starts empty and non-null; setList stores the given list itself, so later changes to that
     * list show here.
     */
    private List<Address> list = new ArrayList<>();

    public Address(String name, String region, String type) {
        this.name = name;
        this.region = region;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Address> getList() {
        return list;
    }

    public void setList(List<Address> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Includes the children, so printing a province prints its whole subtree.
        return "Address{name='" + name + "', region='" + region + "', type='" + type + "', list=" + list + "}";
    }
}
