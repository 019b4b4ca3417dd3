package com.pellatro.android.models;

/**
 * The "user_info" object of the Xtream login reply (player_api.php with username and password).
 * auth 0 means the server refused the account; exp_date is Unix seconds as text (may be null).
 */
public class LoginModel {
    private String username;
    private int auth;
    private String exp_date;
    private String active_cons;
    private String max_connections;

    public String getUsername() { return username; }
    public int getAuth() { return auth; }
    public String getExp_date() { return exp_date; }
    public String getActive_cons() { return active_cons; }
    public String getMax_connections() { return max_connections; }
}
