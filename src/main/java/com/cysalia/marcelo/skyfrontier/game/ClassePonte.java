/*
 * Forwards game events to a Tgp object by posting each call as a Runnable on a Handler, so the Tgp
 * methods run on the handler's thread rather than the caller's. Most methods capture their
 * arguments in final locals before posting. novosValores instead stores its pair in shared fields
 * and posts one reused Runnable, comV, which reads them under the same lock when it runs.
 */
package com.cysalia.marcelo.skyfrontier.game;

import android.os.Handler;

import com.cysalia.marcelo.skyfrontier.Tgp;

public class ClassePonte 
{
    private final Handler hdlr;
    private Tgp ativ;
    private int melhorglobal = 0;
    private int metros = 0;

    public ClassePonte(Handler handler, Tgp ativ) 
    {
    	hdlr = handler;
    	this.ativ = ativ;
    }

    public void setMsg(final int visivel, final int numero, final String texto)
    { 
    	hdlr.post(new Runnable() 
    	{  
    		public void run()
    		{ 
    			ativ.setMsg(visivel, numero, texto);
    		} 
    	}); 
    }
    public void startou()
    { 
    	hdlr.post(new Runnable() 
    	{  
    		public void run()
    		{ 
    			ativ.startou();
    		} 
    	}); 
    }
    public void cliouStartou()
    { 
    	hdlr.post(new Runnable() 
    	{  
    		public void run()
    		{ 
    			ativ.clicoustartou();
    		} 
    	}); 
    }
       
    public void carregou()
    { 
    	hdlr.post(new Runnable() 
    	{  
    		public void run()
    		{ 
    			ativ.carregou();
    		} 
    	}); 
    }
    
    public void fechoufase(final int proxlevel)
    { 
    	hdlr.post(new Runnable() 
    	{  
    		public void run()
    		{ 
    			ativ.fechoufase(proxlevel);
    		} 
    	}); 
    }
    
    public void desisitu()
    { 
    	hdlr.post(new Runnable() 
    	{  
    		public void run()
    		{ 
    			ativ.desistiu();
    		} 
    	}); 
    }
    
    /**
     * Reused for every novosValores post; if several posts queue up before any runs, each run
     * reports the latest stored pair rather than the pair current when it was posted.
     */
    Runnable comV = new Runnable() {
        public void run(){
        	int melhor, dist;
        	synchronized(ClassePonte.this){ melhor = melhorglobal; dist = metros; }
        	ativ.novosValores(melhor,dist);
        }
    };
    
    /**
     * Fields are written on the caller's thread and read on the handler's thread, both under this
     * object's lock, so a pair is never mixed.
     */
    public void novosValores(int melhorglobal, int metros)
    { 
    	synchronized(this){
    		this.melhorglobal = melhorglobal;
    		this.metros = metros;
    	}
    	hdlr.post(comV); 
    }
    
    public void calcLvlTotal(final int n)
    {
    	hdlr.post(new Runnable() 
    	{  
    		public void run()
    		{ 
    			ativ.calcLvlTotal(n);
    		} 
    	});
    }
    
}
