/*
 * Gson-filled reply for the pay page: temp_type chooses the layout, info lists the plans to pick
 * from, and open_user feeds the buyer marquee. Every value, including price and count, is held as
 * a String, and any part the reply omits stays null.
 */
package com.talrito.shitu.bean;

import java.util.List;

/**
 * Used by Http as the response type for payListInit and payList. temp_type ("1", "2" or "3")
 * picks the pay page.
 */
public class PayListModel {

    /**
     * Kept as a String; Gson also accepts a JSON number here and stores its text, so 2 becomes "2"
     * and still equals the expected value.
     */
    private String temp_type;
    private List<InfoBean> info;
    private OpenUserBean open_user;

    public String getTemp_type() {
        return temp_type;
    }

    public void setTemp_type(String temp_type) {
        this.temp_type = temp_type;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public OpenUserBean getOpen_user() {
        return open_user;
    }

    public void setOpen_user(OpenUserBean open_user) {
        this.open_user = open_user;
    }

    /**
     * One plan. select is the page's own selection flag; it is false unless the reply sets it.
     */
    public static class InfoBean {

        private String id;
        private String content;
        private String button;
        private String tip1;
        private String tip2;
        /**
         * The raw string from the reply, so any arithmetic needs parsing by the caller and fails
         * on non-numeric text.
         */
        private String price;
        /**
         * Mutable page state next to server data. Setting it on one plan does not clear the
         * others, so the caller has to keep selection single.
         */
        private boolean select;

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

        public String getTip1() {
            return tip1;
        }

        public void setTip1(String tip1) {
            this.tip1 = tip1;
        }

        public String getTip2() {
            return tip2;
        }

        public void setTip2(String tip2) {
            this.tip2 = tip2;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /**
     * Recent buyers for the marquee: their nicknames and the total count.
     */
    public static class OpenUserBean {

        private List<NicknamesBean> nicknames;
        /**
         * A String that is not derived from nicknames.size(), so it can differ from the number of
         * names listed.
         */
        private String count;

        public List<NicknamesBean> getNicknames() {
            return nicknames;
        }

        public void setNicknames(List<NicknamesBean> nicknames) {
            this.nicknames = nicknames;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        /**
         * Wraps one nickname, matching a reply list of objects that each carry a nickname key.
         */
        public static class NicknamesBean {

            private String nickname;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
        }
    }
}
