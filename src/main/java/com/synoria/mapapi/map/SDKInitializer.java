/*
 * Static entry points that pass the host Application and the API key to SynoriaApplication. The
 * class cannot be instantiated.
 */
package com.synoria.mapapi.map;

import android.app.Application;

import com.synoria.utils.SynoriaApplication;

public class SDKInitializer {

    /**
     * Private, so the class is used only through its static methods.
     */
    private SDKInitializer() {
    }

    /**
     * Getting start. You must call this to initialize the SDK
     */
    public static void initialize(Application application) {
        SynoriaApplication.setApplication(application);
    }

    /**
     * Set the ApiKey
     * @param apiKey the api key
     */
    public static void setApiKey(String apiKey) {
        SynoriaApplication.setApiKey(apiKey);
    }
}
