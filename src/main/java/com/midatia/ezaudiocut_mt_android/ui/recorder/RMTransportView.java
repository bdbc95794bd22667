/*
 * Transport bar for the recorder screen: it inflates its layout into itself and keeps the time
 * label and the lock, record and complete buttons in public fields. ServerRecorderActivity
 * attaches their click listeners and changes their visibility, enabled state and labels.
 */
package com.midatia.ezaudiocut_mt_android.ui.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android_cn.R;

public class RMTransportView extends LinearLayout
{
    public TextView timeText;
    public Button lockButton;
    public ImageButton recordButton;
    public Button completeButton;

    @SuppressLint("ResourceAsColor")
    public RMTransportView(Context context) {
        super(context);
        init(context);
    }

    public RMTransportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    /**
     * Both constructors call this; the fields are usable only once the inflate has run.
     */
    public final void init(Context paramContext) {
        LayoutInflater.from(paramContext).inflate(R.layout.view_rmtransport, this, true);
        ImageButton fxBtn = (ImageButton)findViewById(R.id.fxBtnID);
        this.timeText = (TextView)findViewById(R.id.timeTextViewID);
        this.lockButton = (Button)findViewById(R.id.lockBtnID);
        this.recordButton = (ImageButton)findViewById(R.id.recBtnID);
        this.completeButton = (Button)findViewById(R.id.completeBtnID);
    }
}
