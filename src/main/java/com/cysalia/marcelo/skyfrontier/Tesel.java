/*
 * Shows a paged chooser for a game's episodes (zones). onCreate reads each episode's info.xml from
 * the assets, fills one ViewFlipper with fixed cover images and a second with matching title
 * pages, and wires the navigation buttons. Next and previous move both flippers together, and a
 * badge shows whether the current episode counts as passed, based on SharedPreferences progress
 * keys scoped by the level subdirectory. Play starts Tfasel for the chosen episode and advances to
 * the next page when that activity returns RESULT_OK. On the last page, play starts Tmov only once
 * every earlier episode counts as passed.
 */
package com.cysalia.marcelo.skyfrontier;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.cysalia.marcelo.skyfrontier.game.Eps;
import com.cysalia.marcelo.skyfrontier.game.ManejaEfeitos;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Tesel extends Activity implements View.OnClickListener{
	private AssetManager am=null;
	/**
	 * Saved progress for this level set, reloaded in each onResume; an episode whose page index is
	 * below this value counts as passed even without its own pass key.
	 */
	private int episodio_atual=0;
	private String epspath=null;
	
	ViewFlipper vf,vf_info;
	/**
	 * Page count taken from vf after it is filled in onCreate; pages are numbered
	 * 1..number_of_views.
	 */
	int number_of_views=0;
	/**
	 * Current page, 1-based, kept equal to the page both flippers are showing.
	 */
	int view_atual=1;
	Animation in_r,in_l,out_r,out_l;
	Button next,previous,play,back;
	Intent intent;
	
	private List<Eps> lista;
	private ImageView passou;
	
    private String sub_dir_lvls="levels";
    /**
     * 1 when launched for "revlevels", otherwise 0; passed on to Tmov in playEnd.
     */
    private int quem_chamou=0;
    
    String local="USA";
    LinearLayout   layout;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		view_atual=1;
		
		 // The autorize string resource picks the layout: "USA" uses sel, any other value selz,
		 // and the same test later picks how the titles are built.
		 local = getString(R.string.autorize);
	   	 
		 if(local.equals("USA"))
	   		 	this.setContentView(R.layout.sel);
	   	 else
			    this.setContentView(R.layout.selz);
		 
	   	layout = (LinearLayout)findViewById(R.id.Linearzao);
		 
	   	 
		Typeface custom_font = Typeface.createFromAsset(getAssets(),"fonts/armalite.ttf");
   	 
	   	 TextView tv = (TextView)findViewById(R.id.UpEp01);
		
		 tv.setTypeface(custom_font);
		 tv.setTextSize(24f);
	   	 
		 passou = (ImageView)findViewById(R.id.Passou);
		 // Brought to the front so the passed badge draws over the flipper images.
		 passou.bringToFront();

		 	
		 vf =(ViewFlipper)findViewById(R.id.ViewFlipper01);
	   	 vf_info =(ViewFlipper)findViewById(R.id.ViewFlipper02);
   		
   		 in_l = AnimationUtils.loadAnimation(this,R.anim.slide_left_in);
   		 in_l.setDuration(300);
   		 out_l = AnimationUtils.loadAnimation(this,R.anim.slide_left_out);
   		 out_l.setDuration(300);
   		 in_r = AnimationUtils.loadAnimation(this,R.anim.slide_right_in);
   		 in_r.setDuration(300);
   		 out_r = AnimationUtils.loadAnimation(this,R.anim.slide_right_out);
   		 out_r.setDuration(300);
   		 
   		   
   		 
   		 // Emptied so that only the pages added below exist, which keeps page indices aligned with
   		 // lista.
   		 vf.removeAllViews();
   		 vf_info.removeAllViews();
   		    		 
   		 next = (Button) findViewById(R.id.Button01);
	   	 previous= (Button) findViewById(R.id.Button02);
	   	 play= (Button) findViewById(R.id.BotaoEscolheu);
	   	 back= (Button) findViewById(R.id.BotaoVoltar);
	   	 
	   	 next.setOnClickListener(this);
			previous.setOnClickListener(this);
			play.setOnClickListener(this);
			back.setOnClickListener(this);
		 	
		 
   		 
		 epspath=getString(R.string.epspath);

   	 
    	intent = getIntent();
    	// The launching intent must carry the subdir_lvl extra; "revlevels" selects reverse mode
    	// and also prefixes titles and progress keys.
    	sub_dir_lvls=intent.getStringExtra("subdir_lvl");
    	if(sub_dir_lvls.equals("revlevels"))
    		{
    		quem_chamou=1;
    		}
    	else quem_chamou=0;
    	
    	AssetManager assetManager = getAssets();
    	int id=0;
    	am=assetManager;
        

        
        lista= new ArrayList<Eps>();
                        
        try {
        	// Each entry under epspath is an episode directory holding an info.xml; its name
        	// becomes the Eps dir, later sent to Tfasel as "episodio".
        	String names[] = assetManager.list(epspath);
        	for(int i=0;i<names.length;i++){
        		
        		    // try-with-resources closes each stream; an IO or XML error leaves the loop,
        		    // so episodes listed after the failing one are not loaded.
        		    try (InputStream xml_is = assetManager.open(epspath+"/"+names[i]+"/"+"info.xml")) {
        			Eps ep=lerXml(xml_is,names[i]);
        					lista.add(ep);
        		    }
        	}		
        			
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			
			DisplayMetrics dm = new DisplayMetrics();
   	        getWindowManager().getDefaultDisplay().getMetrics(dm);
   	        
   	     // Eleven fixed cover images are added whatever lista holds, so number_of_views becomes 11
   	     // and the last page is the end page.
   	     ImageView iv = new ImageView(this);
      	   	 iv.setImageResource(R.drawable.sel_tela_ep1);
      	   	 vf.addView(iv);
      	     iv = new ImageView(this);
    	   	 iv.setImageResource(R.drawable.sel_tela_ep2);
    	   	 vf.addView(iv);
    	     iv = new ImageView(this);
      	   	 iv.setImageResource(R.drawable.sel_tela_ep3);
      	   	 vf.addView(iv);
	         iv = new ImageView(this);
      	   	 iv.setImageResource(R.drawable.sel_tela_ep4);
      	   	 vf.addView(iv);
      	   	iv = new ImageView(this);
     	   	 iv.setImageResource(R.drawable.sel_tela_ep5);
     	   	 vf.addView(iv);
      	   	iv = new ImageView(this);
     	   	 iv.setImageResource(R.drawable.sel_tela_ep6);
     	   	 vf.addView(iv);
     	   	 iv = new ImageView(this);
    	   	 iv.setImageResource(R.drawable.sel_tela_ep7);
    	   	 vf.addView(iv);
    	   	iv = new ImageView(this);
    	   	 iv.setImageResource(R.drawable.sel_tela_ep8);
    	   	 vf.addView(iv);
    	   	iv = new ImageView(this);
    	   	 iv.setImageResource(R.drawable.sel_tela_ep9);
    	   	 vf.addView(iv);
     	   	iv = new ImageView(this);
    	   	 iv.setImageResource(R.drawable.sel_tela_ep10);
    	   	 vf.addView(iv);
    	   	iv = new ImageView(this);
    	   	 iv.setImageResource(R.drawable.sel_tela_ep11);
    	   	 vf.addView(iv);
    	   	 
    	   	

   	     // id counts from 1 so that each title's zone number matches its page number.
   	     for(Eps e:lista)
   	     {
   	    	id++; 
   	    	TextView view = new TextView(this);
   	    	
   	    	if(local.equals("USA"))
   	    	{
   	    		view.setTypeface(custom_font);
   	    		view.setTextSize(24f);
   	    		view.setGravity(Gravity.CENTER_HORIZONTAL);
   	    		String temp=e.getNome();
   	    		// The 11th entry, the end page, shows only its name, with no zone number.
   	    		if(id!=11){
   	    			String temp2="ZONE "+id+" - "+temp;
   	    			if(sub_dir_lvls.equals("revlevels"))
   	    				view.setText(getString(R.string.reverso)+" "+temp2);
   	    			else view.setText(temp2);
   	    		}
   	    		else
   	    		view.setText(temp);
   	    		vf_info.addView(view);
   	    	}
   	    	else
   	    	{
   	    	// Other layout: the zone label goes in a serif view and the episode name in the custom
   	    	// font, side by side in a horizontal LinearLayout.
   	    	view.setTypeface(custom_font);
	    	view.setTextSize(24f);
	    	TextView view2 = new TextView(this);
	    	view2.setTextSize(24f);
	    	view2.setTypeface(Typeface.SERIF);
	    	if(sub_dir_lvls.equals("revlevels"))
	    	{
    			String temp2=getString(R.string.reverso)+" "+getString(R.string.zonat)+" "+id+" - ";
    			view2.setText(temp2);
    			view.setText(e.getNome());
    		}
    		else
    		{
    			view2.setText(getString(R.string.zonat)+" "+id+" - ");
    			view.setText(e.getNome());
    		}
   	    	
    		LinearLayout linear   = new LinearLayout(this);
    		
    		if(id!=11)linear.addView(view2);
    	   	linear.addView(view);
    	   	linear.setGravity(Gravity.CENTER_HORIZONTAL);
    	   	vf_info.addView(linear);
   	    	}
   	     }
   	 
   	     number_of_views = vf.getChildCount();
		 previous.setVisibility(View.INVISIBLE);
		 // Previous starts hidden on page 1; next is hidden only when there is a single page.
		 if(number_of_views<=1) next.setVisibility(View.INVISIBLE);
		 
		 refreshV(1);
		 
	}
	
	  @Override
		public void onConfigurationChanged(Configuration newConfig){
			super.onConfigurationChanged(newConfig);


		}
	
	@Override
	protected void onResume() {	
		AComum.onResume(this);
		super.onResume();
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			    
		// Reloaded on every resume because a finished episode may have advanced the stored
		// progress while this screen was in the background.
		episodio_atual=settings.getInt("episodio_atual_"+sub_dir_lvls, 0);
		
		refreshV(view_atual);
	    
	    
		
	}
	
	
	
	public void onClick(View v){
		
		if(v==next)
		{
			ManejaEfeitos.miniclick();
			// Animations are set before the bounds check, so on the last page a click only changes
			// animations and does nothing else.
			vf.setInAnimation(in_r);
			vf.setOutAnimation(out_l);
		 	if(view_atual<number_of_views)
		{
		 	
			if(previous.getVisibility() == View.INVISIBLE) previous.setVisibility(View.VISIBLE);
			// Both flippers step together, keeping the cover image and the title on the same
			// episode.
			vf.showNext();
			vf_info.showNext();
			view_atual++;
			if(view_atual==number_of_views) next.setVisibility(View.INVISIBLE);
			refreshV(view_atual);
		}
		}
		if(v==previous)
		{
			ManejaEfeitos.miniclick();
			vf.setInAnimation(in_l);
			vf.setOutAnimation(out_r);
			
			if(view_atual>1)
			{
			if(next.getVisibility() == View.INVISIBLE) next.setVisibility(View.VISIBLE);
			vf.showPrevious();
			vf_info.showPrevious();
			view_atual--;
			if(view_atual==1)
			previous.setVisibility(View.INVISIBLE);
			refreshV(view_atual);
		}
		}
		
		//esse abaixo trata de JOGAR O NIVEL
		if(v==play)
		{
			// On the last page, for example page 11 of 11, play checks passouTodos over pages 1 to
			// 10 instead of starting an episode.
			if(view_atual==number_of_views)
			{
				
				
				
				 if(passouTodos())
		    		{
		    		playEnd();
				     }
		    		else
		    		{
		    							        			                
		        			  Toast toast = Toast.makeText(getApplicationContext(), R.string.locked, Toast.LENGTH_SHORT);            					                
		        			  toast.setGravity(Gravity.CENTER, 0, 0);
		        			  toast.show();
		        			                
		    		}
				
			}else
			{
			
			ManejaEfeitos.efeitosIn();
			
	        
	        Intent i = new Intent();
	        
	        i.setClass(this, Tfasel.class);
	        
	        // Page n maps to lista index n-1, the nth directory returned by the asset listing.
	        String d=lista.get(view_atual-1).getDir();
	        String at=lista.get(view_atual-1).getAttrs();
	        String n=lista.get(view_atual-1).getNome();   
	        i.putExtra("episodio", d);      
	        i.putExtra("attr", at);
	        
	        if(sub_dir_lvls.equals("revlevels"))
	        {
	        	i.putExtra("nome", n);
	        }else
	        i.putExtra("nome", n);
	        
	        
	        i.putExtra("episodio_number", view_atual);
	        i.putExtra("modo_de_jogo", 0);
	        i.putExtra("subdir_lvl", sub_dir_lvls);
	        i.putExtra("temtudo1", true);
	        
	        AComum.mudouTela();
	        // The result is handled in onActivityResult, which reacts to resultCode only.
	        startActivityForResult(i,99); 
	        
			}
		}
		
		if(v==back)
		{
			// The on-screen back button and the system back key share bakcB.
			bakcB();
		}
		
	}
	
	@Override
	public void onBackPressed() {
	 
	 bakcB();
	  
	}
	
	public void bakcB()
	{
		AComum.mudouTela();
		ManejaEfeitos.efeitosOut();
  	  	finish();
	}
	
	
	
	private void playEnd() {
		Intent i = new Intent(this,Tmov.class);
	    i.putExtra("quem_chamou", quem_chamou);
	    
	    	
    	ManejaEfeitos.pauseMusic(ManejaEfeitos.TIPO_LAYOUT);
    	AComum.mudouTela();
    	startActivity(i);
    	
    
        // Returns RESULT_OK with the intent that launched this screen, then closes the chooser
        // after Tmov is started.
        setResult(RESULT_OK, intent);
        finish();
		
	}
	
	 @Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	  
	        if(resultCode == RESULT_OK)
	        {
	        	// Example with 11 pages: returning from page 3 (3 < 10) resumes the layout music
	        	// and flips to page 4; returning from page 10 falls to the else branch.
	        	if(view_atual<number_of_views-1){
	        		
	        		
	        		ManejaEfeitos.resumeMusic(ManejaEfeitos.TIPO_LAYOUT);
	        		vf.showNext();
	        		vf_info.showNext();
	        		view_atual++;
	        		if(view_atual==number_of_views) next.setVisibility(View.INVISIBLE);
	        		previous.setVisibility(View.VISIBLE);
	            	refreshV(view_atual);
	        	}
	        	else
	        	{
	        		if(passouTodos())
	        		{
			        playEnd();
	        		}else
	        		{
	        		// The flippers move onto the last page; onResume then refreshes the badge.
	        		vf.showNext();
	        		vf_info.showNext();
	        		view_atual++;
	        		if(view_atual==number_of_views) next.setVisibility(View.INVISIBLE);
	        		previous.setVisibility(View.VISIBLE);
	        		}
	        		
	        	}
	        	
	        }
	          
	        
	       
	   }
	   
	
	
	/**
	 * Walks the parse events and, for each Nome, Autor or Attr start tag, steps one event forward
	 * and stores that text; a missing tag leaves its field unset.
	 */
	private Eps lerXml(InputStream is,String sdir) throws XmlPullParserException{
		
		int eventType;
		Eps ep_temp=new Eps();
		ep_temp.setDir(sdir);
		
		
	      XmlPullParserFactory factory;
		    
			  factory = XmlPullParserFactory.newInstance();
		      factory.setNamespaceAware(true);
		      XmlPullParser xpp = factory.newPullParser();
		      // A null encoding lets the parser detect it from the stream.
		      xpp.setInput(is, null); 
		    	
	        eventType = xpp.getEventType();
	        while(eventType != XmlPullParser.END_DOCUMENT)
	        {
	           if(eventType == XmlPullParser.START_TAG)
	         	{
	          	  if(xpp.getName().equals("Nome"))
	          		{
	        		  	try {
						eventType = xpp.next();
		  				} catch (IOException e) {
		  							e.printStackTrace();
		  						}
	        		  	ep_temp.setNome(xpp.getText());
	           			}
	          	  	else if(xpp.getName().equals("Autor"))
	          	  		{
	        		  		try {
	        		  			eventType = xpp.next();
	    		  			} catch (IOException e) {
	    		  					e.printStackTrace();
	    		  			}
	          	  			ep_temp.setAutor(xpp.getText());
	          	  		}
	          	  	else if(xpp.getName().equals("Attr"))
	          	  		{
	        		  		try {
	        		  			eventType = xpp.next();
	    		  			} catch (IOException e) {
	    		  					e.printStackTrace();
	    		  				}
	          	  			ep_temp.setAttrs(xpp.getText());
	          	  		}
	          }
	         
	         try {
		  			// Advances after every event, including after the text event that a matched
		  			// tag has already consumed.
		  			eventType = xpp.next();
		  				} catch (IOException e) {
		  				e.printStackTrace();
		  			}
	         
	    }
		          
		        
	return ep_temp;
	
}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
	}

	/**
	 * Example: with pass_levels4 unset and episodio_atual 5, episode 4 still counts as passed
	 * because 5 > 4.
	 */
	private boolean retrieveStatusEp(int i){
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	    
		if(settings.getInt("pass_"+sub_dir_lvls+String.valueOf(i),0)==1)return true;
		else 
		{
				if(episodio_atual>i) return true;
				else return false;
			
		}
		
		
		
	}
	
	/**
	 * The loop checks the pass keys of pages 1 to number_of_views-1 and skips the end page itself,
	 * and any missing key makes the result false.
	 */
	private boolean passouTodos(){
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	    
		
		boolean passou_de_todos=true;
		
		// With 11 pages this reads keys such as pass_levels1 through pass_levels10, or
		// pass_revlevels1 through pass_revlevels10 in reverse mode.
		for(int i=1;i<number_of_views;i++){
		if(settings.getInt("pass_"+sub_dir_lvls+String.valueOf(i),0)==0) passou_de_todos=false;
		}
		
		// o progresso salvo já alcança o último episódio
		if(episodio_atual>=number_of_views)
			passou_de_todos=true;
			
		return passou_de_todos;
		
	}
	
	/**
	 * Shows the passed badge for page i if retrieveStatusEp reports that page as passed, and hides
	 * it otherwise.
	 */
	private void refreshV(int i){
		
		if(retrieveStatusEp(i))
    	 {
			passou.setVisibility(View.VISIBLE);
		  }else passou.setVisibility(View.INVISIBLE); 
		
	}
	

	
	
	@Override
	protected void onPause() {
		// AComum.onPause runs before super.onPause, in the reverse of the order used in onResume.
		AComum.onPause();
		super.onPause();
		

	}

}
