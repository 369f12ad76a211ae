/*
 * Shows a record card inside a wizard by building a WizardDataCardPresenter from the card data in
 * _data, together with the fragment GUID.
 */
package ru.alsano.ui.fragment.wizard;

import ru.alsano.presentation.presenter.data.DataCardPresenter;
import ru.alsano.presentation.presenter.wizard.WizardDataCardPresenter;
import ru.alsano.ui.fragment.data.DataCardFragment;

public class WizardDataCardFragment extends DataCardFragment {

    @Override
    public DataCardPresenter provideCardPresenter() {
        return new WizardDataCardPresenter(getGUID(), _data.mode(), _data.menu(), _data.oneToManies(), _data.dataJson(), _data.referenceValue(), _data.id(), _data.idList());
    }

}
