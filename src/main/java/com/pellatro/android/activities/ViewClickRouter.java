/*
 * One click-listener class serves nine owner types: LivePlayActivity, MoviePlayerActivity, six
 * dialog fragments and ExpandableTextView. Each constructor overload stores its owner as a plain
 * Object and records a kind from 0 to 8 for that owner type. onClick switches on that kind, casts
 * the owner back to its type, and passes it with the clicked view to that type's static handler.
 */
package com.pellatro.android.activities;

import android.view.View;

import com.pellatro.android.dlgFragments.HideCategoryDlgFragment;
import com.pellatro.android.dlgFragments.LiveAboutDlgFragment;
import com.pellatro.android.dlgFragments.LiveChildChannelDlgFragment;
import com.pellatro.android.dlgFragments.NoConnectionDlgFragment;
import com.pellatro.android.dlgFragments.SeasonDlgFragment;
import com.pellatro.android.dlgFragments.VodGroupDlgFragment;
import com.pellatro.android.view.ExpandableTextView;

public final class ViewClickRouter implements View.OnClickListener
{
    /**
     * Both fields are final and set together by a single constructor, so the cast in onClick
     * always matches the owner's real type.
     */
    public final int kind;
    public final Object target;

    public ViewClickRouter(LivePlayActivity owner)
    {
        kind = 0;
        target = owner;
    }

    public ViewClickRouter(MoviePlayerActivity owner)
    {
        kind = 1;
        target = owner;
    }

    public ViewClickRouter(HideCategoryDlgFragment owner)
    {
        kind = 2;
        target = owner;
    }

    public ViewClickRouter(LiveAboutDlgFragment owner)
    {
        kind = 3;
        target = owner;
    }

    public ViewClickRouter(LiveChildChannelDlgFragment owner)
    {
        kind = 4;
        target = owner;
    }

    public ViewClickRouter(NoConnectionDlgFragment owner)
    {
        kind = 5;
        target = owner;
    }

    public ViewClickRouter(SeasonDlgFragment owner)
    {
        kind = 6;
        target = owner;
    }

    public ViewClickRouter(VodGroupDlgFragment owner)
    {
        kind = 7;
        target = owner;
    }

    public ViewClickRouter(ExpandableTextView owner)
    {
        kind = 8;
        target = owner;
    }

    @Override
    public final void onClick(View view)
    {
        // Kinds come only from the constructors (0 to 8), so default is reached only for kind 8. A
        // new owner type needs both a new constructor value and its own case placed before the
        // default, or its clicks would be cast to ExpandableTextView.
        switch (kind) {
          case 0: LivePlayActivity.invokeControlsClick((LivePlayActivity)target, view);
                  break;
          case 1: MoviePlayerActivity.onSurfaceTapped((MoviePlayerActivity)target, view);
                  break;
          case 2: HideCategoryDlgFragment.onBackClick((HideCategoryDlgFragment)target, view);
                  break;
          case 3: LiveAboutDlgFragment.dismissOnClick((LiveAboutDlgFragment)target, view);
                  break;
          case 4: LiveChildChannelDlgFragment.handleBackClick((LiveChildChannelDlgFragment)target, view);
                  break;
          case 5: NoConnectionDlgFragment.onRetryButtonClick((NoConnectionDlgFragment)target, view);
                  break;
          case 6: SeasonDlgFragment.onBackClicked((SeasonDlgFragment)target, view);
                  break;
          case 7: VodGroupDlgFragment.hideThenDismiss((VodGroupDlgFragment)target, view);
                  break;
          default: ExpandableTextView.onTextClick((ExpandableTextView)target, view);
                   break;
        }
    }
}
