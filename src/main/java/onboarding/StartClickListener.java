package onboarding;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.introvideo.OnboardingActivity;

/**
 * Kind 0: the start button ends the intro and returns to the screen that showed it.
 */
public final class StartClickListener implements View.OnClickListener {
    public final int kind;
    public final OnboardingActivity activity;

    public StartClickListener(int kind, OnboardingActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            activity.finish();
        }
    }
}
