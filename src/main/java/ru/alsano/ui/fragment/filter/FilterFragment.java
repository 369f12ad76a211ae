/*
 * Lets the user enter the filter values for one menu. FilterPresenter loads the filter
 * descriptions, and createViewFields turns each one into a matching editor, places the editors in
 * one or two columns and asks the presenter to restore earlier values. The check button validates
 * every editor through EditorsHelper.checkValues, pops this fragment, saves the values in Filters
 * and posts EventFilterReturn(true). Back posts EventFilterReturn(false) and saves null values.
 * Pull-to-refresh caches the entered values before reloading, because the rebuild removes every
 * editor and then restores from the presenter.
 */
package ru.alsano.ui.fragment.filter;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import ru.alsano.R;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Filters;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.component.editors.EditorDate;
import ru.alsano.component.editors.EditorInterface;
import ru.alsano.component.editors.EditorLogical;
import ru.alsano.component.editors.EditorPeriod;
import ru.alsano.component.editors.EditorReferenceManyValues;
import ru.alsano.component.editors.EditorText;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.component.editors.helper.mask.EditValidators;
import ru.alsano.component.editors.list.EditorReferenceList;
import ru.alsano.component.editors.reference.EditorReference;
import ru.alsano.core.App;
import ru.alsano.core.fragment.back.handle.BaseActivity;
import ru.alsano.core.fragment.back.handle.BaseMvpFragment;
import ru.alsano.events.EventsFilter;
import ru.alsano.presentation.presenter.filter.FilterPresenter;
import ru.alsano.presentation.view.filter.FilterView;
import ru.alsano.utils.ViewUtils;

/**
 * Фрагмент загружает список фильтров для меню и добавляет(восстанавливает) поля для ввода значений.
 */

public class FilterFragment extends BaseMvpFragment implements FilterView, SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnChildScrollUpCallback,
        View.OnClickListener {

    /**
     * ButterKnife fills these views in onCreateView and releases them in onDestroyView, so they
     * are valid only between those two calls.
     */
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.rootBody)
    LinearLayout rootBody;

    @BindView(R.id.empty_data)
    ConstraintLayout emptyData;

    @BindView(R.id.infoData)
    TextView infoData;

    @InjectPresenter
    FilterPresenter mPresenter;

    /**
     * The menu, for which the filters are loaded, is found again by the ids that newInstance keeps
     * in the arguments, so a fragment that the system restores gets it too.
     */
    @ProvidePresenter
    FilterPresenter provideFilterPresenter() {
        return new FilterPresenter(ModelData.getMenus().getById(getArguments().getLong("moduleId"), getArguments().getLong("menuId")));
    }

    /**
     * Only the two ids of the menu are stored, so menu must not be null, and
     * provideFilterPresenter looks the menu up again by these ids.
     */
    public static FilterFragment newInstance(Menus.Menu menu) {

        FilterFragment fragment = new FilterFragment();
        Bundle args = new Bundle();
        args.putLong("moduleId", menu.getIdModule());
        args.putLong("menuId", menu.getId());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is not called and the check button never appears.
        setHasOptionsMenu(true);
    }

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_filter, container, false);

        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, v);

        // обработчик на pull to refresh
        swipeRefreshLayout.setColorSchemeResources(
                R.color.material_color_green_400,
                R.color.material_color_pink_300,
                R.color.material_color_teal_300,
                R.color.material_color_deep_orange_300);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The scroll callback below decides when a downward pull may start a refresh.
        swipeRefreshLayout.setOnChildScrollUpCallback(this);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // сообщение в подзаголовке
        changeSubitle("Установите фильтр");

        // Fields are built at once from whatever the presenter already holds; showData rebuilds
        // them once loading finishes.
        createViewFields();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard is hidden before the views are released so that it does not stay open over
        // the next screen.
        App.hideInput(getActivity());
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.filter_menu, menu);
        ViewUtils.setMenuIcon(getContext(), menu, R.id.setFilter, "gmi-check");
        super.onCreateOptionsMenu(menu, inflater);
        if (getActivity() != null)
            ((BaseActivity) getActivity()).setExpandedBar(View.inflate(getContext(), R.layout.app_bar_filter, null), FilterFragment.this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // кнопка "Установить фильтр" активна в обычном состоянии
        ViewUtils.setEnableMenuItem(!swipeRefreshLayout.isRefreshing(), menu, R.id.setFilter);
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).setExpandedBarEnabled(!(swipeRefreshLayout.isRefreshing()));
            ((BaseActivity) getActivity()).showActionButton(false);
        }

    }

    @Override
    public boolean onBackPressed() {
        // при нажатиии кнопки "назад" оправим сигнал о том что фильтр возвращен, но не установлен
        returnFilter(null, false);
        // Null values with false tell subscribers that the screen closed without a filter being
        // set.
        return false;
    }

    @Override
    public void onClick(View v) {
        int idView = v.getId();
        switch (idView) {
            case R.id.actionRefresh:
                onRefresh();
                return;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.setFilter:
                return setFilter();

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private boolean setFilter() {
        // проверка и установка сообщеня о том, что обязательные значения не заполнены
        ArrayMap<String, Object> filterValues = checkValues();
        // Null means a value failed validation or no filters are loaded yet; the fragment stays
        // open and the item is not consumed.
        if (filterValues == null)
            return false;

        // вернемся назад по стеку фрагментов
        if (getActivity() != null) getActivity().getSupportFragmentManager().popBackStackImmediate();
        // отправим сигнал
        returnFilter(filterValues, true);
        return true;
    }

    private void returnFilter(final ArrayMap<String, Object> filterValues, final boolean isFilterApplied) {
        // The keyboard is hidden first because both setFilter and onBackPressed reach this point
        // while an editor may still have focus.
        App.hideInput(getActivity());

        // сохраним значения фильтра в классе Filters
        Filters.saveFilterValues(filterValues);
        App.postEvent(new EventsFilter.EventFilterReturn(isFilterApplied));
    }

    /**
     * Проверка всех полей, что они введены корректно
     */
    private ArrayMap<String, Object> checkValues() {
        // Until the presenter has loaded filters there is nothing to validate, so null is returned
        // and setFilter keeps the screen open.
        if (mPresenter.getFilters() == null) return null;
        return EditorsHelper.checkValues(rootBody);
    }

    @Override
    public void onRefresh() {
        // Values are cached before loading because createViewFields clears rootBody and fills the
        // new editors only through restoreValues.
        mPresenter.cacheValues(rootBody);
        mPresenter.loadData();
    }

    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
        // A pull may start a refresh only when the scroll view is at its top; -1 checks upward
        // scrolling, and getScrollY covers an offset left after a layout change.
        return scrollView.canScrollVertically(-1) || scrollView.getScrollY() > 0;
    }

    @Override
    public void showProgress() {
        ViewUtils.setRefreshMask(true, getView());
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();
    }

    @Override
    public void hideProgress() {
        ViewUtils.setRefreshMask(false, getView());
        // The info line is hidden whenever progress ends, so an earlier error banner also
        // disappears.
        infoData.setVisibility(View.INVISIBLE);
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();
    }

    @Override
    public void setError(@Nullable String error) {
        // A non-null error clears every editor and shows a red banner with the empty-data view;
        // null only hides the banner.
        if (error != null) {
            hideProgress();
            rootBody.removeAllViews();
            infoData.setVisibility(View.VISIBLE);
            infoData.setBackgroundColor(Color.RED);
            infoData.setText(error);
            emptyData.setVisibility(View.VISIBLE);
        } else
            infoData.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setInfo(@Nullable String info) {
        // Each call inflates a new banner and inserts it at index 0, above the editors, so
        // repeated calls stack banners.
        TextView infoDataView = (TextView) View.inflate(getContext(), R.layout.mask_info_data, null);
        infoDataView.setVisibility(View.VISIBLE);
        infoDataView.setBackgroundColor(getColorPrimary());
        infoDataView.setText(info);

        rootBody.addView(infoDataView, 0);
    }

    @Override
    public void showCriticalError(final String criticalError) {
        hideProgress();
        if (criticalError != null)
            App.showError(getActivity(), criticalError);
    }

    @Override
    public void _showError(String error) {
        if (error != null)
            App.showInfo(getActivity(), error, App.ShowInfoType.CriticalError);
        else
            App.hideInfo();
    }

    @Override
    public void showInfo(String message) {
        App.showInfo(getActivity(), message, App.ShowInfoType.Message);
    }

    @Override
    public void showData() {
        // Nothing is rebuilt while Moxy reports this view in restore state; onViewCreated already
        // builds the fields from the presenter's data.
        if (mPresenter.isInRestoreState(this)) return;
        createViewFields();
    }

    public void createViewFields() {
        hideProgress();
        rootBody.removeAllViews();

        Filters filters = mPresenter.getFilters();

        // A null filter list counts as zero filters and shows the empty view with a message.
        int filterCount = filters == null ? 0 : filters.size();
        emptyData.setVisibility(filterCount == 0 ? View.VISIBLE : View.GONE);
        if (filterCount == 0) {
            setInfo("Фильтры отсутствуют.");
            return;
        }

        // The editors are built with the Activity, so the rows are left empty when the fragment is
        // detached.
        if (getActivity() == null) return;

        // к этому листу добавляются все редакторы, которые требуют проверки при установке фильтра = один введен
        ArrayList<EditorInterface> requireDoneEditors = new ArrayList<>();
        // один общий валидатор для всех таких редакторов
        final EditValidators.RequireDoneValidator requireDoneValidator = new EditValidators
                .RequireDoneValidator("Требуется заполнить один.", requireDoneEditors);

        // информация о строках неотображенных фильтров
        StringBuilder mocks = new StringBuilder();

        /*
         * определим сколько можно размесить полей фильтров на текущей ширине экрана
         * параметры размещения
         */
        final LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // params0 is used for the left column with a right margin and params1 for the right column
        // with a left margin; equal weights give each column half the row.
        params0.weight = 0.5f;
        params0.rightMargin = App.dpToPx(10);

        final LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.weight = 0.5f;
        params1.leftMargin = App.dpToPx(10);

        final Point screenSize = App.getDisplaySize();
        // Float division keeps the ratio exact. 1920x1080 gives 1.78, so two columns; 1440x1080
        // gives 1.33 and 1080x1920 gives 0.56, so one column each.
        final int columns = (float) screenSize.x / screenSize.y > 1.5 ? 2 : 1;

        // A row container exists only in two-column mode, and every later use of it is guarded by
        // columns == 2.
        LinearLayout linearLayout = columns == 2
            ? new LinearLayout(getContext())
            : null;
        if(linearLayout != null) {
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.BOTTOM);
        }

        int column = 0;
        // id для редакторов автоматическое увеличение id
        EditorsHelper.ViewId VIEW_ID = new EditorsHelper.ViewId();

        // промежуточная переменная разбора для принятия решения для формирования редактора
        Filters.Filter filter;
        EditorInterface editorInterface;

        // добавляются cтроки полей фильтров
        for (int i = 0; i < filterCount; i++) {
            filter = filters.get(i);

            // тип нового фильтра определяет тип редактора
            switch (filter.getFilterFieldType()) {

                case FieldTypeDictionary:
                    // A filter with many values gets EditorReferenceManyValues. Otherwise an
                    // inline type gets EditorReferenceList, and any other type gets
                    // EditorReference. Only the first and the last of these take requireSearch.
                    editorInterface = filter.isManyValues()
                            ? new EditorReferenceManyValues(getActivity(), VIEW_ID.next(), filter.getType(),
                            new ArrayList<>())
                            .fkFieldIsField()
                            .requireSearch(filter.isRequireSearch())
                            : Filters.isInline(filter.getType())
                            ? new EditorReferenceList(getActivity(), VIEW_ID.next(), filter.getType(), null)
                            .fkFieldIsField()
                            : new EditorReference(getActivity(), VIEW_ID.next(), filter.getType(), null)
                            .fkFieldIsField()
                            .requireSearch(filter.isRequireSearch());
                    break;
                case FieldTypeString:
                    editorInterface = EditorText.editorText(getActivity(), VIEW_ID.next(), 20);
                    break;
                case FieldTypeLogical:
                    editorInterface = new EditorLogical(getActivity(), VIEW_ID.next());
                    break;
                case FieldTypeDate:
                    editorInterface = new EditorDate(getActivity(), VIEW_ID.next());
                    break;
                case FieldTypeNumber:
                    editorInterface = EditorText.floatEditorText(getActivity(), VIEW_ID.next(), true);
                    break;
                case FieldTypePeriod:
                    editorInterface = new EditorPeriod(getActivity(), VIEW_ID.next());
                    break;

                default:
                    // A field type with no matching editor is not shown; its filter is listed in
                    // mocks instead.
                    editorInterface = null;
                    break;
            }

            if (editorInterface == null) {
                // Each filter that cannot be shown adds "label (type)" and a newline, for example
                // "Region (REG)\n".
                mocks.append(filter.getLabel());
                mocks.append(" (");
                mocks.append(filter.getType());
                mocks.append(")\n");
            } else {
                editorInterface
                        // ключом в карте значений выступает поле Name
                        .setFieldName(filter.getName())
                        // пользовательское имение поля - Label
                        .setLabel(filter.getLabel())
                        // добавим общий на всех валидатор
                        .addValidator(filter.isRequireDone() ? requireDoneValidator : null)
                        // если фильтр требуется всегда
                        .setRequired(filter.isRequired())
                        .validate();

                // если фильтр участвует в требовании ввести всегда один при установке фильтра
                if (filter.isRequireDone()) requireDoneEditors.add(editorInterface);

                // в одну или две колонки добавим
                if (columns == 2) {
                    linearLayout.addView(editorInterface.getRoot(), column == 0 ? params0 : params1);
                    // After the second editor the row is added to rootBody and a fresh row is
                    // started. Five editors give rows of 2, 2 and 1.
                    if (++column == columns) {
                        rootBody.addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        column = 0;
                        linearLayout = new LinearLayout(getContext());
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setGravity(Gravity.BOTTOM);
                    }
                } else
                    rootBody.addView(editorInterface.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        if (columns == 2 && linearLayout.getChildCount() > 0) {
            // A blank view with right-column params keeps a lone last editor at half width instead
            // of stretching it across the row.
            linearLayout.addView(new View(getContext()), params1);
            rootBody.addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (mocks.length() > 0)
            setInfo("Не удается отобразить поля: \n" + mocks.substring(0, mocks.length() - 1));

        // восстановим данные
        mPresenter.restoreValues(rootBody);
    }
}
