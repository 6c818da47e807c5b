/*
 * Immutable value holding an amount, a dlevel, a transaction type and a cgTxIndex; being
 * Serializable lets it be put into an Intent or Bundle extra as one object.
 */
package app.reward;

import java.io.Serializable;

/**
 * One cash-out choice handed to WeChatCashoutActivity.
 */
public class CashoutItem implements Serializable {
    private final float amount;
    private final int dlevel;
    private final String txType;
    private final int cgTxIndex;

    public CashoutItem(float amount, int dlevel, String txType) {
        // The three-argument form stores -1 as cgTxIndex.
        this(amount, dlevel, txType, -1);
    }

    public CashoutItem(float amount, int dlevel, String txType, int cgTxIndex) {
        this.amount = amount;
        this.dlevel = dlevel;
        this.txType = txType;
        this.cgTxIndex = cgTxIndex;
    }

    public float amount() {
        return amount;
    }

    public int dlevel() {
        return dlevel;
    }

    public String txType() {
        return txType;
    }

    public int cgTxIndex() {
        return cgTxIndex;
    }

    @Override
    public String toString() {
        // For example, amount 0.3f, dlevel 2, txType "a" and no index give
        // "CashoutItem{amount=0.3, dlevel=2, txType=a, cgTxIndex=-1}".
        return "CashoutItem{amount=" + amount + ", dlevel=" + dlevel + ", txType=" + txType + ", cgTxIndex=" + cgTxIndex + "}";
    }
}
