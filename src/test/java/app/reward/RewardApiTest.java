package app.reward;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import c.l.e.AppTestBase;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class RewardApiTest extends AppTestBase {

    private static final String DEVICE = "device-1";

    @Test
    public void eachCallHandsTheServersAnswerToItsCallback() {
        server.level = 3;
        server.cash = 0.3;
        server.coins = 5000;
        for (Map.Entry<String, Consumer<SimpleCallBack<String>>> call : calls().entrySet()) {
            String answer = String.valueOf(await(call.getValue()));
            assertTrue(call.getKey() + " <- " + answer, answer.contains(call.getKey()));
        }
    }

    @Test
    public void withTheServerDownEveryCallGetsAnApiExceptionWithAMessage() {
        server.stop();
        for (Consumer<SimpleCallBack<String>> call : calls().values()) {
            assertNotNull(((ApiException) await(call)).getMessage());
        }
    }

    /** The answer handed to onSuccess, or the ApiException handed to onError. */
    private static Object await(Consumer<SimpleCallBack<String>> call) {
        Object[] got = new Object[1];
        call.accept(new SimpleCallBack<String>() {
            public void onSuccess(String answer) {
                got[0] = answer;
            }

            public void onError(ApiException e) {
                got[0] = e;
            }
        });
        waitUntil(() -> got[0] != null);
        return got[0];
    }

    /** The calls in an order the account allows, each with a part of the answer it must hand over. */
    private static Map<String, Consumer<SimpleCallBack<String>>> calls() {
        Map<String, Consumer<SimpleCallBack<String>>> calls = new LinkedHashMap<>();
        calls.put("\"lucky_draw\":[", cb -> RewardApi.getCashingInfo(DEVICE, cb));
        calls.put("\"expend_coin\":5000", cb -> RewardApi.convertCoinToCash(DEVICE, cb));
        calls.put("\"user_id\":\"10001\"", cb -> RewardApi.login(DEVICE, "wx-code", cb));
        calls.put("提现申请已提交", cb -> RewardApi.requestRedEnvelope(DEVICE, 0.3f, 1, "", "", "newcomer_withdraw", 1, 0, cb));
        calls.put("新人专享提现", cb -> RewardApi.getCashRecord(DEVICE, cb));
        calls.put("\"coin_balance\":0", cb -> RewardApi.getUserInfo(DEVICE, cb));
        calls.put("\"code\":1,", cb -> RewardApi.redMonsterReward(DEVICE, cb));
        calls.put("\"data\":{}", cb -> RewardApi.reportVideo(DEVICE, "no_auto", true, cb));
        calls.put("恭喜过关，获得1000金币", cb -> RewardApi.reportUserStat(DEVICE, 4, "1001", 1, "success", cb));
        calls.put("奖励翻倍，再得1000金币", cb -> RewardApi.saveReward(DEVICE, 4, "success", "no_auto", cb));
        return calls;
    }
}
