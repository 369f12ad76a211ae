/*
 * Adapts a JSONArray of objects to removable chips in a RecyclerView. Each chip shows the string
 * under fieldName beside a letter tile made from that string; fieldKey is only stored here, for
 * callers that read ids from the same array. The close button removes the element from the array
 * the adapter was given, which getChipsEntities returns, so the owner sees the shorter list
 * without copying anything back.
 */
package ru.alsano.component.editors.chips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.utils.LetterTile;

public class ChipsAdapter extends RecyclerView.Adapter<ChipsAdapter.ViewHolder> {
    private JSONArray chipsEntities;
    private String fieldName, fieldKey;
    private OnRemoveListener onRemoveListener;
    private boolean readOnly;

    public ChipsAdapter(Context context, JSONArray chipsEntities, String fieldKey, String fieldName, OnRemoveListener onRemoveListener, boolean readOnly) {
        this.chipsEntities = chipsEntities;
        this.fieldKey = fieldKey;
        this.fieldName = fieldName;
        this.onRemoveListener = onRemoveListener;
        this.readOnly = readOnly;
    }

    public JSONArray getChipsEntities() {
        return chipsEntities;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chip, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        try {
            // An element that is not a JSON object is logged, and the row keeps whatever it last
            // showed.
            viewHolder.bindItem(chipsEntities.getJSONObject(position));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return chipsEntities.length();
    }

    /**
     * The flag is read only when rows are bound, so chips already on screen change only after they
     * are bound again.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView icon;
        private TextView tvName;
        private ImageButton ibClose;

        ViewHolder(View item) {
            super(item);
            icon = item.findViewById(R.id.icon);
            tvName = item.findViewById(R.id.tvName);
            ibClose = item.findViewById(R.id.ibClose);
        }

        void bindItem(JSONObject item) {
            itemView.setTag(item);
            // optString yields an empty string when the key is missing, so such a chip gets an
            // empty label and tile text.
            String name = item.optString(fieldName);
            icon.setImageBitmap(LetterTile.getInstance().getLetterTile(name));
            tvName.setText(name);
            ibClose.setVisibility(readOnly ? View.GONE : View.VISIBLE);
            ibClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // NO_POSITION means the row is no longer in the adapter or not laid out yet,
                    // so a repeated tap on a vanishing chip does nothing.
                    if (pos != RecyclerView.NO_POSITION) {
                        // The element is removed before notifying, so getItemCount already matches
                        // the animation. The listener runs last, with the index the chip had
                        // before removal.
                        chipsEntities.remove(pos);
                        notifyItemRemoved(pos);
                        if (onRemoveListener != null)
                            onRemoveListener.onItemRemoved(pos);
                    }
                }
            });
        }
    }

    public interface OnRemoveListener {
        void onItemRemoved(int position);
    }
}
