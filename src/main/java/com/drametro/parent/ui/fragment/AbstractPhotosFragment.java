/*
 * Empty support-library Fragment subclass that adds no fields or methods of its own.
 */
package com.drametro.parent.ui.fragment;

import android.support.v4.app.Fragment;

public class AbstractPhotosFragment extends Fragment {
}
