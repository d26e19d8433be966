/*
 * Holds one parsed body segmentation reply: an error code, the foreground cut-out as a base64
 * string, and a list of per-person boxes. Test error_code for null before using the rest.
 * foreground and person_info have no initializer, so each stays null when the reply omits its key.
 */
package com.talrito.shitu.manage.bean;

import java.util.List;

/**
 * Reply of image-classify/v1/body_seg with type=foreground. error_code stays null unless the
 * reply is an error. foreground is the cut-out as base64 PNG.
 */
public class FaceRecognized {

    private Integer error_code;
    private String foreground;
    private List<PersonInfoBean> person_info;

    public Integer getError_code() {
        return error_code;
    }

    public void setError_code(Integer error_code) {
        this.error_code = error_code;
    }

    public String getForeground() {
        return foreground;
    }

    public void setForeground(String foreground) {
        this.foreground = foreground;
    }

    public List<PersonInfoBean> getPerson_info() {
        return person_info;
    }

    public void setPerson_info(List<PersonInfoBean> person_info) {
        this.person_info = person_info;
    }

    /**
     * Box of one person. The reply's numbers are read into Strings, which callers parse as floats.
     */
    public static class PersonInfoBean {

        /**
         * Kept as text, so Float.parseFloat on a missing value throws NullPointerException, and on
         * a non-numeric one it throws NumberFormatException.
         */
        private String width;
        private String height;

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }
    }
}
