// Stand-in for om-recorder's AudioRecordConfig: the AudioRecord settings a source records with.
package omrecorder;

import android.media.AudioFormat;

public interface AudioRecordConfig {

    int audioSource();

    int audioEncoding();

    int channelPositionMask();

    int frequency();

    /** 8 for ENCODING_PCM_8BIT, otherwise 16. */
    default int bitsPerSample() {
        return audioEncoding() == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
    }

    /** 1 for CHANNEL_IN_MONO, 2 for CHANNEL_IN_STEREO (one per bit of the mask). */
    default int channels() {
        return Math.max(1, Integer.bitCount(channelPositionMask()));
    }

    default int byteRate() {
        return frequency() * channels() * bitsPerSample() / 8;
    }

    class Default implements AudioRecordConfig {

        private final int audioSource;
        private final int audioEncoding;
        private final int channelPositionMask;
        private final int frequency;

        public Default(int audioSource, int audioEncoding, int channelPositionMask, int frequency) {
            this.audioSource = audioSource;
            this.audioEncoding = audioEncoding;
            this.channelPositionMask = channelPositionMask;
            this.frequency = frequency;
        }

        @Override
        public int audioSource() {
            return audioSource;
        }

        @Override
        public int audioEncoding() {
            return audioEncoding;
        }

        @Override
        public int channelPositionMask() {
            return channelPositionMask;
        }

        @Override
        public int frequency() {
            return frequency;
        }
    }
}
