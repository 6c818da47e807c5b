/*
 * Checks RewardApi calls against the test server. Each entry in calls() pairs a fragment of the
 * expected answer with a call. await() runs that call with a callback that stores whatever
 * arrives, and lets the main looper run until something has arrived. The test then asserts that
 * the answer's text contains the fragment.
 */
package app.reward;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import c.l.e.AppTestBase;

import static org.junit.Assert.assertTrue;

public class RewardApiTest extends AppTestBase {

    private static final String DEVICE = "device-1";

    @Test
    public void eachCallHandsTheServersAnswerToItsCallback() {
        // Sets the server's coin count so that getUserInfo answers with coin_balance 5000, the
        // fragment its entry looks for.
        server.coins = 5000;
        for (Map.Entry<String, Consumer<SimpleCallBack<String>>> call : calls().entrySet()) {
            // String.valueOf also turns an ApiException into text. A failed call then fails the
            // contains check with the error shown in the message, rather than throwing.
            String answer = String.valueOf(await(call.getValue()));
            assertTrue(call.getKey() + " <- " + answer, answer.contains(call.getKey()));
        }
    }

    /** The answer handed to onSuccess, or the ApiException handed to onError. */
    private static Object await(Consumer<SimpleCallBack<String>> call) {
        // A one-element array lets the anonymous callback write a result that this method can
        // read; null means no answer has come yet.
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

    /** The calls no screen makes (the screens' tests cover the others), each with a part of the answer it must hand over. */
    private static Map<String, Consumer<SimpleCallBack<String>>> calls() {
        // LinkedHashMap keeps insertion order, so the calls run, and fail, in the order they are
        // listed.
        Map<String, Consumer<SimpleCallBack<String>>> calls = new LinkedHashMap<>();
        calls.put("\"coin_balance\":5000", cb -> RewardApi.getUserInfo(DEVICE, cb));
        calls.put("\"code\":1,", cb -> RewardApi.redMonsterReward(DEVICE, cb));
        calls.put("\"data\":{}", cb -> RewardApi.reportVideo(DEVICE, "no_auto", true, cb));
        return calls;
    }
}
