/*
 * Displays a title, a body and an optional image, all given as arguments, and on the button click
 * asks the host to switch to the stored destination. It works with two kinds of host: onAttach
 * keeps whichever of OnFragmentLifestyleListener or OnFragmentInteractionListener the context
 * implements, and onClick forwards to that one. A context implementing neither is rejected with a
 * RuntimeException at attach time.
 */
package eu.brilemex.vidame2.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.listeners.OnFragmentInteractionListener;
import eu.brilemex.vidame2.listeners.OnFragmentLifestyleListener;

import org.jetbrains.annotations.NotNull;

/**
 * Fragment for showing a text with an image.
 */
public class FreeTextFragment extends Fragment implements View.OnClickListener {

    //Fragment args
    private static final String ARG_WHERE_TO = "free_text_whereto";
    private static final String ARG_TOOLBAR_TEXT = "free_text_toolbar_text";
    private static final String ARG_TITLE_TEXT = "free_text_title_text";
    private static final String ARG_BODY_TEXT = "free_text_body_text";
    private static final String ARG_IMAGE = "free_text_image_main";

    //Fragment parameters
    private int whereTo;
    /**
     * The value -1 marks no image; any other value is passed to setImageResource as a drawable id.
     */
    private @DrawableRes int mImageResource;
    private String mToolbarText;
    private String mBodyText;
    private String mTitleText;
    private OnFragmentLifestyleListener mListener = null;
    private OnFragmentInteractionListener mInteractionListener = null;

    /**
     * Every value goes into the arguments bundle so it survives recreation through the empty
     * constructor; pass -1 as imageResource to leave the image view as the layout defines it.
     */
    public static FreeTextFragment newInstance(int whereTo, String toolbarText, String title, String body, @DrawableRes int imageResource) {
        FreeTextFragment fragment = new FreeTextFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_WHERE_TO, whereTo);
        args.putString(ARG_TOOLBAR_TEXT, toolbarText);
        args.putString(ARG_BODY_TEXT, body);
        args.putString(ARG_TITLE_TEXT, title);
        args.putInt(ARG_IMAGE, imageResource);
        fragment.setArguments(args);
        return fragment;
    }

    public FreeTextFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            whereTo = getArguments().getInt(ARG_WHERE_TO);
            mBodyText = getArguments().getString(ARG_BODY_TEXT);
            mTitleText = getArguments().getString(ARG_TITLE_TEXT);
            mToolbarText = getArguments().getString(ARG_TOOLBAR_TEXT);
            mImageResource = getArguments().getInt(ARG_IMAGE);
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_free_text, container, false);
        ImageView freeImage = view.findViewById(R.id.imageView_free_text);
        if (mImageResource != -1) {//there is image
            freeImage.setImageResource(mImageResource);
        }
        Button button = view.findViewById(R.id.button_free_text_action);
        button.setOnClickListener(this);
        TextView textViewBody = view.findViewById(R.id.textView_free_text_body);
        TextView textViewTitle = view.findViewById(R.id.textView_free_text_title);
        textViewBody.setText(mBodyText);
        textViewTitle.setText(mTitleText);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The lifestyle listener is checked first, so a host implementing both interfaces gets
        // only mListener, and onClick then takes the lifestyle path.
        if (context instanceof OnFragmentLifestyleListener) {
            mListener = (OnFragmentLifestyleListener) context;
        } else if (context instanceof OnFragmentInteractionListener) {
            mInteractionListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentLifestyleListener or OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Both references are dropped so a detached fragment keeps no link to its old host.
        mInteractionListener = null;
    }

    @Override
    public void onClick(View v) {
        // While attached exactly one listener is non-null, because onAttach sets only one and
        // throws otherwise; a null mListener therefore means the interaction listener is the one
        // to call.
        if (mListener == null) { //only interaction fragment
            mInteractionListener.changeFragment(whereTo);
        } else { //only lifestyle fragment
            mListener.changeFragment(whereTo);
        }
    }

}
