/*
 * A FrameLayout that inflates the `app_bar_search` layout into itself and exposes its SearchView.
 * Callers set the query text and the query listener through this wrapper, and enabling or
 * disabling the layout is passed on to the search view through `ViewUtils`.
 */
package ru.alsano.component.search;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SearchView;

import ru.alsano.R;
import ru.alsano.utils.ViewUtils;

public class SearchLayout extends FrameLayout implements View.OnLayoutChangeListener {


    SearchView searchView;
    View divView;

    public SearchLayout(Context context) {
        super(context);
        init();
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so `searchView` and `divView` exist before any public method
     * uses them.
     */
    private void init() {
        inflate(getContext(), R.layout.app_bar_search, this);
        searchView = (SearchView) findViewById(R.id.searchView);
        divView = findViewById(R.id.div);
        searchView.addOnLayoutChangeListener(this);
    }

    /**
     * Null or empty text clears the query and collapses the view to its icon. Other text fills the
     * field and expands it. Passing false to `setQuery` means the query is not submitted.
     */
    public void setSearchText(String text) {
        if (TextUtils.isEmpty(text)) {
            searchView.setQuery(null, false);
            searchView.setIconified(true);
        } else {
            searchView.setQuery(text, false);
            searchView.setIconified(false);
        }
    }

    public void setOnQueryTextListener(SearchView.OnQueryTextListener listener) {
        searchView.setOnQueryTextListener(listener);
    }


    @Override
    public void setEnabled(boolean enabled) {
        // The parent's own state is set first, then the same flag is applied to the SearchView's
        // views by `ViewUtils.setEnableView`.
        super.setEnabled(enabled);
        ViewUtils.setEnableView(enabled, searchView);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onLayoutChange(View view, int i, int i1, int i2, int i3,
                               int i4, int i5, int i6, int i7) {

    }
}
