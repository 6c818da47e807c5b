/*
 * Groups cash and coin balances with lists of CashingCondition options, CashingChanceItem
 * lucky-draw entries and cg_tx_data.
 */
package c.l.e.entry

import java.util.ArrayList

data class CashingInfo(
    var cash: Float,
    val cg_tx_data:  ArrayList<CgTxData>,
    var change_cash: Float,
    val change_coin: Long,
    var coin_balance: Long,
    val info: ArrayList<CashingCondition>,
    val login_status:Int,
    val h5_tx_record: String,
    val lucky_draw: ArrayList<CashingChanceItem>
)
