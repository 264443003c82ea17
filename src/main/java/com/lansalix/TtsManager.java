/*
 * Speaks text through one shared Android TextToSpeech engine that is created lazily on first use.
 * speak filters requests by busy state, list id, mute and the disabled flag, then passes the rest
 * to speakText. speakText either starts the engine, holds the text until initialization finishes,
 * or speaks it at once. TtsResetThread shares the engine, ready and silenced fields and fills the
 * package lists.
 */
package com.lansalix;

import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/*
 * Use android TTS engine
 */
public class TtsManager {
    /**
     * Each initEngine call replaces this, and a failed initialization sets it back to null so the
     * next speakText builds another.
     */
    TextToSpeech engine;
    /**
     * Set true by the init callback in speakText on success; TtsResetThread clears it while
     * rebuilding.
     */
    boolean ready = false;
    public static String ttsService = "tts";
    
    static String iflytekSuite = "com.iflytek.speechsuite";
    static String iflytekCloud = "com.iflytek.speechcloud";
    static String baiduDuer = "com.baidu.duersdk.opensdk";
    static String xiaomiSpeech = "com.xiaomi.mibrain.speech";
    static String lenovoTts = "com.lenovo.lasf.tts";
    static String lgTts = "com.lge.tts.sfplus";
    private static TtsManager instance = null;
    /**
     * QUEUE_FLUSH makes each new utterance drop whatever the engine was still saying or had
     * queued.
     */
    private int queueMode = TextToSpeech.QUEUE_FLUSH;
    private int streamType = AudioManager.STREAM_MUSIC;
    public boolean silenced = false;
    private String pendingText = "";
    /**
     * TtsResetThread fills this with six package names; installedEngines is only cleared there.
     */
    List<String> enginePackages = new ArrayList<String>();
    List<String> installedEngines = new ArrayList<String>();
    private boolean disabled;

    /**
     * Double-checked locking: the synchronized block runs only while no instance exists, and the
     * second null check stops two threads that both passed the first check from each creating a
     * manager.
     */
    public static TtsManager getInstance() {
        if (instance == null) {
            synchronized (TtsManager.class) {
                if (instance == null)
                    instance = new TtsManager();
            }
        }
        return instance;
    }

    /**
     * Builds the engine on the application context; the result arrives later as the status passed
     * to the listener's onInit.
     */
    public final void initEngine(TextToSpeech.OnInitListener init) {
        engine = new TextToSpeech(SynoriaApplication.getInstance(), init);
    }

    /**
     * A request that comes while the engine is speaking or the manager is disabled is dropped, not
     * queued. Only list id 0 is spoken, and only when neither silenced nor disabled.
     */
    public final void speak(String text, int listId) {
        if (isBusy()) {
            return;
        }
        if (listId == 0) {
            if (!silenced && !disabled) {
                speakText(text);
            }
        }
    }

    /**
     * The first call creates the engine and speaks the latest text inside onInit; text that comes
     * before then waits in pendingText. If init fails, that text is lost and the next call creates
     * a new engine.
     */
    private void speakText(final String text) {
        if (engine == null) {
            pendingText = text;
            // the text is spoken once the newly created engine reports success
            initEngine(new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    switch (status) {
                        case TextToSpeech.SUCCESS:
                            ready = true;
                            // The language comes from the app's current configuration locale.
                            Locale language = SynoriaApplication.getInstance().getResources().getConfiguration().locale;
                            engine.setLanguage(language);
                            engine.setPitch(1f);
                            engine.setSpeechRate(1f);

                            String utteranceId = UUID.randomUUID().toString();
                            // Lollipop added the Bundle overload with a separate utterance id;
                            // older releases take a HashMap with the id inside it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								Bundle map = new Bundle();
								map.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(streamType));
								engine.speak(pendingText, queueMode, map, utteranceId);
							} else {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(streamType));
								map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
								engine.speak(pendingText, queueMode, map);
							}
                            LogUtil.log("TextToSpeech", "TextToSpeech engine successfully started=language=" + language.getLanguage());
                            break;
                        case TextToSpeech.ERROR:
                            LogUtil.log("TextToSpeech", "Error while initializing TextToSpeech engine!");
                            // Clearing engine lets the next speakText create a fresh one instead
                            // of holding text for an engine that will never become ready.
                            engine = null;
                            break;
                        default:
                            LogUtil.log("TextToSpeech", "Unknown TextToSpeech status: " + status);
                            break;
                    }
                }
            });
        } else if (!ready) {
            pendingText = text;
        } else {
            String utteranceId = UUID.randomUUID().toString();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Bundle map = new Bundle();
				map.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(streamType));
				engine.speak(text, queueMode, map, utteranceId);
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(streamType));
				map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
				engine.speak(text, queueMode, map);
			}
        }
    }

    /**
     * Disabled counts as busy so speak returns early; with no engine yet it reports idle, which
     * lets the first speak create one.
     */
    public final boolean isBusy() {

        if (disabled) {
            return true;
        }
        if (engine != null)
        {
            return engine.isSpeaking();
        }

        return false;
    }

}
