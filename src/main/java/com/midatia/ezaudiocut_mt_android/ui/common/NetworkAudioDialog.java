/*
 * A dialog for entering an audio link. addContentView binds the paste, test-paste and close
 * buttons to NetworkAudioDialogClickListener with modes 0 to 2. onStart sizes the window to the
 * screen width minus margins. onWindowFocusChanged prefills the input once while awaitingFocus is
 * set. extractUrl reads the input field, so it needs the views bound by addContentView first.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.midatia.ezaudiocut_mt_android_cn.R;
import com.optimus.edittextfield.EditTextField;
import app.task.PrefsUtil;
import logging.ErrorLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NetworkAudioDialog extends Dialog {
    public ImageButton pasteButton;
    public ImageButton testPasteButton;
    public ImageButton closeButton;
    public Button okButton;
    public EditTextField urlInput;
    /**
     * Checked and cleared in onWindowFocusChanged. While it is true, the next gain of focus
     * selects the input and may prefill it.
     */
    public boolean awaitingFocus;

    public NetworkAudioDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    // Song page links are turned into the direct media URL; other links are returned as found.
    public final String extractUrl() {
        // Only the first http or https link in the trimmed text is used. With no match, str stays
        // empty and the method returns an empty string.
        String trim = this.urlInput.getText().toString().trim();
        String str = "";
        Matcher matcher = Pattern.compile("https?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]").matcher(trim);
        if (matcher.find()) {
            str = matcher.group();
        }
        String group = null;
        // For links that start with either of these prefixes, the first run of digits after song/
        // is taken as the id. If song/ is absent or has no digits after it, the digits after
        // song?id= are used instead; for example, a link ending in song?id=678 gives 678.
        if (str.startsWith("http://music.163.com") || str.startsWith("https://y.music.163.com/")) {
            Pattern pattern = Pattern.compile("\\d+");
            int songIndex = str.indexOf("song/");
            Matcher songMatcher;
            // The index checks exclude a missing marker (-1) and one in the last position. The
            // digit search then runs on the rest of the link from the marker on, so digits
            // anywhere after it count, as in song/abc9, which gives 9.
            if (songIndex > 0 && songIndex < str.length() - 1
                    && (songMatcher = pattern.matcher(str.substring(songIndex))).find()) {
                group = songMatcher.group();
            } else {
                int idIndex = str.indexOf("song?id=");
                Matcher idMatcher;
                if (idIndex > 0 && idIndex < str.length() - 1
                        && (idMatcher = pattern.matcher(str.substring(idIndex))).find()) {
                    group = idMatcher.group();
                }
            }
            if (group != null && group.length() > 0) {
                // A found id becomes a media URL built from the fixed prefix, the id and .mp3.
                // Without an id, the matched link itself is returned.
                group = PrefsUtil.concat("http://music.163.com/song/media/outer/url?id=", group, ".mp3");
            }
        }
        return group != null ? group : str;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        // Views are bound only when content arrives through this method, and the added layout must
        // contain every id looked up here. A missing button leaves a null field, and setting its
        // listener then throws.
        super.addContentView(view, layoutParams);
        this.pasteButton = (ImageButton) findViewById(R.id.pasteID);
        this.testPasteButton = (ImageButton) findViewById(R.id.testPasteID);
        this.closeButton = (ImageButton) findViewById(R.id.closeID);
        this.okButton = (Button) findViewById(R.id.idOK);
        this.urlInput = (EditTextField) findViewById(R.id.editTextID);
        this.pasteButton.setOnClickListener(new NetworkAudioDialogClickListener(this, 0));
        this.testPasteButton.setOnClickListener(new NetworkAudioDialogClickListener(this, 1));
        this.closeButton.setOnClickListener(new NetworkAudioDialogClickListener(this, 2));
        return;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onStart() {
        super.onStart();
        Window window = getWindow();
        // Without a window, the default layout size is kept.
        if (window == null) {
            return;
        }
        DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
        // screenWidthDp from the configuration is preferred over DisplayMetrics when it is
        // positive. For example, 400 dp at density 2.5 gives 1000 px.
        int screenWidthDp = this.getContext().getResources().getConfiguration().screenWidthDp;
        int screenWidthPx = dm.widthPixels;
        if (screenWidthDp > 0) {
            screenWidthPx = Math.round(((float) screenWidthDp) * dm.density);
        }
        int horizontalMargin = this.getContext().getResources().getDimensionPixelSize(R.dimen.network_audio_dialog_edge_margin);
        // The width is the screen minus a margin on each side, and at least 1 px even when the
        // margins exceed the screen. With a 1000 px screen, 24 px margins and an 800 px cap, the
        // window becomes min(952, 800) = 800 px wide.
        int allowedWidth = Math.max(1, screenWidthPx - (horizontalMargin * 2));
        int maxDialogWidth = this.getContext().getResources().getDimensionPixelSize(R.dimen.network_audio_dialog_max_width);
        // A max width of 0 or less means no cap.
        window.setLayout(maxDialogWidth > 0 ? Math.min(allowedWidth, maxDialogWidth) : allowedWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        return;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs once per request: only on gaining focus while awaitingFocus is set, and
        // clearing the flag makes later focus changes skip this block.
        if (hasFocus && this.awaitingFocus) {
            this.urlInput.selectAll();
            this.urlInput.setFocusable(true);
            this.urlInput.setFocusableInTouchMode(true);
            this.urlInput.requestFocus();
            this.awaitingFocus = false;
            int visibility = View.VISIBLE;
            String text = ErrorLogger.readText(this.getContext());
            // Text from ErrorLogger.readText replaces the input only when it is longer than 5
            // characters and lowercasing leaves its first four characters unchanged. So text
            // starting with http is used, but text starting with HTTP is not.
            if (text.length() > 5) {
                String substring = text.substring(0, 4);
                if (substring.toLowerCase().compareTo(substring) == 0) {
                    this.urlInput.setText(text);
                }
            }
            // INVISIBLE keeps the button's space. The text is read a second time here.
            if (ErrorLogger.readText(this.getContext()).length() <= 0) {
                visibility = View.INVISIBLE;
            }
            this.pasteButton.setVisibility(visibility);
            // The test-paste button is made invisible here whatever text was read.
            this.testPasteButton.setVisibility(View.INVISIBLE);
            return;
        }
        return;
    }
}
