// Cut from app/importaudio/ItemClickListener.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
            case 2:
                PopupOverlay overlay2 = (PopupOverlay) holder;
                if (overlay2.itemClickListener != null) {
                    overlay2.itemClickListener.onItemClick(this.position);
                }
                // The item callback runs first; the listener is attached before the exit animation
                // starts.
                overlay2.exitAnimation.setAnimationListener(overlay2.animationListener);
                overlay2.contentView.startAnimation(overlay2.exitAnimation);
                return;


