package app.preset;

/**
 * Told which row of a FilterPresetView was tapped; the row index is the preset mode.
 */
public interface PresetSelectListener {
    void onPresetSelected(int mode);
}
