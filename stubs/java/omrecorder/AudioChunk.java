// Stand-in for om-recorder's AudioChunk: a copy of the PCM bytes pulled by one read.
package omrecorder;

public final class AudioChunk {

    private final byte[] bytes;

    AudioChunk(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] toBytes() {
        return bytes;
    }

    public int readCount() {
        return bytes.length;
    }
}
