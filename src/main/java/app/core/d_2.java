package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.d0_2;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.google.android.material.internal.ScrimInsetsFrameLayout;
import com.google.android.material.navigation.NavigationBarView;
import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.RMVerticalSeekBarEx;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecoveryController;
import com.midatia.ezaudiocut_mt_android.ui.common.SeekBarProgressListener;
import com.midatia.ezaudiocut_mt_android.ui.common.AppContext;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMDelaySettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSpeedSliderView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.TempoBPMSettingView;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.WeakHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import l.j_2;
import l.l_2;

import r0.w_2;
import r0.x0_2;
import r0.y1_2;

import app.audioprocess.t_2;

import t7.n_2;
import t7.s_2;

import u3.q_2;
import u3.v_2;
import u3.x_2;

import app.ui.f_2;

import filter.DelaySettingDelegate;
import filter.PannerChangeListener;
import filter.ScrollSource;

import x3.h;

/**
 * Multi-purpose adapter: kind picks the behaviour and value holds its target. Each method casts
 * value to the type it needs, so a call that does not match kind fails with ClassCastException.
 */
public class d_2 implements n_2, u1.d_2, q_2, n3.b_2, f_2, w_2, SeekBarProgressListener, PannerChangeListener, ScrollSource, c9.f_2, h, j_2 {
    public final int kind;
    public Object value;


    /**
     * Default targets by kind: 6 gets an insertion-ordered set, 13 an x_2(7), 14 an m_2(500L), 19
     * a nested kind-14 instance, and any other kind an s0.j_2 that wraps this object.
     */
    public d_2(int kind) {
        this.kind = kind;
        switch (kind) {
            case 6:
                this.value = new java.util.LinkedHashSet();
                break;
            case 13:
                this.value = new u3.x_2(7);
                break;
            case 14:
                this.value = new u3.m_2(500L);
                break;
            case 19:
                this.value = new d_2(14);
                break;
            default:
                this.value = new s0.j_2(this);
                break;
        }
    }

    public d_2(Context context) {
        this.kind = 2;
        AppContext mediaManager = new AppContext(context, 5);
        this.value = mediaManager;
    }


    /**
     * No core threads, no thread limit and a 60 s keep-alive. A SynchronousQueue never holds
     * tasks, so each execute hands the task to an idle thread or starts a new one.
     */
    public d_2(pb.a_2 threadFactory) {
        this.kind = 0;
        SynchronousQueue<Runnable> synchronousQueue = new SynchronousQueue();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        this.value = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, timeUnit, synchronousQueue, threadFactory);

    }

    public d_2(ViewGroup viewGroup) {
        this.kind = 18;
        this.value = viewGroup.getOverlay();
    }

    /**
     * Leaves value null, which is the "not yet set" state that i() checks for.
     */
    public d_2(int kind, boolean flag) {
        this.kind = kind;
    }


    public d_2(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void n() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    public s0.i_2 l(int id) {
        return null;
    }

    public s0.i_2 k(int id) {
        return null;
    }


    public boolean t(int resultStatus, int resultMsg, Bundle data) {
        return false;
    }

    /**
     * Write-once key. value must be null or a Long, and a second call throws with both the old and
     * the new value.
     */
    public void i(Long id) throws SQLException {
        if ((Long) this.value != null) {
            throw new SQLException("generated key has already been set to " + ((Long) this.value) + ", now set to " + id);
        }
        this.value = id;
    }


    @Override
    public u3.p_2 g(v_2 multiFactory) {
        // Kind 13 wraps the x_2 target. Every other kind expects value to hold a nested d_2.
        switch (this.kind) {
            case 13:
                return new u3.c_2(1, (x_2) this.value);
            default:
                return new v3.a_2((d_2) this.value);
        }
    }

    /**
     * The flag is stored first. false always dismisses the HUD. true shows a HUD only while the
     * activity is alive and no HUD is already showing, so repeated calls never stack dialogs.
     */
    public void setLoading(boolean loading) {
        ClipListFragment clipListFragment = (ClipListFragment) this.value;
        clipListFragment.pendingRefresh = loading;
        if (!loading) {
            clipListFragment.dismissPendingHud();
            return;
        }
        FragmentActivity activity = clipListFragment.getAliveActivity();
        if (activity != null) {
            x9.e_2 loadingDialog = clipListFragment.pendingHud;
            if (loadingDialog == null || !loadingDialog.c()) {
                x9.e_2 loadingDialog2 = x9.e_2.a(activity);
                loadingDialog2.f();
                loadingDialog2.e(clipListFragment.j(R.string.opening_project));
                loadingDialog2.d();
                loadingDialog2.g();
                clipListFragment.pendingHud = loadingDialog2;
            }
        }
    }

    /**
     * Nothing happens without a live activity and a non-null result. With studio mode on, a
     * released result opens the saved clip and an unreleased one opens the editor with no
     * arguments. With studio mode off, only a toast is shown, and its text depends on the released
     * flag.
     */
    public void onClipSaved(RecordRecoveryController recoveryInfo) {
        ClipListFragment clipListFragment = (ClipListFragment) this.value;
        FragmentActivity activity = clipListFragment.getAliveActivity();
        if (activity != null && recoveryInfo != null) {
            boolean z = recoveryInfo.studioMode;
            boolean isSavedSuccess = recoveryInfo.released;
            if (z) {
                if (isSavedSuccess) {
                    RMClipListModel savedModel = (RMClipListModel) recoveryInfo.owner;
                    if (clipListFragment.clipList == null) {
                        clipListFragment.clipList = new java.util.ArrayList();
                    }
                    String savedUuid = savedModel.getUuid();
                    java.util.ArrayList<RMClipListModel> arrayList = clipListFragment.clipList;
                    int size = arrayList.size();
                    boolean alreadyListed = false;
                    // Duplicates are matched by uuid. A null uuid never matches, so such a model
                    // is always inserted.
                    for (int i = 0; i < size; i++) {
                        RMClipListModel item = (RMClipListModel) arrayList.get(i);
                        if (item != null && savedUuid != null && savedUuid.equals(item.getUuid())) {
                            alreadyListed = true;
                            break;
                        }
                    }
                    // A clip not yet in the list goes to the top before it is opened.
                    if (!alreadyListed) {
                        clipListFragment.clipList.add(0, savedModel);
                        w1.w_2 adapter = clipListFragment.clipListAdapter;
                        if (adapter != null) {
                            adapter.a.d();
                        }
                        clipListFragment.updateSelectAllEnabled();
                    }
                    clipListFragment.openBraviNix((String) recoveryInfo.dialog, (String) recoveryInfo.state);
                } else {
                    clipListFragment.openBraviNix(null, null);
                }
            } else {
                Toast.makeText(activity, isSavedSuccess ? R.string.save_clip_failed : R.string.project_is_broken, 0).show();
            }
        }
    }

    @Override
    public void onSpeedChanged(int stage, float speed) {
        RMSpeedSliderView splider = (RMSpeedSliderView) this.value;
        // Input is the slider position. A value within 0.01 of 0.25 snaps to 1.0x. Below that,
        // 0..0.25 maps linearly to 0.25..1.0x. Above it, 0.25..1.0 maps to 1.0..3.0x. Examples:
        // 0.1 gives 0.25 + 0.4 * 0.75 = 0.55, and 0.625 gives 1 + 0.5 * 2 = 2.0. Results are
        // clamped to 0.25..3.0.
        splider.updateSpeed(Math.abs((double) speed - 0.25d) < 0.01d ? 1.0f : speed < 0.25f ? Math.max(0.25f, Math.min(1.0f, 0.25f + ((speed / 0.25f) * 0.75f))) : Math.max(0.25f, Math.min(3.0f, 1.0f + (((speed - 0.25f) / 0.75f) * 2.0f))), true);
    }



    @Override
    public void onBpmStep(int i) {
        TempoBPMSettingView bpmSettingView = (TempoBPMSettingView) this.value;
        // The filter gets bpm as read back after setBPM, not the raw sum.
        bpmSettingView.setBPM(bpmSettingView.bpm + i);
        bpmSettingView.applyBpmToFilter(bpmSettingView.bpm);
    }

    @Override
    public void onProgressChanged(RMVerticalSeekBarEx seekBar, float progress) {
        RMDelaySettingView delaySettingView = (RMDelaySettingView) this.value;
        // The tag must be an Integer. Index 0 is the delay length at progress / 2000 (1000 gives
        // 0.5). Indices 1 to 3 are fractions at progress / 100 (50 gives 0.5). Any other index
        // changes nothing, but the bars are still refreshed and the delegate is still notified.
        int index = (Integer) seekBar.getTag();
        RMDelayFilterInfo info = delaySettingView.delayInfo;
        if (index == 0) {
            info.delayLength = progress / 2000.0f;
        } else if (index == 1) {
            info.feedback = progress / 100.0f;
        } else if (index == 2) {
            info.wetMix = progress / 100.0f;
        } else if (index == 3) {
            info.dryMix = progress / 100.0f;
        }
        delaySettingView.updateSeekBars();
        DelaySettingDelegate delegate = delaySettingView.delegate;
        if (delegate != null) {
            delegate.onDelayInfoChanged(info);
        }
    }

    @Override
    public boolean d(l_2 menu, MenuItem item) {
        NavigationBarView navigationBarView = (NavigationBarView) this.value;
        int i = NavigationBarView.f;
        x6.h listener = navigationBarView.e;
        // True only when a listener is set and rejects the item. With no listener this returns
        // false.
        return listener != null && !listener.b(item);
    }



    @Override
    public void p(l_2 menu) {
    }

    @Override
    public int h() throws IOException {
        // One byte in 0..255, or -1 at end of stream.
        return ((InputStream) this.value).read();
    }


    @Override
    public int c() throws IOException {
        // Big-endian 16-bit value. Bytes 0x12 then 0x34 give 0x1234 = 4660. At end of stream the
        // masks turn -1 into 0xFF bits, so the result is 65535, never -1.
        int i = (((InputStream) this.value).read() << 8) & 65280;
        return i | (((InputStream) this.value).read() & 255);
    }


    @Override
    public long skip(long j) throws IOException {
        // A negative count skips nothing and leaves the stream untouched.
        if (j < 0) {
            return 0L;
        }
        long j2 = j;
        while (j2 > 0) {
            long skip = ((InputStream) this.value).skip(j2);
            if (skip > 0) {
                j2 -= skip;
            } else {
                // skip() made no progress; read one byte to detect the end of the stream
                if (((InputStream) this.value).read() == -1) {
                    break;
                }
                j2--;
            }
        }
        // The count actually skipped. It is below j only when the stream ended first.
        return j - j2;
    }


    @Override
    public y1_2 e(View view, y1_2 insets) {
        ScrimInsetsFrameLayout scrimInsetsFrameLayout = (ScrimInsetsFrameLayout) this.value;
        // The rect is allocated once and reused for every insets pass.
        if (scrimInsetsFrameLayout.b == null) {
            scrimInsetsFrameLayout.b = new Rect();
        }
        scrimInsetsFrameLayout.b.set(insets.b(), insets.d(), insets.c(), insets.a());
        scrimInsetsFrameLayout.e(insets);
        // Drawing is skipped when the insets are empty or no a_4 is set.
        scrimInsetsFrameLayout.setWillNotDraw(insets.a.j().equals(j0.c_2.e) || scrimInsetsFrameLayout.a_4 == null);
        WeakHashMap weakHashMap = x0_2.a;
        scrimInsetsFrameLayout.postInvalidateOnAnimation();
        return insets.a.c();
    }


    /**
     * Maps the result code to a name for logging and then reports the code to the receiver. Codes
     * 9 and unknown codes log an empty name.
     */
    @Override
    public void q(int resultCode, Object data) {
        String resultName;
        switch (resultCode) {
            case 1:
                resultName = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                resultName = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                resultName = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                resultName = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                resultName = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                resultName = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                resultName = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                resultName = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            default:
                resultName = "";
                break;
            case 10:
                resultName = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                resultName = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // For codes 6, 7 and 8, data is logged as a Throwable, so it must be one or null.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", resultName, (Throwable) data);
        } else {
            Log.d("ProfileInstaller", resultName);
        }
        ((ProfileInstallReceiver) this.value).setResultCode(resultCode);
    }


    /**
     * Copies the stream into the file through a pooled 64 KiB (65536-byte) buffer. Returns true
     * only when the whole copy finished. The buffer always goes back to the pool, and the input
     * stream is left open for the caller.
     */
    @Override
    public boolean f(Object obj, File file, n3.h options) {
        boolean success = false;
        InputStream inputStream = (InputStream) obj;
        a8.c_2 arrayPool = (a8.c_2) this.value;
        byte[] array = (byte[]) arrayPool.e(byte[].class, 65536);
        OutputStream os = null;
        try {
            os = new java.io.FileOutputStream(file);
            while (true) {
                int read = inputStream.read(array);
                if (read != -1) {
                    os.write(array, 0, read);
                } else {
                    os.close();
                    break;
                }
            }
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                    // ignore
                }
            }
            arrayPool.j(array);
        }
        return success;
    }


    @Override
    public Object s() {
        switch (this.kind) {
            case 8:
                // Kind 8 builds an instance of a class without calling a usable constructor.
                Class<?> cls = (Class) this.value;
                try {
                    return s_2.a.a(cls);
                } catch (Exception e) {
                    throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
                }
            default:
                Constructor<?> ctor = (Constructor) this.value;
                Object instance = null;
                try {
                    // A null argument array means no arguments, so the constructor must take no
                    // parameters.
                    instance = ctor.newInstance(null);
                } catch (InstantiationException e2) {
                    throw new RuntimeException("Failed to invoke constructor '" + w7.c_2.b(ctor) + "' with no args", e2);
                } catch (InvocationTargetException e3) {
                    // Reports the constructor's own exception, not the reflection wrapper.
                    d0_2.m("Failed to invoke constructor '" + w7.c_2.b(ctor) + "' with no args", e3.getCause());
                } catch (IllegalAccessException e4) {
                    t_2 accessFilter = w7.c_2.a;
                    d0_2.m("Unexpected IllegalAccessException occurred (Gson 2.11.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e4);
                }
                return instance;
        }
    }


}
