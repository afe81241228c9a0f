// Stand-in for the Matisse picker's SelectionCreator (com.zhihu.matisse): the pick options; forResult
// opens the system's document picker for the chosen types (several when more than one may be chosen).
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

public final class SelectionCreator {

    private final Activity activity;
    private final Fragment fragment;
    private Set<MimeType> mimeTypes;
    private int maxSelectable = 1;

    SelectionCreator(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    /**
     * In this stub, theme, countable, thumbnailScale and imageEngine all ignore their argument,
     * whereas Matisse applies each one to its own picker screen.
     */
    public SelectionCreator theme(int themeId) {
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (mimeTypes != null) {
            String[] names = new String[mimeTypes.size()];
            int i = 0;
            for (MimeType type : mimeTypes) {
                names[i++] = type.mimeTypeName;
            }
            intent.putExtra(Intent.EXTRA_MIME_TYPES, names);
        }
        // Unlike Matisse, no limit on the count is kept: any value above 1 lets the system picker
        // return any number of images.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
