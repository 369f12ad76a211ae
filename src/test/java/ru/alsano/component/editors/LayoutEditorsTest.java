/*
 * Opens ООО Ромашка's card and walks its layout editors in view mode. It checks the rating's value
 * and an action button whose server answer opens InfoActivity. On the second tab it checks a
 * divider, a literal, the phone list with its call, the map with its marker and route, and the
 * nested card's texts. In edit mode a touch on the rating bar changes the rating, and the saved
 * row must hold the new value. mapOf finds the map fragment that belongs to the map editor.
 */
package ru.alsano.component.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ru.alsano.R;
import ru.alsano.activity.InfoActivity;

/**
 * The layout and geo editors of the client card: rating, action button, divider, literal, phones,
 * the record's map and its nested card; the rating is saved.
 */
public class LayoutEditorsTest extends CardTest {

    @Test
    public void layoutEditorsShowTheRecordAndTheRatingIsSaved() {
        // Granted up front, because choosing a phone below must start ACTION_CALL, which needs
        // this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        openCard("Клиенты", "Клиенты", "ООО Ромашка");
        EditorRating rating = editor("NRATING", EditorRating.class);
        assertEquals("5", rating.getValue());

        // the button runs its action on the server, whose answer is shown
        EditorActionButton button = editor("BTN1015", EditorActionButton.class);
        assertEquals("Открыть карточку", button.getLabel());
        // Tapping the button's inner Button sends the action; the answer arrives later, so the
        // wait is for any started activity.
        tap(first(button, android.widget.Button.class));
        waitFor(() -> shadowOf(card).peekNextStartedActivity() != null);
        Intent answer = shadowOf(card).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("Карточка ООО Ромашка готова", answer.getStringExtra("info"));

        ((TabLayout) page().findViewById(R.id.pages)).getTabAt(1).select();
        idle();
        assertEquals("Реквизиты", editor("DIV1", EditorDivider.class).getLabel());
        assertEquals("Ключевой клиент", editor("STITLE", EditorText.class).getValue());
        // the phones: a tap offers them, the one chosen is called after a question
        EditorMultiPhone phones = editor("STELEPHONES", EditorMultiPhone.class);
        assertEquals("Рабочий +7 (495) 123-45-67\nМобильный +7 (900) 555-01-01", phones.getValue());
        phones.getTextView().performClick();
        idle();
        MaterialDialog numbers = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, numbers.getItems().size());
        // Position 1 is the second number, the mobile; its call URI keeps only + and digits, so +7
        // (900) 555-01-01 becomes tel:+79005550101.
        numbers.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        Intent call = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+79005550101", call.getDataString());

        // the map shows the record's point and offers the route there
        EditorMap map = editor("NLAT;NLON;SNAME", EditorMap.class);
        AtomicReference<GoogleMap> google = new AtomicReference<>();
        mapOf(map, card.getSupportFragmentManager().getFragments()).getMapAsync(google::set);
        // getMapAsync hands over the map once it is ready; the wait ends when the map has exactly
        // one marker.
        waitFor(() -> google.get() != null && google.get().getMarkers().size() == 1);
        Marker marker = google.get().getMarkers().get(0);
        assertEquals(55.7558, marker.getPosition().latitude, 0);
        assertEquals(37.6173, marker.getPosition().longitude, 0);
        assertEquals("ООО Ромашка", marker.getTitle());
        map.findViewById(R.id.btnRoute).performClick();
        assertEquals("geo:55.7558,37.6173?q=55.7558,37.6173", shadowOf(card).getNextStartedActivity().getDataString());
        // the nested card shows the record's fields by its template
        List<String> inCard = allTexts(editor("CARD1", EditorCard.class));
        assertTrue(inCard.contains("+74951234567"));
        assertTrue(inCard.contains("info@romashka.test"));

        edit();
        RatingBar stars = first(editor("NRATING", EditorRating.class), RatingBar.class);
        long time = SystemClock.uptimeMillis();
        // x is 70% of the way across the bar's width between its paddings. A down and an up there,
        // 50 ms apart, form a tap that the test expects to set the rating to 4.
        float x = stars.getPaddingLeft() + (stars.getWidth() - stars.getPaddingLeft() - stars.getPaddingRight()) * 0.7f;
        stars.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, stars.getHeight() / 2f, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, stars.getHeight() / 2f, 0));
        idle();
        assertEquals("4", editor("NRATING", EditorRating.class).getValue());
        save();
        // The server stores the rating as a number.
        assertEquals(4, stored("clients", 1).get("NRATING").getAsInt());
    }

    /** The map fragment inside the editor, among the fragments and their children. */
    private static SupportMapFragment mapOf(EditorMap editor, List<Fragment> fragments) {
        for (Fragment f : fragments) {
            // A map fragment belongs to this editor when the id of its view's parent container is
            // found inside the editor.
            if (f instanceof SupportMapFragment && f.getView() != null && editor.findViewById(((View) f.getView().getParent()).getId()) != null)
                return (SupportMapFragment) f;
            // Child fragments are searched depth-first, and only in added fragments, since only
            // those have a child manager to read.
            SupportMapFragment found = f.isAdded() ? mapOf(editor, f.getChildFragmentManager().getFragments()) : null;
            if (found != null) return found;
        }
        return null;
    }
}
