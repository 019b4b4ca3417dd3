// Stand-in for the M3U parsing library's entry type (not the real library): one #EXTINF entry.
package parser;

/** One playlist entry: the #EXTINF duration, attributes and title, and the URL line after it. */
public class M3UItem {
    private final String tvgId;
    private final String tvgName;
    private final String tvgLogo;
    private final String groupTitle;
    private final long duration;
    private final String name;
    private final String url;

    public M3UItem(String tvgId, String tvgName, String tvgLogo, String groupTitle, long duration, String name, String url) {
        this.tvgId = tvgId;
        this.tvgName = tvgName;
        this.tvgLogo = tvgLogo;
        this.groupTitle = groupTitle;
        this.duration = duration;
        this.name = name;
        this.url = url;
    }

    public String getTvgId() { return tvgId; }
    public String getTvgName() { return tvgName; }
    public String getTvgLogo() { return tvgLogo; }
    public String getGroupTitle() { return groupTitle; }
    public long getDuration() { return duration; }
    public String getName() { return name; }
    public String getUrl() { return url; }
}
