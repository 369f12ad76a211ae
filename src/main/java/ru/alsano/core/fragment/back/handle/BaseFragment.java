package ru.alsano.core.fragment.back.handle;

import androidx.fragment.app.Fragment;

public  abstract class BaseFragment extends Fragment implements IFragmentBackHandle {

    @Override
    public void onStart() {
        super.onStart();
        // Registers as the back handler on start; unregistering happens in onStop.
        BackHandleHelper.start(getActivity(),this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BackHandleHelper.stop(getActivity(),this);
    }
}
