package ru.alsano.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ru.alsano.AppTest;

/** J39: the drawer's chat list shows the user's chats with their last message; a tap opens the conversation, the row's button the chat's card. */
public class ChatActivityTest extends AppTest {

    @Test
    public void theChatListOpensTheConversationAndTheCard() {
        MainActivity main = signIn("user2", "user2");
        mainMenu(main, "Чаты");
        ChatActivity list = next(ChatActivity.class);
        waitForText(list, "Иванов И. — Петров П.");
        assertTrue(texts(list).contains("Да, отправлю сегодня."));
        assertTrue(texts(list).contains("Чатов: 1"));

        ChatMessagesActivity chat = open(list, "Иванов И. — Петров П.", ChatMessagesActivity.class);
        waitForText(chat, "Добрый день! Договор с Ромашкой готов?");
        assertTrue(texts(chat).contains("Да, отправлю сегодня."));

        clickText(list, "Карточка чата");
        waitForText(list, "Иванов Иван");
        assertTrue(texts(list).containsAll(java.util.List.of("Иванов И. — Петров П.", "Да, отправлю сегодня.", "21.05.2024")));
        assertFalse(texts(list).contains("Карточка чата"));
    }
}
