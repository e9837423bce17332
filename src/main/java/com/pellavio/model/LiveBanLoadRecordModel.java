/*
 * Serializable pair of a long shelfTime and a String content, with plain accessors. shelfTime
 * reads 0 when never set.
 */
package com.pellavio.model;

import java.io.Serializable;

public class LiveBanLoadRecordModel implements Serializable{


    /**
     * shelfTime : 111
     * content : 1
     */

    private long shelfTime;
    private String content;

    public long getShelfTime() {
        return shelfTime;
    }

    public void setShelfTime(long shelfTime) {
        this.shelfTime = shelfTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
