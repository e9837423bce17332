/*
 * Generic holder for one page of results, whose type parameter is the row type. list stays null
 * until set, and last and count stay 0.
 */
package com.pellavio.model;

import java.util.List;

/**
 * 分页数据：list 为本页内容，last 为最后一页的页码，count 为总条数。
 */
public class Page<T> {
    private List<T> list;
    private int last;
    private int count;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getLast() {
        return last;
    }

    public void setLast(int last) {
        this.last = last;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
