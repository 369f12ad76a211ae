/*
 * Tests the chat conversation screen against the demo server's chat socket. `openChat` signs in,
 * opens the chats and the one conversation, and waits for its last seeded message. `messages`
 * reads chat 1 as the server stored it: two messages are seeded, so a test's first send lands at
 * index 2 and its second at index 3. `pick` fakes the attach button and the system picker by
 * answering its result intent with a file URI. `image` returns the first ImageView it meets in a
 * depth-first walk. The third test starts the notification router with a notification for a chat
 * menu that has no chat and expects an error screen.
 */
package ru.alsano.ui.fragment.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import mdw.tablefix.adapter.Id;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.ChatActivity;
import ru.alsano.activity.ChatMessagesActivity;
import ru.alsano.activity.ErrorActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.events.EventsNotify;
import ru.alsano.server.DemoServer;
import ru.alsano.ui.activity.script.ScriptNotificationActivity;

/**
 * The conversation loads its messages, sends texts and files with a signature, and opens a
 * file or a picture; a chat that is not there is refused.
 */
public class ChatMessagesFragmentTest extends AppTest {

    private ChatMessagesActivity openChat() {
        MainActivity main = signIn("user2", "user2");
        mainMenu(main, "Чаты");
        ChatMessagesActivity chat = open(next(ChatActivity.class), "Иванов И. — Петров П.", ChatMessagesActivity.class);
        // Waiting for the last seeded message makes sure the list has loaded before any assertion
        // reads it.
        waitForText(chat, "Да, отправлю сегодня.");
        return chat;
    }

    private static List<JsonObject> messages() {
        return DemoServer.get().chatSocket.messages(1);
    }

    @Test
    public void aTextIsSentAndAnEmptyOneIsNot() {
        ChatMessagesActivity chat = openChat();
        assertTrue(texts(chat).contains("Добрый день! Договор с Ромашкой готов?"));
        // The input is still empty, so the server's count stays at the two seeded messages.
        click(chat, R.id.send);
        assertEquals(2, messages().size());

        type(chat, R.id.messageInput, "Созвонимся в пять?");
        click(chat, R.id.send);
        waitForText(chat, "Созвонимся в пять?");
        JsonObject sent = messages().get(2);
        assertEquals("Созвонимся в пять?", sent.get("SMESSAGE").getAsString());
        // The server records the sender's id as 2 for this signed-in user.
        assertEquals(2, sent.get("IDUSERFROM").getAsLong());
        // The input is cleared once the message is sent.
        assertEquals("", ((TextView) chat.findViewById(R.id.messageInput)).getText().toString());
    }

    @Test
    public void aFileIsSentWithItsSignatureAndFilesArePickedAndOpened() throws Exception {
        ChatMessagesActivity chat = openChat();
        // The file is written in the cache directory as UTF-8 bytes.
        File text = new File(chat.getCacheDir(), "Счёт.txt");
        Files.write(text.toPath(), "Счёт № 7 на 1500 руб.".getBytes(StandardCharsets.UTF_8));
        pick(chat, "Файл", text);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.signature)).setText("Счёт к договору");
        clickInDialog("Загрузить");
        waitForText(chat, "Счёт к договору");
        assertTrue(texts(chat).contains("Счёт.txt"));
        JsonObject sent = messages().get(2);
        assertEquals("Счёт.txt", sent.get("SFILENAME").getAsString());
        assertEquals("Счёт к договору", sent.get("SMESSAGE").getAsString());
        // _CONTENT holds the file's bytes as Base64; decoded back as UTF-8, they must equal what
        // was written.
        assertEquals("Счёт № 7 на 1500 руб.", new String(Base64.getDecoder().decode(sent.get("_CONTENT").getAsString()), StandardCharsets.UTF_8));

        // the file is downloaded and handed to a viewer of its type
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The queue of started activities was drained just above, so the next one is the one this
        // tap starts.
        clickText(chat, "Счёт.txt");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The started intent carries the view intent in its EXTRA_INTENT extra.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The viewer's URI must give back the same bytes that were uploaded.
        try (InputStream in = chat.getContentResolver().openInputStream(view.getData())) {
            assertEquals("Счёт № 7 на 1500 руб.", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // a picture from the gallery: sent without a signature, shown and opened in the viewer
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        File png = new File(chat.getCacheDir(), "Схема.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // No signature is typed this time before the upload.
        pick(chat, "Галерея", png);
        clickInDialog("Загрузить");
        // Two seeded messages, the text file and the picture make four.
        waitFor(() -> messages().size() == 4);
        String name = messages().get(3).get("SFILENAME").getAsString();
        // Only the name's prefix is checked.
        assertTrue(name, name.startsWith("Схема."));
        waitForText(chat, name);
        clickText(chat, name);
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // the spinner first, then the 40x30 picture the server keeps, fitted to the screen
        waitFor(() -> image(viewer.getWindow().getDecorView()).getDrawable() instanceof BitmapDrawable);
        BitmapDrawable picture = (BitmapDrawable) image(viewer.getWindow().getDecorView()).getDrawable();
        // 40 × 3 = 120 and 30 × 4 = 120, so the picture keeps the 40:30 shape however far it is
        // scaled.
        assertEquals(picture.getIntrinsicWidth() * 3, picture.getIntrinsicHeight() * 4);
    }

    @Test
    public void aChatMenuWithoutAChatIsRefused() {
        signIn("user2", "user2");
        // a notification that names the chat menu but no chat of the user's
        ScriptNotificationActivity.start(new EventsNotify.EventNotify(Id.empId, 50, 711, Id.empId, true, null));
        waitFor(next(ScriptNotificationActivity.class)::isFinishing);
        // The router starts the chat screen; the chat screen then starts the error screen and
        // finishes itself.
        ChatMessagesActivity chat = next(ChatMessagesActivity.class);
        ErrorActivity error = waitForNext(ErrorActivity.class);
        assertEquals("Данные чата не найдены!", texts(error).get(0));
        assertTrue(chat.isFinishing());
    }

    /** Picks the file from the source the attach button offers, as the system's picker would. */
    private void pick(ChatMessagesActivity chat, String source, File file) {
        click(chat, R.id.attach);
        clickInDialog(source);
        // Takes the request that the chosen source started for a result.
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The upload dialog counts as open only once its signature field exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.signature) != null);
    }

    /**
     * The root view itself may match; otherwise children are searched in order, and null means no
     * ImageView exists below the view.
     */
    private static ImageView image(View view) {
        if (view instanceof ImageView) return (ImageView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = image(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
