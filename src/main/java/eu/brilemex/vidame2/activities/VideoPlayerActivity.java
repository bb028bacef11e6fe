/*
 * Plays a lesson video whose file name arrives as an intent extra. onCreate builds the path from
 * the external storage root, Consts.FOLDER_VIDEO and the file name. It attaches a MediaController
 * anchored to the VideoView and starts playback at once.
 */
package eu.brilemex.vidame2.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.MediaController;
import android.widget.VideoView;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.utils.Consts;

/**
 * Plays a downloaded lesson video from the video folder on external storage.
 */
public class VideoPlayerActivity extends LangAppCompatActivity {
    private static final String EXTRA_VIDEO_FILE = "video_file";

    /**
     * @param file the video's file name inside Consts.FOLDER_VIDEO
     */
    public static void startActivityWithVideo(Context context, String file) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_VIDEO_FILE, file);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        VideoView videoView = findViewById(R.id.videoView_player);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        // The root directory's text has no trailing separator, so FOLDER_VIDEO supplies the
        // leading one. For a file a.mp4, the path is the root, then FOLDER_VIDEO, then /a.mp4.
        videoView.setVideoPath(Environment.getExternalStorageDirectory() + Consts.FOLDER_VIDEO + "/"
                + getIntent().getStringExtra(EXTRA_VIDEO_FILE));
        // Called before the file is prepared, and VideoView begins playing once it is ready.
        videoView.start();
    }
}
