/*
 * Collects a name and ID card number to submit a cash-out request for the CashoutItem passed in
 * the "item" extra. The header shows the item amount and, when UserInfoManager holds cashing info,
 * the current cash balance. Confirm checks both fields, then sends the request through RewardApi
 * with the device ID as the account. A response code of 1 opens the cashing record screen, any
 * other code shows the server message, and either way the code becomes the activity result before
 * the page finishes.
 */
package c.l.e

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.content.Intent

import c.l.e.base.AppBoxBaseActivity

import com.appbox.baseutils.GlobalConfig
import com.appbox.retrofithttp.callback.SimpleCallBack
import com.appbox.retrofithttp.exception.ApiException

import org.json.JSONObject

import app.reward.CashoutItem
import app.reward.EventTracker
import app.reward.RewardApi
import app.reward.ToastUtil
import app.reward.UserInfoManager

/**
 * 微信提现输入姓名和身份证页面
 */
class WeChatCashoutActivity : AppBoxBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_we_chat_cashout)

        findViewById<ImageButton>(R.id.btn_personal_cashing_back).setOnClickListener {
            finish()
        }

        // With no item extra there is nothing to submit, so the page closes before any view reads
        // the item.
        if (intent == null || intent.getSerializableExtra("item") == null) {
            finish()
            return
        }

        val item = intent.getSerializableExtra("item") as CashoutItem
        // Appends to the label's layout text rather than replacing it, so a label "Amount: " with
        // amount 5 becomes "Amount: 5元".
        findViewById<TextView>(R.id.cashing_item_amount).text =
            findViewById<TextView>(R.id.cashing_item_amount).text.toString() + item.amount() + "元"
        var cashInfo = UserInfoManager.cashingInfo
        if (cashInfo != null) {
            findViewById<TextView>(R.id.tv_account).text = this.getString(R.string.yuan, cashInfo.cash)
        }
        findViewById<TextView>(R.id.btn_cashing_confirm).setOnClickListener {
            EventTracker.trackEvent("b_click_confirm_cashing_btn", null)
            if (null == item) {
                return@setOnClickListener
            }
            val name = this.findViewById<EditText>(R.id.et_name)!!.text.toString()
            val idCard = this.findViewById<EditText>(R.id.et_id_card)!!.text.toString()
            // Only emptiness is checked; any non-empty name and ID number are sent exactly as
            // typed.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
                ToastUtil.show(GameApplication.getApplication(), "请填写正确的姓名和身份证号码")
                return@setOnClickListener
            }

            Log.i("cchen", "CoinToCashResult " + item.toString())
            // The device ID is used as the cash account for the request.
            val cash_account = GlobalConfig.getInstance().deviceId

            RewardApi.requestRedEnvelope(cash_account, item.amount(), item.dlevel(), name, idCard, item.txType(), 0, item.cgTxIndex(), object : SimpleCallBack<String?>() {
                override fun onError(e: ApiException?) {
                    Log.i("cchen", "CoinToCashResult " + e)
                    // Sets a result but does not finish, so the user stays on the page and can
                    // confirm again.
                    setResult(Activity.RESULT_OK)
                }

                override fun onSuccess(t: String?) {
                    Log.i("cchen", "CoinToCashResult " + t)
                    var jsonObject: JSONObject = JSONObject(t);
                    var status = jsonObject.optInt("code")

                    if (status == 1) {
                        startActivity(Intent().setClass(GameApplication.getApplication(), CashingRecordActivity::class.java))
                    } else {
                        ToastUtil.show(GameApplication.getApplication(), jsonObject.optString("message"))
                    }
                    // The server code is used as the result code: 1 equals
                    // Activity.RESULT_FIRST_USER, and a missing code gives 0, which is
                    // RESULT_CANCELED.
                    setResult(status)
                    finish()
                }

            })
        }
    }

    override fun getPageId(): String {
        return "p_cashing_id_card"
    }
}
