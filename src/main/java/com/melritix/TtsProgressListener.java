/*
 * Bridges the speech engine's progress events, which come from the engine's own thread, to
 * per-utterance callbacks: each event looks its callback up in the map it shares with the caller
 * and posts the call to a main-looper Handler, so the callback code runs on the UI thread.
 */
package com.melritix;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.UtteranceProgressListener;

import java.util.Map;

/**
 * Reports each utterance's start, end and error to the callback Speech.say stored under its
 * utterance id, on the main thread, and drops the callback once the utterance has finished.
 */
public class TtsProgressListener extends UtteranceProgressListener {
    private final Handler mainHandler;
    private final Map<String, TextToSpeechCallback> callbacks;

    public TtsProgressListener(Context context, Map<String, TextToSpeechCallback> callbacks) {
        // The Handler is bound to the context's main looper, whatever thread constructs the
        // listener.
        this.mainHandler = new Handler(context.getMainLooper());
        this.callbacks = callbacks;
    }

    @Override
    public void onStart(final String utteranceId) {
        // Uses get, not remove, because the entry must stay for the same utterance's later onDone
        // or onError; an id without a stored callback is ignored.
        final TextToSpeechCallback callback = callbacks.get(utteranceId);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }
    }

    @Override
    public void onDone(final String utteranceId) {
        // Uses remove, so a finished utterance fires at most one end callback and the shared map
        // does not keep finished entries.
        final TextToSpeechCallback callback = callbacks.remove(utteranceId);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCompleted();
                }
            });
        }
    }

    @Override
    public void onError(final String utteranceId) {
        final TextToSpeechCallback callback = callbacks.remove(utteranceId);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            });
        }
    }
}
