/*
 * Shows a grid of template images and returns the one tapped to the activity that started it.
 * onCreate reads the nameType extra, titles the screen from it, fills the shared images list
 * through loadImages and hands that same list to ImageAdapter. Each grid cell loads its drawable
 * with Picasso. Tapping a cell puts the drawable resource id, the cell position and the name type
 * into the result intent under img, pos and cat_pos, then finishes. SingleNameActivity uses pos as
 * an index into other AppConfig arrays, so the order of the image arrays matters.
 */
package alritor.name.on.pics.art.photos.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import alritor.name.on.pics.art.photos.R;
import alritor.name.on.pics.art.photos.common.AppConfig;

public class ImageSelectorActivity extends FragmentActivity {
    public GridView gridView;
    TextView titleView;
    Button backButton;
    /**
     * 1 selects the single-name images and 2 the double-name images; the value also goes back to
     * the caller as cat_pos.
     */
    private int nameType = 1;
    /**
     * Filled by loadImages and shared by reference with the adapter, so it must be loaded before
     * the adapter is set on the grid.
     */
    ArrayList<Integer> images = new ArrayList<>();

    static class ImageHolder {
        ImageView image;
    }

    /**
     * Clears the list first, so repeated calls never append duplicates. Only types 1 and 2 are
     * handled; any other value, such as 3, leaves the grid empty while the title still reads
     * Double Name.
     */
    private void loadImages(int type) {
        images.clear();
        switch (type) {
            case 1:

                for (int i = 0; i < AppConfig.singleNameImages.length; i++) {
                    images.add(AppConfig.singleNameImages[i]);
                }
                break;
            case 2:

                for (int i = 0; i < AppConfig.doubleNameImages.length; i++) {
                    images.add(AppConfig.doubleNameImages[i]);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_image_selector);
        // Defaults to 1, the single-name set, when the extra is absent.
        nameType = getIntent().getIntExtra("nameType", 1);
        titleView = (TextView)findViewById(R.id.txtTitle);
        if(nameType == 1)
        {
            titleView.setText("Single Name");
        }else {
            titleView.setText("Double Name");
        }

        backButton = (Button)findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridView = (GridView) findViewById(R.id.gridImage);
        loadImages(nameType);
        ImageAdapter adapter = new ImageAdapter(nameType, images, this);
        gridView.setAdapter(adapter);
    }

    class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Activity activity;
        private ArrayList<Integer> items;
        private int category;

        public ImageAdapter(int category, ArrayList<Integer> items, Activity activity) {

            this.items = items;
            this.inflater = LayoutInflater.from(activity);
            this.activity = activity;
            this.category = category;

        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position == getCount() - 1 ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The fresh holder is replaced by the tagged one when a recycled row is reused, so
            // findViewById runs only once per inflated row.
            ImageHolder holder = new ImageHolder();

            if (convertView == null) {
                convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_image, null);
                holder.image = (ImageView) convertView.findViewById(R.id.imgFrame);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }

            // The listener is set on every call, not only on inflation, so a recycled row reports
            // its current position rather than the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Return the chosen image, its position and the category to the caller
                    Intent intent = new Intent();
                    // For position 3 this is the fourth entry of the loaded array, sent as a
                    // drawable resource id, with pos set to 3.
                    intent.putExtra("img", items.get(position));
                    intent.putExtra("pos", position);
                    intent.putExtra("cat_pos", category);
                    setResult(RESULT_OK, intent);

                    finish();

                }

            });

            // Picasso loads the resource id into an 85 by 85 pixel bitmap, center-cropped, and
            // shows the placeholder drawable until it is ready.
            Picasso.with(activity)
                    .load(items.get(position))
                    .resize(85, 85)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder)

                    .into(holder.image);

            return convertView;

        }
    }


}
