/*
 * Drives a personal cashing screen: on resume, or when it becomes visible, it fetches cashing info
 * from RewardApi, stores it in UserInfoManager.cashingInfo, and rebuilds the balance labels, the
 * lucky-draw list and the grid of cashing conditions. The grid selection lives in SelectionHolder
 * as an index into cashingInfo.info, which the cashing button, the info text and the post-success
 * guide all read. WeChat login sends a SendAuth request from showWxLoginDialog, and
 * WxLoginReceiver finishes it when a local "wx_login" broadcast carries a code. Cashing either
 * calls requestRedEnvelope directly for newcomer conditions or starts WeChatCashoutActivity for a
 * result, and both success paths end in handleCashingSuccess, which refreshes and then chains
 * dialogs and a guide popup.
 */
package c.l.e.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.LocalBroadcastManager
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import c.l.e.CashingRecordActivity
import c.l.e.GameApplication
import c.l.e.PersonalSettingsActivity
import c.l.e.R
import c.l.e.WeChatCashoutActivity
import c.l.e.entry.CashingCondition
import c.l.e.entry.CashingInfo
import c.l.e.entry.CoinToCashResult
import c.l.e.entry.CashingInfoKt.getTypeMap
import c.l.e.views.GridViewInScrollView
import c.l.e.views.LinearLayoutForCashingChanceList

import com.appbox.baseutils.GlobalConfig
import com.appbox.retrofithttp.callback.SimpleCallBack
import com.appbox.retrofithttp.exception.ApiException
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelmsg.SendAuth

import app.reward.CashingConditionAdapter
import app.reward.CashoutItem
import app.reward.AppConstants.AbTestGroup
import app.reward.DialogFactory
import app.reward.EventTracker
import app.reward.Logger
import app.reward.OnActionListener
import app.reward.PopupBuilder
import app.reward.RewardApi
import app.reward.ScreenUtils
import app.reward.SelectionHolder
import app.reward.TixianDialogs
import app.reward.ToastFactory
import app.reward.ToastUtil
import app.reward.UserInfoManager
import app.reward.WXApiHolder

import java.math.RoundingMode
import java.text.DecimalFormat

import org.json.JSONException
import org.json.JSONObject

class PersonalFragment : BaseFragment() {

    private val tag = PersonalFragment::class.java.simpleName
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it spans the fragment's
     * whole lifetime, not just the view's.
     */
    private lateinit var wxReceiver: WxLoginReceiver
    /**
     * Set only after a WeChat auth request is sent; onResume consumes it once to skip a single
     * refresh.
     */
    private var skipNextResume = false
    /**
     * Holds the most recent login dialog so the receiver can dismiss it after a successful login;
     * each showWxLoginDialog call replaces it.
     */
    private var wxLoginDialog: Dialog? = null
    /**
     * Rebuilt on every refreshCashingList; the grid click handler and handleCashingSuccess notify
     * it to redraw.
     */
    private var cashingAdapter: CashingConditionAdapter? = null

    /**
     * Registered for four actions, but only "wx_login" leads to work; any other action is just
     * logged.
     */
    private inner class WxLoginReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.log("jdoe", "onWxLogin = " + intent.action)
            if ("wx_login" == intent.action) {
                val code = intent.getStringExtra("code")
                // A missing or empty code ends here without any message.
                if (!TextUtils.isEmpty(code)) {
                    RewardApi.login(GlobalConfig.getInstance().deviceId, code, object : SimpleCallBack<String>() {
                        @Throws(JSONException::class)
                        override fun onSuccess(t: String) {
                            Logger.log("jdoe", "onWxLogin = $t")
                            val retJson = JSONObject(t)
                            // Only code 1 counts as success: the dialog is closed, the WeChat user
                            // reloaded and the screen refreshed with autoShowWxLogin true, so if
                            // the server still reports login_status 0 the login dialog comes back.
                            if (retJson.optInt("code") == 1) {
                                if (wxLoginDialog != null && wxLoginDialog!!.isShowing) {
                                    wxLoginDialog!!.dismiss()
                                }
                                UserInfoManager.getInstance().loadWxUser()
                                refreshCashingInfo(true)
                            } else {
                                ToastUtil.show(GameApplication.getApplication(), "登录异常")
                            }
                        }

                        // Network errors are only logged, and the login dialog stays as it was.
                        override fun onError(e: ApiException) {
                            Logger.log("jdoe", "onWxLogin = $e")
                        }
                    })
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxReceiver = WxLoginReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("wx_login")
        intentFilter.addAction("action_refresh_red_count_state")
        intentFilter.addAction("action_refresh_user_info_state")
        intentFilter.addAction("upate_title_anim")
        // activity!! requires an attached activity, which holds during onCreate.
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(wxReceiver, intentFilter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_game_personal, container, false)
        view.findViewById<View>(R.id.btn_personal_back).setOnClickListener {
            if (activity != null) activity!!.finish()
        }

        view.findViewById<View>(R.id.btn_personal_setting).setOnClickListener {
            if (activity != null) {
                activity!!.startActivity(
                    Intent().setClass(
                        GameApplication.getApplication(),
                        PersonalSettingsActivity::class.java
                    )
                )
            }
        }

        view.findViewById<View>(R.id.btn_cashing).setOnClickListener {
            EventTracker.trackEvent("b_click_cashing_btn", null)
            // Returns with no action when there is no cashing info or the stored index is out of
            // range, because findCurrentCondition yields null then.
            val condition = findCurrentCondition() ?: return@setOnClickListener
            val cashInfo = UserInfoManager.cashingInfo
            // The login check comes before the status check, so a user who is not logged in gets
            // the login dialog whatever condition is selected.
            if (cashInfo != null && cashInfo.login_status == 0) {
                showWxLoginDialog()
                return@setOnClickListener
            }
            // Status 1 means the condition can be cashed now; any other status shows the server's
            // message instead.
            if (condition.status != 1) {
                ToastUtil.show(
                    GameApplication.getApplication(),
                    condition.message
                )
                val userInfoManager = UserInfoManager.getInstance()
                // The countdown dialog follows the toast only when the balance already covers the
                // amount, e.g. cash 0.5 against condition cash 0.3 with countdown 120 shows it,
                // while cash 0.2 or countdown 0 does not.
                if (userInfoManager.getCash().toFloat() >= condition.cash && condition.countdown > 0) {
                    DialogFactory.showCountDownDialog(
                        getContext(),
                        condition.cash, condition.countdown, condition.game_level
                    )
                    .show()
                }
            } else {
                // Newcomer withdrawals are requested inline without opening the cashout activity;
                // every other tx_type goes through launchWeChatCashout.
                if (TextUtils.equals(condition.tx_type, "newcomer_withdraw")) {
                    RewardApi.requestRedEnvelope(
                        GlobalConfig.getInstance().deviceId, condition.cash,
                        condition.dlevel,
                        "",
                        "",
                        condition.tx_type,0,-1, object : SimpleCallBack<String>() {
                            @Throws(JSONException::class)
                            override fun onSuccess(t: String) {
                                Log.i("jdoe","CoinToCashResult $t")
                                val retJson = JSONObject(t)
                                if (retJson.optInt("code") == 1) {
                                    // Passing 1 makes handleCashingSuccess run its first-cashing
                                    // dialog chain, which the activity-result path reaches only
                                    // when getTypeMap maps the type to 1.
                                    handleCashingSuccess(1)
                                    EventTracker.trackEvent("b_newer_cashing_success", null)
                                } else {
                                    ToastUtil.show(
                                        GameApplication.getApplication(),
                                        retJson.optString("message")
                                    )
                                }
                            }

                            override fun onError(e: ApiException) {
                                Log.i("jdoe","CoinToCashResult $e")
                            }
                        })
                } else {
                    launchWeChatCashout(condition)
                }
            }
        }

        view.findViewById<View>(R.id.txt_cashing_record).setOnClickListener {
            // Same login gate as the cashing button, applied before the record screen is opened.
            val cashInfo = UserInfoManager.cashingInfo
            if (cashInfo != null && cashInfo.login_status == 0) {
                showWxLoginDialog()
                return@setOnClickListener
            }
            if (activity != null) {
                activity!!.startActivity(
                    Intent().setClass(
                        GameApplication.getApplication(),
                        CashingRecordActivity::class.java
                    )
                )
            }
        }

        view.findViewById<View>(R.id.btn_coin_to_cash).setOnClickListener {
            // The 1000-coin threshold is checked before login, so a balance below it shows the
            // toast even for a user who is not logged in.
            if (UserInfoManager.cashingInfo != null
                && UserInfoManager.cashingInfo!!.coin_balance >= 1000
            ) {
                val cashInfo = UserInfoManager.cashingInfo
                if (cashInfo != null && cashInfo.login_status == 0) {
                    showWxLoginDialog()
                    return@setOnClickListener
                }
                val dialog = Dialog(activity!!)
                dialog.setContentView(R.layout.coin_to_cash_confirm)
                val title = dialog.findViewById<TextView>(R.id.title)
                // With FLOOR rounding and pattern ###.## the value is cut to two decimals, e.g.
                // 12345 coins gives 0.12345 and shows "0.12".
                val decimalFormat = DecimalFormat("###.##")
                decimalFormat.roundingMode = RoundingMode.FLOOR
                title.text = getString(
                    R.string.title_coin2cash,
                    decimalFormat.format(UserInfoManager.cashingInfo!!.coin_balance.toDouble() / 100000)
                )
                val subTitle = dialog.findViewById<TextView>(R.id.sub_title)
                // Integer division and multiplication round down to a multiple of 1000, e.g. 12345
                // becomes 12000.
                subTitle.text = getString(
                    R.string.subtitle_coin2cash,
                    UserInfoManager.cashingInfo!!.coin_balance / 1000 * 1000
                )
                dialog.findViewById<View>(R.id.confirm).setOnClickListener {
                    val deviceId = GlobalConfig.getInstance().deviceId
                    // Only the device id is sent, so the amount converted is decided by the
                    // server.
                    RewardApi.convertCoinToCash(deviceId, object : SimpleCallBack<String>() {
                        @Throws(JSONException::class)
                        override fun onSuccess(t: String) {
                            val json = JSONObject(t)
                            if (json.optInt("code") == 1) {
                                val coinToCashResult = Gson().fromJson(
                                    json.optString("data"),
                                    CoinToCashResult::class.java
                                )
                                Log.i("jdoe","CoinToCashResult $coinToCashResult " + (coinToCashResult.change_cash <= 0))
                                // A non-positive change_cash leaves the cached info and the screen
                                // untouched.
                                if (coinToCashResult.change_cash <= 0.0f) return
                                // The cache is patched from the result first, and
                                // refreshCashingInfo then reloads the full info from the server.
                                UserInfoManager.cashingInfo?.cash = coinToCashResult.cash
                                UserInfoManager.cashingInfo?.coin_balance = coinToCashResult.coin_balance
                                UserInfoManager.cashingInfo?.change_cash = coinToCashResult.change_cash
                                refreshCashingInfo(true)
                            }
                        }

                        override fun onError(e: ApiException) {

                        }
                    })
                    // The dialog closes as soon as the request is sent, without waiting for the
                    // result.
                    dialog.dismiss()
                }
                dialog.findViewById<View>(R.id.cancel).setOnClickListener { dialog.dismiss() }
                // Back and outside touches are disabled, so only the confirm or cancel buttons
                // close it.
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
                val window = dialog.window
                window?.setBackgroundDrawableResource(android.R.color.transparent)
            } else {
                ToastUtil.show(GameApplication.getApplication(), "小于1000金币不能兑换")
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        Log.i("jdoe","onResume $skipNextResume")
        // One resume after a WeChat auth request is skipped so the refresh does not see
        // login_status 0 and reopen the login dialog before the receiver's login completes.
        if (skipNextResume) {
            skipNextResume = false
            return
        }
        refreshCashingInfo(true)
    }

    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        // Only becoming visible triggers a refresh; this can run alongside the refresh from
        // onResume.
        if (visible) {
            refreshCashingInfo(visible)
        }
    }

    /**
     * Refresh with no completion callback.
     */
    fun refreshCashingInfo(autoShowWxLogin: Boolean) {
        requestCashingInfo(autoShowWxLogin, null)
    }

    /**
     * The central refresh used by resume, visibility, login, coin conversion, activity results and
     * the lucky-draw list; autoShowWxLogin decides whether login_status 0 opens the login dialog.
     */
    fun requestCashingInfo(autoShowWxLogin: Boolean, callback: RefreshCallback?) {
        RewardApi.getCashingInfo(GlobalConfig.getInstance().deviceId, object : SimpleCallBack<String>() {
            @Throws(JSONException::class)
            override fun onSuccess(t: String) {
                Logger.log("jdoe", "GET_CASHING_INFO = $t")
                val json = JSONObject(t)
                val code = json.optInt("code")
                // Any code other than 1 is ignored, leaving the previous cached info and labels in
                // place.
                if (code == 1) {
                    try {
                        val data = json.optString("data")
                        // Replaces the whole cached object; if Gson yields null, the labels are
                        // skipped and the else branch below reloads the WeChat user.
                        UserInfoManager.cashingInfo = Gson().fromJson(data, CashingInfo::class.java)
                        Logger.log("jdoe", "cashingInfo = " + UserInfoManager.cashingInfo)
                        val cashInfo = UserInfoManager.cashingInfo
                        if (cashInfo != null) {
                            val txt_my_coin = view?.findViewById<TextView>(R.id.txt_my_coin)
                            txt_my_coin?.text = cashInfo.coin_balance.toString()
                            val txt_my_cash = view?.findViewById<TextView>(R.id.txt_my_cash)
                            txt_my_cash?.text = cashInfo.cash.toString() + "元"
                            // This runs inside the try, so a missing info list throws here. That
                            // skips both the login handling and the callback.
                            refreshCashingList()
                        }
                        // A null info, or a refresh with autoShowWxLogin false, falls to the else
                        // branch and reloads the WeChat user instead.
                        if (autoShowWxLogin && cashInfo != null && cashInfo.login_status == 0) {
                            showWxLoginDialog()
                        } else {
                            UserInfoManager.getInstance().loadWxUser()
                        }
                        // Runs only after a code-1 response parsed without throwing; errors and
                        // other codes never call it, so handleCashingSuccess's dialogs depend on a
                        // successful refresh.
                        callback?.onFinished()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            override fun onError(e: ApiException) {
                Logger.log("jdoe", "GET_CASHING_INFO = $e")
            }
        })
    }

    /**
     * Starts the guide only when the info list is non-empty and a default index was found; the
     * index is only checked, not used to place the guide, and any exception from showHandGuide is
     * swallowed.
     */
    private fun maybeStartHandGuide(defaultIndex: Int) {
        if (UserInfoManager.cashingInfo != null && UserInfoManager.cashingInfo!!.info != null
            && UserInfoManager.cashingInfo!!.info!!.isNotEmpty()
            && defaultIndex >= 0
        ) {
            try {
                showHandGuide()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Shows the hand image and pulses it from 1.0 to 1.15 and back on both axes, repeating without
     * end, and brings it in front of sibling views.
     */
    private fun showHandGuide() {
        if (activity == null) return
        val handguide = view!!.findViewById<ImageView>(R.id.item_hand_guide)
        handguide.visibility = View.VISIBLE
        val scaleXAnim = ObjectAnimator.ofFloat(
            view!!.findViewById<ImageView>(R.id.item_hand_guide),
            "scaleX",
            1.0f, 1.15f, 1.0f
        )
        val scaleYAnim = ObjectAnimator.ofFloat(
            view!!.findViewById<ImageView>(R.id.item_hand_guide),
            "scaleY",
            1.0f, 1.15f, 1.0f
        )
        scaleXAnim.repeatCount = ValueAnimator.INFINITE
        scaleYAnim.repeatCount = ValueAnimator.INFINITE
        val set = AnimatorSet()
        // AnimatorSet.setDuration applies to every child animator, so each pulse cycle lasts 500
        // ms.
        set.duration = 500
        set.interpolator = DecelerateInterpolator()
        set.play(scaleXAnim).with(scaleYAnim)
        view!!.findViewById<ImageView>(R.id.item_hand_guide).bringToFront()
        set.start()
    }

    /**
     * Cancels any view Animation on the hand image and sets it to GONE; both steps are skipped
     * when there is no view.
     */
    private fun hideHandGuide() {
        if (view?.findViewById<View>(R.id.item_hand_guide) != null) {
            view?.findViewById<ImageView>(R.id.item_hand_guide)?.animation?.cancel()
        }
        if (view?.findViewById<View>(R.id.item_hand_guide) != null) {
            view?.findViewById<ImageView>(R.id.item_hand_guide)?.visibility = View.GONE
        }
    }

    private fun refreshCashingList() {
        // Does nothing without cached info; the rest also needs an attached context and a non-null
        // info list.
        val cashInfo = UserInfoManager.cashingInfo ?: return
        if (context != null) {
            // The lucky-draw section is hidden when the list is null or empty.
            if (cashInfo.lucky_draw == null || cashInfo.lucky_draw!!.isEmpty()) {
                view!!.findViewById<ConstraintLayout>(R.id.layout_cashing_chance)!!.visibility = View.GONE
            } else {
                view!!.findViewById<ConstraintLayout>(R.id.layout_cashing_chance)!!.visibility = View.VISIBLE
                Log.i("jdoe", "----------------- " + cashInfo.lucky_draw)
                view!!.findViewById<LinearLayoutForCashingChanceList>(R.id.list_cashing_chance)
                    .setData(cashInfo.lucky_draw, object : OnActionListener {
                        override fun onAction() {
                            // An action in the lucky-draw list reloads everything, including this
                            // list.
                            refreshCashingInfo(true)
                        }
                    })
            }

            // A new adapter is built from the info list on every refresh, replacing the old one.
            cashingAdapter = CashingConditionAdapter(context!!,
                R.layout.cashing_item,
                cashInfo.info!!.toTypedArray()
            )

            if (view!!.findViewById<GridViewInScrollView>(R.id.grid_cashing) != null) {
                view!!.findViewById<GridViewInScrollView>(R.id.grid_cashing).adapter =
                    cashingAdapter
            }
            if (view!!.findViewById<GridViewInScrollView>(R.id.grid_cashing) != null) {
                view!!.findViewById<GridViewInScrollView>(R.id.grid_cashing)
                    .onItemClickListener =
                        AdapterView.OnItemClickListener { parent, itemView, position, id ->
                            val condition = cashingAdapter!!.getItem(position)
                            if (condition != null) {
                                if (condition.tx_type.contains("large_withdraw")) {
                                    view!!.findViewById<TextView>(R.id.txt_cashing_info).visibility = View.GONE
                                } else {
                                    view!!.findViewById<TextView>(R.id.txt_cashing_info).visibility = View.VISIBLE
                                    setCashingInfoText(condition.desc)
                                }
                            }
                            SelectionHolder.setSelectedIndex(position)
                            cashingAdapter!!.notifyDataSetChanged()
                        }
            }

            //默认选中
            val defaultIndex = findBestNewcomerIndex()
            // A claimable condition, when present, takes the selection on every refresh,
            // overriding the user's earlier pick; otherwise a stale index is reset, e.g. index 5
            // with 3 items becomes 0.
            if (defaultIndex >= 0) {
                SelectionHolder.setSelectedIndex(defaultIndex)
                maybeStartHandGuide(defaultIndex)
            } else if (SelectionHolder.getSelectedIndex() >= cashInfo.info!!.size) {
                SelectionHolder.setSelectedIndex(0)
            }

            // Sets the info text for the current selection the same way the item click does.
            if (UserInfoManager.cashingInfo!!.info != null
                && UserInfoManager.cashingInfo!!.info!!.isNotEmpty()
            ) {
                if (UserInfoManager.cashingInfo!!.info!![SelectionHolder.getSelectedIndex()].tx_type.contains("large_withdraw")) {
                    view!!.findViewById<TextView>(R.id.txt_cashing_info).visibility = View.GONE
                } else {
                    view!!.findViewById<TextView>(R.id.txt_cashing_info).visibility = View.VISIBLE
                    setCashingInfoText(UserInfoManager.cashingInfo!!.info!![SelectionHolder.getSelectedIndex()].desc)
                }
                cashingAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Builds a new dialog on each call and stores it in wxLoginDialog.
     */
    private fun showWxLoginDialog() {
        if (activity == null) return
        wxLoginDialog = Dialog(activity!!)
        val dialog = wxLoginDialog ?: return
        wxLoginDialog!!.setContentView(R.layout.wechat_login_dialog)
        wxLoginDialog!!.findViewById<View>(R.id.btn_wx_login)
            .setOnClickListener {
                // Sends a userinfo-scope auth request with a time-based state; the result arrives
                // as the "wx_login" broadcast handled by WxLoginReceiver.
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "state" + System.currentTimeMillis()
                val wxholder = WXApiHolder(activity)
                val sendRet = wxholder.api.sendReq(req)
                Log.i("jdoe", "wx $sendRet")
                // When sending fails, a toast is shown and the dialog stays open; on success the
                // dialog closes and the next onResume refresh is skipped.
                if (!sendRet) {
                    ToastFactory.makeText(activity, "打开微信失败，请检查微信是否安装！", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    skipNextResume = true
                    dialog.dismiss()
                }
            }
        // Back can close it, but a touch outside cannot.
        wxLoginDialog!!.setCancelable(true)
        wxLoginDialog!!.setCanceledOnTouchOutside(false)
        wxLoginDialog!!.show()
        val window = wxLoginDialog!!.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /**
     * Starts the cashout screen with the selected condition's cash, dlevel and tx_type, using a
     * request code looked up by tx_type.
     */
    private fun launchWeChatCashout(condition: CashingCondition) {
        if (activity == null) return
        val intent = Intent().setClass(
            GameApplication.getApplication(),
            WeChatCashoutActivity::class.java
        ).putExtra(
            "item",
            CashoutItem(condition.cash, condition.dlevel, condition.tx_type)
        )
        // A tx_type that is not in the map falls back to request code 0, so its result never shows
        // the first-cashing dialogs.
        val reqCode = getTypeMap()[condition.tx_type]
        if (reqCode != null) {
            startActivityForResult(intent, reqCode)
        } else {
            startActivityForResult(intent, 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result 1 is success and 0 is ignored; any other code refreshes. For example,
        // Activity.RESULT_OK, which is -1, only refreshes.
        if (resultCode == 1) {
            handleCashingSuccess(requestCode)
        } else if (resultCode != 0) {
            refreshCashingInfo(true)
        }
    }

    /**
     * Hides the hand guide and refreshes; only for request code 1 does it chain the first-cashing
     * dialog, the continuous-login guide and the guide popup, in that order.
     */
    private fun handleCashingSuccess(requestCode: Int) {
        Logger.log("msmith", ">>>>>handleCashingSuccess")
        hideHandGuide()
        requestCashingInfo(true, object : RefreshCallback {
            override fun onFinished() {
                // Codes other than 1 stop after the refresh, and a detached activity stops the
                // chain too.
                if (requestCode != 1) return
                val activity = activity ?: return
                TixianDialogs.showFirstTixianSuccess(activity, object : TixianDialogs.DismissCallback {
                    override fun onDismiss()  {
                        // Runs after the first-success dialog is dismissed and acts on the first
                        // newcomer_withdraw condition found.
                        for (i in 0 until UserInfoManager.cashingInfo!!.info!!.size) {
                            val condition = UserInfoManager.cashingInfo!!.info!![i]
                            Logger.log("msmith", ">>>condition.tx_type " + condition.tx_type + " i >" + i)
                            if (condition.tx_type == "newcomer_withdraw") {//新人金
                                // The selection is set to the fixed index 1, and showGuidePopup
                                // anchors on the grid's child at index 1 as well.
                                SelectionHolder.setSelectedIndex(1)
                                if (cashingAdapter != null) {
                                    cashingAdapter!!.notifyDataSetChanged()
                                }
                                setCashingInfoText(condition.desc)
                                // The grid's on-screen position is passed to the guide dialog for
                                // placement.
                                val location = IntArray(2)
                                view!!.findViewById<GridViewInScrollView>(R.id.grid_cashing)
                                    .getLocationOnScreen(location)
                                Log.i("jdoe", location[0].toString() + " " + location[1])
                                val redColor = ForegroundColorSpan(Color.parseColor("#F25353"))
                                val msg: String
                                // Group B users whose condition has is_tx 0 get the
                                // server-configured message. Everyone else gets a message built
                                // from levelsToCashChance.
                                if (AbTestGroup.isAfGroupB()
                                    && condition.is_tx == 0) {
                                    msg = GameApplication.navigation.data.game_data
                                        .balance_level_msg
                                } else {
                                    msg = "再闯" + UserInfoManager.getInstance().levelsToCashChance + "关，获得提现机会"
                                }
                                TixianDialogs.showContinuousLoginGuide(activity, msg,
                                    SelectionHolder.getSelectedIndex(),
                                    UserInfoManager.cashingInfo!!.coin_balance,
                                    UserInfoManager.cashingInfo!!.cash, object :
                                        TixianDialogs.DismissCallback {
                                    override fun onDismiss() {
                                        dismissGuidePopup()
                                    }
                                }, location[0], location[1])
                                // The popup opens right after the guide dialog and is dismissed
                                // from that dialog's dismiss callback.
                                showGuidePopup()
                                // Only the first matching condition is handled.
                                break
                            }
                        }
                    }
                })
            }
        })
    }

    /**
     * Does nothing unless the fragment is visible. Group B anchors the popup on the grid's second
     * child, and all other users anchor it on the lucky-draw list. Exceptions from the popup are
     * swallowed.
     */
    private fun showGuidePopup() {
        if (!isVisible) return
        val cashingGrid = view?.findViewById<GridViewInScrollView>(R.id.grid_cashing)
        var btnNewCashing = cashingGrid?.getChildAt(1)
        if (!AbTestGroup.isAfGroupB()) {
            btnNewCashing = view?.findViewById<LinearLayoutForCashingChanceList>(R.id.list_cashing_chance)
        }
        if (btnNewCashing != null) {
            try {
                PopupBuilder(activity).showAt(btnNewCashing, intArrayOf(0, 0),
                    35, null).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Dismisses whatever PopupBuilder(activity).create() returns; exceptions are swallowed.
     */
    private fun dismissGuidePopup() {
        try {
            val popup = PopupBuilder(activity).create()
            popup?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Joins the lines with newlines and sets the first line to 14sp, e.g. ["A1", "B22"] becomes
     * "A1\nB22" with the span over 0..2. A null or empty array clears the text, and an empty first
     * line gives no span.
     */
    private fun setCashingInfoText(desc: Array<String>?) {
        if (desc == null || desc.isEmpty()) {
            val infos = view!!.findViewById<TextView>(R.id.txt_cashing_info)
            infos.text = null
            return
        }

        val sb = StringBuilder()
        var redInfoLength = 0
        for (i in desc.indices) {
            val info = desc[i]
            if (i == 0) {
                redInfoLength = info.length
            }
            sb.append(info)
            if (i < desc.size - 1) {
                sb.append("\n")
            }
        }
        val cashingInfo = view!!.findViewById<TextView>(R.id.txt_cashing_info)

        var content: CharSequence? = sb
        if (redInfoLength > 0) {
            val span = SpannableString(sb)
            span.setSpan(
                AbsoluteSizeSpan(ScreenUtils.spToPx(activity, 14f)), 0, redInfoLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            content = span
        }

        cashingInfo.text = content
    }

    /**
     * An out-of-range selected index throws inside the try, which is caught, so the method returns
     * null rather than crashing.
     */
    private fun findCurrentCondition(): CashingCondition? {
        try {
            return if (UserInfoManager.cashingInfo != null && UserInfoManager.cashingInfo!!.info != null) {
                UserInfoManager.cashingInfo!!.info!![SelectionHolder.getSelectedIndex()]
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // context is still attached in onDestroy, which comes before detach, so context!! holds
        // here.
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(wxReceiver)
    }

    /**
     * Returns the index of the claimable (status 1) condition with the highest cash, or -1 when
     * there is none. The strict comparison against a start of 0 skips zero amounts and keeps the
     * earliest on ties, e.g. statuses [1,0,1] with cash [0.3,1,0.3] give 0. The info list must be
     * non-null.
     */
    private fun findBestNewcomerIndex(): Int {
        var bestIndex = -1
        var bestCash = 0f
        for (i in 0 until UserInfoManager.cashingInfo!!.info!!.size) {
            val condition = UserInfoManager.cashingInfo!!.info!![i]
            Log.i("jdoe", "judgeShowNewerGuide $i ${condition.status} ")
            if (condition.status == 1) {
                if (condition.cash > bestCash) {
                    bestIndex = i
                    bestCash = condition.cash
                }
            }
        }
        return bestIndex
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getPageName(): String {
        return "p_game_personal"
    }

    /**
     * requestCashingInfo calls onFinished only after a successful, fully processed refresh.
     */
    interface RefreshCallback {
        fun onFinished()
    }
}
