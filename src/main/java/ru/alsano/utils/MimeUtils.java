/*
 * Detects MIME types from file names and byte content, saves byte arrays or content URIs into
 * either a public Downloads subfolder or a private cache folder, and passes the results to other
 * apps through view, share, gallery-pick and download intents. Detection runs through four
 * detectors that are built on first use and kept in static fields. The save methods return a
 * UriInfo, whose getUri turns the saved File into a FileProvider content URI on first call;
 * openFile and shareUri then grant the receiving app read access to that URI. The save paths
 * report most failures with a toast and a null return.
 */
package ru.alsano.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import eu.medsea.mimeutil.MimeType;
import eu.medsea.mimeutil.MimeUtil;
import eu.medsea.mimeutil.TextMimeDetector;
import eu.medsea.mimeutil.detector.ExtensionDetectorFromMime;
import eu.medsea.mimeutil.detector.MimeDetectorFromContent;
import eu.medsea.mimeutil.detector.MimeDetectorFromExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Collection;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

import ru.alsano.R;
import ru.alsano.api.auth.Authorize;
import ru.alsano.core.App;

public class MimeUtils {
    /**
     * Request code passed to startActivityForResult by selectFileFromGallery; the caller's
     * onActivityResult matches the result against it.
     */
    public static int PICK_IMAGE_REQUEST = 1;

    //region private static
    private static MimeDetectorFromContent mimeDetectorFromContent = null;
    private static MimeDetectorFromExtension mimeDetectorFromExtension = null;
    private static ExtensionDetectorFromMime extensionDetectorFromMime = null;
    private static TextMimeDetector textMimeDetector = null;

    /**
     * Each getter below builds its detector on the first call and returns the same instance
     * afterwards, so App.getContext() must already be usable at that moment. This one loads its
     * magic-byte rules from the raw resource R.raw.magic.
     */
    private static MimeDetectorFromContent getMimeDetectorFromContent() {
        if (mimeDetectorFromContent == null)
            mimeDetectorFromContent = new MimeDetectorFromContent(
                    App.getContext().getResources().openRawResource(R.raw.magic));
        return mimeDetectorFromContent;
    }

    public static MimeDetectorFromExtension getMimeDetectorFromExtension() {
        if (mimeDetectorFromExtension == null)
            mimeDetectorFromExtension = new MimeDetectorFromExtension(App.getContext());
        return mimeDetectorFromExtension;
    }

    public static ExtensionDetectorFromMime getExtensionDetectorFromMime() {
        if (extensionDetectorFromMime == null)
            extensionDetectorFromMime = new ExtensionDetectorFromMime(App.getContext());
        return extensionDetectorFromMime;
    }

    private static TextMimeDetector getTextMimeDetector() {
        if (textMimeDetector == null)
            textMimeDetector = new TextMimeDetector();
        return textMimeDetector;
    }
    //endregion


    public static String getMimeTypeFromFileName(String fileName) {
        // Returns null for a null or empty name. Otherwise the JDK's built-in filename table is
        // tried first, and the extension detector is consulted only when that table gives nothing.
        String mimeType = null;

        if (TextUtils.isEmpty(fileName))
            return mimeType;

        mimeType = URLConnection.guessContentTypeFromName(fileName);

        if (TextUtils.isEmpty(mimeType))
            mimeType = getMimeDetectorFromExtension().getMimeTypeFromFileName(fileName);

        return mimeType;
    }

    public static String getMimeTypeFromContent(byte[] buffer) {
        // A null or empty buffer gives null without touching any detector; any exception thrown
        // during detection is also turned into null.
        if (buffer == null || buffer.length == 0)
            return null;

        Collection mimeTypes = null;

        try {
            mimeTypes = getMimeDetectorFromContent().getMimeTypesByteArray(buffer);
            // getMostSpecificMimeType reduces the candidate collection to one type, or to null
            // when nothing matched.
            MimeType mt = MimeUtil.getMostSpecificMimeType(mimeTypes);

            if (mt != null) // если определен тип по содержимому, то вернуть его
                return mt.toString();


            // The text detector runs only when the magic rules found nothing, for example a buffer
            // of plain text with no binary signature.
            mimeTypes = getTextMimeDetector().getMimeTypesByteArray(buffer);

            mt = MimeUtil.getMostSpecificMimeType(mimeTypes);
            if (mt != null) // если определен тип по тексту, то вернуть его
                return mt.toString();
        } catch (Exception e) {

        }

        return null;
    }

    @SuppressLint("CheckResult")
    public static void openFile(byte[] byteArray) {
        openFile(byteArray, null, null);
    }

    /**
     * Writes the bytes to cacheDir/tmp, detects the type if none is given, and opens the file.
     * Because the Cache branch empties that folder on every save, a file opened by an earlier call
     * is deleted by the next one.
     */
    @SuppressLint("CheckResult")
    public static void openFile(byte[] byteArray, String filename, String mimeType) {
        UriInfo uriInfo = fileSave(byteArray, FolderForSave.Cache, true, filename, mimeType);
        // getUri here also creates the FileProvider URI for the saved file, so both the URI and
        // the type must come back non-null before a viewer is started.
        if (uriInfo != null && (uriInfo.getUri() != null && uriInfo.getMimeType() != null))
            openFile(uriInfo.getUri(), uriInfo.getMimeType());
    }

    public static void openFile(Uri uri, String mimeType) {
        // FLAG_ACTIVITY_NEW_TASK is added to both the inner intent and the chooser because the
        // start goes through App.getContext() rather than an Activity; the read grant lets the
        // chosen viewer read the content URI.
        Intent openFile = new Intent(Intent.ACTION_VIEW);

        openFile.setDataAndType(uri, mimeType)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent chooser = Intent.createChooser(openFile, "Открыть файл")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        App.getContext().startActivity(chooser);
    }

    public static void openInternalUri(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // The intent starts only when some activity can handle it; otherwise nothing happens.
        // openUri below starts it anyway and swallows the exception instead.
        if (intent.resolveActivity(activity.getPackageManager()) != null)
            activity.startActivity(intent);
    }

    public static void openUri(Activity activity, Uri uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
        }
    }

    public static void selectFileFromGallery(Activity activity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(Intent.createChooser(intent, "Выберите изображение"), PICK_IMAGE_REQUEST); // нужно переопределить метод onActivityResult
    }

    /**
     * Downloads means the public Downloads/admappReso folder, which gets a media scan after a
     * save; Cache means cacheDir/tmp, which is emptied before each save.
     */
    public enum FolderForSave {
        Downloads,
        Cache
    }

    /**
     * Copies the content behind uriInfo into Downloads/admappReso, keeping the name from
     * getFileName. It returns a file-backed UriInfo that carries over the original display name
     * and type, with the size read from the written file.
     */
    public static UriInfo fileSave(UriInfo uriInfo) {

        if (uriInfo == null) {
            App.showToast("Отсутствует файл для сохранения.", false);
            return null;
        }


        File downloadDir = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "admappReso");

        // The result of mkdirs is not used; the check below passes whether the folder was just
        // created or already existed.
        downloadDir.mkdirs();

        if (!(downloadDir.exists() && downloadDir.isDirectory())) {
            App.showToast("Не удается создать папку \"" + downloadDir.getPath() + "\".", false);
            return null;
        }

        InputStream input = null;
        try {
            // If uriInfo wraps a File, getUri first turns it into a FileProvider URI, and that URI
            // is what the resolver opens.
            input = App.getContext().getContentResolver().openInputStream(uriInfo.getUri());
        } catch (Exception e) {
            App.showToast("Не удается открыть файл \"" + uriInfo.getFileName() + "\".", false);
            return null;
        }

        if (input == null) {
            App.showToast("Не удается открыть файл \"" + uriInfo.getFileName() + "\".", false);
            return null;
        }


        // getName drops any directory part, so "a/b/photo.png" becomes "photo.png".
        // FileOutputStream truncates a file that already has that name.
        File file = new File(downloadDir, FilenameUtils.getName(uriInfo.getFileName()));

        OutputStream output = null;
        try {
            output = new FileOutputStream(file);
            IOUtils.copy(input, output);
        } catch (Exception e) {
            App.showToast("Не удается созранить файл \"" + file + "\".", false);
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(output);
            return null;
        }

        // Both streams are closed on the success path as well; closeQuietly ignores errors raised
        // on close.
        IOUtils.closeQuietly(input);
        IOUtils.closeQuietly(output);


        // The scan makes the new file visible to media apps. The completion callback does nothing,
        // so the call does not wait for the scan.
        MediaScannerConnection.scanFile(App.getInstance(), new String[] {file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // pass
                    }
                });

        return new UriInfo(file, uriInfo.displayName, uriInfo.mimeType, file.length());
    }

    /**
     * When distMimeType is true, a type must be found, in this order: the mimeType argument, then
     * the file name, then the content; otherwise the method fails with a toast. A null
     * folderForSave throws in the switch, and the outer catch turns that into the generic toast
     * and a null return.
     */
    public static UriInfo fileSave(byte[] byteArray, FolderForSave folderForSave, boolean distMimeType, String fileName, String mimeType) {
        try {
            String prefix = null;
            File downloadDir = null;

            if (byteArray == null || byteArray.length == 0) {
                App.showToast("Отсутствуют данные для сохранения.", false);
                return null;
            }

            switch (folderForSave) {
                case Downloads:
                    prefix = "share-";
                    downloadDir = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "admappReso");
                    break;

                case Cache:
                    prefix = "cache-";
                    downloadDir = new File(App.getContext().getCacheDir(), "tmp");
                    try {
                        // cleanDirectory throws when the folder does not exist yet, for example on
                        // first use. That error is ignored, and mkdirs below creates the folder.
                        FileUtils.cleanDirectory(downloadDir);
                    } catch (Exception e) {
                    }
                    break;
            }


            downloadDir.mkdirs();

            if (!(downloadDir.exists() && downloadDir.isDirectory())) {
                App.showToast("Не удается создать папку \"" + downloadDir.getPath() + "\".", false);
                return null;
            }


            if (distMimeType) {
                if (mimeType == null && fileName != null)
                    mimeType = getMimeTypeFromFileName(fileName);

                if (mimeType == null)
                    mimeType = getMimeTypeFromContent(byteArray);

                if (mimeType == null) {
                    App.showToast("Не удалось определить тип файла.", false);
                    return null;
                }
            }


            File file = null;
            /// Получем имя файла
            if (fileName != null) {
                // A given name is used with its directory part removed, and writeByteArrayToFile
                // overwrites any existing file of that name.
                file = new File(downloadDir, FilenameUtils.getName(fileName));
            } else {
                // Without a name, a type is still sought from the content even when distMimeType
                // is false, so the temp file can get a matching extension.
                if (mimeType == null)
                    mimeType = getMimeTypeFromContent(byteArray);

                String ext = null;

                if (mimeType != null)
                    ext = getExtensionDetectorFromMime().getFileExtFromMimeType(mimeType);

                // createTempFile builds a unique name from the prefix, a random number and the
                // suffix. If the detector returns "jpeg", the suffix becomes ".jpg", giving for
                // example "cache-123456.jpg". A null suffix makes Java use ".tmp".
                file = File.createTempFile(prefix, (TextUtils.isEmpty(ext)
                        ? null
                        : "." + (ext.equalsIgnoreCase("jpeg") ? "jpg" : ext)), downloadDir);
            }

            FileUtils.writeByteArrayToFile(file, byteArray);

            // Only public Downloads files are scanned; files in the app's private cache are not
            // shown to media apps.
            if (folderForSave == FolderForSave.Downloads) {
                MediaScannerConnection.scanFile(App.getInstance(), new String[] {file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                // pass
                            }
                        });
            }

            // The result has no display name; getFileName falls back to the file's own name, and
            // getUri later maps the file to a content URI.
            return new UriInfo(file, mimeType, file.length());
        } catch (Exception e) {
            App.showToast("Не удалось сохранить файл.", false);
        }

        return null;
    }

    public static void downloadFile(String uri, String filename, String extension) {
        // The extension is taken from the argument, then from the filename, then from the URL, and
        // is used only to look up a MIME type. The download itself runs asynchronously in
        // DownloadManager with the current bearer token, and the id returned by enqueue is not
        // kept.
        String mimeType = null;
        if (TextUtils.isEmpty(extension)) {
            if (!TextUtils.isEmpty(filename))
                extension = FilenameUtils.getExtension(filename);

            if (TextUtils.isEmpty(extension))
                extension = MimeTypeMap.getFileExtensionFromUrl(uri);
        }

        if (extension != null)
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri));
        request.addRequestHeader("Authorization", "Bearer " + Authorize.accessToken());
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        request.setTitle(filename);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // The MIME type is set only when the lookup produced a non-empty value; otherwise
        // DownloadManager keeps whatever type it determines itself.
        if (!TextUtils.isEmpty(mimeType))
            request.setMimeType(mimeType);

        // filename serves as both the notification title and the file name in public Downloads.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        DownloadManager dm = (DownloadManager) App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
    }

    public static void shareUri(Context context, byte[] byteArray, String mimeType) {
        // Saves with no file name, so the cache copy gets a temp name with a detected extension.
        // Like openFile, this empties cacheDir/tmp first.
        UriInfo uriInfo = fileSave(byteArray, FolderForSave.Cache, true, null, mimeType);
        if (uriInfo != null && (uriInfo.getUri() != null && uriInfo.getMimeType() != null))
            MimeUtils.shareUri(context, uriInfo.getUri(), uriInfo.getMimeType());
    }

    public static void shareUri(Context context, byte[] byteArray) {
        shareUri(context, byteArray, null);
    }

    public static void shareUri(Context context, Uri uri, String mimeType) {
        // The intent is sent directly without a chooser, and unlike openFile(Uri, String) no
        // NEW_TASK flag is added, so it starts in the task of the given context.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType(mimeType);
        context.startActivity(shareIntent);
    }

    /**
     * The authority is the package name plus ".fileprovider". getUriForFile throws
     * IllegalArgumentException unless a provider with that authority is declared and its paths
     * cover the file.
     */
    public static Uri uriForFile(File file) {
        return FileProvider.getUriForFile(App.getInstance(), App.getInstance().getApplicationContext().getPackageName() +
                ".fileprovider", file);
    }

    /**
     * Describes a file either as a content URI with resolver metadata or as a local File; for a
     * File, the URI is derived lazily by getUri. The signature value is only stored and returned
     * here.
     */
    public static class UriInfo {
        private Uri uri; // content://.../documents/...
        private String displayName; // OriginalName.png
        private String mimeType; // image/png
        private long size;
        private String signature = null;
        private File file = null;

        /**
         * The parameter order here is size then mimeType, the reverse of the File constructors
         * below.
         */
        public UriInfo(Uri uri, String displayName, long size, String mimeType) {
            this.uri = uri;
            this.displayName = displayName;
            this.size = size;
            this.mimeType = mimeType;
            this.file = null;
        }

        public UriInfo(File file, String mimeType, long size) {
            this.mimeType = mimeType;
            this.size = size;
            this.file = file;
            this.displayName = null;
            this.uri = null;
        }

        public UriInfo(File file, String displayName, String mimeType, long size) {
            this.mimeType = mimeType;
            this.size = size;
            this.file = file;
            this.displayName = displayName;
            this.uri = null;
        }

        /**
         * The prefix check ignores case, so "image/png" becomes "IMAGE/PNG" and returns true; a
         * null type returns false.
         */
        public boolean isImage() {
            return mimeType != null && mimeType.toUpperCase().startsWith("IMAGE/");
        }

        /**
         * Sources are tried in order: display name, file name, URI string, then the extension
         * detector on the MIME type. "jpeg" in any case is normalized to "jpg", and null is
         * returned when no source gives an extension.
         */
        public String getExt() {
            // пробуем определить ext разными способами
            String ext = FilenameUtils.getExtension(displayName);

            if (TextUtils.isEmpty(ext) && file != null)
                ext = FilenameUtils.getExtension(file.getName());

            if (TextUtils.isEmpty(ext) && uri != null)
                ext = FilenameUtils.getExtension(uri.toString());

            if (TextUtils.isEmpty(ext) && !TextUtils.isEmpty(mimeType))
                ext = MimeUtils.getExtensionDetectorFromMime().getFileExtFromMimeType(mimeType);

            return TextUtils.isEmpty(ext) ? null : (ext.equalsIgnoreCase("jpeg") ? "jpg" : ext);
        }

        /**
         * Falls back from the display name to the File's name and then to the last segment of the
         * URI string; it is null only when all three give nothing.
         */
        public String getFileName() {
            String filename = displayName;

            if (filename == null && file != null)
                filename = FilenameUtils.getName(file.getName());

            if (filename == null && uri != null)
                filename = FilenameUtils.getName(uri.toString());

            return filename;
        }


        @SuppressLint("Range")
        public static UriInfo newUriInfo(Uri uri) {
            if (uri == null)
                return null;

            String displayName = null;
            String mimeType = null;
            long size = 0;
            Cursor cursor = null;

            try {
                mimeType = App.getContext().getContentResolver().getType(uri);
                cursor = App.getContext().getContentResolver().query(uri, null, null, null, null);

                try {
                    if (cursor != null) {
                        // The result of moveToFirst is not checked; with an empty cursor the reads
                        // below throw, the outer catch ignores that, and the finally still closes
                        // the cursor.
                        cursor.moveToFirst();
                        displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                    }
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            } catch (Exception e) {
            }


            if (displayName == null)
                displayName = FilenameUtils.getName(uri.getPath());

            if (mimeType == null)
                mimeType = MimeUtils.getMimeTypeFromFileName(uri.getPath());

            // A size of 0 counts as unknown. File.length returns 0 when the path is not a readable
            // local file, so the size can stay 0.
            if (size == 0 && uri.getPath() != null)
                size = new File(uri.getPath()).length();

            return new UriInfo(uri, displayName, size, mimeType);
        }

        public Uri getUri() {
            // The derived URI is stored in the field, so the FileProvider lookup happens only on
            // the first call.
            if (uri == null && file != null) {
                uri = MimeUtils.uriForFile(file); // вернуть uri для открытия/вывода на экран
            }

            return uri;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getMimeType() {
            return mimeType;
        }

        public long getSize() {
            return size;
        }

        public File getFile() {
            return file;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }
}
