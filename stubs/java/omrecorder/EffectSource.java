// Part of the om-recorder stand-in: wraps a PullableSource and applies an audio effect to its
// AudioRecord's session when the device has it; otherwise it just passes through.
package omrecorder;

import android.media.AudioRecord;
import android.media.audiofx.AudioEffect;

abstract class EffectSource implements PullableSource {

    private final PullableSource source;
    private AudioEffect effect;
    private boolean tried;

    EffectSource(PullableSource source) {
        this.source = source;
    }

    /** Returns the enabled-to-be effect for the session, or null if unavailable. */
    abstract AudioEffect createEffect(int audioSessionId);

    @Override
    public AudioRecordConfig config() {
        return source.config();
    }

    @Override
    public int pullSizeInBytes() {
        return source.pullSizeInBytes();
    }

    @Override
    public synchronized AudioRecord preparedToBePulled() {
        AudioRecord audioRecord = source.preparedToBePulled();
        if (!tried) {
            tried = true;
            try {
                effect = createEffect(audioRecord.getAudioSessionId());
                if (effect != null) {
                    effect.setEnabled(true);
                }
            } catch (Throwable t) {
                // Missing on this device (or under Robolectric): record without the effect.
                effect = null;
            }
        }
        return audioRecord;
    }

    @Override
    public synchronized void release() {
        if (effect != null) {
            try {
                effect.release();
            } catch (Throwable ignored) {
                // Nothing more to do.
            }
            effect = null;
        }
        tried = false;
        source.release();
    }
}
