// Stand-in for the zlbum album screen (com.rajesh.zlbum.ui): shows the one picture given as extra
// "image" (a URI or URL), titled by extra "title".
package com.rajesh.zlbum.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.rajesh.zlbum.widget.PhotoView;

public class AlbumActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        PhotoView photoView = new PhotoView(this);
        setContentView(photoView);
        String image = getIntent().getStringExtra("image");
        if (image != null) {
            photoView.setImageURI(Uri.parse(image));
        }
    }
}
