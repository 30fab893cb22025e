/*
 * Checks WebpExtractor through the media3 Extractor contract on a synthetic RIFF buffer read from
 * memory. The test sniffs the input, resets the peek position, attaches a single-track output and
 * calls read until it stops returning RESULT_CONTINUE. The track records the MIME type, counts the
 * bytes it receives and counts sampleMetadata calls. The whole file should arrive as one
 * image/webp sample, and a RIFF form other than WEBP must fail the sniff.
 */
package app.webp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.media3.common.C;
import androidx.media3.common.DataReader;
import androidx.media3.common.Format;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.TrackOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WebpExtractorTest {
    /**
     * Lays out a header of "RIFF", then the low byte of size - 8 at offset 4, then the form tag
     * and a "VP8 " chunk tag from offset 8. Every byte after offset 16 is filled with the low bits
     * of its index.
     */
    static byte[] riff(String form, int size) {
        byte[] b = new byte[size];
        System.arraycopy("RIFF".getBytes(StandardCharsets.US_ASCII), 0, b, 0, 4);
        b[4] = (byte) (size - 8);
        System.arraycopy((form + "VP8 ").getBytes(StandardCharsets.US_ASCII), 0, b, 8, 8);
        for (int i = 16; i < size; i++) b[i] = (byte) i;
        return b;
    }

    static DefaultExtractorInput input(byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        // Maps the stream's -1 at end of data to C.RESULT_END_OF_INPUT, as DataReader requires.
        DataReader reader = (buf, off, len) -> {
            int n = in.read(buf, off, len);
            return n < 0 ? C.RESULT_END_OF_INPUT : n;
        };
        return new DefaultExtractorInput(reader, 0, data.length);
    }

    @Test
    public void webpIsSniffedAndReadAsOneSample() throws IOException {
        byte[] data = riff("WEBP", 300);
        int[] got = new int[3]; // bytes, samples, sample size
        String[] mime = new String[1];
        TrackOutput track = new TrackOutput() {
            public void format(Format f) { mime[0] = f.sampleMimeType; }
            // Only positive counts are added to the byte total, so an end-of-input result does not
            // reduce it.
            public int sampleData(DataReader r, int len, boolean end, int part) throws IOException {
                byte[] buf = new byte[len];
                int n = r.read(buf, 0, len);
                if (n > 0) got[0] += n;
                return n;
            }
            public void sampleData(ParsableByteArray d, int len, int part) { got[0] += len; d.skipBytes(len); }
            // Every sample commit increments the count and keeps the last sample's size.
            public void sampleMetadata(long t, int flags, int size, int offset, CryptoData c) { got[1]++; got[2] = size; }
        };
        WebpExtractor extractor = new WebpExtractor();
        DefaultExtractorInput in = input(data);
        assertTrue(extractor.sniff(in));
        // Sniffing only peeked at the bytes, so resetting lets read start again from offset 0.
        in.resetPeekPosition();
        extractor.init(new ExtractorOutput() {
            public TrackOutput track(int id, int type) { return track; }
            public void endTracks() {}
            public void seekMap(SeekMap s) {}
        });
        PositionHolder pos = new PositionHolder();
        int result;
        do {
            result = extractor.read(in, pos);
        } while (result == Extractor.RESULT_CONTINUE);
        assertEquals(Extractor.RESULT_END_OF_INPUT, result);
        assertEquals("image/webp", mime[0]);
        // All 300 bytes, the RIFF header included, go out as a single sample of size 300.
        assertEquals(300, got[0]);
        assertEquals(1, got[1]);
        assertEquals(300, got[2]);
        extractor.release();
    }

    @Test
    public void riffWaveIsRefused() throws IOException {
        assertFalse(new WebpExtractor().sniff(input(riff("WAVE", 64))));
    }
}
