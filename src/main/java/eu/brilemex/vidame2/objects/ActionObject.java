/*
 * Describes one entry in an action list: an icon and a background color resource, two lines of
 * text, a completed flag, and an item type and an area type. Both types start at -1 and are set
 * later through setters. The constants 0 to 9 are the allowed item types checked by the
 * ListItemType annotation.
 */
package eu.brilemex.vidame2.objects;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ActionObject implements Serializable {

    /**
     * The annotation is kept only in source, so Android lint checks annotated parameters and
     * return values; at runtime any int can still be stored.
     */
    @IntDef({ITEM_SELF_EFFICACY_NO_GOAL, ITEM_MOOD, ITEM_COMFORT_ZONE, ITEM_SELF_EFFICACY,
            ITEM_JOURNAL, ITEM_GOAL, ITEM_HABIT, ITEM_MINDBELL, ITEM_LESSON, ITEM_TUTORIAL})
    @Retention(RetentionPolicy.SOURCE)
    @interface ListItemType {}

    public static final int ITEM_SELF_EFFICACY_NO_GOAL = 0;
    public static final int ITEM_MOOD = 1;
    public static final int ITEM_COMFORT_ZONE = 2;
    public static final int ITEM_SELF_EFFICACY = 3;
    public static final int ITEM_JOURNAL = 4;
    public static final int ITEM_GOAL = 5;
    public static final int ITEM_HABIT = 6;
    public static final int ITEM_MINDBELL = 7;
    public static final int ITEM_LESSON = 8;
    public static final int ITEM_TUTORIAL = 9;

    private int IconResource;
    private String Heading;
    private String SubHeading;
    private int backgroundColor;

    /**
     * Starts false and is not a constructor parameter, so only setCompleted changes it.
     */
    private boolean isCompleted = false;

    private int AreaType;

    private String CreateDate;
    private String ExpirationDate;

    private int ItemType;

    public ActionObject(@DrawableRes int iconResource, String heading, String subHeading, @ColorRes int backgroundColor) {
        Heading = heading;
        SubHeading = subHeading;
        IconResource = iconResource;
        this.backgroundColor = backgroundColor;
        // -1 lies outside the ListItemType range 0 to 9, so getItemType and getAreaType return -1
        // until their setters are called.
        ItemType = -1;
        AreaType = -1;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    @ListItemType
    public int getItemType() {
        return ItemType;
    }

    public void setItemType(@ListItemType int itemType) {
        this.ItemType = itemType;
    }

    public int getAreaType() {
        return AreaType;
    }

    public void setAreaType(int areaType) {
        AreaType = areaType;
    }

    public String getHeading() {
        return Heading;
    }

    public String getSubHeading() {
        return SubHeading;
    }

    public int getIconResource() {
        return IconResource;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Delegates to Object.toString, so the result is the class name and hash code rather than the
     * headings.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
