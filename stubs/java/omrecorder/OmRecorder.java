// Stand-in for om-recorder's OmRecorder: makes recorders that write WAV files.
package omrecorder;

import java.io.File;

public final class OmRecorder {

    private OmRecorder() {
    }

    public static Recorder wav(PullTransport pullTransport, File file) {
        return new WavRecorder(pullTransport, file);
    }
}
