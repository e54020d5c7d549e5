/*
 * Launcher activity that places ClassesFragment in the content area.
 */
package isoft.studios.ncert.books;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: hosts ClassesFragment, which does the work.
 */
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is recreated, the fragment manager restores the fragment itself, so
		// adding it again would stack a second copy.
		if (savedInstanceState == null)
			getFragmentManager().beginTransaction().add(android.R.id.content, new ClassesFragment()).commit();
	}
}
