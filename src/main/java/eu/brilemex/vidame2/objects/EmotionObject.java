/*
 * Pairs a drawable resource id with a name for one emotion; both are set once in the constructor
 * and only read afterwards.
 */
package eu.brilemex.vidame2.objects;

import android.support.annotation.DrawableRes;

public class EmotionObject {
    private int ImageResource;
    private String Name;

    public int getImageResource() {
        return ImageResource;
    }

    public String getName() {
        return Name;
    }

    public EmotionObject(@DrawableRes int imageResource, String name) {
        ImageResource = imageResource;
        Name = name;
    }
}
