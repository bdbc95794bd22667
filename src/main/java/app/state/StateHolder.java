package app.state;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertController$RecycleListView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import action.ClickListener;
import bytes.ByteArrayResource;
import image.decode.Options;
import app.audio.detail.DialogCallback;
import dialog.AlertParams;
import dialog.ChoiceAdapter;
import dialog.DialogBuilder;
import dialog.DialogController;
import dialog.ItemClickListener;
import input.KeyListener;
import app.listeners.ActionTask;
import pool.StateItem;
import popup.DismissListener;
import range.StateRange;
import resource.BitmapResource;
import app.permission.ShareHelper;
import util.Preconditions;
import app.verify.ConfigSource;

/**
 * Shared implementation whose behaviour is selected by {@link #kind}.
 */
public final class StateHolder implements ClickListener, DismissListener, DialogCallback {
    /**
     * Fixed per instance. Each method casts holder according to this value, so calling a method
     * meant for another kind fails with ClassCastException.
     */
    public final int kind;
    public int position;
    /**
     * Its type depends on kind: SparseArray for 0, AlertParams for 2, debug String for 4,
     * ConfigSource for 5, StateRange[] for 6, ArrayList for 9, Object[] for 10, and a
     * CompressFormat for other kinds built from an int.
     */
    public Object holder;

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
        // Cancel and dismiss listeners are always cleared, and the dialog is always cancelable,
        // whatever the params hold.
        dialogBuilder.setCancelable(true);
        dialogBuilder.setCanceledOnTouchOutside(true);
        dialogBuilder.setOnCancelListener(null);
        dialogBuilder.setOnDismissListener(null);

        final KeyListener keyListener = ((AlertParams) holder).onKeyListener;
        if (keyListener != null) {
            dialogBuilder.setOnKeyListener(keyListener);
        }
        return dialogBuilder;
    }

    public boolean hasMore() {
        // Position is the cursor into the list. An empty list always gives false.
        return position < ((ArrayList) holder).size();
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

    @Override
    public void onDismiss() {
        // Kind 7 belongs to the audio list fragment. Every other kind assumes the holder is an
        // AudioImportActivity.
        switch (this.kind) {
            case 7:
                ((AudioListFragment) this.holder).loading = false;
                ((AudioListFragment) holder).bottomDialog = null;
                break;
            default:
                ((AudioImportActivity) holder).dialog = null;
                ((AudioImportActivity) holder).showingDialog = false;
                break;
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
    }

    @Override
    public void onModelChosen(RMAudioListModel models) {
        // The model is saved before the adapter refreshes, so the refreshed rows show the updated
        // values.
        switch (this.kind) {
            case 7:
                EZAudioCutMTAPP.instance.getAudioListDao().update(models);
                ((AudioListFragment) holder).adapter.d();
                break;
            default:
                Intent intent = AudioImportActivity.pendingIntent;
                EZAudioCutMTAPP.instance.getAudioListDao().update(models);
                ((AudioImportActivity) holder).adapter.d();
                break;
        }
    }

    @Override
    public void onOptionSelected(int option) {
        switch (this.kind) {
            case 7:
                if (option == 0) {
                    AudioListFragment listFragment = (AudioListFragment) holder;
                    // Position is the index of the row captured when this listener was created. It
                    // must still match filteredModels when an option is picked.
                    int clickedPosition = position;
                    Intent intent = new Intent("Notice_Rapid_Edit_Audio");
                    RMAudioListModel selectedModel = listFragment.filteredModels.get(clickedPosition);

                    // Example: uuid "abc" and type "mp3" give "<audioDir>/abc.mp3".
                    String filePath = EZAudioCutMTAPP.instance.downloadManager.getAudioDir() + "/" + selectedModel.getUuid() + "."
                            + selectedModel.getFileType();
                    String markName = selectedModel.getFileName();
                    intent.putExtra("filePath", filePath);
                    intent.putExtra("markName", markName);
                    listFragment.f().sendBroadcast(intent);
                } else if (option == 1) {
                    AudioListFragment listFragment = (AudioListFragment) holder;
                    int clickedPosition = position;
                    ArrayList<RMAudioListModel> list = new ArrayList<>();
                    list.add(listFragment.filteredModels.get(clickedPosition));
                    ShareHelper.share(listFragment.d(), list);
                } else if (option == 2) {
                    AudioListFragment listFragment = (AudioListFragment) holder;
                    int clickedPosition = position;
                    RMAudioListModel selectedModel = listFragment.filteredModels.get(clickedPosition);
                    selectedModel.setRecycle(true);
                    selectedModel.setDeleteDate(new Date());
                    EZAudioCutMTAPP.instance.getAudioListDao().update(selectedModel);
                    // The row is taken out of the filtered list before reloading, so the recycled
                    // item disappears from view even before the reload.
                    listFragment.filteredModels.remove(clickedPosition);
                    listFragment.reloadModels();
                }
                break;
            default:
                if (option == 0) {
                    AudioImportActivity audioActivity = (AudioImportActivity) holder;
                    int position = this.position;

                    // Only one clip can be edited at a time. While the engine is editing, only a
                    // toast is shown.
                    if (!EZAudioCutMTAPP.instance.mainEngine.isEditing()) {
                        // The import screen is finished before MainActivity is started, so
                        // MainActivity becomes the visible screen.
                        audioActivity.finish();
                        RMAudioListModel model = audioActivity.models.get(position);
                        String filePath = EZAudioCutMTAPP.instance.downloadManager.getAudioDir() + "/" + model.getUuid() + "."
                                + model.getFileType();
                        String fileName = model.getFileName();
                        Intent intent = new Intent();

                        intent.setClass(audioActivity, MainActivity.class);

                        // Without a resolvable MainActivity the clip goes along as extras; otherwise it is handed over after a delay.
                        ResolveInfo activitiResolve = audioActivity.getPackageManager().resolveActivity(intent, 0);
                        boolean wasActivityNotAppAlive = activitiResolve == null;
                        if (wasActivityNotAppAlive) {
                            intent.putExtra("Rapid_Edit_Audio_PATH", filePath);
                            intent.putExtra("Rapid_Edit_Audio_MARK", fileName);
                        }

                        audioActivity.startActivity(intent);

                        if (!wasActivityNotAppAlive) {
                            // The handler is stored on the activity, and the delayed task hands
                            // the path and name to the running MainActivity.
                            audioActivity.handler = new Handler(Looper.getMainLooper());
                            audioActivity.handler.postDelayed(new ActionTask(audioActivity, filePath, fileName, 10), 500);
                        }
                    } else {
                        Toast.makeText(audioActivity, audioActivity.getString(R.string.aready_in_edit_clip), Toast.LENGTH_SHORT).show();
                    }
                } else if (option == 1) {
                    AudioImportActivity audioActivity = (AudioImportActivity) holder;
                    int clickedPosition = position;
                    ArrayList<RMAudioListModel> list = new ArrayList<>();
                    list.add(audioActivity.models.get(clickedPosition));
                    ShareHelper.share(audioActivity, list);
                } else if (option == 2) {
                    AudioImportActivity audioActivity = (AudioImportActivity) holder;
                    int clickedPosition = position;
                    // Deletion is soft: the model is flagged as recycled with a delete date and
                    // stays in the database.
                    RMAudioListModel selectedModel = audioActivity.models.get(clickedPosition);
                    selectedModel.setRecycle(true);
                    selectedModel.setDeleteDate(new Date());
                    EZAudioCutMTAPP.instance.getAudioListDao().update(selectedModel);
                    audioActivity.models.remove(clickedPosition);
                    // The list is re-queried without recycled items, so it matches storage rather
                    // than the local removal.
                    audioActivity.models = EZAudioCutMTAPP.instance.getAudioListDao().allModelWithOutInRecycle();
                    audioActivity.adapter.d();
                }
                break;
        }
    }

    public StateHolder(ConfigSource configSource, int generic) {
        this.kind = 5;
        // The source is checked for null before it is stored.
        Preconditions.checkNotNull(configSource);
        this.holder = configSource;
        this.position = generic;
    }

    public StateHolder(int generic) {
        this.kind = generic;
        // Kind 10 falls through into the kind 4 return, so it keeps the 256-slot array and
        // position stays 0. Kind 4 keeps a null holder. Every other kind compresses to JPEG at
        // quality 100.
        switch (generic) {
            case 10:
                this.holder = new Object[256];
            case 4:
                return;
            default:
                this.holder = Bitmap.CompressFormat.JPEG;
                this.position = 100;
        }
    }

    /**
     * The caller chooses the kind, so obj must have the type the matching methods cast it to.
     */
    public StateHolder(Object obj, int generic, int kind) {
        this.kind = kind;
        this.holder = obj;
        this.position = generic;
    }

    /**
     * Kind 9 starts its cursor at 0.
     */
    public StateHolder(ArrayList object) {
        this.kind = 9;
        this.holder = object;
    }

    public StateHolder(Context context) {
        this.kind = 2;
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
    }
}
