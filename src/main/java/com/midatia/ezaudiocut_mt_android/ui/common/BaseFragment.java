package com.midatia.ezaudiocut_mt_android.ui.common;

import androidx.fragment.app.Fragment;

/**
 * 空子类，没有重写任何方法
 */

public class BaseFragment extends Fragment {
}
