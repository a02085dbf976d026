package com.norvenor.live.wallpapers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): the content-server stand-in, then the app from its launcher activity
 * under Robolectric; prints the main screen and saves target/main-screen.png. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {
    @BeforeClass
    public static void server() throws Exception {
        Jobs.startServer();
    }

    @AfterClass
    public static void stop() {
        Jobs.stopServer();
    }

    @Test
    public void start() throws Exception {
        FourDActivity main = AppStartTest.startMainScreen();
        RecyclerView list = main.findViewById(R.id.two_dimens_wallpaper_list);
        // The server answers on another thread and the result is posted to the main looper, so
        // this loops in real time instead of idling once.
        Jobs.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        System.out.println("Main screen: " + main.getTitle() + ", title bar: "
                + ((android.widget.TextView) main.findViewById(R.id.tv_title)).getText());
        System.out.println("Tabs: " + AppStartTest.tabTitles(main));
        System.out.println("First tab lists " + list.getAdapter().getItemCount() + " rows");
        View root = main.getWindow().getDecorView();
        // For a decor view filling the 411x891 dp screen at xxhdpi (3x), this is a 1233x2673 pixel
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the file lands under that directory's
        // target folder.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
