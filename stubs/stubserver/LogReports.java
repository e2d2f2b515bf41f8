/*
 * Part of the stand-in server: the log path that takes the SDK's login-error and registration
 * reports. The server records every request, so the reports are kept with them.
 */
package stubserver;

import com.google.gson.JsonObject;

final class LogReports {

    static void register(StubServer server) {
        server.route("/v2022/log_report", r -> r.param("report").isEmpty()
                ? StubServer.error(1, "no report kind") : StubServer.ok(new JsonObject()));
    }
}
