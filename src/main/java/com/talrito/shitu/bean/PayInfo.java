/*
 * Gson-filled reply holding the plans; list stays null if the reply omits it, so callers must
 * check before iterating.
 */
package com.talrito.shitu.bean;

import java.util.List;

/**
 * Used by Http as the response type for getPayInfo: the ID-photo plans.
 */
public class PayInfo {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One plan; id is what the order request sends.
     */
    public static class ListBean {

        /**
         * Kept as a String, so it can be sent back unchanged with no number conversion.
         */
        private String id;
        /**
         * content and button are plain strings taken as received; this class does no formatting.
         */
        private String content;
        private String button;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }
    }
}
