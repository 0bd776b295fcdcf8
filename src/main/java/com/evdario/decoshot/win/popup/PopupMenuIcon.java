/*
 * Icon view for menu rows that tints itself when disabled and shows a highlight background when
 * checked. PopupMenu.Adapter drives both from each row's state.
 */
package com.evdario.decoshot.win.popup;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;

public class PopupMenuIcon extends ImageView {
  private final ColorFilter _filter_disable;

  public PopupMenuIcon(Context context, AttributeSet attrs) {
    super(context, attrs);

    int filter_color = context.getResources().getColor(R.color.icon_disable_2);
    // MULTIPLY multiplies every pixel by this colour, which darkens the icon. The filter is built
    // once and reused.
    _filter_disable = new PorterDuffColorFilter(filter_color, PorterDuff.Mode.MULTIPLY);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    try {
      if(enabled) {
        clearColorFilter();
      }
      else {
        setColorFilter(_filter_disable);
      }
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }

  public void setChecked(boolean checked) {
    try {
      if(checked) {
        setBackgroundResource(R.drawable.background_button_1_selected);
      }
      else {
        // When unchecked, the background is removed, so a recycled row loses any earlier
        // highlight.
        setBackgroundDrawable(null);
      }
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }
}
