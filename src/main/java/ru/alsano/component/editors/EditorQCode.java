/*
 * Read-only field that shows a QR-code picture loaded by Glide from
 * DataController.urlQRCode(value) instead of holding text. The text view serves only as a focus
 * target and holds the label; getValue returns an empty string, validate returns true and
 * addValidator ignores its argument. init wires the views of R.layout.editor_qrcode, setValue
 * starts the load and switches between the picture frame and a status layout through
 * updateVisible, and focus or error changes repaint the bottom line through updateBottomColor.
 * Tapping the picture opens the loaded bitmap in PictureDialog.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.rengwuxian.materialedittext.validation.METValidator;

import mdw.utils.drawable.DrawableUtils;

import ru.alsano.R;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.component.patch.ImageViewPatch;
import ru.alsano.core.App;
import ru.alsano.ui.fragment.picture.PictureDialog;

/**
 * Визуально - поле отображается как изображение QR-кода. Значение поле не хранит.
 */
public class EditorQCode extends EditorWithButton {

    /**
     * Views are looked up from root in init; primaryColor is cached there for the focused state of
     * the bottom line.
     */
    private TextView emptyInfo;
    private LinearLayout emptyLayout;
    private ImageViewPatch picture;
    private FrameLayout pictureFrame;
    private FrameLayout lineBottom;
    private int primaryColor;

    public EditorQCode(Context context, int id) {
        super(context, id);
        // The base read-only setup is applied through super because this class's own readOnly does
        // nothing.
        super.readOnly();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Read before updateBottomColor at the end of init, which paints with it.
        primaryColor = DrawableUtils.primaryColor(getActivity());
        // клик по полю передает фокус текстовому полю
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                materialEditText.getTextView().requestFocus();
            }
        });
        emptyLayout = (LinearLayout) root.findViewById(R.id.emptyLayout);
        emptyInfo = (TextView) root.findViewById(R.id.emptyInfo);
        lineBottom = (FrameLayout) root.findViewById(R.id.lineBottom);
        // TYPE_NULL together with a null key listener keeps the text view from taking typed input;
        // it only takes focus and shows the label.
        materialEditText.getTextView().setInputType(InputType.TYPE_NULL);
        materialEditText.getTextView().setKeyListener(null);
        materialEditText.setShowClearButton(false);
        materialEditText.getTextView().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The soft keyboard is hidden on both gaining and losing focus, then the bottom
                // line is recoloured for the new state.
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                updateBottomColor();
            }
        });
        pictureFrame = (FrameLayout) root.findViewById(R.id.pictureFrame);
        // картинка
        picture = (ImageViewPatch) root.findViewById(R.id.picture);
        // A tap first moves focus to the text view, so the field is highlighted, then opens the
        // picture dialog.
        picture.setClickable(true);
        picture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                materialEditText.getTextView().requestFocus();
                openBlob();
            }
        });
        // Draws the picture above its siblings in the same parent.
        picture.bringToFront();
        // Paints the unfocused, error-free state before any focus or error event arrives.
        updateBottomColor();
    }

    @Override
    public EditorInterface initId(int id) {
        super.initId(id);
        // The picture takes the given id and the text view id + 1, so the two never share an id;
        // for id 100 the picture is 100, the text view 101 and the dialog tag "_100".
        materialEditText.setId(id + 1);
        picture.setId(id);
        return this;
    }

    private void updateBottomColor() {
        // Three states: an error paints only the line in the error colour at 2 dp, leaving the
        // picture frame as it was; focus without error paints line and frame in primaryColor at 2
        // dp; otherwise both get semi-transparent black at 1 dp.
        ViewGroup.LayoutParams params = lineBottom.getLayoutParams();
        if (materialEditText.getError() == null) {
            if (materialEditText.getTextView().hasFocus()) {
                lineBottom.setBackgroundColor(primaryColor);
                pictureFrame.setBackgroundColor(primaryColor);
                params.height = App.dpToPx(2);
            } else {
                lineBottom.setBackgroundColor(0x44000000);
                pictureFrame.setBackgroundColor(0x44000000);
                params.height = App.dpToPx(1);
            }
        } else {
            lineBottom.setBackgroundColor(materialEditText.getErrorColor());
            params.height = App.dpToPx(2);
        }
        lineBottom.setLayoutParams(params);
    }

    private void updateVisible(boolean picVisible, String info) {
        // With no picture, the status layout shows the given text, or the no_data string when it
        // is null.
        if (!picVisible) {
            emptyLayout.setVisibility(View.VISIBLE);
            if (info == null)
                emptyInfo.setText(R.string.no_data);
            else emptyInfo.setText(info);
            pictureFrame.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            pictureFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public EditorInterface setValue(String value) {
        // The old image is cleared and a loading text shown first; an empty value then replaces it
        // with the no-data text and skips the request.
        picture.setImageBitmap(null);
        updateVisible(false, "Загрузка...");
        if (TextUtils.isEmpty(value)) {
            updateVisible(false, null);
            return this;
        }
        // Requests time out after 10000 ms.
        RequestOptions options = new RequestOptions()
                .timeout(10000);
        // Disk caching is off while the memory cache stays on, and override asks for a square of
        // twice the picture's max width, e.g. 300 gives 600×600.
        Glide.with(getContext())
                .load(DataController.urlQRCode(value))
                .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .override(picture.getMaxWidth() * 2)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        picture.setImageBitmap(null);
                        updateVisible(false, "Ошибка QR-кода");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the drawable into the picture after the
                        // frame is made visible.
                        updateVisible(true, null);
                        return false;
                    }
                })
                .into(picture);
        // validate here always returns true, so this call cannot fail.
        validate();
        return this;
    }

    @Override
    public String getValue() {
        // The field keeps no value; only the picture is shown.
        return "";
    }

    @Override
    public EditorInterface readOnly() {
        return this;
    }

    @Override
    public EditorInterface setLabel(String label) {
        materialEditText.getTextView().setText(label);
        return this;
    }

    @Override
    public String getLabel() {
        return materialEditText.getTextView().getText() == null ?
                "" : materialEditText.getTextView().getText().toString();
    }

    @Override
    public EditorInterface addValidator(METValidator validator) {
        return this;
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public EditorInterface setError(String error) {
        materialEditText.setError(error);
        updateBottomColor();
        return this;
    }

    @Override
    public int getResourceId() {
        return R.layout.editor_qrcode;
    }

    @Override
    public boolean isEmpty() {
        return !picture.hasImage();
    }

    @Override
    public void focusRequest() {
        // The focus manager is told before focus is requested, when one is set.
        if (focusManager != null)
            focusManager.focusRequest(this);
        materialEditText.getTextView().requestFocus();
    }

    // просмотр изображения
    private void openBlob() {
        // The tag is "_" plus the picture id; the current bitmap and the label are passed to the
        // dialog.
        PictureDialog.showPictureDialog(getActivity(), "_" + picture.getId(),
                picture.getImageBitmap(), getLabel(), null, "Закрыть");
    }
}
