/*
 * Stand-in for pl.droidsonroids.gif's GifImageView: the real package is served, but it needs
 * com.getkeepsafe.relinker (not served) and a native decoder built for Android only, so it
 * cannot load on this JVM. This one is the ImageView it extends; images show as still pictures.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
