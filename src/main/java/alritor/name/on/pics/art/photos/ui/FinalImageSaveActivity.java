/*
 * Decodes, once on creation, the image file whose path arrives in the intent extra and shows it in
 * the screen's single image view.
 */
package alritor.name.on.pics.art.photos.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import alritor.name.on.pics.art.photos.R;
import alritor.name.on.pics.art.photos.common.AppConfig;

/**
 * Shows the picture that SingleNameActivity saved, read from the path under AppConfig.imagePathKey.
 */
public class FinalImageSaveActivity extends AppCompatActivity {
    ImageView finalImage;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_image_save);
        this.finalImage = (ImageView) findViewById(R.id.imgFinal);
        // If the file cannot be decoded, decodeFile returns null and the image view is left
        // without a picture.
        this.finalImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra(AppConfig.imagePathKey)));
    }
}
