/*
 * Defines holders for chat traffic: opening a chat card by menu and row id, finding a chat by
 * numeric id, incoming chat signals, chat switches, notifications and opening a chat from JSON.
 * Several classes have no fields and carry meaning by their type alone. Every field except the
 * notification counter is final and set once in the constructor.
 */
package ru.alsano.events;

import mdw.tablefix.adapter.Id;

import org.json.JSONObject;

import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.signal.ChatInfo;
import ru.alsano.api.model.signal.Signal;
import ru.alsano.api.model.signal.SignalChat;

public class EventsChat {

    public static class OpenChatCard {

        public final Menus.Menu menu;
        public final Id id;

        public OpenChatCard(Menus.Menu menu, Id id) {
            this.menu = menu;
            this.id = id;
        }
    }

    public static class FindChat {
        public final long id;

        public FindChat(long id) {
            this.id = id;
        }
    }

    public static class SignalInputMesage {
        public final SignalChat signal;

        public SignalInputMesage(SignalChat signal) {
            this.signal = signal;
        }
    }

    public static class SignalOutputMesage {

        public SignalOutputMesage() {
        }
    }

    public static class Refresh {

        public Refresh() {
        }
    }

    public static class ChangeChat {
        public final ChatInfo chatInfo;

        public ChangeChat(ChatInfo chatInfo) {
            this.chatInfo = chatInfo;
        }
    }

    public static class SignalNotify {
        public final Signal signal;
        /**
         * Starts at zero and is the only field in this file that is not final, so it can be set
         * after the holder is built.
         */
        public int count = 0;

        public SignalNotify(Signal signal) {
            this.signal = signal;
        }
    }

    public static class OpenChat {

        public final JSONObject chatInfo;

        public OpenChat(JSONObject chatInfo) {
            this.chatInfo = chatInfo;
        }

    }

    public static class OpenUsers {

        public OpenUsers() {
        }

    }
}
