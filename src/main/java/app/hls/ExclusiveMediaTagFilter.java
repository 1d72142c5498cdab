package app.hls;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * Drops every playlist line that starts with one of the given tags (e.g. "#EXT-X-MEDIA:TYPE=SUBTITLES");
 * text without such a line is returned as it is.
 */
public class ExclusiveMediaTagFilter implements Transformer<String> {
    private final String[] tags;

    public ExclusiveMediaTagFilter(String[] tags) {
        this.tags = tags;
    }

    private boolean isExcluded(String line) {
        for (String tag : tags) {
            if (line.startsWith(tag)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String apply(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        boolean dropped = false;
        try {
            BufferedReader br = new BufferedReader(new StringReader(text));
            String line;
            while ((line = br.readLine()) != null) {
                if (isExcluded(line.trim())) {
                    dropped = true;
                } else {
                    sb.append(line).append('\n');
                }
            }
        } catch (IOException e) {
            return text;
        }
        return dropped ? sb.toString() : text;
    }
}
