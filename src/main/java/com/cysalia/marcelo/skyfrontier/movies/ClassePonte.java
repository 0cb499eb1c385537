/*
 * Relays the renderer's status calls to a Tmov object: each method posts a Runnable to the stored
 * Handler, so the Tmov method runs later on that handler's thread rather than on the caller's.
 */
package com.cysalia.marcelo.skyfrontier.movies;

import android.os.Handler;

import com.cysalia.marcelo.skyfrontier.Tmov;

//Apenas um objeto ponte para comunicaçao entre renderer e a interface grafica
public class ClassePonte {
	private final Handler hdlr;
	private Tmov ativ;
	
	public ClassePonte(final Handler hdlr, final Tmov ativ){
		this.hdlr=hdlr;
		this.ativ=ativ;
	}

	public void setMsg(final String msg){
		hdlr.post(new Runnable() {
			public void run() {
				ativ.setMsg(msg);
			}
		});
	}

	public void carregou(){
		hdlr.post(new Runnable() {
			public void run() {
				ativ.carregou();
			}
		});
	}

	public void fechoufase(){
		hdlr.post(new Runnable() {
			public void run() {
				ativ.fechoufase();
			}
		});
	}
}
