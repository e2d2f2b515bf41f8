/*
 * Holds the init-before answer, whose data carries the once-shown user detail with its list of
 * agreement keywords.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * The init-before answer: the agreement keywords shown to the user before login.
 */
public class InitBeforeBean extends BaseDataV2 {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private UserOnceDetailDTO userOnceDetail;

        public UserOnceDetailDTO getUserOnceDetail() {
            return userOnceDetail;
        }

        public static class UserOnceDetailDTO {
            private List<Keyword> keyword;

            /**
             * Each keyword pairs a name with a url: the shape TwVerifyAgreementLoginDialog.setText
             * takes as two index-matched lists.
             */
            public List<Keyword> getKeyword() {
                return keyword;
            }

            public static class Keyword {
                private String name;
                private String url;

                public String getName() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
