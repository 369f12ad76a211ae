/*
 * Dialog that offers to save, open or share one piece of content given as raw bytes, a Bitmap or a
 * UriInfo, with its list rows taken from R.array.share_file_action. A static shareFile builds the
 * fragment, puts the content in plain fields and shows it under a tag built from the id.
 * onSelection maps the chosen row to saveFile, openFile or shareFile, each of which hands the
 * content to MimeUtils. On releases before Android 11, saving first goes through
 * ShareFileFragmentPermissionsDispatcher for storage permissions. The fragment is retained, so its
 * fields survive a configuration change.
 */
package ru.alsano.component.system;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.ByteArrayOutputStream;

import permissions.dispatcher.NeedsPermission;
import ru.alsano.R;
import ru.alsano.core.App;
import ru.alsano.utils.MimeUtils;
import ru.alsano.utils.MimeUtils.UriInfo;

public class ShareFileFragment extends DialogFragment implements MaterialDialog.ListCallback {

  public static final String TAG = "ShareFile_";
  private byte[] _binary = null;
  private Bitmap _image = null;
  private String _mimeType = null;

  public interface OnExActionClick {
    void onExActionClick(int index);
  }

  private UriInfo _uriInfo = null;

  private String[] _exActions = null;
  private OnExActionClick _onExActionClick = null;

  public static void shareFile(final AppCompatActivity activity, String id, Bitmap image) {
    shareFile(activity,id,null,image,null, "image/jpeg");
  }

  public static void shareFile(final AppCompatActivity activity, String id, byte[] binary) {
    shareFile(activity, id, binary, null, null, null);
  }

  public static void shareFile(final AppCompatActivity activity, String id, byte[] binary, String mimeType) {
    shareFile(activity, id, binary, null, null, mimeType);
  }

  public static void shareFile(final AppCompatActivity activity, String id, UriInfo uriInfo) {
    shareFile(activity, id, null, null, uriInfo, null);
  }

  public static void shareFile(AppCompatActivity activity, String id, byte[] binary, Bitmap image, UriInfo uriInfo, String mimeType) {
    shareFile(activity, id, binary, image, uriInfo, mimeType, null, null);
  }

  /**
   * Only the id goes into the arguments; the content lives in fields kept by the retained
   * instance. A Bitmap with no bytes forces the type to image/jpeg, which matches what getBinary
   * produces.
   */
  public static void shareFile(AppCompatActivity activity, String id, byte[] binary, Bitmap image, UriInfo uriInfo, String mimeType, String[] exActions, OnExActionClick onExActionClick) {
    ShareFileFragment shareFileFragment = new ShareFileFragment();

    Bundle args = new Bundle();
    args.putString("id", id);
    shareFileFragment.setArguments(args);
    shareFileFragment._uriInfo = uriInfo;
    shareFileFragment._binary = binary;
    shareFileFragment._mimeType = mimeType;
    shareFileFragment._image = image;
    shareFileFragment._exActions = exActions;
    shareFileFragment._onExActionClick = onExActionClick;

    if (binary == null && image != null) {
      shareFileFragment._mimeType = "image/jpeg";
    }

    // Each item gets its own dialog tag, so id "42" gives "ShareFile_42".
    shareFileFragment.show(activity.getSupportFragmentManager(), TAG + id);
  }

  public ShareFileFragment() {
    super();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new MaterialDialog.Builder(getActivity())
      .items(R.array.share_file_action)
      .itemsCallback(this)
      .build();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    ShareFileFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
  }

  @Override
  public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {

    // Row positions follow the order of share_file_action: 0 saves, 1 opens, 2 shares, and any
    // other position does nothing.
    switch (position) {
      case 0:
        // Storage permissions are requested only below API 30; from there on, saveFile runs
        // without a prompt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
          ShareFileFragmentPermissionsDispatcher.saveFileWithPermissionCheck(this);
        } else {
          saveFile();
        }
        break;
      case 1:
        openFile();
        break;
      case 2:
        shareFile();
        break;
    }
  }

  /**
   * Compresses the Bitmap to JPEG at quality 85 on first use and caches the result in _binary, so
   * later calls reuse the bytes. Returns null when neither bytes nor an image were given.
   */
  private byte[] getBinary() {
    if ((_binary == null) && (_image != null)) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      _image.compress(Bitmap.CompressFormat.JPEG, 85, baos);
      _binary = baos.toByteArray();
    }

    return _binary;
  }

  @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
  void saveFile() {
    // Bytes, including a compressed image, take priority over the UriInfo. The success toast with
    // the saved path appears only when MimeUtils returns a result.
    if (getBinary() != null) {
      UriInfo uriInfo = MimeUtils.fileSave(getBinary(), MimeUtils.FolderForSave.Downloads, false, null, _mimeType);
      if (uriInfo != null)
        App.showToast("Файл успешно сохранен \"" + uriInfo.getFile().getPath() + "\".", false);
    } else if (_uriInfo != null) {
      UriInfo uriInfo = MimeUtils.fileSave(_uriInfo);
      if (uriInfo != null)
        App.showToast("Файл успешно сохранен \"" + uriInfo.getFile().getPath() + "\".", false);
    }
  }

  private void openFile() {
    // Unlike save and share, opening prefers the UriInfo over the bytes and uses the UriInfo's own
    // MIME type.
    if (_uriInfo != null)
      MimeUtils.openFile(_uriInfo.getUri(), _uriInfo.getMimeType());
    else if (getBinary() != null) {
      MimeUtils.openFile(getBinary(), null, _mimeType);
    }
  }

  private void shareFile() {
    if (getBinary() != null) {
      MimeUtils.shareUri(getContext(), getBinary(), _mimeType);
    } else if (_uriInfo != null) {
      MimeUtils.shareUri(getContext(), _uriInfo.getUri(), _uriInfo.getMimeType());
    }
  }
}
