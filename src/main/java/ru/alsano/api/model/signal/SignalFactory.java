/*
 * Turns incoming push or socket payloads into Signal objects through one shared factory instance,
 * replacing any signal that fails isValid with a stub whose processing and isValid both return
 * false.
 */
package ru.alsano.api.model.signal;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import ru.alsano.R;
import ru.alsano.core.App;

public class SignalFactory {

    private static SignalFactory factory;

    /**
     * Created on first call from the class named in a string resource; if that class cannot be
     * loaded, instantiated or cast, the error is ignored and the base factory is used.
     */
    public static SignalFactory getInstance() {
        if (factory == null) {
            try {
                factory = (SignalFactory) Class.forName(App.getResString(R.string.signal_factory_class)).newInstance();
            } catch (Exception ex) {}
            if (factory == null) {
                factory = new SignalFactory();
            }
        }
        return factory;
    }

    protected SignalFactory() {
    }

    protected static Signal invalidSignal() {
        return new Signal() {
            @Override
            public boolean processing() {
                return false;
            }

            @Override
            public boolean isValid() {
                return false;
            }
        };
    }

    /**
     * This base version builds a SignalChat; a subclass chosen through the resource can override
     * it to return other Signal kinds.
     */
    public Signal signal(Map<String, String> paramValues, RemoteMessage remoteMessage) {
        Signal signal = new SignalChat(paramValues, remoteMessage);
        if (!signal.isValid()) {
            signal = invalidSignal();
        }
        return signal;
    }

    public Signal signal(String value) {
        Signal signal = new SignalChat(value);
        if (!signal.isValid()) {
            signal = invalidSignal();
        }
        return signal;
    }

}
