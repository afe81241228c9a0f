package com.gy.jaltenia.ui.view;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.util.FileUriUtils;

/**
 * Asks where an image comes from (a titled list of options over the screen) and opens the album
 * or the camera for the screen: the album answers request code 1, the camera request code 2 with
 * the picture written to the path given.
 */
public class ImageChooser {

    private final FragmentActivity activity;
    private final ItemChooseListView chooseDialog;
    private ImageChooserListener listener;

    /**
     * @param parent the screen's root view; the options show over it
     */
    public ImageChooser(FragmentActivity activity, View parent, String title, String[] options) {
        this.activity = activity;
        chooseDialog = ItemChooseListView.newTitledInstance(title, options);
        chooseDialog.setItemSelectListener(new ItemChooseListView.ItemSelectListener() {
            @Override
            public void onItemSelected(String item, int position) {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
    }

    public void setListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    public void show() {
        chooseDialog.show(activity.getSupportFragmentManager(), "imageChooser");
    }

    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 1);
    }

    public void openCamera(String path) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtils.getUriFromPath(path));
        activity.startActivityForResult(intent, 2);
    }

    public interface ImageChooserListener {
        /**
         * @param which the index of the option chosen
         */
        void onItemSelected(int which);
    }
}
