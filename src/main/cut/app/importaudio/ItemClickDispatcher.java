// Cut from app/importaudio/ItemClickDispatcher.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
            case 9: {
                PopupOverlay popupOverlay = (PopupOverlay) this.target;
                PopupListener listener = popupOverlay.listener;
                if (listener != null) {
                    listener.onSelected(i);
                }
                // The exit animation's listener is attached before the animation starts, so its
                // callbacks apply to this run; the selection listener has already been told the
                // position.
                popupOverlay.exitAnimation.setAnimationListener(popupOverlay.animationListener);
                popupOverlay.contentView.startAnimation(popupOverlay.exitAnimation);
                break;
            }
            case 10: {
                MaterialAutoCompleteTextView autoText = (MaterialAutoCompleteTextView) this.target;
                ListPopup popup = autoText.e;
                // A negative position means the selection came from the popup list itself
                if (i < 0) {
                    if (popup.popupWindow.isShowing()) {
                        // With the popup showing, the list's current selection stands in for the
                        // missing position; a hidden popup yields a null item.
                        selectedItem = popup.dropDownList.getSelectedItem();
                    } else {
                        selectedItem = null;
                    }
                } else {
                    selectedItem = autoText.getAdapter().getItem(i);
                }
                MaterialAutoCompleteTextView.a(autoText, selectedItem);
                AdapterView.OnItemClickListener itemListener = autoText.getOnItemClickListener();
                if (itemListener != null) {
                    // When the view is missing or the position is negative, the view, position and
                    // id all come from the dropdown's selection. If the popup is hidden they fall
                    // back to null, -1 and Long.MIN_VALUE, so for i = -1 the listener gets (list,
                    // null, -1, Long.MIN_VALUE).
                    if (view == null || i < 0) {
                        if (popup.popupWindow.isShowing()) {
                            view = popup.dropDownList.getSelectedView();
                        } else {
                            view = null;
                        }
                        if (popup.popupWindow.isShowing()) {
                            i = popup.dropDownList.getSelectedItemPosition();
                        } else {
                            i = -1;
                        }
                        if (popup.popupWindow.isShowing()) {
                            j = popup.dropDownList.getSelectedItemId();
                        } else {
                            j = Long.MIN_VALUE;
                        }
                    }
                    // The dropdown list, not the text view, is passed as the parent.
                    itemListener.onItemClick(popup.dropDownList, view, i, j);
                }
                // Dismissal happens whether or not an item listener is registered.
                popup.dismiss();
                break;
            }
            case 11: {
                ViewTagHolder tagHolder = (ViewTagHolder) this.target;
                AdapterView listView = tagHolder.listView;
                // The selection is set first, so it is already in place before any click is
                // performed.
                listView.setSelection(i);
                if (listView.getOnItemClickListener() != null) {
                    // The item id comes from the adapter at the same position, and a click is
                    // performed only when a listener is registered.
                    listView.performItemClick(view, i, tagHolder.listAdapter.getItemId(i));
                }
                tagHolder.dismiss();
                break;
            }
            case 12:
                ((androidx.appcompat.widget.SearchView) this.target).n(i);
                break;

