/*
 * Hosts a DWebView that loads a page under a fixed base address, with the path taken from the
 * launching intent. It exposes a JsUIApi object to the page under the name UI. The activity keeps
 * its own list of finished page URLs, and canGoBack uses that list to reload the previous entry.
 * The back key, the back button and the page's GoBack call all go through canGoBack.
 */
package com.synoria.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.synoria.mapnavi.R;

import java.util.ArrayList;

import wendu.dsbridge.DWebView;

public class jsWebActivity extends AppCompatActivity {

    /**
     * 网页基础地址
     */
    private String webUrl = "https://sdk-host.example/#/";
    /**
     * 装载webview加载历史记录
     */
    ArrayList<String> urls = new ArrayList<>();
    String url = "";
    View title_layout;
    TextView load_faild_tv;
    TextView title_tv;
    public DWebView dwebView;

    boolean isBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_js_call_native);

        title_layout = findViewById(R.id.title_layout);
        load_faild_tv = findViewById(R.id.load_faild_tv);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv = findViewById(R.id.title_tv);

        title_tv.setText(R.string.sBoobuzMap);
        Intent intent = getIntent();
        // The extra is appended as text: extra "home" gives the base plus "home", while a missing
        // extra appends "null".
        url = webUrl + intent.getStringExtra("url");
        // The title bar is shown only when the intent sets isTitle. Otherwise the layout's own
        // visibility stands.
        if (intent.getBooleanExtra("isTitle", false)) {
            title_layout.setVisibility(View.VISIBLE);
        }
        dwebView = findViewById(R.id.webview);
        DWebView.setWebContentsDebuggingEnabled(false);
        dwebView.addJavascriptObject(new JsUIApi(jsWebActivity.this, jsWebActivity.this), "UI");

        dwebView.loadUrl(url);

        dwebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A normal load appends its URL. The first load after a JavaScript back request is
                // skipped once and the flag is cleared, so the reloaded previous page is not
                // recorded twice.
                if (!isBack) {
                    urls.add(url);
                } else {
                    isBack = false;
                }
                super.onPageFinished(view, url);
            }
        });
    }


    public void webViewGoBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set before canGoBack, because the page that canGoBack loads finishes later and
                // must then be skipped by onPageFinished.
                isBack = true;
                try{
                    if(!canGoBack()){
                        finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据WebView返回键拦截
     */
    public boolean canGoBack() {
        // With zero or one recorded page there is nothing to return to. Otherwise it loads the
        // second-to-last URL and drops the last one: with [A, B, C] it loads B and leaves [A, B].
        // isBack makes onPageFinished skip that reload, so B is not recorded twice.
        if (urls.size() <= 1) {
            return false;
        }
        isBack = true;
        dwebView.loadUrl(urls.get(urls.size() - 2));
        urls.remove(urls.size() - 1);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // canGoBack loads the previous recorded page itself. When it returns false, the key
        // falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {   //表示按返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onBackPressed() {
        // The default back handling, which finishes the activity, runs only when no earlier page
        // is recorded.
        if (!canGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources after the activity's own teardown, then clears the
        // field.
        dwebView.destroy();
        dwebView = null;
    }
}
