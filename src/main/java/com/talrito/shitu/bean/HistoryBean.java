/*
 * Gson-filled record of one history entry; JSON keys must match the field names, so renaming a
 * field leaves it null after parsing.
 */
package com.talrito.shitu.bean;

/**
 * One entry of the list Http.getHistoryLis returns. p_n is "1" for a front side and "2" for a
 * back side.
 */
public class HistoryBean {

    private String id;
    private String distinguish_name;
    /**
     * Kept as the raw string from the reply; nothing here parses it as a date.
     */
    private String date;
    /**
     * Held as one String; this class does no splitting of it.
     */
    private String images;
    private String p_n;
    /**
     * Local selection state, read directly by the list adapter; the server does not send it, so
     * it starts false.
     */
    public boolean isChecked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDistinguish_name() {
        return distinguish_name;
    }

    public void setDistinguish_name(String distinguish_name) {
        this.distinguish_name = distinguish_name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getP_n() {
        return p_n;
    }

    public void setP_n(String p_n) {
        this.p_n = p_n;
    }

    /**
     * This get/set pair wraps the public isChecked field, so writes through either path change the
     * same state.
     */
    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
