package isoft.studios.ncert.books;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app the way Android does and lets its background loads finish on demand. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void holdBackgroundWork() {
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /** Builds the activity that the manifest names for MAIN/LAUNCHER and waits for its loads. */
    ActivityController<? extends Activity> launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        return finishLoads(Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), intent).setup());
    }

    <T extends ActivityController<?>> T finishLoads(T controller) {
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Taps a row of the activity's list and starts the activity that the tap asks for. */
    <A extends Activity> ActivityController<A> tap(Activity from, int listId, int position, Class<A> type) {
        ((ListView) from.findViewById(listId)).performItemClick(null, position, position);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return finishLoads(Robolectric.buildActivity(type, intent).setup());
    }

    /** The texts that a list row shows, joined by "|". */
    static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list)).substring(1);
    }

    private static String texts(View view) {
        String text = view instanceof TextView ? "|" + ((TextView) view).getText() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            text += texts(((ViewGroup) view).getChildAt(i));
        return text;
    }
}
