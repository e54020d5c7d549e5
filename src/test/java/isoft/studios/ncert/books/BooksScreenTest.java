/*
 * Drives BooksActivity the way a user would: it launches the app, taps a class row, then presses
 * the language buttons, taps a book or presses up. Each test starts from a fresh launch, so the
 * favourite flags start as the bundled data has them. Which button is highlighted is judged only
 * by its text color.
 */
package isoft.studios.ncert.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class BooksScreenTest extends AppTestBase {

    /** Class rows: 0 Favourites, 1 Class 8, 2 Class 7 (no Urdu book), 3 Class 6. */
    private BooksActivity openClass(int position) throws Exception {
        // The row positions follow the classes list order documented above, so reordering that
        // list breaks every test here.
        return tap(launch().get(), R.id.listclasses, position, BooksActivity.class).get();
    }

    private static String title(Activity books) {
        return ((TextView) books.findViewById(R.id.tvtitle)).getText().toString();
    }

    /**
     * A button counts as highlighted only when its text color equals textColorPrimary, and any
     * other color reads as not highlighted.
     */
    private static boolean highlighted(Activity books, int buttonId) {
        return ((Button) books.findViewById(buttonId)).getCurrentTextColor()
                == books.getResources().getColor(R.color.textColorPrimary);
    }

    @Test
    public void openingAClassShowsItsDecryptedBooksWithAllHighlighted() throws Exception {
        BooksActivity books = openClass(3);

        // The title's count follows the books currently shown: all four of Class 6 here.
        assertEquals("Class 6 (4 Books)", title(books));
        ListView list = (ListView) books.findViewById(R.id.listbooks);
        assertEquals("Ma|Mathematics|English", row(list, 0));
        assertEquals("Ru|Ruchira|Sanskrit", row(list, 3));
        assertTrue(highlighted(books, R.id.btnall));
    }

    @Test
    public void aLanguageFilterFollowsItsButtonAndAnEmptyOneChangesNothing() throws Exception {
        BooksActivity books = openClass(2);
        ListView list = (ListView) books.findViewById(R.id.listbooks);

        // In Class 7 only Vigyan is Hindi, so both the list and the title's count drop to one.
        books.findViewById(R.id.btnhindi).performClick();
        assertEquals("Class 7 (1 Books)", title(books));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Vi|Vigyan|Hindi", row(list, 0));
        assertTrue(highlighted(books, R.id.btnhindi));
        assertFalse(highlighted(books, R.id.btnall));

        // Class 7 has no Urdu book, so pressing Urdu must leave the list, the title and the Hindi
        // highlight exactly as they were.
        books.findViewById(R.id.btnurdu).performClick();
        assertEquals("Class 7 (1 Books)", title(books));
        assertEquals("Vi|Vigyan|Hindi", row(list, 0));
        assertTrue(highlighted(books, R.id.btnhindi));
        assertFalse(highlighted(books, R.id.btnurdu));
    }

    @Test
    public void tappingAFilteredBookOpensThatBook() throws Exception {
        BooksActivity books = openClass(3);
        // After the Urdu filter, Riyazi is the only row, so tapping position 0 checks that a tap
        // maps to the filtered list rather than the full one.
        books.findViewById(R.id.btnurdu).performClick();

        ChapterActivity chapter = tap(books, R.id.listbooks, 0, ChapterActivity.class).get();
        Intent intent = chapter.getIntent();
        assertEquals("603", intent.getStringExtra("ncert_book_id"));
        assertEquals("Riyazi", intent.getStringExtra("book_name"));
        assertEquals("cover_603.png", intent.getStringExtra("cover_image"));
        assertEquals("Class 6", intent.getStringExtra("class_name"));
        // The default is true, so this passes only if the extra was really sent as false, not left
        // out.
        assertFalse(intent.getBooleanExtra("favourite", true));
        assertEquals("Riyazi", ((TextView) chapter.findViewById(R.id.tvtitle)).getText().toString());
    }

    @Test
    public void theUpButtonClosesTheScreen() throws Exception {
        BooksActivity books = openClass(1);
        // Sends the up-arrow item the same way a toolbar press does.
        shadowOf(books).clickMenuItem(android.R.id.home);
        assertTrue(books.isFinishing());
    }
}
