/*
 * Shows an off-screen bitmap on a SurfaceView. Drawing code fetches the bitmap through
 * GetSurfaceBitmap, draws into it, and calls Update to copy it onto the surface. Update draws only
 * between surfaceCreated and surfaceDestroyed, which m_drawable tracks. The static init extracts
 * the APK assets and stores their folder in ASSET_PATH.
 */
package com.cyritro.BlockAttack;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	private Bitmap	m_canvasBmp;
	private int m_format;
	private int m_width;
	private int m_height;
	private boolean m_drawable;
	private SurfaceHolder m_holder;
	static String ASSET_PATH;
	/**
	 * Set by the constructor, so it refers to the most recently built view.
	 */
	static GameView	sInstance;
	
	public GameView(Context context, int width, int height, Config config) {
		super(context);
		
		sInstance = this;
		m_drawable = false;
		
		m_width = width;
		m_height = height;
		m_format = PixelFormat.RGBA_8888;
		m_holder = getHolder();
		m_holder.addCallback(this);
		m_canvasBmp = Bitmap.createBitmap(width, height, config);
	}
	
	static Bitmap GetSurfaceBitmap()
	{
		return sInstance!=null?sInstance.m_canvasBmp:null;
	}
	
	public boolean Update(int left, int top, int right, int bottom) {
		if(m_drawable) {
			// surfaceChanged passes 0, 0, width, height, which covers the whole bitmap.
			Rect rect = new Rect(left, top, right, bottom);
			Canvas canvas = m_holder.lockCanvas(rect);
			
			if(canvas != null) {
				// The whole bitmap is drawn at the origin. The rect only limits which surface area
				// is locked and updated.
				canvas.drawBitmap(m_canvasBmp, 0, 0, null);
				
				m_holder.unlockCanvasAndPost(canvas);
			}
		}
		return false;
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Update(0, 0, m_width, m_height);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Sets the surface buffer to the bitmap's size so the bitmap drawn at the origin covers it
		// exactly.
		holder.setFixedSize(m_width, m_height);  
        holder.setFormat(m_format);
		m_drawable = true;
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		m_drawable = false;
	}
	//extract asset
		public static void init(Context context) {
			AssetExtract mAE = new AssetExtract(context);
			
			ApplicationInfo appInfo = context.getApplicationInfo();
			
			// Null when extraction threw an IOException.
			ASSET_PATH = mAE.Extract(appInfo.sourceDir, context.getPackageName());
		}
}
