/*
 * Shows a reward dialog with the cash and coin amounts passed to bindData. When UserInfoManager
 * supplies a withdrawal hint for that cash, a third line shows it. Views are looked up in
 * onCreate, so bindData works only after the dialog has been created, normally after show(). The
 * confirm button just dismisses the dialog.
 */
package app.reward;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import c.l.e.R;

public class CoinDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView cashView;
    private TextView coinView;
    private TextView remainingView;
    private Button confirmButton;

    /**
     * Uses the BaseDialog theme; the context is kept in a field as well as being passed to Dialog.
     */
    public CoinDialog(Context context) {
        super(context, R.style.BaseDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("CoinDialog", ">>>>CoinDialog");
        setContentView(R.layout.dialog_coin);
        cashView = (TextView) findViewById(R.id.cash_tv);
        coinView = (TextView) findViewById(R.id.coin_tv);
        remainingView = (TextView) findViewById(R.id.remaining_tv);
        confirmButton = (Button) findViewById(R.id.confirm);
        // The confirm button gets its own anonymous listener, which logs and dismisses the dialog.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("CoinDialog", ">>>>confirm");
                dismiss();
            }
        });
        Logger.log("CoinDialog", ">>>>bindData");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log("CoinDialog", ">>>>onStop");
    }

    /**
     * cash must parse as a double; for example "12.5" gives 12.5 for the hint lookup. A null or
     * non-numeric cash makes parseDouble throw after both amount lines are set. All views are null
     * until onCreate, so calling this earlier throws NullPointerException.
     */
    public void bindData(String cash, String coin) {
        cashView.setText(getContext().getResources().getString(R.string.add_coin, String.valueOf(cash)));
        coinView.setText(getContext().getResources().getString(R.string.expend_coin, String.valueOf(coin)));

        // A null hint hides the hint view with GONE, so it takes no space in the layout.
        if (UserInfoManager.getInstance().buildWithdrawHint(Double.parseDouble(cash)) != null) {
            remainingView.setText(UserInfoManager.getInstance().buildWithdrawHint(Double.parseDouble(cash)));
        } else {
            remainingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Logger.log("CoinDialog", ">>>>onClick");
        dismiss();
    }
}
