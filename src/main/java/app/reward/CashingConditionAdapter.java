/*
 * Renders each cash-out option as a list row showing its amount, whether it is the selected
 * option, and a tip badge. The selection is kept in SelectionHolder's static index, which the
 * adapter only reads, so whoever changes it must refresh the list for rows to update.
 */
package app.reward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import c.l.e.R;
import c.l.e.entry.CashingCondition;

import java.text.DecimalFormat;

public final class CashingConditionAdapter extends ArrayAdapter<CashingCondition> {
    public CashingConditionAdapter(Context context, int resource, CashingCondition[] list) {
        super(context, resource, list);
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CashingCondition item = getItem(i);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.cashing_item, null);
        // The pattern prints up to four decimals and drops trailing zeros, so a cash value of 10.0
        // shows as 10元 and 1.5 shows as 1.5元.
        DecimalFormat cashFormat = new DecimalFormat("###.####");
        ((TextView)rootView.findViewById(R.id.txt_cashing_item_title)).setText(cashFormat.format(item != null?item.getCash():null) + "元");
        // A row is selected when its position matches the shared index. The selected row gets the
        // pressed background and a visible checkbox, while other rows hide the checkbox entirely
        // with GONE.
        boolean selected = SelectionHolder.getSelectedIndex() == i;
        rootView.findViewById(R.id.cash_item_root).setBackground(getContext().getResources().getDrawable(selected ? R.drawable.cash_item_bg_p : R.drawable.cash_item_bg_n));
        rootView.findViewById(R.id.cashing_item_checkbox).setVisibility(selected ? View.VISIBLE : View.GONE);
        ImageView cashing_item_tip = (ImageView) rootView.findViewById(R.id.cashing_item_tip);
        // Status -2 takes priority over the transaction type, so such rows show the already-cashed
        // tip whatever their type.
        if (item != null && item.getStatus() == -2) {
            cashing_item_tip.setImageResource(R.drawable.tip_already_cashed);
            cashing_item_tip.setVisibility(View.VISIBLE);
        } else {
            String txType = item != null?item.getTx_type():null;
            if(txType != null) {
                switch(txType) {
                    case "continuous_login_5":
                    case "continuous_login_10":
                    case "continuous_login": {
                        cashing_item_tip.setImageResource(R.drawable.tip_continue_login);
                        cashing_item_tip.setVisibility(View.VISIBLE);
                        break;
                    }
                    case "newcomer_withdraw": {
                        cashing_item_tip.setImageResource(R.drawable.tip_newer_only);
                        cashing_item_tip.setVisibility(View.VISIBLE);
                        break;
                    }
                    default: {
                        // Unknown types and a null type use INVISIBLE rather than GONE, so the tip
                        // keeps its layout space in every row.
                        cashing_item_tip.setVisibility(View.INVISIBLE);
                        break;
                    }
                } }
            else {
                cashing_item_tip.setVisibility(View.INVISIBLE);
            }}
        return rootView;
    }

}
