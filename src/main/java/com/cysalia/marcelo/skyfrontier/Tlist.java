/*
 * Lists the files of a level folder on external storage and lets the user play, edit, copy or
 * delete the selected one, or start a new level. onCreate restores the browsed directories, points
 * the current node at the level subdirectory, wires the buttons and calls refreshFileList, which
 * fills the adapter's list from that directory. The buttons that need a file start greyed out. A
 * row click stores the selection in the actual_* fields, which the button handler and the dialogs
 * then read. An actual_pos of -1 means no selection and blocks every file action. Returning from a
 * started screen restores the menu music and, when nothing is selected, re-reads the directory.
 */
package com.cysalia.marcelo.skyfrontier;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysalia.marcelo.skyfrontier.game.CustomDialog;
import com.cysalia.marcelo.skyfrontier.game.CustomDialogThree;
import com.cysalia.marcelo.skyfrontier.game.ManejaEfeitos;
import com.cysalia.marcelo.skyfrontier.sdmanage.CustomAdapter;

import java.io.File;
import java.util.ArrayList;

public class Tlist extends ListActivity implements View.OnClickListener{
 /**
  * mLastNode ends up as the directory listed most recently. All three are saved across recreation
  * as Serializable File objects.
  */
 private File mCurrentNode = null, mLastNode = null, mRootNode = null;
 /**
  * Backing list shared with mAdapter. It is changed in place, so notifyDataSetChanged is enough to
  * redraw the rows.
  */
 private ArrayList<File> mFiles = new ArrayList<File>();
 private CustomAdapter mAdapter = null;
 /**
  * Row view currently highlighted, kept so that the next click or a delete can restore its icon
  * and typeface.
  */
 private View actual_v = null;
 /**
  * -1 means nothing is selected. The delete, play, edit and copy buttons do nothing until a row
  * click sets this.
  */
 private int actual_pos = -1;
 private String actual_nome = null;
 private String actual_autor = null;
 private int selected_zone_number=1;
 private String fullpath;
 private Button back, newlevel,edit;
 private Button play, delete, copy;
 private boolean comprou = false;
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.editorlist);
	  
	  // Purchase flag passed in by the caller and forwarded to the play screen. It is true when
	  // the extra is absent.
	  comprou = getIntent().getBooleanExtra("comprou", true);
	  
	  Typeface armalite = Typeface.createFromAsset(getAssets(), "fonts/armalite.ttf");
		TextView tx = (TextView)findViewById(R.id.UpEp01);
		tx.setTypeface(armalite);
	    tx.setTextSize(24.0f);
	    
	    
		
		
	  mAdapter = new CustomAdapter(this, R.layout.list_row, mFiles);
	  setListAdapter(mAdapter);
	  
	  if(savedInstanceState != null){
	   //If the Activity was destroyed and rebuilt (e.g. orientation change),
	   //give it back its old File objects
	   mRootNode = (File)savedInstanceState.getSerializable("root_node");
	   mLastNode = (File)savedInstanceState.getSerializable("last_node");
	   mCurrentNode = (File)savedInstanceState.getSerializable("current_node"); 
	 }
	 // This runs after the saved-state restore and overwrites mCurrentNode with this folder, so
	 // the list always opens on the level folder, which is created on first run.
	 String s3d_subdir = "skyfrontier3d/";
	 
	 createDirIfNotExists(s3d_subdir); 
	 
	
	 back=(Button)findViewById(R.id.BotaoVoltar);
	 back.setOnClickListener(this);
	 newlevel = (Button)findViewById(R.id.Botao1);
	 newlevel.setOnClickListener(this);	 
	 edit=(Button)findViewById(R.id.botaob);
	 edit.setOnClickListener(this);
	 // Buttons that need a selection start with the unavailable background; a row click swaps in
	 // the animated one.
	 edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_indis));
	 delete=(Button)findViewById(R.id.botaoc);
	 delete.setOnClickListener(this);
	 delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_indis));
	 play=(Button)findViewById(R.id.botaoa);
	 play.setOnClickListener(this);
	 play.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_indis));
	 copy=(Button)findViewById(R.id.Botao2);
	 copy.setOnClickListener(this);
	 copy.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_indis));
	 
	 
	 refreshFileList();
	}



	private void refreshFileList() {
	  // Falls back to the external storage root when no root is set, and to the root when no
	  // current node is set; onCreate normally sets the current node before this runs.
	  if(mRootNode == null) {
	   mRootNode = new File(Environment.getExternalStorageDirectory().toString()); 
	  }
	  
	  if(mCurrentNode == null) {
	   mCurrentNode = mRootNode;
	  }
	  
	   mLastNode = mCurrentNode;
	 
	   // listFiles returns null when the node is not a readable directory, so the list is then
	   // left empty instead of failing.
	   File[] files = mLastNode.listFiles();
	  
	  mFiles.clear();
	  
	  if(files != null){  
	   for(int i = 0; i < files.length; ++i) {
	    mFiles.add(files[i]);
	   }
	  }
	  
	  mAdapter.notifyDataSetChanged();
	}
	
	
	@Override
	    protected void onSaveInstanceState(Bundle outState) {
	        outState.putSerializable("root_node", mRootNode);
	        outState.putSerializable("current_node", mCurrentNode);
	        outState.putSerializable("last_node", mLastNode);
	        super.onSaveInstanceState(outState);
	 }
	
	 @Override
	public void onListItemClick(ListView l, View v, int position, long id) {
	  // The item comes from the adapter, so it is the File at that position in mFiles.
	  File clicked = (File)l.getItemAtPosition(position);
	  TextView tx1,tx2=null,tx3;
	  ImageView im;
	  // Removes the highlight from the previously selected row before marking the new one.
	  if (actual_v!=null)
	  {
		 
		  im = (ImageView)actual_v.findViewById(R.id.fileicon);
		  im.setImageResource(R.drawable.file);
		  tx1 =(TextView)actual_v.findViewById(R.id.filename);
		  tx1.setTypeface(null,Typeface.NORMAL);
		  
	  }
	  
	  im = (ImageView)v.findViewById(R.id.fileicon);
	  im.setImageResource(R.drawable.file_sel);
	  actual_v=v;
	  actual_pos = position;
	  fullpath = clicked.getAbsolutePath();
	  
	  
	  
	  
	  
	  tx2=(TextView)v.findViewById(R.id.filename);
	  // Name, author and zone are read back from the row's text views, not from the file, so they
	  // are whatever text the row shows.
	  actual_nome = tx2.getText().toString();
	  
	  tx3=(TextView)v.findViewById(R.id.txtAutor);
	  actual_autor = tx3.getText().toString();
	  
	  tx3=(TextView)v.findViewById(R.id.txtZone);
	  // The zone text must be a plain integer; for example "3" gives zone 3, which the copy screen
	  // receives.
	  selected_zone_number = Integer.parseInt(tx3.getText().toString());
	  
	  tx2.setTypeface(null,Typeface.BOLD_ITALIC);
	  ManejaEfeitos.miniclick();
	  edit.setBackgroundDrawable(getResources().getDrawable(R.anim.button_anim));
	  play.setBackgroundDrawable(getResources().getDrawable(R.anim.button_anim));
	  delete.setBackgroundDrawable(getResources().getDrawable(R.anim.button_anim));
	  copy.setBackgroundDrawable(getResources().getDrawable(R.anim.button_anim));
	 }
	

 
	 @Override
		public void onBackPressed() 
		{ 	bakcB();
			
		}
	 
	 public void bakcB(){
		 AComum.mudouTela();
		  ManejaEfeitos.efeitosOut();
			
		    finish();
	 }

	 
	 public boolean createDirIfNotExists(String path) {
	  boolean ret = true;
	  // The path is relative to the storage root, so "skyfrontier3d/" becomes a folder directly
	  // under it. The method returns false only when the folder was missing and mkdirs could not
	  // create it.
	  File file = new File(Environment.getExternalStorageDirectory(), path);
	  if (!file.exists()) {
	   if (!file.mkdirs()) {
	    ret = false;
	   }
	  }
	  mCurrentNode = file;
	  return ret;
	 }


	public void deleteaFile(String path) {
		 
		  File conteudo = null;
		  conteudo = new File(path);
		  
		  // Only a successful delete clears the selection. If the delete fails, the row stays
		  // selected and the buttons stay active.
		  if (conteudo.delete())
		  {
			  edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_indis));
			  play.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_indis));
			  delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_indis));
			  copy.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_indis));
			  
			  actual_pos = -1;
			  ImageView im;
			  TextView tx1;
			  if (actual_v!=null)
			  {
				  im = (ImageView)actual_v.findViewById(R.id.fileicon);
				  im.setImageResource(R.drawable.file);
				  tx1 =(TextView)actual_v.findViewById(R.id.filename);
				  tx1.setTypeface(null,Typeface.NORMAL);
			  }
		  }
		  
		  
	  }
	
	@SuppressWarnings("deprecation")
	public Dialog onCreateDialog(int id)
   {
		Dialog dialog = null;
		CustomDialog.Builder builder;
		// Id 1 is the delete confirmation. "Yes" deletes the selected file and then re-lists the
		// directory so its row disappears.
		if (id==1)
		{
			builder = new CustomDialog.Builder(this);
			builder.setMessage(getString(R.string.suredelete)).setNegativeButton(getString(R.string.nao),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					dismissDialog(1);

				}

			}).setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					dialog.dismiss();

					deleteaFile(fullpath);
					refreshFileList();

				}
			});

			dialog = builder.create();

		}
		
		
		// Id 2 offers three choices: the negative button chains into the delete confirmation, the
		// positive one opens the editor, and the neutral one only closes.
		if (id==2)
		{
			CustomDialogThree.Builder builder2;
			builder2 = new CustomDialogThree.Builder(this);
			builder2.setMessage(getString(R.string.managefp)).setNegativeButton(getString(R.string.managef3),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					dialog.dismiss();

					showDialog(1);

				}

			})
			.setPositiveButton(getString(R.string.managef1), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					dialog.dismiss();

					goToEditor();

				}
			}) 
			.setNeutralButton(getString(R.string.managef2), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dismissDialog(2);

				}
			}
			);

			dialog = builder2.create();

			return dialog;

		
       
		}
		
	
    // Any id other than 1 or 2 returns null.
    return dialog;
   }
	
	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		
		// These are independent ifs, but v can match only one button, so at most one branch runs
		// per click.
		if (v==back)
		{
			bakcB();
		}
		
		if (v==delete&&actual_pos!=-1)
		{
			ManejaEfeitos.efeitosIn();
			showDialog(1);
			
			
		}
		
		if (v==play&&actual_pos!=-1)
		{
			ManejaEfeitos.efeitosOut();
			ManejaEfeitos.pauseMusic(ManejaEfeitos.TIPO_LAYOUT);
			Intent mpIntent = new Intent(Tlist.this,Tgp.class);
           
			// The game screen gets the path, mode 9, the level name, a fixed episode tag and the
			// purchase flag. Its result returns under request code 99.
			mpIntent.putExtra("fullpath",fullpath);
			mpIntent.putExtra("modo_de_jogo",9);
			mpIntent.putExtra("nome",actual_nome);
			mpIntent.putExtra("episodio","epxx");
			mpIntent.putExtra("comprou",comprou);
			
			AComum.mudouTela();
			startActivityForResult(mpIntent,99);
			
		}
		
		
		
		if (v==edit&&actual_pos!=-1)
		{
			ManejaEfeitos.efeitosOut();
			ManejaEfeitos.pauseMusic(ManejaEfeitos.TIPO_LAYOUT);
			goToEditor();
			
		}
		
		// A new level needs no selection, so this branch skips the actual_pos check.
		if (v==newlevel)
		{
			ManejaEfeitos.efeitosIn();
			AComum.mudouTela();
			startActivityForResult(new Intent(Tlist.this,Teditornw.class),99);
		}
		
		if (v==copy&&actual_pos!=-1)
		{
			ManejaEfeitos.efeitosIn();
			Intent cpIntent = new Intent(Tlist.this,TeditorCopy.class);
			cpIntent.putExtra("levelname",actual_nome);
			cpIntent.putExtra("author",actual_autor);
			// Copy passes the zone read from the row, while goToEditor passes -1.
			cpIntent.putExtra("editorzona",selected_zone_number);
			cpIntent.putExtra("filepath",fullpath);
			AComum.mudouTela();
			startActivityForResult(cpIntent,99);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{   
		// Every screen started here uses request 99, so the music is switched back on every
		// return, whatever the result.
		ManejaEfeitos.pauseMusic(ManejaEfeitos.TIPO_INGAME);
		ManejaEfeitos.resumeMusic(ManejaEfeitos.TIPO_LAYOUT);
		// With a row still selected, the list is not re-read and the buttons keep their enabled
		// look. After a delete, actual_pos is -1, so they are greyed and the list is refreshed.
		if (actual_pos==-1)
		{
			edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_indis));
			play.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_indis));
			delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_indis));
			copy.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_indis));
			refreshFileList();
		}
	}
	
	private void goToEditor(){
		Intent edIntent = new Intent(Tlist.this,Teditor.class);
		edIntent.putExtra("filepath",fullpath);
		edIntent.putExtra("levelname",actual_nome);
		edIntent.putExtra("author",actual_autor);
		// -1 makes the editor read the zone and the rows from the file.
		edIntent.putExtra("editorzona",-1);
		AComum.mudouTela();
		startActivityForResult(edIntent,99);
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
