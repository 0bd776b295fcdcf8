/*
 * Lets the user step through the properties of a list of part views one item at a time, showing
 * the current item's title with previous, next and close buttons. show(parts) hands over the list
 * and clears the modified flag. onStart passes the list, with the selection saved in
 * SettingPropertyParts, to the PropertyParts view, and each selection change saves the item name
 * back and refreshes the title and navigation. Any edit reported by PropertyParts sets the flag,
 * and on dismiss the listener receives onApply only if something changed.
 */
package com.evdario.decoshot.win.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdario.decoshot.R;
import com.evdario.decoshot.setting.SettingPropertyParts;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.ButtonTools;
import com.evdario.decoshot.view.property.PropertyParts;

import java.util.ArrayList;

public class DialogPropertyParts extends DialogProperty implements DialogInterface.OnDismissListener,
        View.OnClickListener, PropertyParts.OnEventListener {

    public interface OnEventListener {
        void onApply();
    }

    private TextView _view_title;
    private PropertyParts _view_property;
    private TextView _view_empty;
    private ButtonTools _view_close;
    private ButtonTools _view_prev;
    private ButtonTools _view_next;

    private ArrayList<View> _parts;
    private boolean _modify;
    private OnEventListener _listener;

    public DialogPropertyParts(Context context) {
        super(context);
        // Registers itself as the dismiss listener, so onDismiss can report changes however the
        // dialog closes.
        setOnDismissListener(this);
    }

    public void setOnEventListener(OnEventListener listener) {
        _listener = listener;
    }

    public void show(ArrayList<View> parts) {
        _parts = parts;
        // Reset on each showing, so onApply reflects only the edits made during this showing.
        _modify = false;
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.dialog_property_parts);

            _view_title = (TextView) findViewById(R.id.title);
            _view_property = (PropertyParts) findViewById(R.id.property);
            _view_empty = (TextView) findViewById(R.id.empty);
            _view_close = (ButtonTools) findViewById(R.id.close);
            _view_prev = (ButtonTools) findViewById(R.id.prev);
            _view_next = (ButtonTools) findViewById(R.id.next);

            _view_property.setEmptyView(_view_empty);
            _view_property.setOnEventListener(this);
            _view_close.setOnClickListener(this);
            _view_prev.setOnClickListener(this);
            _view_next.setOnClickListener(this);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            _view_property.start(_parts, SettingPropertyParts.getValue());
            _view_close.requestFocus();

            // setView is also posted to the decor view, so it runs after the current start work
            // finishes and refreshes the title and buttons for the initial selection.
            getWindow().getDecorView().post(onStart);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    protected void onStop() {
        try {
            _view_property.stop();
            _view_title.setText(null);
            // The list is dropped here, so the dialog must be reopened with show(parts).
            _parts = null;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        super.onStop();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            if (!_modify || _listener == null) return;

            _listener.onApply();
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.close) {
                // cancel() leads to dismiss and so to onDismiss, which still applies pending
                // edits.
                cancel();
            } else if (id == R.id.prev) {
                _view_property.prev();
            } else if (id == R.id.next) {
                _view_property.next();
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    public void onItemSelected(int position, String name) {
        try {
            // Saving the name lets the next onStart reopen at the same item.
            SettingPropertyParts.setValue(name);
            setView();
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    public void onItemModify() {
        try {
            _modify = true;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    private final Runnable onStart = new Runnable() {

        @Override
        public void run() {
            try {
                setView();
            } catch (Exception e) {
                UtilityLog.error(e);
            }
        }
    };

    private void setView() {
        try {
            int count = _view_property.getCount();
            int selected = _view_property.getSelectedItemPosition();
            String title = _view_property.getTitle();
            // With count 3, selected 0 enables only next, 1 enables both and 2 enables only prev;
            // a selection of -1 or an empty list disables both.
            _view_prev.setEnabled(selected > 0 && selected < count);
            _view_next.setEnabled(selected >= 0 && selected < (count - 1));
            // An empty or null title falls back to R.string.empty.
            if (!TextUtils.isEmpty(title)) {
                _view_title.setText(title);
            } else {
                _view_title.setText(R.string.empty);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }
}
