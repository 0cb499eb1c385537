/*
 * Holds one queued sound request: pool id, volume, or stop flag.
 */
package com.cysalia.marcelo.skyfrontier.game;

public class SomAux {

		public boolean stop_last=false;
		public int id=-1;
		public float vol=0;
		
}
