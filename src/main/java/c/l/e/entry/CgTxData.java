package c.l.e.entry;

/**
 * An element of CashingInfo.cg_tx_data; no field of it is read.
 */
public class CgTxData {
}
