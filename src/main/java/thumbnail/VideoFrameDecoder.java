/*
 * Pulls one still frame from a video file descriptor into a Bitmap using MediaMetadataRetriever. A
 * factory supplies the retriever, so a different one can be given through the package-private
 * constructor. The public constructor uses the shared default factory and a frame time of -1.
 */
package thumbnail;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.ParcelFileDescriptor;

import decodeoptions.DecodeOptions;
import decodesource.SourceData;

import java.io.IOException;

public class VideoFrameDecoder implements ResourceDecoder<ParcelFileDescriptor> {
    private static final MediaRetrieverFactory defaultFactory = new MediaRetrieverFactory();

    private MediaRetrieverFactory factory;
    private int frameTimeMicros;

    public VideoFrameDecoder() {
        // Constant -1 means get default frame
        this(defaultFactory, -1);
    }

    /**
     * A negative frameTimeMicros selects the retriever's default frame; zero or more asks for the
     * frame nearest that time in microseconds.
     */
    VideoFrameDecoder(MediaRetrieverFactory factory, int frameTimeMicros) {
        this.factory = factory;
        this.frameTimeMicros = frameTimeMicros;
    }

    /**
     * The bitmap is returned at the retriever's own size and may be null if no frame is found. An
     * exception from setDataSource still runs the cleanup below before it propagates.
     */
    @Override
    public Bitmap decode(ParcelFileDescriptor resource, SourceData source, int outWidth, int outHeight,
                         DecodeOptions options) throws IOException {
        MediaMetadataRetriever retriever = factory.create();
        Bitmap bitmap;
        try {
            retriever.setDataSource(resource.getFileDescriptor());

            if (frameTimeMicros >= 0) {
                bitmap = retriever.getFrameAtTime(frameTimeMicros);
            } else {
                bitmap = retriever.getFrameAtTime();
            }
        } finally {
            // The retriever and the descriptor are closed here, whether or not the frame was fetched.
            retriever.release();
            resource.close();
        }
        return bitmap;
    }

    /**
     * Builds a new retriever for each decode call, because each one is released after a single
     * use.
     */
    static class MediaRetrieverFactory {
        public MediaMetadataRetriever create() {
            return new MediaMetadataRetriever();
        }
    }
}
