package com.welvolor.android.data;

/**
 * Parts of a sign-in answer, filled by BRJson.toBean.
 */
public class BRLoginResult {

    /**
     * The launch cover shown after sign-in.
     */
    public static class CoverData {
        /**
         * BRJson.toBean fills these by field name, so renaming a field changes the JSON key it
         * reads.
         */
        private String imageUrl;
        /**
         * Stays false when the JSON has no clickable key.
         */
        private boolean clickable;
        private String targetUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public boolean isClickable() {
            return clickable;
        }

        public String getTargetUrl() {
            return targetUrl;
        }
    }

    /**
     * An item of the float menu.
     */
    public static class FloatItem {
        private String checkedIconUrl;

        public String getCheckedIconUrl() {
            return checkedIconUrl;
        }
    }
}
