/*
 * Rebuilds the shared TtsManager engine on its own thread: it resets the package lists, stops any
 * current speech, creates a new engine and then passes the text to TtsManager.speak.
 */
package com.lansalix;

import android.speech.tts.TextToSpeech;

import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.LogUtil;

import java.util.Locale;

/**
 * Stops the current speech engine, creates a new one and then speaks the given text.
 */
public final class TtsResetThread extends Thread
{
    final TtsManager tts;
    final String text;
    
    public TtsResetThread(TtsManager tts, String text)
    {
        super();
        this.tts = tts;
        this.text = text;
    }

    @Override
    public final void run()
    {
        // Both lists are emptied first so that repeated resets leave exactly the six names below,
        // in this order.
        tts.installedEngines.clear();
        tts.enginePackages.clear();
        
        tts.enginePackages.add(TtsManager.iflytekSuite);
        tts.enginePackages.add(TtsManager.iflytekCloud);
        tts.enginePackages.add(TtsManager.baiduDuer);
        tts.enginePackages.add(TtsManager.xiaomiSpeech);
        tts.enginePackages.add(TtsManager.lenovoTts);
        tts.enginePackages.add(TtsManager.lgTts);
        // Stopping first silences the old engine before initEngine replaces the field with a new
        // one.
        if (tts.engine != null) {
			tts.engine.stop();
        }
        // While ready is false, speakText stores incoming text in pendingText instead of calling
        // the engine being replaced.
        tts.ready = false;
        // This listener only configures language, pitch and rate and logs the outcome.
        tts.initEngine(new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                switch (status) {
                    case TextToSpeech.SUCCESS:
                        Locale language = SynoriaApplication.getInstance().getResources().getConfiguration().locale;
                        tts.engine.setLanguage(language);
                        tts.engine.setPitch(1f);
                        tts.engine.setSpeechRate(1f);

                        LogUtil.log("TextToSpeech", "TextToSpeech engine successfully started=language=" + language.getLanguage());
                        break;
                    case TextToSpeech.ERROR:
                        LogUtil.log("TextToSpeech", "Error while initializing TextToSpeech engine!");
                        break;
                    default:
                        LogUtil.log("TextToSpeech", "Unknown TextToSpeech status: " + status);
                        break;
                }
            }
        });
        // Unmuting keeps the following speak call from being filtered out by silenced; empty text
        // is not passed on.
        tts.silenced = false;
        if (text.length() != 0) {
			tts.speak(text, 0);
        }
    }
}
