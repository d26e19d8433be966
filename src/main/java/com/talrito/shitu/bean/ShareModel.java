/*
 * Gson-filled share data: link is the URL to share, and title and content are the text sent with
 * it. Any key the reply omits stays null.
 */
package com.talrito.shitu.bean;

/**
 * Used by Http as the response type for getShareUrl: the invite link and its share text.
 */
public class ShareModel {

    private String link;
    private String title;
    private String content;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
