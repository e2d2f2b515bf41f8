/*
 * Stand-in for Geetest OneLogin's theme of the auth page (the SDK is served by no registry here):
 * the builder calls TwOneLoginHelper makes, kept as plain fields that OneLoginHelper lays the page
 * out from. Sizes are dp (text sp), offsets dp from the page's top; the nav bar, dialog position
 * and bottom offsets are not used by the stand-in's page.
 */
package com.geetest.onelogin.config;

import com.geetest.onelogin.listener.OneLoginAuthListener;

/**
 * Keeps the auth page's theme as public fields filled by a builder, whose setters keep some
 * arguments and drop the rest.
 */
public class OneLoginThemeConfig {
    public int dialogWidth, dialogHeight;
    public String bgImage;
    public String logoImage;
    public int logoWidth, logoHeight, logoOffsetY;
    public boolean logoHidden;
    public int numberColor, numberSize, numberOffsetY;
    public int sloganColor, sloganSize, sloganOffsetY;
    /** The login button's image with the privacy box ticked, and unticked. */
    public String loginImage, loginImageUnchecked;
    public int loginWidth, loginHeight, loginOffsetY;
    public String loginText;
    public int loginTextColor, loginTextSize;
    public String switchText;
    public int switchColor, switchSize, switchOffsetY, switchOffsetX;
    public boolean switchHidden;
    /** Without setPrivacyLayout the privacy line sits at the page's bottom. */
    public boolean privacyPlaced;
    public int privacyWidth, privacyOffsetY;
    public String checkBoxImage, checkBoxImageChecked;
    public boolean checked;
    public int checkBoxWidth, checkBoxHeight, checkBoxOffsetY;
    public int clauseColor, clauseLinkColor, clauseSize;
    /** The lead text, then per agreement its name, URL and two texts after it. */
    public String[] clauseStrings = new String[]{""};
    public OneLoginAuthListener authListener;

    public static class Builder {
        private final OneLoginThemeConfig c = new OneLoginThemeConfig();

        /**
         * Only the size is kept: isDialog and isWebViewDialogTheme are ignored, so the page is
         * always sized as a dialog, where the SDK can also show a full-screen page.
         */
        public Builder setDialogTheme(boolean isDialog, int width, int height, int x, int y, boolean isBottom,
                                      boolean isWebViewDialogTheme) {
            c.dialogWidth = width;
            c.dialogHeight = height;
            return this;
        }

        public Builder setAuthBGImgPath(String image) {
            c.bgImage = image;
            return this;
        }

        public Builder setAuthNavLayout(int navColor, int navHeight, boolean navTextNormal, boolean navHidden) {
            return this;
        }

        /**
         * setLogoImgView, setNumberView, setSloganView, setLogBtnLayout and setPrivacyLayout drop
         * offsetX, and setPrivacyLayout also drops centered, though the SDK applies both; these
         * views stay where the page's layout puts them horizontally.
         */
        public Builder setLogoImgView(String image, int width, int height, boolean hidden, int offsetY, int offsetYB,
                                      int offsetX) {
            c.logoImage = image;
            c.logoWidth = width;
            c.logoHeight = height;
            c.logoHidden = hidden;
            c.logoOffsetY = offsetY;
            return this;
        }

        public Builder setNumberView(int color, int size, int offsetY, int offsetYB, int offsetX) {
            c.numberColor = color;
            c.numberSize = size;
            c.numberOffsetY = offsetY;
            return this;
        }

        public Builder setSloganView(int color, int size, int offsetY, int offsetYB, int offsetX) {
            c.sloganColor = color;
            c.sloganSize = size;
            c.sloganOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnLayout(String image, String imageUnchecked, int width, int height, int offsetY,
                                       int offsetYB, int offsetX) {
            c.loginImage = image;
            c.loginImageUnchecked = imageUnchecked;
            c.loginWidth = width;
            c.loginHeight = height;
            c.loginOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnTextView(String text, int color, int size) {
            c.loginText = text;
            c.loginTextColor = color;
            c.loginTextSize = size;
            return this;
        }

        public Builder setSwitchView(String text, int color, int size, boolean hidden, int offsetY, int offsetYB,
                                     int offsetX) {
            c.switchText = text;
            c.switchColor = color;
            c.switchSize = size;
            c.switchHidden = hidden;
            c.switchOffsetY = offsetY;
            c.switchOffsetX = offsetX;
            return this;
        }

        public Builder setPrivacyLayout(int width, int offsetY, int offsetYB, int offsetX, boolean centered) {
            c.privacyPlaced = true;
            c.privacyWidth = width;
            c.privacyOffsetY = offsetY;
            return this;
        }

        public Builder setPrivacyCheckBox(String image, String imageChecked, boolean checked, int width, int height,
                                          int offsetY) {
            c.checkBoxImage = image;
            c.checkBoxImageChecked = imageChecked;
            c.checked = checked;
            c.checkBoxWidth = width;
            c.checkBoxHeight = height;
            c.checkBoxOffsetY = offsetY;
            return this;
        }

        public Builder setPrivacyClauseView(int color, int linkColor, int size) {
            c.clauseColor = color;
            c.clauseLinkColor = linkColor;
            c.clauseSize = size;
            return this;
        }

        public Builder setPrivacyClauseTextStrings(String... strings) {
            c.clauseStrings = strings;
            return this;
        }

        public Builder setOneLoginAuthListener(OneLoginAuthListener listener) {
            c.authListener = listener;
            return this;
        }

        public OneLoginThemeConfig build() {
            return c;
        }
    }
}
