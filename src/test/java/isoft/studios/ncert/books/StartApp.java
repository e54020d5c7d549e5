package isoft.studios.ncert.books;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

/**
 * The README's start command: starts the app as Android does and prints what its screen shows.
 * Its name keeps it out of the test run; it asserts nothing.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity main = launch().get();
        ListView classes = (ListView) main.findViewById(R.id.listclasses);
        System.out.println("== " + main.getTitle() + " ==");
        for (int i = 0; i < classes.getAdapter().getCount(); i++)
            System.out.println(row(classes, i));
        System.out.println("Ad layout shows: " + (main.findViewById(R.id.AdLayout).getVisibility() == View.VISIBLE));
    }
}
