/*
 * Reports milliseconds elapsed since construction or the last reset, and sums ten frame offsets
 * before printing their average.
 */
package com.cysalia.marcelo.skyfrontier.game;

public class Clock {
    private long startTime;
    int frame_parc=0;
    float tempo_medio=0;
    public Clock() {
        reset();
        
    }

    public void reset() {
        startTime = System.nanoTime();
    }

    public long getTimeMilliseconds() {
        return (System.nanoTime() - startTime)/1000000L;
    }


    public void measureFPS(float time_offset)
    {
        if (frame_parc<10){
            tempo_medio += time_offset;
        }
        else{
            System.out.println((tempo_medio/10)+"FPS");
            // Set to -1 so the increment below restarts the count at 0; the offset passed on this
            // printing call is not added.
            frame_parc=-1;
            tempo_medio=0;
        }
        frame_parc++; 
    }
}
