package com.te.scaprim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Draws a view into a bitmap and writes it to target/NAME as PNG. */
final class Screenshots {

    private Screenshots() {
    }

    static File save(View view, String name) throws Exception {
        // Sized to the view's laid-out size; a view not yet measured has width 0, and createBitmap
        // rejects 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // target/ = parent of target/test-classes, wherever the JVM was started from
        File testClasses = new File(Screenshots.class.getClassLoader().getResource("robolectric.properties").toURI())
                .getParentFile();
        // Writes into target/, next to test-classes, so screenshots end up with the build output.
        File out = new File(testClasses.getParentFile(), name);
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        return out;
    }
}
