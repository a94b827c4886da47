/*
 * Plays short sound effects through one shared SoundPool held in static fields. init must run
 * before play, and freeAll releases the pool. Samples load lazily: play maps a caller id to a
 * resource id and looks up the loaded sample. On a miss it loads the sample and plays it once
 * loading completes.
 */
package com.cyritro.BlockAttack;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class EffectSound {
 
    // SoundPool
    private static SoundPool soundPool;
    // 音量
    private static float volume;
    // 资源,声音
    private static HashMap<Integer, Integer> soundMap;
    // 上下文
    private static Context context;
    public static boolean m_effSoundOn=true;
    public static HashMap<Integer, Integer> IdMap;
    public static boolean playMusic=false;
    private EffectSound(){}
    // 初始化
    public static void init(Context context) {
        EffectSound.context = context;
        soundMap = new HashMap<Integer, Integer>();
        IdMap=new HashMap<Integer, Integer>();
        soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 100);
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // 返回当前AudioManager对象的音量值  
        float audioCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 返回当前AudioManager对象的最大音量值  
        float audioMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Playback volume is the music stream's current level as a fraction of its maximum, for
        // example 6 of 15 gives 0.4. It is read only here, in init.
        volume = audioCurrentVolume / audioMaxVolume;
        loadAll();
    }
   
    private static void loadAll(){
    }
 
    // 载入
    private static int load(int resId, int rid) {
        int Id = soundPool.load(context, resId, 1);
        soundMap.put(resId, Id);
        IdMap.put(rid, resId);
        return Id;
    }
 
    // 播放
    public static void play(int id, int loop) {
        if(m_effSoundOn){
            int resId=IdMap.get(id);
            Integer loadId = soundMap.get(resId);
            if (loadId != null)
                soundPool.play(loadId, volume, volume, 1, loop, 1.0f);
            else{
                // The pool loads asynchronously, so the first play waits until the load completes.
                final int firstLoop = loop;
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                        // Status 0 means the sample loaded. loop is passed to SoundPool, where 0
                        // plays once and -1 repeats.
                        if (status == 0) pool.play(sampleId, volume, volume, 1, firstLoop, 1.0f);
                    }
                });
                load( resId, id);
            }
        }
    }
 
    // 停止播放
    public static void stop(int resName) {
    }
    // 释放
    public static void freeAll() {
    	soundPool.release();
    }
}
