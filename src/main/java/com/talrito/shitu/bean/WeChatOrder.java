/*
 * Holds the three strings info, gh_id and orderid that Http.getOrder and getOrder_ZJZ return; each
 * stays null until set, and setters store values unchecked.
 */
package com.talrito.shitu.bean;

public class WeChatOrder {

    private String info;
    private String gh_id;
    private String orderid;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getGh_id() {
        return gh_id;
    }

    public void setGh_id(String gh_id) {
        this.gh_id = gh_id;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
