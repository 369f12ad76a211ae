/*
 * Shows a list of URI infos as swipeable rows and reports taps and swipe removals to a listener.
 * Each URI becomes a PictureItem, and add skips any URI already present. A tap goes through
 * onItemClick; a swipe removes the row, refreshes the empty view and calls onRemove. Rows whose
 * extension is png, jpg or jpeg load a thumbnail through the adapter's single ImageLoader. Other
 * rows show a shared file icon, and a recycled row clears its image request through the same
 * loader.
 */
package ru.alsano.ui.fragment.picture.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import mdw.utils.drawable.DrawableUtils;

import ru.alsano.R;
import ru.alsano.core.App;
import ru.alsano.utils.FormatingUtils;
import ru.alsano.utils.MimeUtils;
import ru.alsano.utils.glide.ImageLoader;

public class PicturesAdapter extends FlexibleAdapter<PicturesAdapter.PictureItem> implements FlexibleAdapter.OnItemClickListener {

  private final Drawable fileDrawable;

  /**
   * Kept as Object; it is only called back when it implements OnPictures.
   */
  private Object listeners;
  private final ImageLoader loader;

  public PicturesAdapter(Context context, List<MimeUtils.UriInfo> pics, Object listeners) {
    // Starts empty and fills through add so duplicate URIs in the input are dropped.
    super(new ArrayList<>(), listeners);

    this.listeners = listeners;

    for (MimeUtils.UriInfo uri: pics) add(uri);

    // The adapter handles its own item clicks, forwarding them in onItemClick.
    addListener(this);

    fileDrawable = DrawableUtils.paddingDp(DrawableUtils.Iconic(context, 40, "faw-file", android.R.color.darker_gray), 8);

    // Thumbnails are requested at 56dp converted to pixels; this one loader serves every row of
    // the adapter.
    loader = new ImageLoader(context, "#", App.dpToPx(56.0f), DiskCacheStrategy.AUTOMATIC, false, 0xffe1e1e1, 64);
  }

  /**
   * A null URI is ignored. Duplicates are found by a linear scan using UriInfo.equals, so each add
   * costs time proportional to the item count.
   */
  public void add(final MimeUtils.UriInfo uri) {
    if (uri == null) return;
    for (int i = 0; i < getItemCount(); i++) {
      PictureItem item = getItem(i);
      if (item != null && item.uriInfo.equals(uri)) return;
    }

    PictureItem item = new PictureItem(uri);

    addItem(item);
  }

  @Override
  public boolean onItemClick(View view, int position) {
    PictureItem item = getItem(position);

    if (listeners instanceof OnPictures && item != null) {
      ((OnPictures)listeners).onClickItem(item.uriInfo);
    }

    // Returning false keeps the tap from activating or selecting the item in FlexibleAdapter.
    return false;
  }

  @Override
  public void onItemSwiped(int position, int direction) {
    super.onItemSwiped(position, direction);

    // The item is read before removal; afterwards the position would point at the next row or be
    // out of range.
    PictureItem item = getItem(position);

    removeItem(position);

    if (mUpdateListener != null) {
      // Passing the remaining main item count lets the empty-state view appear once the last row
      // is swiped away.
      mUpdateListener.onUpdateEmptyView(getMainItemCount());
    }

    if (listeners instanceof OnPictures && item != null) {
      ((OnPictures)listeners).onRemove(item.uriInfo);
    }
  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    super.onViewRecycled(holder);
    if (holder instanceof PictureItem.PictureHolder) {
      ((PictureItem.PictureHolder)holder).recycle();
    }
  }

  /**
   * Null input gives an empty list. Unlike add, this keeps duplicate URIs.
   */
  public static List<PictureItem> build(List<MimeUtils.UriInfo> uris) {
    List<PictureItem> pictures = new ArrayList<>();
    if (uris != null) {
      for (MimeUtils.UriInfo uri : uris) {
        pictures.add(new PictureItem(uri));
      }
    }
    return pictures;
  }

  public interface OnPictures {

    void onClickItem(MimeUtils.UriInfo uri);

    void onRemove(MimeUtils.UriInfo uri);

  }

  public static class PictureItem extends AbstractFlexibleItem<PictureItem.PictureHolder> implements View.OnClickListener {

    private MimeUtils.UriInfo uriInfo;

    public PictureItem(MimeUtils.UriInfo uri) {
      this.uriInfo = uri;

      setSelectable(true);
      setSwipeable(true);
    }

    /**
     * Two items are equal when their URIs are equal, matching hashCode below. Both assume uriInfo
     * and its URI are non-null.
     */
    @Override
    public boolean equals(Object object) {
      if (object instanceof PictureItem) {
        PictureItem uri = (PictureItem) object;
        return uriInfo.getUri().equals(uri.uriInfo.getUri());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return uriInfo.getUri().hashCode();
    }

    @Override
    public PictureHolder createViewHolder(View view, FlexibleAdapter adapter) {
      return new PictureHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final PictureHolder holder, int position, List payloads) {
      final String ext = uriInfo.getExt();
      // The extension check ignores case, so "JPG" counts as an image, while "gif" or a null
      // extension falls back to the file icon.
      final boolean image = ext != null && (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg"));

      holder.bind(uriInfo, image);
    }

    @Override
    public void onClick(View v) {
      boolean checkBox = v instanceof CheckBox;
    }

    @Override
    public int getLayoutRes() {
      return R.layout.item_pictures;
    }

    /**
     * The front view slides on swipe and uncovers the left or right rear view.
     */
    static class PictureHolder extends FlexibleViewHolder {
      private final ImageView picture;
      private final TextView fileName;
      private final TextView fileSize;
      private final View frontRoot;
      private final View rearRootLeft;
      private final View rearRootRight;

      /**
       * Casts the owning adapter to PicturesAdapter to reach its loader and icon, so this holder
       * only works inside a PicturesAdapter.
       */
      private void bind(MimeUtils.UriInfo uri, boolean image) {
        fileName.setText(uri.getDisplayName());
        fileSize.setText(FormatingUtils.humanReadableByteCount(uri.getSize(), false));

        if (image) {
          ((PicturesAdapter)mAdapter).loader.load(picture, uri);
        } else {
          picture.setImageDrawable(((PicturesAdapter)mAdapter).fileDrawable);
        }
      }

      PictureHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);

        picture = view.findViewById(R.id.picture);
        fileName = view.findViewById(R.id.fileName);
        fileSize = view.findViewById(R.id.fileSize);

        frontRoot = view.findViewById(R.id.frontRoot);

        rearRootLeft = view.findViewById(R.id.rearRootLeft);
        rearRootRight = view.findViewById(R.id.rearRootRight);

      }

      @Override
      public View getFrontView() {
        return frontRoot;
      }

      @Override
      public View getRearLeftView() {
        return rearRootLeft;
      }

      @Override
      public View getRearRightView() {
        return rearRootRight;
      }

      /**
       * Releases the image request on this row's ImageView so a reused row does not keep loading
       * or showing the previous picture.
       */
      void recycle() {
        ((PicturesAdapter)mAdapter).loader.clear(picture);
      }

    }

  }

}
