/*
 * Displays one text message in a themed dialog whose confirm button dismisses it. The message view
 * is found in onCreate, so setMessage works only after the dialog has been created, usually by
 * calling show() first.
 */
package app.reward;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import c.l.e.R;

public class MessageDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView messageView;
    private Button confirmButton;

    public MessageDialog(Context context) {
        super(context, R.style.BaseDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cm);
        messageView = (TextView) findViewById(R.id.msg_cm);
        confirmButton = (Button) findViewById(R.id.confirm);
        // The button's own anonymous listener does the dismissing.
        confirmButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Before onCreate, messageView is null and this call throws NullPointerException.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
