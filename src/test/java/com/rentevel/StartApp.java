/*
 * Launches the screen through the inherited startServer and launch, then walks the window's decor
 * view depth-first to print visible text and list sizes. It then draws that same view tree into a
 * bitmap and saves it as a PNG.
 */
package com.rentevel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): runs DashboardActivity against the stand-in, prints what the loaded home
 * screen shows, top to bottom, and writes target/screen.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1500dp")
public class StartApp extends ShopTest {

    @Test
    public void start() throws Exception {
        startServer(null);
        launch();
        View root = activity.getWindow().getDecorView();
        System.out.println("== home screen (stand-in at " + server.baseUrl() + ") ==");
        print(root, "");
        // The bitmap takes the laid-out size of the decor view, and the tall window from the
        // Config qualifier lets the whole screen fit. A zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== wrote target/screen.png ==");
    }

    private void print(View view, String indent) {
        // A hidden or gone view returns here, so its whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof RecyclerView || view instanceof ViewPager) {
            String name = activity.getResources().getResourceEntryName(view.getId());
            // A list with no adapter counts as 0 items. An adapter with 5 items prints "[<id
            // name>: 5 items]".
            int count = view instanceof RecyclerView ? ((RecyclerView) view).getAdapter() == null ? 0 : ((RecyclerView) view).getAdapter().getItemCount()
                    : ((ViewPager) view).getAdapter() == null ? 0 : ((ViewPager) view).getAdapter().getCount();
            System.out.println(indent + "[" + name + ": " + count + " items]");
            // Indentation grows only inside lists, two spaces for each nested list.
            indent += "  ";
        }
        // A RecyclerView's child views are the item views it has attached, which can be fewer than
        // its count.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
