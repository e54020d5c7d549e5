/*
 * Shows a list of classes read from the book database, headed by a fixed Favourites entry, and
 * opens BooksActivity for the tapped entry. onCreateView wires the list, creates the database,
 * starts loadClasses and then the banner ad. loadClasses queries on a background thread and fills
 * classList; back on the UI thread it wraps that list in a ClassAdapter. The click listener reads
 * the same classList by position, so list rows and adapter positions line up.
 */
package isoft.studios.ncert.books;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class ClassesFragment extends Fragment {

    private ListView classListView;
    private ArrayList<HashMap<String, String>> classList;
    private ClassAdapter adapter;
    BookDatabase bookDatabase;
    ProgressDialog progressDialog;
    SharedPreferences preferences;

    public boolean loaded = false;

    public ClassesFragment() {
    }

    LinearLayout adLayout;

    /**
     * Removes any earlier ad view and hides the container, so only one banner is ever attached.
     * The container becomes visible only when onAdLoaded fires and is hidden again on failure.
     * adLayout must be assigned before this runs, which onCreateView does just before its call.
     */
    private void loadBannerAd() {
        adLayout.removeAllViews();
        adLayout.setVisibility(View.GONE);
        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getResources().getString(R.string.Smart_Banner_Ad));
        adLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The blink animation is started on the container whether or not the ad later loads.
        Animation blink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
        adLayout.startAnimation(blink);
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

    public void loadClasses() {
        new AsyncTask<Void, Void, Integer>() {

            // Reused for each cursor row; each row still gets its own new map.
            String class_id, class_name, books_count;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is dismissed in onPostExecute whatever the result, so every run that
                // starts it also ends it.
                progressDialog = ProgressDialog.show(getActivity(), null, "Please wait..");
                if (classList != null)
                    classList.clear();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                int result = 1;

                // A fresh list replaces the field here, and the adapter built in onPostExecute
                // wraps this new list.
                classList = new ArrayList<HashMap<String, String>>();
                bookDatabase.open();
                Cursor classesCursor = bookDatabase.queryClasses();
                // Favourites always sits at index 0, with id "F" and an empty books count, even
                // when the query returns no cursor.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("class_id", "F");
                map.put("class_name", "Favourites");
                map.put("books_count", "");
                classList.add(map);
                if (classesCursor != null) {

                    // Walks from the last row back to the first, so rows A, B, C become
                    // Favourites, C, B, A in the list.
                    if (classesCursor.moveToLast()) {
                        do {
                            class_id = classesCursor.getString(classesCursor.getColumnIndex("Class_Id"));
                            class_name = classesCursor.getString(classesCursor.getColumnIndex("Class_Name"));
                            books_count = classesCursor.getString(classesCursor.getColumnIndex("Books_Count"));
                            HashMap<String, String> classData = new HashMap<String, String>();
                            classData.put("class_id", class_id);
                            classData.put("class_name", class_name);
                            classData.put("books_count", books_count);
                            classList.add(classData);
                        } while (classesCursor.moveToPrevious());
                    }
                    classesCursor.close();
                    bookDatabase.closeDatabase();
                } else {
                    // A null cursor yields -1, so onPostExecute leaves the list view's current
                    // adapter in place.
                    result = -1;
                    bookDatabase.closeDatabase();
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {

                super.onPostExecute(result);
                progressDialog.dismiss();

                if (result == 1) {
                    // When result is 1, the list holds at least the Favourites entry, so this test
                    // always passes.
                    if (classList.size() > 0) {
                        adapter = new ClassAdapter(getActivity(), classList);
                        classListView.setAdapter(adapter);

                    }
                }
            }

        }.execute();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The banner is built again for the new configuration, replacing the old ad view.
        loadBannerAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classes, container, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        classListView = view.findViewById(R.id.listclasses);
        bookDatabase = new BookDatabase(getActivity());
        // Called before loadClasses so that the background task has a database to open.
        bookDatabase.create();
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // position indexes classList directly, which holds because the adapter wraps this
                // same list; tapping row 0 sends class_id "F" and an empty books_count.
                String class_id = classList.get(position).get("class_id");
                String class_name = classList.get(position).get("class_name");
                String books_count = classList.get(position).get("books_count");
                Intent booksIntent = new Intent(getActivity(), BooksActivity.class);
                booksIntent.putExtra("class_id", class_id);
                booksIntent.putExtra("class_name", class_name);
                booksIntent.putExtra("books_count", books_count);
                startActivity(booksIntent);

            }
        });

        loadClasses();
        // Assigned before loadBannerAd, which dereferences it.
        adLayout = view.findViewById(R.id.AdLayout);
        loadBannerAd();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Binds each class map to a row showing its id, name and book count.
     */
    private class ClassAdapter extends BaseAdapter {

        Context context;
        ArrayList<HashMap<String, String>> classes;

        LayoutInflater inflater;

        public ClassAdapter(Context context, ArrayList<HashMap<String, String>> classes) {
            this.context = context;
            this.classes = classes;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return classes.size();
        }

        @Override
        public Object getItem(int position) {
            return classes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        class ViewHolder {
            TextView classIdView;
            TextView classNameView;
            TextView booksCountView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup group) {
            ViewHolder holder;
            // A new row looks up its three views once. A recycled row takes its holder back from
            // the tag set below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.single_list_class, group, false);
                holder = new ViewHolder();
                holder.classIdView = convertView.findViewById(R.id.image);
                holder.classNameView = convertView.findViewById(R.id.tvclassname);
                holder.booksCountView = convertView.findViewById(R.id.tvbooks);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.classIdView.setText(classes.get(position).get("class_id"));
            holder.classNameView.setText(classes.get(position).get("class_name"));
            // A count of "12" shows as "12 Books"; the Favourites row, with its empty count, shows
            // " Books".
            holder.booksCountView.setText(classes.get(position).get("books_count") + " Books");
            convertView.setTag(holder);
            return convertView;
        }

    }
}
