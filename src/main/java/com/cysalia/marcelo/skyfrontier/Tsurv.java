package com.cysalia.marcelo.skyfrontier;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cysalia.marcelo.skyfrontier.game.ManejaEfeitos;

/**
 * Entry screen for game mode 2 that shows the best distance stored under score_gm2. The start
 * button launches Tgp for a result, and the returned score is saved and shown. The back button and
 * the back key close the screen through bakcB.
 */
public class Tsurv extends Activity implements View.OnClickListener {

	private Button start;
	private Button back = null;
	private TextView txt1 = null;
	private int melhorglobal = 0;
	/**
	 * This holds the intent that started this activity. It is later retargeted to launch Tgp.
	 */
	Intent it;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mode2);
		it = getIntent();

		Typeface armalite = Typeface.createFromAsset(getAssets(),
				"fonts/armalite.ttf");
		TextView tv = (TextView) findViewById(R.id.Up01);
		tv.setTypeface(armalite);
		tv.setTextSize(24.0f);

		tv = (TextView) findViewById(R.id.Body00);
		tv.setTypeface(armalite);
		tv.setTextSize(20.0f);

		tv = (TextView) findViewById(R.id.Body02);
		tv.setTypeface(armalite);

		txt1 = (TextView) findViewById(R.id.Body01);
		txt1.setTypeface(armalite);
		txt1.setTextSize(24.0f);

		start = (Button) findViewById(R.id.BotaoEscolheu);
		back = (Button) findViewById(R.id.BotaoVoltar);
		start.setOnClickListener(this);
		back.setOnClickListener(this);
		
		SharedPreferences myPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		melhorglobal = myPrefs.getInt("score_gm2", 0);
		calcKM();

	}

	/**
	 * The score is in tenths of a unit. For example, 1234 gives km = 123 and a remainder of 1234 -
	 * 1230 = 4, shown as "123,4" followed by the medida string.
	 */
	public void calcKM() {
		int distancia = melhorglobal;
		int km = (int) (distancia * 0.1);
		txt1.setText(String.valueOf(km)
				+ ","
				+ String.valueOf(distancia - (km * 10))
				+ " "
				+ this.getString(R.string.medida));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {

		if (v == start) {
			ManejaEfeitos.efeitosOut();
			ManejaEfeitos.pauseMusic(ManejaEfeitos.TIPO_LAYOUT);
			// setClass retargets the incoming intent, so any extras it already carried go along
			// with the ones added here.
			it.setClass(this, Tgp.class);
			it.putExtra("modo_de_jogo", 2);
			it.putExtra("episodio", "ep01");
			it.putExtra("attr", "default");
			it.putExtra("nome", "Asteroid Belt");
			it.putExtra("episodio_number", 0);
			AComum.mudouTela();
			// Request code 99 is not checked when the result arrives.
			startActivityForResult(it, 99);
		}

		if (v == back) {
			bakcB();
		}
	}

	@Override
	public void onBackPressed() {
		bakcB();
	}

	public void bakcB() {
		AComum.mudouTela();
		ManejaEfeitos.efeitosOut();
		finish();
	}
	
	
	public void save() {
		SharedPreferences myPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor;
		editor = myPrefs.edit();
		editor.putInt("score_gm2", melhorglobal);
		editor.commit();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Music is switched back to the layout track for every result. Only RESULT_OK updates the
		// score, and the returned value replaces the stored best without any comparison here.
		ManejaEfeitos.pauseMusic(ManejaEfeitos.TIPO_INGAME);
		ManejaEfeitos.resumeMusic(ManejaEfeitos.TIPO_LAYOUT);

		if (resultCode == Activity.RESULT_OK) {

			melhorglobal = data.getIntExtra("score_gm2",0);
			save();
			calcKM();

		}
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
