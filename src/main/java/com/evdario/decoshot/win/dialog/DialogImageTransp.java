/*
 * Lets the user pick a transparency value from 0 to 255 for an item identified by a long id, with
 * the item's image previewed above a seek bar. Open it with show(id, uri), which stores the id and
 * image uri that onStart reads. The seek bar starts at the last confirmed value, which is kept in
 * a static field shared by all instances. Pressing the positive button saves the current value
 * there and passes it, with the id, to the listener.
 */
package com.evdario.decoshot.win.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdario.decoshot.App;
import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.TitleDialog;

public class DialogImageTransp extends DialogBase implements DialogInterface.OnClickListener {

    public interface OnTranspListener {
        void onTransp(long id, int range);
    }

    private TextView _view_value;
    private ImageView _view_image;
    private SeekBar _view_range;

    /**
     * Last confirmed value, shared across instances and starting at 0. For example, confirming 128
     * makes the next dialog open at 128, while pressing the negative button leaves the value
     * unchanged.
     */
    private static int _range = 0;

    private long _id;
    private String _uri;
    private OnTranspListener _listener;

    private final SeekBar.OnSeekBarChangeListener onRange = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekbar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekbar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            try {
                // Calls to setProgress from onStart are ignored here, because onStart already
                // writes the value text itself.
                if (!fromUser) throw new App.SkipException();

                _view_value.setText(String.valueOf(progress));

            } catch (App.SkipException skip) {
                // NOP
            } catch (Exception e) {
                UtilityLog.error(e);
            }
        }

    };

    public DialogImageTransp(Context context) {
        super(context);
    }

    public void setOnTranspListener(OnTranspListener listener) {
        _listener = listener;
    }

    public void show(long id, String uri) {
        _id = id;
        _uri = uri;
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Context context = getContext();
            TitleDialog view_title = new TitleDialog(context);
            view_title.setText(R.string.dialog_image_transp);
            view_title.setTextSize(TitleDialog.TEXTSIZE.MEDIUM);
            view_title.setDivider(true);
            setCustomTitle(view_title);

            View view = getLayoutInflater().inflate(R.layout.dialog_image_transp, null);
            setView(view, 0, 0, 0, 0);

            _view_image = (ImageView) view.findViewById(R.id.image);
            _view_value = (TextView) view.findViewById(R.id.value);
            _view_range = (SeekBar) view.findViewById(R.id.range);
            // A range of 0..255 bounds the value that is later passed to onTransp.
            _view_range.setMax(255);
            _view_range.setOnSeekBarChangeListener(onRange);

            setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_yes), this);
            setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_no), this);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // _uri is set by show(id, uri) and cleared in onStop, so each opening needs that
            // method to supply it again.
            _view_image.setImageURI(Uri.parse(_uri));
            _view_value.setText(String.valueOf(_range));
            _view_range.setProgress(_range);

            // Focusing the negative button makes it the default choice.
            Button button = getButton(DialogInterface.BUTTON_NEGATIVE);
            button.requestFocus();
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    protected void onStop() {
        try {
            _view_image.setImageDrawable(null);
            _view_value.setText(null);
            _uri = null;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        super.onStop();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The value is saved only when the positive button is pressed and a listener is
            // present; otherwise the static range keeps its old value.
            if (which != DialogInterface.BUTTON_POSITIVE) throw new App.SkipException();
            if (_listener == null) throw new App.SkipException();

            _range = _view_range.getProgress();
            _listener.onTransp(_id, _range);

        } catch (App.SkipException skip) {
            // NOP
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

}
