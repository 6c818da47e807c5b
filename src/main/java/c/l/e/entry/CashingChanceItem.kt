/*
 * Holds one lucky-draw entry from CashingInfo: its level range, countdown and cash amount.
 */
package c.l.e.entry

data class CashingChanceItem(
    val status: Int,
    val countdown: Int,
    val current_level: Int,
    val start_level: Int,
    val end_level: Int,
    val index: Int,
    val tx_cash: Float
)
