// Stand-in for the speech SDK's recognizer (com.naver.speech.clientapi; a native recognizer, not served):
// a device recognizer with no fixed reply. While it listens, what the device's microphone is fed turns into
// its callbacks: audio (16-bit PCM) gives volume levels, text given as the utterance gives a partial result
// per word and then the result. stop() ends listening: the words heard so far become the result, or,
// when none were heard, the no-speech error. Callbacks run on the main thread.
package com.naver.speech.clientapi;

import android.os.Handler;
import android.os.Looper;

public class e {
    /** The recognition service: Junior's conversation or translation. */
    public enum c {
        JUNIVER,
        PAPAGO
    }

    public interface Listener {
        void onReady();

        void onVolume(int level);

        void onPartialResult(String text);

        void onResult(String text);

        void onError(int code);

        void onInactive();
    }

    public static final int ERROR_NO_SPEECH = 1;
    public static final int MAX_VOLUME = 10;

    private static e listening;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final c service;
    private final Listener listener;
    private final StringBuilder heard = new StringBuilder();
    private boolean running;

    public e(c service, Listener listener) {
        this.service = service;
        this.listener = listener;
    }

    /** Starts listening; false when this recognizer is already listening. */
    public boolean start() {
        synchronized (e.class) {
            if (running) return false;
            if (listening != null) listening.cancel();
            running = true;
            heard.setLength(0);
            listening = this;
        }
        main.post(listener::onReady);
        return true;
    }

    public boolean isRunning() {
        synchronized (e.class) {
            return running;
        }
    }

    /** Ends listening with what was heard. */
    public void stop() {
        String text;
        synchronized (e.class) {
            if (!running) return;
            finish();
            text = heard.toString();
        }
        main.post(() -> {
            if (text.isEmpty()) listener.onError(ERROR_NO_SPEECH);
            else listener.onResult(text);
            listener.onInactive();
        });
    }

    /** Ends listening without a result. */
    public void cancel() {
        synchronized (e.class) {
            if (!running) return;
            finish();
        }
        main.post(listener::onInactive);
    }

    public void release() {
        cancel();
    }

    private void finish() {
        running = false;
        if (listening == this) listening = null;
    }

    /** Microphone input: 16-bit PCM samples, reported as a volume level 0..MAX_VOLUME. */
    public static void feedAudio(short[] samples, int count) {
        e recognizer;
        synchronized (e.class) {
            recognizer = listening;
        }
        if (recognizer == null || count <= 0) return;
        double sum = 0;
        for (int i = 0; i < count; i++) sum += (double) samples[i] * samples[i];
        double rms = Math.sqrt(sum / count);
        double db = rms <= 0 ? -90 : 20 * Math.log10(rms / Short.MAX_VALUE);
        int level = (int) Math.max(0, Math.min(MAX_VOLUME, Math.round((db + 60) / 6)));
        recognizer.main.post(() -> recognizer.listener.onVolume(level));
    }

    /** The utterance the microphone hears, as text: one partial result per word, then the result. */
    public static void feedText(String utterance) {
        e recognizer;
        synchronized (e.class) {
            recognizer = listening;
        }
        if (recognizer == null) return;
        for (String word : utterance.trim().split("\\s+")) {
            if (word.isEmpty()) continue;
            String partial;
            synchronized (e.class) {
                if (recognizer.heard.length() > 0) recognizer.heard.append(' ');
                recognizer.heard.append(word);
                partial = recognizer.heard.toString();
            }
            recognizer.main.post(() -> recognizer.listener.onPartialResult(partial));
        }
        recognizer.stop();
    }
}
