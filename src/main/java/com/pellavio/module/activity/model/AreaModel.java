/*
 * Lowest level of the province, city and area picker options. It shows name and answers code as
 * the value, and getSubs returns null because it has no lower level.
 */
package com.pellavio.module.activity.model;

import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;

/**
 * 区县，没有下级；选择器按 code 回选。
 */
public class AreaModel implements OptionDataSet {
    private String name;
    private String code;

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
    public List<? extends OptionDataSet> getSubs() {
        return null;
    }
}
