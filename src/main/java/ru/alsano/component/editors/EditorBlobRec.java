/*
 * Edits a binary field and shows it either as an image preview or as a file button with a type
 * icon. The value is held in contentType with uri and mimeType: Data is fetched through
 * LoadBlobListener by field name, Uri is read through the content resolver, and Empty means
 * cleared. initValue is the one place that changes this state; it reads the bytes, treats missing
 * bytes as Empty, detects the MIME type, loads an image and refreshes the icon and visibility. It
 * runs on first attach, after a file is chosen, after a confirmed clear and on state restore. The
 * text field never takes typing and only shows the label.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.validation.METValidator;

import java.io.InputStream;

import mdw.utils.drawable.DrawableUtils;

import org.apache.commons.io.IOUtils;

import ru.alsano.R;
import ru.alsano.component.patch.ImageViewPatch;
import ru.alsano.component.system.ChoiceFileFragment;
import ru.alsano.component.system.ShareFileFragment;
import ru.alsano.component.text.MaterialTextEditor;
import ru.alsano.core.App;
import ru.alsano.ui.fragment.picture.PictureDialog;
import ru.alsano.utils.GraphicUtils;
import ru.alsano.utils.MimeUtils;

/**
 * Редактор двоичных данных (изображение или файл)
 *
 */
public class EditorBlobRec extends EditorWithButton implements ImageViewPatch.OnSetImage, MaterialTextEditor.OnButtonClickListener, ChoiceFileFragment.SelectUri {
    private final LoadBlobListener loadBlobListener;   // Listener для загрузки данных
    private static final String PICTURE_DIALOG = "picture_dialog_";
    private FrameLayout lineBottom;
    private LinearLayout emptyLayout;
    private String label;
    private Button btnOpenDoc;
    private FrameLayout pictureFrame;
    private ImageViewPatch picture;
    private int primaryColor;
    /**
     * Set by initValue, so the first attach does not reload from the loader after a restore or a
     * selection has already set the content.
     */
    private boolean isInitialize = false;


    /**
     * Состояние КОНТЕНТА
     */
    enum ContentType {
        Empty,                                      // Контент пуст
        Data,                                       // Контент получен из базы данных. Загрузка будет осуществлена при помощи LoadBlobListener
        Uri                                         // Контент представлен URI
    }

    /**
     * Тип контента данных
     */
    enum BlobType {
        Unknown,                                    // Неизвестный тип документа
        Image,                                      // Изображение
        Pdf,                                        // PDF файл
        Html,                                       // Html страница
        Rtf,                                        // RTF файл
        Text                                        // Текстовый файл
    }

    /**
     * Starts as Data so that the first getBytes asks the loader; initValue switches it to Empty
     * when no bytes come back.
     */
    private ContentType contentType = ContentType.Data;  // Текущее значение контента
    /**
     * Holds the type from the first initValue; isChange compares against it, and it is saved in
     * the bundle.
     */
    private ContentType initContentType = null;          // Начальное значение контента.
    private String uri;                                  // Путь к позиции контента
    private String mimeType = null;                      // Тип контента
    private BlobType blobType = BlobType.Unknown;        // Тип контента

    public EditorBlobRec(Context context, int resourceId, LoadBlobListener loadBlobListener) {
        super(context, resourceId);
        this.loadBlobListener = loadBlobListener;
        // Without a loader there is nothing to fetch or notify, so the editor starts read-only.
        if (loadBlobListener == null)
            super.readOnly();
    }

    @Override
    protected void onAttachedToWindow() {
        // On the first attach the stored blob is loaded through the loader, unless initValue has
        // already run.
        super.onAttachedToWindow();

        // Начальная загрузка данных
        if (!isInitialize) initValue(ContentType.Data, null, null);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Цвет элемента
        primaryColor = DrawableUtils.primaryColor(getActivity());
        // Фокус на редактор при нажатии
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the root focuses the text view, and the focus listener then
                // recolours the line, button and frame.
                materialEditText.getTextView().requestFocus();
            }
        });
        // Операции с пустым полем
        emptyLayout = (LinearLayout) root.findViewById(R.id.emptyLayout);
        // Нижняя черта.
        lineBottom = (FrameLayout) root.findViewById(R.id.lineBottom);
        // Запрет ввода с клавиатуры
        materialEditText.getTextView().setInputType(InputType.TYPE_NULL);
        // With no input type and no key listener the field accepts no typing; it only displays the
        // label.
        materialEditText.getTextView().setKeyListener(null);
        // Кнопка очистки
        materialEditText.setShowClearButton(true);
        materialEditText.setOnClearButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear button would wipe the label text, so it is put back at once; the
                // content is dropped only if the dialog is confirmed, through initValue(Empty),
                // which also clears the picture.
                materialEditText.getTextView().setText(label);
                new MaterialDialog.Builder(getContext())
                        .content("Очистить содержимое поля?")
                        .positiveText("Очистить")
                        .negativeText("Отменить")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                initValue(ContentType.Empty, null, null);
                            }
                        })
                        .show();
            }
        });
        materialEditText.getTextView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean outFocus) {
                // Any focus change hides the soft keyboard and recolours the decorations to match
                // the focus.
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                updateBottomColor();
            }
        });
        // Управление
        //
        btnOpenDoc = (Button) root.findViewById(R.id.btnOpenDoc);
        btnOpenDoc.setSaveEnabled(false);                       // Отключение автоматического сохранения состояния
        btnOpenDoc.setText("Файл");
        btnOpenDoc.setCompoundDrawablePadding(DrawableUtils.convertDpToPx(getContext(), 8.0F));
        btnOpenDoc.setPadding(DrawableUtils.convertDpToPx(getContext(), 16.0F), DrawableUtils.convertDpToPx(getContext(), 16.0F), DrawableUtils.convertDpToPx(getContext(), 16.0F), DrawableUtils.convertDpToPx(getContext(), 16.0F));
        btnOpenDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialEditText.getTextView().requestFocus();
                openBlob();
            }
        });
        // Фрейм вокруг изображения
        pictureFrame = (FrameLayout) root.findViewById(R.id.pictureFrame);
        // Изображение
        picture = (ImageViewPatch) root.findViewById(R.id.picture);
        picture.setClickable(true);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialEditText.getTextView().requestFocus();
                openBlob();
            }
        });
        picture.bringToFront();
        // The picture reports each new image through onSetImage, which refreshes which views are
        // visible.
        picture.setOnSetImage(this);
        // Начальное оформление
        updateButtonIcon();
        // Sets the unfocused colours before any content is loaded.
        updateBottomColor();

        // Кнопка выбора файла
        //
        setButton(DrawableUtils.Iconic(getContext(), "faw-edit", App.appType().editorButtonSize), this);
    }

    @Override
    public EditorInterface initId(int resourceId) {
        super.initId(resourceId);
        // The text field gets resourceId + 1 and the picture gets resourceId; for example 200
        // gives the text field 201 and the picture 200. The chooser listener is then registered
        // under getIdTag().
        materialEditText.setId(resourceId + 1);
        picture.setId(resourceId);
        // Установка слушателя выбора файла
        //
        ChoiceFileFragment.setSelectUriListener(getActivity(), getIdTag(), this);
        return this;
    }

    /**
     * Обновление цвета нижней черты
     */
    private void updateBottomColor() {
        ViewGroup.LayoutParams layoutParams = lineBottom.getLayoutParams();
        // An error takes precedence and draws a 2dp line in the error colour, leaving the button
        // and frame colours as they were. Without an error, a focused field uses the primary
        // colour and a 2dp line, and an unfocused one uses translucent grey and a 1dp line.
        if (materialEditText.getError() == null) {
            if (materialEditText.getTextView().hasFocus()) {
                lineBottom.setBackgroundColor(primaryColor);
                btnOpenDoc.getBackground().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                pictureFrame.setBackgroundColor(primaryColor);
                layoutParams.height = App.dpToPx(2);
            } else {
                lineBottom.setBackgroundColor(0x44000000);
                btnOpenDoc.getBackground().setColorFilter(0xFF737373, PorterDuff.Mode.SRC_IN);
                pictureFrame.setBackgroundColor(0x44000000);
                layoutParams.height = App.dpToPx(1);
            }
        } else {
            lineBottom.setBackgroundColor(materialEditText.getErrorColor());
            layoutParams.height = App.dpToPx(2);
        }
        lineBottom.setLayoutParams(layoutParams);
    }

    /**
     * Изменение видимости в зависимости от содержимого
     */
    private void updateVisible() {
        // Exactly one of the three views is visible: the empty layout for Empty, the picture for
        // an image, and the open button for any other type.
        if (isEmpty()) {
            emptyLayout.setVisibility(VISIBLE);
            btnOpenDoc.setVisibility(GONE);
            picture.setVisibility(GONE);
        } else if (blobType == BlobType.Image) {
            emptyLayout.setVisibility(GONE);
            btnOpenDoc.setVisibility(GONE);
            picture.setVisibility(VISIBLE);
        } else {
            emptyLayout.setVisibility(GONE);
            picture.setVisibility(GONE);
            btnOpenDoc.setVisibility(VISIBLE);
        }
    }

    /**
     * Обновление кнопки в зависимости от нового типа
     */
    private void updateButtonIcon() {
        String iconName;
        // Empty shows a ban icon. Unknown, and any type without its own case, falls back to the
        // generic file icon.
        if (isEmpty())
            iconName = "faw-ban";
        else if (blobType != null)
            switch (blobType) {
                case Image:
                    iconName = "faw-file-image";
                    break;
                case Pdf:
                    iconName = "faw-file-pdf";
                    break;
                case Html:
                    iconName = "faw-file-code";
                    break;
                case Rtf:
                    iconName = "faw-file-word";
                    break;
                case Text:
                    iconName = "faw-file-alt";
                    break;
                default:
                    iconName = "faw-file";
                    break;
            }
        else
            iconName = "faw-file";
        btnOpenDoc.setCompoundDrawables(DrawableUtils.Iconic(getContext(), 40, iconName, android.R.color.white), null, null, null);
    }

    @Override
    public String getValue() {
        // initValue keeps uri only for Uri content, so the value is null for Empty and Data and is
        // the chosen URI string for Uri.
        return contentType == ContentType.Empty ? null : uri;
    }

    @Override
    public EditorInterface setValue(String URI) {
        // Ignored: content changes only through initValue.
        return this;
    }

    /**
     * Тип контента
     *
     * @return enum BlobType
     */
    private BlobType getBlobType() {
        // Matching is done on the lowercased MIME type and checked in order. For example
        // "Application/PDF" becomes "application/pdf" and gives Pdf, and "text/plain;
        // charset=utf-8" gives Text.
        if (mimeType == null) return BlobType.Unknown;
        String version = mimeType.toLowerCase();

        if (version.startsWith("image/")) return BlobType.Image;
        if (version.contains("/pdf")) return BlobType.Pdf;
        if (version.contains("/html")) return BlobType.Html;
        if (version.contains("/rtf") || version.contains("/doc")) return BlobType.Rtf;
        if (version.startsWith("text/plain")) return BlobType.Text;

        return BlobType.Unknown;
    }

    @Override
    public void onSetImage(Bitmap bitmap, boolean b) {
        updateVisible();
    }

    @Override
    public EditorInterface setLabel(String label) {
        // The label is also kept in a field so that the clear button can restore it.
        materialEditText.getTextView().setText(label);
        this.label = label;
        return this;
    }

    @Override
    public String getLabel() {
        return materialEditText.getTextView().getText() == null ? "" : materialEditText.getTextView().getText().toString();
    }

    /**
     * Проверка допустимости значения
     *
     * @return boolean
     */
    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public EditorInterface addValidator(METValidator validator) {
        return this;
    }

    @Override
    public EditorInterface setError(String errorMess) {
        materialEditText.setError(errorMess);
        updateBottomColor();
        return this;
    }

    @Override
    public boolean isEmpty() {
        // Data content with no bytes has already been turned into Empty by initValue.
        return contentType == ContentType.Empty;
    }

    @Override
    public EditorInterface readOnly() {
        hideButton();
        materialEditText.setShowClearButton(false);
        return this;
    }

    public boolean isReadOnly() {
        // Read-only state is inferred from the clear button, which readOnly() turns off.
        return !materialEditText.isShowClearButton();
    }

    @Override
    public void focusRequest() {
        if (focusManager != null)
            focusManager.focusRequest(this);
        materialEditText.getTextView().requestFocus();
    }

    /**
     * Открытие документа
     */
    private void openBlob() {
        // When empty, opens the chooser. An image opens a viewer dialog, and any other type is
        // shared with its MIME type; both read the bytes again through getBytes.
        if (isEmpty()) {
            ChoiceFileFragment.getChoiceFile(getActivity(), getIdTag(), this).choiceDocSource(false);
        } else if (blobType == BlobType.Image) {
            // Просмотр изображения
            //
            PictureDialog.showPictureDialog(getActivity(), "_" + picture.getId(), getBytes(), getLabel(), null, "Закрыть");
        } else {
            ShareFileFragment.shareFile(getActivity(), "Blob", getBytes(), mimeType);
        }
    }

    /**
     * Нажатие кнопки
     *
     * @param editorInterface EditorInterface
     */
    @Override
    public void onButtonClick(EditorInterface editorInterface) {
        // Без загрузчика данных - режим ReadOnly
        //
        if (loadBlobListener == null)
            return;

        vibrate();
        ChoiceFileFragment.getChoiceFile(getActivity(), getIdTag(), this).choiceDocSource(false);
    }

    /**
     * Тэг для идентификации окна
     *
     * @return String
     */
    private String getIdTag() {
        // For example, id 200 gives "F_200". The same tag is used for registration in initId and
        // for the chooser calls, which routes the result back to this editor.
        return "F_" + getId();
    }

    /**
     * Получение Uri с диалога
     *
     * @param uri UriInfo
     */
    @Override
    public void onSelectUri(MimeUtils.UriInfo... uri) {
        // Only the first chosen URI is used. The new content is applied first, then the loader is
        // told about the selection under this field name.
        if (uri != null && uri.length > 0) {
            initValue(ContentType.Uri, uri[0].getMimeType(), uri[0].getUri().toString());
            if (loadBlobListener != null) loadBlobListener.onSelectBlob(getFieldName(), uri[0]);
        }
    }

    public boolean isChange() {
        // True when the current type differs from the first one; for example Data to Uri counts as
        // a change, but replacing one Uri with another keeps Uri and reports no change.
        return initContentType != contentType;
    }

    /**
     * Загрузка начального значения
     *
     * @param newContentType ContentType
     * @param mimeType       String
     * @param uri            String
     */
    public void initValue(ContentType newContentType, String mimeType, String uri) {
        // Запоминание значения контента
        //
        isInitialize = true;
        contentType = newContentType;
        // The URI is kept only for Uri content, and the MIME type, bitmap and blob type are reset
        // before the new bytes are examined.
        this.uri = contentType != ContentType.Uri ? null : uri;
        this.mimeType = null;
        picture.setImageBitmap(null);
        blobType = BlobType.Unknown;

        // Подготовка контента
        //
        try {
            if (contentType != ContentType.Empty) {
                // Загрузка контента
                //
                byte[] bytes = getBytes();
                // Missing or zero-length bytes turn Data or Uri into Empty, so a field with no
                // stored blob shows the empty layout.
                if (bytes == null || bytes.length == 0)
                    contentType = ContentType.Empty;

                // Работа с типом контента
                //
                if (contentType != ContentType.Empty) {
                    // Корректировка MimeType
                    //
                    this.mimeType = mimeType == null ? MimeUtils.getMimeTypeFromContent(bytes) : mimeType;
                    // The MIME type comes from the caller when given; otherwise it is detected
                    // from the bytes.
                    blobType = getBlobType();
                    if (blobType == BlobType.Image)
                        GraphicUtils.loadImage(getContext(), bytes, picture);
                }
            }
        } catch (Exception ignored) {
        }

        // Установка первоначального значения
        //
        if (initContentType == null)
            initContentType = contentType;

        // Обновление иконки и видимости окон
        //
        updateButtonIcon();
        // Runs after the icon update so both reflect the final contentType and blobType, including
        // Data that turned Empty.
        updateVisible();
        validate();
    }

    /**
     * Получение массива байт из контента
     *
     * @return byte[]
     */
    public byte[] getBytes() {
        // Uri content is read in full through the content resolver on every call and gives null
        // when the stream cannot be opened. Data is asked of the loader by field name; Empty, or
        // Data without a loader, gives null.
        if (contentType == ContentType.Uri && uri != null) {
            byte[] bytes = null;
            InputStream inputStream = null;
            try {
                inputStream = App.getContext().getContentResolver().openInputStream(Uri.parse(uri));
                if (inputStream == null) return null;
                bytes = IOUtils.toByteArray(inputStream);
                inputStream.close();
            } catch (Exception e) {
            } finally {
                // Closes the stream on the exception path as well.
                IOUtils.closeQuietly(inputStream);
            }
            return bytes;
        } else if (contentType == ContentType.Data && loadBlobListener != null)
            return loadBlobListener.getBlobBytes(getFieldName());
        else return null;
    }

    /**
     * Сохранение состояния представления
     */
    @Override
    public void saveInstanceState(Bundle bundle) {
        super.saveInstanceState(bundle);

        // The URI is stored only for Uri content, together with the MIME type and both content
        // types.
        bundle.putString("uri", contentType == ContentType.Uri ? uri : null);
        bundle.putString("mimeType", mimeType);
        // Состояние контента
        //
        bundle.putSerializable("initContentType", initContentType);
        bundle.putSerializable("contentType", contentType);
    }

    @Override
    public void restoreInstanceState(Bundle bundle) {
        super.restoreInstanceState(bundle);

        // Настройка
        //
        initContentType = (ContentType) bundle.getSerializable("initContentType");
        // initContentType is restored first, so the null check in initValue keeps it instead of
        // replacing it with the restored current type. A restored Data type reloads through the
        // loader.
        initValue((ContentType) bundle.getSerializable("contentType"), bundle.getString("mimeType"), bundle.getString("uri"));
    }

    @Override
    public int getResourceId() {
        // The layout this editor inflates, which holds the picture, the open button, the empty
        // layout and the bottom line.
        return R.layout.editor_picture;
    }

    /**
     * Загрузчик данных
     */
    public interface LoadBlobListener {
        /**
         * Получить блок данных
         *
         * @param fieldName String
         * @return byte[]
         */
        byte[] getBlobBytes(String fieldName);

        /**
         * Файл выбран для поля
         */
        void onSelectBlob(String fieldName, MimeUtils.UriInfo uriInfo);
    }
}
