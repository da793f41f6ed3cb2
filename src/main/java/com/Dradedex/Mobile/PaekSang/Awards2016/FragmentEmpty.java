package com.Dradedex.Mobile.PaekSang.Awards2016;

import android.support.v4.app.Fragment;

/**
 * The tab host's fragment for tabs whose content is shown outside the tab host.
 */
public class FragmentEmpty extends Fragment {
}
