package com.cysalia.marcelo.skyfrontier.game;

import android.media.SoundPool;

import java.util.Vector;

/**
 * Plays queued sounds off the caller's thread; callers add to soundToadd and then notify this
 * object to wake it.
 */
public class ThreadToSound extends Thread {
	
	public volatile boolean rodando=true;
	public SoundPool mSoundPool; // Controlador SoundPool para a execucao dos efeitos sonoros
	private Vector<SomAux> soundids = null;
	public Vector<SomAux> freeSomAux = null;
	public Vector<SomAux> soundToadd = null;
	
	public ThreadToSound(SoundPool mSU){
		this.mSoundPool = mSU;
		this.soundids=new Vector<SomAux>();
		this.freeSomAux = new Vector<SomAux>();
		this.soundToadd = new Vector<SomAux>();
	}
	
	@Override
	public void run() {
		
		while(rodando){
			
			

			// Moves pending requests into a private list so playback iterates a stable snapshot.
			while(soundToadd.size()>0){
				soundids.add(soundToadd.remove(0));
			}
			
			 int z = soundids.size();
			 
			 for(int k=0;k<z;k++){
				 SomAux current = soundids.get(k);
				 if(current.stop_last) {
					 mSoundPool.stop(current.id);
				 }else {
					 // The stream id of the last play is stored for later stops.
					 ManejaEfeitos.last_index = mSoundPool.play(current.id, current.vol, current.vol, 1, 0, 1.0f);
				 }
				 // Handled entries go to freeSomAux for reuse.
				 freeSomAux.add(current);
			 }
			 soundids.clear();
			
			// Waits only while running with nothing queued meanwhile; callers and dispose notify
			// under the same lock, so no notify is lost.
			try {
				synchronized (this) {
					if(rodando && soundToadd.size()==0) wait();
				}
			} catch (InterruptedException e) {e.printStackTrace();}
			
			
		}		
	}

}
