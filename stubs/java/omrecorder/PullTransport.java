// Stand-in for om-recorder's PullTransport: a background thread pulls PCM from a PullableSource,
// hands each chunk to the listener (on that thread) and writes it to the recorder's stream.
package omrecorder;

import android.media.AudioRecord;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public interface PullTransport {

    PullableSource source();

    /** Starts the AudioRecord and pulls into out on a background thread until stop(). */
    void start(OutputStream out);

    /** Stops pulling and the AudioRecord, waits for the thread; rethrows a pull failure. */
    void stop() throws IOException;

    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    class Default implements PullTransport {

        // How far pulling may run ahead of real time when read() does not block (Robolectric).
        private static final long MAX_AHEAD_MS = 200;

        private final PullableSource source;
        private final OnAudioChunkPulledListener listener;
        private volatile boolean pulling;
        private volatile IOException failure;
        private Thread thread;

        public Default(PullableSource source, OnAudioChunkPulledListener listener) {
            this.source = source;
            this.listener = listener;
        }

        @Override
        public PullableSource source() {
            return source;
        }

        @Override
        public synchronized void start(final OutputStream out) {
            if (thread != null) {
                return;
            }
            pulling = true;
            thread = new Thread(() -> pull(out), "omrecorder-pull");
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public synchronized void stop() throws IOException {
            pulling = false;
            if (thread != null) {
                boolean interrupted = false;
                while (thread.isAlive()) {
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
                thread = null;
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
            IOException e = failure;
            failure = null;
            if (e != null) {
                throw e;
            }
        }

        private void pull(OutputStream out) {
            try {
                AudioRecord audioRecord = source.preparedToBePulled();
                byte[] buffer = new byte[source.pullSizeInBytes()];
                long byteRate = Math.max(1, source.config().byteRate());
                audioRecord.startRecording();
                try {
                    long startNanos = System.nanoTime();
                    long pulled = 0;
                    while (pulling) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read < 0) {
                            throw new IOException("AudioRecord.read failed: " + read);
                        }
                        if (read == 0) {
                            Thread.sleep(5);
                            continue;
                        }
                        if (listener != null) {
                            listener.onAudioChunkPulled(new AudioChunk(Arrays.copyOf(buffer, read)));
                        }
                        out.write(buffer, 0, read);
                        pulled += read;
                        // A device AudioRecord's read blocks until audio arrives, but a read that
                        // returns at once would let this loop run far ahead. So the loop sleeps
                        // once the audio written gets more than 200 ms ahead of real elapsed time.
                        // For example, 176,400 bytes at 88,200 bytes/s is 2,000 ms of audio; after
                        // 1,500 ms, aheadMs is 500, so it sleeps 300 ms.
                        long aheadMs = pulled * 1000 / byteRate
                                - (System.nanoTime() - startNanos) / 1_000_000;
                        if (aheadMs > MAX_AHEAD_MS) {
                            Thread.sleep(aheadMs - MAX_AHEAD_MS);
                        }
                    }
                } finally {
                    audioRecord.stop();
                }
            } catch (IOException e) {
                failure = e;
            } catch (InterruptedException e) {
                // Stopped.
            } catch (RuntimeException e) {
                failure = new IOException(e);
            }
        }
    }
}
