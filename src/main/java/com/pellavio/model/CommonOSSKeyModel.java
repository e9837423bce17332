/*
 * Plain data holder that pairs an OSSKeyModel, kept in the field sts, with a card file URL string.
 * Its getters and setters only read and write these two fields.
 */
package com.pellavio.model;

public class CommonOSSKeyModel {

    private OSSKeyModel sts;
    private String cardFileUrl;

    public OSSKeyModel getSts() {
        return sts;
    }

    public void setSts(OSSKeyModel sts) {
        this.sts = sts;
    }

    public String getCardFileUrl() {
        return cardFileUrl;
    }

    public void setCardFileUrl(String cardFileUrl) {
        this.cardFileUrl = cardFileUrl;
    }
}
