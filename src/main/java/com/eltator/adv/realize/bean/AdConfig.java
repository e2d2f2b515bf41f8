/*
 * Holds the ad server's answer in fields named after its keys. They have only getters, so their
 * values come only from the parsed answer, and any list the answer leaves out stays null for
 * callers to check.
 */
package com.eltator.adv.realize.bean;

import com.eltator.gamesdk.net.model.BaseDataV2;

import java.util.List;

/**
 * The ad server's answer to get_ad_config and get_ad_site_config.
 */
public class AdConfig extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Ad> ad_list;
        private List<Site> site_list;
        /**
         * Floor (fallback) sites, of the same Site shape that AdvBase.addFloorSite takes.
         */
        private List<Site> floor_site_list;

        public List<Ad> getAd_list() {
            return ad_list;
        }

        public List<Site> getSite_list() {
            return site_list;
        }

        public List<Site> getFloor_site_list() {
            return floor_site_list;
        }

        public static class Ad {
            private String ad_appid;
            private String ad_type;
            private String ad_app_name;

            public String getAd_appid() {
                return ad_appid;
            }

            public String getAd_type() {
                return ad_type;
            }

            public String getAd_app_name() {
                return ad_app_name;
            }
        }

        public static class Site {
            private String site_id;

            public String getSite_id() {
                return site_id;
            }
        }
    }
}
