/*
 * Gives page JavaScript a GoBack call that asks the hosting jsWebActivity to step back through its
 * own page list, or to close when there is nothing to go back to.
 */
package com.synoria.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

public class JsUIApi {
    private Context contxt;
    private jsWebActivity activity;



    /**
     * The argument is ignored. The activity posts the work to the UI thread itself.
     */
    @JavascriptInterface
    public void GoBack(Object object){
        activity.webViewGoBack();
    }








    public JsUIApi(Context contxt,jsWebActivity activity) {
        this.setContxt(contxt);
        setActivity(activity);
    }

    public Context getContxt() {
        return contxt;
    }

    public void setContxt(Context contxt) {
        // The context must be a jsWebActivity, or this cast throws ClassCastException.
        this.contxt = (jsWebActivity) contxt;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity){
        this.activity = (jsWebActivity) activity;
    }


}
