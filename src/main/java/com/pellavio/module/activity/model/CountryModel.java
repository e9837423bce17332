/*
 * Single-level picker option built from a display name and a code. getCharSequence supplies the
 * shown text and getValue the code, and getSubs returns null because no level sits below a
 * country.
 */
package com.pellavio.module.activity.model;

import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;

/**
 * 国家，作为选择器选项：显示名称，值为国家代码（如 CN）。
 */
public class CountryModel implements OptionDataSet {
    private String name;
    private String code;

    /**
     * Both values are fixed at construction, since the class has no setters.
     */
    public CountryModel(String name, String code) {
        this.name = name;
        this.code = code;
    }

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
