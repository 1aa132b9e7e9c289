/*
 * Stand-in for the carrier one-click sign-in SDK (com.mobile.auth.gatewayauth), which no registry
 * serves: called members only. The stand-in's auth page is the registered layout as it is, so the
 * values set here are not used.
 */
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

/**
 * Collects auth-page styling through chained setters, but in this stub every setter ignores its
 * arguments and create() returns an empty config, so no styling reaches the page, unlike the
 * sign-in SDK, which applies these settings to its auth page.
 */
public class AuthUIConfig {

    public static class Builder {
        public Builder setNavHidden(boolean hidden) {
            return this;
        }

        public Builder setNavReturnHidden(boolean hidden) {
            return this;
        }

        public Builder setStatusBarHidden(boolean hidden) {
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return this;
        }

        public Builder setSloganHidden(boolean hidden) {
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setNumberLayoutGravity(int gravity) {
            return this;
        }

        public Builder setNumberSizeDp(int size) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return this;
        }

        public Builder setNumberFieldOffsetX(int offsetX) {
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return this;
        }

        public Builder setPrivacyConectTexts(String[] texts) {
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            return this;
        }

        public Builder setUncheckedImgDrawable(Drawable drawable) {
            return this;
        }

        public Builder setCheckedImgDrawable(Drawable drawable) {
            return this;
        }

        public Builder setPrivacyBefore(String text) {
            return this;
        }

        public Builder setPageBackgroundPath(String path) {
            return this;
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            return this;
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            return this;
        }

        public Builder setPrivacyTextSizeDp(int size) {
            return this;
        }

        public Builder setPrivacyMargin(int margin) {
            return this;
        }

        public Builder setProtocolGravity(int gravity) {
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            return this;
        }

        public Builder setLogBtnBackgroundDrawable(Drawable drawable) {
            return this;
        }

        public Builder setLogBtnToastHidden(boolean hidden) {
            return this;
        }

        public Builder setDialogWidth(int width) {
            return this;
        }

        public Builder setDialogHeight(int height) {
            return this;
        }

        public Builder setDialogOffsetX(int offsetX) {
            return this;
        }

        public Builder setDialogBottom(boolean bottom) {
            return this;
        }

        public Builder setAuthPageActIn(String enterAnim, String exitAnim) {
            return this;
        }

        public Builder setAuthPageActOut(String enterAnim, String exitAnim) {
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
