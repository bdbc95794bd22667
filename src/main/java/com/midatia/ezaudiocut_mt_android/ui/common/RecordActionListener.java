/*
 * Empty interface: implementing it adds no methods and no behaviour.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

public interface RecordActionListener {
}
