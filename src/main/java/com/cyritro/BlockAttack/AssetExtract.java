/*
 * Copies the files under assets/ out of a zip archive, such as the installed APK, into a private
 * app directory. Extract opens the archive and streams each matching entry to the same relative
 * path under that directory. It then writes a marker file and returns the folder path.
 * GameView.init passes the APK path and the package name.
 */
package com.cyritro.BlockAttack;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AssetExtract {
	Context	mCtx;
	AssetManager mAM;
	
	public AssetExtract(Context ctx){
		mCtx = ctx;
		mAM = ctx.getAssets();
		
	}
	
	/**
	 * Returns <dir>/assets, or null when opening or copying throws an IOException. The name
	 * selects the directory that getDir creates or reuses.
	 */
	public String Extract(String path, String name){
		File dir = mCtx.getDir(name, Context.MODE_WORLD_READABLE);
		String target = dir.getAbsolutePath() + "/assets";
		File done = new File(dir, "assets.done");
		// Copying runs until one run has copied every entry and left the marker file. A run that
		// stopped partway copies again on the next call.
		if(!done.exists()) {
			ZipFile zipfile = null;
			try {
				new File(target).mkdir();
				
				zipfile = new ZipFile(path);
				Enumeration<? extends ZipEntry> zipentries = zipfile.entries();
				ZipEntry entry;
				
				while(zipentries.hasMoreElements()) {
					entry = zipentries.nextElement();
					
					String zipName = entry.getName();
					if(zipName.startsWith("assets") && !entry.isDirectory()){
						
						// Entry names keep their assets/ prefix, so assets/img/a.png lands at
						// <dir>/assets/img/a.png. Parent folders are created before the file is
						// opened.
						File destinationfilepath = new File(dir+"/"+zipName);
						destinationfilepath.getParentFile().mkdirs();
						
						BufferedInputStream bis = new BufferedInputStream(zipfile.getInputStream(entry));
						 
                        int size;
                        byte[] buffer = new byte[2048];

                        FileOutputStream fos = new FileOutputStream(destinationfilepath);
                        BufferedOutputStream bos = new BufferedOutputStream(fos,
                                buffer.length);

                        // Copies in chunks of up to 2048 bytes until read returns -1 at the end of
                        // the entry.
                        while ((size = bis.read(buffer, 0, buffer.length)) != -1) {
                                bos.write(buffer, 0, size);
                        }

                        bos.flush();
                        bos.close();
                        bis.close();
					}
				}
				done.createNewFile();
			} catch(IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				if(zipfile != null) try { zipfile.close(); } catch(IOException e) { }
			}
		}
		
		return target;
	}
}
