package com.pellatro.android.activities;

import android.widget.ImageButton;

public final class ButtonTintHelper {
    /**
     * colorResId is a color resource id, not a color value. It is resolved through the activity's
     * resources.
     */
    public static void setButtonColor(EpisodePlayerActivity episodePlayerActivity, int colorResId, ImageButton imageButton) {
        imageButton.setColorFilter(episodePlayerActivity.getResources().getColor(colorResId));
    }
}
