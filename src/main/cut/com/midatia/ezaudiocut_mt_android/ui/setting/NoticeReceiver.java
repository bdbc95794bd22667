// Cut from com/midatia/ezaudiocut_mt_android/ui/setting/NoticeReceiver.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here out of the build. See README.
import connectivity.AudioPlayerBinder;
import connectivity.ConnectivityMonitor;
import handles.ItemHandle;
import holders.MultiHolder;

                }
                break;

            case 2:
                ConnectivityMonitor cMonitor = (ConnectivityMonitor) this.target;
                // The previous state is kept so that only a change of connectivity does any work.
                // Repeated broadcasts with an unchanged state are ignored.
                boolean wasConnected = cMonitor.connected;
                cMonitor.connected = ConnectivityMonitor.isConnected(context);
                if (wasConnected != cMonitor.connected) {
                    if (Log.isLoggable("ConnectivityMonitor", Log.DEBUG)) {
                        Log.d("ConnectivityMonitor", "connectivity changed, isConnected: " + cMonitor.connected);
                    }
                    MultiHolder mHolder = cMonitor.holder;
                    if (cMonitor.connected) {
                        // The handle list is walked while holding the lock on the holder's second
                        // object. Other code that locks the same object cannot interleave with
                        // this restart pass.
                        synchronized ((com.bumptech.glide.i_2) mHolder.second) {
                            AudioPlayerBinder player = (AudioPlayerBinder) mHolder.first;
                            ArrayList handles = ListUtil.toList((Set) player.handles);
                            int size = handles.size();
                            for (int i = 0; i < size; i++) {
                                ItemHandle handle = (ItemHandle) handles.get(i);
                                // Only handles that are neither complete nor running are touched,
                                // and each is cleared first, then begun again. While the player is
                                // paused, the handle goes into the pending list instead.
                                if (!handle.isComplete() && !handle.isRunning()) {
                                    handle.clear();
                                    if (!player.paused) {
                                        handle.begin();
                                    } else {
                                        ((ArrayList) player.pending).add(handle);
                                    }
                                }
                            }
                        }
                    } else {
                        // Losing the connection triggers no work. The call only throws if the
                        // holder is null.
                        mHolder.getClass();
                    }
                }
                break;

            case 4:
                AdManager adManager = (AdManager) this.target;

                // This case only dereferences the wrapper, the holders and their models. Each
                // getClass() throws NullPointerException if that reference is null, and nothing
                // else happens.
                adManager.wrapper.getClass();
                ((LaunchBase) adManager.wrapper.target).getClass();

                adManager.modelHolder.getClass();
                adManager.modelHolder.model.getClass();

                adManager.secondaryHolder.getClass();
                adManager.secondaryHolder.model.getClass();
                break;

            case 5:
                ((androidx.fragment.app.g_2) this.target).o();
                break;


