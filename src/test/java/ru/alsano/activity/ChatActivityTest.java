package ru.alsano.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import ru.alsano.AppTest;

/**
 * The drawer's chat list shows the user's chats with their last message; a tap opens the
 * conversation, the row's button the chat's card.
 */
public class ChatActivityTest extends AppTest {

    @Test
    public void theChatListOpensTheConversationAndTheCard() {
        MainActivity main = signIn("user2", "user2");
        mainMenu(main, "Чаты");
        ChatActivity list = next(ChatActivity.class);
        waitForText(list, "Иванов И. — Петров П.");
        assertTrue(texts(list).containsAll(List.of("Да, отправлю сегодня.", "Проект «Ромашка»", "Смету пришлю завтра.", "Чатов: 2")));

        ChatMessagesActivity chat = open(list, "Иванов И. — Петров П.", ChatMessagesActivity.class);
        waitForText(chat, "Добрый день! Договор с Ромашкой готов?");
        assertTrue(texts(chat).contains("Да, отправлю сегодня."));

        // the last row's button: the group chat's card
        clickText(list, "Карточка чата");
        waitForText(list, "22.05.2024");
        assertTrue(texts(list).containsAll(List.of("Проект «Ромашка»", "Смету пришлю завтра.", "Иванов Иван")));
        assertFalse(texts(list).contains("Карточка чата"));
    }
}
