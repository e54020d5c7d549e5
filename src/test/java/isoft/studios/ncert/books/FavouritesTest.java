/*
 * Marks a book through its chapter screen and checks that the Favourites screen lists it beside
 * the books already marked in the bundled data. It then unmarks them one at a time until the list
 * is empty and the empty-list toast appears. Each round trip runs the activity lifecycle by hand,
 * so the Favourites screen reloads when it comes back.
 */
package isoft.studios.ncert.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FavouritesTest extends AppTestBase {

    private static CheckBox favouriteBox(ActivityController<ChapterActivity> chapter) {
        return (CheckBox) chapter.get().findViewById(R.id.chkfavourite);
    }

    /** Opens the first book of the Favourites screen, unmarks it, and comes back. */
    private void unmarkFirst(ActivityController<BooksActivity> favourites) {
        ActivityController<ChapterActivity> chapter = tap(favourites.get(), R.id.listbooks, 0, ChapterActivity.class);
        // Stopping the Favourites screen while the book screen covers it matches Android, and its
        // return then reloads the list.
        favourites.pause().stop();
        assertTrue(favouriteBox(chapter).isChecked());
        favouriteBox(chapter).setChecked(false);
        chapter.pause().stop().destroy();
        // Coming back through restart, start and resume is the path that reloads the favourites.
        favourites.restart().start().resume();
        // The reload has emptied the shown list, and the list view knows it.
        ListView list = (ListView) favourites.get().findViewById(R.id.listbooks);
        // ListView keeps its own item count, which matches the adapter only after the adapter has
        // told the view that its data changed.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        // The background reload finishes here, so the caller's next count reflects the unmarked
        // book.
        finishLoads(favourites);
    }

    @Test
    public void favouritesListWhatTheBookScreenMarksAndUnmarks() throws Exception {
        Activity main = launch().get();
        BooksActivity class6 = tap(main, R.id.listclasses, 3, BooksActivity.class).get();
        ActivityController<ChapterActivity> mathematics = tap(class6, R.id.listbooks, 0, ChapterActivity.class);
        assertFalse(favouriteBox(mathematics).isChecked());
        favouriteBox(mathematics).setChecked(true);

        ActivityController<BooksActivity> favourites = tap(main, R.id.listclasses, 0, BooksActivity.class);
        ListView list = (ListView) favourites.get().findViewById(R.id.listbooks);
        // Three rows: Mathematics, marked just now, plus Science and Hamare Ateet, which the
        // bundled data already marks.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Ma|Mathematics|English", row(list, 0));
        assertEquals("Sc|Science|English", row(list, 1));
        assertEquals("HA|Hamare Ateet|Hindi", row(list, 2));

        // Each pass unmarks the top row, so the count falls 2, 1, 0.
        for (int left = 2; left >= 0; left--) {
            unmarkFirst(favourites);
            assertEquals(left, list.getAdapter().getCount());
        }
        // Once the last favourite goes, the reload finds no rows and shows this toast.
        assertEquals("No Favourites Books.!!!", ShadowToast.getTextOfLatestToast());
    }
}
