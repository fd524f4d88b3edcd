/*
 * Pairs a bitmap with a tag, which setTag fills with a new random UUID string on each call.
 */
package dalnevan.com.haus.model;

import android.graphics.Bitmap;

import java.util.UUID;

public class ImageObjectVO {
    private Bitmap bitmap;
    private String tag;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setTag() {
        this.tag = UUID.randomUUID().toString();
    }
}
