/* Stand-in for the ByteDance (Pangle) ad SDK (com.bytedance.sdk.openadsdk, not served by any registry): only the members this app calls. There is no ad service, so no ad ever loads. */
package com.bytedance.sdk.openadsdk;

/** What ad is asked for: code id, deep-link support and accepted image size. */
public class AdSlot {

    private final String codeId;
    private final boolean supportDeepLink;
    private final int imageWidth;
    private final int imageHeight;

    private AdSlot(Builder builder) {
        this.codeId = builder.codeId;
        this.supportDeepLink = builder.supportDeepLink;
        this.imageWidth = builder.imageWidth;
        this.imageHeight = builder.imageHeight;
    }

    @Override
    public String toString() {
        return "AdSlot{codeId=" + codeId + ", deepLink=" + supportDeepLink
                + ", image=" + imageWidth + "x" + imageHeight + "}";
    }

    public static class Builder {
        private String codeId;
        private boolean supportDeepLink;
        private int imageWidth;
        private int imageHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.imageWidth = width;
            this.imageHeight = height;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
