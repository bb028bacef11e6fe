/*
 * Lists practices with a name, a time, a picture and a media icon whose meaning follows each
 * PracticeObject's status. The statuses are 0, where the audio has not been requested; 1,
 * downloaded and stopped; 2, playing; and 3, requested by a tap. Each picture tap logs a Firebase
 * SELECT_CONTENT event and acts on the status: 0 requests the audio through SendOnline and moves
 * to 3, and 1 stops the practice recorded as playing and starts this one. 2 stops playback, and 3
 * only shows a snackbar. playingPracticeIndex and oldPlayingImageView link one tap to the next,
 * and StopMusic lets the host stop the recorded player. In PracticesActivity, the first bound
 * row's picture is disabled behind a tutorial prompt until the prompt is finished or dismissed.
 */
package eu.brilemex.vidame2.lists;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.activities.PracticesActivity;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.objects.PracticeObject;
import eu.brilemex.vidame2.utils.Consts;
import eu.brilemex.vidame2.utils.DatesFunctions;
import eu.brilemex.vidame2.utils.FileUtils;
import eu.brilemex.vidame2.utils.Logger;
import eu.brilemex.vidame2.utils.NetworkUtils;
import eu.brilemex.vidame2.utils.SendOnline;
import eu.brilemex.vidame2.utils.SessionManager;
import eu.brilemex.vidame2.utils.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.List;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

public class PracticeAdapter extends RecyclerView.Adapter<PracticeAdapter.PracticeViewHolder> implements
		MaterialTapTargetPrompt.PromptStateChangeListener {

	private final List<PracticeObject> mPracticeList;
	private final Context mContext;
	private final SessionManager session;
	private final SendOnline so;
	private final FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Non-null only when the constructor's context is a PracticesActivity, and it gates the
	 * tutorial prompt.
	 */
	private Activity practicesActivity;
	/**
	 * The icon view last switched to the stop icon, reset to the play icon when another practice
	 * starts.
	 */
	private ImageView oldPlayingImageView;
	/**
	 * Holds the adapter position of the practice last started by a status-1 tap, or -1 after a
	 * status-2 tap stops it.
	 */
	private int playingPracticeIndex = -1;
	/**
	 * The picture disabled while the tutorial prompt is visible, made clickable again in
	 * onPromptStateChanged.
	 */
	private View tutorialTargetView;
	private boolean firstItemInflation;

	public PracticeAdapter(List<PracticeObject> practiceList, Context context) {
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mPracticeList = practiceList;
		mContext = context;
		firstItemInflation = true;
		TempDatabase tempDatabase = new TempDatabase(context);
		session = new SessionManager(mContext);
		DatesFunctions df = new DatesFunctions(mContext);
		// SendOnline gets its own TempDatabase, the shared SessionManager and a DatesFunctions
		// built from the same context.
		so = new SendOnline(mContext, tempDatabase, session, df);
		if (context instanceof PracticesActivity)
			practicesActivity = (PracticesActivity) context;
	}

	@Override
	@NonNull
	public PracticeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_item_practices, parent, false);
		return new PracticeViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull PracticeViewHolder holder, int position) {
		// Captured at bind time and stored as playingPracticeIndex when this row starts playing.
		final int adapterPosition = holder.getAdapterPosition();
		final PracticeObject pr = mPracticeList.get(position);
		holder.textViewName.setText(pr.getName());
		holder.textViewTime.setText(pr.getTime());
		holder.imageViewPicture.setImageResource(pr.getResDrawable());
		holder.imageViewPicture.setClickable(true);

		// A playing practice (status 2) keeps its status and shows the stop icon on the row that now
		// holds it. Otherwise a file already on disk forces status 1 and the play icon, and without
		// one the status stored on the object is kept.
		if (pr.getStatus() == 2) {
			holder.imageViewAnim.setImageDrawable(mContext.getDrawable(R.drawable.ic_stop_white_104dp));
			// Rebinding a playing row points oldPlayingImageView at the icon now showing it, so a
			// later start elsewhere resets the right view.
			oldPlayingImageView = holder.imageViewAnim;
		} else if(checkIfAudioExists(pr.getUrl())){
			holder.imageViewAnim.setImageDrawable(mContext.getDrawable(R.drawable.ic_play_circle_outline_white_104dp));
			pr.setStatus(1);
		}

		holder.imageViewPicture.setOnClickListener(v -> {
			final Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(pr.getId()));
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, pr.getName());
			bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "PRACTICES");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

			switch (pr.getStatus()) {
				case 0:

					// The network check only chooses between the animation and the snackbar.
					// requestAudio runs and the status becomes 3 in both cases.
					if (NetworkUtils.isNetworkAvailable(mContext)) {
						// The animation starts only when the current icon drawable is Animatable.
						if (holder.imageViewAnim.getDrawable() instanceof Animatable) {
							Logger.getLogger().e("Animate " + pr.getId());
							((Animatable) holder.imageViewAnim.getDrawable()).start();
						}
					} else {
						Utilities.showSnack(((Activity) mContext)
								        .findViewById(android.R.id.content),
								mContext.getString(R.string.no_network), Snackbar.LENGTH_LONG);
					}
					so.requestAudio(pr.getId(), holder.imageViewAnim, pr);
					pr.setStatus(3);
					break;
				case 1:
					// Before this row starts, the recorded practice, if still at status 2, goes
					// back to status 1 and gets the play icon. Its player is stopped and released.
					if (playingPracticeIndex != -1) {
						PracticeObject previousPracticeObject = mPracticeList.get(playingPracticeIndex);
						if (previousPracticeObject.getStatus() == 2) {
							previousPracticeObject.setStatus(1);
							if (oldPlayingImageView != null)
								oldPlayingImageView.setImageDrawable(
										mContext.getDrawable(R.drawable.ic_play_circle_outline_white_104dp));

							if (previousPracticeObject.getMediaPlayer() != null) {
								previousPracticeObject.getMediaPlayer().stop();
								previousPracticeObject.getMediaPlayer().release();
							}
						}
					}

					holder.imageViewAnim.setImageDrawable(mContext.getDrawable(R.drawable.ic_stop_white_104dp));
					oldPlayingImageView = holder.imageViewAnim;
					pr.setStatus(2);
					// playMusic returns null on an IOException, so the status can be 2 with no
					// player; later stops check for null first.
					pr.setMediaPlayer(playMusic(pr.getUrl(), pr.getFallbackURL()));
					playingPracticeIndex = adapterPosition;
					break;

				case 2:
					// Stops this row's own player and clears playingPracticeIndex to -1.
					holder.imageViewAnim.setImageDrawable(mContext.getDrawable(R.drawable.ic_play_circle_outline_white_104dp));
					pr.setStatus(1);
					if (pr.getMediaPlayer() != null) {
						pr.getMediaPlayer().stop();
						pr.getMediaPlayer().release();
					}
					playingPracticeIndex = -1;
					break;
				// Status 3 is kept until something outside this listener changes it, and each tap
				// meanwhile only shows the file_download message.
				case 3:
					Utilities.showSnack(((Activity) mContext)
									.findViewById(android.R.id.content), mContext.getString(R.string.file_download),
							Snackbar.LENGTH_LONG);
					break;
			}
		});

		// Only the first row bound after construction, and only inside PracticesActivity, is a
		// tutorial candidate.
		if (practicesActivity != null && firstItemInflation){
			if(session.isTutorialNotCompleted(this.getClass())) {
				holder.imageViewPicture.setClickable(false); // disable click on play button
				tutorialTargetView = holder.imageViewPicture;
				new MaterialTapTargetPrompt.Builder(practicesActivity)
						.setTarget(holder.imageViewPicture)
						.setPrimaryText(R.string.tutorial_practice_item_title)
						.setSecondaryText(R.string.tutorial_practice_item_subtitle)
						.setPromptStateChangeListener(this)
						.setPromptBackground(new RectanglePromptBackground())
						.setPromptFocal(new RectanglePromptFocal())
						.show();
			}
			// Cleared even when the tutorial was already completed, so SessionManager is consulted
			// once per adapter.
			firstItemInflation = false;
		}
	}

	@Override
	public void onPromptStateChanged(@NonNull MaterialTapTargetPrompt prompt, int state) {
		// STATE_FINISHED and STATE_DISMISSED count as finishing the tutorial, and only then is the
		// play button made clickable again.
		if (state == MaterialTapTargetPrompt.STATE_DISMISSED || state == MaterialTapTargetPrompt.STATE_FINISHED)
		{
			session.setTutorialCompleted(this.getClass());
			if(tutorialTargetView != null)
				tutorialTargetView.setClickable(true); // reenable the click on play button
		}
	}

	/**
	 * Builds a file URI under external storage plus Consts.FOLDER_AUDIO, then prepares and starts
	 * a MediaPlayer synchronously. The fallback name is used only when it is non-null and the
	 * primary file is missing. For example, if the primary file is absent and fallback is "b.mp3",
	 * FOLDER_AUDIO/b.mp3 is played. An IOException from setDataSource or prepare is printed and
	 * null is returned.
	 */
	@Nullable
	private MediaPlayer playMusic(String fullPath, String fallback) {
		try {
			Uri uri;
			if(fallback != null && !checkIfAudioExists(fullPath))
				uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()
						+ Consts.FOLDER_AUDIO + "/" + fallback));
			else
				uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()
						+ Consts.FOLDER_AUDIO + "/" + fullPath));

			MediaPlayer mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// The data source is opened with the Facebook SDK's application context rather than
			// mContext.
			mediaPlayer.setDataSource(FacebookSdk.getApplicationContext(), uri);
			mediaPlayer.prepare();
			mediaPlayer.start();
			return mediaPlayer;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Acts only when a practice is recorded and is at status 2 with a player. It sets that
	 * practice to status 1 and stops and releases the player, leaving the icon and the index as
	 * they are.
	 */
	public void StopMusic() {
		if (playingPracticeIndex != -1) {
			PracticeObject previousPracticeObject = mPracticeList.get(playingPracticeIndex);
			if (previousPracticeObject.getStatus() == 2 && previousPracticeObject.getMediaPlayer() != null) {
				previousPracticeObject.setStatus(1);
				previousPracticeObject.getMediaPlayer().stop();
				previousPracticeObject.getMediaPlayer().release();
			}
		}
	}

	/**
	 * Runs FileUtils.createFiles on every call, then checks the same path layout playMusic builds
	 * from a file name.
	 */
	private boolean checkIfAudioExists(String url){
		FileUtils fileUtils = new FileUtils(mContext, null);
		fileUtils.createFiles();
		File file = new File(Environment.getExternalStorageDirectory()
				+ Consts.FOLDER_AUDIO + "/" + url);
		return file.exists();
	}

	@Override
	public int getItemCount() {
		return mPracticeList.size();
	}

	/**
	 * Caches a row's name, time, picture and media-icon views, so binds skip repeated lookups.
	 */
	class PracticeViewHolder extends RecyclerView.ViewHolder {

		final TextView textViewName;
		final TextView textViewTime;
		final ImageView imageViewPicture;
		final ImageView imageViewAnim;

		PracticeViewHolder(View itemView) {
			super(itemView);
			textViewName = itemView.findViewById(R.id.textView_list_item_practice_left);
			textViewTime = itemView.findViewById(R.id.textView_list_item_practice_right);
			imageViewPicture = itemView.findViewById(R.id.imageView_list_item_practice);
			imageViewAnim = itemView.findViewById(R.id.imageView_list_item_media);
		}
	}
}
