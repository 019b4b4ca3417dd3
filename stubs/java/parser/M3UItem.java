// Stand-in for the M3U parsing library's entry type (not the real library): one #EXTINF entry.
package parser;

/** One playlist entry: the #EXTINF attributes and title, and the URL line after it. */
public class M3UItem {
    private final String tvgId;
    private final String tvgLogo;
    private final String groupTitle;
    private final String name;
    private final String url;

    public M3UItem(String tvgId, String tvgLogo, String groupTitle, String name, String url) {
        this.tvgId = tvgId;
        this.tvgLogo = tvgLogo;
        this.groupTitle = groupTitle;
        this.name = name;
        this.url = url;
    }

    public String getTvgId() { return tvgId; }
    public String getTvgLogo() { return tvgLogo; }
    public String getGroupTitle() { return groupTitle; }
    public String getName() { return name; }
    public String getUrl() { return url; }
}
