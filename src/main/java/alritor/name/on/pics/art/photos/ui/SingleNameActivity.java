/*
 * Builds a single-name picture: a square NameView, as wide as the screen, draws the name over a
 * template image inside the user_layout container, and the toolbar buttons change its text, font,
 * size, color and background. onCreate applies the template named by the launching intent. Picking
 * another image goes through ImageSelectorActivity with request code 1 and comes back through
 * onActivityResult into applyTemplate. The edit, font and color dialogs write straight into
 * nameView and invalidate it, while nameText keeps the last non-empty name for prefilling and font
 * previews. Done captures nameView to a bitmap, and SaveImageTask stores it and opens
 * FinalImageSaveActivity.
 */
package alritor.name.on.pics.art.photos.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

import java.io.IOException;

import alritor.name.on.pics.art.photos.R;
import alritor.name.on.pics.art.photos.common.AppConfig;
import alritor.name.on.pics.art.photos.common.NameView;

public class SingleNameActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both storage permissions are requested together at the end of onCreate with request code 2.
     */
    private static String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    LinearLayout imageLayout;
    LinearLayout editLayout;
    LinearLayout fontSizeLayout;
    LinearLayout fontTypeLayout;
    LinearLayout fontColorLayout;

    Button doneButton;
    Button backButton;
    Button doneSizeButton;

    LinearLayout fontSizeContainer;

    SeekBar fontSizeBar;

    /**
     * Created in onCreate; every dialog and the size bar write into it and call invalidate to
     * redraw it.
     */
    private NameView nameView;
    private int viewWidth;
    private InterstitialAd interstitialAd;
    private final int mode = 1;
    private Uri imageUri = null;
    /**
     * Starts at 30 but is overwritten with progress plus 20 as soon as the size bar moves.
     */
    private int fontSize = 30;
    private final int style = 1;
    /**
     * Empty means no name has been entered yet; the dialogs and previews then show the placeholder
     * Any Name Here.
     */
    String nameText = "";

    /**
     * Raw AsyncTask. It must be executed with a Bitmap[] array, and it opens
     * FinalImageSaveActivity with the stored path, or shows an error if nothing was saved.
     */
    class SaveImageTask extends AsyncTask {
        /**
         * Created in onPreExecute and dismissed in showResult; AsyncTask runs onPreExecute before
         * onPostExecute, so it is set when dismissed.
         */
        ProgressDialog progressDialog;
        /**
         * Stays empty unless AppConfig.saveImage returns a path; showResult treats empty as
         * failure.
         */
        String savedPath = "";

        // The bitmap is written on the UI thread; the stored path is read in onPostExecute
        protected String saveBitmap(final Bitmap... bitmaps) {
            // saveBitmap returns null straight after queuing this Runnable, so the value handed to
            // onPostExecute is always null and the outcome travels through savedPath instead.
            SingleNameActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // If saveImage throws, savedPath keeps its initial empty string.
                        SaveImageTask.this.savedPath = AppConfig.saveImage(bitmaps[0], SingleNameActivity.this);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            return null;
        }

        protected void showResult(String path) {
            super.onPostExecute(path);
            this.progressDialog.dismiss();
            // Checks the field, not the path argument, which is always null.
            if (this.savedPath.equals("")) {
                Toast.makeText(SingleNameActivity.this, "Image could not be saved", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(SingleNameActivity.this, FinalImageSaveActivity.class);
            // The stored path goes to FinalImageSaveActivity under the key AppConfig.imagePathKey.
            intent.putExtra(AppConfig.imagePathKey, this.savedPath);
            SingleNameActivity.this.startActivity(intent);
        }

        protected Object doInBackground(Object[] objects) {
            // The raw type passes an Object[]; this cast only succeeds because onClick executes
            // the task with a Bitmap[] array, and any other array type would throw
            // ClassCastException here.
            return saveBitmap((Bitmap[]) objects);
        }

        protected void onPostExecute(Object o) {
            showResult((String) o);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(SingleNameActivity.this);
            this.progressDialog.setMessage("please wait Image is Saving........");
            // Not cancelable, so the user cannot dismiss the dialog while the save is pending.
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.show();
        }
    }

    static class TextHolder {
        TextView label;
    }

    /**
     * Rebuilds and returns the view's drawing cache bitmap, so the saved image matches what
     * nameView currently draws; the cache is left enabled afterward.
     */
    private Bitmap captureView(View view) {
        view.invalidate();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache(true);
    }

    /**
     * Dragging the picker changes nothing on screen because onColorChanged is empty; only Done
     * copies the chosen color, including the opacity from the opacity bar, into nameView, and
     * Cancel leaves the text color unchanged.
     */
    private void showColorDialog() {
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog_Two);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_color);
        final ColorPicker picker = (ColorPicker) dialog.findViewById(R.id.picker);
        SVBar svBar = (SVBar) dialog.findViewById(R.id.svbar);
        OpacityBar opacityBar = (OpacityBar) dialog.findViewById(R.id.opacitybar);
        Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
        Button doneButton = (Button) dialog.findViewById(R.id.btnDone);

        // Linking the saturation/value and opacity bars to the picker makes their adjustments part
        // of the color that getColor returns.
        picker.addSVBar(svBar);
        picker.addOpacityBar(opacityBar);
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                picker.setOldCenterColor(picker.getColor());
                nameView.setColor(picker.getColor());
                nameView.invalidate();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Lists every entry of AppConfig.fontPaths as a preview row. A tap applies that asset font to
     * nameView and closes the dialog; Cancel closes it with no change.
     */
    private void showFontDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog_Two);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_font_type);
        ListView listView = (ListView) dialog.findViewById(R.id.listFont);
        Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Declared inside the method so it can read nameText; each row previews the current name
        // in the font at its position.
        class FontAdapter extends BaseAdapter {
            private Activity activity;
            private LayoutInflater inflater;

            public FontAdapter(Activity act) {
                this.inflater = LayoutInflater.from(act);
                this.activity = act;
            }

            public String getFontPath(int index) {
                return AppConfig.fontPaths[index];
            }

            public int getCount() {
                return AppConfig.fontPaths.length;
            }

            public Object getItem(int position) {
                return getFontPath(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public int getItemViewType(int position) {
                return position == getCount() - 1 ? 1 : 0;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                TextHolder holder = new TextHolder();
                if (convertView == null) {
                    convertView = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_font_name, null);
                    holder.label = (TextView) convertView.findViewById(R.id.txtFont);
                    convertView.setTag(holder);
                } else {
                    holder = (TextHolder) convertView.getTag();
                }
                // A Typeface is created from assets on every getView call, recycled rows included,
                // so each row always shows the font for its current position.
                holder.label.setTypeface(Typeface.createFromAsset(this.activity.getAssets(), AppConfig.fontPaths[position]));
                if (nameText.equals("")) {
                    holder.label.setText("Any Name Here");
                } else {
                    holder.label.setText(nameText);
                }
                return convertView;
            }
        }

        listView.setAdapter(new FontAdapter(this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list position indexes AppConfig.fontPaths just as the adapter did, so the
                // applied font is the one previewed in the tapped row.
                nameView.setTextFont(Typeface.createFromAsset(SingleNameActivity.this.getAssets(), AppConfig.fontPaths[position]));
                nameView.invalidate();
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * AppConfig.prepareAds runs first, then a Facebook interstitial is created with the placement
     * id from the fb_intertatials_ads2 string resource and loaded. Only onAdLoaded acts; a load
     * error is ignored.
     */
    private void loadInterstitialAd() {
        AppConfig.prepareAds();
        this.interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_intertatials_ads2));
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            public void onInterstitialDisplayed(Ad ad) {
            }

            public void onInterstitialDismissed(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onAdLoaded(Ad ad) {

                // A non-cancelable Loading Ads dialog is shown for one second before the ad
                // appears.
                final ProgressDialog dialog = new ProgressDialog(SingleNameActivity.this);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setMessage("Loading Ads");
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                // Show the ad after a short loading notice
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The ad is shown only if the dialog is still up when the 1000 ms delay
                        // ends; if something dismissed it meanwhile, the ad is skipped.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            SingleNameActivity.this.interstitialAd.show();
                        }
                    }
                }, 1000);

            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        this.interstitialAd.loadAd();
    }

    /**
     * Prefills the field with nameText. Cancel puts nameText, or the placeholder when it is empty,
     * back on nameView, and Done applies the typed text.
     */
    private void showEditTextDialog() {
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog_Two);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_edit_text);
        final EditText editText = (EditText) dialog.findViewById(R.id.txtName);
        Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
        Button doneButton = (Button) dialog.findViewById(R.id.btnDone);
        editText.setText(this.nameText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SingleNameActivity.this.nameText.equals("")) {
                    SingleNameActivity.this.nameView.setString("Any Name Here");
                } else {
                    SingleNameActivity.this.nameView.setString(SingleNameActivity.this.nameText);
                }
                SingleNameActivity.this.nameView.invalidate();
                dialog.dismiss();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                // Empty input shows the placeholder but leaves nameText at its previous value. For
                // example, after entering Sam, then clearing the field and pressing Done, the view
                // shows Any Name Here while the dialog reopens with Sam and font previews show
                // Sam.
                if (editText.getText().toString().equals("")) {
                    SingleNameActivity.this.nameView.setString("Any Name Here");
                } else {
                    SingleNameActivity.this.nameText = editText.getText().toString();
                    SingleNameActivity.this.nameView.setString(editText.getText().toString());
                }
                SingleNameActivity.this.nameView.invalidate();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * textPos indexes both textPositions and textColors, so both arrays need at least as many
     * entries as the picked image list. category, the picker's name type, changes nothing here.
     */
    public void applyTemplate(int resID, int textPos, int category) {
        // Both switch branches do the same work, so the image, position and color always come from
        // the same textPos index.
        this.nameView.setBitmap(resID);
        switch (category) {
            case 0:
                this.nameView.setPosition(AppConfig.textPositions[textPos]);
                // Color.parseColor throws IllegalArgumentException if the stored string is not a
                // color it recognises.
                this.nameView.setColor(Color.parseColor(AppConfig.textColors[textPos]));
                break;
            default:
                this.nameView.setPosition(AppConfig.textPositions[textPos]);
                this.nameView.setColor(Color.parseColor(AppConfig.textColors[textPos]));
                break;
        }
        // Every template change resets the font to the second entry of fontPaths, so a font picked
        // earlier is replaced; fontPaths needs at least two entries.
        this.nameView.setTextFont(Typeface.createFromAsset(getAssets(), AppConfig.fontPaths[1]));
        this.nameView.invalidate();
    }

    /**
     * Reacts only to a successful result for request code 1, the image picker started in onClick.
     * The picker's back button finishes without a result, which arrives as RESULT_CANCELED and
     * leaves the template as it is.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            // Defaults match onCreate: drawable s1 at index 0.
            int resID = data.getIntExtra("img", R.drawable.s1);
            int position = data.getIntExtra("pos", 0);
            int category = data.getIntExtra("cat_pos", 0);
            applyTemplate(resID, position, category);
        }
    }

    /**
     * Each id is tested in turn without returning early; resource ids are distinct, so at most one
     * branch runs per click.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
        if (v.getId() == R.id.btnDone) {
            // The bitmap is captured here on the UI thread before the task starts, then passed as
            // the single element of the array the task expects.
            new SaveImageTask().execute(new Bitmap[]{captureView(this.nameView)});
        }
        if (v.getId() == R.id.btnImage) {
            Intent intent = new Intent(this, ImageSelectorActivity.class);
            // Always asks for the single-name image set, type 1, which the picker returns as
            // cat_pos.
            intent.putExtra("nameType", 1);
            startActivityForResult(intent, 1);
        }
        if (v.getId() == R.id.btnEdit) {
            showEditTextDialog();
        }
        if (v.getId() == R.id.btnFontSize) {
            // The size bar panel stays visible until btnDoneFoneSize hides it again.
            this.fontSizeContainer.setVisibility(View.VISIBLE);
        }
        if (v.getId() == R.id.btnFontType) {
            showFontDialog(this);
        }
        if (v.getId() == R.id.btnDoneFoneSize) {
            this.fontSizeContainer.setVisibility(View.GONE);
        }
        if (v.getId() == R.id.btnFontColor) {
            showColorDialog();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT > 11) {
            // The support action bar is hidden as well on API levels above 11.
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_single_name);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        this.fontSizeContainer = (LinearLayout) findViewById(R.id.llSeeckbarFontSize);
        this.backButton = (Button) findViewById(R.id.btnBack);
        this.doneButton = (Button) findViewById(R.id.btnDone);
        this.fontSizeBar = (SeekBar) findViewById(R.id.sbFontSize);
        this.imageLayout = (LinearLayout) findViewById(R.id.btnImage);
        this.editLayout = (LinearLayout) findViewById(R.id.btnEdit);
        this.fontSizeLayout = (LinearLayout) findViewById(R.id.btnFontSize);
        this.fontTypeLayout = (LinearLayout) findViewById(R.id.btnFontType);
        this.doneSizeButton = (Button) findViewById(R.id.btnDoneFoneSize);
        this.fontColorLayout = (LinearLayout) findViewById(R.id.btnFontColor);
        this.imageLayout.setOnClickListener(this);
        this.editLayout.setOnClickListener(this);
        this.fontTypeLayout.setOnClickListener(this);
        this.fontSizeLayout.setOnClickListener(this);
        this.doneSizeButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.doneButton.setOnClickListener(this);
        this.fontColorLayout.setOnClickListener(this);
        // Screen width in pixels; nameView is laid out as a viewWidth by viewWidth square, e.g.
        // 1080 by 1080 on a 1080-pixel-wide screen.
        this.viewWidth = getResources().getDisplayMetrics().widthPixels;
        this.nameView = new NameView(this);
        this.nameView.invalidate();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.viewWidth, this.viewWidth);
        // The starting template is read from the img, pos and cat_pos extras, the same keys the
        // image picker returns, with the same defaults as onActivityResult.
        int resID = getIntent().getIntExtra("img", R.drawable.s1);
        int position = getIntent().getIntExtra("pos", 0);
        int category = getIntent().getIntExtra("cat_pos", 0);
        applyTemplate(resID, position, category);
        ((RelativeLayout) findViewById(R.id.user_layout)).addView(this.nameView, layoutParams);
        this.fontSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Font size is progress plus 20, so progress 0 gives 20 and progress 40 gives 60;
                // the upper limit comes from the bar's maximum in the layout.
                SingleNameActivity.this.fontSize = progress + 20;
                SingleNameActivity.this.nameView.setTextsize(SingleNameActivity.this.fontSize);
                SingleNameActivity.this.nameView.invalidate();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("").build());
        loadInterstitialAd();
        // Storage permissions are requested last, after all views and ads are set up.
        ActivityCompat.requestPermissions(this, permissions, 2);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Null only if onCreate never reached loadInterstitialAd.
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
    }
}
