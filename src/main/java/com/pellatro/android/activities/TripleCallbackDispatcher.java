/*
 * A Kotlin Function3 that routes three-argument item callbacks to ChangePlaylistActivity's
 * playlist handler (type 0) or PackageDlgFragment's package handler (type 1). It casts the target
 * and the model, position and flag arguments to what each handler takes, and returns the handler's
 * result.
 */
package com.pellatro.android.activities;

import com.pellatro.android.dlgFragments.PackageDlgFragment;
import com.pellatro.android.models.AppInfoModel;

import kotlin.jvm.functions.Function3;

public final class TripleCallbackDispatcher implements Function3 {
    public final int type;
    public final Object target;

    public TripleCallbackDispatcher(ChangePlaylistActivity changePlaylistActivity) {
        this.type = 0;
        this.target = changePlaylistActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.type) {
            case 0:
                return ChangePlaylistActivity.onPlaylistItemAction((ChangePlaylistActivity) this.target, (AppInfoModel.UrlModel) obj, (Integer) obj2, (Boolean) obj3);
            // Only the PackageDlgFragment constructor sets type 1, the one value that reaches this
            // branch.
            default:
                return PackageDlgFragment.onPackageSelected((PackageDlgFragment) this.target, (AppInfoModel.PackageModel) obj, (Integer) obj2, (Boolean) obj3);
        }
    }

    public TripleCallbackDispatcher(PackageDlgFragment packageDlgFragment) {
        this.type = 1;
        this.target = packageDlgFragment;
    }
}
