/*
 * Tints an ImageButton with a color filter, reading the color resource through the given
 * LivePlayActivity's resources.
 */
package com.pellatro.android.activities;

import android.widget.ImageButton;

public final class LivePlayButtonTinter
{
    public static void tintButton(LivePlayActivity owner, int colorResId, ImageButton targetButton)
    {
        targetButton.setColorFilter(owner.getResources().getColor(colorResId));
    }
}
