/*
 * Handles results the WeChat open SDK sends back to the app, then closes itself. onCreate gets the
 * API from WXApiHolder and passes the launching intent to handleIntent, which calls onResp with
 * the result. A successful login response has its authorization code sent as a local "wx_login"
 * broadcast. Shares and failures just finish.
 */
package c.l.ds.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import c.l.ds.R;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.reward.Logger;
import app.reward.WXApiHolder;

public class WXEntryActivity extends Activity {

    /**
     * Public static value that other code can set; onDestroy resets it to an empty string.
     */
    public static String from = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);

        IWXAPI api = new WXApiHolder(this).getApi();

        api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
            }

            @Override
            public void onResp(BaseResp baseResp) {
                Logger.debug("WXEntryActivity", "baseResp code = " + baseResp.errCode);
                Logger.debug("WXEntryActivity", "baseResp errStr = " + baseResp.errStr);
                Logger.debug("WXEntryActivity", "baseResp type = " + baseResp.getType());

                // Any non-zero errCode finishes without a broadcast, so receivers waiting on
                // wx_login hear nothing when a request fails.
                if (baseResp.errCode == 0) {
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        Logger.debug("WXTest", "share success ");
                        finish();
                    } else {
                        // Every successful response that is not a message share is cast to an auth
                        // response here. Its code reaches only local receivers registered for the
                        // wx_login action in this process.
                        String code = ((SendAuth.Resp) baseResp).code;
                        //广播通知
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        finish();

                    }

                } else {
                    finish();
                }
            }


        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        from = "";
    }
}
