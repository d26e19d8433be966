/*
 * Holds one recognised text value; the field starts as "", so reading it never gives null unless
 * setWords is passed null.
 */
package com.talrito.shitu.bankcard;

/**
 * One recognised field of the licence and ID-card replies: {"words": "..."}. Shared by the
 * words_result fields of DrivingLicenseBean, VehicleLicenseBean, FrontCardBean and BackIdCardBean.
 * words is "" until the reply sets it.
 */
public class WordsBean {

    private String words = "";

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
