package app.reward;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import c.l.e.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RewardApi2Test extends AppTestBase {

    @Test
    public void eachRewardCallHandsInfoCashAndCoinToItsCallback() {
        for (Map.Entry<String, Consumer<Got>> call : calls().entrySet()) {
            assertEquals(call.getKey(), await(call.getValue()));
        }
    }

    @Test
    public void aFailureReachesTheErrorCallback() {
        server.httpErrorFor("/", 503);
        for (Consumer<Got> call : calls().values()) {
            String result = await(call);
            assertTrue(result, result.startsWith("error "));
        }
    }

    /** The calls in an order the account allows, each with the (info|cash|coin) or draw result it must give. */
    private Map<String, Consumer<Got>> calls() {
        Map<String, Consumer<Got>> calls = new LinkedHashMap<>();
        calls.put("恭喜获得0.05元红包|0.05|0", got -> RewardApi2.getRedPacketReward(9, got));
        calls.put("恭喜获得0.05元红包|0.1|0", got -> RewardApi2.getAdDialogVideoData(got));
        calls.put("恭喜获得500金币|0.1|500", got -> RewardApi2.getLuckyDraw(got));
        calls.put("奖励翻倍，再得1000金币|0.1|2500", got -> {
            post("/activity/game_activity_user_stat", "{\"data\":{\"deleve\":2}}");
            RewardApi2.saveGameLevelReward(2, got);
        });
        calls.put("奖励翻倍，再得1000金币|0.4|4500", got -> {
            post("/activity/game_activity_user_stat", "{\"data\":{\"deleve\":3}}");
            RewardApi2.getWpReward(3, got);
        });
        calls.put("200金币|0.4|4900", got -> {
            post("/lottery/scratch_card_page", "{}");
            post("/lottery/scratch_card_submit", "{}");
            RewardApi2.getLotteryDoubleReward("1001", got);
        });
        calls.put("2|20|coin|2000", got -> {
            server.level = 10;
            server.luckyDrawResult = 2;
            RewardApi2.getLuckyDrawData(1, got);
        });
        return calls;
    }

    private static String await(Consumer<Got> call) {
        Got got = new Got();
        call.accept(got);
        waitUntil(() -> got.result != null);
        return got.result;
    }

    /** Sets the account up through the server's own endpoints. */
    private void post(String path, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static class Got implements RewardApi2.CoinRewardCallback, RewardApi2.RewardCallback,
            RewardApi2.LuckyDrawCallback {
        String result;

        public void onReward(String info, double cash, long coin) {
            result = info + "|" + cash + "|" + coin;
        }

        public void onResult(int rotaryIndex, int nextLevel, String txType, String reward) {
            result = rotaryIndex + "|" + nextLevel + "|" + txType + "|" + reward;
        }

        public void onError4(String msg) {
            result = "error " + msg;
        }

        public void onError2(String msg) {
            onError4(msg);
        }

        public void onError3(String msg) {
            onError4(msg);
        }
    }
}
