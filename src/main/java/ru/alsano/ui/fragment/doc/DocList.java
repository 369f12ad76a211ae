/*
 * Lists the documents attached to a record and previews the selected one, with a DocListPresenter
 * making the decisions. newInstance stores the menu, relation and id that the presenter is built
 * from. The presenter pushes rows through showData, which builds a FlexibleAdapter of DocItem
 * rows. Row clicks, button taps and the send dialog call back into the presenter, which answers
 * through showDoc, openDoc, showImages, hideImages and the progress and error callbacks. The
 * presenter holds the current document and the loaded data, and showImages, openDoc and
 * createAdapter read both.
 */
package ru.alsano.ui.fragment.doc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mobidevelop.spl.SplitPaneLayout;
import com.stfalcon.imageviewer.StfalconImageViewer;
import com.stfalcon.imageviewer.listeners.OnDismissListener;
import com.stfalcon.imageviewer.listeners.OnImageChangeListener;
import com.stfalcon.imageviewer.loader.ImageLoader;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import mdw.tablefix.adapter.Id;
import mdw.utils.drawable.DrawableUtils;

import moxy.MvpDelegate;
import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.OneToManies;
import ru.alsano.component.editors.helper.mask.EditValidators;
import ru.alsano.component.patch.ViewPagerPatch;
import ru.alsano.core.App;
import ru.alsano.presentation.presenter.doc.DocListPresenter;
import ru.alsano.presentation.view.doc.DocListView;
import ru.alsano.ui.fragment.base.FrameLayoutDelegate;
import ru.alsano.utils.FormatingUtils;
import ru.alsano.utils.GraphicUtils;
import ru.alsano.utils.MimeUtils;
import ru.alsano.utils.ViewUtils;

public class DocList extends FrameLayoutDelegate implements DocListView, FlexibleAdapter.OnItemClickListener {

    @BindView(R.id.data_pane)
    SplitPaneLayout dataPane;

    @BindView(R.id.listDocs)
    RecyclerView recyclerView;

    @BindView(R.id.imageView)
    ImageView imageView;

    @BindView(R.id.imageText)
    TextView imageText;

    @BindView(R.id.extView)
    Button extView;

    @BindView(R.id.infoData)
    TextView infoData;

    @BindView(R.id.empty_image)
    ImageView emptyImage;

    @BindView(R.id.empty_text)
    TextView emptyText;

    @BindView(R.id.empty_data)
    ConstraintLayout emptyData;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.send)
    ImageView send;

    StfalconImageViewer imageViewer = null;

    @InjectPresenter
    DocListPresenter mPresenter;
    /**
     * These three are null until newInstance sets them, and provideDocListPresenter passes them to
     * the presenter unchanged.
     */
    private Menus.Menu _menu;
    private OneToManies.OneToMany _oneToMany;
    private Id _id;

    /**
     * Assigns the three arguments straight after construction and calls init last, so they are
     * already set if presenter creation reads them through provideDocListPresenter.
     */
    public static DocList newInstance(
            Context context,
            int containerId,
            MvpDelegate parentDelegate,
            Menus.Menu menu,
            OneToManies.OneToMany oneToMany,
            Id id) {

        DocList fragment = new DocList(context);

        fragment._menu = menu;
        fragment._oneToMany = oneToMany;
        fragment._id = id;

        fragment.init(containerId, parentDelegate);

        return fragment;
    }

    protected void init(int containerId, MvpDelegate parentDelegate) {
        initDelegate(containerId, parentDelegate);
    }

    @ProvidePresenter
    DocListPresenter provideDocListPresenter() {
        return new DocListPresenter(_menu, _oneToMany, _id);
    }

    /**
     * One row of the document list, wrapping the JSON record of one document. Identity is the
     * record's integer "ID" field.
     */
    public static class DocItem extends AbstractFlexibleItem<DocItem.DocHolder> {
        private JSONObject data;

        DocItem(JSONObject data) {
            this.data = data;
        }

        public JSONObject getData() {
            return data;
        }

        /**
         * Items are equal when their IDs match. optInt yields 0 for a missing or non-numeric ID,
         * so any two records without an ID count as equal.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof DocItem && data.optInt("ID") == ((DocItem) o).data.optInt("ID");
        }

        @Override
        public int hashCode() {
            // Uses the same ID value as equals, so equal items always hash alike.
            return data.optInt("ID");
        }

        /* Filling the Views with data in the ViewHolder */
        @Override
        @SuppressWarnings("ResourceType")
        public void bindViewHolder(FlexibleAdapter adapter, DocHolder holder, int position, List payloads) {

            // The extension comes from the upper-cased file name, so "scan.pdf" shows "PDF" and a
            // name without a dot shows an empty label.
            holder.textType.setText(FilenameUtils.getExtension(data.optString("SFILENAME").toUpperCase()));

            // NTYPE 1 shows an image icon and 2 a paperclip. Any other value, including a missing
            // one read as 0, clears the icon so a recycled holder does not keep the icon of an
            // earlier row.
            int nType = data.optInt("NTYPE", 0);
            switch (nType) {
                case 1:
                    holder.imageType.setImageDrawable(
                            DrawableUtils.Iconic(
                                    App.getContext(),
                                    "faw-image",
                                    24,
                                    DrawableUtils.primaryDarkColor(App.getContext())));
                    break;
                case 2:
                    holder.imageType.setImageDrawable(
                            DrawableUtils.Iconic(
                                    App.getContext(),
                                    "faw-paperclip",
                                    24,
                                    DrawableUtils.primaryDarkColor(App.getContext())));
                    break;
                default:
                    holder.imageType.setImageBitmap(null);
                    break;
            }

            String num = data.optString("NNUM");
            // An empty NNUM clears the label; otherwise "3" is shown as "3.".
            holder.textNum.setText(num.isEmpty() ? null : num + ".");

            // Any parse failure blanks the date instead of failing the whole bind. This includes a
            // missing ADMDATE, which optString returns as "".
            try {
                holder.textDate.setText(FormatingUtils.formatDateTimeSecond.format(FormatingUtils.formatDateTimeDB.parse(data.optString("ADMDATE"))));
            } catch (Exception e) {
                holder.textDate.setText(null);
            }

            holder.textUser.setText(data.optString("ADMUSER"));

            // A missing, zero or negative size shows nothing; other sizes are formatted by
            // humanReadableByteCount.
            long nSize = data.optLong("NSIZE", 0);
            holder.textSize.setText(nSize <= 0 ? "" : FormatingUtils.humanReadableByteCount(nSize, false));

            // Only the last name part of SFILENAME is shown; any leading path is dropped.
            holder.textFileName.setText(FilenameUtils.getName(data.optString("SFILENAME")));

        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_doc;
        }

        /* The ViewHolder used by this item.
         * - The ViewHolder will be used only to keep references to Views.
         */
        @Override
        public DocHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new DocHolder(view, adapter);
        }

        /* The wrapped ViewHolder used by this item. */
        static class DocHolder extends FlexibleViewHolder {
            /* These views will be used to display item data */
            private final TextView textType;
            private final TextView textNum;
            private final TextView textDate;
            private final TextView textUser;
            private final TextView textSize;
            private final TextView textFileName;
            private final ImageView imageType;

            /**
             * Default constructor.
             *
             * @param view    The {@link View} being hosted in this ViewHolder
             * @param adapter The Adapter in use
             */
            DocHolder(View view, FlexibleAdapter adapter) {
                // Child views are looked up once per holder here, so bindViewHolder only sets
                // their contents.
                super(view, adapter);
                textType = itemView.findViewById(R.id.textType);
                textNum = itemView.findViewById(R.id.textNum);
                textDate = itemView.findViewById(R.id.textDate);
                textUser = itemView.findViewById(R.id.textUser);
                textSize = itemView.findViewById(R.id.textSize);
                textFileName = itemView.findViewById(R.id.textFileName);
                imageType = itemView.findViewById(R.id.imageType);
            }
        }


    }

    public DocList(Context context) {
        super(context);
        // Inflates the layout into this view, attached as its child. ButterKnife.bind must run
        // next, before the setup below uses any of the bound fields.
        LayoutInflater.from(context).inflate(R.layout.fragment_docs, this, true);

        ButterKnife.bind(this);

        swipeRefreshLayout.setColorSchemeResources(
                R.color.material_color_green_400,
                R.color.material_color_pink_300,
                R.color.material_color_teal_300,
                R.color.material_color_deep_orange_300);

        imageView.setVisibility(VISIBLE);

        send.setImageDrawable(DrawableUtils.Iconic(getContext(), 8, "gmi-mail-send", android.R.color.white));

        // While the splitter is being dragged, the nearest ViewPagerPatch ancestor has paging
        // turned off, so the drag is not taken as a page swipe. Plain move events are ignored.
        // stopMove turns paging back on, and any other event turns it off. If no ancestor is a
        // ViewPagerPatch, nothing changes.
        dataPane.setOnSplitterMoveListener(new SplitPaneLayout.OnSplitterMoveListener() {
            @Override
            public void onSplitterMove(SplitPaneLayout.SplitterMoveEvent e) {
                if (e == SplitPaneLayout.SplitterMoveEvent.move) return;

                ViewParent prt = getParent();

                while (prt != null) {
                    if (prt instanceof ViewPagerPatch) {
                        ((ViewPagerPatch) prt).setCanScrolling(e == SplitPaneLayout.SplitterMoveEvent.stopMove);
                        break;
                    }

                    prt = prt.getParent();
                }
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void showProgress() {
        ViewUtils.setRefreshMask(true, this, R.id.refreshMaskDocs);
        // The spinner is started only if it is not already running. The mask is set either way.
        if (!swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        ViewUtils.setRefreshMask(false, this, R.id.refreshMaskDocs);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setError(String error) {
        // A non-null error stops progress, hides the data pane and shows the message on red over
        // the empty-state area. A null error only hides the message and leaves pane visibility as
        // it was.
        if (error != null) {
            hideProgress();

            dataPane.setVisibility(INVISIBLE);

            infoData.setVisibility(VISIBLE);
            emptyData.setVisibility(VISIBLE);
            infoData.setBackgroundColor(Color.RED);
            infoData.setText(error);
        } else {
            infoData.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void showCriticalError(String error) {
        hideProgress();
        if (error != null) {
            // The context is cast to Activity, so this view must be created with an Activity
            // context for critical errors to show.
            App.showError((Activity) getContext(), error);
        }
    }

    @Override
    public void _showError(String error) {
        hideProgress();
        // A non-null message is shown as a critical-error info; a null one clears whatever info is
        // showing.
        if (error != null)
            App.showInfo(this, error, App.ShowInfoType.CriticalError);
        else App.hideInfo();
    }

    @Override
    public void showInfo(String info) {
        App.showInfo(this, info, App.ShowInfoType.Message);
    }

    @Override
    public void showData(DataJson dataJson) {
        createAdapter(dataJson);
    }

    @Override
    public void showDoc(JSONObject jo) {
        // The extension is matched in upper case. BMP, JPG, PNG and JPEG are previewed inline. Any
        // other type hides the image and shows the extView button, whose click asks the presenter
        // to load the file.
        String ext = FilenameUtils.getExtension(jo.optString("SFILENAME").toUpperCase());
        switch (ext) {
            case "BMP":
            case "JPG":
            case "PNG":
            case "JPEG":
                GraphicUtils.loadImage(getContext(), DataController.urlDoc(Id.idOrEmp(jo)), imageView, 64, 0xFFC1C1C1, 128, 0xFFC1C1C1, true, DiskCacheStrategy.AUTOMATIC);
                imageView.setVisibility(VISIBLE);
                extView.setVisibility(INVISIBLE);
                break;
            default:
                imageView.setVisibility(INVISIBLE);
                extView.setVisibility(VISIBLE);
                break;
        }

        final String num = jo.optString("NNUM");

        // For example, NNUM "2" and file "a.png" give "2.   a.png"; an empty NNUM gives just
        // "a.png".
        String imageTextValue = num + (num.isEmpty() ? "" : ".   ") + FilenameUtils.getName(jo.optString("SFILENAME"));

        imageText.setText(imageTextValue);
        imageText.setVisibility(VISIBLE);

        FlexibleAdapter adapter = getAdapter();

        // Scrolls to the first row whose ID matches the shown document. It is a linear scan, and
        // records without IDs match each other because both sides default to 0.
        for (int isf = 0; isf < adapter.getItemCount(); isf++) {
            if (adapter.getItem(isf) instanceof DocItem) {
                DocItem di = (DocItem) adapter.getItem(isf);

                if (di != null && di.getData().optLong("ID", 0) == jo.optLong("ID", 0)) {
                    recyclerView.scrollToPosition(isf);
                    break;
                }
            }
        }
    }


    @Override
    public void openDoc(byte[] data, String mimeType) {
        // The file name comes from the presenter's current document, or null when none is
        // selected.
        MimeUtils.openFile(data, mPresenter.getCurDoc() == null ? null : mPresenter.getCurDoc().optString("SFILENAME"), mimeType);
    }

    @Override
    public void showImages() {

        // Does nothing when no data has been loaded or the array is empty.
        if (mPresenter.getDataJson() == null || mPresenter.getDataJson().getData() == null || mPresenter.getDataJson().getData().length() == 0)
            return;

        int startImage = 0;

        final List<JSONObject> list = new ArrayList<>(mPresenter.getDataJson().getData().length());

        // Entries that are not JSON objects are skipped. Positions in the viewer therefore index
        // this list, not the raw data array.
        for (int i = 0; i < mPresenter.getDataJson().getData().length(); i++) {
            try {
                list.add(mPresenter.getDataJson().getData().getJSONObject(i));
            } catch (JSONException ignored) {
            }
        }

        if (list.size() == 0) return;

        //получаем стартовый идентификатор
        if (mPresenter.getCurDoc() != null) for (int i = 0; i < list.size(); i++) {
            if (list.get(i).optLong("ID", 0) == mPresenter.getCurDoc().optLong("ID", 0)) {
                startImage = i;
                break;
            }
        }

        final ImageOverlayView overlayView = new ImageOverlayView(getContext());

        mPresenter.setCurDoc(list.get(startImage));

        // Viewer pages load with the same settings as the inline preview. Each page change updates
        // the presenter's current document and the overlay. On dismiss, the presenter shows the
        // document the overlay last held and is asked to hide the images.
        imageViewer = new StfalconImageViewer.Builder<JSONObject>(getContext(), list, new ImageLoader<JSONObject>() {
            @Override
            public void loadImage(ImageView imageView, final JSONObject jo) {
                GraphicUtils.loadImage(getContext(), DataController.urlDoc(Id.idOrEmp(jo)), imageView, 64, 0xFFC1C1C1, 128, 0xFFC1C1C1, true, DiskCacheStrategy.AUTOMATIC);
            }
        }).withImageChangeListener(new OnImageChangeListener() {
            @Override
            public void onImageChange(int position) {
                mPresenter.setCurDoc(list.get(position));
                overlayView.setData(mPresenter.getCurDoc());
            }
        }).withDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mPresenter.showDoc(overlayView.getData());
                mPresenter.hideImages();
            }
        })
                .withHiddenStatusBar(false)
                .allowSwipeToDismiss(true).allowZooming(true)
                .withStartPosition(startImage)
                .withOverlayView(overlayView)
                .show();
        // The overlay gets the viewer only after show(), because the builder needs the overlay
        // before the viewer exists.
        overlayView.setImageViewer(imageViewer);
        overlayView.setData(mPresenter.getCurDoc());
    }

    @Override
    public void hideImages() {
        // Any failure while dismissing is ignored, and the field is cleared regardless, so a
        // second call does nothing.
        if (imageViewer != null) try {
            imageViewer.dismiss();
        } catch (Exception ignore) {
        }
        imageViewer = null;
    }

    private void createAdapter(DataJson dataJson) {

        // Null data shows the empty state, returns early and leaves any previous adapter in place.
        // Otherwise each call replaces the adapter with a fresh one.
        dataPane.setVisibility(dataJson == null ? GONE : VISIBLE);
        emptyData.setVisibility(dataJson == null ? VISIBLE : GONE);
        if (dataJson == null) return;

        try {

            List<AbstractFlexibleItem> l = new ArrayList<>();

            // A JSON error on any row aborts the whole rebuild and is reported through _showError.
            // Rows added before it are not shown.
            for (int i = 0; i < dataJson.getData().length(); i++)
                l.add(new DocItem(dataJson.getData().getJSONObject(i)));

            FlexibleAdapter adapter = new FlexibleAdapter<>(l);

            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(false);

            // Registers this view as click listener, so row taps reach onItemClick.
            adapter.addListener(this);

            // When nothing is selected yet, the first record is selected through the presenter, so
            // the preview matches the list top.
            if (mPresenter.getCurDoc() == null && dataJson.getData().length() > 0) {
                mPresenter.showDoc(dataJson.getData().getJSONObject(0));
            }

        } catch (JSONException e) {
            this._showError(ApiError.error(e).toString());
        }
    }

    /**
     * Null until the first successful showData sets an adapter.
     */
    protected FlexibleAdapter getAdapter() {
        return (FlexibleAdapter) recyclerView.getAdapter();
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Only DocItem rows are forwarded; the tapped record's JSON goes to the presenter, which
        // answers through showDoc.
        if (getAdapter() != null && getAdapter().getItem(position) instanceof DocItem) {
            JSONObject jo = ((DocItem) getAdapter().getItem(position)).data;
            mPresenter.showDoc(jo);
        }
        return false;
    }

    public void refreshData() {
        mPresenter.loadData(false);
    }

    @OnClick(R.id.send)
    public void onClickSend() {
        // autoDismiss(false) keeps the dialog open after a button press, so an invalid address
        // leaves it up for correction. The input callback is empty because the text is read only
        // when the positive button is pressed.
        new MaterialDialog.Builder(getContext())
                .title("Отправить документ по E-mail")
                .autoDismiss(false)
                .input("Ведите адрес для отправки", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                    }
                })
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .positiveText("Отправить")
                .negativeText(android.R.string.cancel)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        switch (which) {
                            case POSITIVE:
                                try {
                                    String str = dialog.getInputEditText().getText().toString();
                                    // An empty or badly formatted address shows a toast and
                                    // returns without dismissing. Any exception is swallowed, and
                                    // the dialog stays open.
                                    if (str.isEmpty() || !EditValidators.validatorEmailFormat.isValid(str, false)) {
                                        App.showToast("Введите корректный E-mail", false);
                                        return;
                                    }
                                    mPresenter.sendDocToEmail(str);
                                    dialog.dismiss();
                                } catch (Exception ignore) {
                                }
                                break;
                            default:
                                dialog.dismiss();
                                break;
                        }
                    }
                })
                .show();
    }

    @OnClick(R.id.extView)
    public void onClickExtView() {
        // Asks the presenter to fetch the non-image file; the result comes back through openDoc.
        mPresenter.loadDoc();
    }

    @OnClick(R.id.imageView)
    public void onClickImageView() {
        // Asks the presenter to open the gallery; it calls back showImages, starting from the
        // current document.
        mPresenter.showImages();
    }
}
