package ru.alsano.api.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import ru.alsano.AppTest;
import ru.alsano.api.ApiError;
import ru.alsano.server.DemoServer;

/** The server stand-in answers the app's own UserController: registration by a code sent by SMS. */
public class UserControllerTest extends AppTest {

    @Test
    public void aRegisteredUserSetsThePasswordOnlyAfterTheCodeAndSignsIn() throws Exception {
        UserController users = UserController.getInstance();
        JSONObject person = new JSONObject().put("PHONE", "9001112233").put("EMAIL", "new@mail.example")
                .put("POLICY", "123").put("SECONDNAME", "Петров").put("FIRSTNAME", "Пётр")
                .put("THIRDNAME", "Петрович").put("BIRTHDAY", "01.01.1990");
        String token = ((JSONObject) call(cb -> users.registration(person, cb))).getString("TOKEN");
        JSONObject password = new JSONObject().put("TOKEN", token).put("PASSWORD", "Passw0rd").put("PREVPASSWORD", "Passw0rd");

        assertEquals(461, ((ApiError) call(cb -> users.registrationSetPassword(password, cb))).getCode());
        JSONObject code = new JSONObject().put("TOKEN", token).put("ACTIVATIONCODE", DemoServer.lastSmsCode());
        assertTrue(call(cb -> users.registrationCheckCode(code, cb)) instanceof JSONObject);
        assertTrue(call(cb -> users.registrationSetPassword(password, cb)) instanceof JSONObject);

        waitForText(signIn("9001112233", "Passw0rd"), "Клиенты");
    }

    private interface Request {
        void send(UserController.CallbackData cb) throws Exception;
    }

    /** Sends the request and waits: the answer's body, or the ApiError of a refusal. */
    private static Object call(Request request) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.send(new UserController.CallbackData() {
            @Override
            public void onResponse(Call<JSONObject> sender, JSONObject response) {
                answer.set(response);
            }

            @Override
            public void onFailure(Call<JSONObject> sender, ApiError error) {
                answer.set(error);
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }
}
