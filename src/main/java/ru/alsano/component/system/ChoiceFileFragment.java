/*
 * A fragment with no view, attached to the activity under a tag built from a dialog id, that lets
 * the user pick a camera photo, gallery images or files through the multipicker library. Picker
 * results arrive in `onActivityResult`, go through `onPickerActivityResult` to the picker
 * callbacks, and then to `showFile`. `showFile` opens a PictureDialog or PicturesDialog, and a
 * positive answer there reaches the `SelectUri` listener with the chosen UriInfo values. The
 * arguments bundle holds the id, the signature and the multiple-selection flag, and the camera
 * output path is saved across recreation. The listener is not saved, so after recreation it must
 * be set again through `getChoiceFile` or `setSelectUriListener`.
 */
package ru.alsano.component.system;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.FilePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.FilePickerCallback;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.ArrayList;
import java.util.List;

import ru.alsano.R;
import ru.alsano.core.App;
import ru.alsano.presentation.presenter.picture.PictureDialogPresenter;
import ru.alsano.presentation.presenter.picture.PicturesDialogPresenter;
import ru.alsano.ui.fragment.picture.PictureDialog;
import ru.alsano.ui.fragment.picture.PicturesDialog;
import ru.alsano.utils.MimeUtils;

public class ChoiceFileFragment extends Fragment implements PictureDialog.SelectPictureDialog, PicturesDialog.SelectPicturesDialog {


    /**
     * The pickers are created when a pick starts and are null after recreation, which is why
     * `onPickerActivityResult` rebuilds them.
     */
    private CameraImagePicker cameraImagePicker;
    private ImagePicker imagePicker;
    private FilePicker filePicker;
    /**
     * Path returned by `CameraImagePicker.pickImage`. It is kept in saved state so a rebuilt
     * camera picker can find the photo.
     */
    private String cameraImageOutputPath;
    /**
     * Prefix of the fragment tag. The full tag is `TAG + dialogId`, so each dialog id maps to one
     * fragment instance.
     */
    public static final String TAG = "ChoiceFile_";


    public interface SelectUri {
        void onSelectUri(MimeUtils.UriInfo... uris);
    }

    /**
     * Not saved in state. While it is null, confirmed selections from the dialogs are dropped.
     */
    protected SelectUri selectUri;

    public static ChoiceFileFragment getChoiceFile(AppCompatActivity activity, String dialogId, SelectUri selectUri) {
        return getChoiceFile(activity, dialogId, null, selectUri);
    }

    /**
     * Reuses a fragment already registered under the tag and otherwise creates one with its
     * arguments. `commitNow` attaches it synchronously, so a later lookup by tag finds it at once.
     * The listener is replaced in both cases, but a reused fragment keeps the signature it was
     * created with.
     */
    public static ChoiceFileFragment getChoiceFile(AppCompatActivity activity, String dialogId, String signature, SelectUri selectUri) {
        ChoiceFileFragment choiceFileFragment = (ChoiceFileFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(TAG + dialogId);
        if (choiceFileFragment == null) {
            choiceFileFragment = new ChoiceFileFragment();
            Bundle args = new Bundle();
            args.putString("id", dialogId);
            args.putString("signature", signature);
            choiceFileFragment.setArguments(args);
            activity.getSupportFragmentManager().beginTransaction()
                    .add(choiceFileFragment, TAG + dialogId).commitNow();
        }
        choiceFileFragment.selectUri = selectUri;
        return choiceFileFragment;
    }

    @Override
    public void onSelectPictureDialog(PictureDialogPresenter presenter, int which) {
        // Only the positive button forwards a result, and a null UriInfo is not passed on.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (selectUri != null && presenter.getUriInfo() != null)
                selectUri.onSelectUri(presenter.getUriInfo());
        }
    }

    @Override
    public void onSelectPicturesDialog(PicturesDialogPresenter presenter, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The list becomes an array for the varargs call. An empty list gives an empty array.
            if (selectUri != null)
                selectUri.onSelectUri(presenter.getUriInfos().toArray(new MimeUtils.UriInfo[0]));
        }
    }

    /**
     * Only rebinds a fragment that already exists. It never creates one.
     */
    public static void setSelectUriListener(AppCompatActivity activity, String pictureId, SelectUri selectUri) {
        ChoiceFileFragment choiceFileFragment = (ChoiceFileFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG + pictureId);
        if (choiceFileFragment != null) {
            choiceFileFragment.selectUri = selectUri;
        }
    }

    private ImagePickerCallback imagePickerCallback = new ImagePickerCallback() {
        @Override
        public void onImagesChosen(List<ChosenImage> chosenImages) {
            // Each chosen item's query URI is parsed. The count selects the singular or plural
            // caption, and zero items end in `showFile` without any dialog.
            List<Uri> uriList = new ArrayList<>();
            for (ChosenImage image : chosenImages) {
                uriList.add(Uri.parse(image.getQueryUri()));
            }
            showFile(uriList, uriList.size() > 1 ? "Загрузка изображений" : "Загрузка изображения");
        }

        @Override
        public void onError(String s) {
            showError(s);
        }
    };

    private FilePickerCallback filePickerCallback = new FilePickerCallback() {
        @Override
        public void onFilesChosen(List<ChosenFile> files) {
            List<Uri> uriList = new ArrayList<>();
            for (ChosenFile image : files) {
                uriList.add(Uri.parse(image.getQueryUri()));
            }
            showFile(uriList, files.size() > 1 ? "Загрузка файлов" : "Загрузка файла");
        }

        @Override
        public void onError(String s) {
            showError(s);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves the fragment without a view; it only manages pickers and dialogs.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is rebuilt with its activity, so all fields reset and only the camera path
        // below is restored.
        setRetainInstance(false);
        if (savedInstanceState != null)
            cameraImageOutputPath = savedInstanceState.getString("camera_picker_path");

        // Re-registers this fragment as the listener of any picture dialog already shown under the
        // same id, so dialogs that outlive a recreation still report here.
        PictureDialog.setSelectUriListener((AppCompatActivity) getActivity(), getArguments().getString("id"), this);
        PicturesDialog.setSelectUriListener((AppCompatActivity) getActivity(), getArguments().getString("id"), this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("camera_picker_path", cameraImageOutputPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so no callback and no dialog follow.
        if (resultCode == Activity.RESULT_OK) {
            onPickerActivityResult(requestCode, data);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher runs the camera action again once the request it issued has been granted.
        ChoiceFileFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void selectImageFromCamera() {
        cameraImagePicker = new CameraImagePicker(this);
        cameraImagePicker.setImagePickerCallback(imagePickerCallback);
        // The picker returns where the photo will be written. That path is needed if the picker
        // must be rebuilt before the result arrives.
        cameraImageOutputPath = cameraImagePicker.pickImage();
    }

    void selectImageFromCamera23() {
        selectImageFromCamera();
    }

    void selectFile() {
        filePicker = new FilePicker(this);
        filePicker.setFilePickerCallback(filePickerCallback);
        // The flag is written by `choiceDocSource`; when it was never set, single selection is
        // used.
        if (getArguments().getBoolean("allowMultiple", false)) {
            filePicker.allowMultiple();
        }
        filePicker.pickFile();
    }

    void selectImageFromGallery() {
        imagePicker = new ImagePicker(this);
        if (getArguments().getBoolean("allowMultiple", false)) {
            imagePicker.allowMultiple();
        }
        imagePicker.setImagePickerCallback(imagePickerCallback);
        imagePicker.pickImage();
    }


    public void showError(String msg) {
        // A null message hides the info display instead of showing an error.
        if (msg != null)
            App.showInfo(getActivity(), msg, App.ShowInfoType.CriticalError);
        else
            App.hideInfo();
    }


    public void choiceImageFromCamera() {
        App.hideInfo();
        // A null activity means the fragment is detached, so nothing is started.
        if (getActivity() == null)
            return;
        // SDK levels above M ask only for the camera permission. M and lower go through the
        // variant that also needs write access to external storage.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            ChoiceFileFragmentPermissionsDispatcher.selectImageFromCameraWithPermissionCheck(this);
        } else {
            ChoiceFileFragmentPermissionsDispatcher.selectImageFromCamera23WithPermissionCheck(this);
        }
    }

    public void choiceDocSource(boolean allowMultiple) {
        // Stored in the arguments bundle rather than a field, so `selectFile` and
        // `selectImageFromGallery` read it later. It is written before any picker starts.
        getArguments().putBoolean("allowMultiple", allowMultiple);
        App.hideInfo();
        if (getActivity() == null)
            return;

        new MaterialDialog.Builder(getActivity())
                .items(R.array.choice_doc_source)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Positions follow the order of `R.array.choice_doc_source`: 0 camera
                        // (through the permission check), 1 gallery, 2 file. Gallery and file
                        // picking start directly without a permission check, and any other index
                        // does nothing.
                        switch (which) {
                            case 0:
                                choiceImageFromCamera();
                                break;
                            case 1:
                                selectImageFromGallery();
                                break;
                            case 2:
                                selectFile();
                                break;
                        }
                    }
                })
                .show();

    }


    public void showFile(final List<Uri> uris, String fileName) {
        // No URIs means no dialog. One URI opens PictureDialog with the stored signature. Two or
        // more open PicturesDialog, which takes no signature.
        switch (uris.size()) {
            case 0:
                return;
            case 1:
                PictureDialog.showPictureDialog((AppCompatActivity) getActivity(), getArguments().getString("id"), uris.get(0), fileName, "Загрузить", "Отменить", getArguments().getString("signature"), this);

                break;
            default:
                PicturesDialog.showPicturesDialog((AppCompatActivity) getActivity(), getArguments().getString("id"), uris, fileName, "Загрузить", "Отменить", this);
                break;
        }
    }

    // Request codes of the multipicker library: file picker, device gallery, camera
    public void onPickerActivityResult(int requestCode, Intent data) {
        // Each branch rebuilds its picker if it is null, for example after recreation, and sets
        // the callback before `submit`. This lets the result reach `showFile` through the
        // callback.
        if (requestCode == Picker.PICK_FILE) {
            if (filePicker == null) {
                filePicker = new FilePicker(ChoiceFileFragment.this);
                filePicker.setFilePickerCallback(filePickerCallback);
            }
            filePicker.submit(data);
        }
        if (requestCode == Picker.PICK_IMAGE_DEVICE) {
            if (imagePicker == null) {
                imagePicker = new ImagePicker(ChoiceFileFragment.this);
                imagePicker.setImagePickerCallback(imagePickerCallback);
            }
            imagePicker.submit(data);
        }


        if (requestCode == Picker.PICK_IMAGE_CAMERA) {
            if (cameraImagePicker == null) {
                // The rebuilt camera picker gets the output path restored in `onCreate`.
                cameraImagePicker = new CameraImagePicker(ChoiceFileFragment.this, cameraImageOutputPath);
                cameraImagePicker.setImagePickerCallback(imagePickerCallback);
            }
            cameraImagePicker.submit(data);
        }
    }
}
