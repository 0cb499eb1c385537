/*
 * Static manager for sound effects, music and vibration. init must run first; it creates the
 * SoundPool, a ThreadToSound worker, and separate players for in-game and menu music. playSound
 * only queues effects into the worker's list, and posRender notifies the worker, so the helpers at
 * the end pair the two calls and add a vibration. dispose stops the worker, releases every player
 * and clears state, after which init is needed again.
 */
package com.cysalia.marcelo.skyfrontier.game;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.cysalia.marcelo.skyfrontier.R;

public class ManejaEfeitos 
{
	private static SoundPool mSoundPool;
	private static int [] mSoundPoolMap2;    
	private static float streamVolume=1.0f;
	private static boolean playSound=true;
	public static AssetManager aMan;
	private static Context contexto;
	private static Vibrator myVibratorService;
	private static boolean playVibrate=true;
	private static boolean playMusic=true;
	private static int maxSonsConcorrentes=2;
    private static ThreadToSound tsom;
    public static final int TIPO_LAYOUT=0;
    public static final int TIPO_INGAME=1;
    private static int musica_atual=-1;
  	private static MyOggAudioDevice mp_ingame;
	private static MyOggAudioDevice mp_layout;
    private static int sini=0;
	public static int last_index=0;
    
    public static void init(Context context)
    {	
    	musica_atual=-1;
    	contexto=context;
    	aMan =contexto.getAssets();
		// Sized 22 to match indices 0 to 21 filled by soundInit.
		mSoundPoolMap2 = new int[22];
		streamVolume = 1.0f;
		// At most maxSonsConcorrentes (2) effects play at once, on the music stream.
		mSoundPool = new SoundPool(maxSonsConcorrentes, AudioManager.STREAM_MUSIC, 0);
    	myVibratorService = (Vibrator) contexto.getSystemService(Context.VIBRATOR_SERVICE);
    	
    	//inicia o trabalho que controla os sons
        tsom = new ThreadToSound(mSoundPool);
        tsom.start();
        
        //musica
        mp_ingame = new MyOggAudioDevice();
        mp_ingame.start();
        
        mp_layout = new MyOggAudioDevice();
        mp_layout.start();
    }
    
    public static void addSound(int Index,int SoundID)
    {
		if (contexto!=null)mSoundPoolMap2[Index] = mSoundPool.load(contexto, SoundID, 1);
    }
    
    public static void playSound(int Index)
	{
		if ((playSound)&&(mSoundPool!=null))
		{
			if (mSoundPoolMap2!=null)
			{
		        SomAux som_tocar;
		        // Reuses a SomAux from the worker's free list when one exists, instead of
		        // allocating one per effect.
		        if (tsom.freeSomAux.size()>0) som_tocar=tsom.freeSomAux.remove(0);	
		        else som_tocar=new SomAux();
				som_tocar.stop_last=false;
				if (Index>=0) som_tocar.id=mSoundPoolMap2[Index];
				else 
				{
					// A negative index asks the worker to stop the sound identified by last_index
					// instead of starting one.
					som_tocar.id=last_index;
					som_tocar.stop_last=true;
				}
				som_tocar.vol=streamVolume;

				tsom.soundToadd.add(som_tocar);
			}
		}
	}
    
    public static void posRender()
 	{
 		if (tsom!=null)
 		{
 			synchronized(tsom)
 			{
 				// notify requires holding tsom's monitor; the call is skipped when nothing is
 				// queued.
 				if(tsom.soundToadd.size()>0)
 				tsom.notify();
 			}
 		}
 	
 	}
    
    public static void playLayoutMusicLoop(int intro)
    {
    	if (contexto!=null)
    	{
    		if (playMusic)
    		{
    			if (mp_layout!=null)
    			{
    				// Pauses in-game music so playMusicLoop can later resume it, and stops the
    				// menu player before loading its next track.
    				ManejaEfeitos.pauseMusic(TIPO_INGAME);
        			ManejaEfeitos.stopMusic(TIPO_LAYOUT);
    				// A nonzero intro selects the base track; zero selects the intro track.
    				if (intro!=0)
    				{
    					mp_layout.setOgg("music/msc_base.ogg");
    				}
    				else mp_layout.setOgg("music/msc_intro.ogg");
    				mp_layout.start(true,streamVolume);
    			}
    		}
    	}
    }
    
    public static void playMusicLoop(int musica)
    {
    	playMusicLoop(musica,true);
    }
    
    public static void playMusicLoop(int musica, boolean forca)
    {
    	if (playMusic)
    	{
    		// musica_atual remembers the last loaded track, so asking for it again resumes it
    		// instead of reloading it.
    		if ((musica==musica_atual)&&(mp_ingame!=null))
    		{
    			// same track already loaded: just resume it
    			ManejaEfeitos.pauseMusic(TIPO_LAYOUT);
    			ManejaEfeitos.resumeMusic(TIPO_INGAME);
    		}
    		else if (mp_ingame!=null)
    		{
    			ManejaEfeitos.pauseMusic(TIPO_LAYOUT);
    			ManejaEfeitos.stopMusic(TIPO_INGAME);
    			if (contexto!=null)
    			{
    				switch (musica)
    				{
    				// Levels 6 to 10 reuse the five level tracks, and numbers without a case fall
    				// back to the first level track.
    				case 1: 
    					mp_ingame.setOgg("music/msc_lvl1.ogg");
    					break;
    					
    				case 2:
    					mp_ingame.setOgg("music/msc_lvl2.ogg");
    					break;
    					
    				case 3:
    					mp_ingame.setOgg("music/msc_lvl3.ogg");
    					break;
    					
    				case 4:
    					mp_ingame.setOgg("music/msc_lvl4.ogg");
    					break;
    					
    				case 5:
    					mp_ingame.setOgg("music/msc_lvl5.ogg");
    					break;
    					
    				case 6:
    					mp_ingame.setOgg("music/msc_lvl2.ogg");
    					break;
    					
    				case 7:
    					mp_ingame.setOgg("music/msc_lvl4.ogg");
    					break;
    					
    				case 8:
    					mp_ingame.setOgg("music/msc_lvl5.ogg");
    					break;	
    					
    				case 9:
    					mp_ingame.setOgg("music/msc_lvl3.ogg");
    					break;		
    					
    				case 10:
    					mp_ingame.setOgg("music/msc_lvl1.ogg");
    					break;	
    					
    				case 99:
    					mp_ingame.setOgg("music/msc_spacesound.ogg");
    					break;		
    					
    				case 101:
    					mp_ingame.setOgg("music/msc_intro.ogg");
    					break;
    					
    				default:
    					mp_ingame.setOgg("music/msc_lvl1.ogg");
    					break;
    				}
    				musica_atual=musica;
		    		// Starts silent; increaseIngameVol brings the volume up.
		    		mp_ingame.start(true,0);
    			}
    		}
    	}
    }
    
    public static void increaseIngameVol(float t,boolean immediate)
    {	
    	if (playMusic)
    	{
    		if (mp_ingame!=null)
    		{	
    			if (immediate) mp_ingame.setVolume(streamVolume);
    			else{
    				// Ramps by half of streamVolume per unit of t. With streamVolume 1, t=1 gives
    				// 0.5 and t=2 gives 1.0; t=3, or any t at or below 0, gives the full 1.0.
    				float term=(streamVolume*t/2);
	    			if (term<=streamVolume && t>0)
	    			{
	    				mp_ingame.setVolume(term);
	    			}
	    			else 
	    			{
	    				mp_ingame.setVolume(streamVolume);
	    			}
    			}
    		}
    	}
    }
    
    public static void stopLastSound()
    {
    	if (mSoundPool!=null)
		{
			if (mSoundPoolMap2!=null)
			{
				// Queues a stop of the last sound through the negative-index path. Like any queued
				// sound, it waits for the next posRender, and nothing is queued while effects are
				// turned off.
				ManejaEfeitos.playSound(-1);
			}
		}
    	
    }
    
    public static void stopMusic(int tipo)
    {
    	// Not gated by playMusic, so music can still be stopped after it is disabled, unlike pause
    	// and resume.
    	if (tipo==TIPO_LAYOUT)
    	{
    		if (mp_layout!=null)
    		{	
    			mp_layout.stop_music();
    		}
    	}
    	if (tipo==TIPO_INGAME)
    	{
    		if (mp_ingame!=null)
    		{
    			mp_ingame.stop_music();
    		}
    	}
    }
    
    public static void pauseMusic(int tipo)
    {
    	if (playMusic)
    	{	
	    	if (tipo==TIPO_LAYOUT)
	    	{
	    		if (mp_layout != null)
	    		{
	    			mp_layout.pause();
	    		}
	    	}
	    	if (tipo==TIPO_INGAME)
	    	{
	    		if (mp_ingame != null)
	    		{
	    			mp_ingame.pause();
	    		}
	    	}
    	}
    }
    
    public static void resumeMusic(int tipo)
    {
    	if (playMusic)
    	{
	    	if (tipo==TIPO_LAYOUT)
	    	{
	    		if (mp_layout != null)
	    		{
	    			mp_layout.start(false, streamVolume);
	    		}
	    	}
	    	if (tipo==TIPO_INGAME)
	    	{

	    		if (mp_ingame != null)
	    		{
	    			mp_ingame.start(false, 0);	
	    		}

	    	}
    	}
    }
    
    private static void soundInit()
    {
    	// sini keeps the sounds from loading twice; dispose resets it, so they load again after
    	// the next init.
    	if (sini==0)
    	{
    		addSound(0,R.raw.snd_metal1);
    		addSound(1,R.raw.snd_floor1_a);
    		addSound(2,R.raw.snd_floor1_b);
    		addSound(3,R.raw.snd_expl1);
    		addSound(4,R.raw.snd_floor2_a);
    		addSound(5,R.raw.snd_floor2_b);
    		addSound(6,R.raw.snd_floor3_a);
    		addSound(7,R.raw.snd_floor3_b);
    		addSound(8,R.raw.snd_start1);
    		addSound(9,R.raw.snd_end1);
    		addSound(10,R.raw.snd_fall1);
    		addSound(11,R.raw.snd_click1);
    		addSound(12,R.raw.snd_click2);
    		addSound(13,R.raw.snd_click3);
    		addSound(14,R.raw.snd_pass1);
    		addSound(15,R.raw.snd_pass2);
    		addSound(16,R.raw.snd_pass3);
    		addSound(17,R.raw.snd_floor4_a);
    		addSound(18,R.raw.snd_floor4_b);
    		addSound(19,R.raw.snd_floor5_a);
    		addSound(20,R.raw.snd_floor5_b);
            addSound(21,R.raw.snd_ready);
    		sini=1;
    	}
    }
    
    
	public static void setPlayMusic(boolean sms) 
	{
		ManejaEfeitos.playMusic = sms;
	}
	
	
    public static void setPlaySound(boolean ps) 
	{
    	if (ps)
    	{
    		// Loads effects on first enable; init must come first, because addSound does nothing
    		// without a context.
    		soundInit();
    	}
		ManejaEfeitos.playSound = ps;
	}
    
    
    
    public static void setPlayVib(boolean pv) 
	{
		ManejaEfeitos.playVibrate = pv;
	}
    
    
    public static void vibra(int tempo_ms) 
    {
    	if (playVibrate)
    	{
    		if (myVibratorService != null)
    		{
    			myVibratorService.vibrate(tempo_ms);
    		}
    	}
    }
    
	
	public static void dispose() 
	{
		if (tsom!=null)
		{
			// The flag is cleared before the notify, so it is already false when the worker wakes.
			tsom.rodando=false;
			synchronized(tsom)
			{
				tsom.notify();
			}
		}
    	if (mSoundPool!=null)  mSoundPool.release();
    	if (mp_ingame != null) mp_ingame.release();
    	if (mp_layout != null) mp_layout.release();
    	mp_ingame=null;
    	mp_layout=null;
		mSoundPool=null;
		mSoundPoolMap2=null;
		contexto=null;
		if (myVibratorService != null)
		{
			myVibratorService.cancel();
		}
		sini=0;
		System.gc();
	}

	/**
	 * Each helper plays one effect index, flushes it with posRender, then vibrates for the given
	 * milliseconds if vibration is on.
	 */
	public static void efeitosIn() {
		ManejaEfeitos.playSound(11);
		ManejaEfeitos.posRender();
		ManejaEfeitos.vibra(15);
	}

	public static void efeitosOut() {
		ManejaEfeitos.playSound(12);
		ManejaEfeitos.posRender();
	}
	
	public static void miniclick(){
		ManejaEfeitos.playSound(13);
		ManejaEfeitos.posRender();
		ManejaEfeitos.vibra(30);
	}
	public static void editorclick1(){
		ManejaEfeitos.playSound(2);
		ManejaEfeitos.posRender();
		ManejaEfeitos.vibra(20);
	}
	public static void editorclick2(){
		ManejaEfeitos.playSound(4);
		ManejaEfeitos.posRender();
		ManejaEfeitos.vibra(15);
	}
	public static void editorclick3(){
		ManejaEfeitos.playSound(0);
		ManejaEfeitos.posRender();
		ManejaEfeitos.vibra(15);
	}

    public static void editorclick4(){
        ManejaEfeitos.playSound(13);
        ManejaEfeitos.posRender();
        ManejaEfeitos.vibra(15);
    }

    public static void prestart(){
        ManejaEfeitos.playSound(21);
        ManejaEfeitos.posRender();
        ManejaEfeitos.vibra(15);
    }

}
