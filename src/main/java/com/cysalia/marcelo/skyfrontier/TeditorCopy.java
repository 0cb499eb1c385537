/*
 * Form for saving an existing level under a new name. It prefills a copy name and the author and
 * preselects the level's zone. On confirm it validates the name, refuses duplicates, creates the
 * new file and opens Teditor on it, passing the original file's path and asking for an immediate
 * save. When Teditor returns, this form finishes with RESULT_OK.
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

public class TeditorCopy extends Activity implements View.OnClickListener {
	
	private Spinner selectSpinner;
	/**
	 * Starts as the 1-based zone from the intent; the spinner listener replaces it with a 0-based
	 * position, and onClick adds one back.
	 */
	private int selected_zone_number=0; 
	private Button botao1;
	Intent intent;
	
	private Button back;
	private String snome;
	private String sautor;
	/**
	 * Path of the level being copied, handed to Teditor as "originalfilepath".
	 */
	private String originalfullpath=null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.editornewworld);
        
        intent = getIntent();
        selected_zone_number=intent.getIntExtra("editorzona", 1); 
        originalfullpath=intent.getStringExtra("filepath");
        snome=intent.getStringExtra("levelname").trim();
        sautor=intent.getStringExtra("author").trim();
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/armalite.ttf");
  	    TextView prov = (TextView)findViewById(R.id.UpEp01);
  	    prov.setTypeface(font);
  	    prov.setTextSize(24);
  	    prov.setText(R.string.edit3);
  	  
  	    
        botao1=(Button) findViewById(R.id.botao1);
        back=(Button) findViewById(R.id.BotaoVoltar);
        back.setOnClickListener(this);
        botao1.setOnClickListener(this);
        
        final EditText nomeedittext= (EditText)findViewById(R.id.EditText01);
        final EditText autoredittext= (EditText)findViewById(R.id.EditText02);
        // tam ends as the index of the name's last character, which is the closing parenthesis of
        // its copy suffix. Example: "Moon" gives 3; that character is not ')', so the name becomes
        // "Moon (1)" and tam becomes 7.
        int tam = snome.length();
        if(tam>0)tam=tam-1;
        
        if(snome.charAt(tam)!=')'){
        	snome=snome.concat(" (1)");
        	tam=tam+4;
        }
    	snome=snome.trim();
        // The name and that index are handed to manageFiles to produce the name shown in the
        // field.
        snome=manageFiles.getIncrementalFilename(snome, tam).trim();
        
        nomeedittext.setText(snome);
        autoredittext.setText(sautor);
        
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
        // Spinner positions are 0-based while zones are 1-based, hence the minus one.
        selectSpinner.setSelection(selected_zone_number-1);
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
		    	
		    	// Each '@' in the author becomes "(at)", so "a@b" becomes "a(at)b".
		    	if(sauthor!= null && sauthor.contains("@")) {
		    		sauthor=sauthor.replaceAll("@", "(at)");
		    	}
		    	
		    	
		    	
		    	// Checks run in order: a non-empty name, a valid name, then no existing file for
		    	// the derived name. Each failure shows a centred toast and stays on the form.
		    	if(nome.length()>0){
		    	
	    		if(manageFiles.isFilenameValid(snome)){
		    		ManejaEfeitos.efeitosIn();
		    		String nomearquivo=manageFiles.getArquiveName(snome);
		    		
		    		if(manageFiles.checkDuplicateFilename(nomearquivo)){
		    			Toast toast = Toast.makeText(getApplicationContext(), R.string.editca1, Toast.LENGTH_SHORT);
		    			toast.setGravity(Gravity.CENTER, 0, 0);
		    			toast.show();
		    		}else{
		    			// The file is created before the editor opens, and "salva" makes Teditor
		    			// save into it once its layout is loaded.
		    			String fullpath=manageFiles.createFileIfNotExists(nomearquivo);
		    			ManejaEfeitos.pauseMusic(ManejaEfeitos.TIPO_LAYOUT);					
						Intent i = new Intent(this, Teditor.class);
						
						i.putExtra("editorzona", selected_zone_number+1);
						
						i.putExtra("filepath", fullpath);
						i.putExtra("originalfilepath", originalfullpath);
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
	  * Shared by the back button and the back key; it closes the form without creating a file.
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
