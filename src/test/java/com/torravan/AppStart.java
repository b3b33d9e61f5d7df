/*
 * Prints the signed-in home screen and saves a picture of it. The App rule signs in with the
 * default retailer, the looper is idled, and the texts on the decor view are printed. Then the
 * view is drawn into a bitmap and written as a PNG. print visits only views that are on screen.
 */
package com.torravan;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: starts the app under Robolectric against the stand-in back end, signs in with the
 * data file's retailer (mobile number, password, OTP) and leaves the app on the home screen, then
 * prints the texts the screen shows and writes target/screens/home.png. Run it with
 *   mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Rule
    public final App app = new App();

    @Test
    public void start() throws Exception {
        HomePage home = app.signIn();
        // Idling runs the posts that are still pending, so the screen has settled before it is
        // printed and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = home.getWindow().getDecorView();
        System.out.println("[AppStart] " + home.getClass().getSimpleName() + " shows:");
        print(screen);
        // The qualifiers give a 360 by 640 dp screen at xhdpi, which is 2 px per dp, so a decor
        // view that fills it gives a 720 by 1280 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode lets this draw produce real pixels.
        screen.draw(new Canvas(bitmap));
        // The path falls back to the working directory when the basedir property is unset.
        File png = new File(System.getProperty("basedir", "."), "target/screens/home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[AppStart] screen written to " + png);
    }

    private static void print(View view) {
        // Views that are not shown or that have no visible part on screen are skipped, together
        // with all their children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are left out, so blank fields and labels do not print as empty lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
