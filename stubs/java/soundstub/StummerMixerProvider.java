/*
 * Stand-in sound device, not part of the program: this machine has no sound card, so
 * AudioSystem.getLine finds no line and SoundPlay would end the program. This MixerProvider,
 * registered under META-INF/services, offers one mixer whose SourceDataLine takes the written
 * audio and drops it. It is on the classpath only for tests and for the README's start command.
 */
package soundstub;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public final class StummerMixerProvider extends MixerProvider {

    static final Mixer.Info INFO = new Mixer.Info("Stumm", "stubs", "Stand-in sound device", "1") { };
    private static final Line.Info LINE_INFO = new Line.Info(SourceDataLine.class);

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (info != null && info != INFO) {
            throw new IllegalArgumentException("unknown mixer " + info);
        }
        return new StummerMixer();
    }

    /** Mixer that hands out a new silent line for every request of a SourceDataLine. */
    static final class StummerMixer extends StummeLine implements Mixer {
        @Override public Mixer.Info getMixerInfo() { return INFO; }
        @Override public Line.Info[] getSourceLineInfo() { return new Line.Info[] {LINE_INFO}; }
        @Override public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
        @Override public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0]; }
        @Override public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
        @Override public boolean isLineSupported(Line.Info info) { return LINE_INFO.matches(info); }
        @Override public Line getLine(Line.Info info) {
            if (!isLineSupported(info)) {
                throw new IllegalArgumentException("not supported: " + info);
            }
            return new StummeLine();
        }
        @Override public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }
        @Override public Line[] getSourceLines() { return new Line[0]; }
        @Override public Line[] getTargetLines() { return new Line[0]; }
        @Override public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException("no synchronization"); }
        @Override public void unsynchronize(Line[] lines) { }
        @Override public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
        @Override public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
    }

    /** A line that accepts all written bytes and drops them. */
    static class StummeLine implements SourceDataLine {
        private AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);
        private boolean open;
        private boolean running;
        private long frames;

        @Override public void open(AudioFormat f, int bufferSize) { open(f); }
        @Override public void open(AudioFormat f) { format = f; open = true; }
        @Override public void open() { open = true; }
        /**
         * Returns at once and counts frames as they are written, unlike a real SourceDataLine,
         * which blocks until its buffer takes the data and advances its position as audio plays.
         */
        @Override public int write(byte[] b, int off, int len) {
            if (len % format.getFrameSize() != 0 || off < 0 || off + len > b.length) {
                throw new IllegalArgumentException("bad write of " + len + " bytes");
            }
            frames += len / format.getFrameSize();
            return len;
        }
        /**
         * Returns at once, whereas a real line's drain blocks until queued audio has played.
         */
        @Override public void drain() { }
        @Override public void flush() { }
        @Override public void start() { running = true; }
        @Override public void stop() { running = false; }
        @Override public boolean isRunning() { return running; }
        @Override public boolean isActive() { return running; }
        @Override public AudioFormat getFormat() { return format; }
        @Override public int getBufferSize() { return 1024; }
        /**
         * Always 1024, while a real line reports free buffer space that shrinks as data is
         * written.
         */
        @Override public int available() { return 1024; }
        @Override public int getFramePosition() { return (int) frames; }
        @Override public long getLongFramePosition() { return frames; }
        @Override public long getMicrosecondPosition() { return (long) (frames * 1000000L / format.getFrameRate()); }
        @Override public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
        @Override public Line.Info getLineInfo() { return LINE_INFO; }
        @Override public void close() { open = false; running = false; }
        @Override public boolean isOpen() { return open; }
        @Override public Control[] getControls() { return new Control[0]; }
        @Override public boolean isControlSupported(Control.Type control) { return false; }
        @Override public Control getControl(Control.Type control) { throw new IllegalArgumentException("no controls"); }
        /**
         * Listeners are dropped, so no OPEN, START, STOP or CLOSE LineEvents are ever sent, unlike
         * a real line.
         */
        @Override public void addLineListener(LineListener listener) { }
        @Override public void removeLineListener(LineListener listener) { }
    }
}
