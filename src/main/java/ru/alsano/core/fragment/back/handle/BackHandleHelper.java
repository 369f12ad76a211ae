/*
 * Registers a fragment as the activity's back-press handler, and later unregisters it, but only
 * when the host implements IActivityBackHandle and the fragment's backHandled() is true. stop
 * clears the slot only if this fragment still holds it.
 */
package ru.alsano.core.fragment.back.handle;

public class BackHandleHelper {
    /**
     * method to start back handling
     */
    static void start(Object root, IFragmentBackHandle fragment){
        if (root instanceof IActivityBackHandle) {
            if (fragment.backHandled())
                ((IActivityBackHandle)root).setSelectedFragment(fragment);
        }
    }

    /**
     * method to stop back handling
     */
    static void stop(Object root, IFragmentBackHandle fragment){
        if (root instanceof IActivityBackHandle) {
            if (fragment.backHandled() && ((IActivityBackHandle) root).getSelectedFragment() == fragment)
                ((IActivityBackHandle)root).setSelectedFragment(null);
        }
    }
}
