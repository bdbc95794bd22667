// Cut from com/midatia/ezaudiocut_mt_android/ui/common/RecordRecoveryController.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
import chip.CheckedStateListener;
import chip.ui.ChipGroupHolder;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

    /**
     * 按子 View 顺序收集当前选中的所有Chip。
     */
    public ArrayList<Integer> collectSelectedChips(ViewGroup layout) {
        // Walks the layout's children in order and keeps only Chip children whose id is in the
        // selected set, so the result follows view order, not set order; for example, children
        // [Chip id 5, TextView, Chip id 3] with {3, 5} selected give [5, 3].
        HashSet<Integer> selected = new HashSet<Integer>((HashSet<Integer>) source);
        ArrayList<Integer> existed = new ArrayList<Integer>();

        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof Chip) {
                Chip chip = (Chip) child;
                if (selected.contains(chip.getId())) {
                    existed.add(chip.getId());
                }
            }
        }
        return existed;
    }

    /**
     * 单选模式下获取第一个选中的Chip，否则返回 -1。
     */
    public int getFirstSelectedId() {
        HashSet<Integer> selected = (HashSet<Integer>) source;

        // In studio mode selectChip clears the previous selection before adding, so the set holds
        // at most one id and the iterator's first element is that id; outside studio mode, or with
        // nothing selected, this returns -1.
        if (studioMode && !selected.isEmpty()) {
            return selected.iterator().next();
        } else {
            return -1;
        }
    }

    /**
     * 通知 ChipGroup 选中状态已变化。
     */
    public void clearChips() {
        // Does nothing when no holder is set.
        ChipGroupHolder chipHolder = (ChipGroupHolder) progressDialog;
        if (chipHolder != null) {
            new HashSet<Integer>((HashSet<Integer>) source);
            ChipGroup group = chipHolder.chipGroup;
            CheckedStateListener listener = group.g;
            if (listener != null) {
                group.h.collectSelectedChips(group);
                ChipGroup listenerGroup = ((ChipGroupHolder) listener).chipGroup;
                // 单选模式下没有可转发的回调
                if (listenerGroup.h.studioMode) {
                    listenerGroup.getCheckedChipId();
                    throw null;
                }
            }
        }
    }

    /**
     * 选中Chip；单选模式下先取消原有选中项。
     */
    public boolean selectChip(Chip chip) {
        int id = chip.getId();

        HashSet<Integer> selected = (HashSet<Integer>) source;
        // An id that is already selected leaves the set and the chip untouched and returns false.
        if (selected.contains(id)) {
            return false;
        }

        // Outside studio mode the lookup key is -1, so nothing is deselected unless a chip is
        // mapped under -1.
        Chip existing = (Chip) ((HashMap) ui).get(getFirstSelectedId());
        if (existing != null) {
            deselectChip(existing, false);
        }
        boolean added = selected.add(id);
        // The chip's checked state is set only when it differs, which keeps it in line with the
        // set.
        if (!chip.isChecked()) {
            chip.setChecked(true);
        }

        return added;
    }

    /**
     * 取消选中Chip；要求保留最后一个时不取消。
     */
    public boolean deselectChip(Chip chip, boolean tryIgnoreLastOne) {
        int id = chip.getId();
        HashSet<Integer> selected = (HashSet<Integer>) source;

        if (!selected.contains(id)) {
            return false;
        }

        // When the caller asks to keep the last selection and this chip is the only one, the chip
        // is checked again and stays in the set, so the group never ends up with no selection.
        if (tryIgnoreLastOne && selected.size() == 1 && selected.contains(id)) {
            chip.setChecked(true);
            return false;
        }
        boolean removed = selected.remove(id);

        if (chip.isChecked()) {
            chip.setChecked(false);
        }

        return removed;
    }


    /**
     * source holds the selected chip ids and ui maps an id to its Chip for the lookup in
     * selectChip.
     */
    public RecordRecoveryController() {
        ui = new HashMap<>();
        source = new HashSet<>();
    }


