package c.l.e.entry

/**
 * The reply data of a coin-to-cash exchange.
 */
data class CoinToCashResult(
    val cash: Float,
    val coin_balance: Long,
    val change_cash: Float
)
