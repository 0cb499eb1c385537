/*
 * Hosts the level editor, starting on a loading screen while a GL surface view and its renderer
 * are built from the level details in the launching intent. carregou then swaps in the editor
 * layout and binds its buttons. Touches on the surface are reduced to one press and one release
 * passed to the surface view. The save button writes through the surface view, while back, the
 * back key and leaving the app open a quit dialog. An asterisk tracks unsaved changes reported
 * through mudoualgo, and that flag decides whether the quit dialog offers to save.
 */
package com.cysalia.marcelo.skyfrontier;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysalia.marcelo.skyfrontier.editor.MyEditorRenderer;
import com.cysalia.marcelo.skyfrontier.editor.MyEditorSurfaceView;
import com.cysalia.marcelo.skyfrontier.game.CustomDialog;
import com.cysalia.marcelo.skyfrontier.game.CustomDialogThree;
import com.cysalia.marcelo.skyfrontier.game.ManejaEfeitos;

public class Teditor extends Activity implements View.OnTouchListener, View.OnClickListener{
	    
 private MyEditorSurfaceView mGLView;
 private MyEditorRenderer renderer=null;
 /**
  * Editor layout, inflated in onStart and kept off screen until carregou installs it as the
  * content view.
  */
 private View ap;
 
 private Button save;
 private Typeface font;
 
 private Button back;
 
 // Marks unsaved changes
 private ImageView asterisco;
 
 Intent intent;
 private String filepath; 
 private String author;
 private String levelname; 
 private int zona_atual=1; 
 /**
  * Unsaved-change flag set only through mudoualgo; showQuit builds the three-choice dialog when it
  * is true and the yes/no one when it is false.
  */
 private boolean mudou_algo=false;
 
/**
 * Taken from the "salva" extra (false when absent); when true, carregou saves the level as soon as
 * the editor layout is shown.
 */
private boolean new_level=false;
private String originalfilepath;

private boolean comprou=true;
private CustomDialog dialog;
 
 @Override
 protected void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   // This loading layout stays on screen until carregou replaces it.
   setContentView(R.layout.loading);
   font = Typeface.createFromAsset(getAssets(), "fonts/armalite.ttf");
	TextView prov = (TextView)findViewById(R.id.TextLoading01);
	prov.setTypeface(font);
	prov.setTextSize(24);
	prov.setText(R.string.set);
   intent = getIntent();
   // Zone numbers are 1-based, and the launching forms send their spinner position plus one.
   zona_atual=intent.getIntExtra("editorzona", 1);
   filepath=intent.getStringExtra("filepath");
   author=intent.getStringExtra("author");
   levelname=intent.getStringExtra("levelname");
   new_level=intent.getBooleanExtra("salva", false);
   originalfilepath=intent.getStringExtra("originalfilepath");
   comprou=intent.getBooleanExtra("comprou", true);
   
 }
 
 public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
    	// The window is hidden while the device is in portrait and shown again in landscape.
    	this.setVisible(false);
    }
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    	this.setVisible(true);
    }
  }
/**
 * Called when the activity is about to become visible.
 */
@Override
protected void onStart() {
    super.onStart();
    
    ap=View.inflate(this, R.layout.editscene, null);
    
     // Only the first start builds and wires the surface view and renderer; later starts reuse
     // them and just reattach the touch listener.
     if (mGLView == null) {
      mGLView =(MyEditorSurfaceView)ap.findViewById(R.id.glsurfaceview);
      if(renderer==null){
		renderer=new MyEditorRenderer(this.getApplicationContext(),this,zona_atual,filepath,author,levelname,originalfilepath,comprou);
	   }
      mGLView.setRend(renderer);
      mGLView.initAll();
     }
     mGLView.setOnTouchListener(this);
	 
}

/**
 * Shows the editor layout and looks up its buttons; mudoualgo uses the asterisk found here, so it
 * must not run before this.
 */
public void carregou(){
	setContentView(ap, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
	
	
	 back=(Button) findViewById(R.id.BotaoVoltar);
	 back.setOnClickListener(this);
	 
	 save=(Button) findViewById(R.id.BotaoSalvar);
	 save.setOnClickListener(this);
	 
	 asterisco=(ImageView) findViewById(R.id.BotaoSalvarmd);
	 asterisco.setVisibility(View.INVISIBLE);
	 
    if(new_level){
    	mGLView.salva(true);
    }
}
	
	/**
	 * Drops the GL references and finishes with RESULT_CANCELED; every quit path in the dialogs
	 * ends here.
	 */
	public void desistiu(){
		mGLView=null;
		renderer=null;
		setResult(RESULT_CANCELED, intent);
		System.gc();
		finish();
	   }
	 
     /**
      * With unsaved changes the choices are quit without saving, save then quit, or stay.
      * Otherwise a yes/no asks whether to quit, and yes quits without saving.
      */
     public void showQuit() {
     
    	 System.gc();
    	 ManejaEfeitos.efeitosOut();
        if(mudou_algo){
	 CustomDialogThree.Builder customBuilder = new CustomDialogThree.Builder(this);
	 customBuilder
			.setMessage(getString(R.string.edit1))
	        .setNegativeButton(getString(R.string.editop2), new DialogInterface.OnClickListener() {
	            public  void onClick(DialogInterface dialog, int which) {
	            	dialog.dismiss();
	            	onQuitButton(false);
	  	            Teditor.this.desistiu();
	            }
	        })
	        .setPositiveButton(getString(R.string.editop1), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	dialog.dismiss();
	            	onQuitButton(true);
  	            Teditor.this.desistiu();
	            }
	        })
	        .setNeutralButton(getString(R.string.editop3), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	dialog.dismiss();
	            }
	        });

	 dialog = customBuilder.create();
	 dialog.show();
    
        }else{
        	CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        	 customBuilder
        			.setMessage(getString(R.string.edit1))
        			.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
        	            public void onClick(DialogInterface dialog, int which) {
        	            	dialog.dismiss();
        	            }
        	        })
        	        .setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
        	            public void onClick(DialogInterface dialog, int which) {
        	            	dialog.dismiss();
        	            	onQuitButton(false);
     	  	            Teditor.this.desistiu();
        	            }
        	        });

        	 dialog = customBuilder.create();
        	 dialog.show();
        }
    }
     
     public void info(){
    	 
     }
     
     /**
      * Its yes button quits through desistiu directly, without terminating the surface view first.
      */
     public void showInfo() {
         
    	 CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
    	 customBuilder
    			.setMessage(getString(R.string.edit2))
    			.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int which) {
    	            	dialog.dismiss();
    	            }
    	        })
    	        .setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int which) {
    	            	dialog.dismiss();
    	            	desistiu();
    	            }
    	        });

    	 dialog = customBuilder.create();
    	 dialog.show();
     }
         
   public void onNegativeButtonPause(){
  	ManejaEfeitos.resumeMusic(ManejaEfeitos.TIPO_INGAME);
 	ManejaEfeitos.increaseIngameVol(-1.0f,true);
   }
   
   /**
    * Any save runs before terminate, while the surface view is still alive; if the view is already
    * null, only the result is set.
    */
   private void onQuitButton(boolean salva) {
	   if(mGLView!=null){
	   if (salva){
		  
		   mGLView.salva(false);
		  }
		  mGLView.terminate();
   	}
	  setResult(RESULT_OK, intent);  
   }
   
   /**
    * Shows the asterisk while there are unsaved changes and hides it otherwise.
    */
   public void mudoualgo(boolean change){
	   mudou_algo=change;
	   
	   if(mudou_algo)asterisco.setVisibility(View.VISIBLE);
	   if(!mudou_algo)asterisco.setVisibility(View.INVISIBLE);
   }

   @Override
   public void onBackPressed() { 
	 
	   showQuit();
   
    }

 @Override
 protected void onPause() {
   super.onPause();
   
   // mGLView is null after desistiu, hence the check.
   if (mGLView != null) {
     mGLView.onPause();
     
    }
   
 }

 @Override
 protected void onResume() {
   super.onResume();
   mGLView.onResume();
 }
 
 @Override
 protected void onDestroy() {
  // Dismissing a showing dialog first keeps it from outliving the activity's window.
  if (dialog!=null&&dialog.isShowing()) {
     dialog.dismiss();
    
  }
    super.onDestroy();
 }

@Override
	protected void onStop() {
		super.onStop();
		
	}
	
	@Override
	public void onUserLeaveHint() {
		// Leaving through the home key opens the same quit dialog as back.
		showQuit();
		
	}

	@Override
	public boolean onSearchRequested() {
		return false;
		// Ignore the search key
	}
	
	/**
	 * Gate for trataEvento; when false, touches are still consumed but ignored.
	 */
	private boolean escutando=true;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(escutando) trataEvento(event);	
		
		try {
			// Each touch callback sleeps 10 ms on the UI thread before returning.
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Returning true consumes every event, so the view keeps receiving the rest of each
		// gesture.
		return true;
	}
	
	/**
	 * qualId[0] marks a press started by the first finger and qualId[1] one started by a second
	 * finger. whole_apertado stays true from a forwarded press until its release.
	 */
	private int[] qualId = new int[2];
	private boolean whole_apertado=false;
	
	/**
	 * Only the first touch-down while nothing is pressed is forwarded, and only the lift of the
	 * finger whose slot was marked releases it; move events are ignored.
	 */
	private void trataEvento(MotionEvent event){
		float rawY=0;
		float rawX=0;
		int acao=event.getAction();
		int acaoAnd=acao & MotionEvent.ACTION_MASK;
		int pid=0;
		
		// On a lift, pid picks the qualId slot to check. ACTION_POINTER_UP uses the pointer index.
		// The final ACTION_UP uses slot 0 if the first finger's press is still marked, else slot
		// 1.
		if(acaoAnd == MotionEvent.ACTION_UP || acaoAnd == MotionEvent.ACTION_POINTER_UP){
			// Soltou tela
			
			if(acaoAnd == MotionEvent.ACTION_POINTER_UP){
				// The upper action bits hold the pointer index. For example, lifting the second of
				// two fingers gives 1, and because qualId[1] was never set, the press is kept.
				pid = acao >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			}else{
				// ACTION_UP
				if(qualId[0]!=0) pid=0;
				else pid=1;
			}
			
			// getX/getY read pointer index 0, so the release carries that pointer's position.
			rawY=event.getY();
			rawX=event.getX();
			
			int botao=0;
			
			if(pid==0 || pid==1){
				botao=qualId[pid];
				qualId[pid]=0;
			}
			else{ // any other pointer also releases
				// Indexes above 1 have no slot and count as a release.
				botao=1;
			}
			
			
			// Example: one tap marks qualId[0]; ACTION_UP then gives pid 0 and botao 1, so the
			// release is sent and whole_apertado clears.
			if(botao == 1 && whole_apertado && mGLView!=null){
				mGLView.apertouTela(rawX,rawY,false);
				whole_apertado=false;
			}
			
			
			
		}else{
			if(acaoAnd == MotionEvent.ACTION_DOWN || acaoAnd == MotionEvent.ACTION_POINTER_DOWN){
				// Apertou tela
				
				int numero;
				
				// ACTION_POINTER_DOWN - 2nd
				if(acaoAnd == MotionEvent.ACTION_POINTER_DOWN){
					// A second finger would use slot 1, but it is only forwarded if no press is
					// active.
					numero=1;
				}else{
					// ACTION_DOWN
					numero=0;
				}
				
				rawY=event.getY();
				rawX=event.getX();	
				
				if(!whole_apertado && mGLView!=null){
					mGLView.apertouTela(rawX,rawY,true);
					qualId[numero]=1;
					whole_apertado=true;
				}
				
			}
		}
		
		
	}
	
	/**
	 * Back opens the quit dialog; save writes through the surface view and stays in the editor.
	 */
	public void onClick(View v) {
		if(v==back) showQuit();
		if(v==save) mGLView.salva(false);
		}


	

 }
