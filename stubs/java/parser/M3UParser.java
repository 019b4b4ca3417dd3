// Stand-in for the M3U parsing library (not the real library): reads #EXTM3U / #EXTINF playlists.
package parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each "#EXTINF:duration key="value" ...,Title" line and the next URL line make one M3UItem.
 * Missing attributes are ""; other '#' lines are skipped.
 */
public final class M3UParser {
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    private M3UParser() {
    }

    public static List<M3UItem> parse(InputStream in) throws IOException {
        return parse(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    private static List<M3UItem> parse(Reader reader) throws IOException {
        List<M3UItem> items = new ArrayList<>();
        BufferedReader lines = new BufferedReader(reader);
        String extinf = null;
        for (String line; (line = lines.readLine()) != null; ) {
            line = line.replace("\uFEFF", "").trim();
            if (line.startsWith("#EXTINF:")) {
                extinf = line.substring(8);
            } else if (!line.isEmpty() && !line.startsWith("#") && extinf != null) {
                items.add(item(extinf, line));
                extinf = null;
            }
        }
        return items;
    }

    private static M3UItem item(String extinf, String url) {
        // The title follows the first comma outside quotes.
        int comma = -1;
        boolean quoted = false;
        for (int i = 0; i < extinf.length() && comma < 0; i++) {
            char c = extinf.charAt(i);
            if (c == '"') quoted = !quoted;
            else if (c == ',' && !quoted) comma = i;
        }
        String head = comma < 0 ? extinf : extinf.substring(0, comma);
        String title = comma < 0 ? "" : extinf.substring(comma + 1).trim();
        Map<String, String> attributes = new HashMap<>();
        Matcher m = ATTRIBUTE.matcher(head);
        while (m.find()) attributes.put(m.group(1).toLowerCase(), m.group(2));
        return new M3UItem(attributes.getOrDefault("tvg-id", ""), attributes.getOrDefault("tvg-logo", ""),
                attributes.getOrDefault("group-title", ""), title, url);
    }
}
