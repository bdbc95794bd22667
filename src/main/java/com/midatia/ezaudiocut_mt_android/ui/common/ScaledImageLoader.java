/*
 * Shows a bitmap in an ImageView with a MATRIX scale type, scaled uniformly to cover the view's
 * content area (padding excluded), and requests a background load sized to that area. setImage
 * records the shown bitmap and path; on a path change or forced update it calls requestLoad.
 * requestLoad stamps a new generation token and runs startLoad at once, or posts it until layout
 * gives a nonzero size. startLoad skips the work when the cache is still current; otherwise it
 * hands path, size, a weak reference to this loader and the token to RegionBitmapLoader on a
 * shared pool. Layout changes reapply the matrix and request a reload when the cache no longer
 * fits.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在 ImageView 中以 MATRIX scaleType 铺满内容区域显示图片，
 * 并按视图尺寸在后台加载合适大小的图片，跟随视图尺寸变化重新适配。
 */
public final class ScaledImageLoader implements View.OnLayoutChangeListener {

    public final ImageView imageView;
    /**
     * bitmap is the image last passed to setImage; previousBitmap is the cache that matrix fitting
     * and the fit checks prefer while it exists and is not recycled.
     */
    public Bitmap bitmap, previousBitmap;
    /**
     * Content size of the last started load, which coversView compares with the current view.
     */
    public int loadedWidth, loadedHeight;
    public String path;
    public long cachedModified;
    public boolean scaledToFit;
    /**
     * Compared with the content ratio in isScaledToFit; 0 never counts as a match.
     */
    public double aspectRatio;
    public boolean loading;
    /**
     * Bumped by reset, path changes and each requestLoad; a load whose token differs is dropped.
     */
    public long generation;

    /**
     * Shared by every instance, so at most two loads run at once and the rest queue.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(2);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ScaledImageLoader(ImageView iv) {
        imageView = iv;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.addOnLayoutChangeListener(this);
    }

    /**
     * 清除当前缓存，重置状态
     */
    public final void reset() {
        // Bumping first makes any posted or running load with the old token stale.
        generation++;
        path = "";
        loading = false;
        loadedWidth = loadedHeight = 0;
        // The cache is detached and the view cleared before recycling, so the view no longer draws
        // it.
        Bitmap b = previousBitmap;
        previousBitmap = null;
        cachedModified = 0;
        scaledToFit = false;
        aspectRatio = 0;
        imageView.setImageDrawable(null);
        recycleLater(b);
    }

    // 内容尺寸（减去 padding）
    public final int getContentWidth() {
        return Math.max(0, imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight());
    }

    public final int getContentHeight() {
        return Math.max(0, imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom());
    }

    // 比例容差 0.5%
    public static boolean isSameRatio(double a, double b) {
        // Example: 1.0 vs 1.004 gives 0.004/1.004 ≈ 0.004, a match; 1.0 vs 1.01 gives ≈ 0.0099, no
        // match.
        return !(a <= 0 || b <= 0) && Math.abs(a - b) / Math.max(a, b) <= 0.005;
    }

    // 缓存图比例与视图接近，且已缩放匹配或不小于视图
    public final boolean isScaledToFit() {
        if (!hasBitmap() || getContentWidth() <= 0 || getContentHeight() <= 0) return false;
        if (!isSameRatio(aspectRatio, (double) getContentWidth() / getContentHeight())) return false;
        if (scaledToFit) return true;
        // Scale ≤ 1 means the cache is at least as large as the content: content 1080x1920 with
        // cache 540x960 gives 2, so it does not fit.
        double scale = Math.max((double) getContentWidth() / previousBitmap.getWidth(),
                                (double) getContentHeight() / previousBitmap.getHeight());
        return scale <= 1.0;
    }

    // 当前缓存存在且可用（有数据且没被回收）
    public final boolean hasBitmap() {
        return previousBitmap != null && !previousBitmap.isRecycled();
    }

    // 正在加载的尺寸是否已覆盖当前视图且比例一致
    public final boolean coversView() {
        int vw = getContentWidth(), vh = getContentHeight();
        // Example: view 1000x500 and loaded 1200x600 give ratio 2 for both and full coverage, so
        // true.
        return vw > 0 && vh > 0 && loadedWidth > 0 && loadedHeight > 0
                && loadedWidth >= vw && loadedHeight >= vh
                && isSameRatio((double) loadedWidth / loadedHeight, (double) vw / vh);
    }

    /**
     * 切换显示的图片。路径变化时清除旧的加载状态；
     * autoUpdate 为 false 时强制按当前视图尺寸重新加载。
     *
     * @param mPath      图片路径
     * @param mBmp       要显示的图片
     * @param autoUpdate 为 true 时，缓存仍可用则不重新加载
     */
    public final void setImage(String mPath, Bitmap mBmp, boolean autoUpdate) {

        // mPath must be non-null; the first call always counts as a path change because path
        // starts null.
        boolean pathChange = mPath.equals(this.path) == false;
        bitmap = mBmp;

        if (pathChange) {
            generation++;
            loading = false;
            loadedWidth = loadedHeight = 0;
            Bitmap old = previousBitmap;
            previousBitmap = null;
            cachedModified = 0;
            scaledToFit = false;
            aspectRatio = 0;
            path = mPath;
            // The new bitmap is shown at once, and the old cache is recycled only after this swap.
            imageView.setImageBitmap(mBmp);
            applyMatrix(mBmp);
            recycleLater(old);
        } else {
            // 路径没变且没有可用缓存、也不在加载：直接显示新图
            if (previousBitmap == null && !loading) {
                imageView.setImageBitmap(mBmp);
                applyMatrix(mBmp);
            }
        }

        if (path.isEmpty() == false) {
            // With autoUpdate false, the load runs with the cache check skipped.
            if (pathChange || !autoUpdate) {
                requestLoad(!autoUpdate);
            } else if (!(loading && coversView())) {
                // File.lastModified returns 0 for a missing or unreadable file, which is treated
                // as unchanged.
                long modified = new File(path).lastModified();
                boolean keepCache = hasBitmap()
                        && (modified == 0 || modified == cachedModified)
                        && isScaledToFit();
                if (!keepCache) requestLoad(false);
            }
        }
    }

    /** 延迟到下一动画帧回收不再显示的图片 */
    public final void recycleLater(Bitmap b) {
        // The bitmap currently set through setImage is never recycled, and recycling waits for the
        // next animation frame.
        if (b != null && b != bitmap && !b.isRecycled())
            imageView.postOnAnimation(() -> {
                if (b.isRecycled() == false)
                    b.recycle();
            });
    }

    // ===================== Bitmap 加载 =====================

    /**
     * 请求加载：内容尺寸已知时立即 startLoad，否则等 layout 后 post 再试。
     */
    public final void requestLoad(boolean skipModifiedCheck) {
        // If the size is still zero when the posted call runs, startLoad returns, and
        // onLayoutChange can request again once a size appears.
        long token = ++generation;
        if (getContentWidth() > 0 && getContentHeight() > 0)
            startLoad(token, skipModifiedCheck);
        else
            imageView.post(() -> startLoad(token, skipModifiedCheck));
    }

    /**
     * 按当前视图尺寸在后台加载图片。
     * 图片未修改且缓存已匹配时跳过加载，除非 skipModifiedCheck。
     *
     * @param token             加载代数，与 generation 不一致时放弃
     * @param skipModifiedCheck 跳过缓存检查，强制加载
     */
    public final void startLoad(long token, boolean skipModifiedCheck) {
        if (token != generation) return;
        if (path == null || path.isEmpty()) return;
        int vw = getContentWidth(), vh = getContentHeight();
        if (vw <= 0 || vh <= 0) return;
        long modified = new File(path).lastModified();
        boolean current = hasBitmap()
                && (modified == 0 || modified == cachedModified)
                && isScaledToFit();
        // The requested size is recorded so later layouts can tell whether this load already
        // covers them.
        if (skipModifiedCheck || !current) {
            loading = true;
            loadedWidth = vw;
            loadedHeight = vh;
            executor.execute(new RegionBitmapLoader(
                    path, vw, vh,
                    new WeakReference<>(this),
                    token));
        }
    }

    // ===================== Matrix 适配 =====================

    /** 按填满内容区域所需的缩放倍率设置 Matrix */
    public final void applyMatrix(Bitmap bmp) {
        int vw = getContentWidth(), vh = getContentHeight();
        if (bmp == null || bmp.isRecycled()) return;
        if (bmp.getWidth() <= 0 || bmp.getHeight() <= 0 || vw <= 0 || vh <= 0) return;
        // The larger factor covers the area: view 1000x500 and bitmap 500x500 give 2, so it draws
        // 1000x1000 and extends past the bottom edge.
        float scale = Math.max((float) vw / bmp.getWidth(),
                                (float) vh / bmp.getHeight());
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        imageView.setImageMatrix(m);
    }

    // ===================== View 布局变化感知 =====================

    /**
     * 容器尺寸变化时重新适配 Matrix，缓存不匹配时重新加载。
     */
    @Override
    public final void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
        int vw = getContentWidth(), vh = getContentHeight();
        // 有缓存时适配缓存图，否则适配当前图
        applyMatrix(hasBitmap() ? previousBitmap : bitmap);
        // 缓存不匹配且正在加载的尺寸不覆盖新尺寸时重新加载
        if (path != null && !path.isEmpty() && vw > 0 && vh > 0) {
            if ((!hasBitmap() || !isScaledToFit())
                && !(loading && coversView()))
                requestLoad(false);
        }
    }

    // ===================== 静态工具方法 =====================

    /**
     * 计算图像在视图内按比例完整显示时的区域 {@code Rect(0, 0, width, height)}。
     */
    public static Rect computeFitRect(int viewWidth, int viewHeight,
            int imageWidth, int imageHeight) {
        if (viewWidth <= 0 || viewHeight <= 0 || imageWidth <= 0 || imageHeight <= 0)
            return new Rect(0, 0, Math.max(1, viewWidth), Math.max(1, viewHeight));
        double viewRatio = (double) viewWidth / viewHeight;
        double imageRatio = (double) imageWidth / imageHeight;
        // Example: view 1000x500 and image 800x800 give width floor(500*1)=500, so
        // Rect(0,0,500,500); view 500x1000 and image 1000x500 give height floor(500/2)=250.
        if (viewRatio > imageRatio) {
            int fitWidth = Math.max(1, Math.min(viewWidth,
                (int)Math.floor(viewHeight * imageRatio)));
            return new Rect(0, 0, fitWidth, viewHeight);
        } else {
            int fitHeight = Math.max(1, Math.min(viewHeight,
                (int)Math.floor(viewWidth / imageRatio)));
            return new Rect(0, 0, viewWidth, fitHeight);
        }
    }
}
