package com.google.android.exoplayer2.offline;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.chunk.BundledChunkExtractor;
import com.google.android.exoplayer2.source.chunk.ChunkExtractor;
import com.google.android.exoplayer2.source.chunk.MediaParserChunkExtractor;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaChunkExtractor;
import com.google.android.exoplayer2.source.hls.MediaParserHlsMediaChunkExtractor;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverrides;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import com.google.android.exoplayer2.video.ColorInfo;
import com.google.android.exoplayer2.video.VideoSize;
import com.pellatro.android.apps.BaseActivity;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.internal.ObjectServerFacade;
import io.realm.internal.OsSharedRealm;

import java.util.List;
import java.util.Map;

// com.google.android.exoplayer2.offline.e
public final class e
        implements TrackSelector.InvalidationListener,
        Bundleable.Creator,
        ChunkExtractor.Factory,
        HlsExtractorFactory,
        HlsPlaylistTracker.Factory,
        CacheKeyFactory,
        Realm.Transaction,
        ObjectServerFacade.RealmCacheAccessor,
        ObjectServerFacade.RealmInstanceFactory
{
    /**
     * Shared instances whose only state is the variant number a. For example, e (3) yields bundled
     * chunk extractors, r (16) runs the first realm transaction, and c (1) restores an
     * AdPlaybackState.
     */
    public static final e b = new e(0);
    public static final e c = new e(1);
    public static final e d = new e(2);
    public static final e e = new e(3);
    public static final e f = new e(4);
    public static final e g = new e(5);
    public static final e h = new e(6);
    public static final e i = new e(7);
    public static final e j = new e(8);
    public static final e k = new e(9);
    public static final e l = new e(10);
    public static final e m = new e(11);
    public static final e n = new e(12);
    public static final e o = new e(13);
    public static final e p = new e(14);
    public static final e q = new e(15);
    public static final e r = new e(16);
    public static final e s = new e(17);
    public static final e t = new e(18);
    public static final e u = new e(19);
    public static final e v = new e(20);
    public static final e w = new e(21);
    public static final e x = new e(22);

    // Selects which implementation the shared instance provides.
    public final int a;

    public e(final int variant)
    {
        this.a = variant;
    }

    /**
     * Ignores the variant; every shared instance builds the same key.
     */
    @Override
    public String buildCacheKey(DataSpec spec)
    {
        return com.google.android.exoplayer2.upstream.cache.a_2.a(spec);
    }

    /**
     * Ignores the variant; every instance creates the same kind of HLS extractor.
     */
    @Override
    public HlsMediaChunkExtractor createExtractor(Uri uri, Format format, List list, TimestampAdjuster timestampAdjuster, Map map, ExtractorInput extractorInput, PlayerId playerId)
    {
        return MediaParserHlsMediaChunkExtractor.a(uri, format, list, timestampAdjuster, map, extractorInput, playerId);
    }

    /**
     * Ignores the variant, as do the other Realm factory methods.
     */
    @Override
    public Realm createInstance(OsSharedRealm sharedRealm)
    {
        return Realm.p(sharedRealm);
    }

    @Override
    public ChunkExtractor createProgressiveMediaExtractor(int trackType, Format format, boolean enableEmsgTrack, List formats, TrackOutput trackOutput, PlayerId playerId)
    {
        // Only variant 3 picks the bundled extractor. Every other value, including ones meant for
        // other interfaces, gets the MediaParser extractor.
        switch (a)
        {
            case 3:
                return BundledChunkExtractor.a(trackType, format, enableEmsgTrack, formats, trackOutput, playerId);
            default:
                return MediaParserChunkExtractor.a(trackType, format, enableEmsgTrack, formats, trackOutput, playerId);
        }
    }

    @Override
    public Realm createRealmOrGetFromCache(RealmConfiguration configuration, OsSharedRealm.VersionID versionId)
    {
        return Realm.n(configuration, versionId);
    }

    /**
     * Every call returns a new tracker, whatever the variant.
     */
    @Override
    public HlsPlaylistTracker createTracker(HlsDataSourceFactory dataSourceFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory playlistParserFactory)
    {
        return new DefaultHlsPlaylistTracker(dataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory);
    }

    @Override
    public void execute(Realm realm)
    {
        // Values outside 16-19 run the default transaction. Passing an instance meant for another
        // interface as a transaction still runs that default instead of failing.
        switch (a)
        {
            case 16:
                BaseActivity.executeFirstRealmTransaction(realm);
                return;

            case 17:
                BaseActivity.executeSecondRealmTransaction(realm);
                return;

            case 18:
                BaseActivity.executeThirdRealmTransaction(realm);
                return;

            case 19:
                BaseActivity.executeFourthRealmTransaction(realm);
                return;

            default:
                BaseActivity.executeDefaultRealmTransaction(realm);
        }
    }

    @Override
    public Bundleable fromBundle(Bundle bundle)
    {
        // Unlisted variants, such as 0, 3 or 22, all parse a VideoSize. The wrong shared instance
        // yields a VideoSize instead of an error.
        switch (a)
        {
            case 1:
                return AdPlaybackState.a(bundle);
            case 2:
                return AdPlaybackState.AdGroup.a(bundle);
            case 7:
                return Cue.a(bundle);
            case 8:
                return DefaultTrackSelector.Parameters.c(bundle);
            case 9:
                return DefaultTrackSelector.SelectionOverride.a(bundle);
            case 10:
                return TrackSelectionOverrides.a(bundle);
            case 11:
                return TrackSelectionOverrides.TrackSelectionOverride.a(bundle);
            case 12:
                return TrackSelectionParameters.a(bundle);
            case 14:
                return ColorInfo.a(bundle);
            default:
                return VideoSize.a(bundle);
        }
    }

    /**
     * Same action for every variant.
     */
    @Override
    public void onTrackSelectionsInvalidated()
    {
        DownloadHelper.d();
    }
}
