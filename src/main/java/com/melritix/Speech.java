/*
 * Keeps one shared Android TextToSpeech engine behind a static instance that init creates and
 * getInstance returns. Once the engine reports success, its init listener applies the system
 * locale and the stored pitch and rate. say tags each utterance with a random UUID and, if a
 * callback is given, stores it under that ID in a map that the progress listener also receives.
 * shutdown stops the engine, empties the map and clears the instance, so init must run again
 * before further use.
 */
package com.melritix;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.synoria.utils.Debuglog;
import com.synoria.utils.SynoriaApplication;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Speech {

    private static final String LOG_TAG = Speech.class.getSimpleName();

    private static Speech instance = null;

    private long mLastActionTimestamp;

    private TextToSpeech mTextToSpeech;

    private UtteranceProgressListener mTtsProgressListener;

    /**
     * Keyed by utterance ID; shared with the progress listener built in initTts and emptied by
     * shutdown.
     */
    private final Map<String, TextToSpeechCallback> mTtsCallbacks = new HashMap<>();

    private Locale mLocale = Locale.getDefault();

    private float mTtsRate = 1.0f;

    private float mTtsPitch = 1.0f;

    /**
     * With QUEUE_FLUSH each say call drops whatever is still queued, while QUEUE_ADD would append
     * instead.
     */
    private int mTtsQueueMode = TextToSpeech.QUEUE_FLUSH;

    private long mTransitionMinimumDelay = 1200;

    private int mAudioStream = AudioManager.STREAM_MUSIC;

    private Speech(final Context context) {
        initTts(context);
    }

    /**
     * The null check makes repeat calls do nothing, so only one engine and one listener are
     * attached. The application context keeps the engine from holding a shorter-lived context such
     * as an activity.
     */
    private void initTts(final Context context) {
        if (mTextToSpeech == null) {
            mTtsProgressListener = new TtsProgressListener(context,mTtsCallbacks);
            mTextToSpeech = new TextToSpeech(context.getApplicationContext(), mTtsInitListener);
            mTextToSpeech.setOnUtteranceProgressListener(mTtsProgressListener);
        }
    }

    /**
     * An existing instance is returned as is, so the context of later calls is ignored until
     * shutdown clears it.
     */
    public static Speech init(final Context context) {
        if (instance == null) {
            instance = new Speech(context);
        }
        return instance;
    }

    /**
     * Errors from stop or shutdown are logged, not thrown, and the instance is cleared either way.
     */
    public synchronized void shutdown() {
        if (mTextToSpeech != null) {
            try {
                mTtsCallbacks.clear();
                mTextToSpeech.stop();
                mTextToSpeech.shutdown();
            } catch (Exception e) {
                Debuglog.e(getClass().getSimpleName(), "Warning while de-initing text to speech",e);
            }
        }
        instance = null;
    }

    /**
     * Throws IllegalStateException before init or after shutdown.
     */
    public static Speech getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Speech recognition has not been initialized! call init method first!");
        }
        return instance;
    }

    public void say(final String text) {
        say(text, null);
    }

    public void say(final String text, final TextToSpeechCallback textToSpeechCallback) {
        // A fresh UUID per call keeps IDs distinct, so overlapping utterances never share a
        // callback entry.
        final String utteranceId = UUID.randomUUID().toString();
        if (textToSpeechCallback != null) {
            mTtsCallbacks.put(utteranceId, textToSpeechCallback);
        }

        // From API 21 the parameters go in a Bundle with the ID as its own argument. Older
        // versions take a string map that must carry the ID under KEY_PARAM_UTTERANCE_ID. The
        // Bundle carries the stream as an int, the map as a decimal string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Bundle bundle = new Bundle();
            bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, this.mAudioStream);
            mTextToSpeech.speak(text, this.mTtsQueueMode, bundle, utteranceId);
        } else {
            final HashMap<String, String> param = new HashMap<>();
            param.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(this.mAudioStream));
            param.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
            mTextToSpeech.speak(text, this.mTtsQueueMode, param);
        }
    }

    public void stopTextToSpeech() {
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
        }
    }

    public Speech setLocale(final Locale locale) {

        mLocale = locale;
        if (mTextToSpeech != null) {
            mTextToSpeech.setLanguage(locale);
        }

        return this;
    }

    public Speech setTextToSpeechRate(float rate) {
        mTtsRate = rate;
        mTextToSpeech.setSpeechRate(mTtsRate);
        return this;
    }

    public Speech setTextToSpeechPitch(float pitch) {
        mTtsPitch = pitch;
        mTextToSpeech.setPitch(mTtsPitch);
        return this;
    }

    public Speech setTransitionMinimumDelay(long transitionMinimumDelay) {
        mTransitionMinimumDelay = transitionMinimumDelay;
        return this;
    }

    public Speech setTextToSpeechQueueMode(int mode) {
        mTtsQueueMode = mode;
        return this;
    }

    public Speech setAudioStream(int audioStream) {
        mAudioStream = audioStream;
        return this;
    }

    /**
     * On SUCCESS this sets the language from the application's current configuration locale and
     * reapplies mTtsPitch and mTtsRate, so values set before startup still take effect. ERROR and
     * other codes are only logged.
     */
    private final TextToSpeech.OnInitListener mTtsInitListener = new TextToSpeech.OnInitListener() {

        @Override
        public void onInit(int status) {

            switch (status) {
                case TextToSpeech.SUCCESS:
                    final Locale locale = SynoriaApplication.getInstance().getResources().getConfiguration().locale;
                    mTextToSpeech.setLanguage(locale);
                    mTextToSpeech.setPitch(mTtsPitch);
                    mTextToSpeech.setSpeechRate(mTtsRate);
                    Debuglog.i(LOG_TAG, "TextToSpeech engine successfully started");
                    break;
                case TextToSpeech.ERROR:
                    Debuglog.i(LOG_TAG, "Error while initializing TextToSpeech engine!");
                    break;
                default:
                    Debuglog.i(LOG_TAG, "Unknown TextToSpeech status: " + status);
                    break;
            }
        }
    };
}
