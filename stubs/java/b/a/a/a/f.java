// Stand-in for the hint-sequence library b.a.a.a, which no registry serves (see README).
package b.a.a.a;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;

/**
 * Stand-in for the hint-sequence library, which no registry serves: hints (g) shown one after
 * another, each once the one before is dismissed. A sequence runs once: its id is remembered when
 * it starts, and a sequence with a remembered id does not start again.
 */
public class f {

    public interface a_2 {
        /**
         * Called before each hint shows.
         */
        void a(g shown, int position);
    }

    private Activity activity;
    private String id;
    private j config = new j();
    private a_2 listener;
    private ArrayList<g> hints = new ArrayList<>();

    public f(Activity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    public void a(j config) {
        this.config = config;
    }

    public void a(View target, String text, String dismiss) {
        hints.add(new g(activity, target, text, dismiss, config));
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void b() {
        SharedPreferences shown = activity.getSharedPreferences("hint_sequences", Activity.MODE_PRIVATE);
        if (shown.getBoolean(id, false)) {
            return;
        }
        shown.edit().putBoolean(id, true).apply();
        show(0);
    }

    private void show(final int position) {
        if (position >= hints.size()) {
            return;
        }
        final g hint = hints.get(position);
        if (listener != null) {
            listener.a(hint, position);
        }
        hint.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                show(position + 1);
            }
        });
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    hint.show();
                }
            }
        }, config.delay);
    }
}
