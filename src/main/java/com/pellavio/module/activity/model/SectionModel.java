/*
 * Pair built by MemberScrollerAdapter: a letter title and the list position where that letter's
 * members begin. Both values are set only in the constructor.
 */
package com.pellavio.module.activity.model;

/**
 * 成员列表的一个字母分组：标题和该组第一行在列表中的位置。
 */
public class SectionModel {
    private String title;
    private int index;

    public SectionModel(String title, int index) {
        this.title = title;
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }
}
