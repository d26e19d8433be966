/*
 * Data holder for a recognition response: an error code string plus a nested SegInfo carrying
 * three string results (cut, scoremap, demo), each exposed through plain getters and setters.
 */
package com.talrito.shitu.manage.bean;

public class FacePhotoRecognized {
    public String error_code;
    public SegInfo seg_info;

    public SegInfo getSeg_info() {
        return seg_info;
    }

    public void setSeg_info(SegInfo seg_info) {
        this.seg_info = seg_info;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    /**
     * Declared as a non-static inner class, so every SegInfo instance is tied to an enclosing
     * FacePhotoRecognized instance.
     */
    public class SegInfo {
        public String cut;
        public String scoremap;

        public String demo;

        public String getCut() {
            return cut;
        }

        public void setCut(String cut) {
            this.cut = cut;
        }

        public String getScoremap() {
            return scoremap;
        }

        public void setScoremap(String scoremap) {
            this.scoremap = scoremap;
        }

        public String getDemo() {
            return demo;
        }

        public void setDemo(String demo) {
            this.demo = demo;
        }
    }

}
