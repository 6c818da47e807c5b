// Stand-in for the app's backend (the *.example servers): a local HTTP server answering its endpoints from memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One account held in memory. Start with {@link #start()}, point the app at
 * {@link #url()} through the system property appbox.server, read {@link #requests()}; the public fields are the
 * account and may be set by tests at any time.
 */
public class BackendServer {

    public static final long LEVEL_COINS = 1000;
    public static final long TASK_COINS = 3000;
    public static final int TASK_EVERY = 10;
    public static final double NEW_USER_CASH = 0.3;
    public static final double RAIN_CASH = 0.05;
    public static final long DRAW_COINS = 2000;
    public static final long YYL_COINS = 500;
    public static final int CHANCE_SPAN = 10;
    public static final long CHANCE_WINDOW_SECONDS = 24 * 3600;
    public static final int MAX_COIN = 100000;
    public static final int COINS_PER_YUAN = 100000;

    /** Wheel cells 1..8 of lucky_draw_conf: type, msg1, msg2. Cell 2 is the coin prize. */
    static final String[][] WHEEL = {
            {"cash", "0.3元", "现金红包"}, {"coin", "2000", "金币"}, {"cash", "0.5元", "现金红包"},
            {"cash", "1元", "现金红包"}, {"cash", "2元", "现金红包"}, {"cash", "5元", "现金红包"},
            {"cash", "10元", "现金红包"}, {"cash", "0.8元", "现金红包"}};
    static final String[] ELEMENTS = {"元宝", "福袋", "锦鲤", "红包", "灯笼", "金币"};
    /** The web pages the app opens, path to title. */
    static final Map<String, String> PAGES = Map.of("/privacy_policy.html", "隐私政策",
            "/user_agreement.html", "用户协议", "/customer_service", "在线客服");

    /** One request as received: method, path with query (a `//` kept), body (empty when none). */
    public static class Recorded {
        public final String method;
        public final String path;
        public final String body;

        Recorded(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public JsonObject json() {
            return parse(body);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }

    /** A cash-out record; status 0 reviewing, 1 paid, 2 failed. */
    public static class CashRecord {
        public String desc;
        public String money;
        public String createTime;
        public int status;
    }

    /** A cash-out condition of withdraw_info; needs level (-1: new_user_level), login days and balance. */
    static class Condition {
        final String txType;
        final double cash;
        final int dlevel;
        final int loginDays;
        final int gameLevel;
        final String title;

        Condition(String txType, double cash, int dlevel, int loginDays, int gameLevel, String title) {
            this.txType = txType;
            this.cash = cash;
            this.dlevel = dlevel;
            this.loginDays = loginDays;
            this.gameLevel = gameLevel;
            this.title = title;
        }
    }

    static class Card {
        final int n;
        final String num;
        boolean submitted;
        boolean doubled;
        long bonusFlash;
        double bonusCash;

        Card(int n) {
            this.n = n;
            this.num = String.valueOf(1000 + n);
        }

        boolean gold() {
            return n % 2 == 1;
        }

        boolean wins() {
            return n % 3 == 0;
        }
    }

    // account
    public String userId = "10001";
    public double cash = 0;
    public long coins = 0;
    public int level = 1;
    public int loginStatus = 0;
    public int loginDays = 1;
    /** Seconds given as every cash-out condition's countdown in withdraw_info. */
    public int conditionCountdown = 0;
    public String cmMessage = "";
    public String tongdunInfo = "";
    /** The WeChat head image URL get_wx_user gives. */
    public String wxHeadImage = "";
    // navigation config
    public List<String> tabKeys = new ArrayList<>(Arrays.asList("key_first_page"));
    public String afGroup = "A";
    public String agGroup = "A";
    public String adGroup = "A";
    public int newUserLevel = 3;
    public int taskLevel = 5;
    public int guaguakaLevel = 6;
    public int yaoyaoleLevel = 8;
    public int balanceLevel = 20;
    public int evaluationLevel = 15;
    /** App channels offered the store-rating dialog. */
    public List<String> evaluationChannels = new ArrayList<>(Arrays.asList("huawei", "xiaomi"));
    // rewards
    /** Lucky-draw chance now offered; chance N opens at level N * CHANCE_SPAN. */
    public int chanceIndex = 1;
    /** Seconds an opened chance stays open (its countdown). */
    public long chanceWindowSeconds = CHANCE_WINDOW_SECONDS;
    /** Wheel cell the next draw stops on (1..8); 0 = the largest cash cell the balance covers, else cell 2. */
    public int luckyDrawResult = 0;
    /** Ten-level task rewards claimed so far. */
    public int taskClaimed = 0;
    public final List<CashRecord> records = new ArrayList<>();

    private final Set<String> withdrawn = new HashSet<>();
    private final List<Condition> conditions = new ArrayList<>();
    private double chanceTxCash;
    private long chanceOpenedAt;
    private boolean newUserCashGiven;
    private int lastPassLevel;
    private boolean passDoubled = true;
    private boolean taskDoubled = true;
    private boolean rainDoubled = true;
    private boolean evaluated;
    private boolean firstLoginSeen;
    private double lastChangeCash;
    private long lastChangeCoin;
    private final Map<String, Card> cards = new LinkedHashMap<>();
    private Card currentCard;
    private Card lastSubmitted;

    private final List<Recorded> log = new ArrayList<>();
    private final Map<String, JsonObject> failures = new LinkedHashMap<>();
    private final Map<String, Integer> httpErrors = new LinkedHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    private BackendServer() {
        conditions.add(new Condition("newcomer_withdraw", 0.3, 1, 0, -1, "新人专享"));
        conditions.add(new Condition("continuous_login", 1, 2, 3, 0, "连续登录3天"));
        conditions.add(new Condition("continuous_login_5", 2, 3, 5, 0, "连续登录5天"));
        conditions.add(new Condition("continuous_login_10", 5, 4, 10, 0, "连续登录10天"));
        conditions.add(new Condition("large_withdraw_1", 20, 5, 0, 100, "闯过100关"));
        conditions.add(new Condition("large_withdraw_2", 50, 6, 0, 200, "闯过200关"));
    }

    public static BackendServer start() {
        BackendServer backend = new BackendServer();
        try {
            backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        backend.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        backend.server.setExecutor(backend.executor);
        backend.server.createContext("/", backend::exchange);
        backend.server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized List<Recorded> requests() {
        return new ArrayList<>(log);
    }

    /** The last request whose path (with query) contains pathPart, or null. */
    public synchronized Recorded last(String pathPart) {
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).path.contains(pathPart)) return log.get(i);
        }
        return null;
    }

    /** Requests whose path contains pathPart are answered {"code":code,"message":message} (no data). */
    public synchronized void failWith(String pathPart, int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        failures.put(pathPart, answer);
    }

    /** Requests whose path contains pathPart get this HTTP status. */
    public synchronized void httpErrorFor(String pathPart, int status) {
        httpErrors.put(pathPart, status);
    }

    public synchronized void clearFailures() {
        failures.clear();
        httpErrors.clear();
    }

    private void exchange(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int status = 200;
        String answer;
        String type = "application/json;charset=utf-8";
        synchronized (this) {
            String raw = ex.getRequestURI().toString();
            log.add(new Recorded(ex.getRequestMethod(), raw, body));
            int q = raw.indexOf('?');
            String path = q < 0 ? raw : raw.substring(0, q);
            if (path.startsWith("//")) path = path.substring(1);
            Integer httpError = null;
            for (Map.Entry<String, Integer> e : httpErrors.entrySet()) {
                if (raw.contains(e.getKey())) httpError = e.getValue();
            }
            JsonObject failed = null;
            for (Map.Entry<String, JsonObject> e : failures.entrySet()) {
                if (raw.contains(e.getKey())) failed = e.getValue();
            }
            if (httpError != null) {
                status = httpError;
                answer = "{\"code\":0,\"message\":\"HTTP " + httpError + "\"}";
            } else if (failed != null) {
                answer = failed.toString();
            } else if (PAGES.containsKey(path)) {
                type = "text/html;charset=utf-8";
                answer = "<html><head><title>" + PAGES.get(path) + "</title></head><body><h1>" + PAGES.get(path)
                        + "</h1></body></html>";
            } else {
                JsonObject request = parse(body);
                JsonObject reply = route(path, request);
                if (reply == null) {
                    status = 404;
                    reply = fail("unknown path " + path);
                }
                answer = reply.toString();
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject route(String path, JsonObject request) {
        switch (path) {
            case "/platform/get_navigation_conf":
                return navigation();
            case "/platform/get_user_info":
            case "/activity/get_game_user_info":
                return userInfo();
            case "/user/get_wx_user":
                return wxUser();
            case "/user/black_box":
            case "/activity/game_activity_video":
            case "/lottery/switch_out":
            case "/lottery/close_video":
            case "/activity/get_red_monster_reward":
                return ok(new JsonObject());
            case "/platform/upload_evaluation":
                evaluated = true;
                return ok(new JsonObject());
            case "/platform/withdraw_info":
                return withdrawInfo();
            case "/platform/coin_balance_to_cash":
                return coinToCash();
            case "/user/red_envelope":
                return redEnvelope(request);
            case "/platform/cash_record":
                return cashRecord();
            case "/user/login":
                return login(request);
            case "/activity/game_activity_user_stat":
                return userStat(obj(request, "data"));
            case "/activity/game_activity_save_reward":
                return saveReward(obj(request, "data"));
            case "/activity/save_red_reward":
                return saveRedReward(obj(request, "data"));
            case "/top_navigation/get_red_packet_reward":
                return redPacket(request);
            case "/top_navigation/yyl_lucky_draw":
                coins += YYL_COINS;
                return ok(balances("恭喜获得" + YYL_COINS + "金币"));
            case "/cg_lucky_draw/lucky_draw":
                return luckyDraw(request);
            case "/lottery/scratch_card_page":
                return cardPage(request);
            case "/lottery/scratch_card_submit":
                return cardSubmit(request);
            case "/lottery/get_double_reward":
                return cardDouble(request);
            default:
                return null;
        }
    }

    // ---- start and account

    private JsonObject navigation() {
        JsonObject data = new JsonObject();
        JsonArray tabs = new JsonArray();
        for (String key : tabKeys) {
            JsonObject tab = new JsonObject();
            tab.addProperty("tabKey", key);
            tabs.add(tab);
        }
        data.add("data", tabs);
        data.addProperty("current_level", level);
        JsonObject game = new JsonObject();
        game.addProperty("new_user_level", newUserLevel);
        game.addProperty("task_level", taskLevel);
        game.addProperty("yaoyaole_level", yaoyaoleLevel);
        game.addProperty("guaguaka_level", guaguakaLevel);
        game.addProperty("balance_level", balanceLevel);
        game.addProperty("balance_level_msg", "闯过" + balanceLevel + "关，可提现更多现金");
        data.add("game_data", game);
        JsonArray large = new JsonArray();
        large.add(20);
        large.add(50);
        data.add("large_tx", large);
        data.addProperty("af_group", afGroup);
        data.addProperty("ag_group", agGroup);
        data.addProperty("ad_group", adGroup);
        JsonArray wheel = new JsonArray();
        for (int i = 0; i < WHEEL.length; i++) {
            JsonObject conf = new JsonObject();
            conf.addProperty("position", i + 1);
            conf.addProperty("type", WHEEL[i][0]);
            conf.addProperty("msg1", WHEEL[i][1]);
            conf.addProperty("msg2", WHEEL[i][2]);
            wheel.add(conf);
        }
        data.add("lucky_draw_conf", wheel);
        JsonArray channels = new JsonArray();
        for (String channel : evaluationChannels) {
            channels.add(channel);
        }
        data.add("evaluation_Channel", channels);
        JsonArray notice = new JsonArray();
        String[][] notices = {{"用户138****2201", "刚刚提现", "0.3元"}, {"用户159****8876", "闯过100关提现", "20元"},
                {"用户186****0315", "连续登录3天提现", "1元"}};
        for (String[] n : notices) {
            JsonObject o = new JsonObject();
            o.addProperty("name", n[0]);
            o.addProperty("tips", n[1]);
            o.addProperty("money", n[2]);
            notice.add(o);
        }
        data.add("notice", notice);
        data.addProperty("user_id", userId);
        data.addProperty("create_time", "2024-01-01 10:00:00");
        data.addProperty("gender", 0);
        data.addProperty("tongdun_info", tongdunInfo);
        return ok(data);
    }

    private JsonObject userInfo() {
        JsonObject data = new JsonObject();
        data.addProperty("cash", money(cash));
        data.addProperty("coin_balance", coins);
        data.addProperty("status", 1);
        data.addProperty("tixina_icon", "");
        data.addProperty("max_coin", MAX_COIN);
        data.addProperty("frist_login", firstLoginSeen ? 0 : 1);
        firstLoginSeen = true;
        int cashable = 0;
        for (Condition c : conditions) {
            if (conditionStatus(c) == 1) cashable++;
        }
        data.addProperty("me_new", cashable);
        data.addProperty("task_new", taskClaimable() ? 1 : 0);
        data.addProperty("joy_new", chanceStatus() == 2 ? 1 : 0);
        data.addProperty("red_packet_new", 0);
        data.addProperty("yaoyaole_new", 0);
        data.addProperty("me_new_threshold", 1);
        data.addProperty("task_new_threshold", 1);
        data.addProperty("joy_new_threshold", 1);
        data.addProperty("red_packet_new_threshold", 1);
        data.addProperty("yaoyaole_new_threshold", 1);
        data.addProperty("me_hint", "可提现");
        data.addProperty("task_hint", "领奖励");
        data.addProperty("joy_hint", "去抽奖");
        data.addProperty("new_toast_time", 3);
        data.addProperty("new_space", 30);
        data.addProperty("cm_message", cmMessage);
        data.addProperty("user_name", loginStatus == 1 ? "微信用户" : "游客" + userId);
        data.addProperty("user_icon", "");
        return ok(data);
    }

    private JsonObject wxUser() {
        if (loginStatus != 1) return fail("未绑定微信");
        JsonObject user = new JsonObject();
        user.addProperty("city", "深圳");
        user.addProperty("gender", 1);
        user.addProperty("headimg", wxHeadImage);
        user.addProperty("language", "zh_CN");
        user.addProperty("nickname", "微信用户");
        user.addProperty("province", "广东");
        user.addProperty("wx_open_id", "wx_" + userId);
        user.addProperty("uid", userId);
        JsonObject data = new JsonObject();
        data.add("data", user);
        return ok(data);
    }

    private JsonObject login(JsonObject request) {
        if (str(request, "code").isEmpty()) return fail("登录失败");
        loginStatus = 1;
        JsonObject data = new JsonObject();
        data.addProperty("user_id", userId);
        data.addProperty("tongdun_info", tongdunInfo);
        return ok(data);
    }

    // ---- cash-out

    private int conditionStatus(Condition c) {
        if (withdrawn.contains(c.txType)) return -2;
        if (level < gameLevel(c) || loginDays < c.loginDays || cash < c.cash) return 0;
        return 1;
    }

    private int gameLevel(Condition c) {
        return c.gameLevel < 0 ? newUserLevel : c.gameLevel;
    }

    private String conditionMessage(Condition c) {
        if (withdrawn.contains(c.txType)) return "已提现";
        if (level < gameLevel(c)) return "再闯" + (gameLevel(c) - level) + "关即可提现";
        if (loginDays < c.loginDays) return "再登录" + (c.loginDays - loginDays) + "天即可提现";
        if (cash < c.cash) return "余额不足";
        return "可提现";
    }

    private JsonObject withdrawInfo() {
        JsonObject data = new JsonObject();
        data.addProperty("cash", money(cash));
        data.addProperty("coin_balance", coins);
        data.addProperty("change_cash", money(lastChangeCash));
        data.addProperty("change_coin", lastChangeCoin);
        data.addProperty("login_status", loginStatus);
        data.addProperty("h5_tx_record", "");
        data.add("cg_tx_data", new JsonArray());
        JsonArray info = new JsonArray();
        for (Condition c : conditions) {
            JsonObject o = new JsonObject();
            o.addProperty("cash", money(c.cash));
            JsonArray desc = new JsonArray();
            desc.add(c.title + "可提现" + plain(c.cash) + "元");
            desc.add(c.gameLevel == 0 ? "每日闯关即可累计登录天数" : "闯过" + gameLevel(c) + "关且余额充足即可提现");
            desc.add("每个档位仅可提现1次");
            o.add("desc", desc);
            o.addProperty("dlevel", c.dlevel);
            o.addProperty("countdown", conditionCountdown);
            o.addProperty("game_level", gameLevel(c));
            o.addProperty("is_tx", withdrawn.contains(c.txType) ? 1 : 0);
            o.addProperty("message", conditionMessage(c));
            o.addProperty("novoice", c.gameLevel < 0 ? 1 : 0);
            o.addProperty("status", conditionStatus(c));
            o.addProperty("tx_type", c.txType);
            info.add(o);
        }
        data.add("info", info);
        JsonArray chances = new JsonArray();
        int status = chanceStatus();
        JsonObject chance = new JsonObject();
        chance.addProperty("status", status);
        chance.addProperty("countdown", status == 1 ? 0 : chanceCountdown());
        chance.addProperty("current_level", level);
        chance.addProperty("start_level", (chanceIndex - 1) * CHANCE_SPAN);
        chance.addProperty("end_level", chanceIndex * CHANCE_SPAN);
        chance.addProperty("index", chanceIndex);
        chance.addProperty("tx_cash", money(chanceTxCash));
        chances.add(chance);
        data.add("lucky_draw", chances);
        return ok(data);
    }

    private JsonObject coinToCash() {
        long expend = coins / 1000 * 1000;
        double change = round(expend / (double) COINS_PER_YUAN);
        coins -= expend;
        cash = round(cash + change);
        lastChangeCash = change;
        lastChangeCoin = expend;
        JsonObject data = new JsonObject();
        data.addProperty("cash", money(cash));
        data.addProperty("coin_balance", coins);
        data.addProperty("change_cash", money(change));
        data.addProperty("expend_coin", expend);
        data.addProperty("change_coin", expend);
        return ok(data);
    }

    private JsonObject redEnvelope(JsonObject request) {
        String txType = str(request, "tx_type");
        boolean named = !str(request, "real_name").isEmpty() && !str(request, "id_card").isEmpty();
        if (loginStatus != 1) return fail("请先登录微信");
        if ("cg_tx".equals(txType)) {
            if (num(request, "cg_tx_index") != chanceIndex || chanceStatus() != 3) return fail("暂无可提现的闯关红包");
            if (!named) return fail("请填写真实姓名和身份证号");
            if (cash < chanceTxCash) return fail("余额不足");
            double amount = chanceTxCash;
            pay(amount, "闯关提现");
            nextChance();
            return ok(new JsonObject(), "提现申请已提交");
        }
        for (Condition c : conditions) {
            if (!c.txType.equals(txType)) continue;
            if (conditionStatus(c) != 1) return fail(conditionMessage(c));
            if (c.gameLevel >= 0 && !named) return fail("请填写真实姓名和身份证号");
            withdrawn.add(c.txType);
            pay(c.cash, c.title + "提现");
            return ok(new JsonObject(), "提现申请已提交");
        }
        return fail("提现类型错误");
    }

    private void pay(double amount, String desc) {
        cash = round(cash - amount);
        CashRecord record = new CashRecord();
        record.desc = desc;
        record.money = plain(amount);
        record.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        record.status = 0;
        records.add(record);
    }

    private JsonObject cashRecord() {
        JsonArray reviewing = new JsonArray();
        JsonArray other = new JsonArray();
        for (int i = records.size() - 1; i >= 0; i--) {
            CashRecord r = records.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("dlevel_desc", r.desc);
            o.addProperty("money", r.money);
            o.addProperty("create_time", r.createTime);
            o.addProperty("status_desc", r.status == 0 ? "审核中" : r.status == 1 ? "已到账" : "提现失败");
            o.addProperty("status", r.status);
            (r.status == 0 ? reviewing : other).add(o);
        }
        JsonObject data = new JsonObject();
        data.add("reviewing_records", reviewing);
        data.add("other_records", other);
        return ok(data);
    }

    // ---- lucky-draw chances: 1 locked, 2 draw open, 3 cashable

    private int chanceStatus() {
        if (chanceTxCash > 0) return 3;
        if (level < chanceIndex * CHANCE_SPAN) return 1;
        if (chanceCountdown() <= 0) {
            nextChance();
            return chanceStatus();
        }
        return 2;
    }

    private long chanceCountdown() {
        if (chanceOpenedAt == 0) chanceOpenedAt = System.currentTimeMillis();
        return chanceWindowSeconds - (System.currentTimeMillis() - chanceOpenedAt) / 1000;
    }

    private void nextChance() {
        chanceIndex++;
        chanceTxCash = 0;
        chanceOpenedAt = 0;
    }

    private JsonObject luckyDraw(JsonObject request) {
        if (num(request, "index") != chanceIndex || chanceStatus() != 2) return fail("暂无抽奖机会");
        int cell = luckyDrawResult;
        if (cell < 1 || cell > WHEEL.length) {
            cell = 2;
            double best = 0;
            for (int i = 0; i < WHEEL.length; i++) {
                if (!"cash".equals(WHEEL[i][0])) continue;
                double amount = wheelCash(i + 1);
                if (amount <= cash && amount > best) {
                    best = amount;
                    cell = i + 1;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("rotary_index", cell);
        if ("cash".equals(WHEEL[cell - 1][0])) {
            chanceTxCash = wheelCash(cell);
            data.addProperty("next_level", chanceIndex * CHANCE_SPAN);
            data.addProperty("tx_type", "cash");
            data.addProperty("reward", plain(chanceTxCash));
        } else {
            coins += DRAW_COINS;
            nextChance();
            data.addProperty("next_level", chanceIndex * CHANCE_SPAN);
            data.addProperty("tx_type", "coin");
            data.addProperty("reward", String.valueOf(DRAW_COINS));
        }
        return ok(data);
    }

    private static double wheelCash(int cell) {
        String msg1 = WHEEL[cell - 1][1];
        return Double.parseDouble(msg1.substring(0, msg1.length() - 1));
    }

    // ---- levels and their rewards

    private boolean taskClaimable() {
        return (level - 1) / TASK_EVERY > taskClaimed;
    }

    private JsonObject userStat(JsonObject data) {
        int deleve = num(data, "deleve");
        long reward = 0;
        String message = "";
        if (deleve == level + 1) {
            level = deleve;
            if (!data.has("is_reward") || num(data, "is_reward") == 1) {
                reward = LEVEL_COINS;
                coins += reward;
                lastPassLevel = level;
                passDoubled = false;
            }
            message = "恭喜过关，获得" + reward + "金币";
            if (level >= newUserLevel && !newUserCashGiven) {
                newUserCashGiven = true;
                cash = round(cash + NEW_USER_CASH);
                message += "和" + plain(NEW_USER_CASH) + "元新人红包";
            }
        }
        return ok(levelReward(message, reward));
    }

    private JsonObject levelReward(String message, long reward) {
        boolean claimable = taskClaimable();
        JsonObject o = new JsonObject();
        int nextLevel = Integer.MAX_VALUE;
        boolean cashable = false;
        for (Condition c : conditions) {
            int status = conditionStatus(c);
            if (status == 1) cashable = true;
            if (status == 0 && gameLevel(c) > level) nextLevel = Math.min(nextLevel, gameLevel(c));
        }
        int distance = nextLevel == Integer.MAX_VALUE ? 0 : nextLevel - level;
        o.addProperty("days_reward", cashable ? 1 : 0);
        o.addProperty("day_level_distance", distance);
        o.addProperty("game_activity_cg_time", 0);
        o.addProperty("tg_reward", reward);
        o.addProperty("tg_double_reward", reward);
        o.addProperty("tx", 0);
        o.addProperty("cm_message", cmMessage);
        o.addProperty("levels", claimable ? 0 : TASK_EVERY * (taskClaimed + 1) - (level - 1));
        o.addProperty("levels_reward", claimable ? 1 : 0);
        o.addProperty("next_level_coins", TASK_COINS);
        o.addProperty("game_deleve", level);
        o.addProperty("is_new_user_tx", withdrawn.contains("newcomer_withdraw") ? 1 : 0);
        o.addProperty("is_ten_level_tx", claimable ? 1 : 0);
        o.addProperty("ten_red_count", claimable ? TASK_COINS : 0);
        o.addProperty("tixian_type", withdrawn.contains("newcomer_withdraw") ? "1" : "4");
        o.add("tixian_type_icon", null);
        o.addProperty("tixian_type_msg", cashable ? "去提现" : distance > 0 ? "再闯" + distance + "关可提现" : "继续闯关");
        o.addProperty("cash", money(cash));
        o.addProperty("coin", coins);
        o.addProperty("is_three_pass", newUserCashGiven ? 1 : 0);
        o.addProperty("strMessageInfo", message);
        JsonObject tixian = new JsonObject();
        int chance = chanceStatus();
        tixian.addProperty("count_down_time", chance == 1 ? 0 : chanceCountdown());
        tixian.addProperty("level", chanceIndex * CHANCE_SPAN);
        tixian.addProperty("status", chance == 1 ? 1 : chance == 2 ? 3 : 4);
        tixian.addProperty("icon", "");
        o.add("tixian_status", tixian);
        o.addProperty("from", "");
        o.addProperty("evaluation", !evaluated && level >= evaluationLevel ? 1 : 0);
        o.addProperty("last_time", 0);
        o.addProperty("reward", reward);
        return o;
    }

    private JsonObject saveReward(JsonObject data) {
        if (passDoubled || num(data, "deleve") != lastPassLevel) return fail("奖励已领取");
        passDoubled = true;
        coins += LEVEL_COINS;
        return ok(levelReward("奖励翻倍，再得" + LEVEL_COINS + "金币", LEVEL_COINS));
    }

    private JsonObject saveRedReward(JsonObject data) {
        if (num(data, "if_video") == 1) {
            if (taskDoubled) return fail("奖励已领取");
            taskDoubled = true;
            coins += TASK_COINS;
            return ok(levelReward("奖励翻倍，再得" + TASK_COINS + "金币", TASK_COINS));
        }
        if (!taskClaimable()) return fail("还未达到领取条件");
        taskClaimed++;
        taskDoubled = false;
        coins += TASK_COINS;
        return ok(levelReward("恭喜获得" + TASK_COINS + "金币", TASK_COINS));
    }

    // ---- red rain, scratch cards

    private JsonObject redPacket(JsonObject request) {
        if (num(request, "if_video") == 1) {
            if (rainDoubled) return fail("奖励已领取");
            rainDoubled = true;
        } else {
            rainDoubled = false;
        }
        cash = round(cash + RAIN_CASH);
        return ok(balances("恭喜获得" + plain(RAIN_CASH) + "元红包"));
    }

    private JsonObject balances(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("cash", money(cash));
        data.addProperty("coin", coins);
        data.addProperty("strMessageInfo", message);
        return data;
    }

    /** The card the request names, or ifAbsent when it names none. */
    private Card card(JsonObject request, Card ifAbsent) {
        String num = str(request, "card_num");
        return num.isEmpty() ? ifAbsent : cards.get(num);
    }

    private JsonObject cardPage(JsonObject request) {
        Card card;
        if (!str(request, "card_num").isEmpty()) {
            card = card(request, null);
            if (card == null) return fail("卡片不存在");
        } else {
            if (currentCard == null || currentCard.submitted) {
                currentCard = new Card(cards.size() + 1);
                cards.put(currentCard.num, currentCard);
            }
            card = currentCard;
        }
        String win = ELEMENTS[(card.n - 1) % 3];
        String bigPrize = card.gold() ? "1000金币" : "0.5元";
        String smallPrize = card.gold() ? "200金币" : "0.1元";
        JsonArray master = new JsonArray();
        int shown = card.wins() ? 3 : 2;
        for (int i = 0; i < 6; i++) {
            JsonObject cell = new JsonObject();
            boolean isWin = i % 2 == 0 && i / 2 < shown;
            cell.addProperty("element_name", isWin ? win : ELEMENTS[3 + (i + card.n) % 3]);
            cell.addProperty("prize", isWin ? bigPrize : smallPrize);
            master.add(cell);
        }
        JsonObject data = new JsonObject();
        data.addProperty("card_num", card.num);
        data.addProperty("win_element_name", win);
        data.addProperty("reward_type", card.gold() ? "gold" : "cash");
        data.addProperty("slave_prize", card.gold() ? new BigDecimal(200) : money(0.1));
        data.add("master_element", master);
        return ok(data);
    }

    private JsonObject cardSubmit(JsonObject request) {
        Card card = card(request, currentCard);
        if (card == null) return fail("卡片不存在");
        if (card.submitted) return fail("该卡片已刮过");
        card.submitted = true;
        card.bonusFlash = card.gold() ? 200 + (card.wins() ? 1000 : 0) : 0;
        card.bonusCash = card.gold() ? 0 : round(0.1 + (card.wins() ? 0.5 : 0));
        coins += card.bonusFlash;
        cash = round(cash + card.bonusCash);
        lastSubmitted = card;
        return ok(cardReward(card));
    }

    private JsonObject cardDouble(JsonObject request) {
        Card card = card(request, lastSubmitted);
        if (card == null || !card.submitted || card.doubled) return fail("奖励已领取");
        card.doubled = true;
        coins += card.bonusFlash;
        cash = round(cash + card.bonusCash);
        return ok(cardReward(card));
    }

    private JsonObject cardReward(Card card) {
        JsonObject data = new JsonObject();
        data.addProperty("card_num", card.num);
        data.addProperty("bonus_flash", card.bonusFlash);
        data.addProperty("bonus_cash", money(card.bonusCash));
        data.addProperty("cash", money(cash));
        data.addProperty("coin", coins);
        return data;
    }

    // ---- helpers

    private static JsonObject ok(JsonObject data) {
        return ok(data, "success");
    }

    private static JsonObject ok(JsonObject data, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", message);
        o.add("data", new JsonObject());
        return o;
    }

    static JsonObject parse(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** Whole cents, written without trailing zeros (0, 0.3, 12.05). */
    private static BigDecimal money(double amount) {
        return new BigDecimal(plain(amount));
    }

    private static String plain(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
