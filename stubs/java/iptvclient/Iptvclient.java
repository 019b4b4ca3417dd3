// Stand-in for the native iptvclient library binding (not the real library): only newApiClient().
package iptvclient;

public abstract class Iptvclient {
    private Iptvclient() {
    }

    public static ApiClient newApiClient() {
        return new ApiClient();
    }
}
