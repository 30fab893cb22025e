/*
 * Recognises WebP images and hands the reading over to a SingleSampleExtractor tagged
 * "image/webp". The extractor lifecycle calls (init, seek, read) go straight to that parser. Only
 * sniff adds logic: it peeks at the RIFF container header without consuming input.
 */
package app.webp;

import androidx.media3.common.util.ParsableByteArray;

import java.io.IOException;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SingleSampleExtractor;

public final class WebpExtractor implements Extractor {
    public final ParsableByteArray buffer;
    public final SingleSampleExtractor parser;
    public WebpExtractor() {
        this.buffer = new ParsableByteArray(4);
        this.parser = new SingleSampleExtractor(-1, -1, "image/webp");
    }

    @Override
    public void seek(long position, long timeUs) {
        parser.seek(position, timeUs);
    }

    @Override
    public void init(ExtractorOutput output) {
        parser.init(output);
    }

    @Override
    public int read(ExtractorInput input, PositionHolder positionHolder) throws IOException {
        return this.parser.read(input, positionHolder);
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        buffer.reset(4);
        // readUnsignedInt reads big-endian, so the four ASCII header bytes compare directly with
        // the constant.
        input.peekFully(buffer.getData(), 0, 4);
        // "RIFF"
        if (buffer.readUnsignedInt() != 0x52494646) {
            return false;
        }
        // Skips the 4-byte RIFF size field so that the next peek lands on the form type.
        input.advancePeekPosition(4);
        buffer.reset(4);
        input.peekFully(buffer.getData(), 0, 4);
        // "WEBP"
        return buffer.readUnsignedInt() == 0x57454250;
    }

    @Override
    public void release() {}
}
