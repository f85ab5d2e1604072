package com.bytedance.ttgame.tob.common.host.base.api.glide;

import android.net.Uri;

import java.io.File;

/** Where an image comes from: a url, a file, a drawable resource or a uri. */
public class ImageSourceStruct {
    public final Object source;

    private ImageSourceStruct(Object source) {
        this.source = source;
    }

    public static ImageSourceStruct genSourceStruct(String url) {
        return new ImageSourceStruct(url);
    }

    public static ImageSourceStruct genSourceStruct(File file) {
        return new ImageSourceStruct(file);
    }

    public static ImageSourceStruct genSourceStruct(int resId) {
        return new ImageSourceStruct(resId);
    }

    public static ImageSourceStruct genSourceStruct(Uri uri) {
        return new ImageSourceStruct(uri);
    }
}
