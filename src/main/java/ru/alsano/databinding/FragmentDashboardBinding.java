/*
 * Gives typed access to the views of the fragment_dashboard layout. inflate builds the view tree
 * from that layout, optionally attaches it to a parent, and hands the root to bind. bind looks up
 * each required child by ID in a fixed order and throws on the first one that is absent. Otherwise
 * it passes every view to the private constructor. The instance then holds the found views and the
 * nested empty-data binding, and exposes the root through getRoot.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;
import ru.alsano.component.patch.SwipeRefreshLayout.SwipeRefreshLayoutPatch;

public final class FragmentDashboardBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout contentLayout;

    /**
     * Built in bind by wrapping the child found at R.id.emptyDataContaner, so callers get its
     * binding rather than the raw View.
     */
    @NonNull
    public final MaskEmptyDataBinding emptyDataContaner;

    /**
     * Same object as rootView, because bind casts the root instead of searching its children for
     * it.
     */
    @NonNull
    public final FrameLayout rootFragment;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final SwipeRefreshLayoutPatch swipeRefreshLayout;

    private FragmentDashboardBinding(
            @NonNull FrameLayout rootView,
            @NonNull LinearLayout contentLayout,
            @NonNull MaskEmptyDataBinding emptyDataContaner,
            @NonNull FrameLayout rootFragment,
            @NonNull ScrollView scrollView,
            @NonNull SwipeRefreshLayoutPatch swipeRefreshLayout
    ) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.emptyDataContaner = emptyDataContaner;
        this.rootFragment = rootFragment;
        this.scrollView = scrollView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public @NonNull FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDashboardBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false so that LayoutInflater returns the layout's own root rather than
        // the parent. The parent, if any, only supplies layout params before the separate attach
        // below.
        View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDashboardBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first missing child view.
        int id;
        missingId:
        {
            id = R.id.contentLayout;
            // findChildViewById searches below the root, not the root itself, and returns null
            // when no descendant has the ID.
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.emptyDataContaner;
            View emptyDataContaner = ViewBindings.findChildViewById(rootView, id);
            if (emptyDataContaner == null) {
                break missingId;
            }
            // Runs before the remaining lookups, so any exception from the nested bind surfaces
            // ahead of a missing scrollView.
            MaskEmptyDataBinding binding_emptyDataContaner = MaskEmptyDataBinding.bind(emptyDataContaner);

            FrameLayout rootFragment = (FrameLayout) rootView;

            id = R.id.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.swipeRefreshLayout;
            SwipeRefreshLayoutPatch swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            return new FragmentDashboardBinding(
                    (FrameLayout) rootView,
                    contentLayout,
                    binding_emptyDataContaner,
                    rootFragment,
                    scrollView,
                    swipeRefreshLayout
            );
        }
        // getResourceName gives a package:type/entry name, so a missing scrollView yields a
        // message ending in id/scrollView. Only the first missing ID is ever reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
