/*
 * Wraps a DatabaseHelper and runs the app's SQL on the database it holds. create() prepares the
 * copy, open() has to come before any query or update, and closeDatabase() releases it. The
 * queries return raw cursors that the caller owns. queryClasses groups the Books rows by class and
 * counts them, while both book queries share one column list.
 */
package isoft.studios.ncert.books;

import android.content.Context;
import android.database.Cursor;

/**
 * Reads the classes and books from the ncert.sqlite copy that DatabaseHelper prepares.
 */
public class BookDatabase {

    /**
     * The string ends in "WHERE " so each caller appends its own condition, and cursor readers
     * depend on this column order.
     */
    private static final String SELECT_BOOKS = "SELECT Ncert_Book_Id, Book_Name, Book_Language, Total_Chapters,"
            + " Icon_Image, Cover_Image, Favourite, Class_Name FROM Books WHERE ";

    private DatabaseHelper helper;

    public BookDatabase(Context context) {
        helper = new DatabaseHelper(context);
    }

    // Copies the bundled database when DatabaseHelper's rule asks for it.
    public void create() {
        helper.prepareDatabase();
    }

    public void open() {
        helper.openDatabase();
    }

    public void closeDatabase() {
        helper.close();
    }

    /**
     * Classes come only from Books rows, so a class with no books never appears, and Books_Count
     * is its number of rows.
     */
    public Cursor queryClasses() {
        return helper.database.rawQuery("SELECT Class_Id, Class_Name, COUNT(*) AS Books_Count FROM Books"
                + " GROUP BY Class_Id ORDER BY Class_Id", null);
    }

    public Cursor queryBooksByClass(String classId) {
        return helper.database.rawQuery(SELECT_BOOKS + "Class_Id = ?", new String[]{classId});
    }

    public Cursor queryFavourites() {
        // Any stored value other than "0" counts as marked, which fits setFavourite writing only
        // "1" or "0".
        return helper.database.rawQuery(SELECT_BOOKS + "Favourite != ?", new String[]{"0"});
    }

    public void setFavourite(String ncertBookId, boolean favourite) {
        helper.database.execSQL("UPDATE Books SET Favourite = ? WHERE Ncert_Book_Id = ?",
                new Object[]{favourite ? "1" : "0", ncertBookId});
    }
}
