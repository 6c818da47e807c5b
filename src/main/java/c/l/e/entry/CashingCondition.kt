/*
 * Describes one cash-out option with its cash amount, level and type; Serializable, so it can go
 * into Intent or Bundle extras.
 */
package c.l.e.entry

import java.io.Serializable

data class CashingCondition(
    val cash: Float,
    val desc: Array<String>,
    val dlevel: Int,
    val countdown: Int,
    val game_level: Int,
    val is_tx: Int,
    val message: String,
    val novoice: Int,
    val status: Int,
    val tx_type: String
) :
    Serializable
