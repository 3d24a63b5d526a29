// Stand-in for om-recorder's PullableSource: owns the android.media.AudioRecord that PCM is
// pulled from; NoiseSuppressor and AutomaticGainControl add those effects where available.
package omrecorder;

import android.media.AudioRecord;
import android.media.audiofx.AudioEffect;

public interface PullableSource {

    AudioRecordConfig config();

    /** Size of one read, in bytes. */
    int pullSizeInBytes();

    /** Creates the AudioRecord on first use and returns it (not yet started). */
    AudioRecord preparedToBePulled();

    /** Releases the AudioRecord and any effects. */
    void release();

    class Default implements PullableSource {

        private final AudioRecordConfig config;
        private AudioRecord audioRecord;
        private int pullSize;

        public Default(AudioRecordConfig config) {
            this.config = config;
        }

        @Override
        public AudioRecordConfig config() {
            return config;
        }

        @Override
        public synchronized int pullSizeInBytes() {
            if (pullSize == 0) {
                int min = AudioRecord.getMinBufferSize(config.frequency(),
                        config.channelPositionMask(), config.audioEncoding());
                pullSize = Math.max(min, 4096);
            }
            return pullSize;
        }

        @Override
        public synchronized AudioRecord preparedToBePulled() {
            if (audioRecord == null) {
                audioRecord = new AudioRecord(config.audioSource(), config.frequency(),
                        config.channelPositionMask(), config.audioEncoding(), pullSizeInBytes());
            }
            return audioRecord;
        }

        @Override
        public synchronized void release() {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        }
    }

    class NoiseSuppressor extends EffectSource {

        public NoiseSuppressor(PullableSource source) {
            super(source);
        }

        @Override
        AudioEffect createEffect(int audioSessionId) {
            return android.media.audiofx.NoiseSuppressor.isAvailable()
                    ? android.media.audiofx.NoiseSuppressor.create(audioSessionId) : null;
        }
    }

    class AutomaticGainControl extends EffectSource {

        public AutomaticGainControl(PullableSource source) {
            super(source);
        }

        @Override
        AudioEffect createEffect(int audioSessionId) {
            return android.media.audiofx.AutomaticGainControl.isAvailable()
                    ? android.media.audiofx.AutomaticGainControl.create(audioSessionId) : null;
        }
    }
}
