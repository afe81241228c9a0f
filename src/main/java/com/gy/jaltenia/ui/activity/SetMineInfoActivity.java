/*
 * Lets the user replace their avatar. Tapping the head row opens an ImageChooser, whose first
 * option opens the album and whose second opens the camera with a timestamped file path. Album and
 * camera results, under request codes 1 and 2, go to the system crop activity, which returns a
 * 250x250 bitmap under code 3. That bitmap is written to a new file in the app directory, and a
 * handler message then shows the file in headImage. cameraPath is kept across instance-state saves
 * so a camera result can still find its file.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.config.StorageDirs;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.ImageChooser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

public class SetMineInfoActivity extends BaseActivity implements View.OnClickListener {
    private final String className = getClass().getSimpleName();
    Context context = this;
    /**
     * The file the camera writes to; it is null until the camera option is chosen and is saved in
     * onSaveInstanceState because the activity may be recreated while the camera app is in front.
     */
    String cameraPath = null;

    private LinearLayout rootLayout;
    private RelativeLayout headLayout;
    FrescoView headImage;
    private RelativeLayout sexLayout;
    private TextView sexText;
    private RelativeLayout birthLayout;
    private TextView birthText;
    private RelativeLayout addressLayout;
    private TextView addressText;
    private TextView personText;
    private TextView phoneText;
    private TextView mailText;
    private TextView bankText;

    private ImageChooser imageChooser;
    private String chooseTitle;
    private String[] imageOptions;

    /**
     * Handles what == 0 by loading the file path in msg.obj into headImage; the update runs on the
     * looper of the thread that created the activity. Returning false lets the Handler's own
     * handleMessage run as well, which does nothing here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String imgPath = (String) msg.obj;
                    Uri uri = Uri.fromFile(new File(imgPath));
                    headImage.setImageURI(uri);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores cameraPath before any camera result reaches onActivityResult.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("cameraPath");
        }
        setContentView(R.layout.activity_set_mine_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupViews();
        setupListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
    }

    private void setupViews() {
        rootLayout = (LinearLayout) findViewById(R.id.root);
        headLayout = (RelativeLayout) findViewById(R.id.head_set_info);
        headImage = (FrescoView) findViewById(R.id.head_img_set_info);
        sexLayout = (RelativeLayout) findViewById(R.id.sex_set_info);
        sexText = (TextView) findViewById(R.id.sex_text_set_info);
        birthLayout = (RelativeLayout) findViewById(R.id.birth_set_info);
        birthText = (TextView) findViewById(R.id.birth_text_set_info);
        addressLayout = (RelativeLayout) findViewById(R.id.address_set_info);
        addressText = (TextView) findViewById(R.id.address_text_set_info);
        personText = (TextView) findViewById(R.id.person_set_info);
        phoneText = (TextView) findViewById(R.id.phone_set_info);
        mailText = (TextView) findViewById(R.id.mail_set_info);
        bankText = (TextView) findViewById(R.id.bank_set_info);

        chooseTitle = getResources().getString(R.string.set_info_image_choose);
        imageOptions = getResources().getStringArray(R.array.image_resources);
        // The chooser is anchored to rootLayout and uses the title and option array from
        // resources; the listener below maps positions 0 and 1 to album and camera.
        imageChooser = new ImageChooser(this, rootLayout, chooseTitle, imageOptions);
    }

    private void setupListeners() {
        headLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        imageChooser.setListener(new ImageChooser.ImageChooserListener() {
            @Override
            public void onItemSelected(int which) {
                switch (which) {
                    case 0:
                        imageChooser.openAlbum();
                        break;
                    case 1:
                        // The millisecond timestamp in the name gives each photo a new file in
                        // StorageDirs.getAppDirectory().
                        cameraPath = StorageDirs.getAppDirectory() + File.separator
                                + new Date().getTime() + ".jpg";
                        imageChooser.openCamera(cameraPath);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_set_info:
                imageChooser.show();
                break;
            case R.id.sex_set_info:
                // The sex, birthday and address rows only show a fixed label as a toast.
                ToastUtils.show("性别");
                break;
            case R.id.birth_set_info:
                ToastUtils.show("生日");
                break;
            case R.id.address_set_info:
                ToastUtils.show("常住");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the avatar stays unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // picked from the album
                case 1:
                    Uri photoUri = data.getData();
                    // An album result whose data URI is null skips cropping.
                    if (photoUri != null) {
                        startCrop(photoUri);
                    }
                    break;
                // taken with the camera
                case 2:
                    // The camera result carries no URI here, so the file at cameraPath, chosen
                    // before the camera was launched, is cropped instead.
                    Uri cameraUri = Uri.fromFile(new File(cameraPath));
                    startCrop(cameraUri);
                    break;
                // cropped image
                case 3:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // Because startCrop sets return-data, the cropped image comes back as a
                        // Bitmap in the "data" extra rather than as a file.
                        Bitmap bitmap = extras.getParcelable("data");
                        // Each crop is saved under a fresh "avatar_cut_" name with a millisecond
                        // timestamp.
                        final String imgPath = StorageDirs.getAppDirectory() + File.separator
                                + "avatar_cut_" + new Date().getTime() + ".png";
                        File imgFile = new File(imgPath);
                        if (!imgFile.exists()) {
                            try {
                                // If the file cannot be created or opened, a toast shows "error"
                                // and the method returns, keeping the old avatar.
                                imgFile.createNewFile();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "error", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        OutputStream outputStream;
                        try {
                            outputStream = new FileOutputStream(imgFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "error", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Compresses as JPEG at quality 100, the highest setting. The bitmap is
                        // recycled only after the stream is flushed and closed, and the preview is
                        // then updated from the saved file through the handler; if compress
                        // returns false, the avatar is not changed.
                        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                            try {
                                outputStream.flush();
                                outputStream.close();
                                bitmap.recycle();
                            } catch (Exception e) {
                                Toast.makeText(context, "error", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                                return;
                            }
                            Message message = handler.obtainMessage();
                            message.what = 0;
                            message.obj = imgPath;
                            message.sendToTarget();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Launches the crop activity by its action name with a 1:1 aspect and 250x250 output;
     * return-data makes it send the bitmap back in the result, which is read under request code 3.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }
}
