/*
 * Drives a lazily created Android TextToSpeech engine, held in a double-checked singleton.
 * javaLoadSpeaker rebuilds the engine on a background thread and may speak a first sentence.
 * JavaSpeak lets a request through only when nothing is loading, the stream is 0, nothing is
 * playing and no call is active; speak then sends it to the engine. A phone listener registered by
 * setPhoneListener sets the call flag and stops speech while a call rings or is active. Completed
 * utterances are reported to the ttsComplete listener set through setTtsComplete.
 */
package com.melritix;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.synoria.CTopWnd;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SynoriaApplication;
import com.lzy.okgo.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class TTSManager {
    private boolean bChineseTTS=false;
    //判断是否正在加载语言包
    private boolean mIsTTSLoading=false;
    private TextToSpeech mAndroidTTS;
    private static TTSManager instance;
    private ttsComplete listener;
    /**
     * QUEUE_FLUSH makes each new sentence replace any speech still queued.
     */
    private int mTtsQueueMode = TextToSpeech.QUEUE_FLUSH;
    private int mAudioStream = AudioManager.STREAM_MUSIC;
    private static String XUNFEI1 =   "com.iflytek.speechsuite";
    private static String XUNFEI2 =   "com.iflytek.speechcloud";
    private static String BAIDU =  "com.baidu.duersdk.opensdk";
    private static String XIAOAI =  "com.xiaomi.mibrain.speech";
    private static String LENOVO =  "com.lenovo.lasf.tts";
    private static String LG =  "com.lge.tts.sfplus";
    private String mCurrentEngine = "";
    private List<TextToSpeech.EngineInfo> engines;
    private List<String> defaultList = new ArrayList<String>();
    List<String> bestList =new ArrayList<>();
    private static String TAG = "tts";
    public static TTSManager getInstance() {
        if (instance == null) {
            synchronized (TTSManager.class) {
                if (instance == null) {
                    instance = new TTSManager();
                }
            }
        }
        return instance;
    }
    /**
     * Each call builds a new engine and overwrites mAndroidTTS, and the constructor returns before
     * onInit reports the outcome. A finished utterance is reported only to a ttsComplete listener
     * that setTtsComplete has set.
     */
    public void checkTTS(TextToSpeech.OnInitListener listener) {
     mAndroidTTS = new TextToSpeech( SynoriaApplication.getInstance(), listener);
        mAndroidTTS.setOnUtteranceProgressListener(new TtsProgress());
        mAndroidTTS.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener(){
            @Override
            public void onUtteranceCompleted(String utteranceId) {
                Debuglog.i(TAG,"====== onUtteranceCompleted");
                if (TTSManager.this.listener != null)
                    TTSManager.this.listener.notificationTtsComplete();
            }
        } );

    }
    /**
     * Clears and refills the package-name list on every load, so repeated loads never duplicate
     * entries. It also stops and shuts down the current engine before a new one replaces it.
     */
    private void init(){
        bestList.clear();
        defaultList.clear();
        defaultList.add(XUNFEI1);
        defaultList.add(XUNFEI2);
        defaultList.add(BAIDU);
        defaultList.add(XIAOAI);
        defaultList.add(LENOVO);
        defaultList.add(LG);

        if(mAndroidTTS!=null){
            mAndroidTTS.stop();
            mAndroidTTS.shutdown();
        }

    }
    /**
     * Only one load runs at a time. mIsTTSLoading is set before the thread starts and cleared
     * after checkTTS returns, so a call made while a load is underway does nothing. Of the
     * parameters only sentence is read; it must not be null, and an empty string skips the first
     * utterance.
     */
    public void javaLoadSpeaker(CTopWnd mainWnd, final String voice, final String language, final String engine, final String voiceName,final String sentence){
        Debuglog.e(TAG,"语言初始化"+language+",sentence");

        if( !mIsTTSLoading) {
            mIsTTSLoading=true;
            new Thread() {
                public void run() {
                    init();
                bChineseTTS=false;
                    // On SUCCESS the engine gets the application's current configuration locale,
                    // with pitch and rate of 1.0, and speaks the first sentence; failures are only
                    // logged.
                    checkTTS(new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            switch (status) {
                                case TextToSpeech.SUCCESS:
                                    final Locale locale = SynoriaApplication.getInstance().getResources().getConfiguration().locale;
                                    mAndroidTTS.setLanguage(locale);
                                    mAndroidTTS.setPitch(1.0f);
                                    mAndroidTTS.setSpeechRate(1.0f);
                                    Debuglog.i("TextToSpeech", "TextToSpeech engine successfully started=language="+locale.getLanguage());
                                    // Spoken once the engine is ready; it would drop the sentence before.
                                    if(sentence.length() != 0) {
                                        JavaSpeak(sentence, 0);
                                    }
                                    break;
                                case TextToSpeech.ERROR:
                                    Debuglog.i("TextToSpeech", "Error while initializing TextToSpeech engine!");
                                    break;
                                default:
                                    Debuglog.i("TextToSpeech", "Unknown TextToSpeech status: " + status);
                                    break;
                            }
                        }
                    });
                    // Cleared before the engine reports, because JavaSpeak refuses to speak while
                    // this flag is set.
                    mIsTTSLoading=false;
                }
            }.start();
        }
    }



    /**
     * Requests are dropped, not queued. For example, an nStream of 1, a sentence still playing or
     * a ringing phone each discard the sentence without any callback.
     */
    public void JavaSpeak(final String sentence,final int nStream)
    {
        if(JavaIsSpeaking())
            return;

        if(0 == nStream)
        {
            if(!mIsTTSLoading )
            {
                if(!bCalling)
                        speak(sentence);
            }
        }
    }

    /**
     * With no engine yet, a new one is created and the sentence is spoken from its init callback
     * after locale, pitch and rate are set, so nothing is spoken if init fails. Otherwise the
     * sentence goes to the existing engine at once. In both paths a random UUID identifies the
     * utterance.
     */
    private void speak(String utterance){
        if (mAndroidTTS == null) {
            checkTTS(new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    switch (status) {
                        case TextToSpeech.SUCCESS:

                            final Locale locale = SynoriaApplication.getInstance().getResources().getConfiguration().locale;
                            mAndroidTTS.setLanguage(locale);
                            mAndroidTTS.setPitch(1.0f);
                            mAndroidTTS.setSpeechRate(1.0f);
                            final String utteranceId = UUID.randomUUID().toString();
                            // The same API split as the branch below: a Bundle from API 21,
                            // otherwise a string map that carries the ID.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                final Bundle bundle = new Bundle();
                                bundle.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(mAudioStream));
                                mAndroidTTS.speak(utterance, mTtsQueueMode, bundle, utteranceId);
                            } else {
                                final HashMap<String, String> param = new HashMap<>();
                                param.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(mAudioStream));
                                param.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
                                mAndroidTTS.speak(utterance, mTtsQueueMode, param);
                            }
                            Debuglog.i("TextToSpeech", "TextToSpeech engine successfully started=language="+locale.getLanguage());

                            break;
                        case TextToSpeech.ERROR:
                            Debuglog.i("TextToSpeech", "Error while initializing TextToSpeech engine!");
                            break;
                        default:
                            Debuglog.i("TextToSpeech", "Unknown TextToSpeech status: " + status);
                            break;
                    }
                }
            });


        } else {
            final String utteranceId = UUID.randomUUID().toString();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final Bundle bundle = new Bundle();
                bundle.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(mAudioStream));
                mAndroidTTS.speak(utterance, mTtsQueueMode, bundle, utteranceId);
            } else {
                final HashMap<String, String> param = new HashMap<>();
                param.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(mAudioStream));
                param.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
                mAndroidTTS.speak(utterance, mTtsQueueMode, param);
            }
        }
    }
    /**
     * Written by TeleListener and read by JavaIsSpeaking and JavaSpeak.
     */
    private boolean bCalling =false;
    /**
     * An active call counts as speaking, so callers that check this hold off until the phone
     * returns to idle.
     */
    public boolean JavaIsSpeaking()
    {
        if(bCalling)
            return true;

        if(null != mAndroidTTS)
            return mAndroidTTS.isSpeaking();
        else
            return false;
    }
    public void JavaStopTTS()
    {
        if(null != mAndroidTTS)
        {
            mAndroidTTS.stop();
        }
    }
    /**
     * Each call registers another TeleListener with the telephony service, listening for
     * call-state changes only.
     */
    public void setPhoneListener(){
        TelephonyManager telephonyManager = (TelephonyManager) SynoriaApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(new TeleListener(), PhoneStateListener.LISTEN_CALL_STATE);
    }
    class TeleListener extends PhoneStateListener {

        //当电话状态发生改变时执行此方法
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                //无任何状态时（没有任何电话）
                case TelephonyManager.CALL_STATE_IDLE:
                    bCalling=false;
                    break;
                //来电响铃或接起电话时
                case TelephonyManager.CALL_STATE_RINGING:
                // Ringing and off-hook both block new speech and cut off the current sentence.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    bCalling=true;
                    JavaStopTTS();
                    break;
            }

        }
    }

    /**
     * Shuts down the current engine, if there is one; the next sentence creates a new one.
     */
    public void release(){
        if(mAndroidTTS!=null)
            mAndroidTTS.shutdown();
        mAndroidTTS = null;
    }
    /**
     * Only logs the start, end, error and stop of each utterance; completion reaches ttsComplete
     * through the separate listener in checkTTS.
     */
    private class TtsProgress extends UtteranceProgressListener{

        @Override
        public void onStart(String utteranceId) {
            Debuglog.i(TAG,"======onStart: 开始");
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onDone(String utteranceId) {
            Debuglog.i(TAG,"======onDone: 结束");
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onError(String utteranceId) {
            Debuglog.e(TAG,"======onError: 错误");
        }

        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            Debuglog.i(TAG,"====== onStop");

        }
    }
    public void setTtsComplete(ttsComplete listener){
        this.listener=listener;
    }
    /**
     * Implemented by the caller of setTtsComplete and invoked once for each utterance the engine
     * reports completed.
     */
    public interface ttsComplete {
        void notificationTtsComplete();
    }

}
