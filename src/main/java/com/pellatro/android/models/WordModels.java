/*
 * Holds every text the user sees as one String field with an English default. Adding a text means
 * adding a field, its getter and a key of the same name in each language's words.json entry.
 * Parsing overwrites only the keys it finds, so a language that omits some keys shows those texts
 * in English and the rest translated.
 */
package com.pellatro.android.models;

/**
 * The texts of the app, one field a text. The defaults are English; GetSharedInfo.getWordModel fills
 * them from res/raw/words.json (keys = field names) for the saved language code.
 */
public class WordModels {
    /**
     * The defaults take effect because Gson builds this class through its implicit no-argument
     * constructor, which runs these initializers before parsing. If a constructor with arguments
     * were the only one, Gson would allocate the object without running them, and every text a
     * language omits would then be null instead of English.
     */
    private String account = "Account";
    private String account_status = "Account status";
    private String add_m3u = "M3U URL";
    private String add_playlist = "Add playlist";
    private String add_to_favorite = "Add to favorites";
    private String agree = "Agree";
    /**
     * This key is written in camel case, while most neighbours use underscores. The words.json key
     * must use this exact spelling, or the English default stays.
     */
    private String allGroups = "All groups";
    private String all_episodes = "All episodes";
    private String audio_track = "Audio track";
    /**
     * Camel case like allGroups, so its words.json key must be written the same way.
     */
    private String bufferSize = "Buffer size";
    private String cancel = "Cancel";
    private String cast = "Cast";
    private String change_language = "Change language";
    private String change_playlist = "Change playlist";
    private String channels = "Channels";
    /**
     * A full sentence ending in a period, unlike the short labels around it. A translation
     * replaces the whole sentence, not single words.
     */
    private String check_internet = "Please check your internet connection.";
    private String delete_playlist = "Delete playlist";
    private String director = "Director";
    /**
     * A phrase rather than a label. Like every field, its words.json entry replaces it as a whole.
     */
    private String domain = "our website";
    private String email = "";
    private String enter_m3u = "Enter M3U URL";
    private String epg = "EPG";
    private String example_channels = "Example channels";
    /**
     * One of several questions in the defaults, with exit_app, want_delete_playlist and
     * resume_plyaback_from_ast_position. Each is a complete sentence ending in a question mark.
     */
    private String exit_app = "Do you want to exit the app?";
    private String favorite = "Favorites";
    private String groups = "Groups";
    private String hide_category = "Hide category";
    private String hide_live_category = "Hide live categories";
    private String hide_series_category = "Hide series categories";
    private String hide_vod_category = "Hide movie categories";
    private String live = "Live";
    private String live_tv = "Live TV";
    private String lock_playlist = "Lock playlist";
    private String mac_address = "MAC address";
    /**
     * Part of a group of status texts (mac_not_activated, tv_is_trial, tv_mac_expired). Each is
     * its own key, so each must be translated separately.
     */
    private String mac_not_activated = "Your device is not activated";
    /**
     * A full sentence with its period. Its translation replaces it as one unit.
     */
    private String make_one_time_payment = "Make a one-time payment to activate your device.";
    private String movies = "Movies";
    private String no = "No";
    private String no_audio = "No audio";
    private String no_connection = "No connection";
    private String no_episode = "No episode";
    private String no_information = "No information";
    private String no_playlist = "No playlist";
    private String no_subtitle = "No subtitle";
    private String ok = "OK";
    /**
     * A single short word, kept as its own key. A translation supplies only this word, not any
     * sentence around it.
     */
    private String or = "or";
    private String order_by_added = "Order by added";
    private String order_by_number = "Order by number";
    private String order_by_rating = "Order by rating";
    private String parent_control = "Parental control";
    private String password = "Password";
    private String pay_for_samsung = "Pay for Samsung";
    private String pay_with_google_pay = "Pay with Google Pay";
    private String play_back_error = "Playback error";
    private String play_back_error_description = "This stream cannot be played right now.";
    private String playlist_name = "Playlist name";
    private String port = "Port";
    private String privacy_policy = "Privacy policy";
    private String rate_us = "Rate us";
    private String remove_favorites = "Remove from favorites";
    private String resume = "Resume";
    /**
     * The words.json key must match this field name letter for letter. If it does not, the English
     * question stays.
     */
    private String resume_plyaback_from_ast_position = "Resume playback from the last position?";
    private String retry = "Retry";
    private String search_by_title = "Search by title";
    private String see_all = "See all";
    private String select = "Select";
    private String select_all = "Select all";
    private String select_sub_type = "Select a subscription type";
    private String series = "Series";
    private String settings = "Settings";
    private String sort_a_z = "Sort A-Z";
    private String sort_z_a = "Sort Z-A";
    /**
     * The str_ prefix is part of the field name and therefore part of the JSON key. These fields
     * are otherwise plain texts like the rest.
     */
    private String str_active_connection = "Active connections";
    private String str_choose_group = "Choose group";
    private String str_edit_playlist = "Edit playlist";
    private String str_expiry = "Expiry date";
    private String str_max_connection = "Max connections";
    /**
     * The longest default, two sentences in one value. Its translation replaces both together.
     */
    private String str_playlist_uploaded_successfully = "Playlist uploaded successfully. Restart the app to load it.";
    private String str_restart = "Restart";
    private String str_update_playlist = "Update playlist";
    private String subscription = "Subscription";
    private String subtitle = "Subtitle";
    private String terms_conditions = "Terms and conditions";
    /**
     * A fragment whose default ends with a colon. The text is used exactly as stored, so a
     * translation must carry its own punctuation.
     */
    private String to_upload_playlist = "to upload your playlist:";
    private String trailer = "Trailer";
    private String tv_is_trial = "Your device is on a free trial";
    private String tv_mac_expired = "Your device has expired";
    private String use_following_address = "Use the following address";
    private String user_account = "User account";
    private String user_name = "Username";
    private String version = "Version";
    private String want_delete_playlist = "Do you want to delete this playlist?";
    private String watch_now = "Watch now";
    /**
     * The key must be spelled xtreme_codes, exactly as the field is.
     */
    private String xtreme_codes = "Xtream Codes";

    /**
     * Each getter returns its field as parsing left it: the English default, the translated text,
     * or null when the JSON gave an explicit null for that key. There are no setters, so the texts
     * change only by parsing a new object.
     */
    public String getAccount() { return account; }
    public String getAccount_status() { return account_status; }
    public String getAdd_m3u() { return add_m3u; }
    public String getAdd_playlist() { return add_playlist; }
    public String getAdd_to_favorite() { return add_to_favorite; }
    public String getAgree() { return agree; }
    /**
     * The getter name follows the camel-case field name.
     */
    public String getAllGroups() { return allGroups; }
    public String getAll_episodes() { return all_episodes; }
    public String getAudio_track() { return audio_track; }
    public String getBufferSize() { return bufferSize; }
    public String getCancel() { return cancel; }
    public String getCast() { return cast; }
    public String getChange_language() { return change_language; }
    public String getChange_playlist() { return change_playlist; }
    public String getChannels() { return channels; }
    public String getCheck_internet() { return check_internet; }
    public String getDelete_playlist() { return delete_playlist; }
    public String getDirector() { return director; }
    public String getDomain() { return domain; }
    /**
     * The only field whose default holds no English text, so it shows only what a language entry
     * supplies.
     */
    public String getEmail() { return email; }
    public String getEnter_m3u() { return enter_m3u; }
    public String getEpg() { return epg; }
    public String getExample_channels() { return example_channels; }
    public String getExit_app() { return exit_app; }
    public String getFavorite() { return favorite; }
    public String getGroups() { return groups; }
    public String getHide_category() { return hide_category; }
    public String getHide_live_category() { return hide_live_category; }
    public String getHide_series_category() { return hide_series_category; }
    public String getHide_vod_category() { return hide_vod_category; }
    public String getLive() { return live; }
    public String getLive_tv() { return live_tv; }
    public String getLock_playlist() { return lock_playlist; }
    public String getMac_address() { return mac_address; }
    public String getMac_not_activated() { return mac_not_activated; }
    public String getMake_one_time_payment() { return make_one_time_payment; }
    public String getMovies() { return movies; }
    public String getNo() { return no; }
    public String getNo_audio() { return no_audio; }
    public String getNo_connection() { return no_connection; }
    public String getNo_episode() { return no_episode; }
    public String getNo_information() { return no_information; }
    public String getNo_playlist() { return no_playlist; }
    public String getNo_subtitle() { return no_subtitle; }
    public String getOk() { return ok; }
    public String getOr() { return or; }
    public String getOrder_by_added() { return order_by_added; }
    public String getOrder_by_number() { return order_by_number; }
    public String getOrder_by_rating() { return order_by_rating; }
    public String getParent_control() { return parent_control; }
    public String getPassword() { return password; }
    public String getPay_for_samsung() { return pay_for_samsung; }
    public String getPay_with_google_pay() { return pay_with_google_pay; }
    public String getPlay_back_error() { return play_back_error; }
    public String getPlay_back_error_description() { return play_back_error_description; }
    public String getPlaylist_name() { return playlist_name; }
    public String getPort() { return port; }
    public String getPrivacy_policy() { return privacy_policy; }
    public String getRate_us() { return rate_us; }
    public String getRemove_favorites() { return remove_favorites; }
    public String getResume() { return resume; }
    /**
     * The getter keeps the field's spelling, so callers must use this exact name too.
     */
    public String getResume_plyaback_from_ast_position() { return resume_plyaback_from_ast_position; }
    public String getRetry() { return retry; }
    public String getSearch_by_title() { return search_by_title; }
    public String getSee_all() { return see_all; }
    public String getSelect() { return select; }
    public String getSelect_all() { return select_all; }
    public String getSelect_sub_type() { return select_sub_type; }
    public String getSeries() { return series; }
    public String getSettings() { return settings; }
    public String getSort_a_z() { return sort_a_z; }
    public String getSort_z_a() { return sort_z_a; }
    public String getStr_active_connection() { return str_active_connection; }
    public String getStr_choose_group() { return str_choose_group; }
    public String getStr_edit_playlist() { return str_edit_playlist; }
    public String getStr_expiry() { return str_expiry; }
    public String getStr_max_connection() { return str_max_connection; }
    public String getStr_playlist_uploaded_successfully() { return str_playlist_uploaded_successfully; }
    public String getStr_restart() { return str_restart; }
    public String getStr_update_playlist() { return str_update_playlist; }
    public String getSubscription() { return subscription; }
    public String getSubtitle() { return subtitle; }
    public String getTerms_conditions() { return terms_conditions; }
    public String getTo_upload_playlist() { return to_upload_playlist; }
    public String getTrailer() { return trailer; }
    public String getTv_is_trial() { return tv_is_trial; }
    public String getTv_mac_expired() { return tv_mac_expired; }
    public String getUse_following_address() { return use_following_address; }
    public String getUser_account() { return user_account; }
    public String getUser_name() { return user_name; }
    public String getVersion() { return version; }
    public String getWant_delete_playlist() { return want_delete_playlist; }
    public String getWatch_now() { return watch_now; }
    /**
     * Last getter. Any new field needs a matching getter added here, since the fields are private
     * and nothing else exposes them.
     */
    public String getXtreme_codes() { return xtreme_codes; }
}
