/*
 * Binds the chat messages screen, covering the message list, the input row with its attach and
 * send buttons, the chat title bar and a refresh container, to typed fields. inflate creates the
 * tree and passes its root to bind, which resolves every required child by ID. Two children are
 * included sub-layouts: bind finds their roots as plain views and wraps them with their own
 * binding classes, whose bind methods validate the views inside them. A missing view at either
 * level ends construction with a NullPointerException naming the resource ID.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.stfalcon.chatkit.messages.MessagesList;

import ru.alsano.R;

public final class FragmentChatMessagesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final ImageButton attach;

  @NonNull
  public final LinearLayout chatName;

  @NonNull
  public final TextView chatTitle;

  @NonNull
  public final RelativeLayout inputMessage;

  /**
   * Holds a nested binding rather than a view; its getRoot gives the included layout's root, and
   * its fields give the views inside it.
   */
  @NonNull
  public final MaskInfoDataBinding maskInfoData;

  @NonNull
  public final AppCompatEditText messageInput;

  @NonNull
  public final RelativeLayout messagesLayout;

  @NonNull
  public final MessagesList messagesList;

  @NonNull
  public final MaskRefreshDataBinding refreshMask;

  @NonNull
  public final ImageButton send;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentChatMessagesBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout actionsLayout, @NonNull ImageButton attach,
      @NonNull LinearLayout chatName, @NonNull TextView chatTitle,
      @NonNull RelativeLayout inputMessage, @NonNull MaskInfoDataBinding maskInfoData,
      @NonNull AppCompatEditText messageInput, @NonNull RelativeLayout messagesLayout,
      @NonNull MessagesList messagesList, @NonNull MaskRefreshDataBinding refreshMask,
      @NonNull ImageButton send, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.actionsLayout = actionsLayout;
    this.attach = attach;
    this.chatName = chatName;
    this.chatTitle = chatTitle;
    this.inputMessage = inputMessage;
    this.maskInfoData = maskInfoData;
    this.messageInput = messageInput;
    this.messagesLayout = messagesLayout;
    this.messagesList = messagesList;
    this.refreshMask = refreshMask;
    this.send = send;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the returned view is the layout root; attaching to parent, if
    // requested, happens afterwards with addView.
    View root = inflater.inflate(R.layout.fragment_chat_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatMessagesBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; after a break, the error path reads it to name the
    // missing view.
    int id;
    missingId: {
      id = R.id.actionsLayout;
      LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = R.id.attach;
      ImageButton attach = ViewBindings.findChildViewById(rootView, id);
      if (attach == null) {
        break missingId;
      }

      id = R.id.chatName;
      LinearLayout chatName = ViewBindings.findChildViewById(rootView, id);
      if (chatName == null) {
        break missingId;
      }

      id = R.id.chatTitle;
      TextView chatTitle = ViewBindings.findChildViewById(rootView, id);
      if (chatTitle == null) {
        break missingId;
      }

      id = R.id.inputMessage;
      RelativeLayout inputMessage = ViewBindings.findChildViewById(rootView, id);
      if (inputMessage == null) {
        break missingId;
      }

      id = R.id.mask_info_data;
      // An included layout is located through its root's ID as a plain View, since its concrete
      // type belongs to the nested binding.
      View maskInfoData = ViewBindings.findChildViewById(rootView, id);
      if (maskInfoData == null) {
        break missingId;
      }
      // The nested bind checks the views inside the include and throws its own
      // NullPointerException if one is missing, so the error can name an ID that is not looked up
      // in this method.
      MaskInfoDataBinding binding_maskInfoData = MaskInfoDataBinding.bind(maskInfoData);

      id = R.id.messageInput;
      AppCompatEditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.messagesLayout;
      RelativeLayout messagesLayout = ViewBindings.findChildViewById(rootView, id);
      if (messagesLayout == null) {
        break missingId;
      }

      id = R.id.messagesList;
      MessagesList messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.refreshMask;
      View refreshMask = ViewBindings.findChildViewById(rootView, id);
      if (refreshMask == null) {
        break missingId;
      }
      // Same pattern as the info mask: find the include's root, then let MaskRefreshDataBinding
      // resolve and check its children.
      MaskRefreshDataBinding binding_refreshMask = MaskRefreshDataBinding.bind(refreshMask);

      id = R.id.send;
      ImageButton send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The nested bindings are passed in place of the raw include views, so the fields expose
      // typed access to the included children.
      return new FragmentChatMessagesBinding((FrameLayout) rootView, actionsLayout, attach,
          chatName, chatTitle, inputMessage, binding_maskInfoData, messageInput, messagesLayout,
          messagesList, binding_refreshMask, send, swipeRefreshLayout);
    }
    // Reached only by a break, so the ID named here is one of this layout's direct lookups;
    // failures inside the nested bindings are thrown from their own bind methods.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
