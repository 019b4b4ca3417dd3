package com.pellatro.android.models;

import com.google.gson.annotations.SerializedName;

/** A live, movie or series category (Xtream get_*_categories; for M3U the group title). */
public class CategoryModel {
    @SerializedName("category_id")
    private String id;
    @SerializedName("category_name")
    private String name;

    public CategoryModel() {
    }

    public CategoryModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
}
