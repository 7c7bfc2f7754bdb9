// Stand-in for the location-offer SDK's fragment base (not shipped in this tree).
package com.nortafen.m2mss.view;

import android.net.Uri;

import androidx.fragment.app.Fragment;

public class SSBaseFragment extends Fragment {
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
