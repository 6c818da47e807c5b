/*
 * A TextView sized in dp and coloured in code; its click handler sets collected once, so the
 * label, alpha and isCollected change only on the first tap.
 */
package c.l.e.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One falling red packet of the red-packet rain; a tap collects it and shows its amount.
 */
public class RedPacketView extends TextView {
    private int amount;
    private boolean collected;

    public RedPacketView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 50×60 dp converted to pixels, e.g. density 3 → 150×180 px.
        setLayoutParams(new ViewGroup.LayoutParams((int) (50 * density), (int) (60 * density)));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#E53935"));
        setTextColor(Color.parseColor("#FFD54F"));
        setText("红包");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collected) return;
                collected = true;
                // Shows the amount held at tap time, so setAmount must be called before the tap to
                // show the right value.
                setText("+" + amount);
                setAlpha(0.6f);
            }
        });
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isCollected() {
        return collected;
    }
}
