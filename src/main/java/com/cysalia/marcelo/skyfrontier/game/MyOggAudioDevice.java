/*
 * Plays one OGG asset and repeats it without gaps, driven by commands from other threads. The
 * public methods only queue an ActionMP under the queue's lock and notify, and run() applies the
 * queued actions in posting order through the underscore methods. Once a player is prepared, a
 * second player for the same asset is prepared and chained with setNextMediaPlayer. At each
 * completion a helper thread swaps that player in and prepares another. The thread must be
 * started, and setOgg queued before start, for sound to play; RELEASE ends the loop.
 */
package com.cysalia.marcelo.skyfrontier.game;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

public class MyOggAudioDevice extends Thread
{
	public MyOggAudioDevice()
	{
	}
	
	/**
	 * Cleared only while handling RELEASE; volatile so the loop reads the new value.
	 */
	private volatile boolean runing = true;
	
	@Override
	public void run() {
		while(runing)
		{
			synchronized(waitingQueue)
			{
				// The whole backlog is drained under the lock, so actions posted together run in
				// the order they were added.
				while(waitingQueue.size()>0)
				{
					ActionMP act = waitingQueue.poll();
					if(act!=null)
					{
						if(act.action == PAUSE)
							_pause();
						if(act.action == STOP)
							_stop();
						if(act.action == VOLUME)
							_setVolume(act.volume);
						if(act.action == START)
							_start(act.reset, act.volume);
						if(act.action == RELEASE){
							_release();
							runing = false;
						}
						if(act.action == SETOGG)
							_setOgg(act.musicdir);
					}
				}
				try {
					// After RELEASE the wait is skipped, so the loop ends instead of blocking with
					// nobody left to notify it.
					if(runing) {
						waitingQueue.wait(); // sleep until next notify!
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private static final int PAUSE = 0, VOLUME = 1, START = 2, RELEASE = 3, SETOGG = 4, STOP = 5;
	private Queue<ActionMP> waitingQueue = new LinkedList<ActionMP>();

	private MediaPlayer mCurrentPlayer = null;
	private MediaPlayer mNextPlayer = null;

	private String lastsource = null;
	/**
	 * Set by the prepared callback and cleared while a new source loads; _pause, _stop and
	 * _setVolume do nothing while it is false.
	 */
	public volatile boolean prepared = false;
	/**
	 * Set once the chained player is ready; MyOggThread polls it before swapping players.
	 */
	private volatile boolean preparedNext = false;
	
	/**
	 * Holds the playback state last requested, not the MediaPlayer's own state; isPlaying returns
	 * it.
	 */
	private volatile boolean playing = false;
	
	
	private class ActionMP
	{
		public int action = 0;
		public String musicdir = null;
		public boolean reset = false;
		public float volume = 0f;
	}
	
	/**
	 * Like the other public commands, this returns at once; the player is changed later on this
	 * thread.
	 */
	public void pause() {
		synchronized(waitingQueue)
		{
			ActionMP act = new ActionMP();
			act.action = PAUSE;
			waitingQueue.add(act);
			waitingQueue.notify();
		}
	}
	
	public void stop_music() {
		synchronized(waitingQueue)
		{
			ActionMP act = new ActionMP();
			act.action = STOP;
			waitingQueue.add(act);
			waitingQueue.notify();
		}
	}
	
	public void setVolume(float volume) {
		synchronized(waitingQueue)
		{
			ActionMP act = new ActionMP();
			act.action = VOLUME;
			act.volume = volume;
			waitingQueue.add(act);
			waitingQueue.notify();
		}
	}
	
	public void start(boolean reset, float volume) {
		synchronized(waitingQueue)
		{
			ActionMP act = new ActionMP();
			act.action = START;
			act.reset = reset;
			act.volume = volume;
			waitingQueue.add(act);
			waitingQueue.notify();
		}
	}

	public void setOgg(String musicdir) {
		synchronized(waitingQueue)
		{
			ActionMP act = new ActionMP();
			act.action = SETOGG;
			act.musicdir = musicdir;
			waitingQueue.add(act);
			waitingQueue.notify();
		}
	}
	
	public void release() {
		synchronized(waitingQueue)
		{
			ActionMP act = new ActionMP();
			act.action = RELEASE;
			waitingQueue.add(act);
			waitingQueue.notify();
		}
	}

	
	private void _pause() {
		playing = false;
		// The volume is dropped to zero before pausing, and a later start sets it again.
		if(prepared && mCurrentPlayer!=null && mCurrentPlayer.isPlaying()) {
			try {
				mCurrentPlayer.setVolume(0, 0);
				mCurrentPlayer.pause();
			} catch(IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	private void _stop() {
		playing = false;
		if(prepared && mCurrentPlayer!=null && mCurrentPlayer.isPlaying()) {
			try {
				mCurrentPlayer.setVolume(0, 0);
				mCurrentPlayer.pause();
				// Rewinding here makes a later start without reset begin from the top of the
				// track.
				mCurrentPlayer.seekTo(0);
			} catch(IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void _setVolume(float volume) {
		if(prepared && mCurrentPlayer!=null) {
			try {
				mCurrentPlayer.setVolume(volume, volume);
			} catch(IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void _start(boolean reset, float volume) {
		// A start is ignored while playing is set, so a repeated start neither rewinds nor changes
		// the volume. With no player loaded, it leaves playing false.
		if(mCurrentPlayer!=null && !playing)
		{
			playing = true;
			mCurrentPlayer.setVolume(volume, volume);
			if(reset)
				mCurrentPlayer.seekTo(0);
			try
			{
				mCurrentPlayer.start();
			} catch(IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	private void _setOgg(String musicdir) {
		if(playing)
			_stop();
		
		prepared = false;
		// A new player is made below for every source, the same one included, so both old players
		// are released first.
		lastsource = musicdir;
		if(mCurrentPlayer!=null) {
			try {
				mCurrentPlayer.stop();
			} catch(IllegalStateException e) {
				e.printStackTrace();
			}
			mCurrentPlayer.release();
			mCurrentPlayer = null;
		}
		if(mNextPlayer!=null) {
			mNextPlayer.release(); 
			mNextPlayer = null;
		}

		try {
			AssetFileDescriptor file = ManejaEfeitos.aMan.openFd(musicdir);
			
			mCurrentPlayer = new MediaPlayer();
			mCurrentPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning true marks the error as handled, so MediaPlayer does not call the
					// completion listener for it.
					return true;		
				}});
			
			mCurrentPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			file.close();
			prepared = false;
			MediaPlayer.OnPreparedListener onPrepared = new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					prepared = true;
					createNextMediaPlayerRaw();
				}};
			
			// The player stays silent until _start applies the requested volume.
			mCurrentPlayer.setVolume(0, 0);
			mCurrentPlayer.setOnPreparedListener(onPrepared);
			mCurrentPlayer.setOnCompletionListener(onCompletionListener);
			mCurrentPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			// A player whose source failed is let go, so no later action calls it.
			if(mCurrentPlayer!=null) {
				mCurrentPlayer.release();
				mCurrentPlayer = null;
			}
		}
	}

	/**
	 * The listener is shared by every player that becomes current. It hands the swap to a new
	 * thread so the waiting below never blocks the callback.
	 */
	private final MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			new MyOggThread(mp).start();
		}
	};
	
	private class MyOggThread extends Thread
	{
		private MediaPlayer mediaPlayer;
		public MyOggThread(MediaPlayer mp)
		{
			mediaPlayer = mp;
		}
		@Override
		public void run() {
			// Polls every millisecond until the chained player reports it is prepared.
			while(!preparedNext)
			{
				try {
					sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Taken with the queue's lock, so the swap never runs inside a SETOGG, STOP or RELEASE;
			// a player those have already replaced is only let go.
			synchronized(waitingQueue) {
				// A swap is made only if the finished player is still the current one; a player
				// replaced by a new source is not swapped back in.
				if(mNextPlayer!=null && mediaPlayer==mCurrentPlayer) {
					mCurrentPlayer = mNextPlayer;
					mCurrentPlayer.setOnCompletionListener(onCompletionListener);
					mediaPlayer.release();
					createNextMediaPlayerRaw();
				} else {
					mediaPlayer.release();
				}
			}
		}
	};
	
	/**
	 * The next player is always opened from lastsource, so the same track keeps following itself.
	 * After a swap, mNextPlayer already points at the new current player, so reassigning it here
	 * drops no live reference.
	 */
	private void createNextMediaPlayerRaw() {
		try {
			preparedNext = false;
			AssetFileDescriptor file = ManejaEfeitos.aMan.openFd(lastsource);
			mNextPlayer = new MediaPlayer();
			mNextPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					return true;		
				}});
			mNextPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			file.close();
			mNextPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					try {
						mNextPlayer.seekTo(0);
					} catch(IllegalStateException e) {
						e.printStackTrace();
					}
					try
					{
						// The check keeps a player from being chained to itself.
						if (mCurrentPlayer != null && mNextPlayer!=mCurrentPlayer)
							mCurrentPlayer.setNextMediaPlayer(mNextPlayer);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					// The flag is set last, so MyOggThread sees the chain already in place.
					preparedNext = true;
				}});
			mNextPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both players are stopped and freed. A stop on a player in the wrong state only prints its
	 * error, and release still runs.
	 */
	private void _release() {
		playing = false;
		if(mCurrentPlayer!=null) {
			try {
				mCurrentPlayer.stop();
			} catch(IllegalStateException e) {
				e.printStackTrace();
			}
			mCurrentPlayer.release();
			mCurrentPlayer = null;
		}
		if(mNextPlayer!=null) {
			try {
				mNextPlayer.stop();
			} catch(IllegalStateException e) {
				e.printStackTrace();
			}
			mNextPlayer.release();
			mNextPlayer = null;
		}
	}


	public boolean isPlaying() {
		return playing;
	}
}
