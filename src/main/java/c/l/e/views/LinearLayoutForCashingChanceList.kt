/*
 * Builds a vertical list of cashing-chance rows from CashingChanceItem data and drives a per-row
 * countdown with a single Handler that ticks once a second. setData inflates one row per item.
 * Rows with status 2 or 3 register a countdown keyed by the item's countdown value. Each tick
 * looks the item up again in dataList, rewrites the row's title text and schedules the next tick.
 * At zero the item and its row are dropped. Clearing on setData or detach cancels every pending
 * tick and discards the handler.
 */
package c.l.e.views

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.reward.UserInfoManager
import app.reward.CashoutItem
import app.reward.LotteryDialog
import app.reward.OnActionListener
import app.reward.ScreenUtils
import app.reward.TimeFormatUtil
import app.reward.ToastUtil
import c.l.e.GameApplication
import c.l.e.R
import c.l.e.WeChatCashoutActivity
import c.l.e.entry.CashingChanceItem

class LinearLayoutForCashingChanceList : LinearLayout {
    /**
     * Created lazily in setUpCountDown and set back to null by clearCountdowns, so the next
     * countdown gets a fresh instance.
     */
    private var countdownHandler: Handler? = null
    /**
     * Remaining milliseconds per countdown key. LotteryDialog also reads it to learn how much time
     * a row has left.
     */
    private var timeLeft = HashMap<Int, Long>()
    /**
     * Rows are matched to items through the countdown value. Two items with the same countdown
     * therefore share one timer entry, and lookups find the first match.
     */
    private var dataList = ArrayList<CashingChanceItem>()
    private var callback: OnActionListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Rebuilds the whole list. Old rows, pending ticks and remaining times are discarded before
     * the new items are inflated in order.
     */
    fun setData(list: ArrayList<CashingChanceItem>, ctCallback: OnActionListener) {
        removeAllViews()
        callback = ctCallback
        // Runs before dataList is replaced, so no tick from the previous list can fire against the
        // new one.
        clearCountdowns()
        dataList = list
        list.forEachIndexed { index, item ->
            val itemView = createItemView(item)
            // Every row after the first gets a 6dp top margin as spacing. The first row uses
            // default layout params.
            if (index != 0) {
                val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.topMargin = ScreenUtils.dp2px(context, 6f)
                addView(itemView, index, layoutParams)
            } else {
                addView(itemView, index)
            }
        }
    }

    /**
     * Inflates one row and configures it by status. Status 1 is locked and shows level progress.
     * Status 2 opens a lottery dialog. Status 3 offers a withdrawal. Both status 2 and status 3
     * start a countdown.
     */
    private fun createItemView(item: CashingChanceItem): View {
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(R.layout.layout_cashing_chance_item_view, null)
        // The root view and the title both carry the countdown value as a tag. updateCountdownText
        // and removeCountdownItem find the row and its title by that tag.
        itemView.tag = item.countdown
        val txtTitle = itemView.findViewById<TextView>(R.id.txt_cashing_chance_item_title)
        txtTitle.tag = item.countdown
        val progress = itemView.findViewById<ProgressBar>(R.id.progress_bar_cashing_chance_item)
        val txtSubtitle = itemView.findViewById<TextView>(R.id.txt_cashing_chance_item_subtitle)
        val actionBtn = itemView.findViewById<TextView>(R.id.btn_cashing_chance_item)

        if (item.status == 1) {
            // 未解锁
            val left = item.end_level - item.current_level
            // Each locked row overwrites this shared value, so after setData it holds the figure
            // from the last status-1 item.
            UserInfoManager.getInstance().levelsToCashChance = left
            txtTitle.text = context.getString(R.string.cashing_chance_next, left)
            val stringNext = context.getString(R.string.cashing_chance_next, left)
            val next = SpannableString(stringNext)
            // Colours two characters, ending one before the last character of the formatted
            // string.
            next.setSpan(ForegroundColorSpan(Color.parseColor("#FE4C15")), stringNext.length - 3, stringNext.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            txtTitle.text = next
            // Example: start_level 10, end_level 20, current_level 14 gives left 6, max 10 and
            // progress 4.
            progress.max = item.end_level - item.start_level
            progress.progress = progress.max - left
            txtSubtitle.visibility = View.VISIBLE
            actionBtn.text = context.getString(R.string.cashing)
            actionBtn.isEnabled = true
            actionBtn.setOnClickListener {
                ToastUtil.show(GameApplication.getApplication(), context.resources.getString(R.string.game_pass_num_not))
            }
        } else {
            // 已解锁
            progress.max = 100
            progress.progress = 100
            txtSubtitle.visibility = View.GONE
            actionBtn.text = context.getString(if (item.status == 2) R.string.cashing_chance_lottery else R.string.cashing_now)
            actionBtn.isEnabled = true

            if (item.status == 2) {
                // item.countdown is in seconds. Multiplying by 1L first makes the product a Long
                // in milliseconds.
                setCountdownText(txtTitle, null, item.countdown * 1L * 1000)
                actionBtn.setOnClickListener {
                    // 显示抽奖Dialog
                    if (context is Activity) {
                        // Passes the live remaining time, or 0 if the countdown already ended and
                        // its entry was removed. Dismissing the dialog calls the listener given to
                        // setData.
                        val dialog = LotteryDialog(context as Activity, timeLeft[item.countdown]
                                ?: 0L, item.index, DialogInterface.OnDismissListener { callback?.onAction() })
                        dialog.show()
                    }
                }
            } else {
                // 显示倒计时界面
                setCountdownText(txtTitle, item.tx_cash, item.countdown * 1L * 1000)
            }

            // The countdown value serves both as the message key and as the starting number of
            // seconds.
            setUpCountDown(item.countdown, item.countdown)

            if (item.status == 3) {
                // 变现
                actionBtn.setOnClickListener {
                    //微信提现
                    if (context is Activity) {
                        // A withdrawal starts only when the host is an Activity and the user's
                        // cash covers tx_cash. Otherwise the toast below is shown.
                        if (UserInfoManager.getInstance().cash.toFloat() >= item.tx_cash) {
                            (context as Activity).startActivityForResult(Intent()
                                    .setClass(GameApplication.getApplication(), WeChatCashoutActivity::class.java)
                                    .putExtra("item", CashoutItem(item.tx_cash, item.current_level, "cg_tx", item.index)),
                                    77)
                            return@setOnClickListener
                        }
                    }
                    ToastUtil.show(GameApplication.getApplication(), context.resources.getString(R.string.money_not_can_withdraw))
                }
            }
        }
        return itemView
    }

    /**
     * Registers key position with time seconds and triggers an immediate first tick. Handler()
     * binds to the calling thread's Looper, so this must run on a thread with a Looper, such as
     * the main thread.
     */
    private fun setUpCountDown(position: Int, time: Int) {
        Log.i("cdt", "$position $time setUpCountDown")
        if (countdownHandler == null)
            // 每秒刷新一次对应条目的倒计时，消息的 what 即条目的 countdown
            countdownHandler = object : Handler() {
                override fun handleMessage(msg: Message?) {
                    super.handleMessage(msg)
                    val id = msg?.what
                    var item: CashingChanceItem? = null
                    if (id != null) {
                        for (i in dataList) {
                            if (i.countdown == id) {
                                item = i
                                break
                            }
                        }
                        // The item is no longer in dataList, so this key's timer and row are torn
                        // down instead of ticking on.
                        if (item == null) {
                            removeMessages(id)
                            removeCountdownItem(id)
                            return
                        }
                        val left = timeLeft[id] ?: 0L
                        Log.i("cdt", "$id $left  ${item.tx_cash} .....")
                        // Example: countdown 3 starts at 3000 ms. It shows 00:03, 00:02 and 00:01
                        // on successive ticks. On the fourth tick it shows 00:00, and the item and
                        // its row are removed.
                        if (left <= 0) {
                            timeLeft[id] = 0
                            updateCountdownText(id, if (item.status == 2)null else item.tx_cash,  0)
                            removeMessages(id)
                            removeCountdownItem(id)
                            return
                        }
                        updateCountdownText(id, if (item.status == 2)null else item.tx_cash, left)
                        // The value shown is the one before the decrement, so the first tick
                        // displays the full time.
                        timeLeft[id] = left - 1000
                        countdownHandler?.sendEmptyMessageDelayed(id, 1000)
                    }
                }
            }
        timeLeft[position] = time * 1L * 1000
        // Cancels any tick already queued for this key, so re-registering the key does not run two
        // tick chains.
        countdownHandler?.removeMessages(position)
        countdownHandler?.sendEmptyMessage(position)
    }

    private fun removeCountdownItem(position: Int) {
        countdownHandler?.removeMessages(position)
        timeLeft.remove(position)
        // Removes every item with this countdown, not just the first one.
        dataList.iterator().run {
            while (hasNext()) {
                val i = next()
                if (position == i.countdown) {
                    remove()
                }
            }
        }
        val count = childCount
        for (i in 0 until count) {
            // The tag is a boxed Int, so == compares by equals against position.
            if (getChildAt(i).tag == position) {
                removeViewAt(i)
                break
            }
        }
    }

    /**
     * Only the first row with a matching tag is updated. Within it, only direct children are
     * searched, so the title must be an immediate child of the row's root view. The timeLeft
     * parameter shadows the field.
     */
    private fun updateCountdownText(position: Int, txCash: Float?, timeLeft: Long) {
        val count = childCount
        for (i in 0 until count) {
            if (getChildAt(i).tag == position) {
                val itemView = getChildAt(i) as ViewGroup
                val itemChildCount = itemView.childCount
                for (j in 0 until itemChildCount) {
                    if (itemView.getChildAt(j).tag == position && itemView.getChildAt(j) is TextView) {
                        setCountdownText(itemView.getChildAt(j) as TextView, txCash, timeLeft)
                        return
                    }
                }
                break
            }
        }
    }

    /**
     * Picks the plain countdown string when there is no cash amount. Zero counts as no amount.
     */
    private fun setCountdownText(view: TextView?, txCash: Float?, timeLeft: Long) {
        val timeSpan = TimeFormatUtil.format(timeLeft, "mm:ss")
        if (txCash == null || txCash == 0f) {
            val second = context.getString(R.string.cashing_chance_left, timeSpan)
            view?.run {
                try {
                    val timeEx = SpannableString(second)
                    // Colours the last five characters, the length of the mm:ss text, assuming the
                    // string ends with the time.
                    timeEx.setSpan(ForegroundColorSpan(Color.parseColor("#FA6400")), second.length - 5, second.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    text = timeEx
                } catch (e: Exception) {
                    e.printStackTrace()
                    // An out-of-range span index makes setSpan throw. The text is then shown
                    // without colouring.
                    this?.text = second
                }
            }
        } else {
            val store = context.getString(R.string.cashing_chance_now, "$txCash", timeSpan)
            view?.run {
                try {
                    val timeEx: SpannableString = SpannableString(store)
                    val indexCoin = store.indexOf(this@LinearLayoutForCashingChanceList.context.getString(R.string.coin))
                    // Colours from index 3 up to the coin word, then five characters starting two
                    // after it. If the coin word is absent, indexOf returns -1, setSpan throws,
                    // and the catch shows plain text.
                    timeEx.setSpan(ForegroundColorSpan(Color.parseColor("#FA6400")), 3, indexCoin, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    timeEx.setSpan(ForegroundColorSpan(Color.parseColor("#FA6400")), indexCoin + 2, indexCoin + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    text = timeEx
                } catch (e: Exception) {
                    e.printStackTrace()
                    this?.text = store
                }
            }
        }
    }

    /**
     * Stops ticks once the view leaves the window, so no queued message updates a detached list.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearCountdowns()
    }

    private fun clearCountdowns ()  {
        timeLeft.clear()
        countdownHandler?.removeCallbacksAndMessages(null)
        // Dropping the handler forces setUpCountDown to create a new one on the next registration.
        countdownHandler = null
    }
}
