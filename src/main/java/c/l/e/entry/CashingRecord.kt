/*
 * Splits cash-out records into those still under review and all others.
 */
package c.l.e.entry

import java.util.ArrayList

data class CashingRecord(
    val other_records : ArrayList<CashingRecordItem>,
    val reviewing_records : ArrayList<CashingRecordItem>
)
