/*
 * One Kotlin Function2 implementation routes two-argument selection callbacks from lists in
 * several activities and dialog fragments to a static handler on the owning screen. Each
 * constructor takes one screen type and fixes type to a matching code from 0 to 8, so type and the
 * target's runtime class agree. invoke casts the target and both arguments to what that handler
 * expects and returns the handler's result as the function's value.
 */
package com.pellatro.android.activities;

import com.pellatro.android.dlgFragments.EpisodeDlgFragment;
import com.pellatro.android.dlgFragments.HideCategoryDlgFragment;
import com.pellatro.android.dlgFragments.LiveChannelDlgFragment;
import com.pellatro.android.dlgFragments.SeasonDlgFragment;
import com.pellatro.android.dlgFragments.VodGroupDlgFragment;
import com.pellatro.android.fragments.LiveGroupFragment;
import com.pellatro.android.models.CategoryModel;
import com.pellatro.android.models.EpisodeModel;
import com.pellatro.android.models.LanguageModel;
import com.pellatro.android.models.SeasonModel;

import kotlin.jvm.functions.Function2;

public final class SelectionCallbackDispatcher implements Function2 {
    public final int type;
    /**
     * Held as Object because nine unrelated screen classes share this field; the casts in invoke
     * rely on type to pick the right one.
     */
    public final Object target;

    public SelectionCallbackDispatcher(ChangeLanguageActivity changeLanguageActivity) {
        this.type = 0;
        this.target = changeLanguageActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The argument casts are unchecked, so a caller passing other types, for example a String
        // as obj2, fails here with ClassCastException.
        switch (this.type) {
            case 0:
                return ChangeLanguageActivity.onLanguageSelected((ChangeLanguageActivity) this.target, (LanguageModel) obj, (Integer) obj2);
            case 1:
                return EpisodeActivity.openEpisode((EpisodeActivity) this.target, (EpisodeModel) obj, (Integer) obj2);
            case 2:
                return SeriesInfoActivity.onEpisodeClick((SeriesInfoActivity) this.target, (EpisodeModel) obj, (Integer) obj2);
            case 3:
                return EpisodeDlgFragment.onEpisodeSelected((EpisodeDlgFragment) this.target, (EpisodeModel) obj, (Integer) obj2);
            case 4:
                // Unlike the other cases, this handler takes the Integer first and the Boolean
                // second, so obj must be the position and obj2 the checked flag.
                return HideCategoryDlgFragment.onGroupChecked((HideCategoryDlgFragment) this.target, (Integer) obj, (Boolean) obj2);
            case 5:
                return LiveChannelDlgFragment.groupItemClick((LiveChannelDlgFragment) this.target, (CategoryModel) obj, (Integer) obj2);
            case 6:
                return SeasonDlgFragment.onSeasonPickedDelayed((SeasonDlgFragment) this.target, (SeasonModel) obj, (Integer) obj2);
            case 7:
                return VodGroupDlgFragment.hideThenSelectCategory((VodGroupDlgFragment) this.target, (CategoryModel) obj, (Integer) obj2);
            // Only the LiveGroupFragment constructor sets type 8, the single value that reaches
            // this branch.
            default:
                return LiveGroupFragment.onCategoryClick((LiveGroupFragment) this.target, (CategoryModel) obj, (Integer) obj2);
        }
    }

    public SelectionCallbackDispatcher(EpisodeActivity episodeActivity) {
        this.type = 1;
        this.target = episodeActivity;
    }

    public SelectionCallbackDispatcher(SeriesInfoActivity seriesInfoActivity) {
        this.type = 2;
        this.target = seriesInfoActivity;
    }

    public SelectionCallbackDispatcher(EpisodeDlgFragment episodeDlgFragment) {
        this.type = 3;
        this.target = episodeDlgFragment;
    }

    public SelectionCallbackDispatcher(HideCategoryDlgFragment hideCategoryDlgFragment) {
        this.type = 4;
        this.target = hideCategoryDlgFragment;
    }

    public SelectionCallbackDispatcher(LiveChannelDlgFragment liveChannelDlgFragment) {
        this.type = 5;
        this.target = liveChannelDlgFragment;
    }

    public SelectionCallbackDispatcher(SeasonDlgFragment seasonDlgFragment) {
        this.type = 6;
        this.target = seasonDlgFragment;
    }

    public SelectionCallbackDispatcher(VodGroupDlgFragment vodGroupDlgFragment) {
        this.type = 7;
        this.target = vodGroupDlgFragment;
    }

    public SelectionCallbackDispatcher(LiveGroupFragment liveGroupFragment) {
        this.type = 8;
        this.target = liveGroupFragment;
    }
}
