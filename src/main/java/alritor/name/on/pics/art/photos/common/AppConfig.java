package alritor.name.on.pics.art.photos.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Environment;

import com.facebook.ads.AdSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import alritor.name.on.pics.art.photos.R;

/**
 * Templates, fonts and text placement shared by the editor and the picker, and the saving of the
 * finished picture.
 */
public class AppConfig {
    public static final String imagePathKey = "imagePath";

    public static int[] singleNameImages = {R.drawable.s1, R.drawable.s2, R.drawable.s3};
    public static int[] doubleNameImages = {R.drawable.d1, R.drawable.d2};

    public static String[] fontPaths = {
            "fonts/DejaVuSans.ttf",
            "fonts/DejaVuSerif.ttf",
            "fonts/DejaVuSansMono.ttf"
    };

    // One entry per template index: x of the text's centre and y of its baseline, as fractions of
    // the canvas, and the colour that reads on that template.
    public static PointF[] textPositions = {
            new PointF(0.5f, 0.5f),
            new PointF(0.5f, 0.8f),
            new PointF(0.5f, 0.25f)
    };
    public static String[] textColors = {"#FFFFFF", "#B71C1C", "#FFEB3B"};

    public static void prepareAds() {
        AdSettings.setTestMode(true);
    }

    /**
     * Writes the bitmap as a PNG into the app's folder in the public Pictures folder and returns
     * the file's absolute path.
     */
    public static String saveImage(Bitmap bitmap, Context context) throws IOException {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        folder.mkdirs();
        File file = new File(folder, "Name_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
