// Cut from app/listeners/ActionTask.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
import holders.MultiHolder;
import logging.ErrorLogger;
import params.ConfigParams;
import payconfig.PayConfigHandler;
import prefs.PreferenceStore;
import request.ConfigRequest;
import resolver.UriNameResolver;
import scrolling.CoordinatorBehavior;
import tasks.CallableTask;
import tasks.ResultCallback;
import viewanim.ViewAnimationHelper;
import viewanim.ViewHolderBase;


    /**
     * Builds case 8. The holder argument is not stored.
     */
    public ActionTask(View view, ViewHolderBase holder, AnimatorState state, ValueAnimator animator) {
        actionType = 8;
        arg1 = view;
        arg2 = state;
        arg3 = animator;
    }

    }

    /**
     * Builds case 6 with no arguments. arg1 to arg3 must be assigned before running, or run()
     * fails on the first use of them.
     */
    public ActionTask() {
        actionType = 6;

            case 0:
                Activity ctx = (Activity) this.arg1;
                DialogButtonListener listener = new DialogButtonListener(0, this);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                TextUtils.isEmpty(null);
                if (!TextUtils.isEmpty("确定")) {
                    builder.setNegativeButton("确定", listener);
                }
                builder.setTitle("安全警告");
                builder.setMessage("安全连接证书校验无效，将无法保证访问数据的安全性，请安装支付宝后重试。");
                Dialog dialog = builder.create();
                // The dialog cannot be dismissed by touching outside it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(new DialogKeyListener());
                // Any failure in show() is caught, and the task ends without a dialog.
                try {
                    dialog.show();
                    return;
                } catch (Throwable th) {
                    StringWriter sw = new StringWriter();
                    th.printStackTrace(new PrintWriter(sw));
                    sw.toString();
                    return;
                }

            case 2:
                CoordinatorLayout parent = (CoordinatorLayout) this.arg1;
                CoordinatorBehavior behavior = (CoordinatorBehavior) this.arg3;
                View child = (View) this.arg2;
                if (child != null) {
                    OverScroller targetOverScroller = behavior.scroller;
                    if (targetOverScroller != null) {
                        // While the scroller still has an offset, apply its current Y and repost
                        // this same task for the next animation frame.
                        if (targetOverScroller.computeScrollOffset()) {
                            behavior.setHeaderOffset(parent, child, behavior.scroller.getCurrY());
                            child.postOnAnimation(this);
                            return;
                        }
                        AppBarLayout.BaseBehavior baseBehavior = (AppBarLayout.BaseBehavior) behavior;
                        AppBarLayout layout = (AppBarLayout) child;
                        baseBehavior.G(parent, layout);
                        if (layout.l) {
                            layout.f(layout.g(AppBarLayout.BaseBehavior.D(parent)));
                        }
                        return;
                    }
                    return;
                }
                return;

            case 6:
                // Any exception from call() is discarded, and the callback then receives null.
                try {
                    result = ((CallableTask) this.arg1).call();
                } catch (Exception e3) {
                }
                ResultCallback resultCallback = (ResultCallback) this.arg2;
                ((Handler) this.arg3).post(new BackgroundTask(resultCallback, result, 21, false));
                return;

            case 8:
                ViewAnimationHelper.applyAnimation((View) this.arg1, (AnimatorState) this.arg2);
                ((ValueAnimator) this.arg3).start();
                return;
            case 9:
                PayConfigHandler h = (PayConfigHandler) this.arg3;
                try {
                    MultiHolder oriResult = new ConfigRequest(1).fetch((ConfigParams) this.arg1, (Context) this.arg2, "");
                    // A null response saves nothing. Otherwise the stored config is rewritten even
                    // when the JSON is empty or fails to parse.
                    if (oriResult != null) {
                        String jsonStr = (String) oriResult.second;
                        if (!TextUtils.isEmpty(jsonStr)) {
                            try {
                                // Only the "st_sdk_config" object is applied. A missing key leaves
                                // the handler unchanged.
                                JSONObject tmpStObj = new JSONObject(jsonStr).optJSONObject("st_sdk_config");
                                if (tmpStObj != null) {
                                    h.applyConfig(tmpStObj);
                                }
                            } catch (Throwable th1) {
                                ErrorLogger.log(th1);
                            }
                        }
                        try {
                            // Stores the handler's current config, whether or not new values were
                            // applied.
                            PreferenceStore.putString(AppContext.getInstance().context, "alipay_cashier_dynamic_config", h.toJson().toString(), null);
                        } catch (Exception e4) {
                            ErrorLogger.log(e4);
                        }
                    }
                    return;
                } catch (Throwable th12) {
                    ErrorLogger.log(th12);
                    return;
                }

