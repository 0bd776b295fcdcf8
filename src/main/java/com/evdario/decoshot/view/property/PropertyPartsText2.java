/*
 * A property panel that edits the font and colour of several selected text parts at once. On
 * attach it takes the PartText items from the base Item and shows the first one's font and colour.
 * A font picked in the spinner or a colour set in the dialog is written to every part in the list,
 * then reported through modify(this). onModify refreshes the controls when the modified item is
 * this one. The parts list is held only while attached and is set to null on detach, so later font
 * or colour callbacks change nothing. isActive makes the panel apply only when more than one text
 * part is selected.
 */
package com.evdario.decoshot.view.property;

import android.content.Context;
import android.view.View;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.SpinnerFont;
import com.evdario.decoshot.view.ViewColor;
import com.evdario.decoshot.view.part.PartText;
import com.evdario.decoshot.win.dialog.DialogColor;

import java.util.ArrayList;

public class PropertyPartsText2 extends PropertyParts.Item {

    private final View _view_panel;
    private final SpinnerFont _view_font;
    private final ViewColor _view_color;
    private final DialogColor _dialog_color;
    private ArrayList<PartText> _parts;

    private final SpinnerFont.OnEventListener onFont = new SpinnerFont.OnEventListener() {
        @Override
        public void onSelected(String name) {
            try {
                setFont(name);
            } catch (Exception e) {
                UtilityLog.error(e);
            }
        }
    };

    private final View.OnClickListener onColor1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The colour dialog opens on the first part's colour; with a null or empty list
                // nothing is shown.
                if (_parts == null || _parts.size() <= 0) return;
                PartText part = _parts.get(0);
                _dialog_color.show(part.getPartColor());
            } catch (Exception e) {
                UtilityLog.error(e);
            }
        }
    };

    private final DialogColor.OnSetListener onColor2 = new DialogColor.OnSetListener() {
        @Override
        public void onSet(int color) {
            try {
                setColor(color);
            } catch (Exception e) {
                UtilityLog.error(e);
            }
        }
    };

    public PropertyPartsText2(Context context) {
        super(context);
        inflate(context, R.layout.property_parts_text, this);
        _view_panel = findViewById(R.id.panel);
        _view_font = findViewById(R.id.font);
        _view_color = findViewById(R.id.color);
        // Colour dialog for text; the colour the user sets comes back through onColor2 and is
        // applied by setColor.
        _dialog_color = new DialogColor(context, R.string.dialog_color_text, true);
        _view_font.setOnEventListener(onFont);
        _view_color.setOnClickListener(onColor1);
        _dialog_color.setOnSetListener(onColor2);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // The text parts are fetched again on every attach, and setView then shows the first
            // one's values.
            _parts = super.getParts(PartText.class);
            super.setTitle(R.string.property_parts_text);
            setView();
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // An open colour dialog is cancelled before the list is dropped; with _parts null, a
            // later setFont or setColor finds no parts and reports nothing.
            if (_dialog_color.isShowing()) _dialog_color.cancel();
            _parts = null;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onModify(PropertyParts.Item property) {
        // Only modifications made by this item refresh its controls; modifications from other
        // items are ignored here.
        if (property == this) {
            setView();
        }
    }

    private void setView() {
        try {
            // The panel is hidden on every refresh, before the empty check, so it stays hidden
            // whatever the parts list holds.
            _view_panel.setVisibility(View.GONE);
            if (_parts == null || _parts.size() <= 0) return;
            // Only the first part's font and colour are shown, even when the selected parts differ
            // from each other.
            PartText part = _parts.get(0);
            _view_font.set(part.getPartFont());
            _view_color.setColor(part.getPartColor());
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    private void setFont(String font) {
        try {
            // update turns true only if at least one part was changed, so a null or empty list
            // never calls modify.
            boolean update = false;
            if (_parts != null) {
                for (PartText part : _parts) {
                    part.setPartFont(font);
                    update = true;
                }
            }
            if (update == true) {
                modify(this);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    private void setColor(int color) {
        try {
            boolean update = false;
            if (_parts != null) {
                for (PartText part : _parts) {
                    part.setPartColor(color);
                    update = true;
                }
            }
            if (update == true) {
                modify(this);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * Counts the PartText entries among parts and needs at least two, e.g. one text and one image
     * gives a count of 1 and false. A null list throws inside the try, is logged, and gives false.
     */
    public static final boolean isActive(ArrayList<View> parts) {
        try {
            // テキストが２つ以上選択されている場合
            int count = 0;
            for (View part : parts) {
                if (part instanceof PartText) count++;
            }
            return count > 1;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return false;
    }

}
