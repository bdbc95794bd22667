// Cut from app/cliplist/view/ViewUpdateRunnable.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
         default: {
            BackendRequest request = (BackendRequest) this.payload;
            ContainerCallback listener = (ContainerCallback) request.callback;
            // With no callback set, nothing is bound.
            if (listener != null) {
               listener.bind((ContainerLayout) (FrameLayout) request.primaryView, (FrameLayout) request.secondaryView, true);
            }
            break;
         }

