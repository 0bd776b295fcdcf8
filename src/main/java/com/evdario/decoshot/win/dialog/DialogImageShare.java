/*
 * Shows a sharing dialog that starts with a spinner and disabled buttons, then switches to a
 * preview of the finished image (showComplete) or to a text message with an optional icon
 * (showMessage). Both update methods refuse to run unless the dialog is showing, so callers must
 * open it first. dismiss() does nothing here, so only complete() and the button handler close the
 * dialog, through super.dismiss(). Every stop clears the views and sends onDismiss to the
 * listener, and the launch button also sends onLaunch before closing.
 */
package com.evdario.decoshot.win.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdario.decoshot.App;
import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;

public class DialogImageShare extends DialogBase implements DialogInterface.OnClickListener {

    /**
     * Carries the DialogMsg icon ids under this class's name, so callers can pass
     * DialogImageShare.ICON.INFO and the like to showMessage.
     */
    public static final class ICON extends DialogMsg.ICON {
    }

    public interface OnEventListener {
        void onLaunch();

        void onDismiss();
    }

    private ProgressBar _view_bar;
    private ImageView _view_image;
    private ImageView _view_icon;
    private TextView _view_text;
    private OnEventListener _listener;

    public DialogImageShare(Context context) {
        super(context);
    }

    public void setOnEventListener(OnEventListener listener) {
        _listener = listener;
    }

    /**
     * Title, content and both buttons are set up before super.onCreate runs. A failure is logged
     * and creation still goes on, which leaves unset view fields null, so later calls log their
     * own errors.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Context context = getContext();
            LayoutInflater inflater = getLayoutInflater();

            View title = inflater.inflate(R.layout.title_image_share, null);
            setCustomTitle(title);

            View view = inflater.inflate(R.layout.dialog_image_share, null);
            setView(view, 0, 0, 0, 0);

            _view_bar = (ProgressBar) view.findViewById(R.id.bar);
            _view_image = (ImageView) view.findViewById(R.id.image);
            _view_icon = (ImageView) view.findViewById(R.id.icon);
            _view_text = (TextView) view.findViewById(R.id.text);

            setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_close), this);
            setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_image_share_launch), this);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Resets to the waiting state on each showing: spinner visible, preview and icon hidden, and
     * both buttons disabled until showComplete or showMessage enables them.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            _view_bar.setVisibility(View.VISIBLE);
            _view_image.setVisibility(View.GONE);
            _view_icon.setVisibility(View.GONE);
            _view_text.setText(R.string.dialog_image_share_msg_1);

            getButton(BUTTON_POSITIVE).setEnabled(false);
            getButton(BUTTON_NEGATIVE).setEnabled(false);
            getButton(BUTTON_POSITIVE).requestFocus();
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    public void showComplete(String uri) {
        try {
            // Throwing here turns a late call, made after the dialog has closed, into a logged
            // no-op instead of updating cleared views.
            if (!isShowing()) throw new RuntimeException();

            _view_bar.setVisibility(View.GONE);
            _view_image.setVisibility(View.VISIBLE);
            _view_image.setImageURI(Uri.parse(uri));
            _view_icon.setVisibility(View.GONE);
            _view_text.setText(R.string.dialog_image_share_msg_2);

            getButton(BUTTON_POSITIVE).setEnabled(true);
            getButton(BUTTON_NEGATIVE).setEnabled(true);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    public void showMessage(int icon, String text) {
        try {
            if (!isShowing()) throw new RuntimeException();

            _view_bar.setVisibility(View.GONE);
            _view_image.setVisibility(View.GONE);
            _view_icon.setVisibility(View.GONE);
            _view_text.setText(text);

            getButton(BUTTON_POSITIVE).setEnabled(true);
            getButton(BUTTON_NEGATIVE).setEnabled(true);

            // Zero, the value of ICON.DEFAULT, leaves the icon hidden; any other value is shown as
            // a drawable resource.
            if (icon != 0) {
                _view_icon.setVisibility(View.VISIBLE);
                _view_icon.setImageResource(icon);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    protected void onStop() {
        try {
            _view_bar.setVisibility(View.GONE);
            // Clearing the drawables drops the preview while the dialog is closed. The listener
            // then receives onDismiss on every stop, however the dialog was closed.
            _view_image.setImageDrawable(null);
            _view_icon.setImageDrawable(null);
            _view_text.setText(null);

            if (_listener != null) {
                _listener.onDismiss();
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        super.onStop();
    }

    /**
     * Does nothing, so dismiss() calls from outside leave the dialog open; complete() and onClick
     * call super.dismiss() directly.
     */
    @Override
    public void dismiss() {
        // NOP
    }

    /**
     * The isShowing check makes repeated calls harmless.
     */
    public void complete() {
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * The positive button only closes the dialog. With no listener no callback is made, but the
     * finally block still closes the dialog on every click.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            if (_listener == null) throw new App.SkipException();

            switch (which) {
                case BUTTON_POSITIVE:
                    break;
                case BUTTON_NEGATIVE:
                    _listener.onLaunch();
                    break;
            }
        } catch (App.SkipException skip) {
            // NOP
        } catch (Exception e) {
            UtilityLog.error(e);
        } finally {
            super.dismiss();
        }
    }
}
