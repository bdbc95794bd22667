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

