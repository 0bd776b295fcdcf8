/*
 * Shows the shooting toolbar with capture, background and menu buttons while the mode is SHOOT and
 * no preview is active, the reverse of the preview toolbar's rule. Like it, the bar applies its
 * state on attach, then listens to the mode and background settings and to preview notifications
 * until it is detached. The capture button turns touch and center-key presses into LOCK and UNLOCK
 * events around the press, and its click into CAPTURE. The background setting picks the back
 * button's icon and decides whether the menu button is enabled. Exceptions in every handler are
 * caught and logged.
 */
package com.evdario.decoshot.view.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.evdario.decoshot.R;
import com.evdario.decoshot.comm.event.EventShoot;
import com.evdario.decoshot.comm.notify.NotifyPreview;
import com.evdario.decoshot.setting.Setting;
import com.evdario.decoshot.setting.SettingBack;
import com.evdario.decoshot.setting.SettingMode;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.ButtonTools;
import com.evdario.decoshot.win.popup.PopupBackSelect;

public class ToolsShoot extends LinearLayout implements
      SharedPreferences.OnSharedPreferenceChangeListener ,
      View.OnClickListener , View.OnKeyListener , View.OnTouchListener , NotifyPreview.OnNotifyListener {


  // ================
  //  member
  // ================

    // ボタン

  private final ButtonTools _view_capture;
  private final ButtonTools _view_back;
  private final ButtonTools _view_menu;

  /** プレビュー */

  private boolean _preview;


  // 背景選択ダイアログ

  private final PopupBackSelect _menu_back;

  // ================
  //  constructor
  // ================

  /**
   * コンストラクタ
   */
  public ToolsShoot(Context con , AttributeSet attrs)
  {

    super(con , attrs);
    LayoutInflater.from(con).inflate(R.layout.tools_shoot , this, true);


    // ボタン

    this._view_capture = (ButtonTools) this.findViewById(R.id.capture);
    this._view_back = (ButtonTools) this.findViewById(R.id.back);
    this._view_menu = (ButtonTools) this.findViewById(R.id.menu);


   // 背景選択ダイアログ

   this._menu_back = new PopupBackSelect(con, attrs);


    // イベントをセット

    this._view_capture.setOnTouchListener(this);
    // The capture button gets three listeners: touch and key send LOCK and UNLOCK around the
    // press, while the click sends CAPTURE.
    this._view_capture.setOnKeyListener(this);
    this._view_capture.setOnClickListener(this);
    this._view_back.setOnClickListener(this);
    this._view_menu.setOnClickListener(this);


  // コンストラクトの終了

  }


  // ======================================
  //  ウッチャ
  // ======================================

  @Override
  protected void onAttachedToWindow()
  {

    super.onAttachedToWindow();


    // Visibility and the background icon are applied before registering; _preview starts false, so
    // in SHOOT mode the bar shows on attach until a preview is reported active.
    try
    {

      // アクティブを監視

      this.setActive();

      // ビューを監視

      this.setView();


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

    // Both listeners are removed before super so no callback reaches a detached toolbar; errors
    // are logged and detaching still proceeds.
    try
    {

      // 通知解除

      NotifyPreview.unregister(this);

      // 設定解除

      Setting.unregister(this);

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

        // Only the "mode" and "back" keys affect this bar; other keys are ignored.
        if("mode".equals(key))
            this.setActive();
        else if("back".equals(key))
            this.setView();

    }



  // ======================================
  //  NotifyPreview
  // ======================================

  @Override
  public void onPreviewActive(boolean active)
  {
    // Stored so that setActive gives the same result when it is re-run from a mode change.
    try
    {

      // 状態を格納

      this._preview = active;

      // 状態を監視

      this.setActive();

    } catch (Exception e) {
        UtilityLog.error(e);
    }
  }





  // ======================================
  //  タッチを監視
  // ======================================
  @Override
  public boolean onTouch(View v, MotionEvent ev)
  {

    // Returning false leaves the touch unconsumed, so the button's own handling still runs and a
    // tap also reaches onClick.
    boolean rtn = false;


    try
    {

      // 変数
      int id = v.getId();
      int act = ev.getAction();


      // -> キャプチャー

      if(id == R.id.capture)
      {

        // A tap traced: ACTION_DOWN sends LOCK, ACTION_MOVE sends nothing, ACTION_UP sends UNLOCK,
        // and the click that follows sends CAPTURE.
        switch(act)
        {

          case MotionEvent.ACTION_DOWN  : EventShoot.event(EventShoot.VALUE.LOCK); break;
          case MotionEvent.ACTION_MOVE  : break;

          // Every action other than down and move, ACTION_CANCEL included, sends UNLOCK, so a
          // cancelled gesture also releases the lock.
          default                       : EventShoot.event(EventShoot.VALUE.UNLOCK); break;

        }

      }



    } catch (Exception e) {
        UtilityLog.error(e);
    }


    // -> 終了

    return rtn;

  }



  // ======================================
  //  キーを監視
  // ======================================
  @Override
  public boolean onKey(View v, int key, KeyEvent ev)
  {

    // Returning false lets the key go on to the button's normal handling, which turns a center
    // press into a click.
    boolean rtn = false;


    try
    {

      // 変数
      int id = v.getId();


      // -> キャプチャー

      if(id == R.id.capture)
      {

        // キーを判定

        if(key == KeyEvent.KEYCODE_DPAD_CENTER)
        {

            // アクションを取得

            int act = ev.getAction();


          // アクションを判定

          switch (act)
          {
            // A held key repeats ACTION_DOWN, so LOCK can be sent several times before the single
            // UNLOCK; other actions send nothing.
            case KeyEvent.ACTION_DOWN : EventShoot.event(EventShoot.VALUE.LOCK); break;
            case KeyEvent.ACTION_UP   : EventShoot.event(EventShoot.VALUE.UNLOCK); break;
          }

        }

      }


    } catch (Exception e) {
        UtilityLog.error(e);
    }


    // -> 終了

    return rtn;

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

        if(id == R.id.capture)  // 写真
        {

          EventShoot.event(EventShoot.VALUE.CAPTURE);

        }
        else if(id == R.id.back)
        {

          // The background choice popup is anchored to the back button.
          this._menu_back.show(this._view_back);

        }
        else if(id == R.id.menu)
        {

            // The menu button passes itself to EventShoot.menu.
            EventShoot.menu(this._view_menu);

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
        // In SHOOT mode the bar shows only while no preview is active: _preview true gives GONE,
        // false gives VISIBLE; any other mode always gives GONE.
        case SHOOT : active = !this._preview; break;
        default    : break;
      }


      // -> 状態を適用

      this.setVisibility(active ? VISIBLE : GONE);


    } catch (Exception e) {
        UtilityLog.error(e);
    }

  }



  // ======================================
  //  ビューを監視
  // ======================================
  private void setView()
  {


    try
    {

      // 背景を設定

      SettingBack.VALUE back = SettingBack.getValue();



      // -> 背景を適用

      this._view_back.setImageDrawable(null);


      // The image was cleared just before, so a value that is not CANVAS, IMAGE or CAMERA leaves
      // the back button with no icon.
      switch(back)
      {
        case CANVAS:
                  this._view_back.setImageResource(R.drawable.icon_back_canvas);
                  break;

        case IMAGE:
                  this._view_back.setImageResource(R.drawable.icon_back_image);
                  break;

        case CAMERA:
                  this._view_back.setImageResource(R.drawable.icon_back_camera);
                  break;

        default:
            break;

      }


        // -> メニューボタンを適用

      this._view_menu.setEnabled(false);

        // The menu was disabled just before and is enabled again only for CANVAS and IMAGE, with
        // CANVAS sharing IMAGE's branch; CAMERA and any other value leave it disabled.
        switch(back)
        {
            case CANVAS:
            case IMAGE:
                this._view_menu.setEnabled(true);
            default:
                break;
        }

    } catch (Exception e) {
        UtilityLog.error(e);
    }

  }




} // ToolsShoot
