/*
 * Property panel item that edits the text, font and colour of one text part. On attach it fetches
 * the single PartText and loads its text, font and colour into the edit box, font spinner and
 * colour swatch. Every edit writes straight to the part and calls modify(this). Colour goes
 * through a dialog: tapping the swatch opens it with the part's current colour, and its set
 * callback stores the picked colour. A self-raised change reloads font and colour but leaves the
 * text box alone. isActive makes the item apply only when exactly one PartText is present.
 */
package com.evdario.decoshot.view.property;

import android.content.Context;
import android.text.Editable;
import android.view.View;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.EditTextEx;
import com.evdario.decoshot.view.SpinnerFont;
import com.evdario.decoshot.view.ViewColor;
import com.evdario.decoshot.view.part.PartText;
import com.evdario.decoshot.win.dialog.DialogColor;

import java.util.ArrayList;

public class PropertyPartsText1 extends PropertyParts.Item {

    /**
     * Not final, unlike the other views, because onDetachedFromWindow sets it to null.
     */
    private EditTextEx _view_text;
    private final SpinnerFont _view_font;
    private final ViewColor _view_color;

    /**
     * Built once in the constructor and reused each time the swatch is tapped. Its set listener is
     * wired once below.
     */
    private final DialogColor _dialog_color;

    /**
     * Null before attach and after detach, or when getPart finds no single text part. Each setter
     * checks it before writing.
     */
    private PartText _part; // 単一

    public PropertyPartsText1(final Context context) {
        super(context);

        inflate(context, R.layout.property_parts_text, this);

        _view_text = findViewById(R.id.text);
        _view_font = findViewById(R.id.font);
        _view_color = findViewById(R.id.color);

        _dialog_color = new DialogColor(context, R.string.dialog_color_text, true);

        _view_text.setOnEventListener(onText);
        _view_font.setOnEventListener(onFont);
        // Tapping the swatch only opens the dialog through onColor1. The colour actually changes
        // later, when the dialog reports a choice to onColor2.
        _view_color.setOnClickListener(onColor1);

        _dialog_color.setOnSetListener(onColor2);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {

            _part = getPart(PartText.class); // 単一

            setTitle(R.string.property_parts_text);

            setView(true);

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        try {

            // An open colour dialog is cancelled when the item leaves the window.
            if (_dialog_color.isShowing()) {
                _dialog_color.cancel();
            }

            _view_text = null;

            _part = null;

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onModify(final PropertyParts.Item item) {

        if (item == this) {
            // Passes false so the edit box is not rewritten after each change it caused itself.
            // Only the font spinner and colour swatch are resynced.
            setView(false);
        }
    }

    private void setView(final boolean init) { // init のときだけテキストも読み込み

        try {

            if (_part != null) { // 単一

                if (init) {
                    // The text is copied into the box only on the first fill after attach. Later
                    // refreshes keep whatever the user is typing.
                    _view_text.setText(_part.getPartText(), false);
                }

                _view_font.set(_part.getPartFont());

                _view_color.setColor(_part.getPartColor());
            }

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }
    }

    /*
     * テキスト
     */
    private final EditTextEx.OnEventListener onText = new EditTextEx.OnEventListener() {

        @Override
        public void onChanged(Editable editable) {

            try {

                // Each change sends the box's whole current string, so typing "ab" writes "a" and
                // then "ab" to the part.
                setText(editable.toString()); // 設定

            } catch (final Exception ex) {

                UtilityLog.error(ex);
            }
        }
    };

    private void setText(final String text) {

        try {

            if (_part != null) { // 単一

                _part.setPartText(text);

                // Marks this item as the source. onModify then runs setView(false), which
                // refreshes font and colour but not the text.
                modify(this); // 他のプロパティに反映
            }

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }
    }

    /*
     * フォント
     */
    private final SpinnerFont.OnEventListener onFont = new SpinnerFont.OnEventListener() {

        @Override
        public void onSelected(final String value) {

            try {

                setFont(value); // 設定

            } catch (final Exception ex) {

                UtilityLog.error(ex);
            }
        }
    };

    private void setFont(final String font) {

        try {

            if (_part != null) { // 単一

                _part.setPartFont(font);

                // Passes this item as the source, so onModify refreshes the spinner and swatch
                // from the part.
                modify(this); // 他のプロパティに反映
            }

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }
    }

    /*
     * 色
     */
    private void setColor(final int color) {

        try {

            if (_part != null) { // 単一

                // This runs from the dialog callback, after the user confirms a colour, not on the
                // swatch tap.
                _part.setPartColor(color);

                modify(this); // 他のプロパティに反映
            }

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }
    }

    /*
     * 色
     */
    private final View.OnClickListener onColor1 = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            try {

                // The dialog starts from the part's current colour. With no part held this line
                // throws, the exception is only logged, and no dialog opens.
                _dialog_color.show(_part.getPartColor()); // 色設定

            } catch (final Exception ex) {

                UtilityLog.error(ex);
            }
        }
    };

    private final DialogColor.OnSetListener onColor2 = new DialogColor.OnSetListener() {

        @Override
        public void onSet(final int color) {

            try {

                setColor(color); // 色設定

            } catch (final Exception ex) {

                UtilityLog.error(ex);
            }
        }
    };

    /**
     * Counts views that are PartText and returns true only when exactly one is found. Zero or
     * several give false, and an exception is logged and gives false.
     */
    public static final boolean isActive(final ArrayList<View> parts) {

        boolean rtn = false;

        try {

            int count = 0;

            for (final View part : parts) {

                if (part instanceof PartText) {
                    ++count;
                }
            }

            if (count == 1) { // 単一
                rtn = true;
            }

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }

        return rtn;
    }
}
