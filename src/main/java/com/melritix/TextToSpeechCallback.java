/*
 * Receives start, completion and error notice for one spoken utterance.
 */
package com.melritix;

public interface TextToSpeechCallback {
    void onStart();
    void onCompleted();
    void onError();
}
