// Stand-in for the hint-sequence library b.a.a.a, which no registry serves (see README).
package b.a.a.a;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the hint-sequence library, which no registry serves: one hint on screen, a text
 * below the view it tells of and a button that dismisses it.
 */
public class g extends Dialog {

    private View target;

    g(Activity activity, View target, String text, String dismiss, j config) {
        super(activity);
        this.target = target;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(config.padding, config.padding, config.padding, config.padding);
        TextView textView = new TextView(activity);
        textView.setText(text);
        Button button = new Button(activity);
        button.setText(dismiss);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        content.addView(textView);
        content.addView(button);
        setContentView(content);
    }

    @Override
    public void show() {
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        params.y = location[1] + target.getHeight();
        getWindow().setAttributes(params);
        super.show();
    }
}
