package app.monitor.controls;

import listeners.VolumeChangeListener;

/**
 * Listener slot of the monitor's sub-views (metronome volume, sound chooser, BPM view, mic
 * simulator); GainChangeListener fills it and carries the RMMonitorView they report to.
 */
public interface MonitorCallback extends VolumeChangeListener {
}
