package com.junction.fire.engine;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Stand-in for the native FireEngine game player, which is not rebuilt here. It checks the game
 * data file, fills the frame bitmap with one plain colour and reports the screen update; input
 * and the state the game shares with the app are kept where a test can read or set them.
 */
public class FireEnginePlayer {
	public static final int ERROR_NO_GAME_DATA = -1;
	public static String CN_BOOl = "no";
	public static String mouseEvent = "NO";
	private static String tostMessage = "";
	private static String score = "0";

	public interface FirePlayerCallback {
		void onUpdateScreen(int x, int y, int w, int h);
		void onError(int error);
		void onEvent(int event);
	}

	private final String path;
	private Bitmap frame;
	private final FirePlayerCallback cb;
	public boolean started, paused, destroyed;
	public int[] lastMouseEvent, lastKeyEvent;

	public FireEnginePlayer(Context context, String path, Bitmap frame, FirePlayerCallback cb) {
		this.path = path;
		this.frame = frame;
		this.cb = cb;
	}

	public void StartPlayer() {
		if (path == null || !new File(path).isFile()) {
			cb.onError(ERROR_NO_GAME_DATA);
			return;
		}
		started = true;
		draw();
	}

	private void draw() {
		if (frame == null) return;
		frame.eraseColor(0xFF204080);
		cb.onUpdateScreen(0, 0, frame.getWidth(), frame.getHeight());
	}

	public void PausePlayer() { paused = true; }

	public void ResumePlayer() { paused = false; }

	public void DestroyPlayer() { destroyed = true; }

	public void ChangeFrameBmp(Bitmap bitmap) {
		frame = bitmap;
		if (started) draw();
	}

	public void PushMouseEvent(int x, int y, int type) { lastMouseEvent = new int[] {x, y, type}; }

	public void PushKeyEvent(int key, int action) { lastKeyEvent = new int[] {key, action}; }

	public static void setMouseEvent(String event) { mouseEvent = event; }

	public static String getTostMessage() { return tostMessage; }

	public static void setTostMessage(String message) { tostMessage = message; }

	public static String getScore() { return score; }

	public static void setScore(String value) { score = value; }
}
