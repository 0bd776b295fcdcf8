/*
 * Shows a spinner with optional text and an Abort button while work runs, and lets the user
 * request a stop through a Yes/No confirmation that calls onBreak. dismiss() does nothing here, so
 * the dialog closes only through complete(). Abort is enabled at start only when a listener is
 * set, and after a confirmed break it is disabled, so onBreak is requested once per showing. The
 * confirmation is created in onCreate and closed in onStop if it is still open.
 */
package com.evdario.decoshot.win.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdario.decoshot.App;
import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.TitleDialog;

public class DialogProgress extends DialogBase implements DialogInterface.OnClickListener {

    public interface OnBreakListener {
        void onBreak();
    }

    private ProgressBar _view_bar;
    private TextView _view_text;
    /**
     * Yes/No confirmation owned by this dialog; its Yes button runs exec().
     */
    private Dialog _dialog_confirm;

    private String _text;
    private OnBreakListener _listener;

    public DialogProgress(Context context) {
        super(context);
    }

    public void setOnBreakListener(OnBreakListener listener) {
        _listener = listener;
    }

    public void show(String text) {
        _text = text;
        super.show();
    }

    public void complete() {
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Context context = getContext();

            // The whole layout goes into the custom title slot, with no separate content view.
            View view = getLayoutInflater().inflate(R.layout.dialog_progress, null);
            setCustomTitle(view);

            _view_bar = (ProgressBar) view.findViewById(R.id.bar);
            _view_text = (TextView) view.findViewById(R.id.text);

            _dialog_confirm = createConfirm(context, onExec);

            setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_abort), this);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            _view_bar.setVisibility(View.VISIBLE);
            _view_text.setText(_text);
            // Null text hides the text view, leaving only the spinner.
            _view_text.setVisibility(_text != null ? View.VISIBLE : View.GONE);

            Button button = getButton(BUTTON_POSITIVE);
            button.setEnabled(_listener != null);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    protected void onStop() {
        try {
            _view_bar.setVisibility(View.INVISIBLE);
            _view_text.setText(null);
            if (_dialog_confirm.isShowing()) _dialog_confirm.dismiss();
            _text = null;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        super.onStop();
    }

    @Override
    public void dismiss() {
        // NOP
    }

    /**
     * Abort opens the confirmation instead of stopping at once. Because dismiss() is a no-op, the
     * progress dialog stays open behind it.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            if (_listener == null) throw new App.SkipException();

            _dialog_confirm.show();

        } catch (App.SkipException skip) {
            // NOP
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    private final DialogInterface.OnClickListener onExec = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            exec();
        }
    };

    private void exec() {
        try {
            // onBreak runs before the button is disabled, so if it throws, the failure is logged
            // and Abort stays enabled for another try.
            _listener.onBreak();
            getButton(BUTTON_POSITIVE).setEnabled(false);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * Returns null if building fails; later show or isShowing calls on the null field then throw
     * and are logged.
     */
    private static final Dialog createConfirm(Context context, DialogInterface.OnClickListener listener) {
        Dialog rtn = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            TitleDialog title = new TitleDialog(context);
            title.setIcon(R.drawable.ic_dialog_information);
            title.setText(R.string.dialog_progress_msg_1);
            title.setTextSize(TitleDialog.TEXTSIZE.MEDIUM);
            builder.setCustomTitle(title);
            builder.setPositiveButton(R.string.dialog_yes, listener);
            // A null listener makes No simply close the confirmation.
            builder.setNegativeButton(R.string.dialog_no, null);
            rtn = builder.create();
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
}
