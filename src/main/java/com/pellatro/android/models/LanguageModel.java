package com.pellatro.android.models;

/** A language offered in app info: display name and code (a key of res/raw/words.json). */
public class LanguageModel {
    private String name;
    private String code;

    public String getName() { return name; }
    public String getCode() { return code; }
}
