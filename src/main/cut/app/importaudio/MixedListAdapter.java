// Cut from app/importaudio/MixedListAdapter.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
            case 8:{
                ScrollingTabContainerView a = (ScrollingTabContainerView) owner;
                return a.mTabLayout.getChildCount();
            }

            case 8: {
                ScrollingTabContainerView a = (ScrollingTabContainerView) owner;
                // only checks that the child is a tab view; no tab object is returned
                ((TabItemView) a.mTabLayout.getChildAt(position)).getClass();
                return null;
            }

            case 8: {
                // no tab is bound to the view, so this always throws a NullPointerException
                if (convertView == null) {
                    ScrollingTabContainerView a = (ScrollingTabContainerView) owner;
                    getItem(position);
                    new TabItemView(a, a.getContext());
                    throw null;
                } else {
                    TabItemView view = (TabItemView) convertView;
                    getItem(position);
                    throw null;
                }
            }

