/*
 * One dictionary entry, a display label paired with its stored value, which OptionDataSet lets a
 * picker use as an option.
 */
package com.pellavio.module.activity.model;

import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;

public class DictModel implements OptionDataSet {

    public String dictLabelOrig;
    public String dictValue;

    public DictModel(String dictLabelOrig, String dictValue) {
        this.dictLabelOrig = dictLabelOrig;
        this.dictValue = dictValue;
    }

    public String getDictLabelOrig() {
        return dictLabelOrig;
    }

    public void setDictLabelOrig(String dictLabelOrig) {
        this.dictLabelOrig = dictLabelOrig;
    }

    public String getDictValue() {
        return dictValue;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }

    /**
     * The picker interface reads the label as the shown text and the value as the option's value.
     * getSubs returns null, so an entry has no nested level below it.
     */
    @Override
    public CharSequence getCharSequence() {
        return dictLabelOrig;
    }

    @Override
    public String getValue() {
        return dictValue;
    }

    @Override
    public List<? extends OptionDataSet> getSubs() {
        return null;
    }

}
