/*
 * Compares the published app version with the installed one and asks the view to show an update
 * notice when the published one is higher. The check starts on the first view attach. hideVersion
 * closes the notice and, if the user chose to update, calls AppVersion.showMarket.
 */
package ru.alsano.presentation.presenter.module;

import moxy.MvpPresenter;

import ru.alsano.core.App;
import ru.alsano.presentation.view.module.CheckVersionView;
import ru.alsano.utils.AppVersion;

public class CheckVersionPresenter extends MvpPresenter<CheckVersionView> {

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        checkVersion();
    }

    public void checkVersion() {
        new AppVersion(new AppVersion.OnVersionResult(){
            @Override
            public void onVersionResult(long newVersion) {
                // An equal or lower version leaves the view untouched.
                if (newVersion > AppVersion.getCurrentVersion(App.getInstance())) {
                    getViewState().showNewVersion();
                }
            }
        }).execute(App.getInstance().getPackageName());
    }

    public void hideVersion(boolean clickUpdate) {
        getViewState().hideNewVersion();
        if (clickUpdate) {
            AppVersion.showMarket(App.getContext());
        }
    }
}
