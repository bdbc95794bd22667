/*
 * Forwards three WebView chrome callbacks to the wrapped e_2 and the listener stored in its g
 * field. A JS prompt carrying a result-code marker schedules a UI-thread task, page progress
 * shows, hides or updates d, and a received title replaces the title text. Prompt and title
 * handling lock on that listener, so they never interleave with other code synchronized on the
 * same object.
 */
package app.listeners;

import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.task.UiTaskRunner;

public final class AlipayChromeClient extends WebChromeClient {

    public final com.alipay.sdk.widget.e_2 webView;

    public AlipayChromeClient(com.alipay.sdk.widget.e_2 webView) {
        this.webView = webView;
    }

    @Override public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        com.alipay.sdk.widget.c_2 listener = (com.alipay.sdk.widget.d_2) webView.g;
        synchronized (listener) {
            // Only a message that starts with <head> and contains sdk_result_code: schedules
            // UiTaskRunner kind 1. Every prompt is cancelled and true is returned either way, so
            // the WebView never shows its own prompt dialog.
            if (message.startsWith("<head>") && message.contains("sdk_result_code:")) {
                listener.a_4.runOnUiThread(new UiTaskRunner(1, listener));
            }
            result.cancel();
            return true;
        }
    }

    @Override public final void onProgressChanged(WebView view, int newProgress) {
        // When f.b is clear, d is GONE. Otherwise progress above 90 makes it INVISIBLE, which
        // keeps its space in the layout. Progress up to 90 re-shows it and sets the value: 95
        // hides it, and 40 shows it at 40.
        if (webView.f.b) {
            if (newProgress > 90) {
                webView.d.setVisibility(View.INVISIBLE);
            } else {
                if (webView.d.getVisibility() == View.INVISIBLE) {
                    webView.d.setVisibility(View.VISIBLE);
                }
                webView.d.setProgress(newProgress);
            }
        } else {
            webView.d.setVisibility(View.GONE);
        }
    }

    @Override public final void onReceivedTitle(WebView view, String title) {
        com.alipay.sdk.widget.c_2 listener = (com.alipay.sdk.widget.d_2) webView.g;
        synchronized (listener) {
            // Titles that start with http, or that the current URL ends with, are skipped, so a
            // raw address never replaces the title text.
            if (!title.startsWith("http") && !webView.getUrl().endsWith(title)) {
                ((com.alipay.sdk.widget.d_2) listener).i.getTitle().setText(title);
                return;
            }
            return;
        }
    }

}
