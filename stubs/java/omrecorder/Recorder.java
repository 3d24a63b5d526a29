// Stand-in for om-recorder's Recorder: the recording started by OmRecorder.
package omrecorder;

import java.io.IOException;

public interface Recorder {

    void startRecording();

    void pauseRecording();

    void resumeRecording();

    void stopRecording() throws IOException;
}
