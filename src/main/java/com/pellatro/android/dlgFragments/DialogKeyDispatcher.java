package com.pellatro.android.dlgFragments;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyDispatcher implements DialogInterface.OnKeyListener {

  // Selects which fragment's static key handler this instance forwards to.
  public final int kind;
  /**
   * Shared instances that hold no state beyond kind, so each dialog can reuse its constant instead
   * of allocating a listener.
   */
  public static final DialogKeyDispatcher seasonListener = new DialogKeyDispatcher(2);
  public static final DialogKeyDispatcher liveChannelListener = new DialogKeyDispatcher(1);
  public static final DialogKeyDispatcher vodGroupListener = new DialogKeyDispatcher(3);
  public static final DialogKeyDispatcher hideCategoryListener = new DialogKeyDispatcher(0);

  public DialogKeyDispatcher(int i) {
    kind = i;
  }

  @Override
  public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
    // Kind 3 (vodGroupListener) and any unlisted value fall to VodGroupDlgFragment.isBackKey.
    switch (kind) {
      default:
        return VodGroupDlgFragment.isBackKey(dialoginterface, i, keyevent);

      case 0:
        return HideCategoryDlgFragment.isBackKey(dialoginterface, i, keyevent);

      case 1:
        return LiveChannelDlgFragment.isBackKey(dialoginterface, i, keyevent);

      case 2:
        return SeasonDlgFragment.onBackKeyPressed(dialoginterface, i, keyevent);
    }
  }
}
