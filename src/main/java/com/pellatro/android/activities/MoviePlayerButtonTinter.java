/*
 * Tints an ImageButton with a color filter, reading the color resource through the given
 * MoviePlayerActivity's resources.
 */
package com.pellatro.android.activities;

import android.widget.ImageButton;

public final class MoviePlayerButtonTinter
{
    public static void tintButton(MoviePlayerActivity owner, int colorResId, ImageButton targetButton)
    {
        targetButton.setColorFilter(owner.getResources().getColor(colorResId));
    }
}
