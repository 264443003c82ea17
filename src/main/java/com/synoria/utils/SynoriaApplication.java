/*
 * Holds process-wide static state: an Application reference supplied through setApplication, an
 * API key and a resource path under external storage. onCreate does not set the reference, so
 * setApplication must run before getApp, getSdkDatapath or asynCreateResourceFile.
 */
package com.synoria.utils;

import android.app.Application;
import android.os.Environment;

import com.synoria.CTopWnd;

import java.io.File;

public class SynoriaApplication extends Application
{
	public static boolean isFilterMapReFresh = false;
	public static boolean firstDeleteStyleConfig = true;
	private static Application application = null;
	private static String mApiKey="";
	public static CTopWnd mCtopWnd;

	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	public static void setApplication(Application application){
        SynoriaApplication.application = application;
    }
	/**
	 * Throws instead of returning null, unlike getInstance, so callers fail fast when
	 * setApplication was never called.
	 */
	public static Application getApp(){
        if(application == null){
            throw new IllegalArgumentException("you have not supplyed the global app context info from SDKInitializer.initialize(Context)");
        }
        return application;
    }
	public static Application getInstance()
	{
		return application;
	}

	private static boolean isResourceFilePrepared = false;

	/**
	 * Builds the external storage root plus /Android/data/<package>/, keeping the trailing slash,
	 * and creates the directory when it is missing; the mkdirs result is ignored.
	 */
	public static String getSdkDatapath() {
		String packageName = getApp().getPackageName();

		String path= Environment.getExternalStorageDirectory().getPath()+"/Android/data/"+packageName+"/";
		File directory=new File(path);
		if (!directory.exists()){
			directory.mkdirs();
		}
		return path;
	}

	/**
	 * Runs Tools.checkResource on a new thread and returns at once, so callers get no signal of
	 * completion or failure.
	 */
	public static void asynCreateResourceFile(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Tools.checkResource(application,getSdkDatapath(),true);
			}
		}).start();
	}

    public static void setApiKey(String apikey){
        mApiKey=apikey;
    }

    public static String getApiKey(){
        return mApiKey;
    }
}
