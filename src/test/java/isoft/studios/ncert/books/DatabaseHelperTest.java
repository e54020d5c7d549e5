/*
 * Tests when DatabaseHelper.prepareDatabase copies the bundled database again, by counting and
 * editing the copied file between calls. A fresh copy holds 9 books, and deleting Class 6's 4
 * leaves 5. So a count of 9 after an edit means the file was replaced, and 5 means it was kept.
 */
package isoft.studios.ncert.books;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File copy = app.getDatabasePath("ncert.sqlite");

    /**
     * Each call uses a new helper and closes it, so the file is free for the direct edits below.
     */
    private void prepare() {
        DatabaseHelper helper = new DatabaseHelper(app);
        helper.prepareDatabase();
        helper.close();
    }

    /** Counts the copy's books, then runs sql on it. */
    private long booksThen(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // The count is taken before the edit, so it reports the file as prepare left it.
        long count = DatabaseUtils.queryNumEntries(db, "Books");
        if (sql != null)
            db.execSQL(sql);
        db.close();
        return count;
    }

    @Test
    public void copiesWhenTheVersionFlagIsMissingOrTheFileIsGone() {
        String dropClass6 = "DELETE FROM Books WHERE Class_Id = 6";
        prepare();
        // No flag is stored yet, so the first prepare copies the file and it holds 9 books.
        assertEquals("no flag: copied", 9, booksThen(dropClass6));

        prepare();
        // Only 5 books remain, which shows the earlier deletion survived because the flag and the
        // file were both present.
        assertEquals("flag set and file there: not copied", 5, booksThen(null));

        // Deleting the file forces a copy even though the flag is already set.
        copy.delete();
        prepare();
        assertEquals("file gone: copied", 9, booksThen(dropClass6));

        // Raising the package's version code to 2 makes prepare copy again, bringing back the full
        // 9.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        prepare();
        assertEquals("new version code: copied", 9, booksThen(null));
    }
}
