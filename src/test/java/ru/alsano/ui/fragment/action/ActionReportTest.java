/*
 * Runs a record's report from a long press and the list's report from the action button, each
 * producing an HTML file that the app offers through a chooser. The opened helper reads that file
 * back from the cache's tmp directory so each test can check its headings and rows.
 */
package ru.alsano.ui.fragment.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ru.alsano.R;
import ru.alsano.activity.DataActivity;

/** A report for a record and a report for the list: the file the server made, saved and opened. */
public class ActionReportTest extends ActionsAppTest {

    /** The file the app offered to open (in the chooser it started), as a viewer reads it. */
    private static String opened(String type) throws IOException {
        Intent chooser = started("a chooser", i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The type is checked by prefix, so a parameter such as a charset after text/html still
        // passes.
        assertTrue(view.getType(), view.getType().startsWith(type));
        // the file behind the app's content address (the viewer's own reading needs a device)
        File file = new File(new File(RuntimeEnvironment.getApplication().getCacheDir(), "tmp"), view.getData().getLastPathSegment());
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aRecordsReportAsksForItsParameterAndOpensTheFileMade() throws IOException {
        DataActivity list = clientList();
        waitForText(list, "ООО Ромашка");
        longPress(list, "ООО Ромашка");
        clickInDialog("Карточка клиента (отчет)");
        waitFor(() -> texts(list).contains("Карточка клиента (отчет)"));
        // The record report's one empty parameter is filled in, and it shows up in the file as
        // P_COMMENT.
        retype(list, "", "Для встречи");
        shadowOf(list).clickMenuItem(R.id.execAction);
        String html = opened("text/html");
        assertTrue(html, html.contains("<h1>Карточка клиента</h1>"));
        assertTrue(html, html.contains("<li>P_COMMENT: Для встречи</li>"));
        assertTrue(html, html.contains("<td>ООО Ромашка</td>"));
        // The record report holds only its own client's row.
        assertTrue(html, !html.contains("ИП Лютиков"));
    }

    @Test
    public void aListsReportHoldsEveryRow() throws IOException {
        DataActivity list = clientList();
        waitForText(list, "ООО Ромашка");
        click(list, R.id.app_bar_fab);
        clickInDialog("Список клиентов (отчет)");
        // The list report has no parameters, so the screen shows only that note before it is run.
        waitForText(list, "Параметры отсутствуют.");
        shadowOf(list).clickMenuItem(R.id.execAction);
        String html = opened("text/html");
        assertTrue(html, html.contains("<h1>Список клиентов</h1>"));
        // Every client row of the list must appear as its own table cell.
        for (String name : new String[]{"ООО Ромашка", "ИП Лютиков", "АО Василек"})
            assertTrue(html, html.contains("<td>" + name + "</td>"));
    }
}
