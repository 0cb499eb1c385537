/*
 * Form for starting a new level, where the user types a name and author and picks one of ten
 * zones. On confirm it validates the name, refuses duplicates, creates the file and opens Teditor
 * on it with an immediate save. Once the editor returns, the form finishes with RESULT_OK.
 */
package com.cysalia.marcelo.skyfrontier;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cysalia.marcelo.skyfrontier.game.ManejaEfeitos;
import com.cysalia.marcelo.skyfrontier.sdmanage.manageFiles;

public class Teditornw extends Activity implements View.OnClickListener {
	
	private Spinner selectSpinner;
	/**
	 * Spinner position, 0-based; it stays 0 until a pick is made, which sends zone 1.
	 */
	private int selected_zone_number=0; 
	private Button botao1;
	Intent intent;
	
	private Button back;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.editornewworld);
        
        intent = getIntent();
        
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/armalite.ttf");
  	    TextView prov = (TextView)findViewById(R.id.UpEp01);
  	    prov.setTypeface(font);
  	    prov.setTextSize(24);
  	    
        botao1=(Button) findViewById(R.id.botao1);
        back=(Button) findViewById(R.id.BotaoVoltar);
        back.setOnClickListener(this);
        botao1.setOnClickListener(this);
        
        EditText text= (EditText)findViewById(R.id.EditText01);
        
        
        
        // Populate spinner
  	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
  	    adapter.add("Base 01");
  	    adapter.add("Highlands");
  	    adapter.add("Pleiades");
  	    adapter.add("Reid of Stars");
  	    adapter.add("Asteroids");
  	    adapter.add("Horsehead Nebula");
  	    adapter.add("The Butterfly");
  	    adapter.add("Deep Space");
  	    adapter.add("The Great Star");
  	    adapter.add("Gliese 581C");
  	  adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectSpinner = (Spinner) findViewById(R.id.spinner1);
        selectSpinner.setAdapter(adapter);
			// The listener stores the 0-based position, and onClick adds one to get the zone
			// number.
			selectSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
		{
		selected_zone_number=parent.getSelectedItemPosition();
		}
			public void onNothingSelected(AdapterView<?> parent) {
			
		}
		});
        
    }
	
	
	 public void onClick(View v) {
			if(v==botao1){
				Editable nome= ((EditText)findViewById(R.id.EditText01)).getText();
		    	String snome=nome.toString().trim();
		    	Editable author= ((EditText)findViewById(R.id.EditText02)).getText();
		    	String sauthor=author.toString().trim();
		    	
		    	// Each '@' in the author is replaced with "(at)" before the name checks.
		    	if(sauthor!= null && sauthor.contains("@")) {
		    		sauthor=sauthor.replaceAll("@", "(at)");
		    	}
		    	
		    	
		    	
		    	// Checks run in order: a non-empty name, a valid name, then no existing file for
		    	// the derived name; each failure shows a centred toast.
		    	if(nome.length()>0){
		    	
	    		if(manageFiles.isFilenameValid(snome)){
		    		ManejaEfeitos.efeitosIn();
		    		String nomearquivo=manageFiles.getArquiveName(snome);
		    		
		    		if(manageFiles.checkDuplicateFilename(nomearquivo)){
		    			Toast toast = Toast.makeText(getApplicationContext(), R.string.editca1, Toast.LENGTH_SHORT);
		    			toast.setGravity(Gravity.CENTER, 0, 0);
		    			toast.show();
		    		}else{
		    			// The file is created before Teditor opens. No "originalfilepath" extra is
		    			// set, so Teditor reads null for it.
		    			String fullpath=manageFiles.createFileIfNotExists(nomearquivo);
		    			ManejaEfeitos.pauseMusic(ManejaEfeitos.TIPO_LAYOUT);					
						Intent i = new Intent(this, Teditor.class);
						
						i.putExtra("editorzona", selected_zone_number+1);
						
						i.putExtra("filepath", fullpath);
						
						i.putExtra("levelname", snome);
						i.putExtra("author", sauthor);
						i.putExtra("salva", true);
						AComum.mudouTela();
						// Request code 99 is not checked; onActivityResult finishes on any return.
						startActivityForResult(i,99);
						
		    		}
		    	}else{
		    		Toast toast = Toast.makeText(getApplicationContext(), R.string.editca2, Toast.LENGTH_SHORT);
	    			toast.setGravity(Gravity.CENTER, 0, 0);
	    			toast.show();
		    	}
	    		
		    	}else{
		    		Toast toast = Toast.makeText(getApplicationContext(), R.string.noname, Toast.LENGTH_SHORT);
	    			toast.setGravity(Gravity.CENTER, 0, 0);
	    			toast.show();
		    	}
		    	
			
				
			}
			if(v==back){
				bakcB();
			}
			
	 }
	 
	 @Override 
	    public void onBackPressed() {
		  bakcB();
	 }
	 
	 /**
	  * Shared by the back button and the back key; it leaves without creating a file.
	  */
	 public void bakcB(){
		 
		 	AComum.mudouTela();
		 	ManejaEfeitos.efeitosOut();
			finish();

	 }
	 
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // The editor's result code is ignored, and this form always reports RESULT_OK with its
		 // own launching intent.
		 setResult(RESULT_OK, intent);
		 finish();
		} 
	 
	 
	  @Override
	  public void onConfigurationChanged(Configuration newConfig) {
	     super.onConfigurationChanged(newConfig);
	   }
	  

	@Override
	  protected void onPause() {
	    AComum.onPause();
	    super.onPause();
	    
	  }

	  @Override
	  protected void onResume() {
	    AComum.onResume(this);
	    super.onResume();

	  }
	

}
