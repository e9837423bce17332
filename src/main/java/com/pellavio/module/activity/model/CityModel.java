/*
 * Middle level of the picker options. It shows name, answers code as the value, and returns its
 * area entries as the next level; children has no setter here and is returned as it is.
 */
package com.pellavio.module.activity.model;

import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;

/**
 * 城市，下级为区县；选择器按 code 回选。
 */
public class CityModel implements OptionDataSet {
    private String name;
    private String code;
    private List<AreaModel> children;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public CharSequence getCharSequence() {
        return name;
    }

    @Override
    public String getValue() {
        return code;
    }

    @Override
    public List<AreaModel> getSubs() {
        return children;
    }
}
