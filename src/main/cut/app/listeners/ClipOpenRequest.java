// Cut from app/listeners/ClipOpenRequest.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
import androidx.fragment.app.d0_2;
import androidx.viewpager2.widget.ViewPager2;

import com.alipay.sdk.widget.e_2;
import com.google.android.material.tabs.TabLayout;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.introvideo.OnboardingActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

import diskcache.DiskCache;
import diskcache.DiskEntry;
import pager.TabAdapter;

    /**
     * Wraps a disk cache entry for editing; a new entry that has never been readable gets one flag
     * per cache value, which getFile sets once that value's file is handed out.
     */
    public ClipOpenRequest(DiskCache cache, DiskEntry entry) {
        this.owner = cache;
        this.entry = entry;
        this.extra = entry.readable ? null : new boolean[cache.valueCount];
    }

    /**
     * Runs at most once: the flag is set only after the web view is found, so a collected web view
     * leaves the call free to be retried.
     */
    public void invokeJsCallback(JSONObject result) {
        if (!this.written) {
            String content = "";
            e_2 webView;
            Reference reference = (WeakReference) this.entry;
            // The web view is held weakly, so a page torn down before the result arrives is
            // skipped, not kept alive.
            if (reference == null) {
                webView = null;
            } else {
                webView = (e_2) reference.get();
            }
            if (webView != null) {
                this.written = true;
                String escapedCallbackId = (String) this.owner;
                if (TextUtils.isEmpty(escapedCallbackId)) {
                    escapedCallbackId = "";
                } else {
                    // Single quotes are stripped from both the id and the JSON, as either would
                    // end the quoted script arguments early.
                    escapedCallbackId = escapedCallbackId.replace("'", "");
                }
                String resultStr = result.toString();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("javascript:window.AlipayJSBridge.callBackFromNativeFunc('");
                stringBuilder.append(escapedCallbackId);
                stringBuilder.append("','");
                if (!TextUtils.isEmpty(resultStr)) {
                    content = resultStr.replace("'", "");
                }
                stringBuilder.append(content);
                stringBuilder.append("');");
                // The script has the form
                // javascript:window.AlipayJSBridge.callBackFromNativeFunc('id','json'); with an
                // empty id or result giving an empty argument.
                webView.b(stringBuilder.toString());
            }
        }
    }

    public void abort() throws IOException {
        // Passing false tells the cache to discard this edit rather than commit it.
        DiskCache.completeEdit((DiskCache) this.owner, this, false);
    }

    public File getFile() {
        File file;
        synchronized ((DiskCache) this.owner) {
            DiskEntry entry = (DiskEntry) this.entry;
            // Throws if this editor no longer owns the entry, for example after the edit was
            // completed or aborted.
            if (entry.currentEditor != this) {
                throw new IllegalStateException();
            }
            if (!entry.readable) {
                ((boolean[]) this.extra)[0] = true;
            }
            file = entry.files[0];
            // The directory is recreated if it was deleted, so a write to the returned file can
            // succeed.
            if (!((DiskCache) this.owner).directory.exists()) {
                ((DiskCache) this.owner).directory.mkdirs();
            }
        }
        return file;
    }

    public void syncTabs() {
        TabLayout tabLayout = (TabLayout) this.entry;
        // All tabs are cleared first, then one tab is added per adapter item, so the tab count
        // follows the adapter.
        tabLayout.k();
        TabAdapter adapter = (TabAdapter) this.owner;
        if (adapter != null) {
            int adapterCount = adapter.getItemCount();
            for (int i = 0; i < adapterCount; i++) {
                com.google.android.material.tabs.b_2 tab = tabLayout.i();
                int i2 = OnboardingActivity.START_PAGE;
                tabLayout.b(tab, false);
            }
            if (adapterCount > 0) {
                int lastTabIndex = tabLayout.getTabCount() - 1;
                // Clamped to the last tab: with the pager on item 5 and 3 tabs, tab 2 is selected.
                int currentVpItem = Math.min(((ViewPager2) this.extra).getCurrentItem(), lastTabIndex);
                if (currentVpItem != tabLayout.getSelectedTabPosition()) {
                    tabLayout.l(tabLayout.h(currentVpItem), true);
                }
            }
        }
    }

    public ClipOpenRequest(TabLayout tabLayout, ViewPager2 viewPager2, d0_2 configurer) {
        this.entry = tabLayout;
        this.extra = viewPager2;
    }



    /**
     * The callback id goes in owner and the web view is kept weakly in entry, the fields
     * invokeJsCallback reads.
     */
    public ClipOpenRequest(e_2 webView, String extra, String callbackId) {
        this.written = false;
        this.entry = new WeakReference(webView);
        this.extra = extra;
        this.owner = callbackId;
    }

