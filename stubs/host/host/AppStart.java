// The start: runs the app under Robolectric, its host here (see README).
package host;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltezo.activities.ElteZoBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: fills the media-store stand-in from a CSV of songs (-Dsongs=file, stubs/songs.csv
 * when none is given; rows of title, artist, album, genre, seconds; # starts a comment), launches
 * the app under Robolectric, its host here, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("songs", "stubs/songs.csv")))) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] field = line.split(",");
            MediaStoreProvider.addSong(context, new File("target/music"), field[0].trim(), field[1].trim(),
                    field[2].trim(), field[3].trim(), Integer.parseInt(field[4].trim()));
        }
        ElteZoBaseActivity activity = Robolectric.buildActivity(ElteZoBaseActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        print(activity.findViewById(android.R.id.content), "");
    }

    /**
     * Prints the shown views' texts, indented by depth; a list prints every row its adapter has, a
     * spinner its selected item, and a selected item is marked with "*".
     */
    public static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText() + (view.isSelected() ? " *" : ""));
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println(indent + "[image]");
        }
        if (view instanceof AdapterView && !(view instanceof Spinner)) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                print(list.getAdapter().getView(i, null, list), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
