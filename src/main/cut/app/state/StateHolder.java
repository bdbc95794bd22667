// Cut from app/state/StateHolder.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import action.ClickListener;
import bytes.ByteArrayResource;
import image.decode.Options;

import dialog.AlertParams;
import dialog.ChoiceAdapter;
import dialog.DialogBuilder;
import dialog.DialogController;
import dialog.ItemClickListener;
import input.KeyListener;

import pool.StateItem;
import popup.DismissListener;
import range.StateRange;
import resource.BitmapResource;

    /**
     * Kind 0 keeps a SparseArray of StateHolder3 keyed by state id. Position holds the resource id
     * read from the attributes.
     */
    public StateHolder(Context context, XmlResourceParser xmlResourceParser) {
        this.kind = 0;
        position = -1;
        holder = new SparseArray<>();
        final TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), LinkClickSpan.STATE_SET);
        for (int i = 0, N = a.getIndexCount(); i < N; i++) {
            int attr = a.getIndex(i);
            // Only attribute index 0 is read. If it is absent, position stays -1.
            if (attr == 0) {
                position = a.getResourceId(attr, position);
            }
        }
        a.recycle();

        StateHolder3 stateHolder = null;
        try {
            int eventType = xmlResourceParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        switch (xmlResourceParser.getName()) {
                            case "StateSet":
                            case "LayoutDescription":
                                break;
                            case "State":
                                stateHolder = new StateHolder3(context, xmlResourceParser);
                                ((SparseArray<StateHolder3>) holder).put(stateHolder.id, stateHolder);
                                break;
                            case "Variant":
                                final StateHolder2 variant = new StateHolder2(context, xmlResourceParser);
                                // A Variant that appears before any State has no owner and is
                                // dropped.
                                if (stateHolder != null) {
                                    stateHolder.variants.add(variant);
                                }
                                break;
                            default:
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String elemName = xmlResourceParser.getName();

                        // Parsing stops at the closing StateSet tag and leaves the parser there.
                        // Tags after it are never read.
                        if ("StateSet".equals(elemName)) {
                            return;
                        }
                        break;
                    default:
                }
                eventType = xmlResourceParser.next();
            }
        } catch (XmlPullParserException e) {
            Log.e("ConstraintLayoutStates", "Error parsing XML resource", e);
        } catch (IOException e) {
            Log.e("ConstraintLayoutStates", "Error parsing XML resource", e);
        }
    }

    @Override
    public boolean onClick(View view) {
        ((BottomSheetBehavior) holder).I(position);
        return true;
    }

    public DialogBuilder buildDialog() {
        final DialogBuilder dialogBuilder = new DialogBuilder(((AlertParams) holder).context, position);
        View view = ((AlertParams) holder).customTitleView;
        DialogController dialogController = dialogBuilder.controller;

        // A custom title view takes precedence, and the title and icon are then ignored.
        if (view != null) {
            dialogController.customTitleView = view;
        } else {
            CharSequence charSequence = ((AlertParams) holder).title;
            if (charSequence != null) {
                dialogController.title = charSequence;
                TextView textView = dialogController.titleView;
                if (textView != null) {
                    textView.setText(charSequence);
                }
            }
            Drawable drawable = ((AlertParams) holder).icon;
            if (drawable != null) {
                dialogController.icon = drawable;
                ImageView imageView = dialogController.iconView;
                if (imageView != null) {
                    imageView.setVisibility(0);
                    dialogController.iconView.setImageDrawable(drawable);
                }
            }
        }

        String message = ((AlertParams) holder).message;
        if (message != null) {
            dialogController.message = message;
            TextView textView = dialogController.messageView;
            if (textView != null) {
                textView.setText(message);
            }
        }

        CharSequence charSequence = ((AlertParams) holder).positiveButtonText;
        if (charSequence != null) {
            // -1 and -2 are the positive and negative button ids of DialogInterface.
            dialogController.setButton(-1, charSequence, ((AlertParams) holder).positiveButtonListener);
        }

        charSequence = ((AlertParams) holder).negativeButtonText;
        if (charSequence != null) {
            dialogController.setButton(-2, charSequence, ((AlertParams) holder).negativeButtonListener);
        }

        // The list view is built only when an adapter was supplied.
        if (((AlertParams) holder).adapter != null) {
            final AlertController$RecycleListView alertController$RecycleListView = (AlertController$RecycleListView)
                    ((AlertParams) holder).inflater.inflate(dialogController.listLayout, null);
            int resource;
            if (((AlertParams) holder).isSingleChoice) {
                resource = dialogController.singleChoiceItemLayout;
            } else {
                resource = dialogController.listItemLayout;
            }
            Object adapter = ((AlertParams) holder).adapter;
            ListAdapter listAdapter;
            if (adapter == null) {
                listAdapter = new ChoiceAdapter(((AlertParams) holder).context, resource, 16908308, null);
            } else {
                listAdapter = (ListAdapter) adapter;
            }

            dialogController.adapter = listAdapter;
            dialogController.checkedItem = ((AlertParams) holder).checkedItem;
            if (((AlertParams) holder).onClickListener != null) {
                alertController$RecycleListView.setOnItemClickListener(new ItemClickListener((AlertParams) holder, dialogController));
            }
            if (((AlertParams) holder).isSingleChoice) {
                alertController$RecycleListView.setChoiceMode(1);
            }
            dialogController.listView = alertController$RecycleListView;
        }


        final KeyListener keyListener = ((AlertParams) holder).onKeyListener;
        if (keyListener != null) {
            dialogBuilder.setOnKeyListener(keyListener);
        }

    }

    @Override
    public BitmapResource compressBitmap(final BitmapResource resource, final Options options) {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final Bitmap bitmap = (Bitmap) resource.get();
        final Bitmap.CompressFormat o = (Bitmap.CompressFormat) holder;
        // For this kind, position is the compression quality, which defaults to 100.
        final int quality = position;
        bitmap.compress(o, quality, byteArrayOutputStream);
        // The source resource is recycled once its bytes are written, so the caller must not use
        // its bitmap afterwards. The whole encoded image is held in memory.
        resource.recycle();
        return new ByteArrayResource(byteArrayOutputStream.toByteArray());
    }

    public void addItem(StateItem item) {
        // Position is the next free slot. Once the array is full, further items are silently
        // ignored.
        if (position < ((Object[]) holder).length) {
            ((Object[]) holder)[position] = item;
            position += 1;
        }
    }

    /**
     * fold -1 resolves against the first stored state, and if no variant matches it gives -1
     * rather than that state's constraintId. Any other fold looks up that state id: an unknown id
     * gives -1, and no matching variant falls back to the state's constraintId. Example: state 5
     * with constraintId 20 and one variant that does not match gives resolveState(5) = 20.
     */
    public int resolveState(int fold) {
        StateHolder3 root;
        if (-1 == fold) {
            if (fold == -1) {
                root = ((SparseArray<StateHolder3>) holder).valueAt(0);
            } else {
                root = ((SparseArray<StateHolder3>) holder).get(-1);
            }
            if (root == null) {
                fold = -1;
            } else {
                int i = -1;
                final ArrayList conditionsHolder = root.variants;
                for (int index = 0; index < conditionsHolder.size(); index++) {
                    final StateHolder2 conditionsHolder2 = (StateHolder2) conditionsHolder.get(index);
                    if (conditionsHolder2.matches(-1f, -1f)) {
                        i = index;
                        break;
                    }
                }
                if (-1 == i) {
                    fold = -1;
                } else if (i == -1) {
                    fold = root.constraintId;
                } else {
                    fold = ((StateHolder2) conditionsHolder.get(i)).constraintId;
                }
            }
        } else {
            root = ((SparseArray<StateHolder3>) holder).get(fold);
            if (root == null) {
                fold = -1;
            } else {
                int i = -1;
                final ArrayList conditionsHolder = root.variants;
                for (int index = 0; index < conditionsHolder.size(); index++) {
                    final StateHolder2 conditionsHolder2 = (StateHolder2) conditionsHolder.get(index);
                    if (conditionsHolder2.matches(-1f, -1f)) {
                        i = index;
                        break;
                    }
                }
                if (i == -1) {
                    fold = root.constraintId;
                } else {
                    fold = ((StateHolder2) conditionsHolder.get(i)).constraintId;
                }
            }
        }
        return fold;

        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 4:
                // For kind 4, position is the billing response code and holder is the debug
                // message. Unknown codes print as RESPONSE_CODE_UNSPECIFIED.
                int responseCode = position;
                int ignored = com.google.android.gms.internal.play_billing.h.a;
                com.google.android.gms.internal.play_billing.o_2 codeMap = com.google.android.gms.internal.play_billing.a_2.c;
                Integer key = responseCode;
                return "Response Code: " + (!codeMap.containsKey(key)
                        ? com.google.android.gms.internal.play_billing.a_2.RESPONSE_CODE_UNSPECIFIED
                        : (com.google.android.gms.internal.play_billing.a_2) codeMap.get(key)).toString()
                        + ", Debug Message: " + ((String) holder);
            default:
                return super.toString();

    }

    public StateHolder(ConfigSource configSource, int generic) {
        this.kind = 5;
        // The source is checked for null before it is stored.
        Preconditions.checkNotNull(configSource);
        this.holder = configSource;
        this.position = generic;

        int resolvedThemeResId = DialogBuilder.resolveTheme(context, 0);
        // The theme is resolved twice, once from 0 and then from that result. Position keeps the
        // first result, which buildDialog later passes to DialogBuilder.
        this.holder = new AlertParams(new ContextThemeWrapper(context, DialogBuilder.resolveTheme(context, resolvedThemeResId)));
        this.position = resolvedThemeResId;
    }

    public StateHolder(int pos, StateRange[] ranges) {
        this.kind = 6;
        this.position = pos;
        this.holder = ranges;

