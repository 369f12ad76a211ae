/*
 * Calls the app's DataController directly as a signed-in user to insert a client card, find it
 * with a filter, rename it and delete it. The call helper turns each callback-based request into a
 * blocking one: it stores whichever answer arrives, polls until one is set and throws on an
 * ApiError. The names helper lists the SNAME of every row a filter returns, so each step is
 * checked by what the list shows.
 */
package ru.alsano.api.data.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import mdw.tablefix.adapter.Id;
import retrofit2.Call;
import ru.alsano.AppTest;
import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;

/** The server stand-in answers the app's own DataController as the app expects. */
public class DataControllerTest extends AppTest {
    /**
     * The same pair is passed as the first two arguments to every DataController call of this
     * test.
     */
    private static final long MODULE = 1, CLIENTS = 101;

    @Test
    public void aCardIsInsertedFoundByTheFilterChangedAndDeleted() throws Exception {
        signIn("demo", "demo");
        JSONObject added = call(cb -> DataController.newDataCard(MODULE, CLIENTS, cb, new JSONObject().put("SNAME", "Проверка связи"), null)).getResult();
        long id = added.getLong("ID");
        assertTrue(id > 0);

        // The lower-case filter is expected to find "Проверка связи", so the test relies on
        // matching that ignores case.
        JSONObject filter = new JSONObject().put("SNAME", "проверка");
        assertEquals(List.of("Проверка связи"), names(filter));

        // The update addresses the new card by the ID the insert returned, paired with an empty
        // string.
        call(cb -> DataController.saveDataCard(MODULE, CLIENTS, new Id(id, ""), null, cb, new JSONObject().put("SNAME", "Проверка завершена"), null));
        assertEquals(List.of("Проверка завершена"), names(filter));

        call(cb -> DataController.deleteData(MODULE, CLIENTS, new Id(id, ""), cb));
        // After the delete the same filter must return no rows at all.
        assertEquals(List.of(), names(filter));
    }

    private List<String> names(JSONObject filter) throws Exception {
        JSONArray rows = call(cb -> DataController.getDataRows(MODULE, CLIENTS, 0, 0, filter, cb)).getData();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) names.add(rows.getJSONObject(i).getString("SNAME"));
        return names;
    }

    private interface Request {
        void send(DataJsonHelper.CallbackData cb) throws Exception;
    }

    /** Sends the request and waits for its answer, failing on an error answer. */
    private static DataJson call(Request request) throws Exception {
        // Holds either the DataJson or the ApiError; an AtomicReference makes a value set on the
        // callback thread visible to the polling thread.
        AtomicReference<Object> answer = new AtomicReference<>();
        request.send(new DataJsonHelper.CallbackData() {
            @Override
            public void onResponse(Call<DataJson> call, DataJson res) {
                answer.set(res);
            }

            @Override
            public void onFailure(Call<DataJson> call, ApiError error) {
                answer.set(error);
            }
        });
        waitFor(() -> answer.get() != null);
        // An error answer becomes an AssertionError carrying its text, so the test fails with the
        // server's message.
        if (answer.get() instanceof ApiError) throw new AssertionError(answer.get().toString());
        return (DataJson) answer.get();
    }
}
