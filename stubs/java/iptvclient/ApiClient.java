// Stand-in for the native iptvclient library's client type (not the real library): a plain object.
package iptvclient;

public final class ApiClient {
}
