/*
 * Plays a video full screen over the game. When it completes or fails, the view is removed and the
 * game is told on the GL thread.
 */
package com.welnoria.fire;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.welnoria.dragon.test.Fire;

public class playvideo {
	/**
	 * SetActivity must run before playVideo. With mActivity still null, playVideo throws a
	 * NullPointerException.
	 */
	private static Fire mActivity;

	public static void SetActivity(Fire activity) {
		mActivity = activity;
	}

	public static void playVideo(final String url) {
		// playVideo may be called from any thread, but views may only be touched on the UI thread,
		// so all of this work is posted there.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				final ViewGroup root = (ViewGroup) mActivity.findViewById(android.R.id.content);
				final VideoView videoView = new VideoView(mActivity);
				videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						finish(root, videoView);
					}
				});
				// Returning true marks the error as handled. VideoView then shows no error dialog,
				// and the completion listener is not called as well.
				videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					public boolean onError(MediaPlayer mp, int what, int extra) {
						finish(root, videoView);
						return true;
					}
				});
				root.addView(videoView, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				videoView.setVideoURI(Uri.parse(url));
				videoView.start();
			}
		});
	}

	private static void finish(ViewGroup root, VideoView videoView) {
		videoView.stopPlayback();
		root.removeView(videoView);
		// The view is removed on the UI thread, where the listeners run. The game's notice is
		// queued on the GL thread.
		mActivity.runOnGLThread(new Runnable() {
			public void run() {
				MyPlatform.pfVideoFinish();
			}
		});
	}
}
