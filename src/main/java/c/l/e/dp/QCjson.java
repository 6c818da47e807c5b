/*
 * Mutable holder for one identifier string and three boolean flags, which toString prints field by
 * field.
 */
package c.l.e.dp;

public class QCjson {
    /**
     * Starts as an empty string rather than null, so toString prints idfv='' when it is never set.
     */
    public String idfv = "";
    public boolean consetWasGranted;
    public boolean rateAppPopupWasShowed;
    public boolean isPremium;

    @Override
    public String toString() {
        return "QCjson{" +
                "idfv='" + idfv + '\'' +
                ", consetWasGranted=" + consetWasGranted +
                ", rateAppPopupWasShowed=" + rateAppPopupWasShowed +
                ", isPremium=" + isPremium +
                '}';
    }
}
