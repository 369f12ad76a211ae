package ru.alsano.api;

import ru.alsano.R;
import ru.alsano.core.App;

/**
 * Base URLs of the server, built from the root in the string resources. Each ends with "/".
 * The root is read on every call, so App.isActuaryHost, set at sign-in, takes effect for every
 * client built after it (DataController and UserController build theirs when first used).
 */
public class Urls {

    private static String root() {
        return App.getResString(App.isActuaryHost ? R.string.server_root_actuary : R.string.server_root);
    }

    public static String getUrlDataMain() {
        return root() + "api/";
    }

    public static String getUrlDataFree() {
        return root() + "free/";
    }

    public static String getUrlAuth() {
        return root() + "account/";
    }

    public static String getUrlQrAuth() {
        return root() + "qr/";
    }

    public static String getUrlWebSocket() {
        return App.getResString(R.string.server_socket);
    }
}
