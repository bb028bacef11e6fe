/*
 * Supplies ViewPager pages, one per InfoPopupObject, each showing an image, title, body and a
 * share button. instantiateItem inflates and fills a page, adds it to the container, plays a
 * pop-in animation and returns the page view itself as the page key. isViewFromObject matches that
 * key by identity, and destroyItem removes it. A share tap with network available renders the tip
 * area to a bitmap, opens a Facebook share dialog and logs a Firebase SHARE event. Without network
 * it shows a snackbar instead, and both paths require the context to be an Activity.
 */
package eu.brilemex.vidame2.lists;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.activities.LangAppCompatActivity;
import eu.brilemex.vidame2.objects.InfoPopupObject;
import eu.brilemex.vidame2.utils.NetworkUtils;
import eu.brilemex.vidame2.utils.Utilities;

import java.util.List;

public class InfoTipPagerAdapter extends PagerAdapter {
	private final List<InfoPopupObject> mListInfoTips;
	private final Context context;
	private final LayoutInflater layoutInflater;
	private final FirebaseAnalytics mFirebaseAnalytics;

	public InfoTipPagerAdapter(Context context, List<InfoPopupObject> mListInfoTips) {
		this.context = context;
		this.mListInfoTips = mListInfoTips;
		// The inflater comes from the context given here, so pages are inflated with that
		// context's theme.
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
	}

	@Override
	public int getCount() {
		return mListInfoTips.size();
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		// Identity match works because instantiateItem returns the inflated view as the page
		// object.
		return view == object;
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		// attachToRoot is false, so the addView call below is the only place the page joins the
		// container.
		@SuppressLint("InflateParams") final View view = layoutInflater
				.inflate(R.layout.fragment_info_tip_item, container, false);
		ConstraintLayout cl = view.findViewById(R.id.layout_info_tip_item);
		final InfoPopupObject infoTip = mListInfoTips.get(position);
		final ConstraintLayout tipHolderLayout = view.findViewById(R.id.contraintLayoutTipHolder);
		ImageView img = view.findViewById(R.id.imageView_tip_info);
		img.setImageResource(infoTip.getImageResource());

		TextView title = view.findViewById(R.id.textView_tip_info_title);
		title.setText(infoTip.getTitle());

		TextView body = view.findViewById(R.id.textView_tip_info_body);
		body.setText(infoTip.getBody());

		final Button button = view.findViewById(R.id.button_tip_info_share);
		button.setText(infoTip.getButtonText());

		// The listener captures this page's view, tip holder, button and InfoPopupObject, so each
		// page shares its own tip.
		button.setOnClickListener(v -> {
			if(NetworkUtils.isNetworkAvailable(context)) {
				// The share dialog is opened before the analytics event is logged, and the event
				// carries the tip's title as item name.
				ShareTip(view, tipHolderLayout, button);

				final Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "tips");
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, infoTip.getTitle());
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "TIP_SHARE");
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
			} else {
				// Needs the context to be an Activity so the snackbar can anchor to its content
				// root.
				Utilities.showSnack(((Activity)context).findViewById(android.R.id.content),
						context.getString(R.string.no_network), Snackbar.LENGTH_LONG);
			}
		});
		// The pager's children are not in page order, so InfoTipFragment finds a page by this tag.
		view.setTag(position);
		container.addView(view);
		// The animation targets the inner layout and runs on every instantiation, so a page the
		// pager destroyed and later re-creates pops in again.
		cl.startAnimation(AnimationUtils.loadAnimation(context, R.anim.pop_in));
		return view;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		// Removes the view returned by instantiateItem, which is the same object passed back as
		// the page key.
		container.removeView((View) object);
	}

	/**
	 * Hides the share button, draws the tip holder into a bitmap the size of its current layout,
	 * then shows the button again. The bitmap is handed to a Facebook ShareDialog as a single
	 * photo. The holder must already be laid out, because Bitmap.createBitmap rejects a width or
	 * height of zero.
	 */
	private void ShareTip(View self, ConstraintLayout tipHolderLayout, Button button) {
		// Looks up the button by its id within this page's view, which yields the button passed
		// in.
		Button shareButton = self.findViewById(button.getId());
		shareButton.setVisibility(View.GONE);
		Bitmap bitmap = Bitmap.createBitmap(tipHolderLayout.getWidth(),
				tipHolderLayout.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Drawable bgDrawable = tipHolderLayout.getBackground();
		// A background drawable is painted first, or the canvas is filled white, so the shared
		// image never has transparent areas.
		if (bgDrawable != null)
			bgDrawable.draw(canvas);
		else
			canvas.drawColor(Color.WHITE);
		tipHolderLayout.draw(canvas);
		// Made visible again right after drawing, so the user never sees the button disappear.
		shareButton.setVisibility(View.VISIBLE);

		SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(bitmap).build();
		SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
		ShareDialog shareDialog = new ShareDialog(((Activity)context));
		// The share callback is only registered when the host is a LangAppCompatActivity, since
		// its FacebookCallbackManager is needed for registration. Otherwise the dialog opens with
		// no callback.
		if (context instanceof LangAppCompatActivity) {
			shareDialog.registerCallback(((LangAppCompatActivity)context).FacebookCallbackManager,
					new FacebookCallback<Sharer.Result>() {
						@Override
						public void onSuccess(Sharer.Result result) {

						}

						@Override
						public void onCancel() {
							// Ignore
						}

						@Override
						public void onError(FacebookException error) {
							// A share error is the only outcome that reaches the user, as a long
							// Toast; success and cancel are ignored.
							Toast.makeText(context, R.string.facebook_error, Toast.LENGTH_LONG)
							     .show();
						}
					});
		}
		shareDialog.show(sharePhotoContent);
	}
}
