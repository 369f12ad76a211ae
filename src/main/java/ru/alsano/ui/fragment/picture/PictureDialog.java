/*
 * Shows one picture or file in a full-screen dialog with OK, Cancel and a share button, and
 * reports the chosen button to an optional listener. A static show method stores the payload (a
 * bitmap, a byte array or a URI) and a matching mode in instance fields, then shows the dialog
 * under a tag built from a caller-supplied id. The presenter is built from those fields and
 * reaches the layout through setPicture, setFile and the progress methods. For URIs an optional
 * signature field can appear, and its text is written into the presenter's UriInfo before the
 * listener runs.
 */
package ru.alsano.ui.fragment.picture;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.rengwuxian.materialedittext.MaterialEditText;

import mdw.utils.drawable.DrawableUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import ru.alsano.R;
import ru.alsano.component.system.ShareFileFragment;
import ru.alsano.core.FullScreenMvpDialogFragment;
import ru.alsano.presentation.presenter.picture.PictureDialogPresenter;
import ru.alsano.presentation.view.picture.PictureDialogView;
import ru.alsano.utils.FormatingUtils;
import ru.alsano.utils.GraphicUtils;
import ru.alsano.utils.MimeUtils;

public class PictureDialog extends FullScreenMvpDialogFragment implements PictureDialogView, DialogInterface.OnClickListener {

    /**
     * Prefix of the fragment-manager tag; with the caller's id appended, it names one dialog for
     * both the show methods and setSelectUriListener.
     */
    private final static String TAG = "PictureDialogUri_";
    private final static String ARG_TITLE = "ARG_TITLE";
    private final static String ARG_OK = "ARG_OK";
    private final static String ARG_CANCEL = "ARG_CANCEL";
    private final static String ARG_SIGNATURE_HINT = "ARG_SIGNATURE_HINT";

    @InjectPresenter
    PictureDialogPresenter mPresenter;

    Unbinder unbinder;
    @BindView(R.id.picture)
    PhotoView picture;
    @BindView(R.id.empty_data)
    ConstraintLayout emptyData;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.fileName)
    TextView fileName;
    @BindView(R.id.fileSize)
    TextView fileSize;
    @BindView(R.id.fileInfo)
    LinearLayout fileInfo;
    @BindView(R.id.signature)
    MaterialEditText signature;

    /**
     * Moxy calls this to create the presenter. It reads mBitmap, mUri, mBinary and pictireMode, so
     * a show method must set them before the dialog is shown. Each show overload sets only one
     * payload, and the mode names which one.
     */
    @ProvidePresenter
    PictureDialogPresenter providePictureDialogPresenter() {
        return new PictureDialogPresenter(mBitmap, mUri, mBinary,pictireMode);
    }

    /**
     * Told about OK, Cancel and back/outside cancels; when null, nobody is notified.
     */
    private ru.alsano.ui.fragment.picture.PictureDialog.SelectPictureDialog selectPictureDialog;
    private Uri mUri;
    private Bitmap mBitmap;
    private byte[] mBinary;
    /**
     * Bitmap for the bitmap overloads, Image for the byte-array ones and Uri for the URI ones.
     */
    private PictureDialogPresenter.PictireMode pictireMode;

    /**
     * Receives the presenter itself, so the listener can read the loaded data and signature, plus
     * the DialogInterface button constant.
     */
    public interface SelectPictureDialog {
        void onSelectPictureDialog(PictureDialogPresenter presenter, int button);
    }

    public PictureDialog() {
        // Required empty public constructor
    }

    /**
     * Same as the overload below with no listener; one can still be attached later through
     * setSelectUriListener.
     */
    public static void showPictureDialog(AppCompatActivity activity, final String uuid, Bitmap bitmap, String title, String ok, String cancel) {
        showPictureDialog(activity,  uuid, bitmap, title, ok, cancel, null);
    }

    /**
     * Texts go into the arguments bundle, while the bitmap and listener are plain fields. The
     * signature hint is stored as null, so the signature field stays hidden.
     */
    public static void showPictureDialog(AppCompatActivity activity, final String uuid, Bitmap bitmap, String title, String ok, String cancel, SelectPictureDialog dialog) {
        PictureDialog pictureDialog = new PictureDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_OK, ok);
        args.putString(ARG_CANCEL, cancel);
        args.putString(ARG_SIGNATURE_HINT, null);
        pictureDialog.setArguments(args);
        pictureDialog.mBitmap = bitmap;
        pictureDialog.pictireMode = PictureDialogPresenter.PictireMode.Bitmap;
        pictureDialog.selectPictureDialog = dialog;
        // Reusing the same uuid later in setSelectUriListener finds this instance.
        pictureDialog.show(activity.getSupportFragmentManager(), TAG + uuid);
    }

    public static void showPictureDialog(AppCompatActivity activity, final String uuid, byte[] binary, String title, String ok, String cancel) {
        showPictureDialog(activity,  uuid, binary, title, ok, cancel, null);
    }

    /**
     * Byte-array form of the bitmap overload: same arguments, no signature field, and mode Image.
     */
    public static void showPictureDialog(AppCompatActivity activity, final String uuid, byte[] binary, String title, String ok, String cancel, SelectPictureDialog dialog) {
        PictureDialog pictureDialog = new PictureDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_OK, ok);
        args.putString(ARG_CANCEL, cancel);
        args.putString(ARG_SIGNATURE_HINT, null);
        pictureDialog.setArguments(args);
        pictureDialog.mBinary = binary;
        pictureDialog.pictireMode = PictureDialogPresenter.PictireMode.Image;
        pictureDialog.selectPictureDialog = dialog;
        pictureDialog.show(activity.getSupportFragmentManager(), TAG + uuid);
    }

    /**
     * Passes no signature hint, so the field stays hidden.
     */
    public static void showPictureDialog(AppCompatActivity activity, final String uuid, Uri uri, String title, String ok, String cancel, SelectPictureDialog dialog) {
        showPictureDialog(activity,  uuid, uri, title, ok, cancel, null, dialog);
    }

    /**
     * The only entry point that can pass a non-null signature hint; a null hint hides the field.
     */
    public static void showPictureDialog(AppCompatActivity activity, final String uuid, Uri uri, String title, String ok, String cancel, String signatureHint, ru.alsano.ui.fragment.picture.PictureDialog.SelectPictureDialog dialog) {
        PictureDialog pictureDialog = new PictureDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_OK, ok);
        args.putString(ARG_CANCEL, cancel);
        args.putString(ARG_SIGNATURE_HINT, signatureHint);
        pictureDialog.setArguments(args);
        pictureDialog.mUri = uri;
        pictureDialog.selectPictureDialog = dialog;
        pictureDialog.pictireMode = PictureDialogPresenter.PictireMode.Uri;
        pictureDialog.show(activity.getSupportFragmentManager(), TAG + uuid);
    }

    /**
     * Back press or a touch outside arrives here rather than in onClick, and is reported to the
     * listener as BUTTON_NEGATIVE, the same as Cancel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (selectPictureDialog != null)
            selectPictureDialog.onSelectPictureDialog(mPresenter, DialogInterface.BUTTON_NEGATIVE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = super.onCreateView(inflater, container, savedInstanceState);
        // Relies on the bundle that every show method sets.
        setTitle(getArguments().getString(ARG_TITLE));
        setOk(getArguments().getString(ARG_OK), this);
        setCancel(getArguments().getString(ARG_CANCEL), this);
        // The neutral button gets a one-space label and a share icon in the accent colour drawn
        // below it. Its clicks reach onClick as BUTTON_NEUTRAL.
        setNeutral(" ", this);

        Button btn = getButton(DialogInterface.BUTTON_NEUTRAL);
        btn.setCompoundDrawables(null, null, null, DrawableUtils.Iconic(getContext(), "faw-share-alt", 24, DrawableUtils.accentColor(getActivity())));

        View myView = View.inflate(getContext(), R.layout.fragment_picture, null);
        // Fills the @BindView fields from the inflated layout. Every view access below depends on
        // this, and the returned unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, myView);

        swipeRefreshLayout.setColorSchemeResources(
                R.color.material_color_green_400,
                R.color.material_color_pink_300,
                R.color.material_color_teal_300,
                R.color.material_color_deep_orange_300
        );

        // The layout becomes the dialog's body; the method returns the view the base class built,
        // not myView.
        setCustomView(myView);
        String signatureHint = getArguments().getString(ARG_SIGNATURE_HINT);
        // GONE rather than INVISIBLE, so a hidden field takes no space.
        signature.setVisibility(signatureHint == null ? View.GONE : View.VISIBLE);
        signature.setHint(signatureHint);

        return content;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Each setPicture shows the picture and hides the empty placeholder and the file row. A null
     * argument is ignored, and the current view state stays as it was.
     */
    @Override
    public void setPicture(Bitmap bitmap) {
        if (bitmap != null) {
            fileInfo.setVisibility(View.INVISIBLE);
            picture.setVisibility(View.VISIBLE);
            picture.setImageBitmap(bitmap);
            emptyData.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setPicture(byte[] bytes) {
        if (bytes != null) {
            picture.setVisibility(View.VISIBLE);
            emptyData.setVisibility(View.INVISIBLE);
            fileInfo.setVisibility(View.INVISIBLE);
            // Loaded through GraphicUtils with Glide's DiskCacheStrategy.NONE, so the image is not
            // kept in the disk cache.
            GraphicUtils.loadImage(getContext(), bytes, picture, 65, Color.GRAY, 128, Color.GRAY, true, DiskCacheStrategy.NONE);
        }
    }

    @Override
    public void setPicture(MimeUtils.UriInfo uriInfo) {
        if (uriInfo != null) {
            picture.setVisibility(View.VISIBLE);
            emptyData.setVisibility(View.INVISIBLE);
            fileInfo.setVisibility(View.INVISIBLE);
            // Same loading as the byte-array variant, but from the UriInfo's URI.
            GraphicUtils.loadImage(getContext(), uriInfo.getUri(), picture, 65, Color.GRAY, 128, Color.GRAY, true, DiskCacheStrategy.NONE);
        }
    }

    /**
     * Shows a URI as a file rather than an image: the name and a readable size replace the
     * picture, and tapping the row opens the file.
     */
    @Override
    public void setFile(MimeUtils.UriInfo uriInfo) {
        if (uriInfo != null) {
            fileName.setText(uriInfo.getFileName());
            fileSize.setText(FormatingUtils.humanReadableByteCount(uriInfo.getSize(), false));
            // The UriInfo is also stored as the row's tag, although the tap handler below reads
            // the presenter's UriInfo instead.
            fileInfo.setTag(uriInfo);
            fileInfo.setVisibility(View.VISIBLE);
            picture.setVisibility(View.INVISIBLE);
            emptyData.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Progress is the swipe-refresh spinner, switched on here and off in hideProgress.
     */
    @Override
    public void showProgress() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the view fields are null, so no view method may run past this point.
        unbinder.unbind();
    }

    /**
     * Share leaves the dialog open. OK and Cancel first save the signature, then notify the
     * listener, then dismiss.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                // Shares whatever the presenter holds (bytes, bitmap and UriInfo) without closing,
                // so sharing can be repeated.
                ShareFileFragment.shareFile((AppCompatActivity) getActivity(), "Picture", mPresenter.getBinary(), mPresenter.getPicture(), mPresenter.getUriInfo(), null);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_POSITIVE:
                // The field is visible only for the Uri overload with a hint. The signature is
                // stored, once the UriInfo is loaded, before the listener runs, so the listener
                // can read it for both OK and Cancel.
                if (signature.getVisibility() == View.VISIBLE && signature.getText() != null && mPresenter.getUriInfo() != null) {
                    mPresenter.getUriInfo().setSignature(signature.getText().toString());
                }
                if (selectPictureDialog != null)
                    selectPictureDialog.onSelectPictureDialog(mPresenter, which);
                break;
        }

        // dismiss() closes the dialog without going through onCancel, so the listener hears about
        // each OK or Cancel once.
        if (which == DialogInterface.BUTTON_NEGATIVE || which == DialogInterface.BUTTON_POSITIVE)
            dismiss();
    }

    /**
     * Replaces the listener of a dialog already shown under TAG + uuid; if no such dialog is
     * found, nothing changes.
     */
    public static void setSelectUriListener(AppCompatActivity activity, final String uuid, SelectPictureDialog dialog) {
        PictureDialog pictureDialog = (PictureDialog) activity.getSupportFragmentManager().findFragmentByTag(TAG + uuid);
        if (pictureDialog != null) {
            pictureDialog.selectPictureDialog = dialog;
        }
    }

    /**
     * Passes the current UriInfo's URI and MIME type to MimeUtils.openFile; does nothing until the
     * presenter has a UriInfo.
     */
    @OnClick(R.id.fileInfo)
    public void onClick() {
        if (mPresenter.getUriInfo() != null){
            MimeUtils.openFile(mPresenter.getUriInfo().getUri(), mPresenter.getUriInfo().getMimeType());
        }

    }
}
