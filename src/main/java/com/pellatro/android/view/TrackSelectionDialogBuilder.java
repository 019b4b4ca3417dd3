/*
 * Builds the track dialog in a fixed order: the setters configure the builder, build reads the
 * selector's mapped track info and current parameters once, and apply runs later, only on OK. The
 * trackType field is shared state between these steps, because build sets it and apply writes
 * overrides for it. If build runs before any media has been mapped, the list is empty and
 * trackType keeps its default of 0. The setters return the builder so calls can be chained, and
 * they only affect dialogs built after them.
 */
package com.pellatro.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.ScrollView;

import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.ui.TrackSelectionView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a dialog listing the current media's tracks of one renderer's type (audio or text) from
 * the selector's mapped track info. OK writes the choice into the selector's parameters as an
 * override for that type (or disables the type); Cancel changes nothing.
 */
public class TrackSelectionDialogBuilder {

    private final Context context;
    private final CharSequence title;
    private final DefaultTrackSelector trackSelector;
    private final int rendererIndex;
    /**
     * This field is left non-final because build fills it with the type of the renderer at
     * rendererIndex, and apply later reads it to know which type's overrides and disabled flag to
     * rewrite.
     */
    private int trackType;
    private boolean allowAdaptiveSelections = true;
    private boolean showDisableOption = true;

    public TrackSelectionDialogBuilder(Context context, CharSequence title, DefaultTrackSelector trackSelector, int rendererIndex) {
        this.context = context;
        this.title = title;
        this.trackSelector = trackSelector;
        this.rendererIndex = rendererIndex;
    }

    /**
     * This value is copied into the view inside build, so it must be set before build is called to
     * take effect.
     */
    public TrackSelectionDialogBuilder setAllowAdaptiveSelections(boolean allowAdaptiveSelections) {
        this.allowAdaptiveSelections = allowAdaptiveSelections;
        return this;
    }

    // Whether the list has an entry that turns the track type off.
    public TrackSelectionDialogBuilder setShowDisableOption(boolean showDisableOption) {
        this.showDisableOption = showDisableOption;
        return this;
    }

    public Dialog build() {
        List<Tracks.Group> groups = new ArrayList<>();
        // This is null while the selector has mapped no media yet, and in that case the dialog
        // opens with an empty list.
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        if (info != null) {
            trackType = info.getRendererType(rendererIndex);
            // The array of nulls marks no track as selected, but its length must equal the
            // renderer count. Groups from every renderer of the same type are kept, not only the
            // groups of rendererIndex.
            for (Tracks.Group group : TrackSelectionUtil.buildTracks(info, new TrackSelection[info.getRendererCount()]).getGroups()) {
                if (group.getType() == trackType) {
                    groups.add(group);
                }
            }
        }
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        TrackSelectionView view = new TrackSelectionView(context);
        view.setAllowAdaptiveSelections(allowAdaptiveSelections);
        view.setShowDisableOption(showDisableOption);
        // The view starts in the selector's current state: "disabled" if this type is in
        // disabledTrackTypes, with only the overrides that refer to the listed groups.
        view.init(groups, parameters.disabledTrackTypes.contains(trackType),
                TrackSelectionView.filterOverrides(parameters.overrides, groups, false), null, null);
        // The view is wrapped in a ScrollView so that a long track list scrolls inside the dialog
        // instead of overflowing it.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(view);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(scrollView)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> apply(view))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void apply(TrackSelectionView view) {
        // Overrides of this type are cleared before the view's overrides are added, so an earlier
        // choice cannot remain next to the new one.
        DefaultTrackSelector.Parameters.Builder builder = trackSelector.buildUponParameters()
                .setTrackTypeDisabled(trackType, view.getIsDisabled())
                .clearOverridesOfType(trackType);
        for (TrackSelectionOverride override : view.getOverrides().values()) {
            builder.addOverride(override);
        }
        // Only here do the new parameters reach the selector, so Cancel leaves playback untouched.
        trackSelector.setParameters(builder);
    }
}
