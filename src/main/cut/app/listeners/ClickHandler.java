// Cut from app/listeners/ClickHandler.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
import app.menu.MenuItemModel;
import app.pages.LaunchTask;
import app.pages.ScopedPage;
import app.pages.ScopedPanel;
import app.panel.ControlPanel;

import app.toolbar.ExpandedItemPresenter;
import app.ui.NavMenuAdapter;
import app.ui.NavMenuPresenter;
import app.util.ActivityUtils;

            case 0: {
                com.alipay.sdk.widget.e_2 wv = (com.alipay.sdk.widget.e_2) target;
                WebViewCallback listener = wv.i;
                if (listener != null) {
                    // A disabled view receives no clicks, so repeated taps do nothing until
                    // something enables it again. The task posted 256 ms later receives this same
                    // view.
                    v.setEnabled(false);
                    com.alipay.sdk.widget.e_2.k.postDelayed(new ViewFocusTask(v, 0), 256L);
                    // Only these two views do anything, and each acts while holding the listener's
                    // lock. Any other view is only disabled.
                    if (v == wv.a) {
                        synchronized ((com.alipay.sdk.widget.d_2) listener) {
                            ((com.alipay.sdk.widget.d_2) listener).h();
                        }
                    } else if (v == wv.c) {
                        synchronized ((com.alipay.sdk.widget.d_2) listener) {
                            wv.getWebView().reload();
                            wv.getRefreshButton()
                                    .setVisibility(View.INVISIBLE);
                        }
                    }
                }
                break;
            }

            case 7: {
                ScopedPage mContext = ((HostScreen) target).page;
                if (mContext != null) {
                    try {
                        Launcher.launch(mContext.scope, null, new LaunchTask(mContext, null, 1), 3);
                    } catch (Exception e) {
                        // an IOException may arrive here without being declared
                        if (!(e instanceof IOException)) {
                            throw e;
                        }
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 8: {
                try {
                    // Unlike case 7, the task is built with this handler rather than with a page,
                    // and with 0 instead of 1.
                    Launcher.launch(((ScopedPanel) target).scope, null, new LaunchTask(this, null, 0), 3);
                } catch (Exception e) {
                    // an IOException may arrive here without being declared
                    if (!(e instanceof IOException)) {
                        throw e;
                    }
                    e.printStackTrace();
                }
                break;
            }
            case 9: {
                /* dialog button: send the button's message, then dismiss */
                DialogController ctrl = (DialogController) target;
                android.os.Message msg;
                if (v == ctrl.positiveButton && ctrl.positiveMessage != null) {
                    // Message.obtain(Message) sends a copy, so the stored template stays usable on
                    // later clicks.
                    msg = android.os.Message.obtain(ctrl.positiveMessage);
                } else if (v == ctrl.negativeButton && ctrl.negativeMessage != null) {
                    msg = android.os.Message.obtain(ctrl.negativeMessage);
                } else if (v == ctrl.neutralButton && ctrl.neutralMessage != null) {
                    msg = android.os.Message.obtain(ctrl.neutralMessage);
                } else {
                    msg = null;
                }
                if (msg != null) {
                    msg.sendToTarget();
                }
                // The dismiss message is always sent, including for a button with no message of
                // its own.
                ctrl.handler.obtainMessage(1, ctrl.dialog).sendToTarget();
                break;
            }

            case 11: {
                com.midatia.ezaudiocut_mt_android.ui.common.ShareResultHandler2 ctx =
                        (com.midatia.ezaudiocut_mt_android.ui.common.ShareResultHandler2) target;
                ctx.handle();
                break;
            }
            case 12: {
                SmoothCheckBox cb = (SmoothCheckBox) target;
                cb.toggle();
                cb.t = false;
                cb.i = 0.0F;
                if (cb.s) {
                    cb.d();
                } else {
                    cb.e();
                }
                break;
            }
            case 13: {
                ActionModeController dlgFrag = (ActionModeController) target;
                dlgFrag.finish();
                break;
            }
            case 14: {
                /* toolbar collapse button: collapse the expanded action view */
                ExpandedItemPresenter menu = ((Toolbar) target).M;
                // With no presenter or no expanded item, the tap does nothing.
                MenuItemModel item = menu != null ? menu.expandedItem : null;
                if (item != null) {
                    item.collapseActionView();
                }
                break;
            }

            case 19: {
                /* navigation menu item click */
                com.google.android.material.internal.NavigationMenuItemView itemView = (com.google.android.material.internal.NavigationMenuItemView) v;
                NavMenuPresenter nav = (NavMenuPresenter) target;
                NavMenuAdapter pm = nav.adapter;
                // The flag stays true while the item action runs. It is cleared before the menu
                // view is updated.
                if (pm != null) { pm.updateSuspended = true; }
                MenuItemModel item = itemView.getItemData();
                boolean shouldClose = nav.menu.performItemAction(item, nav, 0);
                // The item is marked checked only if it is checkable and the action returned true.
                // Otherwise the menu view is not updated.
                if (item != null && item.isCheckable() && shouldClose) {
                    nav.adapter.setCheckedItem(item);
                } else { shouldClose = false; }
                NavMenuAdapter pm2 = nav.adapter;
                if (pm2 != null) { pm2.updateSuspended = false; }
                if (shouldClose) {
                    nav.updateMenuView(false);
                }
                break;
            }

                }
                break;
            }
            case 21: {
                /* setChecked if the menu did not handle the item */
                com.google.android.material.navigation.NavigationBarMenuView menuView =
                        (com.google.android.material.navigation.NavigationBarMenuView) target;
                com.google.android.material.navigation.NavigationBarItemView itemView =
                        (com.google.android.material.navigation.NavigationBarItemView) v;
                MenuItemModel item = itemView.getItemData();
                boolean handled = menuView.E.performItemAction(item, menuView.D, 0);
                if (!handled) {
                    item.setChecked(true);

