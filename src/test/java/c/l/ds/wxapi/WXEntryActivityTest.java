/*
 * Drives WeChat sign-in end to end. The personal page's login dialog sends a SendAuth request,
 * which WXAPIFactory records. answer() builds the intent WeChat would deliver to the app package's
 * wxapi entry and starts WXEntryActivity with it. A successful auth answer must pass its code to
 * /user/login and update UserInfoManager. A failed auth or a share answer must only finish the
 * activity.
 */
package c.l.ds.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.reward.UserInfoManager;
import c.l.e.AppTestBase;
import c.l.e.GameApplication;
import c.l.e.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WXEntryActivityTest extends AppTestBase {

    /** WeChat's answer, sent to the app's package's wxapi.WXEntryActivity. */
    private static Activity answer(int type, int errCode) {
        // The component named here is in the app's package. Resolving it and checking
        // targetActivity shows that the manifest maps that name onto this class.
        Intent intent = new Intent().setClassName(GameApplication.getApplication(), "c.l.e.wxapi.WXEntryActivity")
                .putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, type)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode)
                .putExtra(WXAPIFactory.EXTRA_AUTH_CODE, "wx-code-1");
        ActivityInfo entry = GameApplication.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertEquals(WXEntryActivity.class.getName(), entry.targetActivity);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void weChatSignInLogsTheUserIn() {
        openPersonalPage();
        Dialog login = latestDialog();
        login.findViewById(R.id.btn_wx_login).performClick();
        // sentRequests is cleared before every test, so index 0 is the request this click sent.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.sentRequests.get(0)).scope);
        assertFalse(login.isShowing());
        Activity entry = answer(ConstantsAPI.COMMAND_SENDAUTH, 0);
        assertTrue(entry.isFinishing());
        // The auth code put into the intent by answer() must reach the server unchanged.
        assertEquals("wx-code-1", awaitRequest("/user/login").json().get("code").getAsString());
        waitUntil(() -> "10001".equals(UserInfoManager.getInstance().uid));
        // The profile and the cashing info must both reflect the login. Each is awaited on its own
        // because the answers are handled on the main looper.
        waitUntil(() -> UserInfoManager.cashingInfo.getLogin_status() == 1);
    }

    @Test
    public void failedOrShareAnswersJustClose() throws Exception {
        openPersonalPage();
        // A non-zero auth error code must close the activity without starting a login.
        assertTrue(answer(ConstantsAPI.COMMAND_SENDAUTH, -2).isFinishing());
        assertTrue(answer(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, 0).isFinishing());
        // Runs delayed posts, then waits until no HTTP call is in flight, so an absent /user/login
        // means none was sent.
        runFor(100);
        settle();
        assertNull(server.last("/user/login"));
    }
}
