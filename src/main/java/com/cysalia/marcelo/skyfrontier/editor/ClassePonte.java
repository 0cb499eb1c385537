/*
 * Lets callers on other threads notify the Teditor activity: each method posts a Runnable to the
 * given Handler, so the matching Teditor callback runs later on the Handler's thread rather than
 * the caller's.
 */
package com.cysalia.marcelo.skyfrontier.editor;

import android.os.Handler;

import com.cysalia.marcelo.skyfrontier.Teditor;

public class ClassePonte{

		private final Handler hdlr;
		private Teditor ativ;
		
		public ClassePonte(Handler hdlr,Teditor ativ) {
			this.hdlr = hdlr;
			this.ativ = ativ;
		}
		
		public void desisitu(){
			hdlr.post(new Runnable() {
				@Override
				public void run() {
					ativ.desistiu();
				}
			});
		}
		
		public void carregou(){
			hdlr.post(new Runnable() {
				@Override
				public void run() {
					ativ.carregou();
				}
			});
		}
		
		/**
		 * changeLevel is final so the anonymous Runnable can capture it.
		 */
		public void mudoualgo(final boolean changeLevel){
			hdlr.post(new Runnable() {
				@Override
				public void run() {
					ativ.mudoualgo(changeLevel);
				}
			});
		}
		
		public void info(){
			hdlr.post(new Runnable() {
				@Override
				public void run() {
					ativ.info();
				}
			});
		}
		
		
	}
