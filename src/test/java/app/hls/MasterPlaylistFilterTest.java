/*
 * Checks the playlist rewriting by reading a fixed three-variant master playlist through
 * TextTransformingDataSource with one transformer, and checks how a PlaylistSegment renders.
 * read() wraps an in-memory source holding MASTER. UriFilter.playlistUriFilter decides from the
 * URL whether the text is transformed, and the result is drained in small chunks. Every assertion
 * compares the whole output text, so line order and trailing newlines matter.
 */
package app.hls;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.ByteArrayDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.naver.prismplayer.hls.segment.PlaylistSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;

/** The master-playlist rewriting that HLS playback reads its variants through (TextTransformingDataSource + MasterPlaylistFilter). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MasterPlaylistFilterTest {
    /**
     * The variants are listed by ascending height: 360, 720, 1080. Each #EXT-X-STREAM-INF line is
     * followed by its URI line, and the expected outputs are built from these exact lines.
     */
    private static final String MASTER = "#EXTM3U\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\n"
            + "360p.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=1400000,RESOLUTION=1280x720\n"
            + "720p.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=2800000,RESOLUTION=1920x1080\n"
            + "1080p.m3u8\n";

    private static String read(String url, Transformer<String> filter) throws IOException {
        DataSource source = new TextTransformingDataSource.Factory(
                () -> new ByteArrayDataSource(MASTER.getBytes(StandardCharsets.UTF_8)),
                UriFilter.playlistUriFilter, null, Collections.singletonList(filter)).createDataSource();
        // open() returns the length of the text after transformation, which can be shorter than
        // MASTER. The assertion after the loop checks that this figure equals the bytes actually
        // read.
        long length = source.open(new DataSpec(Uri.parse(url)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // MASTER is well over 64 bytes, so the loop needs several read() calls. This exercises
        // reads that continue partway through the transformed text.
        byte[] buffer = new byte[64];
        int read;
        // The loop ends when read() returns -1, the DataSource end-of-input result.
        while ((read = source.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, read);
        }
        source.close();
        assertEquals(out.size(), length);
        return out.toString("UTF-8");
    }

    @Test
    public void resolutionRangeKeepsOnlyTheVariantsInside() throws IOException {
        // The heights are 360, 720 and 1080, and only 720 lies in 480..720. So the bounds include
        // the upper end and are matched against heights: a width test would keep 640x360 and drop
        // 1280x720.
        String text = read("https://cdn.test/vod/master.m3u8", MasterPlaylistFilter.filterByResolutionRange(480, 720));
        assertEquals("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1400000,RESOLUTION=1280x720\n720p.m3u8\n", text);
        // A range that no variant falls in leaves the playlist whole.
        assertEquals(MASTER, read("https://cdn.test/vod/master.m3u8", MasterPlaylistFilter.filterByResolutionRange(2000, 4000)));
    }

    @Test
    public void preferredVariantMovesFirstAndTheOthersKeepTheirOrder() throws IOException {
        // The 720 variant is moved to the front, while 360 and 1080 follow in the order MASTER
        // gives them.
        String text = read("https://cdn.test/vod/master.m3u8", MasterPlaylistFilter.preferVariant(720, 0));
        assertEquals("#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=1400000,RESOLUTION=1280x720\n720p.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\n360p.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2800000,RESOLUTION=1920x1080\n1080p.m3u8\n", text);
    }

    @Test
    public void nonPlaylistUrisPassUntouched() throws IOException {
        // seg-1.ts is not taken as a playlist URL by playlistUriFilter. Its bytes therefore pass
        // through unchanged, even with a filter that would otherwise drop two variants.
        assertEquals(MASTER, read("https://cdn.test/vod/seg-1.ts", MasterPlaylistFilter.filterByResolutionRange(480, 720)));
    }

    @Test
    public void segmentWritesItsDurationAndByteRangeOnTheirOwnLinesInAnyLocale() {
        Locale locale = Locale.getDefault();
        // Under the German default locale, a locale-sensitive formatter would write 2.5 as 2,500.
        // The expected 2.500 shows that render() does not follow the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            // The duration is written with three decimals on the #EXTINF line, and the byte range
            // is written as length@offset (500 bytes from offset 1000) on the next line.
            assertEquals("#EXTINF:2.500,\n#EXT-X-BYTERANGE:500@1000\nseg.ts",
                    new PlaylistSegment("seg.ts", 0L, 2.5, true, 1000L, 500L, 0L).render());
        } finally {
            // The finally block restores the saved locale, so later tests in the same JVM do not
            // run under the German one.
            Locale.setDefault(locale);
        }
    }
}
