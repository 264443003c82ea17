/*
 * Stand-in for DSBridge's DWebView (wendu.dsbridge), which no registry serves: a WebView that
 * exposes Java objects to the page by namespace. The page's script calls
 * _dsbridge.call("namespace.method", "{\"data\": value}"); the call reaches the object's method
 * of that name marked @JavascriptInterface, and the answer comes back as JSON
 * {"code": 0, "data": result}, or {"code": -1, ...} when there is no such object or method.
 */
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return dispatch(methodName, argStr);
            }
        }, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) namespace = "";
        if (object != null) javaScriptNamespaceInterfaces.put(namespace, object);
    }

    private String dispatch(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            int dot = methodName.lastIndexOf('.');
            String namespace = dot < 0 ? "" : methodName.substring(0, dot);
            String name = methodName.substring(dot + 1);
            Object target = javaScriptNamespaceInterfaces.get(namespace);
            Method method = null;
            if (target != null) {
                for (Method m : target.getClass().getMethods()) {
                    if (m.getName().equals(name) && m.getParameterTypes().length == 1
                            && m.isAnnotationPresent(JavascriptInterface.class)) {
                        method = m;
                    }
                }
            }
            if (method == null) {
                ret.put("code", -1);
                ret.put("data", "Js bridge called, but no JavascriptInterface method " + methodName + " exists");
                return ret.toString();
            }
            Object arg = argStr == null ? null : new JSONObject(argStr).opt("data");
            Object result = method.invoke(target, arg);
            ret.put("code", 0);
            ret.put("data", result == null ? JSONObject.NULL : result);
            return ret.toString();
        } catch (Exception e) {
            try {
                ret.put("code", -1);
                ret.put("data", String.valueOf(e.getCause() != null ? e.getCause() : e));
            } catch (JSONException ignored) {
            }
            return ret.toString();
        }
    }
}
