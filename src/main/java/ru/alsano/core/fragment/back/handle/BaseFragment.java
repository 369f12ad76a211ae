package ru.alsano.core.fragment.back.handle;

import androidx.fragment.app.Fragment;

public  abstract class BaseFragment extends Fragment implements IFragmentBackHandle {

    @Override
    public void onStart() {
        super.onStart();
        // Registers as the back handler on start; unregistering happens in onPause, not onStop.
        BackHandleHelper.start(getActivity(),this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BackHandleHelper.stop(getActivity(),this);
    }
}
