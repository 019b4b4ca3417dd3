/*
 * Routes dialog key events to a static key handler on one of several dialog fragments, chosen by
 * the kind fixed at construction. The four shared instances hold no per-dialog state, so one
 * object can serve as key listener for any number of dialogs.
 */
package com.pellatro.android.dlgFragments;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyDispatcher implements DialogInterface.OnKeyListener {

  // Selects which fragment's static key handler this instance forwards to.
  public final int kind;
  public static final DialogKeyDispatcher seasonListener = new DialogKeyDispatcher(2);
  public static final DialogKeyDispatcher liveChannelListener = new DialogKeyDispatcher(1);
  public static final DialogKeyDispatcher vodGroupListener = new DialogKeyDispatcher(3);
  public static final DialogKeyDispatcher hideCategoryListener = new DialogKeyDispatcher(0);

  public DialogKeyDispatcher(int kind) {
    this.kind = kind;
  }

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    switch (kind) {
      default:
        // Kind 3 (vodGroupListener) lands here, as would any kind other than 0, 1 or 2.
        return VodGroupDlgFragment.isBackKey(dialog, keyCode, event);

      case 0:
        return HideCategoryDlgFragment.isBackKey(dialog, keyCode, event);

      case 1:
        return LiveChannelDlgFragment.isBackKey(dialog, keyCode, event);

      case 2:
        return SeasonDlgFragment.onBackKeyPressed(dialog, keyCode, event);
    }
  }
}
