/*
 * Process-wide selected row index read by CashingConditionAdapter; it is 0 until set.
 */
package app.reward;

public final class SelectionHolder {
    private static int selectedIndex;

    public static final int getSelectedIndex() {
        return selectedIndex;
    }

    public static final void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
