package app.reward;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import c.l.e.AppTestBase;

import static org.junit.Assert.assertTrue;

public class RewardApi2Test extends AppTestBase {

    @Test
    public void aFailureReachesTheErrorCallback() {
        server.httpErrorFor("/", 503);
        for (Consumer<Got> call : calls()) {
            String result = await(call);
            assertTrue(result, result.startsWith("error "));
        }
    }

    /** Every reward call (the screens' tests cover their answers). */
    private List<Consumer<Got>> calls() {
        return Arrays.asList(
                got -> RewardApi2.getRedPacketReward(9, got),
                got -> RewardApi2.getAdDialogVideoData(got),
                got -> RewardApi2.getLuckyDraw(got),
                got -> RewardApi2.saveGameLevelReward(2, got),
                got -> RewardApi2.getWpReward(3, got),
                got -> RewardApi2.getLotteryDoubleReward("1001", got),
                got -> RewardApi2.getLuckyDrawData(1, got));
    }

    private static String await(Consumer<Got> call) {
        Got got = new Got();
        call.accept(got);
        waitUntil(() -> got.result != null);
        return got.result;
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
