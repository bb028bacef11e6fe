/*
 * Builds the content of a popup showing either a tip or a reflection: a title from the item's
 * category, the item's own text as the body, an icon chosen by type and kind, and a shared button
 * label. Both CreatePopupFromDB overloads open a TempDatabase, look up the category for the item's
 * type and close the database. They return null when the item or its category is missing. As a
 * Parcelable, the object writes the popup kind as its lowercase text and maps it back through
 * PopupType.getEnum.
 */
package eu.brilemex.vidame2.objects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.database.TempDatabase;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public class InfoPopupObject implements Parcelable {
    /**
     * Each constant carries the text written to a Parcel, and toString returns that text, so
     * writeToParcel and getEnum match up.
     */
    public enum PopupType {
        TIP("tip"),
        REFLECTION("reflection");

        private final String value;

        PopupType(String s) {
            value = s;
        }

        String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return getValue();
        }

        /**
         * Matching ignores case, so "TIP" and "tip" both give TIP. Any other string, or null,
         * throws IllegalArgumentException, which makes unparcelling fail.
         */
        static PopupType getEnum(String s) {
            for (PopupType b : PopupType.values()) {
                if (b.getValue().equalsIgnoreCase(s)) return b;
            }

            throw new IllegalArgumentException();
        }
    }

    /**
     * Serves as the button text for both tips and reflections and is resolved through the Context
     * when the popup is created.
     */
    @StringRes
    private final static int DEFAULT_SHARE_BUTTON_RES = R.string.tip_button_middle_alt;

    private String Title;
    private final String Body;
    @DrawableRes
    private final int ImageResource;
    private final String ButtonText;
    private final PopupType popupType;

    public InfoPopupObject(String title, String body, @DrawableRes int imageResource, String buttonText, PopupType popupType) {
        Title = title;
        Body = body;
        ImageResource = imageResource;
        ButtonText = buttonText;
        this.popupType = popupType;
    }

    @Contract("_, null -> null")
    public static InfoPopupObject CreatePopupFromDB(Context context, @Nullable TipObject tip) {
        if (tip == null)
            return null;

        // The database is opened only for the category lookup and closed before the popup is
        // built.
        TempDatabase database = new TempDatabase(context);
        database.open();

        TipCategoryObject tipCategoryObject = database.getTipCategory(tip.getType());

        database.close();

        // A tip whose type has no category gives null rather than a popup without a title.
        if (tipCategoryObject == null)
            return null;

        return new InfoPopupObject(
                tipCategoryObject.getTranslation(),
                tip.getTranslation(),
                getPopupIcon(tip.getType(), PopupType.TIP),
                context.getString(DEFAULT_SHARE_BUTTON_RES),
                PopupType.TIP);
    }

    @Contract("_, null -> null")
    public static InfoPopupObject CreatePopupFromDB(Context context, @Nullable ReflectionObject reflection) {
        if (reflection == null)
            return null;

        TempDatabase database = new TempDatabase(context);
        database.open();

        ReflectionCategoryObject reflectionCategoryObject = database.getReflectionCategory(reflection.getType());

        database.close();

        if (reflectionCategoryObject == null)
            return null;

        return new InfoPopupObject(
                reflectionCategoryObject.getTranslation(),
                reflection.getTranslation(),
                getPopupIcon(reflection.getType(), PopupType.REFLECTION),
                context.getString(DEFAULT_SHARE_BUTTON_RES),
                PopupType.REFLECTION);
    }

    @DrawableRes
    @Contract(pure = true)
    private static int getPopupIcon(int type, PopupType popupType) {
        switch (popupType) {
            case TIP:
                switch (type) {
                    case 1:
                        return R.drawable.ic_tip_nutrition;
                    case 2:
                        return R.drawable.ic_tip_physical;
                    case 3:
                        return R.drawable.ic_tip_health;
                    case 4:
                        return R.drawable.ic_tip_relationships;
                    case 5:
                        return R.drawable.ic_tip_mindfulness;
                    case 6:
                    default:
                        return R.drawable.ic_tip_habit;
                }

            case REFLECTION:
                switch (type) {
                    case 1:
                        return R.drawable.ic_tip_habit;
                    case 2:
                        return R.drawable.ic_tip_nutrition;
                    case 3:
                        return R.drawable.ic_tip_mindfulness;
                    case 4:
                        return R.drawable.ic_spa_white_24dp;
                    case 5:
                        return R.drawable.ic_sentiment_satisfied_white_24dp;
                    case 6:
                        return R.drawable.ic_tip_physical;
                    case 7:
                        return R.drawable.ic_tip_relationships;
                    case 8:
                        return R.drawable.ic_tip_health;
                    default:
                        return R.drawable.ic_tip_habit;
                }

            // Not reached from either caller, since both pass TIP or REFLECTION.
            default:
                return R.drawable.ic_tip_habit;
        }

    }


    public static final Parcelable.Creator<InfoPopupObject> CREATOR = new Parcelable.Creator<InfoPopupObject>() {
        @Override
        public InfoPopupObject createFromParcel(Parcel in) {
            return new InfoPopupObject(in);
        }

        @Override
        public InfoPopupObject[] newArray(int size) {
            return new InfoPopupObject[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes. The last string goes through getEnum, so it has to
     * be "tip" or "reflection" in any case.
     */
    private InfoPopupObject(@NotNull Parcel in) {
        Title = in.readString();
        Body = in.readString();
        ImageResource = in.readInt();
        ButtonText = in.readString();
        popupType = PopupType.getEnum(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.Title);
        parcel.writeString(this.Body);
        parcel.writeInt(this.ImageResource);
        parcel.writeString(this.ButtonText);
        parcel.writeString(this.popupType.toString());
    }

    public String getTitle() {
        return Title;
    }

    public String getBody() {
        return Body;
    }

    public int getImageResource() {
        return ImageResource;
    }

    public String getButtonText() {
        return ButtonText;
    }
}
