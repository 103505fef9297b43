package com.quavizo.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavizo.sdk.callback.ExitCallBack;

/**
 * The exit page shown when the session ends: the page in the "url" extra above an exit button.
 * Back is ignored while the "forbid_Go_Back" extra is true.
 */
public class ExitWebActivity extends Activity {
    /**
     * Set by the starter before the activity is started; the exit button calls its onExit().
     */
    public static ExitCallBack exitCallBack;

    private boolean forbidGoBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forbidGoBack = getIntent().getBooleanExtra("forbid_Go_Back", false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        WebView webView = new WebView(this);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
        root.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        Button exitButton = new Button(this);
        exitButton.setText("退出游戏");
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitCallBack != null) {
                    exitCallBack.onExit();
                }
            }
        });
        root.addView(exitButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        if (forbidGoBack) {
            return;
        }
        super.onBackPressed();
    }
}
