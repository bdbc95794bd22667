package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one web page (terms of use, privacy policy, FAQ) inside the app.
 */
public class PublicWebViewActivity extends AppCompatActivity {
    public static final String EXTRA_URL = "url";

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, PublicWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links stay inside this page view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
