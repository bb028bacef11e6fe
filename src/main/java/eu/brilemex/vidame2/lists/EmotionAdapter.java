/*
 * Fills a RecyclerView with emotion entries, each row showing a name and a picture. Tapping the
 * picture starts MoodIntensityActivity with that emotion's name and image resource as extras, then
 * finishes the current activity. When the adapter is hosted by MoodActivity, the first row bound
 * after construction can show a one-time tap-target tutorial on its picture. The adapter listens
 * to that prompt and records completion in SessionManager, keyed by its own class.
 */
package eu.brilemex.vidame2.lists;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.activities.MoodActivity;
import eu.brilemex.vidame2.activities.MoodIntensityActivity;
import eu.brilemex.vidame2.objects.EmotionObject;
import eu.brilemex.vidame2.utils.SessionManager;

import java.util.List;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class EmotionAdapter extends RecyclerView.Adapter<EmotionAdapter.EmotionViewHolder> implements
		MaterialTapTargetPrompt.PromptStateChangeListener{

	private final Context mActivity;
	private final List<EmotionObject> mEmotionList;
	private final SessionManager sm;
	/**
	 * True from construction until the first bind inside MoodActivity, so at most one prompt is
	 * built per adapter instance.
	 */
	private boolean firstItemInflation;
	/**
	 * Non-null only when the constructor's context is a MoodActivity, and it gates the tutorial
	 * prompt.
	 */
	private Activity moodActivity = null;

	public EmotionAdapter(Context activity, List<EmotionObject> emotionList) {
		sm = new SessionManager(activity);
		firstItemInflation = true;
		mActivity = activity;
		mEmotionList = emotionList;
		if(activity instanceof MoodActivity)
			moodActivity = (MoodActivity) activity;
	}

	@Override
	@NonNull
	public EmotionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_item_emotion_selector, parent, false);
		return new EmotionViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull EmotionViewHolder holder, int position) {
		final EmotionObject eo = mEmotionList.get(position);
		holder.textViewName.setText(eo.getName());
		holder.imageViewPicture.setImageResource(eo.getImageResource());
		holder.imageViewPicture.setClickable(true);
		// The lambda captures this bind's EmotionObject, so a recycled holder gets a fresh
		// listener for its new item on every bind. mActivity must be an Activity, or the cast
		// before finish() throws ClassCastException.
		holder.imageViewPicture.setOnClickListener(v -> {
			Intent intent = new Intent(mActivity, MoodIntensityActivity.class);
			intent.putExtra("emotion",eo.getName());
			intent.putExtra("image",eo.getImageResource());
			mActivity.startActivity(intent);
			((Activity)mActivity).finish();
		});

		// Runs only for the first bound row, and only when MoodActivity is the host.
		if (moodActivity != null && firstItemInflation){
			if(sm.isTutorialNotCompleted(this.getClass())) {
				new MaterialTapTargetPrompt.Builder(moodActivity)
						.setTarget(holder.imageViewPicture)
						.setPrimaryText(R.string.tutorial_emotion_item_title)
						.setSecondaryText(R.string.tutorial_emotion_subtitle)
						.setPromptStateChangeListener(this)
						.show();
			}
			// Cleared whether or not the prompt was shown, so the SessionManager check runs once
			// per adapter.
			firstItemInflation = false;
		}
	}


	@Override
	public void onPromptStateChanged(@NonNull MaterialTapTargetPrompt prompt, int state) {
		// Only STATE_FINISHED and STATE_DISMISSED record completion. Any other end state leaves
		// the tutorial pending, so the prompt returns on a later first bind.
		if (state == MaterialTapTargetPrompt.STATE_DISMISSED || state == MaterialTapTargetPrompt.STATE_FINISHED)
		{
			sm.setTutorialCompleted(this.getClass());
		}
	}

	@Override
	public int getItemCount() {
		return mEmotionList.size();
	}

	/**
	 * Caches the picture and name views of a single row, so binds skip repeated lookups.
	 */
	class EmotionViewHolder extends RecyclerView.ViewHolder {

		final ImageView imageViewPicture;
		final TextView textViewName;

		EmotionViewHolder(View itemView) {
			super(itemView);
			imageViewPicture = itemView.findViewById(R.id.imageButton_list_item_emotion);
			textViewName = itemView.findViewById(R.id.textView_list_item_emotion_name);
		}
	}
}
