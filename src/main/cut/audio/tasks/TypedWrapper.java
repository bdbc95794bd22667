// Cut from audio/tasks/TypedWrapper.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
import viewcompat.InsetsImpl;
import viewcompat.InsetsListener;
import viewcompat.ViewPropertyStore;
import viewcompat.WindowInsetsHolder;

public final class TypedWrapper implements FrameEncoder, InsetsListener, ViewportListener, DismissListener, FragmentNode, DataListener, WidgetCallback, ButtonListener {
    /**
     * Shared type-0 instance, created by getInstance.
     */
    public static TypedWrapper instance;

    }

    /**
     * The lock is taken only while instance is still null; the inner check stops two threads from
     * both creating one.
     */
    public static TypedWrapper getInstance() {
        if (instance == null) {
            synchronized (TypedWrapper.class) {
                if (instance == null) {
                    instance = new TypedWrapper(0);
                }
            }
        }
        return instance;
    }

    @Override
    public final boolean perform(View view) {
        int offset;
        boolean handled;
        // Type 13 expects a DrawerLayout target; every other type expects a SwipeDismissBehavior.
        switch (this.type) {
            case 13:
                DrawerLayout drawerLayout = (DrawerLayout) this.target;
                if (!DrawerLayout.i(view) || drawerLayout.f(view) == 2) {
                    return false;
                }
                drawerLayout.b(view, true);
                return true;
            default:
                SwipeDismissBehavior behavior = (SwipeDismissBehavior) this.target;
                if (behavior.w(view)) {
                    WeakHashMap weakHashMap = ViewPropertyStore.map;
                    int layoutDirection = view.getLayoutDirection();
                    boolean z = true;
                    // LAYOUT_DIRECTION_RTL is 1, so z is true for right-to-left layouts.
                    if (layoutDirection != 1) {
                        z = false;
                    }
                    int d2 = behavior.d;
                    // The view is pushed one full width off to one side, then made transparent;
                    // the side depends on d and the layout direction.
                    if (!((d2 == 0 && z) || (d2 == 1 && !z))) {
                        offset = view.getWidth();
                    } else {
                        offset = (-view.getWidth());
                    }
                    view.offsetLeftAndRight(offset);
                    view.setAlpha(Float.valueOf(0.0f).floatValue());
                    handled = true;
                } else {
                    handled = false;
                }
                return handled;
        }

    @Override
    public final WindowInsetsHolder onApplyInsets(View view, WindowInsetsHolder insets) {
        boolean z;
        WindowInsetsHolder applied;
        int i = this.type;
        boolean z2 = false;
        switch (i) {
            // Types 8 and 9 store the insets only when the view fits system windows, otherwise
            // null; layout is requested only when the stored value changes.
            case 8:
                AppBarLayout appBarLayout = (AppBarLayout) this.target;
                WeakHashMap weakHashMap = ViewPropertyStore.map;
                if (appBarLayout.getFitsSystemWindows()) {
                    applied = insets;
                } else {
                    applied = null;
                }
                if (!Objects.equals(appBarLayout.g, applied)) {
                    appBarLayout.g = applied;
                    // Drawing stays off unless v is non-null and the top inset is positive.
                    appBarLayout.setWillNotDraw(!(appBarLayout.v != null && appBarLayout.getTopInset() > 0));
                    appBarLayout.requestLayout();
                }
                return insets;
            case 9:
                CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) this.target;
                WeakHashMap weakHashMap2 = ViewPropertyStore.map;
                if (toolbarLayout.getFitsSystemWindows()) {
                    applied = insets;
                } else {
                    applied = null;
                }
                if (!Objects.equals(toolbarLayout.A, applied)) {
                    toolbarLayout.A = applied;
                    toolbarLayout.requestLayout();
                }
                // Type 9 returns consumed system window insets; types 8 and the default pass the
                // insets on unchanged.
                return insets.impl.consumeSystemWindowInsets();
            default:
                InsetsImpl impl = insets.impl;
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
                if (!Objects.equals(coordinatorLayout.n, insets)) {
                    coordinatorLayout.n = insets;
                    if (insets.getSystemWindowInsetTop() > 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                    coordinatorLayout.o = z;
                    // Drawing is needed when there is a top inset or a background to paint.
                    if (z || coordinatorLayout.getBackground() != null) {
                        z2 = true;
                    }
                    coordinatorLayout.setWillNotDraw(!z2);
                    if (!impl.isConsumed()) {
                        int childCount = coordinatorLayout.getChildCount();
                        int i2 = 0;
                        while (true) {
                            if (i2 >= childCount) {
                                break;
                            }
                            View childAt = coordinatorLayout.getChildAt(i2);
                            WeakHashMap weakHashMap3 = ViewPropertyStore.map;
                            if (childAt.getFitsSystemWindows()) {
                                if (((ChildLayoutParams) childAt.getLayoutParams()).behavior != null && impl.isConsumed()) {
                                    break;
                                }
                                i2++;
                            } else {
                                i2++;
                            }
                        }
                    }
                    coordinatorLayout.requestLayout();
                }
                return insets;
        }
    }


            SheetState state = sheet.state;
            // Clears only the 512 bit of the flags; all other bits are kept before the sheet
            // refreshes.
            state.flags = (~512) & state.flags;
            sheet.refresh();
        }
    }

    @Override // java.lang.Object
    public final String toString() {
        // Types 14 and 15 add the held fragment to the default text.
        switch (this.type) {
            case 14:
                return super.toString() + "{fragment=" + ((ManagerFragment) this.target) + "}";
            case 15:
                return super.toString() + "{fragment=" + ((SupportManagerFragment) this.target) + "}";
            default:
                return super.toString();

