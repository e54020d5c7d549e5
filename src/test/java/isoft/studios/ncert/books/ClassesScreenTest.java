/*
 * Checks the launcher screen: the first start copies the database and sets the version flag, and
 * the list shows Favourites first, then classes from highest to lowest. The order must survive
 * recreation. Each screen must hold exactly one hidden banner, rebuilt whenever the configuration
 * changes.
 */
package isoft.studios.ncert.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ClassesScreenTest extends AppTestBase {

    @Test
    public void startCopiesTheDatabaseAndListsFavouritesThenClassesInReverse() throws Exception {
        ActivityController<? extends Activity> launcher = launch();
        Activity main = launcher.get();

        assertTrue(main.getDatabasePath("ncert.sqlite").exists());
        // The flag records that the copy was made, and DatabaseHelperTest checks how it stops
        // later copies.
        assertTrue(main.getSharedPreferences("databasse", 0).getBoolean("dbversion1", false));
        ListView classes = (ListView) main.findViewById(R.id.listclasses);
        assertEquals(4, classes.getAdapter().getCount());
        // The Favourites row has no count, so its count text is empty and leaves only " Books".
        assertEquals("F|Favourites| Books", row(classes, 0));
        // Classes run 8, 7, 6 even though queryClasses sorts by ascending id, so the screen
        // reverses that order.
        assertEquals("8|Class 8|3 Books", row(classes, 1));
        assertEquals("7|Class 7|2 Books", row(classes, 2));
        assertEquals("6|Class 6|4 Books", row(classes, 3));

        // Recreated from saved state, Android rebuilds the fragment itself.
        classes = (ListView) finishLoads(launcher.recreate()).get().findViewById(R.id.listclasses);
        // Class 7 still in row 2 shows the restored fragment reloaded the list in the same order.
        assertEquals("7|Class 7|2 Books", row(classes, 2));
    }

    @Test
    public void eachScreenKeepsOneHiddenBannerAcrossConfigurationChanges() throws Exception {
        ActivityController<? extends Activity> main = launch();
        assertOneHiddenBanner(main);
        // Row 1 is Class 8, so the same check runs on the books screen as well.
        assertOneHiddenBanner(tap(main.get(), R.id.listclasses, 1, BooksActivity.class));
    }

    /** Checks the screen's banner, then that a configuration change replaces it with one other. */
    private void assertOneHiddenBanner(ActivityController<? extends Activity> controller) {
        View banner = oneHiddenBanner(controller.get());
        // The current configuration is copied so that only the orientation differs.
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        finishLoads(controller.configurationChange(config));
        // A different view proves that the recreated screen built its own banner instead of
        // keeping the old one.
        assertNotSame(banner, oneHiddenBanner(controller.get()));
    }

    private static View oneHiddenBanner(Activity activity) {
        LinearLayout adLayout = (LinearLayout) activity.findViewById(R.id.AdLayout);
        assertEquals(1, adLayout.getChildCount());
        // The layout stays GONE because the banner's load reports failure and nothing makes it
        // visible.
        assertEquals(View.GONE, adLayout.getVisibility());
        assertTrue(adLayout.getChildAt(0) instanceof AdView);
        return adLayout.getChildAt(0);
    }
}
