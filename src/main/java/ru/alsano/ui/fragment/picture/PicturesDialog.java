/*
 * Lists files given by URI in a full-screen dialog and reports OK or Cancel to an optional
 * listener. The static show method keeps the URI list and listener in fields and shows the dialog
 * under a tag built from the caller's key. The presenter is built from that list, and its UriInfo
 * list and addFileToList calls fill the adapter. A tapped image goes to the presenter's
 * showPicture, and the view's showPicture opens a zoomable full-screen viewer; other files open
 * through MimeUtils. Removing the last entry through the adapter closes the dialog.
 */
package ru.alsano.ui.fragment.picture;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.stfalcon.imageviewer.StfalconImageViewer;
import com.stfalcon.imageviewer.listeners.OnDismissListener;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import ru.alsano.R;
import ru.alsano.core.FullScreenMvpDialogFragment;
import ru.alsano.presentation.presenter.picture.PicturesDialogPresenter;
import ru.alsano.presentation.view.picture.PicturesDialogView;
import ru.alsano.ui.fragment.picture.adapter.PicturesAdapter;
import ru.alsano.utils.MimeUtils;
import ru.alsano.utils.glide.ImageLoader;

public class PicturesDialog extends FullScreenMvpDialogFragment implements PicturesDialogView, DialogInterface.OnClickListener, PicturesAdapter.OnPictures {

    private final static String TAG = "PicturesDialogUri_";
    private final static String ARG_TITLE = "ARG_TITLE";
    private final static String ARG_OK = "ARG_OK";
    private final static String ARG_CANCEL = "ARG_CANCEL";

    @InjectPresenter
    PicturesDialogPresenter mPresenter;
    private SelectPicturesDialog selectPicturesDialog;
    private List<Uri> uris;
    private PicturesAdapter adapter;
    @BindView(R.id.empty_data)
    ConstraintLayout emptyData;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    Unbinder unbinder;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @ProvidePresenter
    PicturesDialogPresenter providePicturesDialogPresenter() {
        // Reads the uris field, so showPicturesDialog must set it before the dialog is shown.
        return new PicturesDialogPresenter(uris);
    }

    public interface SelectPicturesDialog {
        void onSelectPicturesDialog(PicturesDialogPresenter presenter, int button);
    }

    public PicturesDialog() {
        // Required empty public constructor
    }

    /**
     * The texts go into the arguments bundle; the URI list and listener are plain fields.
     */
    public static void showPicturesDialog(AppCompatActivity activity, final String tag, List<Uri> uris, String title, String ok, String cancel, SelectPicturesDialog dialog) {
        PicturesDialog picturesDialog = new PicturesDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_OK, ok);
        args.putString(ARG_CANCEL, cancel);
        picturesDialog.setArguments(args);
        picturesDialog.uris = uris;
        picturesDialog.selectPicturesDialog = dialog;
        picturesDialog.show(activity.getSupportFragmentManager(), TAG + tag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is not kept across configuration changes.
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getArguments().getString(ARG_TITLE));
        setOk(getArguments().getString(ARG_OK), this);
        setCancel(getArguments().getString(ARG_CANCEL), this);

        View myView = View.inflate(getContext(), R.layout.fragment_pictures, null);
        unbinder = ButterKnife.bind(this, myView);

        swipeRefreshLayout.setColorSchemeResources(
                R.color.material_color_green_400,
                R.color.material_color_pink_300,
                R.color.material_color_teal_300,
                R.color.material_color_deep_orange_300
        );

        // Drops any cached item views before a new adapter is attached.
        recyclerView.getRecycledViewPool().clear();
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(recyclerView.getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the presenter's UriInfo list, and onRemove later removes entries from
        // the list the presenter returns.
        adapter = new PicturesAdapter(getContext(), mPresenter.getUriInfos(), this);
        recyclerView.setAdapter(adapter);
        adapter.setSwipeEnabled(true);
        emptyData.setVisibility(View.INVISIBLE);

        setCustomView(myView);
        return content;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * While the presenter works, the list is disabled and the spinner runs; hideProgress
     * re-enables the list and scrolls back to the top.
     */
    @Override
    public void showProgress() {
        recyclerView.setEnabled(false);
        recyclerView.setClickable(false);
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        recyclerView.setEnabled(true);
        recyclerView.setClickable(true);
        recyclerView.smoothScrollToPosition(0);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void addFileToList(MimeUtils.UriInfo uriInfo) {
        // Each new file is appended as a PictureItem, and the list scrolls toward the end to bring
        // it into view.
        adapter.addItem(new PicturesAdapter.PictureItem(uriInfo));
        recyclerView.smoothScrollToPosition(adapter.getItemCount());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Back press or a touch outside is reported to the listener as BUTTON_NEGATIVE.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (selectPicturesDialog != null)
            selectPicturesDialog.onSelectPicturesDialog(mPresenter, DialogInterface.BUTTON_NEGATIVE);
    }

    /**
     * OK and Cancel both pass their button constant to the listener and then close the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (selectPicturesDialog != null)
            selectPicturesDialog.onSelectPicturesDialog(mPresenter, which);
        dismiss();
    }

    /**
     * Created on the first image load and reused for every later one.
     */
    private ImageLoader imageLoader = null;
    StfalconImageViewer<MimeUtils.UriInfo> imageViewer = null;

    /**
     * Once the last entry is gone, the dialog closes through dismiss(). That calls neither onClick
     * nor onCancel, so the listener is not told about this close.
     */
    @Override
    public void onRemove(MimeUtils.UriInfo uriInfo) {
        mPresenter.getUriInfos().remove(uriInfo);
        if (mPresenter.getUriInfos().isEmpty())
            dismiss();
    }

    @Override
    public void onClickItem(MimeUtils.UriInfo uriInfo) {
        // Images are passed to the presenter's showPicture; anything else goes to
        // MimeUtils.openFile with its MIME type.
        if (uriInfo.isImage()) {
            mPresenter.showPicture(uriInfo);
        }else{
            MimeUtils.openFile(uriInfo.getUri(), uriInfo.getMimeType());
        }
    }

    @Override
    public void showPicture(MimeUtils.UriInfo item) {
        // A one-item viewer starting at index 0; when it is dismissed, the presenter is told
        // through hidePicture.
        imageViewer = new StfalconImageViewer.Builder<>(getContext(), new MimeUtils.UriInfo[]{item}, new com.stfalcon.imageviewer.loader.ImageLoader<MimeUtils.UriInfo>() {
            @Override
            public void loadImage(ImageView imageView, MimeUtils.UriInfo image) {
                if (imageLoader == null) {
                    imageLoader = new ImageLoader(getContext(), "@", -1, DiskCacheStrategy.NONE,true, 0xFFC1C1C1, 64);
                }
                PicturesDialog.this.imageLoader.load(imageView, image);
            }
        })
                .withDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mPresenter.hidePicture();
                    }
                })
                .withHiddenStatusBar(false)
                .allowSwipeToDismiss(true)
                .allowZooming(true)
                .withStartPosition(0)
                .show();
    }

    /**
     * Any exception from dismissing the viewer is ignored, and the reference is cleared either
     * way, so a later showPicture starts fresh.
     */
    @Override
    public void hidePicture() {
        if (imageViewer != null) {
            try {
                imageViewer.dismiss();
            } catch (Exception ex) {

            }
        }
        imageViewer = null;
    }

    /**
     * Replaces the listener of a dialog already shown under TAG + tag; does nothing if none is
     * found.
     */
    public static void setSelectUriListener(AppCompatActivity activity, final String tag, SelectPicturesDialog dialog) {
        PicturesDialog pictureDialog = (PicturesDialog) activity.getSupportFragmentManager().findFragmentByTag(TAG + tag);
        if (pictureDialog != null) {
            pictureDialog.selectPicturesDialog = dialog;
        }
    }
}
