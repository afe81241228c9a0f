// Stand-in for the server's billing service (api host: fee/person/all, fee/query/costs,
// fee/statistic/month/all, coupon/query/valid, coupon/query/invalid, order/create): each tenant
// (the personal account by its user id, a company by its id) has a balance, coupons and costs in
// memory, amounts in fen. A recharge order is created unpaid; only the payment service, which
// can't be had here, would pay it, so no balance grows. Coupons and costs come in the way the
// server's own events make them (grant, charge); the caller's account is the one its token
// (X-AUTH-QID) belongs to (Accounts).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Billing implements StubServer.Part {

    /** A recharge order: tenant, amount in fen, paid or not. */
    public static class Order {
        public String id;
        public String tenantType;
        public String tenantId;
        public int amount;
        public boolean paid;
    }

    private static class Coupon {
        String id;
        String name;
        int fee;
        int balance;
        String createTime;
        String validDate;
    }

    private static class Cost {
        String id;
        String type;
        String info;
        String time;
        int balanceFee;
        int couponFee;
    }

    private final Map<String, Integer> balances = new HashMap<>();
    private final Map<String, List<Coupon>> coupons = new HashMap<>();
    private final Map<String, List<Cost>> costs = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private StubServer server;
    private int nextId = 1;

    /** A coupon of that many fen for the tenant, valid for that many days from now. */
    public synchronized String grant(String tenantId, String name, int fee, int days) {
        Coupon coupon = new Coupon();
        coupon.id = "Q" + nextId++;
        coupon.name = name;
        coupon.fee = fee;
        coupon.balance = fee;
        coupon.createTime = time(0);
        coupon.validDate = time(days);
        coupons.computeIfAbsent(tenantId, k -> new ArrayList<>()).add(coupon);
        return coupon.id;
    }

    /** A cost the server books for the tenant (e.g. a contract sent): coupons first, then the balance. */
    public synchronized void charge(String tenantId, String type, String info, int fee) {
        Cost cost = new Cost();
        cost.id = "F" + nextId++;
        cost.type = type;
        cost.info = info;
        cost.time = time(0);
        int left = fee;
        for (Coupon coupon : coupons.getOrDefault(tenantId, new ArrayList<>())) {
            int used = Math.min(left, valid(coupon) ? coupon.balance : 0);
            coupon.balance -= used;
            left -= used;
        }
        cost.couponFee = fee - left;
        cost.balanceFee = left;
        balances.put(tenantId, balance(tenantId) - left);
        costs.computeIfAbsent(tenantId, k -> new ArrayList<>()).add(0, cost);
    }

    /** The recharge orders created, oldest first. */
    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized int balance(String tenantId) {
        return balances.getOrDefault(tenantId, 0);
    }

    @Override
    public void install(StubServer server) {
        this.server = server;
        server.register("fee/person/all", this::balances);
        server.register("fee/query/costs", this::costs);
        server.register("fee/statistic/month/all", this::months);
        server.register("coupon/query/valid", (call, reply) -> coupons(call, reply, true));
        server.register("coupon/query/invalid", (call, reply) -> coupons(call, reply, false));
        server.register("order/create", this::createOrder);
    }

    /** The personal account and the account's companies, each with its balance and coupons left. */
    private synchronized void balances(StubServer.Call call, StubServer.Reply reply) throws Exception {
        JSONObject info = Accounts.userInfoOf(call.header("X-AUTH-QID"));
        if (info == null) {
            reply.fail(401, "请重新登录");
            return;
        }
        JSONObject user = info.getJSONObject("user");
        user.put("feeInfo", feeInfo(user.getString("id")));
        JSONArray list = new JSONArray();
        Companies companies = server.part(Companies.class);
        if (companies != null) {
            for (Map.Entry<String, String> company : companies.companiesOf(Accounts.accountOf(call.header("X-AUTH-QID"))).entrySet()) {
                JSONObject item = new JSONObject();
                item.put("id", company.getKey());
                item.put("name", company.getValue());
                item.put("tenantType", "CORPORATE");
                item.put("feeInfo", feeInfo(company.getKey()));
                list.put(item);
            }
        }
        JSONObject result = new JSONObject();
        result.put("user", user);
        result.put("companies", list);
        reply.result(result);
    }

    /** The tenant's costs from startCreateTime to endCreateTime (days, both included), newest first, by pages. */
    private synchronized void costs(StubServer.Call call, StubServer.Reply reply) throws Exception {
        if (Accounts.signedIn(call, reply) == null) {
            return;
        }
        String start = call.param("startCreateTime");
        String end = call.param("endCreateTime");
        List<JSONObject> found = new ArrayList<>();
        for (Cost cost : costs.getOrDefault(call.param("tenant"), new ArrayList<>())) {
            String day = cost.time.substring(0, 10);
            if ((start == null || day.compareTo(start) >= 0) && (end == null || day.compareTo(end) <= 0)) {
                JSONObject item = new JSONObject();
                item.put("id", cost.id);
                item.put("costType", cost.type);
                item.put("targetName", cost.info);
                item.put("costTime", cost.time);
                item.put("fee", String.valueOf(cost.balanceFee));
                item.put("couponFee", String.valueOf(cost.couponFee));
                found.add(item);
            }
        }
        page(call, reply, found);
    }

    /** The tenant's costs summed by month ("yyyy-MM"), newest first. */
    private synchronized void months(StubServer.Call call, StubServer.Reply reply) throws Exception {
        if (Accounts.signedIn(call, reply) == null) {
            return;
        }
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (Cost cost : costs.getOrDefault(call.param("tenantId"), new ArrayList<>())) {
            sums.merge(cost.time.substring(0, 7), cost.balanceFee + cost.couponFee, Integer::sum);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> sum : sums.entrySet()) {
            list.put(new JSONObject().put("dateInterval", sum.getKey()).put("totalFee", String.valueOf(sum.getValue())));
        }
        reply.result(list);
    }

    /** The tenant's coupons that can still be used (valid) or that can't (used up or expired). */
    private synchronized void coupons(StubServer.Call call, StubServer.Reply reply, boolean usable) throws Exception {
        if (Accounts.signedIn(call, reply) == null) {
            return;
        }
        List<JSONObject> found = new ArrayList<>();
        for (Coupon coupon : coupons.getOrDefault(call.param("tenant"), new ArrayList<>())) {
            if (valid(coupon) == usable) {
                JSONObject item = new JSONObject();
                item.put("id", coupon.id);
                item.put("name", coupon.name);
                item.put("fee", String.valueOf(coupon.fee));
                item.put("balance", String.valueOf(coupon.balance));
                item.put("createTime", coupon.createTime);
                item.put("validDate", coupon.validDate);
                item.put("deductDesc", "");
                found.add(item);
            }
        }
        page(call, reply, found);
    }

    /** An unpaid order for the amount (fen) to the tenant; the reply's id and title go to payment. */
    private synchronized void createOrder(StubServer.Call call, StubServer.Reply reply) throws Exception {
        if (Accounts.signedIn(call, reply) == null) {
            return;
        }
        int amount = Integer.parseInt(call.param("amount"));
        if (amount <= 0 || call.param("tenantId") == null) {
            reply.fail(100, "充值金额不正确");
            return;
        }
        Order order = new Order();
        order.id = "R" + nextId++;
        order.tenantType = call.param("tenantType");
        order.tenantId = call.param("tenantId");
        order.amount = amount;
        orders.put(order.id, order);
        reply.result(new JSONObject().put("id", order.id).put("title", "充值" + amount / 100 + "." + String.format(Locale.ROOT, "%02d", amount % 100) + "元"));
    }

    private JSONObject feeInfo(String tenantId) throws Exception {
        int left = 0;
        for (Coupon coupon : coupons.getOrDefault(tenantId, new ArrayList<>())) {
            left += valid(coupon) ? coupon.balance : 0;
        }
        int balance = balance(tenantId);
        JSONObject fee = new JSONObject();
        fee.put("balance", String.format(Locale.ROOT, "%d.%02d", balance / 100, Math.abs(balance % 100)));
        fee.put("remianFee", String.valueOf(left));
        return fee;
    }

    private static void page(StubServer.Call call, StubServer.Reply reply, List<JSONObject> found) throws Exception {
        int pageNo = call.param("pageNo") == null ? 1 : Integer.parseInt(call.param("pageNo"));
        int pageSize = call.param("pageSize") == null ? 10 : Integer.parseInt(call.param("pageSize"));
        JSONArray list = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(found.size(), pageNo * pageSize); i++) {
            list.put(found.get(i));
        }
        reply.result(list);
        reply.put("page", new JSONObject().put("pageNo", pageNo).put("totalPages", (found.size() + pageSize - 1) / pageSize));
    }

    private static boolean valid(Coupon coupon) {
        return coupon.balance > 0 && coupon.validDate.compareTo(time(0)) >= 0;
    }

    private static String time(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(System.currentTimeMillis() + days * 86400000L));
    }
}
