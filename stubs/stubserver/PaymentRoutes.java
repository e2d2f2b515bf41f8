/*
 * Stand-in for the billing side of the SDK's game server, which is not part of this project: the
 * wap payment creates the order and its trade number from the request and answers the URL of a
 * plain pay page on this server; the order query answers unpaid for every order. No pay page or
 * request pays an order: only a test's own markPaid call does.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PaymentRoutes {
    private static final AtomicLong NEXT_TRADE_NO = new AtomicLong(100001);
    /** trade number → the order's fields as sent, plus whether it is paid. */
    private static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();

    static void register(StubServer server) {
        server.route("/v2022/pay/wap", r -> {
            if (!r.param("money").matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(r.param("money")) <= 0) {
                return StubServer.error(3001, "订单金额无效");
            }
            if (!r.param("pay_type").matches("alipay|wechat")) {
                return StubServer.error(3002, "不支持的支付方式");
            }
            String tradeNo = "TW" + NEXT_TRADE_NO.getAndIncrement();
            JsonObject order = new JsonObject();
            for (String key : new String[]{"product_type", "order_id", "pay_type", "product_name", "money"}) {
                order.addProperty(key, r.param(key));
            }
            order.addProperty("paid", false);
            ORDERS.put(tradeNo, order);
            JsonObject data = new JsonObject();
            data.addProperty("trade_no", tradeNo);
            data.addProperty("url", server.baseUrl() + "/pay/cashier.html?trade_no=" + tradeNo);
            return StubServer.ok(data);
        });
        server.route("/pay/cashier.html", r -> {
            JsonObject order = ORDERS.get(r.param("trade_no"));
            if (order == null) {
                return "<html><body><h1>订单不存在</h1></body></html>";
            }
            return "<html><body><h1>" + ("alipay".equals(order.get("pay_type").getAsString()) ? "支付宝" : "微信")
                    + "收银台</h1><p>订单 " + r.param("trade_no") + "：" + order.get("product_name").getAsString()
                    + " ￥" + order.get("money").getAsString() + "</p><p>（替身页面，不会扣款）</p></body></html>";
        });
        server.route("/v2022/pay/query", r -> {
            JsonObject order = ORDERS.get(r.param("trade_no"));
            if (order == null) {
                return StubServer.error(3003, "订单不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("trade_no", r.param("trade_no"));
            data.addProperty("success", order.get("paid").getAsBoolean());
            return StubServer.ok(data);
        });
    }

    /** Billing's word that the order is paid; only tests call this. */
    public static void markPaid(String tradeNo) {
        ORDERS.get(tradeNo).addProperty("paid", true);
    }
}
