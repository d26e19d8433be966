/* Stand-in for the Baidu OCR Android SDK (com.baidu.ocr.sdk, not served by any registry; the served com.baidu.aip:java-sdk is another API): only the members this app calls. */
package com.baidu.ocr.sdk.model;

/** A token for the recognition service. */
public class AccessToken {

    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
