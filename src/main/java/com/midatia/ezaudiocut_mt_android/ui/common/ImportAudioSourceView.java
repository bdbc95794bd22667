/*
 * Builds a set of five import-source buttons from one inflated layout and gives each a fixed icon,
 * a title string and a reset tint mode. The buttons are public fields, so whoever owns the view
 * attaches click handling; this class only sets their appearance. Each button is a composite whose
 * image and title children are reached through its own public fields.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.midatia.ezaudiocut_mt_android_cn.R;

public class ImportAudioSourceView extends LinearLayout {
    public RMTitleImageBtn localAudioBtn;
    public RMTitleImageBtn audioLibBtn;
    public RMTitleImageBtn videoBtn;
    public RMTitleImageBtn cloudBtn;
    public RMTitleImageBtn fileProviderBtn;
    public ImportAudioSourceView(Context context) {
        super(context);
        initViews(context);
    }
    public ImportAudioSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    public ImportAudioSourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
    /**
     * The casts require each of these five ids in the layout to be an RMTitleImageBtn. An id
     * missing from the layout would leave its field null, and the first imageBtn access below
     * would fail.
     */
    public final void initViews(Context context) {
        // 使用LayoutInflater将布局文件加载到视图层次结构中
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_import_audio_source_type, this, true);
        localAudioBtn = (RMTitleImageBtn) findViewById(R.id.localAudioID);
        audioLibBtn = (RMTitleImageBtn) findViewById(R.id.audioLibID);
        videoBtn = (RMTitleImageBtn) findViewById(R.id.videoID);
        cloudBtn = (RMTitleImageBtn) findViewById(R.id.cloudID);
        fileProviderBtn = (RMTitleImageBtn) findViewById(R.id.fileProviderID);

        // The same three steps repeat for every source. Adding a source needs an id in the layout,
        // a field, a lookup above and its own block like this one.
        localAudioBtn.imageBtn.setImageResource(R.drawable.import_source_folder);
        localAudioBtn.titleView.setText(R.string.ezaudiocut_lib);
        localAudioBtn.imageBtn.setImageTintMode(null);

        audioLibBtn.imageBtn.setImageResource(R.drawable.import_source_audiolib);
        audioLibBtn.titleView.setText(R.string.phone_audio_lib);
        audioLibBtn.imageBtn.setImageTintMode(null);

        videoBtn.imageBtn.setImageResource(R.drawable.import_source_video);
        videoBtn.titleView.setText(R.string.video_extract);
        videoBtn.imageBtn.setImageTintMode(null);

        cloudBtn.imageBtn.setImageResource(R.drawable.import_source_network);
        cloudBtn.titleView.setText(R.string.net_audio);
        cloudBtn.imageBtn.setImageTintMode(null);

        fileProviderBtn.imageBtn.setImageResource(R.drawable.import_source_file_provider);
        fileProviderBtn.titleView.setText(R.string.file_provider);
        fileProviderBtn.imageBtn.setImageTintMode(null);
    }
}
