/*
 * Host shadow for the tests and the README's start: gives MediaStore.Images.Media.getBitmap the
 * framework's behaviour (decode the stream behind the Uri) in place of Robolectric's blank 100x100.
 * Registered in robolectric.properties.
 */
package special.app.womanfancysareesphotosuit;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Replaces only getBitmap; the other MediaStore.Images.Media methods keep Robolectric's shadow.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaStoreImagesMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        // The stream is closed even when decoding fails; data that is not an image gives null from
        // decodeStream.
        try (InputStream input = cr.openInputStream(url)) {
            return BitmapFactory.decodeStream(input);
        }
    }
}
