package com.eltator.gamesdk.net.model;

/**
 * The personal center's menu: a label and an icon URL for each entry.
 */
public class PersonalCenterConfig {

    public static class Data {

        public static class UiConfig {
            private String label;
            private String icon;

            public String getLabel() {
                return label;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
