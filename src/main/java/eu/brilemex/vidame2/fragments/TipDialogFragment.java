/*
 * Shows one tip in a dialog with an icon, a title and a body, and lets the user open another
 * random tip or share this one as an image. newInstance copies the tip's image resource, title and
 * body into the arguments. onCreate reads them and creates the database and analytics helpers, and
 * onCreateView puts them into the views. The next-tip button reads a random tip from the local
 * database and replaces this dialog with a new instance. When the network is available, the share
 * button draws the tip layout into a bitmap, opens the Facebook share dialog and logs a share
 * event.
 */
package eu.brilemex.vidame2.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.activities.LangAppCompatActivity;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.objects.InfoPopupObject;
import eu.brilemex.vidame2.utils.NetworkUtils;
import eu.brilemex.vidame2.utils.Utilities;

import org.jetbrains.annotations.NotNull;

/**
 * {@link DialogFragment} subclass that shows a tip.
 * Use the {@link TipDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TipDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads.
     */
    private static final String ARG_ICON = "dialog_frg_icon";
    private static final String ARG_TITLE_TEXT = "dialog_text_button_text";
    private static final String ARG_BODY_TEXT = "dialog_text_body_text";

    /**
     * A drawable resource id for the tip's icon, shown in the ImageView.
     */
    @DrawableRes
    private int mIconRes;

    private String mBodyText, mTitleText;

    private Button btnNextTip, btnShare;

    private ConstraintLayout tipLayout;

    // handling SQL database
    private TempDatabase td;
    /**
     * The inflated root view, kept so that ShareTip can find the buttons inside it.
     */
    private View parentView;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment TipDialogFragment.
     */
    public static TipDialogFragment newInstance(@NotNull InfoPopupObject object) {
        TipDialogFragment fragment = new TipDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ICON, object.getImageResource());
        args.putString(ARG_BODY_TEXT, object.getBody());
        args.putString(ARG_TITLE_TEXT, object.getTitle());
        fragment.setArguments(args);
        return fragment;
    }

    public TipDialogFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an activity, td and analytics stay null and the arguments are not read.
        if (getActivity() == null)
            return;

        // handling databases
        td = new TempDatabase(getActivity());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        if (getArguments() != null) {
            mIconRes = getArguments().getInt(ARG_ICON);
            mBodyText = getArguments().getString(ARG_BODY_TEXT);
            mTitleText = getArguments().getString(ARG_TITLE_TEXT);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_random_tip, container, false);

        parentView = view;
        tipLayout = view.findViewById(R.id.layoutTipDialog);

        btnNextTip = view.findViewById(R.id.buttonTipDialogNewTip);
        btnNextTip.setOnClickListener(this);

        btnShare = view.findViewById(R.id.buttonTipDialogShare);
        btnShare.setOnClickListener(this);

        TextView mTitleTextView = view.findViewById(R.id.textView_tip_info_title);
        mTitleTextView.setText(mTitleText);

        TextView mBodyTextView = view.findViewById(R.id.textViewTipDialogBody);
        mBodyTextView.setText(mBodyText);

        ImageView mImage = view.findViewById(R.id.imageViewTipDialog);
        mImage.setImageResource(mIconRes);

        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (getActivity() == null)
            return;

        // Clicks are routed by comparing the clicked view's id with each button's id.
        if (id == btnNextTip.getId()) {
            InfoPopupObject newObj;

            td.open();
            // A random tip is read while the database is open. If CreatePopupFromDB returns null,
            // the current dialog stays open unchanged.
            newObj = InfoPopupObject.CreatePopupFromDB(getActivity(), td.getRandomTip());
            td.close();

            if (newObj != null) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                TipDialogFragment tipDialogFragment = TipDialogFragment.newInstance(newObj);

                // Dismissing first and then showing under the tag "random_tip" keeps a single tip
                // dialog on screen.
                dismiss(); // close current dialog
                tipDialogFragment.show(fm, "random_tip"); // show new one
            }
        } else if (id == btnShare.getId()) {
            // Sharing needs the network. Without it, a snackbar on the activity's content view
            // says so and nothing is shared.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                ShareTip(parentView, tipLayout, btnShare, btnNextTip);

                // Logs a share event with the tip's title as the item name.
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "tips");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, mTitleText);
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "TIP_SHARE");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, params);

            } else {
                Utilities.showSnack(getActivity().findViewById(android.R.id.content),
                        getActivity().getString(R.string.no_network), Snackbar.LENGTH_LONG);
            }
        }
    }

    /**
     * Draws the tip layout into a bitmap with the buttons hidden, then opens the Facebook share
     * dialog with that bitmap as a single photo.
     */
    private void ShareTip(View view, ConstraintLayout layoutToImage, Button shareButton, Button nextButton) {
        if (getActivity() == null)
            return;

        // find the buttons to hide while capturing the layout
        Button btnShareFb = view.findViewById(shareButton.getId());
        Button btnNext = view.findViewById(nextButton.getId());

        // hide buttons
        btnShareFb.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);

        // draw the tip layout into a bitmap
        Bitmap bitmap = Bitmap.createBitmap(layoutToImage.getWidth(), layoutToImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas first gets the layout's background, or plain white when it has none, and the
        // layout then draws itself on top.
        Drawable bgDrawable = layoutToImage.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        layoutToImage.draw(canvas);

        // un hide buttons
        btnShareFb.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.VISIBLE);

        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(sharePhoto)
                .build();

        ShareDialog shareDialog = new ShareDialog(getActivity());

        // A result callback is registered only when the host is a LangAppCompatActivity with a
        // non-null FacebookCallbackManager. Otherwise the dialog opens without one.
        if (getActivity() instanceof LangAppCompatActivity) {
            CallbackManager callbackManager = ((LangAppCompatActivity) getActivity()).FacebookCallbackManager;

            if (callbackManager != null) {
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    // Only errors reach the user, as a long toast. Success and cancel are ignored.
                    @Override
                    public void onError(FacebookException error) {
                        Toast.makeText(getActivity(), R.string.facebook_error, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        // The share dialog opens even when no callback was registered.
        shareDialog.show(content);
    }

}
