/*
 * Stand-in server path for the deep-link button's report (SystemService.zhtUpdate): the server
 * records the request like every other; it refuses one that lacks an id.
 */
package stubserver;

class DeeplinkRoutes {
    static void register(StubServer server) {
        server.route("/v2022/zht_update", r -> r.param("agent_id").isEmpty() || r.param("site_id").isEmpty()
                || r.param("app_id").isEmpty() ? StubServer.error(1, "agent_id, site_id and app_id are required")
                : StubServer.ok(new com.google.gson.JsonObject()));
    }
}
