/*
 * Gson-filled account record shared by two replies; Gson binds by field name, so every name must
 * match its JSON key.
 */
package com.talrito.shitu.bean;

/**
 * Used by Http as the response type for getUserInfo and removeZJZNumber. Every value is a
 * String: is_vip "1" means VIP, state "1" a guest and "2" signed in without a phone. Callers
 * compare with equals, so a field the reply leaves out (null) throws there.
 */
public class UserInfo {

    /**
     * The remaining ID-photo count arrives as a String, so counting down or comparing with zero
     * needs parsing first.
     */
    private String id_photo_count;
    private String is_vip;
    private String state;
    private String avatar;
    private String nickname;
    /**
     * The phone number string as received.
     */
    private String tel;
    /**
     * Raw string from the reply; no date parsing happens here.
     */
    private String vip_time;

    public String getId_photo_count() {
        return id_photo_count;
    }

    public void setId_photo_count(String id_photo_count) {
        this.id_photo_count = id_photo_count;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getVip_time() {
        return vip_time;
    }

    public void setVip_time(String vip_time) {
        this.vip_time = vip_time;
    }
}
