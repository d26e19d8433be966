/*
 * Holds two strings, title_1 and middle_1, in public fields that can be read directly or through
 * getters and setters that add no checks.
 */
package com.talrito.shitu.bean;

public class ResultCommonBean {

    public String title_1;
    public String middle_1;

    public String getTitle_1() {
        return title_1;
    }

    public void setTitle_1(String title_1) {
        this.title_1 = title_1;
    }

    public String getMiddle_1() {
        return middle_1;
    }

    public void setMiddle_1(String middle_1) {
        this.middle_1 = middle_1;
    }
}
