package androidx.fragment.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

/**
 * Bridge: the decompiled code's name for Fragment. Project fragments override and call the
 * obfuscated members; each is mapped here to the real one.
 */
public class x_2 extends Fragment {
    /** The arguments, as read when the fragment is created. */
    public Bundle g;
    /** Set by a lifecycle callback that has run (mCalled). */
    public boolean F;
    /** The cached layout inflater (mLayoutInflater), filled by callers from z(). */
    public LayoutInflater M;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g = getArguments();
        t(savedInstanceState);
    }

    public void t(Bundle savedInstanceState) {
        F = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return v(inflater, container);
    }

    public View v(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        D();
    }

    public void D() {
        F = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        E();
    }

    public void E() {
        F = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        x();
    }

    public void x() {
        F = true;
    }

    public final FragmentActivity d() {
        return getActivity();
    }

    public final Context f() {
        return getContext();
    }

    public final Resources i() {
        return getResources();
    }

    public final String j(int resId) {
        return getString(resId);
    }

    public final LifecycleOwner k() {
        return getViewLifecycleOwner();
    }

    public final boolean n() {
        return isAdded();
    }

    public final LayoutInflater z(Bundle savedInstanceState) {
        return getLayoutInflater();
    }

    public final Context J() {
        return requireContext();
    }

    public final FragmentActivity T() {
        return requireActivity();
    }
}
