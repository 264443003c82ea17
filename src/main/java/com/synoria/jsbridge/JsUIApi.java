/*
 * Gives page JavaScript a GoBack call that asks the hosting jsWebActivity to step back through its
 * own page list, or to close when there is nothing to go back to.
 */
package com.synoria.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

public class JsUIApi {
    private Context context;
    private jsWebActivity activity;



    /**
     * The argument is ignored. The activity posts the work to the UI thread itself.
     */
    @JavascriptInterface
    public void GoBack(Object object){
        activity.webViewGoBack();
    }








    public JsUIApi(Context context,jsWebActivity activity) {
        this.setContext(context);
        setActivity(activity);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // The context must be a jsWebActivity, or this cast throws ClassCastException.
        this.context = (jsWebActivity) context;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity){
        this.activity = (jsWebActivity) activity;
    }


}
