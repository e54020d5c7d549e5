/*
 * Shows the books of one class, or the favourites list, read from a BookDatabase and split by
 * language into lists that four buttons switch between. onCreate reads class_id, class_name and
 * books_count from the launching intent, wires the list and buttons, then calls loadBannerAd and
 * loadBooks. loadBooks runs an AsyncTask. Its onPreExecute shows a progress dialog and empties the
 * old lists, doInBackground queries the database and decrypts two columns of each row with an AES
 * key from buildKey, and onPostExecute shows the All list. Tapping a row opens ChapterActivity
 * with that book's fields, and in favourites mode onStart reloads the list each time the activity
 * starts again.
 */
package isoft.studios.ncert.books;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The four book lists are shared by reference with whichever BookAdapter is on screen, so clearing
 * a list and notifying the adapter empties the visible rows.
 */
public class BooksActivity extends AppCompatActivity {

	private TextView titleView;
	private ListView booksList;
	private Button allButton;
	private Button englishButton;
	private Button hindiButton;
	private Button urduButton;
	/**
	 * allBooks holds every row. The three language lists hold the same map objects for rows whose
	 * language matches, case ignored, so a book in any other language appears only under All.
	 */
	private ArrayList<HashMap<String, String>> allBooks;
	private ArrayList<HashMap<String, String>> englishBooks;
	private ArrayList<HashMap<String, String>> hindiBooks;
	private ArrayList<HashMap<String, String>> urduBooks;
	private BookAdapter adapter;
	private String classId;
	private String className;
	private String booksCount;
	/**
	 * Set by doInBackground from the class name and read by onStart to decide whether to reload.
	 */
	private boolean favouritesMode = false;
	ProgressDialog progressDialog;
    BookDatabase database;

	// BUILD ENCRYPTION KEY
	private String buildKey()
	{
		// The key text is assembled one char at a time from the int array, and decrypt
		// Base64-decodes it into the raw AES key bytes.
		String key = "";
		int[] keyChars = {'2', 'f', 'T', 'n', 'A', '9', 'x', '+', '5', 'e', 'o', 'N', 'v', 'J', 'j', 'v', 'A', 'K', 'r', 'H', '/', 'w', '=', '='};

		for (int i = 0; i<keyChars.length; i++)
		{
			key = key + (char) keyChars[i];
		}

		return key;
	}

	private void loadBannerAd() {

		// Views are removed first so repeated calls from onConfigurationChanged don't stack
		// banners. The layout stays hidden until onAdLoaded() shows it, and a failed load keeps it hidden.
		final LinearLayout adLayout = findViewById(R.id.AdLayout);
		adLayout.removeAllViews();
		adLayout.setVisibility(View.GONE);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getResources().getString(R.string.Smart_Banner_Ad));
		adLayout.addView(adView);
		AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.blink);
		adLayout.startAnimation(animation);

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adLayout.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int i) {
				adLayout.setVisibility(View.GONE);
				super.onAdFailedToLoad(i);
			}
		});
	}

	public void loadBooks() {
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

			String bookId;
			String bookName;
			String language;
			String totalChapters;
			String bookIcon;
			String favourite;
			String coverImage;
			String bookClassName;

			// Base64-decodes the input and decrypts it with AES under the key from buildKey, using
			// the provider's default mode and padding for the bare name "AES". The plaintext bytes
			// become a String in the platform default charset.
			private String decrypt(String inputtext) {
				byte[] decryptKey = Base64.decode(buildKey(),Base64.DEFAULT);
				SecretKeySpec secretKeySpec = new SecretKeySpec(decryptKey, 0, decryptKey.length, "AES");
				Cipher cip = null;
				byte[] decryptedbyte = null;
				try {
					cip = Cipher.getInstance("AES");
					cip.init(Cipher.DECRYPT_MODE, secretKeySpec);
					decryptedbyte = cip.doFinal(Base64.decode(inputtext, Base64.DEFAULT));
				} catch (Exception e) {
				}
				return new String(decryptedbyte);
			}

			@Override
			protected Integer doInBackground(Void... params) {

				int result;

				// New lists are created on every load. The lists cleared in onPreExecute are
				// therefore the old ones still held by the current adapter, not the ones filled
				// here.
				allBooks = new ArrayList<>();
				englishBooks = new ArrayList<>();
				hindiBooks = new ArrayList<>();
				urduBooks = new ArrayList<>();

                // The database is opened on the worker thread, and both branches below close it
                // before returning.
                database.open();
				Cursor booksCursor;

				// Favourites mode is chosen by the class name passed in, case ignored. Any other
				// name queries by classId.
				if (className.equalsIgnoreCase("Favourites")) {

                    booksCursor=database.queryFavourites();
					favouritesMode=true;

                }

				else {

                    booksCursor=database.queryBooksByClass(classId);
					favouritesMode=false;

                }

				// A null cursor yields -1, which showBooks ignores. A cursor with no rows still
				// yields 1 with all four lists empty.
				if (booksCursor != null) {
					if (booksCursor.moveToFirst()) {
						do {

							// Only Book_Name and Cover_Image are decrypted. The other columns are
							// read and stored as plain text.
							bookName = decrypt(booksCursor.getString(booksCursor.getColumnIndex("Book_Name")));
							bookId = booksCursor.getString(booksCursor.getColumnIndex("Ncert_Book_Id"));
							language = booksCursor.getString(booksCursor.getColumnIndex("Book_Language"));
							totalChapters = booksCursor.getString(booksCursor.getColumnIndex("Total_Chapters"));
							bookIcon = booksCursor.getString(booksCursor.getColumnIndex("Icon_Image"));
							coverImage = decrypt(booksCursor.getString(booksCursor.getColumnIndex("Cover_Image")));
							favourite = booksCursor.getString(booksCursor.getColumnIndex("Favourite"));
							bookClassName = booksCursor.getString(booksCursor.getColumnIndex("Class_Name"));

							HashMap<String, String> map = new HashMap<>();
							map.put("book_name", bookName);
							map.put("ncert_book_id", bookId);
							map.put("book_language", language);
							map.put("total_chapters", totalChapters);
							map.put("book_icon", bookIcon);
							map.put("cover_image", coverImage);
							map.put("favourite", favourite);
							map.put("class_name", bookClassName);
							allBooks.add(map);

							// The checks are independent but the values differ, so a map lands in
							// at most one language list besides allBooks.
							if (language.equalsIgnoreCase("english")) {
								englishBooks.add(map);
							}

							if (language.equalsIgnoreCase("hindi")) {
								hindiBooks.add(map);
							}

							if (language.equalsIgnoreCase("urdu")) {
								urduBooks.add(map);
							}
						} while (booksCursor.moveToNext());

					}
					booksCursor.close();
					database.closeDatabase();
					result = 1;
				}
				else
				{
					database.closeDatabase();
					result = -1;
				}
				return result;
			}

			// Runs from onPostExecute on the UI thread. With result 1 and at least one book, it
			// installs a new adapter over allBooks and highlights All. With an empty Favourites
			// list, it sets the title to 0 Books and shows a toast. An empty class list or result
			// -1 leaves the title and buttons as they were.
			protected void showBooks(Integer result)
			{
				super.onPostExecute(result);

				progressDialog.dismiss();
					if (result == 1) {
						if (allBooks.size() > 0) {
							adapter = new BookAdapter(BooksActivity.this, allBooks);
							booksList.setAdapter(adapter);

							// For a class_name of "Class 10" with 12 rows the title reads "Class
							// 10 (12 Books)".
							titleView.setText(className + " (" + allBooks.size() + " Books)");
							// round_button1 with textColorPrimary marks the selected filter, and
							// round_button with colorPrimary marks the rest. Each filter handler
							// below repeats this pattern for its own button.
							allButton.setBackgroundResource(R.drawable.round_button1);
							allButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
							englishButton.setBackgroundResource(R.drawable.round_button);
							englishButton.setTextColor(getResources().getColor(R.color.colorPrimary));
							hindiButton.setBackgroundResource(R.drawable.round_button);
							hindiButton.setTextColor(getResources().getColor(R.color.colorPrimary));
							urduButton.setBackgroundResource(R.drawable.round_button);
							urduButton.setTextColor(getResources().getColor(R.color.colorPrimary));

						} else if (className.equalsIgnoreCase("Favourites"))
							{

								titleView.setText(className + " (" + allBooks.size() + " Books)");
                                Toast.makeText(BooksActivity.this, "No Favourites Books.!!!", Toast.LENGTH_SHORT).show();
								// adapter is null if nothing has been shown yet. If it still holds
								// a list from the previous load, onPreExecute cleared that list, so
								// this refresh empties the screen.
								if(adapter != null)
                                {
                                    adapter.notifyDataSetChanged();

                                }
							}

					}

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Kept in the field so showBooks can dismiss it when the task finishes.
				progressDialog = ProgressDialog.show(BooksActivity.this, null, "Please wait..");
				// allBooks is null on the first load, and adapter is null until a list is shown.
				// Clearing the old lists before the background work starts, and telling the
				// adapter, empties whichever list is still shown.
				if(allBooks != null) {
                    allBooks.clear();
                    englishBooks.clear();
                    hindiBooks.clear();
                    urduBooks.clear();
                }
				if(adapter != null)
                    adapter.notifyDataSetChanged();

			}

			@Override
			protected void onPostExecute(Integer result) {
				showBooks(result);
			}
		};

		// execute() runs onPreExecute on the calling thread before the background work, so
		// loadBooks is meant to be called from the UI thread, as onCreate and onStart do.
		task.execute();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The banner is requested again for the new configuration. The activity is not recreated
		// here, so the book list and filter stay as they are.
		loadBannerAd();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_books);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The launching intent must carry these extras. Only class_name chooses favourites mode,
		// and classId is used only for a class query.
		classId = getIntent().getExtras().getString("class_id");
		className = getIntent().getExtras().getString("class_name");
		booksCount = getIntent().getExtras().getString("books_count");
        database = new BookDatabase(getApplicationContext());
        titleView = toolbar.findViewById(R.id.tvtitle);
		booksList = findViewById(R.id.listbooks);
		allButton = findViewById(R.id.btnall);
		englishButton = findViewById(R.id.btnenglish);
		hindiButton = findViewById(R.id.btnhindi);
		urduButton = findViewById(R.id.btnurdu);

		booksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				// adapter is whichever one a filter or showBooks last set, so position i indexes
				// the list currently on screen.
				HashMap<String, String> bookData = (HashMap<String, String>) adapter.getItem(i);
				String ncertBookId = bookData.get("ncert_book_id");
				String bookName =bookData.get("book_name");
				String favourite = bookData.get("favourite");
				String coverImage=bookData.get("cover_image");

				Intent intent = new Intent(BooksActivity.this, ChapterActivity.class);
				intent.putExtra("ncert_book_id", ncertBookId);
				intent.putExtra("book_name",bookName);
				intent.putExtra("cover_image",coverImage);
				intent.putExtra("class_name",bookData.get("class_name"));
				// The favourite column arrives as text. "0" passes false and any other value
				// passes true.
				if (favourite.equals("0")) {
					intent.putExtra("favourite", false);
				} else {
					intent.putExtra("favourite", true);
				}
				startActivity(intent);

			}
		});

		//button (ALL)
		allButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A filter whose list is empty does nothing, so the previous list, title and
				// button highlight stay on screen.
				if (allBooks.size() > 0) {
					adapter = new BookAdapter(BooksActivity.this, allBooks);
					booksList.setAdapter(adapter);
					titleView.setText(className + " (" + allBooks.size() + " Books)");
					allButton.setBackgroundResource(R.drawable.round_button1);
					allButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
					englishButton.setBackgroundResource(R.drawable.round_button);
					englishButton.setTextColor(getResources().getColor(R.color.colorPrimary));
					hindiButton.setBackgroundResource(R.drawable.round_button);
					hindiButton.setTextColor(getResources().getColor(R.color.colorPrimary));
					urduButton.setBackgroundResource(R.drawable.round_button);
					urduButton.setTextColor(getResources().getColor(R.color.colorPrimary));
				}
			}
		});

		//button (English)
		englishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Same as All, but over englishBooks, and the title counts only the English rows.
				if (englishBooks.size() > 0) {
					adapter = new BookAdapter(BooksActivity.this, englishBooks);
					booksList.setAdapter(adapter);
					titleView.setText(className + " (" + englishBooks.size() + " Books)");
					englishButton.setBackgroundResource(R.drawable.round_button1);
					englishButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
					allButton.setBackgroundResource(R.drawable.round_button);
					allButton.setTextColor(getResources().getColor(R.color.colorPrimary));
					hindiButton.setBackgroundResource(R.drawable.round_button);
					hindiButton.setTextColor(getResources().getColor(R.color.colorPrimary));
					urduButton.setBackgroundResource(R.drawable.round_button);
					urduButton.setTextColor(getResources().getColor(R.color.colorPrimary));
				}
			}
		});

		//button (Hindi)
		hindiButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same pattern over hindiBooks, highlighting the Hindi button.
				if (hindiBooks.size() > 0) {
					adapter = new BookAdapter(BooksActivity.this, hindiBooks);
					booksList.setAdapter(adapter);
					titleView.setText(className + " (" + hindiBooks.size() + " Books)");
					hindiButton.setBackgroundResource(R.drawable.round_button1);
					hindiButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
					englishButton.setBackgroundResource(R.drawable.round_button);
					englishButton.setTextColor(getResources().getColor(R.color.colorPrimary));
					allButton.setBackgroundResource(R.drawable.round_button);
					allButton.setTextColor(getResources().getColor(R.color.colorPrimary));
					urduButton.setBackgroundResource(R.drawable.round_button);
					urduButton.setTextColor(getResources().getColor(R.color.colorPrimary));
				}
			}
		});

		//button (Urdu)
		urduButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same pattern over urduBooks, highlighting the Urdu button.
				if (urduBooks.size() > 0) {
					adapter = new BookAdapter(BooksActivity.this, urduBooks);
					booksList.setAdapter(adapter);
					titleView.setText(className + " (" + urduBooks.size() + " Books)");
					urduButton.setBackgroundResource(R.drawable.round_button1);
					urduButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
					englishButton.setBackgroundResource(R.drawable.round_button);
					englishButton.setTextColor(getResources().getColor(R.color.colorPrimary));
					hindiButton.setBackgroundResource(R.drawable.round_button);
					hindiButton.setTextColor(getResources().getColor(R.color.colorPrimary));
					allButton.setBackgroundResource(R.drawable.round_button);
					allButton.setTextColor(getResources().getColor(R.color.colorPrimary));
				}
			}
		});

		// loadBooks returns at once. The list fills when its task finishes, independently of the
		// banner load.
		loadBannerAd();
		loadBooks();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
			case android.R.id.home:
				// The toolbar's up arrow just finishes this activity, returning to the screen
				// below it.
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only favourites mode reloads on start. A class list keeps what onCreate loaded, since
		// its rows are not changed by this screen.
		if(favouritesMode)
		   loadBooks();
	}

	//Book Adapter
	private class BookAdapter extends BaseAdapter {

		/**
		 * Holds one of the activity's lists by reference, so the clear() and notifyDataSetChanged
		 * calls in loadBooks show through it without a new adapter.
		 */
		Context context;
		ArrayList<HashMap<String, String>> books;
		LayoutInflater inflater;

		public BookAdapter(Context context, ArrayList<HashMap<String, String>> books) {
			this.context = context;
			this.books = books;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return books.size();
		}

		@Override
		public Object getItem(int i) {
			return books.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Ids are plain positions, matching the index used by getItem.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			// A new row view gets a fresh holder with its three views looked up. A recycled view
			// brings back the holder stored by setTag on an earlier call.
			if (view == null) {
				view = inflater.inflate(R.layout.single_list_books, viewGroup, false);
				holder = new ViewHolder();
				holder.iconView = view.findViewById(R.id.image);
				holder.nameView = view.findViewById(R.id.tvbookname);
				holder.languageView = view.findViewById(R.id.tvlanguage);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.nameView.setText(books.get(i).get("book_name"));
			holder.languageView.setText(books.get(i).get("book_language"));
			// The icon view is a TextView, so book_icon is shown as text rather than decoded as an
			// image.
			holder.iconView.setText(books.get(i).get("book_icon"));
			// Storing the holder on every call keeps the tag set for rows inflated above, so later
			// recycling finds it.
			view.setTag(holder);
			return view;
		}

		/**
		 * Caches the three row views so a recycled row is filled without repeating findViewById.
		 */
		class ViewHolder {
			TextView iconView;
			TextView nameView;
			TextView languageView;
		}
	}

}
