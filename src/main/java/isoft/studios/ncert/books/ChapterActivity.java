/*
 * Shows one book picked on the previous screen, taking its id, name, class and favourite flag from
 * the launching intent's extras. Changes to the favourite checkbox go straight to that book's row
 * in Books. Each change opens the database, writes and closes it again, so nothing stays open
 * between changes. The toolbar's up arrow finishes the screen.
 */
package isoft.studios.ncert.books;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * A book's screen, opened from BooksActivity: its name and class, and the control that marks it as
 * a favourite.
 */
public class ChapterActivity extends AppCompatActivity {

	private String ncertBookId;
	BookDatabase database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chapter);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The id is kept in a field because the checkbox listener needs it long after onCreate
		// returns.
		ncertBookId = getIntent().getExtras().getString("ncert_book_id");
		database = new BookDatabase(getApplicationContext());
		((TextView) toolbar.findViewById(R.id.tvtitle)).setText(getIntent().getExtras().getString("book_name"));
		((TextView) findViewById(R.id.tvclassname)).setText(getIntent().getExtras().getString("class_name"));

		CheckBox favouriteBox = findViewById(R.id.chkfavourite);
		// The box is checked before the listener is attached, so showing the stored state does not
		// trigger a database write.
		favouriteBox.setChecked(getIntent().getExtras().getBoolean("favourite"));
		favouriteBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Opening and closing around every write keeps the database closed while the
				// screen is idle.
				database.open();
				database.setFavourite(ncertBookId, checked);
				database.closeDatabase();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the up arrow turned on above, and finishing returns to the list
		// that opened this book.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
