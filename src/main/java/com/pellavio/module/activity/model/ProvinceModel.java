/*
 * Top level of the picker options. It shows name, answers code as the value, and returns its city
 * entries as the next level; each city in turn returns its areas.
 */
package com.pellavio.module.activity.model;

import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;

/**
 * 省份，下级为城市；选择器按 code 回选。
 */
public class ProvinceModel implements OptionDataSet {
    private String name;
    private String code;
    private List<CityModel> children;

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
    public List<CityModel> getSubs() {
        return children;
    }
}
