/*
 * A bottom bar that inflates its own layout and wires four entries: two game icons that open their
 * screens, a personal-info icon, and a task icon that claims a level reward through an ad dialog.
 * The host passes a LevelReward to updateInfo, which restyles the personal-info and task items,
 * pulses the task icon when a reward can be claimed, and stores tenLevelTx and levelTips for
 * onResume to turn into a floating tip. refreshIcons redraws the two game icons with their
 * unread-count badges. Tips are panel windows added through WindowManager on this view's window
 * token. DismissTipTask removes each tip after five seconds; a click on it or the view's detach
 * also removes it.
 */
package c.l.e.views

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import c.l.e.GameApplication
import c.l.e.PersonalInfoActivity
import c.l.e.R
import c.l.e.ad.AdAppDialogActivity
import c.l.e.entry.LevelReward
import c.l.e.home.CardMainActivity
import c.l.e.lottery.LotteryGuessActivity
import app.reward.UserInfoManager
import app.reward.AdDialogUtils
import app.reward.ClickGuard
import app.reward.EventTracker
import app.reward.LevelRewardHelper
import app.reward.Logger
import app.reward.ScreenUtils
import app.reward.SharedPrefsUtils
import app.reward.TixianDialogs

class BottomView : FrameLayout {
    private val logTag: String = BottomView::class.java.simpleName + " cchen"
    /**
     * The pulse on the task icon; startPulseAnimation fills it when a reward can be claimed, and
     * resetScale cancels it.
     */
    private var taskIconAnimator: AnimatorSet? = null
    /**
     * Passed to resetScale in updateInfo so any pulse on the personal-info icon stops before it is
     * restyled.
     */
    private var newerIconAnimator: AnimatorSet? = null
    /**
     * The tip over the personal-info item (tipType 1), inflated once on first use in showPopTip
     * and reused after that.
     */
    private var primaryTipView: View? = null
    /**
     * The tip over the task item (any tipType other than 1), inflated once on first use and reused
     * like primaryTipView.
     */
    private var secondaryTipView: View? = null
    /**
     * Copied from LevelReward.is_ten_level_tx in updateInfo. When it is 1, onResume shows one tip
     * and sets it back to 0, so each update produces that tip at most once.
     */
    private var tenLevelTx: Int? = 0
    /**
     * Set to 1 once the task guide tip has been shown, so this instance never shows that tip
     * again.
     */
    private var guideStep: Int? = 0

    /**
     * Inflates the layout with this view as the parent and attaches a click listener to each of
     * the four icons. ClickGuard.isFastClick drops repeated taps on every listener.
     */
    fun setupViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_bottom_view, this)
        // Opens LotteryGuessActivity, tagged as coming from the app. It adds
        // FLAG_ACTIVITY_NEW_TASK when the view's context is not an Activity, because starting an
        // activity from a non-Activity context requires a new task.
        view.findViewById<View>(R.id.img_bottom_yyl).setOnClickListener { v ->
            if (context == null) {
                return@setOnClickListener
            }
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            val extens = HashMap<String, String>()
            extens["from"] = "app"
            EventTracker.trackEvent("b_click_yaoyaole", extens)
            val intent = Intent(context, LotteryGuessActivity::class.java)
            intent.putExtra("local_click_from", "app")
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
        // Opens PersonalInfoActivity; the intent's target class is built from the application
        // context, but the start call uses this view's context.
        view.findViewById<View>(R.id.img_bottom_newer).setOnClickListener { v ->
            if (context == null) {
                return@setOnClickListener
            }
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            val extens = HashMap<String, String>()
            extens["from"] = "coin_title"
            EventTracker.trackEvent("b_go_get_cash", extens)
            val intent = Intent()
                .setClass(GameApplication.getApplication(), PersonalInfoActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
        // Task entry. It does nothing until UserInfoManager holds a LevelReward, and it only
        // claims when levels_reward is 1. Otherwise it shows the pass guide.
        view.findViewById<View>(R.id.img_bottom_task).setOnClickListener { v ->
            if (context == null) {
                return@setOnClickListener
            }
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            if (UserInfoManager.getInstance().levelReward == null) {
                return@setOnClickListener
            }
            if (UserInfoManager.getInstance().levelReward.levels_reward != 1) {
                if (context !is Activity) {
                    return@setOnClickListener
                }
                // The guide label is levels plus the current level with the fixed suffix. For
                // example, levels 3 at current level 7 gives "10" followed by the suffix. The
                // guide needs an Activity, so a non-Activity context skips it.
                TixianDialogs.showPassGuide(
                    context,
                    UserInfoManager.getInstance().levelReward.next_level_coins.toString(),
                    (UserInfoManager.getInstance().levelReward.levels + UserInfoManager.getInstance()
                        .getCurrentLevel()).toString() + "关",
                    null
                )
                return@setOnClickListener
            }
            EventTracker.trackEvent("b_go_get_reward", HashMap())
            // Asks for the reward data and receives it asynchronously. Until the callback runs,
            // the task item keeps whatever state updateInfo gave it.
            AdDialogUtils.getInstance().getWholeTenLevelRewardData(0,
                object : AdDialogUtils.RewardCallback {
                    // Once the reward arrives, this stops the pulse if nothing is claimable any
                    // more and recomputes the task item from the navigation data. It then opens
                    // the ad dialog with the coin and packet values it received.
                    override fun onRewardReceived(
                        adResultKey: String?,
                        coin: Double,
                        readPacket: Long,
                        is_last: Int,
                        current_level: Int,
                        next_level: Int
                    ) {
                        if (UserInfoManager.getInstance().levelReward.levels_reward != 1) {
                            val taskImgView = findViewById<ImageView>(R.id.img_bottom_task)
                            resetScale(taskImgView, taskIconAnimator)
                        }
                        val navigation = GameApplication.navigation
                        if (navigation == null || navigation.getData() == null || navigation.getData().getGame_data() == null) {
                            return
                        }
                        // Distance is the current level minus the task level. For example, level
                        // 12 with task level 10 gives 2, which is at least 0, so the task item is
                        // on and clickable. Level 8 gives -2, so the item turns off and stops
                        // taking taps.
                        val distance = navigation.getData().getCurrent_level() - navigation.getData()
                            .getGame_data().getTask_level()
                        if (distance >= 0) {
                            findViewById<ImageView>(R.id.img_bottom_task).setImageResource(
                                R.drawable.task_coin_icon
                            )
                            findViewById<ImageView>(R.id.img_bottom_task).setClickable(true)
                            findViewById<TextView>(R.id.txt_bottom_task).setTextColor(
                                resources.getColor(
                                    R.color.bottom_view_item_on
                                )
                            )
                            findViewById<TextView>(R.id.txt_bottom_task).setBackground(
                                resources.getDrawable(R.drawable.bg_bottom_view_title_on)
                            )
                        } else {
                            findViewById<ImageView>(R.id.img_bottom_task).setImageResource(
                                R.drawable.task_coin_icon_off
                            )
                            findViewById<ImageView>(R.id.img_bottom_task).setClickable(false)
                            findViewById<TextView>(R.id.txt_bottom_task).setTextColor(
                                resources.getColor(R.color.white)
                            )
                            findViewById<TextView>(R.id.txt_bottom_task).setBackground(
                                resources.getDrawable(R.drawable.bg_bottom_view_title_off)
                            )
                        }
                        LevelRewardHelper.setLevelText(
                            distance, findViewById(R.id.txt_bottom_task), is_last == 1, current_level
                        )
                        findViewById<TextView>(
                            R.id.txt_bottom_task
                        ).visibility = VISIBLE
                        // The host context is used here, not this view's context, so the dialog
                        // activity does not depend on which screen holds the bar.
                        AdAppDialogActivity.startAdDialogActivity(
                            GameApplication.getHostContext(),
                            adResultKey, false, AdDialogUtils.adTypeFive, coin, readPacket
                        )
                    }
                })
        }
        // Opens the card screen through its own starter, which receives this view's context.
        view.findViewById<View>(R.id.img_bottom_ggk).setOnClickListener { v ->
            if (context == null) {
                return@setOnClickListener
            }
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            CardMainActivity.startCardMainActivity(context)
        }
    }

    /**
     * The one-argument and two-argument constructors pass null attributes and a zero style to the
     * three-argument one.
     */
    constructor(context: Context) : this(context, null)
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    /**
     * Every constructor ends here, so the layout is inflated and the listeners are attached
     * exactly once per instance.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        setupViews()
    }

    /**
     * Set only by updateInfo, and only when a new user's withdrawal is open and both the day
     * reward and the day distance are 0.
     */
    private var rewardTip: String? = null
    /**
     * The withdrawal message from the last updateInfo, with the day suffix added. onResume formats
     * it into the pop_tips string.
     */
    private var levelTips: String? = null
    /**
     * Tracks an event on every call, then may show up to two tips. The first is the level tip over
     * the personal-info item, when the last updateInfo set tenLevelTx to 1. The second is the
     * one-time tip over the task item.
     */
    fun onResume() {
        EventTracker.trackEvent("b_click_guide_new_user_ten", null)
        Log.i("cchen", "onActivityResume  $levelTips$tenLevelTx")
        Logger.d("cyh", ">>>is_ten_level_tx $tenLevelTx")
        if (tenLevelTx == 1) {
            tenLevelTx = 0
            val tip = context.resources.getString(R.string.pop_tips, levelTips)
            showTip(1, "", tip)
        }

        // The level-ten tip appears once per install. It needs current level 10 and the
        // is_first_ten flag, which defaults to true and is written false before the tip is shown.
        if (UserInfoManager.getInstance().getCurrentLevel() == 10 && SharedPrefsUtils.getBoolean(
                "file_user_data",
                "is_first_ten",
                true
            )
        ) {
            SharedPrefsUtils.putBoolean(
                "file_user_data",
                "is_first_ten",
                false
            )
            val tip = resources.getString(R.string.pop_tips_ten)
            showTip(2, "", tip)
        }
    }

    /**
     * Resets both the personal-info item and the task item to their on style. It then pulses the
     * task icon if levels_reward is 1, may show the task guide, and stores the state that onResume
     * reads later.
     */
    fun updateInfo(levelReward: LevelReward, alreadyNewUserTixian: Boolean) {
        Log.i("cchen", "updateText $levelReward")
        val canTixian = levelReward.levels_reward == 1
        tenLevelTx = levelReward.is_ten_level_tx
        LevelRewardHelper.loadTixianIcon(findViewById(R.id.img_bottom_newer), levelReward)
        // The old pulse is cancelled and the scale set back to 1 before the icon is redrawn, so a
        // half-scaled frame does not stay on screen.
        resetScale(findViewById<ImageView>(R.id.img_bottom_newer), newerIconAnimator)
        findViewById<TextView>(R.id.txt_bottom_newer).visibility = VISIBLE
        findViewById<TextView>(R.id.txt_bottom_newer).setTextColor(
            resources.getColor(R.color.bottom_view_item_on)
        )
        findViewById<TextView>(R.id.txt_bottom_newer).setBackground(
            resources.getDrawable(R.drawable.bg_bottom_view_title_on)
        )
        findViewById<TextView>(R.id.txt_bottom_newer).setText(
            LevelRewardHelper.getLevelRewardText(levelReward)
        )
        findViewById<ImageView>(R.id.img_bottom_task).setImageResource(R.drawable.task_coin_icon)
        findViewById<ImageView>(R.id.img_bottom_task).setClickable(true)
        findViewById<TextView>(R.id.txt_bottom_task).setTextColor(
            resources.getColor(R.color.bottom_view_item_on)
        )
        findViewById<TextView>(R.id.txt_bottom_task).setBackground(
            resources.getDrawable(R.drawable.bg_bottom_view_title_on)
        )
        // The distance is always 0 here, so the task text is built from canTixian and levels
        // alone. The callbacks in setupViews and showPopTip instead pass the real distance.
        LevelRewardHelper.setLevelText(
            0, findViewById(R.id.txt_bottom_task), canTixian, levelReward.levels
        )
        findViewById<TextView>(R.id.txt_bottom_task).visibility = VISIBLE
        // The task pulse is always cancelled first. It is restarted only when a reward can be
        // claimed, so an unclaimable update leaves the icon still.
        resetScale(findViewById<ImageView>(R.id.img_bottom_task), taskIconAnimator)

        if (canTixian) {
            // The result is stored back so the next reset or restart acts on the same AnimatorSet.
            taskIconAnimator = startPulseAnimation(
                findViewById(R.id.img_bottom_task), taskIconAnimator
            )
        }

        // Updates coming from setGamePass skip the guide. Otherwise the guide is shown when the
        // current level equals the task level, is_first_five is already false, and guideStep is
        // still 0.
        if (levelReward.from != "setGamePass") {
            if (guideStep == 0 && GameApplication.navigation.getData().getCurrent_level() ==
                GameApplication.navigation.getData().getGame_data().getTask_level() &&
                !SharedPrefsUtils.getBoolean("file_user_data", "is_first_five", true)
            ) {
                EventTracker.trackEvent("b_click_guide_task", HashMap())
                guideStep = 1
                val tip = resources.getString(R.string.task_tip_text_normal)
                showTip(2, "", tip)
            }
        }
        // The new user's withdrawal is open when the current level has reached new_user_level and
        // is_new_user_tx is 1. rewardTip is written only when the caller also passes
        // alreadyNewUserTixian as true.
        val isNewUserTixian =
            GameApplication.navigation.getData().getCurrent_level() >= GameApplication.navigation
                .getData().getGame_data().getNew_user_level() && levelReward.is_new_user_tx == 1
        Log.i("cchen", "onActivityResume already $isNewUserTixian$alreadyNewUserTixian")
        if (isNewUserTixian && alreadyNewUserTixian) {
            if (levelReward.days_reward == 0 && levelReward.day_level_distance == 0) {
                // Adds the day string only if the message does not already contain it. For
                // example, "msg" becomes "msg" plus the day string, while a message that already
                // has it stays unchanged. A null message stays null.
                var tip: String? = levelReward.tixian_type_msg
                if (tip != null && !tip.contains(context.resources.getString(R.string.day))) {
                    tip += context.resources.getString(R.string.day)
                }
                rewardTip = tip
            }
        }
        // The same suffix rule is applied again without any condition, so levelTips is refreshed
        // on every update.
        var tip: String? = levelReward.tixian_type_msg
        if (tip != null && !tip.contains(context.resources.getString(R.string.day))) {
            tip += context.resources.getString(R.string.day)
        }
        levelTips = tip
    }

    /**
     * Does nothing until the navigation data and its game data exist. It then redraws both game
     * icons and clears the task-popup flag for each game whose level threshold the player has
     * reached.
     */
    fun refreshIcons() {
        val level = UserInfoManager.getInstance().getCurrentLevel()
        val navigation = GameApplication.navigation
        if (navigation == null || navigation.getData() == null || navigation.getData()
                .getGame_data() == null
        ) {
            return
        }
        Logger.d(logTag, ">>>currentLevel $level")
        Logger.d(
            logTag,
            navigation.getData()
                .getGame_data().getYaoyaole_level().toString() + ">>>updateYylGgk " + navigation.getData()
                .getGame_data().getGuaguaka_level()
        )
        updateYylIcon()
        // Either threshold clears the same flag, so the flag ends up false when the level meets at
        // least one of the two thresholds.
        if (level >= navigation.getData().getGame_data().getYaoyaole_level()) {
            UserInfoManager.getInstance().setTaskPopupShown(false)
        }
        updateGgkIcon()
        if (level >= navigation.getData().getGame_data().getGuaguaka_level()) {
            UserInfoManager.getInstance().setTaskPopupShown(false)
        }
    }

    /**
     * Always shows the active icon and makes it clickable. The count badge shows getYaoyaoNew when
     * it is above 0 and is removed from layout (GONE) otherwise.
     */
    fun updateYylIcon() {
        findViewById<ImageView>(R.id.img_bottom_yyl).setImageResource(R.drawable.yyl_on)
        findViewById<ImageView>(R.id.img_bottom_yyl).isClickable = true
        findViewById<TextView>(R.id.txt_bottom_yyl).visibility = INVISIBLE
        if (UserInfoManager.getInstance().getYaoyaoNew() > 0) {
            findViewById<TextView>(R.id.txt_bottom_yyl_count).visibility = VISIBLE
            findViewById<TextView>(R.id.txt_bottom_yyl_count)
                .setText(UserInfoManager.getInstance().getYaoyaoNew().toString())
        } else {
            findViewById<TextView>(R.id.txt_bottom_yyl_count).visibility = GONE
        }
    }

    /**
     * Follows the same rule as updateYylIcon, but the badge counts getJoyNew.
     */
    fun updateGgkIcon() {
        findViewById<ImageView>(R.id.img_bottom_ggk).setImageResource(R.drawable.ggk_on)
        findViewById<ImageView>(R.id.img_bottom_ggk).isClickable = true
        findViewById<TextView>(R.id.txt_bottom_ggk).visibility = INVISIBLE
        if (UserInfoManager.getInstance().getJoyNew() > 0) {
            findViewById<TextView>(R.id.txt_bottom_ggk_count).visibility = VISIBLE
            findViewById<TextView>(R.id.txt_bottom_ggk_count)
                .setText(UserInfoManager.getInstance().getJoyNew().toString())
        } else {
            findViewById<TextView>(R.id.txt_bottom_ggk_count).visibility = GONE
        }
    }

    /**
     * A shortcut for showPopTip with no callback to run after the tip ends.
     */
    fun showTip(tipType: Int, firstLine: String, secondLine: String) {
        showPopTip(tipType, firstLine, secondLine, null)
    }

    /**
     * Fills in the tip for tipType, then adds it as a panel window and schedules its removal. If
     * that tip is already on screen, only its texts and listeners change. The early return means
     * neither the timer nor fullPopEndRun is posted again in that case.
     */
    fun showPopTip(
        tipType: Int, firstLine: String,
        secondLine: String, fullPopEndRun: Runnable?
    ) {
        Log.i("cchen", "showPopTip $tipType $firstLine $secondLine")
        if (primaryTipView == null) {
            primaryTipView =
                LayoutInflater.from(context).inflate(R.layout.layout_bottom_view_tips, null)
        }
        if (secondaryTipView == null) {
            secondaryTipView =
                LayoutInflater.from(context).inflate(R.layout.layout_bottom_view_tips, null)
        }
        // Type 1 takes the personal-info tip. Any other value shares the task tip, so two non-1
        // calls in a row reuse one view.
        val tipView = if (tipType == 1) primaryTipView else secondaryTipView
        Log.i("cchen", "showPopTip $tipView ${tipView?.isAttachedToWindow()}")
        // Tapping either text line removes the tip. For type 1 that is all; other types then run
        // the same claim-or-guide flow as the task icon in setupViews.
        val clickListener = OnClickListener {
            dismissPopTip(tipType)
            if (tipType == 1) {
                return@OnClickListener
            }
            if (context == null) {
                return@OnClickListener
            }
            if (ClickGuard.isFastClick() || UserInfoManager.getInstance().levelReward == null) {
                return@OnClickListener
            }
            if (UserInfoManager.getInstance().levelReward.levels_reward != 1) {
                if (context !is Activity) {
                    return@OnClickListener
                }
                TixianDialogs.showPassGuide(
                    context,
                    UserInfoManager.getInstance().levelReward.next_level_coins.toString(),
                    (UserInfoManager.getInstance().levelReward.levels + UserInfoManager.getInstance()
                        .getCurrentLevel()).toString() + "关",
                    null
                )
                return@OnClickListener
            }
            EventTracker.trackEvent("b_go_get_reward", HashMap())
            AdDialogUtils.getInstance().getWholeTenLevelRewardData(0,
                object : AdDialogUtils.RewardCallback {
                    override fun onRewardReceived(
                        adResultKey: String?,
                        coin: Double,
                        readPacket: Long,
                        is_last: Int,
                        current_level: Int,
                        next_level: Int
                    ) {
                        if (UserInfoManager.getInstance().levelReward.levels_reward != 1) {
                            val taskImgView = findViewById<ImageView>(R.id.img_bottom_task)
                            resetScale(taskImgView, taskIconAnimator)
                        }
                        val navigation = GameApplication.navigation
                        if (navigation == null || navigation.getData() == null || navigation.getData().getGame_data() == null) {
                            return
                        }
                        val distance = navigation.getData().getCurrent_level() - navigation.getData()
                            .getGame_data().getTask_level()
                        if (distance >= 0) {
                            findViewById<ImageView>(R.id.img_bottom_task).setImageResource(
                                R.drawable.task_coin_icon
                            )
                            findViewById<ImageView>(R.id.img_bottom_task).setClickable(true)
                            findViewById<TextView>(R.id.txt_bottom_task).setTextColor(
                                resources.getColor(
                                    R.color.bottom_view_item_on
                                )
                            )
                            findViewById<TextView>(R.id.txt_bottom_task).setBackground(
                                resources.getDrawable(R.drawable.bg_bottom_view_title_on)
                            )
                        } else {
                            findViewById<ImageView>(R.id.img_bottom_task).setImageResource(
                                R.drawable.task_coin_icon_off
                            )
                            findViewById<ImageView>(R.id.img_bottom_task).setClickable(false)
                            findViewById<TextView>(R.id.txt_bottom_task).setTextColor(
                                resources.getColor(R.color.white)
                            )
                            findViewById<TextView>(R.id.txt_bottom_task).setBackground(
                                resources.getDrawable(R.drawable.bg_bottom_view_title_off)
                            )
                        }
                        LevelRewardHelper.setLevelText(
                            distance, findViewById(R.id.txt_bottom_task), is_last == 1, current_level
                        )
                        findViewById<TextView>(
                            R.id.txt_bottom_task
                        ).visibility = VISIBLE
                        AdAppDialogActivity.startAdDialogActivity(
                            GameApplication.getHostContext(),
                            adResultKey, false, AdDialogUtils.adTypeFive, coin, readPacket
                        )
                    }
                })
        }
        val firstLineView = if (tipView != null) tipView.findViewById<TextView>(R.id.txt_bottom_tip_top1) else null
        // An empty first line leaves that row untouched, as the onResume and updateInfo calls do
        // by passing an empty string.
        if (!TextUtils.isEmpty(firstLine)) {
            firstLineView?.visibility = VISIBLE
            firstLineView?.text = firstLine
            firstLineView?.setOnClickListener(clickListener)
        }
        val secondLineView = if (tipView != null) tipView.findViewById<TextView>(R.id.txt_bottom_tip_top2) else null
        if (!TextUtils.isEmpty(secondLine)) {
            secondLineView?.visibility = VISIBLE
            // When the text contains the marker phrase, the colored span runs from 6 characters
            // before the end to 2 characters before the end. For a 20-character line that is 14 to
            // 18. The span positions assume at least that many characters.
            if (secondLine.contains("额外奖励")) {
                secondLineView?.text = secondLine
                if (secondLineView != null) {
                    val span = SpannableString(secondLine)
                    span.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FE4C15")),
                        secondLine.length - 6,
                        secondLine.length - 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    secondLineView.text = span
                }
            } else {
                // Otherwise the last three characters are colored; for a 20-character line that is
                // 17 to 20.
                secondLineView?.text = secondLine
                if (secondLineView != null) {
                    val span = SpannableString(secondLine)
                    span.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FE4C15")),
                        secondLine.length - 3,
                        secondLine.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    secondLineView.text = span
                }
            }
            secondLineView?.setOnClickListener(clickListener)
        }
        // An attached view cannot be added a second time, so only the refreshed text is kept.
        if (tipView?.isAttachedToWindow() == true) {
            return
        }
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (tipView == null) return
        val linearLayout = tipView as LinearLayout
        // The personal-info tip is centered vertically and aligned left. Every other type is
        // aligned right.
        val gravity = when (tipType) {
            1 -> Gravity.CENTER or Gravity.LEFT
            else -> Gravity.CENTER or Gravity.RIGHT
        }
        linearLayout.gravity = gravity

        val screenWidthPx = ScreenUtils.getScreenWidth(context)
        val screenHeightPx = ScreenUtils.getScreenHeight(context)
        // The tip floats as a panel attached to this view's window, above the bottom bar
        val mp = WindowManager.LayoutParams()
        mp.packageName = context.packageName
        mp.width = WindowManager.LayoutParams.WRAP_CONTENT
        // The window height is 15 percent of the screen. For example, a 2340-pixel-tall screen
        // gives 351.
        mp.height = (0.15 * screenHeightPx).toInt()
        mp.flags =
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
        // A panel window is tied to a parent window, which is why it takes this view's
        // windowToken. Before the bar is attached that token is null, and the add fails.
        mp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
        mp.token = windowToken
        mp.format = PixelFormat.RGBA_8888
        // Using a top-left origin makes x and y plain offsets from the screen corner.
        mp.gravity = Gravity.TOP or Gravity.LEFT

        var typeValue = TypedValue()
        resources.getValue(
            if (tipType == 1) R.dimen.bottom_tip_newer_x else R.dimen.bottom_tip_task_x,
            typeValue,
            true
        )
        // x is the screen width times a fraction read from resources, minus 35. For example, width
        // 1080 with fraction 0.5 gives 505. Type 1 reads bottom_tip_newer_x and the other types
        // read bottom_tip_task_x.
        mp.x = (screenWidthPx * typeValue.float - 35).toInt()
        typeValue = TypedValue()
        resources.getValue(R.dimen.bottom_tip_y, typeValue, true)
        // y is the screen height times the bottom_tip_y fraction. For example, 2340 times 0.8
        // gives 1872.
        mp.y = (screenHeightPx * typeValue.float).toInt()

        // Moves the second line up 25 pixels and back over one second each way. The reverse mode
        // and endless repeat keep it bobbing while the tip is visible.
        val moveAnimation =
            TranslateAnimation(0F, 0F, 0F, -25F)
        moveAnimation.interpolator = DecelerateInterpolator()
        moveAnimation.duration = 1000
        moveAnimation.repeatCount = Animation.INFINITE
        moveAnimation.repeatMode = Animation.REVERSE
        secondLineView?.startAnimation(moveAnimation)
        // A failed add is only printed. The delayed dismiss below is still posted, and it finds
        // the view detached and returns.
        try {
            windowManager.addView(tipView, mp)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.i(
            "cchen", "addView $top $bottom $measuredHeight"
        )
        Log.i("cchen", "addView $screenWidthPx $screenHeightPx")
        Log.i("cchen", "addView $tipView ${linearLayout.isAttachedToWindow}")
        // After 5000 ms the task calls dismissPopTip for the same type. A tip already closed by a
        // click is simply skipped.
        postDelayed(
            DismissTipTask(
                windowManager, this,
                tipView, tipType, secondLineView, fullPopEndRun
            ), 5000
        )
        // The caller's callback runs 10 ms after the dismiss, so it follows the tip's removal in
        // the queue of this view's handler.
        if (fullPopEndRun != null) {
            postDelayed(fullPopEndRun, 5010)
        }
    }

    /**
     * @param tipType ==1表示是显示在新手奖励上面的，否则就是显示在任务奖励上面的
     */
    fun dismissPopTip(tipType: Int) {
        // Picks the same view showPopTip used for this type and removes it only while it is
        // attached. A repeated call, such as the timer after a click, returns without doing
        // anything.
        val view = if (tipType == 1) primaryTipView else secondaryTipView
        if (view == null || !view.isAttachedToWindow()) {
            return
        }
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.removeView(view)
    }

    override fun onDetachedFromWindow() {
        // The tip panels hang on this view's window, so they go with it.
        dismissPopTip(1)
        dismissPopTip(2)
        super.onDetachedFromWindow()
    }

    /**
     * When an AnimatorSet is passed in, the new scale animators are added to it and it is
     * restarted. Otherwise a new set is built that repeats endlessly, growing to 1.25 times and
     * back, with 500 ms per animator.
     */
    private fun startPulseAnimation(
        view: View, taskIconAnimator: AnimatorSet?
    ): AnimatorSet {
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.25f, 1f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.25f, 1f)
        if (taskIconAnimator != null) {
            taskIconAnimator.play(scaleX).with(scaleY)
            taskIconAnimator.start()
            return taskIconAnimator
        } else {
            val set = AnimatorSet()
            scaleX.repeatCount = ObjectAnimator.INFINITE
            scaleY.repeatCount = ObjectAnimator.INFINITE
            set.duration = 500
            set.interpolator = DecelerateInterpolator()
            set.play(scaleX).with(scaleY)
            set.start()
            return set
        }
    }

    /**
     * Puts the scale back to 1 before cancelling, so the view is left at its normal size wherever
     * the pulse stopped. A null set only resets the scale.
     */
    private fun resetScale(view: View, animatorSet: AnimatorSet?) {
        view.scaleX = 1f
        view.scaleY = 1f
        animatorSet?.cancel()
    }

    companion object {
    }

}
