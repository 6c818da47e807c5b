package c.l.e.views

import android.view.View
import android.view.WindowManager
import android.widget.TextView

// Removes the tip shown by BottomView.showPopTip once its display time is over
internal class DismissTipTask(
    private val windowManager: WindowManager,
    private val bottomView: BottomView,
    private val tipView: View?,
    private val tipType: Int,
    private val textView: TextView?,
    private val runnable: Runnable?
) : Runnable {
    /**
     * Only tipType is used; dismissPopTip ignores a tip that was never attached or was already
     * removed.
     */
    override fun run() {
        bottomView.dismissPopTip(tipType)
    }

}
