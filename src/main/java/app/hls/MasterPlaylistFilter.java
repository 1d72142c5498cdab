/*
 * Rewrites the text of an HLS master playlist by parsing each #EXT-X-STREAM-INF tag and the URI
 * line after it into a Variant, passing the variant list through a pluggable list transformer, and
 * writing the result back into the original tag slots. The static factories pair
 * MasterPlaylistFilter with list transformers that reorder, select, filter by short side or patch
 * tag attributes, while other nested types rewrite the whole text directly. Variant parses
 * RESOLUTION and BANDWIDTH lazily from its tag line, and findClosestVariant ranks variants on
 * those values, first by short side and then by bandwidth. An IOException during rewriting makes
 * apply return the input text unchanged.
 */
package app.hls;

import android.media.MediaCodecInfo;
import android.os.Build;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.naver.prismplayer.MediaText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MasterPlaylistFilter implements Transformer<String> {
    private static final String STREAM_INF_TAG = "#EXT-X-STREAM-INF";
    private static final String RESOLUTION_KEY = "RESOLUTION=";
    /**
     * The [^-] before BANDWIDTH= rejects AVERAGE-BANDWIDTH=, so only the peak attribute is read,
     * e.g. ":BANDWIDTH=1280000," captures 1280000.
     */
    private static final Pattern BANDWIDTH_PATTERN = Pattern.compile("[^-]BANDWIDTH=(\\d+)\\b");
    /**
     * Receives the parsed variants in playlist order; it may reorder them, shrink the list, mutate
     * it in place or return a new list, and returning null makes reorderVariants abort.
     */
    private final Transformer<List<Variant>> variantFilter;

    public MasterPlaylistFilter(Transformer<List<Variant>> variantFilter) {
        this.variantFilter = variantFilter;
    }

    public static MasterPlaylistFilter passThrough() {
        return new MasterPlaylistFilter(PlaylistNormalizer.INSTANCE);
    }

    /**
     * Moves the variant closest to width, then closest to bps, to the first stream slot while
     * keeping the others in their relative order.
     */
    public static MasterPlaylistFilter preferVariant(int width, long bps) {
        return new MasterPlaylistFilter(new PreferredVariantMover(width, bps));
    }

    /**
     * Same result as preferBandwidthOnly, since a width of -1 skips the resolution step in
     * findClosestVariant.
     */
    public static MasterPlaylistFilter preferBandwidth(long bps) {
        return preferVariant(-1, bps);
    }

    public static MasterPlaylistFilter passThroughSelector() {
        return new MasterPlaylistFilter(PlaylistTagFilter.INSTANCE);
    }

    /**
     * Picks the variant whose short side is nearest preferWidth and breaks ties by bandwidth
     * nearest preferBps; e.g. preferWidth 720 with 1280x720@3000000 and 720x1280@2000000 ties at
     * distance 0, and preferBps 2500000 then picks the first, whose distance 500000 is reached
     * first. With preferWidth <= 0, or no variant with a resolution, only bandwidth decides.
     * Returns null only for an empty list.
     */
    private static Variant findClosestVariant(List<Variant> lst, int preferWidth, long preferBps) {
        Variant nearest1 = null;
        Variant nearest2 = null;
        int distance = Integer.MAX_VALUE;
        List<Variant> nearest3 = null;

        if (preferWidth > 0) {
            nearest3 = null;
            for (Variant candidate : lst) {
                int w = candidate.getWidth();
                int h = candidate.getHeight();
                if (w > 0 && h > 0) {
                    // Comparing the shorter side treats 1280x720 and 720x1280 alike, so portrait
                    // and landscape variants rank the same.
                    int d2 = Math.abs(Math.min(w, h) - preferWidth);
                    if (d2 < distance) {
                        distance = d2;
                        nearest1 = candidate;
                        if (nearest3 != null) {
                            nearest3.clear();
                        }
                    } else if (d2 == distance) {
                        if (nearest3 == null) {
                            nearest3 = new ArrayList<>();
                        }
                        if (nearest3.isEmpty()) {
                            nearest3.add(nearest1);
                        }
                        nearest3.add(candidate);
                    }
                }
            }
            // A single closest resolution wins outright without looking at bandwidth.
            if (nearest1 != null && (nearest3 == null || nearest3.isEmpty())) {
                return nearest1;
            }
        }

        // Break ties (or choose among all variants) by bandwidth
        Iterator<Variant> iterator;
        // Falls back to the whole list when resolution gave no tie set, e.g. preferWidth was not
        // positive or no variant had both dimensions.
        if (nearest3 == null || nearest3.isEmpty()) {
            nearest3 = lst;
        }

        long bpsDistance = Long.MAX_VALUE;
        iterator = nearest3.iterator();

        while(iterator.hasNext()) {
            Variant candidate = iterator.next();
            // With preferBps of -1 the distance is bandwidth + 1, so the lowest bandwidth wins; a
            // strict less-than keeps the earliest variant on equal distances.
            long d = Math.abs(candidate.getBandwidth() - preferBps);
            if (d < bpsDistance) {
                bpsDistance = d;
                nearest2 = candidate;
            }
        }

        return nearest2;
    }

    public static Transformer<String> independentSegmentsFilter() {
        return new IndependentSegmentsTransformer();
    }

    public static MasterPlaylistFilter codecsFilter(CodecRule... rules) {
        return new MasterPlaylistFilter(new CodecsAdder(rules));
    }

    public static Transformer<String> subtitleInjector(List<MediaText> subtitles) {
        return new SubtitleMediaInjector(subtitles);
    }

    static List<Variant> sortByBandwidthAscending(List<Variant> list) {
        // Sorts the given list in place and returns the same instance.
        Collections.sort(list, (first, second) -> (int) (first.getBandwidth() - second.getBandwidth()));
        return list;
    }

    static List<Variant> sortByBandwidthDescending(List<Variant> list) {
        Collections.sort(list, (first, second) -> (int) (second.getBandwidth() - first.getBandwidth()));
        return list;
    }

    /**
     * Passing -1 as the bandwidth makes ties between equal short sides go to the lowest bandwidth.
     */
    public static MasterPlaylistFilter selectClosestResolution(int preferWidth) {
        return selectClosest(preferWidth, -1);
    }

    public static MasterPlaylistFilter selectClosest(int preferWidth, long preferBps) {
        return new MasterPlaylistFilter(new ClosestVariantSelector(preferWidth, preferBps));
    }

    public static MasterPlaylistFilter preferBandwidthOnly(long preferBps) {
        return new MasterPlaylistFilter(new PreferredVariantMover(preferBps));
    }

    /**
     * Keeps variants whose short side lies in the inclusive range, e.g. 480..720 keeps 1280x720
     * and 854x480 but drops 1920x1080.
     */
    public static MasterPlaylistFilter filterByResolutionRange(int minShortSide, int maxShortSide) {
        return new MasterPlaylistFilter((src) -> {
            List<Variant> filtered = new ArrayList<>(src.size());

            for (Variant variant : src) {
                int w = variant.getWidth();
                int h = variant.getHeight();
                int shortSide = Math.min(w, h);
                // A negative short side means RESOLUTION was absent or unparsable (getWidth or
                // getHeight returns -1), and such variants are always kept.
                if (shortSide < 0 || (minShortSide <= shortSide && shortSide <= maxShortSide)) {
                    filtered.add(variant);
                }
            }
            // If nothing survives, the original list is returned so the playlist never ends up
            // without streams.
            return filtered.isEmpty() ? src : filtered;
        });
    }

    public static MasterPlaylistFilter resolutionAdderFilter() {
        return new MasterPlaylistFilter(new ResolutionAdder());
    }

    @Override
    public String apply(String input) {
        // Only master playlists (text containing a stream tag) are rewritten; any IOException from
        // reorderVariants is printed and the input returned as is.
        if (this.variantFilter != null && input.contains("#EXT-X-STREAM-INF")) {
            try {
                return this.reorderVariants(input);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return input;
    }

    /**
     * Works in two passes over the buffered lines: the first pairs each stream tag with the next
     * line as its URI, the second walks the lines again and fills each tag slot with the next
     * variant from the filtered list. Throws IOException for empty text, a missing #EXTM3U header,
     * fewer than two variants, a tag followed by a comment or blank line, or a null filter result.
     */
    protected String reorderVariants(String text) throws IOException {
        BufferedReader br = new BufferedReader(new StringReader(text));
        StringBuilder sb = new StringBuilder();
        LinkedList<String> lines = null;
        String line = br.readLine();
        while (line != null) {
            if (lines == null) {
                lines = new LinkedList<>();
            }
            lines.add(line);
            line = br.readLine();
        }

        if (lines == null) {
            throw new IOException("Empty response");
        } else {
            // The header is removed from lines here, so both later passes see only the body.
            line = lines.poll();
            if (line != null && "#EXTM3U".equals(line.trim())) {
                sb.append(line).append('\n');
                Variant current = null;
                LinkedList<Variant> variants = null;

                for (String rawLine : lines) {
                    line = rawLine.trim();
                    // A non-null current means the previous line was a stream tag, so this line
                    // must be its URI.
                    if (current != null) {
                        if (line.startsWith("#") || line.isEmpty()) {
                            throw new IOException("Syntax error");
                        }

                        current.url = line;
                        if (variants == null) {
                            variants = new LinkedList<>();
                        }

                        variants.add(current);
                        current = null;
                    } else if (line.startsWith("#EXT-X-STREAM-INF")) {
                        current = new Variant();
                        current.streamInfo = line;
                    }
                }

                // Zero variants leaves variants null and one variant gives nothing to reorder;
                // both reach the throw below, so apply returns the input unchanged.
                if (variants != null && variants.size() != 1) {
                    List<Variant> filteredList = this.variantFilter.apply(variants);
                    if (filteredList == null) {
                        throw new IOException("Not re-orderable!");
                    }

                    // Filters that return a new list are copied into variants, because the second
                    // pass consumes variants with poll.
                    if (filteredList != variants) {
                        variants.clear();
                        variants.addAll(filteredList);
                    }

                    // dummy marks a tag slot with no variant left, so the slot's tag and its URI
                    // line are both dropped.
                    Variant dummy = new Variant();
                    Iterator<String> iterator = lines.iterator();
                    current = null;

                    while(iterator.hasNext()) {
                        String set = iterator.next();
                        if (current != null) {
                            // The original URI line of a replaced or dropped stream entry is skipped
                            current = null;
                            continue;
                        }

                        // Blank lines are kept as bare newlines; whitespace-only lines lose their
                        // spaces.
                        String trim = set.trim();
                        if (trim.isEmpty()) {
                            sb.append('\n');
                        } else if (trim.startsWith("#EXT-X-STREAM-INF")) {
                            // Each tag slot takes the next filtered variant in order, e.g. three
                            // tags and a one-element selector result write the chosen variant into
                            // the first slot and drop the other two entries.
                            current = variants.poll();
                            if (current == null) {
                                current = dummy;
                            } else {
                                sb.append(current.streamInfo).append('\n');
                                sb.append(current.url).append('\n');
                            }
                        } else {
                            // Other lines, including #EXT-X-I-FRAME-STREAM-INF, which does not
                            // match the prefix, are copied untrimmed.
                            sb.append(set).append('\n');
                        }
                    }

                    return sb.toString();
                } else {
                    throw new IOException("Not re-orderable!");
                }
            } else {
                throw new IOException("Text does not start with #EXTM3U");
            }
        }
    }

    /**
     * Adds a RESOLUTION attribute to the first variant that has none, so a mix of variants with
     * and without resolution becomes comparable; returns null, which aborts the rewrite, when no
     * variant lacks a resolution or none has one.
     */
    public static final class ResolutionAdder implements Transformer<List<Variant>> {
        public ResolutionAdder() {
        }

        @Override
        public List<Variant> apply(List<Variant> variants) {
            int index = 0;
            int missingIndex = -1;
            int resolvedCount = 0;

            for (Variant variant : variants) {
                int width = variant.getWidth();
                int height = variant.getHeight();
                if (width > 0 && height > 0) {
                    ++resolvedCount;
                } else if (width < 0 && height < 0 && missingIndex < 0 && !variant.streamInfo.contains("RESOLUTION=")) {
                    missingIndex = index;
                }

                ++index;
            }

            if (missingIndex == -1) {
                return null;
            } else if (resolvedCount == 0) {
                return null;
            } else {
                // Fallback size used when the decoder query below fails or is unavailable.
                int minWidth = 96;
                int minHeight = 54;
                // Use the smallest size supported by the AVC decoder when available
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Any failure while querying the H.264 decoder is ignored and the fallback
                    // size stays.
                    try {
                        com.google.android.exoplayer2.mediacodec.MediaCodecInfo decoderInfo = MediaCodecUtil.getDecoderInfo("video/avc", false, false);
                        if (decoderInfo != null) {
                            MediaCodecInfo.CodecCapabilities capabilities = decoderInfo.capabilities;
                            if (capabilities != null) {
                                MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                                if (videoCapabilities != null) {
                                    minWidth = videoCapabilities.getSupportedWidths().getLower();
                                    minHeight = videoCapabilities.getSupportedHeights().getLower();
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                Variant variant = variants.get(missingIndex);
                // The variant is changed in place, e.g. "...BANDWIDTH=64000" becomes
                // "...BANDWIDTH=64000,RESOLUTION=96x54" with the fallback size.
                variant.streamInfo = variant.streamInfo + ",RESOLUTION=" + minWidth + "x" + minHeight;
                // A new list instance makes reorderVariants copy it back into its working list.
                ArrayList<Variant> result = new ArrayList<>(variants);
                result.set(missingIndex, variant);
                return result;
            }
        }
    }

    /**
     * Inserts one EXT-X-MEDIA subtitle line per MediaText just before the first stream tag, all in
     * group "webvtt"; a null list inserts nothing.
     */
    public static final class SubtitleMediaInjector implements Transformer<String> {
        private final List<MediaText> subtitles;

        public SubtitleMediaInjector(List<MediaText> subtitles) {
            if (subtitles == null) {
                this.subtitles = Collections.emptyList();
            } else {
                this.subtitles = subtitles;
            }

        }

        private String injectSubtitles(String text) throws IOException {
            BufferedReader br = new BufferedReader(new StringReader(text));
            StringBuilder sb = new StringBuilder(text.length() + 30);
            boolean streamInfoFound = false;

            String line;
            while((line = br.readLine()) != null) {
                line = line.trim();
                // Only the first stream tag triggers insertion, so the media lines appear once.
                if (!streamInfoFound && line.startsWith("#EXT-X-STREAM-INF")) {
                    streamInfoFound = true;

                    for (MediaText mt : this.subtitles) {
                        sb.append(subtitleMediaLine(mt)).append('\n');
                    }
                }

                // Every output line is trimmed, so the result can differ from the input even with
                // no subtitles.
                sb.append(line).append('\n');
            }

            // Text with no stream tag is returned untouched rather than the trimmed copy.
            return !streamInfoFound ? text : sb.toString();
        }

        /**
         * Name, language and URI from the MediaText are inserted between quotes as they are.
         */
        private static String subtitleMediaLine(MediaText mediaText) {
            return "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"webvtt\",NAME=\"" + mediaText.getName() + "\",LANGUAGE=\"" + mediaText.getLanguage() + "\",URI=\"" + mediaText.getUri() + "\"";
        }

        @Override
        public String apply(String text) {
            try {
                return this.injectSubtitles(text);
            } catch (IOException e) {
                e.printStackTrace();
                return text;
            }
        }
    }

    /**
     * Appends CODECS="name" to each variant tag that lacks a CODECS attribute, using the first
     * rule whose range contains the variant's height; it mutates the variants and returns the same
     * list.
     */
    public static final class CodecsAdder implements Transformer<List<Variant>> {
        private final CodecRule[] codecRules;

        public CodecsAdder(CodecRule... codecRules) {
            this.codecRules = codecRules;
        }

        @Override
        public List<Variant> apply(List<Variant> variants) {
            Iterator<Variant> iterator = variants.iterator();

            while(iterator.hasNext()) {
                Variant variant = iterator.next();
                if (!variant.streamInfo.contains("CODECS=")) {
                    String streamInfo = variant.getStreamInfo();
                    int height = variant.getHeight();
                    CodecRule[] rules = this.codecRules;
                    int count = rules.length;
                    int ruleIndex = 0;

                    while(true) {
                        // No rule matched, so the tag is left as it was.
                        if (ruleIndex >= count) {
                            variant.streamInfo = streamInfo;
                            break;
                        }

                        CodecRule rule = rules[ruleIndex];
                        // Matching uses height, and a variant without RESOLUTION has height -1,
                        // which only matches a range containing -1.
                        if (rule.matches(height)) {
                            // Adds a separator unless the tag already ends with one, e.g.
                            // "...,RESOLUTION=1280x720" becomes
                            // "...,RESOLUTION=1280x720,CODECS=\"name\"".
                            if (!streamInfo.endsWith(",")) {
                                streamInfo = streamInfo + ",";
                            }

                            streamInfo = streamInfo + "CODECS=\"" + rule.codecName + "\"";
                            variant.streamInfo = streamInfo;
                            break;
                        }

                        ++ruleIndex;
                    }
                }
            }

            // Returning the same instance means reorderVariants writes the mutated variants back
            // without copying.
            return variants;
        }
    }

    /**
     * An inclusive integer range tied to a codec string, tested by CodecsAdder against variant
     * heights.
     */
    public static final class CodecRule {
        public final int lowerBound;
        public final int upperBound;
        public final String codecName;

        CodecRule(int lowerBound, int upperBound, String codecName) {
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
            this.codecName = codecName;
        }

        /**
         * E.g. centre 720 with tolerance 10 gives the range 710..730.
         */
        public static CodecRule createRange(int centerWidth, int tolerance, String codecName) {
            return new CodecRule(centerWidth - tolerance, centerWidth + tolerance, codecName);
        }

        public static CodecRule createExact(int exactWidth, String codecName) {
            return new CodecRule(exactWidth, exactWidth, codecName);
        }

        /**
         * Both bounds are inclusive.
         */
        public boolean matches(int number) {
            return this.lowerBound <= number && this.upperBound >= number;
        }
    }

    /**
     * Inserts #EXT-X-INDEPENDENT-SEGMENTS just before the first stream tag; lines in the result
     * are trimmed.
     */
    public static final class IndependentSegmentsTransformer implements Transformer<String> {
        private static final String INDEPENDENT_SEGMENTS_TAG = "#EXT-X-INDEPENDENT-SEGMENTS";

        private String addIndependentSegments(String text) throws IOException {
            BufferedReader br = new BufferedReader(new StringReader(text));
            StringBuilder sb = new StringBuilder(text.length() + 30);

            boolean streamInfo = false;
            String line;
            while ((line = br.readLine()) != null) {
                String trimmed = line.trim();
                if (!streamInfo && trimmed.startsWith("#EXT-X-STREAM-INF")) {
                    streamInfo = true;
                    sb.append("#EXT-X-INDEPENDENT-SEGMENTS").append('\n');
                } else if (trimmed.startsWith("#EXT-X-INDEPENDENT-SEGMENTS")) {
                    return text;
                }

                sb.append(trimmed).append('\n');
            }

            // Text with no stream tag is returned as given.
            return !streamInfo ? text : sb.toString();
        }

        @Override
        public String apply(String text) {
            try {
                return this.addIndependentSegments(text);
            } catch (IOException e) {
                e.printStackTrace();
                return text;
            }
        }
    }

    /**
     * Reduces the variant list to the single closest variant, so the rewritten playlist keeps only
     * that stream in the first tag slot.
     */
    public static final class ClosestVariantSelector implements Transformer<List<Variant>> {
        private final int targetResolution;
        private final long targetBandwidth;

        public ClosestVariantSelector(int targetResolution, long targetBandwidth) {
            this.targetResolution = targetResolution;
            this.targetBandwidth = targetBandwidth;
        }

        public ClosestVariantSelector(long targetBandwidth) {
            this(-1, targetBandwidth);
        }

        @Override
        public List<Variant> apply(List<Variant> variants) {
            Variant targetVariant = MasterPlaylistFilter.findClosestVariant(variants, this.targetResolution, this.targetBandwidth);
            if (targetVariant == null) {
                return variants;
            } else {
                // The list is cleared and refilled in place, so reorderVariants sees the same
                // instance and skips its copy.
                variants.clear();
                variants.add(targetVariant);
                return variants;
            }
        }
    }

    /**
     * Moves the closest variant to the front of the list so it takes the first stream slot when
     * the playlist is rewritten.
     */
    public static final class PreferredVariantMover implements Transformer<List<Variant>> {
        private final int targetResolution;
        private final long targetBandwidth;

        public PreferredVariantMover(int targetResolution, long targetBandwidth) {
            this.targetResolution = targetResolution;
            this.targetBandwidth = targetBandwidth;
        }

        public PreferredVariantMover(long targetBandwidth) {
            this(-1, targetBandwidth);
        }

        @Override
        public List<Variant> apply(List<Variant> variants) {
            Variant preferred = MasterPlaylistFilter.findClosestVariant(variants, this.targetResolution, this.targetBandwidth);
            if (preferred == null) {
                return variants;
            } else {
                // Variant does not override equals, so remove drops exactly this instance; the
                // others keep their order one slot lower.
                variants.remove(preferred);
                variants.add(0, preferred);
                return variants;
            }
        }
    }

    /**
     * One stream entry: the trimmed tag line and the URI line after it, with width, height and
     * bandwidth parsed on demand from the tag.
     */
    public static class Variant {
        private String streamInfo;
        private String url;
        /**
         * -1 means not yet parsed; it also stays -1 when no BANDWIDTH attribute is found.
         */
        private long cachedBandwidth = -1L;
        /**
         * MIN_VALUE marks the resolution as not parsed; parsing stores -1 for an absent or
         * unreadable value.
         */
        private int width = Integer.MIN_VALUE;
        private int height = Integer.MIN_VALUE;

        private Variant() {
        }

        /**
         * Parses width and height once and caches them; it always returns true, so the getters
         * always return the cached values.
         */
        private boolean parseResolution() {
            if (this.width == Integer.MIN_VALUE || this.height == Integer.MIN_VALUE) {
                int index = this.streamInfo.indexOf("RESOLUTION=");
                if (index < 0) {
                    // No RESOLUTION attribute sets both to -1, which later checks read as unknown.
                    this.width = this.height = -1;
                    return true;
                }

                // 11 is the length of "RESOLUTION="
                String resolution = this.streamInfo.substring(index + 11);
                int index2 = resolution.indexOf(44);
                if (index2 > 0) {
                    resolution = resolution.substring(0, index2);
                }

                // E.g. "1280x720" splits into 1280 and 720; a value without an x leaves split[1]
                // missing, so height becomes -1.
                String[] split = resolution.split("x");

                try {
                    this.width = Integer.parseInt(split[0]);
                } catch (Exception e) {
                    this.width = -1;
                }

                try {
                    this.height = Integer.parseInt(split[1]);
                } catch (Exception e) {
                    this.height = -1;
                }
            }

            return true;
        }

        /**
         * Caches the parsed BANDWIDTH value; a number that fails to parse is cached as 0.
         */
        public long getBandwidth() {
            if (this.cachedBandwidth != -1L) {
                return this.cachedBandwidth;
            } else {
                Matcher matcher = MasterPlaylistFilter.BANDWIDTH_PATTERN.matcher(this.streamInfo);
                if (matcher.find() && matcher.groupCount() == 1) {
                    String bandwidth = matcher.group(1);
                    if (bandwidth == null) {
                        this.cachedBandwidth = 0L;
                        return 0L;
                    }

                    try {
                        this.cachedBandwidth = Long.parseLong(bandwidth);
                    } catch (Exception e) {
                        this.cachedBandwidth = 0L;
                    }
                }

                // Without a match nothing is cached and -1 is returned, so the search repeats on
                // the next call.
                return this.cachedBandwidth;
            }
        }

        public String getStreamInfo() {
            return this.streamInfo;
        }

        public String getUrl() {
            return this.url;
        }

        public int getHeight() {
            return this.parseResolution() ? this.height : -1;
        }

        public int getWidth() {
            return this.parseResolution() ? this.width : -1;
        }
    }
}
