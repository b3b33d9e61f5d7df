/*
 * Plain stand-in for the e-commerce module (a separate program, not rebuilt): launch opens a
 * screen that shows the module's name.
 */
package com.ecommerce.modulelib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class EcommerceLauncher extends Activity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, EcommerceLauncher.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("E-commerce");
        setContentView(view);
    }
}
