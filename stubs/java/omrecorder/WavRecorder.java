// Part of the om-recorder stand-in: writes pulled PCM after a 44-byte header placeholder, then
// fills in the RIFF/WAVE header on stopRecording so it matches the data written.
package omrecorder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

final class WavRecorder implements Recorder {

    private static final int HEADER_SIZE = 44;

    private final PullTransport transport;
    private final File file;
    private OutputStream out;
    private IOException pending;

    WavRecorder(PullTransport transport, File file) {
        this.transport = transport;
        this.file = file;
    }

    @Override
    public synchronized void startRecording() {
        if (out != null) {
            return;
        }
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            out.write(new byte[HEADER_SIZE]);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        transport.start(out);
    }

    @Override
    public synchronized void pauseRecording() {
        try {
            transport.stop();
        } catch (IOException e) {
            if (pending == null) {
                pending = e;
            }
        }
    }

    @Override
    public synchronized void resumeRecording() {
        if (out == null) {
            startRecording();
        } else {
            transport.start(out);
        }
    }

    @Override
    public synchronized void stopRecording() throws IOException {
        if (out == null) {
            return;
        }
        IOException failure = pending;
        pending = null;
        try {
            transport.stop();
        } catch (IOException e) {
            if (failure == null) {
                failure = e;
            }
        } finally {
            transport.source().release();
            OutputStream stream = out;
            out = null;
            stream.close();
        }
        writeHeader(file, transport.source().config());
        if (failure != null) {
            throw failure;
        }
    }

    private static void writeHeader(File file, AudioRecordConfig config) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            long dataSize = Math.min(Math.max(0, raf.length() - HEADER_SIZE), 0xFFFFFFFFL - 36);
            int channels = config.channels();
            int bits = config.bitsPerSample();
            ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes(StandardCharsets.US_ASCII))
                    .putInt((int) (36 + dataSize))
                    .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                    .put("fmt ".getBytes(StandardCharsets.US_ASCII))
                    .putInt(16)
                    .putShort((short) 1)
                    .putShort((short) channels)
                    .putInt(config.frequency())
                    .putInt(config.byteRate())
                    .putShort((short) (channels * bits / 8))
                    .putShort((short) bits)
                    .put("data".getBytes(StandardCharsets.US_ASCII))
                    .putInt((int) dataSize);
            raf.seek(0);
            raf.write(header.array());
        }
    }
}
