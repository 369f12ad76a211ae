/*
 * Draws one notification card from its JSON row: title, body, action button text, formatted date,
 * a read or unread icon, an optional picture and colors chosen by alarm level. configure runs once
 * per holder and builds the two icons and the picture click listener. bind runs for every row
 * shown and keeps that row, so the listener opens the file of whichever row is bound now. Pictures
 * are shown and opened only when the file extension is jpg, jpeg or png, in any case.
 */
package ru.alsano.ui.fragment.notifications.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.stfalcon.imageviewer.StfalconImageViewer;
import com.stfalcon.imageviewer.loader.ImageLoader;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;
import mdw.utils.drawable.DrawableUtils;

import org.apache.commons.io.FilenameUtils;

import ru.alsano.api.data.rest.DataController;
import ru.alsano.component.adapter.simple.ListAdapter;
import ru.alsano.component.adapter.simple.ListViewHolder;
import ru.alsano.databinding.ItemNotificationsBinding;
import ru.alsano.utils.GraphicUtils;

public class NotificationListViewHolder extends ListViewHolder {

    /**
     * These two keys are public because NotificationListAdapter reads LREAD to mark a row read
     * when it is tapped.
     */
    public static final String
            FIELD_READ = "LREAD",
            FIELD_ALARMLEVEL = "NALARMLEVEL";

    /**
     * Keys of the row JSON. The card title is taken from FKIDNOTIFYTYPE and the body text from
     * SNAME.
     */
    private static final String
            FIELD_DATE = "DDATE",
            FIELD_REFACTION = "REFACTION",
            FIELD_TITLE = "FKIDNOTIFYTYPE",
            FIELD_BODY = "SNAME",
            FIELD_FILENAME = "SFILENAME",
            FIELD_ACTION = "SBUTTONTEXT",
            FIELD_DELETE = "LDELETE",
            FIELD_NOTIFYTYPE = "IDAMNOTIFYTYPE";
    private ItemNotificationsBinding itemNotificationsBinding;
    private Drawable icoRead, icoNoRead;
    /**
     * This is the row from the latest bind. The picture click listener reads the file name from
     * it, so the listener follows the holder as the holder is recycled.
     */
    private Row row;

    public NotificationListViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        configure(view)
        ;
    }

    private void configure(View view) {
        itemNotificationsBinding = ItemNotificationsBinding.bind(view);
        // Both icons are built once per holder, and bind only swaps between them, so rebinding
        // never rebuilds a drawable.
        icoRead = DrawableUtils.Iconic(view.getContext(), "faw-eye-slash1", 24, 0xFFB9B9B9);
        icoNoRead = DrawableUtils.Iconic(view.getContext(), "faw-eye", 24, DrawableUtils.primaryColor(view.getContext()));
        itemNotificationsBinding.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = row.getData().optString(FIELD_FILENAME);

                // This is the same extension check that bind uses to show the picture, so only a
                // picture that is visible can be opened. The viewer gets a one-element array
                // holding that path.
                if ("jpg".equalsIgnoreCase(FilenameUtils.getExtension(path)) ||
                        "jpeg".equalsIgnoreCase(FilenameUtils.getExtension(path)) ||
                        "png".equalsIgnoreCase(FilenameUtils.getExtension(path))) {
                    new StfalconImageViewer.Builder<>(itemNotificationsBinding.image.getContext(),
                            new String[]{path}, new ImageLoader<String>() {
                                @Override
                                public void loadImage(ImageView imageView, String snapshotPath) {
                                    // The path goes through DataController.glideUrl, the same way
                                    // the card thumbnail is loaded in bind.
                                    GraphicUtils.loadImage(imageView.getContext(),
                                            DataController.glideUrl(snapshotPath),
                                            imageView);
                                }
                            })
                            .withHiddenStatusBar(false)
                            .allowSwipeToDismiss(true)
                            .allowZooming(true)
                            .show();
                }
            }
        });
    }

    @Override
    public void bind(Row row) {
        this.row = row;
        // The date is formatted by its field definition from the adapter data, not read as raw
        // text.
        JSONDataAdapter adapter = ((ListAdapter)mAdapter).getData();
        Context context = mAdapter.getRecyclerView().getContext();
        // textColor and titleColor start with defaults that some alarm-level cases override. bg
        // has no default and gets a value in every case.
        int textColor = 0xFF000000, titleColor = 0xFFFFFFFF, bg;

        itemNotificationsBinding.title.setText(row.getData().optString(FIELD_TITLE, null));
        itemNotificationsBinding.body.setText(row.getData().optString(FIELD_BODY, null));
        itemNotificationsBinding.btnAction.setText(row.getData().optString(FIELD_ACTION, null));
        // The action button shows only while the row is unread. When a tap marks the row read, the
        // redraw that the adapter requests hides the button.
        itemNotificationsBinding.btnAction.setVisibility(row.getData().optBoolean(FIELD_READ, false) ? View.GONE : View.VISIBLE);
        itemNotificationsBinding.date.setText(adapter.getFields().get(FIELD_DATE).getDispValue(row.getData()));
        itemNotificationsBinding.unreadStatus.setImageDrawable(row.getData().optBoolean(FIELD_READ, false) ? icoRead : icoNoRead);

        // Alarm level
        switch (row.getData().optInt(FIELD_ALARMLEVEL)) {
            case 0:
                bg = 0xFFFFFFFF;
                titleColor = DrawableUtils.primaryColor(context);
                break;
            case 1:
                bg = 0xFFD9E7DD;
                titleColor = DrawableUtils.primaryColor(context);
                break;
            case 2:
                bg = 0xFF007988;
                textColor = 0xFFFFFFFF;
                break;
            case 3:
                bg = 0xFFCA4820;
                textColor = 0xFFFFFFFF;
                break;
            default:
                bg = 0xFFFF2B2B;
                textColor = 0xFFFFFFFF;
                break;
        }

        // Set card image image visibility
        String path = row.getData().optString(FIELD_FILENAME);

        // An empty path hides the picture. A path such as report.pdf also hides it, because its
        // extension is not jpg, jpeg or png.
        if (!TextUtils.isEmpty(path) && ("jpg".equalsIgnoreCase(FilenameUtils.getExtension(path)) ||
                "jpeg".equalsIgnoreCase(FilenameUtils.getExtension(path)) ||
                "png".equalsIgnoreCase(FilenameUtils.getExtension(path)))) {
            itemNotificationsBinding.image.setVisibility(View.VISIBLE);
            GraphicUtils.loadImage(context, DataController.glideUrl(path), itemNotificationsBinding.image);
        } else
            itemNotificationsBinding.image.setVisibility(View.GONE);

        itemNotificationsBinding.frontRoot.setCardBackgroundColor(bg);
        // A new listener is set on every bind. It sends taps on the card front to the holder's
        // onClick with the whole item view.
        itemNotificationsBinding.frontRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationListViewHolder.this.onClick(itemView);
            }
        });
        // Every color is set again on each bind, so a recycled holder keeps nothing from the row
        // it showed before.
        itemNotificationsBinding.body.setTextColor(textColor);
        itemNotificationsBinding.date.setTextColor(textColor);
        itemNotificationsBinding.title.setTextColor(titleColor);
        itemNotificationsBinding.btnAction.setTextColor(titleColor);
        // The status icon is tinted with the title color, which replaces the icon's built-in color
        // for read and unread rows alike.
        itemNotificationsBinding.unreadStatus.setImageTintList(ColorStateList.valueOf(titleColor));

    }

    @Override
    public View getFrontView() {
        return itemNotificationsBinding.frontRoot;
    }

    @Override
    public View getRearLeftView() {
        return itemNotificationsBinding.rearRootLeft;
    }

    @Override
    public View getRearRightView() {
        return itemNotificationsBinding.rearRootRight;
    }

    //////////////////////
    // Click Listeners
    //////////////////////

    @Override
    public void onClick(View view) {
        // This only defers to ListViewHolder. Taps on the card front reach it through the listener
        // set in bind.
        super.onClick(view);
    }
}
