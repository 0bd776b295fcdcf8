/*
 * Shows a toolbar with save, cancel and preview-size buttons only while the shooting mode is SHOOT
 * and a preview has been reported active. On attach it applies the current state, then subscribes
 * to setting changes and preview notifications, and it unsubscribes on detach. Setting changes and
 * notifications re-run setActive or setSize, which read the current setting values each time. Save
 * and cancel clicks are passed on as EventPreview events, and the size button opens a popup. Every
 * handler catches exceptions and logs them, so a failure never leaves the callback.
 */
package com.evdario.decoshot.view.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evdario.decoshot.R;
import com.evdario.decoshot.comm.event.EventPreview;
import com.evdario.decoshot.comm.notify.NotifyPreview;
import com.evdario.decoshot.setting.Setting;
import com.evdario.decoshot.setting.SettingMode;
import com.evdario.decoshot.setting.SettingPreviewSize;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.ButtonTools;
import com.evdario.decoshot.win.popup.PopupPreviewSize;

public class ToolsPreview extends LinearLayout implements SharedPreferences.OnSharedPreferenceChangeListener , View.OnClickListener , NotifyPreview.OnNotifyListener {

  // ================
  //  member
  // ================

    // ボタン

  private final ButtonTools _view_save;
  private final ButtonTools _view_cancel;
  private final ButtonTools _view_size;

    /** 選択ダイアログ */

  private final PopupPreviewSize _menu_size;

  /** プレビュー */

  private boolean _active;


  // ================
  //  constructor
  // ================

  /**
   * コンストラクタ
   */
  public ToolsPreview(Context con , AttributeSet attrs)
  {

    super(con , attrs);
    // Inflates tools_preview with this view as parent, so the findViewById calls below search its
    // children; the layout must hold save, cancel and size as ButtonTools or the casts throw.
    LayoutInflater.from(con).inflate(R.layout.tools_preview , this, true);

    // ボタン

    this._view_save = (ButtonTools) this.findViewById(R.id.save);
    this._view_cancel = (ButtonTools) this.findViewById(R.id.cancel);
    this._view_size = (ButtonTools) this.findViewById(R.id.size);


    /** 選択ダイアログ */

    this._menu_size = new PopupPreviewSize(con, attrs);

    // イベントをセット

    this._view_save.setOnClickListener(this);
    this._view_cancel.setOnClickListener(this);
    // All three buttons share this object as listener, and onClick tells them apart by view id.
    this._view_size.setOnClickListener(this);


  // コンストラクトの終了

  }


  // ======================================
  //  ウッチャ
  // ======================================
  @Override
    protected void onAttachedToWindow()
    {

        super.onAttachedToWindow();

        // State is applied before registering so the bar is right on attach even if nothing
        // changes later; _active starts false, so the bar stays hidden until onPreviewActive
        // reports true.
        try
        {

            // アクティブを監視

            this.setActive();

            // ビューを監視

            this.setSize();

            // 設定登録

            Setting.register(this);

            // 通知登録

            NotifyPreview.register(this);


        } catch (Exception e) {
            UtilityLog.error(e);
        }



    }



  @Override
  protected void onDetachedFromWindow()
  {

    // Both listeners are removed before super runs so a detached toolbar receives no more
    // callbacks; a failure is logged and detaching still goes on.
    try
    {

      // 設定解除

      Setting.unregister(this);

      // 通知解除

      NotifyPreview.unregister(this);

    } catch (Exception e) {
        UtilityLog.error(e);
    }

    // リリース

    super.onDetachedFromWindow();


  }



  // ======================================
  //  設定を監視
  // ======================================

    /**
     * SharedPreferences に変更があった場合に呼び出されるコールバックメソッドです.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, String key)
    {
        // Only the two keys this toolbar depends on cause a refresh; any other key is ignored.
        if("mode".equals(key))
            this.setActive();
        else if("preview_size".equals(key))
            this.setSize();
    }



  // ======================================
  //  NotifyPreview
  // ======================================

  @Override
  public void onPreviewActive(boolean active)
  {
    // The flag is kept so that a later mode change can recompute visibility without waiting for a
    // new notification.
    try
    {

      // 状態を格納

      this._active = active;

      // 状態を監視

      this.setActive();

    } catch (Exception e) {
        UtilityLog.error(e);
    }
  }



  // ======================================
  //  ボタンを監視
  // ======================================

  @Override
  public void onClick(View v)
  {


    try
    {

        // ボタン

        int id = v.getId();

        if(id == R.id.save)  // 保存
        {

        EventPreview.event(EventPreview.VALUE.SAVE);

        }
        else if(id == R.id.cancel)  // キャンセル
        {

        EventPreview.event(EventPreview.VALUE.CANCEL);

        }
        else if(id == R.id.size)  // サイズ
        {

        // The size popup is anchored to the size button.
        this._menu_size.show(this._view_size);

        }


    } catch (Exception e) {
        UtilityLog.error(e);
    }
  }



  // ======================================
  //  アクティブを監視
  // ======================================
  private void setActive()
  {


    try
    {

      // モードを取得

      SettingMode.VALUE mode = SettingMode.getValue();


      // 状態を設定

      boolean active = false;


      // 状態を取得

      switch(mode)
      {
        // Only SHOOT mode lets the stored flag through: SHOOT with _active true gives VISIBLE,
        // while any other mode gives GONE whatever the flag, which also frees the bar's space in
        // the layout.
        case SHOOT : active = this._active;
        default    : break;
      }


      // -> 状態を適用

      this.setVisibility(active ? VISIBLE : GONE);


    } catch (Exception e) {
        UtilityLog.error(e);
    }

  }


  // ======================================
  //  サイズを監視
  // ======================================
  private void setSize()
  {


    try
    {

      // サイズを取得

        SettingPreviewSize.VALUE size = SettingPreviewSize.getValue();



      // -> 状態を適用

        this._view_size.setImageDrawable(null);


        // The image was cleared just before, so a value other than BACK or SCREEN leaves the
        // button with no icon instead of the previous one.
        switch(size)
        {
            case BACK:
                    this._view_size.setImageResource(R.drawable.icon_preview_size_back);
                    break;
            case SCREEN:
                    this._view_size.setImageResource(R.drawable.icon_preview_size_screen);
                    break;
            default:
                break;
        }


    } catch (Exception e) {
        UtilityLog.error(e);
    }

  }


} // ToolsPreview
