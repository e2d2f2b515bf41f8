/*
 * Stand-in for the ad server's paths (part of the SDK's server, not of this project): the ads and
 * their sites come from data.json's "ads", the primary one being the asked ad type and the first
 * other one the floor ad; each site-config request moves the primary ad to its next site. Every
 * event report is recorded (StubServer.requests) and printed.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AdServer {
    static void register(StubServer server) {
        server.route("/v2022/ad/get_ad_config", r -> {
            JsonObject primary = null;
            JsonObject floor = null;
            JsonArray adList = new JsonArray();
            for (JsonElement e : server.data.getAsJsonArray("ads")) {
                JsonObject ad = e.getAsJsonObject();
                if (primary == null && ad.get("ad_type").getAsString().equals(r.param("ad_type"))) {
                    primary = ad;
                } else if (floor == null) {
                    floor = ad;
                }
                JsonObject item = ad.deepCopy();
                item.remove("sites");
                adList.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("ad_list", adList);
            answer.add("site_list", sites(primary, ""));
            answer.add("floor_site_list", sites(floor, ""));
            return StubServer.ok(answer);
        });
        server.route("/v2022/ad/get_ad_site_config", r -> {
            String[] appIds = r.param("and_ad_appid_str").split(",");
            JsonObject answer = new JsonObject();
            answer.add("site_list", sites(find(server, appIds[0]), r.param("and_ad_site_id")));
            answer.add("floor_site_list", sites(appIds.length > 1 ? find(server, appIds[1]) : null, ""));
            return StubServer.ok(answer);
        });
        server.route("/v2022/ad/report", r -> {
            System.out.println("ad report " + r.param("code") + " status " + r.param("status") + " site " + r.param("site_id") + " " + r.param("reason"));
            return StubServer.ok(new JsonObject());
        });
    }

    private static JsonObject find(StubServer server, String appId) {
        for (JsonElement e : server.data.getAsJsonArray("ads")) {
            if (e.getAsJsonObject().get("ad_appid").getAsString().equals(appId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The ad's site after the current one (its first when the current is not one of them); none for an ad without sites. */
    private static JsonArray sites(JsonObject ad, String current) {
        JsonArray list = new JsonArray();
        if (ad == null || ad.getAsJsonArray("sites").size() == 0) return list;
        JsonArray ids = ad.getAsJsonArray("sites");
        int next = 0;
        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i).getAsString().equals(current)) next = (i + 1) % ids.size();
        }
        JsonObject site = new JsonObject();
        site.add("site_id", ids.get(next));
        list.add(site);
        return list;
    }
}
