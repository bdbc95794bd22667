/*
 * A themed Dialog that wires up its list, close button and OK button when its layout is added. A
 * MixedListAdapter fills the list, an ItemClickDispatcher handles row clicks, and the two buttons
 * share PickerButtonListener, told apart by the integer passed in.
 */
package app.melmeno;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import app.importaudio.ItemClickDispatcher;
import app.importaudio.MixedListAdapter;
import com.midatia.ezaudiocut_mt_android_cn.R;
import holders.RoleHolder;

/** Dialog with a list and close/OK buttons. */
public final class ListPickerDialog extends Dialog {
    public ListView listView;
    public RoleHolder choiceHandler;
    public ImageButton closeButton;
    public Button okButton;
    public int layoutMode;
    public MixedListAdapter adapter;

    public ListPickerDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The views are looked up only after super adds the layout. The layout passed in must contain
     * listViewID, closeID and okBtnID, or the calls below fail on null.
     */
    @Override
    public final void addContentView(View contentView, ViewGroup.LayoutParams params) {
        super.addContentView(contentView, params);

        listView = (ListView) findViewById(R.id.listViewID);
        closeButton = (ImageButton) findViewById(R.id.closeID);
        okButton = (Button) findViewById(R.id.okBtnID);
        adapter = new MixedListAdapter(this, 9);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickDispatcher(13, this));
        closeButton.setOnClickListener(new PickerButtonListener(this, 0));
        okButton.setOnClickListener(new PickerButtonListener(this, 1));
        // The list takes focus once everything is wired up.
        listView.requestFocus();
    }
}
