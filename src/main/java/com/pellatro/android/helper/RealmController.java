package com.pellatro.android.helper;

import com.pellatro.android.apps.Constants;
import com.pellatro.android.models.CategoryModel;
import com.pellatro.android.models.EPGChannel;
import com.pellatro.android.models.EPGModel;
import com.pellatro.android.models.EpisodeModel;
import com.pellatro.android.models.MovieModel;
import com.pellatro.android.models.ResumeModel;
import com.pellatro.android.models.SeasonModel;
import com.pellatro.android.models.SeriesModel;

import java.util.List;
import java.util.stream.Collectors;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * The app's queries and writes on the default Realm. The one instance is made when the class is
 * first used, so instance is set also where with() was not called before.
 */
public class RealmController {
    public static RealmController instance = new RealmController();
    private final Realm realm = Realm.getDefaultInstance();

    // The sort spinners' order codes 0-4: number, added (newest first), rating (best first), A-Z, Z-A.
    private static final String[] ORDER_FIELDS = {"num", "added", "rating", "name", "name"};
    private static final Sort[] ORDER_SORTS = {Sort.ASCENDING, Sort.DESCENDING, Sort.DESCENDING, Sort.ASCENDING, Sort.DESCENDING};

    public static RealmController with() {
        return instance;
    }

    /**
     * Items whose name contains key (any case) in the category: the favourites entry (id
     * Constants.fav_id) gives the favourites and the all entry (Constants.all_id) every item;
     * M3U categories match the group name, Xtream ones the category id.
     */
    private <E extends RealmObject> RealmQuery<E> inCategory(Class<E> clazz, CategoryModel category, String key, boolean isM3u) {
        RealmQuery<E> query = realm.where(clazz).contains("name", key, Case.INSENSITIVE);
        if (Constants.fav_id.equals(category.getId())) return query.equalTo("is_favorite", true);
        if (Constants.all_id.equals(category.getId())) return query;
        return isM3u ? query.equalTo("category_name", category.getName()) : query.equalTo("category_id", category.getId());
    }

    private <E extends RealmObject> RealmResults<E> byKey(Class<E> clazz, String key) {
        return realm.where(clazz).contains("name", key, Case.INSENSITIVE).findAll();
    }

    public RealmResults<EPGChannel> getLiveChannelsByCategory(CategoryModel category, String key, boolean isM3u) {
        return inCategory(EPGChannel.class, category, key, isM3u).findAll();
    }

    public RealmResults<MovieModel> getMovieModelsByCategory(CategoryModel category, String key, boolean isM3u, int order) {
        return inCategory(MovieModel.class, category, key, isM3u).sort(ORDER_FIELDS[order], ORDER_SORTS[order]).findAll();
    }

    public RealmResults<SeriesModel> getSeriesModelsByCategory(CategoryModel category, String key, boolean isM3u, int order) {
        return inCategory(SeriesModel.class, category, key, isM3u).sort(ORDER_FIELDS[order], ORDER_SORTS[order]).findAll();
    }

    /** "" gives every channel. */
    public RealmResults<EPGChannel> getLiveChannelsByKey(String key) {
        return byKey(EPGChannel.class, key);
    }

    public RealmResults<MovieModel> getMoviesByKey(String key) {
        return byKey(MovieModel.class, key);
    }

    public RealmResults<SeriesModel> getSeriesByKey(String key) {
        return byKey(SeriesModel.class, key);
    }

    public MovieModel getMovieByName(String name) {
        return realm.where(MovieModel.class).equalTo("name", name).findFirst();
    }

    public SeriesModel getSeriesByName(String name) {
        return realm.where(SeriesModel.class).equalTo("name", name).findFirst();
    }

    /** M3U series: the seasons stored for the series. */
    public RealmResults<SeasonModel> getSeasonBySeriesName(String seriesName) {
        return realm.where(SeasonModel.class).equalTo("series_name", seriesName).findAll();
    }

    /** M3U series: the episodes of one season. */
    public RealmResults<EpisodeModel> getEpisodesBySeason(String seriesName, String seasonName) {
        return realm.where(EpisodeModel.class).equalTo("series_name", seriesName).equalTo("season_name", seasonName).findAll();
    }

    /** The programme stored for the channel's EPG id, or null. */
    public EPGModel getEpgModel(String channelId) {
        return realm.where(EPGModel.class).equalTo("channel_id", channelId).findFirst();
    }

    // Favourites: every item of that name gets the flag; the listener runs on the main thread
    // after the write.
    public void addToFavChannels(String name, boolean favourite, RealmChangeItemListener listener) {
        realm.executeTransactionAsync(r -> {
            for (EPGChannel channel : r.where(EPGChannel.class).equalTo("name", name).findAll()) channel.setIs_favorite(favourite);
        }, listener::onItemChanged, null);
    }

    public void addToFavMovie(String name, boolean favourite, RealmChangeItemListener listener) {
        realm.executeTransactionAsync(r -> {
            for (MovieModel movie : r.where(MovieModel.class).equalTo("name", name).findAll()) movie.setIs_favorite(favourite);
        }, listener::onItemChanged, null);
    }

    public void addToFavSeries(String name, boolean favourite, RealmChangeItemListener listener) {
        realm.executeTransactionAsync(r -> {
            for (SeriesModel series : r.where(SeriesModel.class).equalTo("name", name).findAll()) series.setIs_favorite(favourite);
        }, listener::onItemChanged, null);
    }

    public List<String> getFavChannelNames() {
        return realm.where(EPGChannel.class).equalTo("is_favorite", true).findAll().stream().map(EPGChannel::getName).collect(Collectors.toList());
    }

    public List<String> getFavMovieNames() {
        return realm.where(MovieModel.class).equalTo("is_favorite", true).findAll().stream().map(MovieModel::getName).collect(Collectors.toList());
    }

    public List<String> getFavSeriesNames() {
        return realm.where(SeriesModel.class).equalTo("is_favorite", true).findAll().stream().map(SeriesModel::getName).collect(Collectors.toList());
    }

    /** The saved position in ms for the key (a movie name, or series + season + episode title), or 0. */
    public long getLastPosition(String key) {
        ResumeModel resume = realm.where(ResumeModel.class).equalTo("name", key).findFirst();
        return resume == null ? 0 : resume.getPosition();
    }

    public void addPositionToResumeModel(String key, long position) {
        realm.executeTransaction(r -> {
            ResumeModel resume = r.where(ResumeModel.class).equalTo("name", key).findFirst();
            if (resume == null) resume = r.copyToRealm(new ResumeModel(key));
            resume.setPosition(position);
        });
    }
}
