/*
 * A popup form of the action fragment. It reuses the base class's argument setup and view
 * creation, supplies its own popup layout, and wires the popup's cancel and ok buttons to the base
 * class's finish and execAction.
 */
package ru.alsano.ui.fragment.action;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.api.model.menu.Actions;

public class ActionFragmentPopup extends ActionFragment {

    private View btnCancel;
    private View btnOk;

    /**
     * Takes the arguments that the base class's newInstance makes.
     */
    public static ActionFragmentPopup newInstance(long uuid, Actions.Action action, JSONObject record) {
        ActionFragmentPopup fragment = new ActionFragmentPopup();
        // The base instance is thrown away; only its argument Bundle is kept, so the popup reads
        // the same keys as the base.
        fragment.setArguments(ActionFragment.newInstance(uuid, action, record).getArguments());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_action_popup;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The view returned by super must contain views with ids cancel and ok. Otherwise
        // findViewById returns null and setOnClickListener throws.
        v.findViewById(R.id.cancel).setOnClickListener(view -> finish());
        v.findViewById(R.id.ok).setOnClickListener(view -> execAction());
        return v;
    }

}
