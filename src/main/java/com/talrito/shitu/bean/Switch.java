/*
 * Carries one string, sw_state; Http returns this type from getSwitch and sendCode.
 */
package com.talrito.shitu.bean;

public class Switch {

    private String sw_state;

    public String getSw_state() {
        return sw_state;
    }

    public void setSw_state(String sw_state) {
        this.sw_state = sw_state;
    }
}
