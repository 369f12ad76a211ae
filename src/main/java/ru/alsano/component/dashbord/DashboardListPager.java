/*
 * Shows an item's data list as swipeable pages in the ViewPager named .PAGER., binding each page
 * from one row with the list's row template. Header fields around the pager are bound from the
 * item's record data. An optional LinePageIndicator is linked to the pager and styled from
 * attribute text stored in its tag. Page clicks reach this object, which forwards them to the
 * outer listener through the base class. With no rows only the empty message is shown, and if the
 * page adapter cannot be built the whole item is hidden.
 */
package ru.alsano.component.dashbord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.LinePageIndicator;

import mdw.tablefix.adapter.CellTemplate;
import mdw.tablefix.adapter.DimensionConverter;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.view.Utils;
import mdw.tablefix.adapter.view.cells.Cell;

import org.json.JSONArray;

import ru.alsano.R;
import ru.alsano.api.model.Dashboard;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.databinding.ItemDataXmlBinding;
import ru.alsano.ui.fragment.adapter.xml.ViewHolderXmlDelegate;

public class DashboardListPager extends DashboardLayout {
    /**
     * These are template names of the indicator and pager views; each is used only if it has the
     * expected type.
     */
    public static final String CONTROL_NAME_PAGER_INDICATOR = ".PAGER_INDICATOR.";
    public static final String CONTROL_NAME_PAGER = ".PAGER.";

    public DashboardListPager(@NonNull Context context, @NonNull Dashboard.DashboardItem item, mdw.tablefix.adapter.view.cells.Cell.OnClickActionListener onClickActionListener) {
        super(context, item, onClickActionListener);
    }

    @Override
    protected void bind() {
        JSONArray dataList = item.getDataJson() == null ? null : item.getDataJson().getData();
        boolean isEmptyList = (dataList == null) || (dataList.length() == 0);

        ViewHolderXmlDelegate itemViewHolder = new ViewHolderXmlDelegate(root, item.getCellTemplate());
        itemViewHolder.bind(root, EditorsHelper.getFields(item.getRecData()), item.getRecData(), this);
        itemViewHolder.visibleField(FIELD_NAME_CONTENT, !isEmptyList);
        itemViewHolder.visibleField(FIELD_NAME_EMPTY_MESSAGE, isEmptyList);

        View pager = itemViewHolder.findViewByName(root, CONTROL_NAME_PAGER);

        if (!isEmptyList) {
            if (pager instanceof ViewPager) {
                // adapter stays null if reading the row template or building the adapter throws,
                // and the exception itself is discarded.
                BannerPagerAdapter adapter = null;
                try {
                    CellTemplate cellTemplate = item.getDataJson().onCellTemplate();
                    JSONDataAdapter itemAdapter = new JSONDataAdapter(item.getDataJson().getData(), item.getDataJson());
                    adapter = new BannerPagerAdapter(itemAdapter, cellTemplate, this);
                } catch (Exception ignore) {
                }

                if (adapter == null) {
                    setVisibility(GONE);
                    // Returning here also skips the indicator setup.
                    return;
                }

                ViewPager viewPager = (ViewPager) pager;
                viewPager.setVisibility(VISIBLE);
                viewPager.setAdapter(adapter);

                // The indicator is linked only after the adapter is set, so it sees the pager's
                // pages.
                View pagerIndicator = itemViewHolder.findViewByName(root, CONTROL_NAME_PAGER_INDICATOR);
                if (pagerIndicator instanceof LinePageIndicator) {
                    LinePageIndicator linePageIndicator = (LinePageIndicator) pagerIndicator;
                    linePageIndicator.setViewPager(viewPager);
                    // The tag holds raw attribute text; with no tag the indicator keeps its
                    // default look.
                    String extParams = (String) linePageIndicator.getTag(R.id.TAG_VIEW_EXT_PARAMS);
                    if (extParams != null) {
                        // Wrap the raw attribute string in a tag so the layout parser can read it
                        CellTemplate.LayoutParser parser = new CellTemplate.LayoutParser("<extParams ", "</extParams>", "<extParams " + extParams + "></extParams>");
                        // Each dimension is set only when its attribute is found, and
                        // DimensionConverter turns the text into a size against the indicator
                        // view.
                        String param = parser.getParam("lineWidth", "'");
                        if (param != null) {
                            linePageIndicator.setLineWidth(DimensionConverter.stringToDimension(param, linePageIndicator, true));
                        }
                        param = parser.getParam("strokeWidth", "'");
                        if (param != null) {
                            linePageIndicator.setStrokeWidth(DimensionConverter.stringToDimension(param, linePageIndicator, true));
                        }
                        param = parser.getParam("gapWidth", "'");
                        if (param != null) {
                            linePageIndicator.setGapWidth(DimensionConverter.stringToDimension(param, linePageIndicator, true));
                        }
                        // Colours are applied only when the converted result is flagged valid.
                        Utils.DelphiColor color = Utils.delphiColorToARGB(parser.getParam("selectedColor", "'"));
                        if (color.valid) {
                            linePageIndicator.setSelectedColor(color.color);
                        }
                        color = Utils.delphiColorToARGB(parser.getParam("unselectedColor", "'"));
                        if (color.valid) {
                            linePageIndicator.setUnselectedColor(color.color);
                        }
                    }

                }
            }

        }
    }

    /**
     * Builds pages on demand from the row adapter; the page view itself is the key object returned
     * to ViewPager.
     */
    public static class BannerPagerAdapter extends PagerAdapter {
        private final JSONDataAdapter dataAdapter;
        private final CellTemplate cellTemplate;
        private final ViewHolderXmlDelegate.OnClickActionListener onClickActionListener;

        public BannerPagerAdapter(JSONDataAdapter dataAdapter, CellTemplate cellTemplate, ViewHolderXmlDelegate.OnClickActionListener onClickActionListener) {
            this.dataAdapter = dataAdapter;
            this.cellTemplate = cellTemplate;
            this.onClickActionListener = onClickActionListener;
        }

        @Override
        public int getCount() {
            // There is one page per data row.
            return dataAdapter.getData().size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes the view that instantiateItem added; the object is that view, so the cast
            // holds.
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The page is inflated with attachToParent true, so it is already added to the
            // container, as PagerAdapter requires of instantiateItem.
            ItemDataXmlBinding binding = ItemDataXmlBinding.inflate(LayoutInflater.from(container.getContext()), container, true);
            ViewHolderXmlDelegate viewHolder = new ViewHolderXmlDelegate(binding.getRoot(), cellTemplate);
            // Binds the row at this position with the shared row template, and clicks go to the
            // listener given in the constructor.
            viewHolder.bind(binding.getRoot(), dataAdapter.getFields(), dataAdapter.getData().get(position).getData(), onClickActionListener);
            return binding.getRoot();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Comparing by identity works because instantiateItem returns the page view itself.
            return view == object;
        }
    }
}
