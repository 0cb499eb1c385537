/*
 * Runs a step-by-step accelerometer calibration. It works out which device axis carries gravity at
 * rest, which axis the control tilt moves along and which is left for roll, together with their
 * resting readings and signs. The mapping is loaded from default SharedPreferences in onCreate,
 * and every accelerometer reading is centred and signed with it and passed to the Calibra view.
 * The calibrate button advances etapa through five clicks, after which save stores the nine values
 * under the same keys and the screen closes. Reset restores the defaults and saves them at once.
 */
package com.cysalia.marcelo.skyfrontier;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysalia.marcelo.skyfrontier.game.Calibra;
import com.cysalia.marcelo.skyfrontier.game.ManejaEfeitos;

public class Taccel extends Activity implements View.OnClickListener {

    private SharedPreferences preferences;
    private static SensorManager mySensorManager;
    private float[] values;
    private float[] geomagnetic = new float[3];

    private float controleCenter;          // qual eh o valor associado a 0 graus
    private float rollCenter;
    private float zeroCenter;
    private float center0,center1,center2;
    private int sinalControle; 					// sinal para multiplicar os valores para ficar a ideia de nariz para cima eh positivo e sentido horario eh positivo
    private int sinalRoll;
    private int sinalzero;
    private boolean sersorrunning;
    private int etapa=0;
    private float gravidade = SensorManager.GRAVITY_EARTH;
    int quemzero=0;                 // qual eixo (0, 1 ou 2) recebe a maior parte da gravidade
    int quemControle=1;             // qual eh o x ou y ou z associado ao eixo de yaw / nariz
    int quemRoll=2;					// qual eh o x ou y ou z associado ao eixo de roll

    private Calibra trem;
    private String start;
    private Button back;
    private Button calibrateButton;
    private Button resetButton;

    private RelativeLayout att;
    private ImageView calib;
    private TextView xLabel;

    private Context context;


    /**
     * Registered in onCreate and removed only in onDestroy, so readings keep arriving while the
     * activity is paused.
     */
    private SensorEventListener mySensorEventListener = new SensorEventListener() {

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                values[0] = event.values[0];            // pega os valores dos tres eixos do acelerometro
                values[1] = event.values[1];
                values[2] = event.values[2];
                // qg compares the roll-axis reading with gravity and is capped at 1: a reading of
                // 9.81 gives 0, 0 gives 1, and -9.81 gives 2, capped to 1.
                float qg = Math.abs(1f-values[quemRoll] /gravidade);
                if (qg > 1f) {qg=1f;}
                // From the second click until the third, centres are 0 and signs 1, so Calibra
                // receives the raw readings of the mapped axes.
                trem.ajusta(etapa,(values[quemControle]-controleCenter)*sinalControle, (values[quemRoll] -rollCenter)*sinalRoll,qg);
            }

        }

    };

    @Override
    public void onBackPressed() {
     bakcB();
    }

    /**
     * Plays the exit effect and marks a screen change so AComum.onPause leaves the music running
     * while returning.
     */
    public void bakcB(){
        ManejaEfeitos.efeitosOut();
        AComum.mudouTela();
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accel);
        att =(RelativeLayout)  findViewById(R.id.attitude);
        TextView textview=(TextView) findViewById(R.id.UpEp01);
        Typeface typeFace= Typeface.createFromAsset(this.getAssets(),"fonts/armalite.ttf");
        textview.setTypeface(typeFace);
        textview.setTextSize(24f);


        etapa = 0;
        start=getString(R.string.start);

        context = this.getApplicationContext();
        calib=(ImageView) findViewById(R.id.calib);

        // values must exist before the listener is registered below, because each reading is
        // written into it.
        values = new float[3];
        geomagnetic[0] = 0f;
        geomagnetic[1] = 30f;
        geomagnetic[2] = 0f;
        preferences = PreferenceManager
                .getDefaultSharedPreferences(this);


        // Defaults: gravity on axis 0 with full g, control on axis 1 and roll on axis 2, centres 0
        // and positive signs, the same values the reset button restores.
        zeroCenter =preferences.getFloat("zeroCenter", gravidade);
        controleCenter =preferences.getFloat("controleCenter",0);
        rollCenter = preferences.getFloat("rollCenter", 0);
        sinalControle=preferences.getInt("sinalControle", 1);
        sinalzero=preferences.getInt("sinalzero", 1);
        sinalRoll=preferences.getInt("sinalRoll", 1);
        quemzero=preferences.getInt("quemzero", 0);
        quemControle=preferences.getInt("quemControle", 1);
        quemRoll=preferences.getInt("quemRoll", 2);

        xLabel = (TextView) findViewById(R.id.x_label);

        trem = (Calibra) findViewById(R.id.calibra);

        calibrateButton =  (Button) findViewById(R.id.calibrate_button);
        calibrateButton.setOnClickListener(this);

        mySensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        // Without an accelerometer no listener is registered, and sersorrunning stays false so
        // onDestroy skips unregistering.
        if (mySensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0) {

            mySensorManager.registerListener(mySensorEventListener,

                    mySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);

            sersorrunning = true;

        } else {
            Toast.makeText(this, R.string.nosensor, Toast.LENGTH_LONG).show();
            sersorrunning = false;

        }

        back=(Button)  findViewById(R.id.BotaoVoltar);
        back.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v) {
                bakcB();

            }
        });

        resetButton = (Button)  findViewById(R.id.reset_button);
        resetButton.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v) {
                ManejaEfeitos.efeitosIn();
                xLabel.setText("");
                att.setVisibility(View.VISIBLE);
                calib.setVisibility(View.INVISIBLE);
                calibrateButton.setText(start);
                etapa=0;
                zeroCenter =gravidade;
                controleCenter =0;
                rollCenter = 0;
                sinalControle=1;
                sinalzero=1;
                sinalRoll=1;
                quemzero=0;
                quemControle=1;
                quemRoll=2;
                save();
            }

        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sersorrunning) {
            mySensorManager.unregisterListener(mySensorEventListener);
        }
    }

    /**
     * Returns the first axis, checked in order 0, 1, 2, whose reading is at least half of gravity,
     * else base. Example: readings (1, 8, 3) with g 9.81 give 1, since 8 >= 4.9.
     */
    private int whoGet(int base){
        int r=base;
        if (Math.abs(values[0]) >= Math.abs(gravidade/2f)) { r=0; }
        else {
            if (Math.abs(values[1]) >= Math.abs(gravidade/2f)) { r=1; }
            else{
                if (Math.abs(values[2]) >= Math.abs(gravidade/2f)) { r=2; }
            }
        }


        return(r);
    }

    @Override
    public void onClick(View arg0) {
        ManejaEfeitos.efeitosIn();
        // Each click runs the block for the current etapa and then increments it. 0 shows the
        // first instruction, 1 records the resting pose, 2 records the tilted pose, 3 shows the
        // test view, and the click at 4 saves and leaves.
        if (etapa==0) { att.setVisibility(View.INVISIBLE);
            calibrateButton.setText(getText(R.string.donec));
            xLabel.setText(getText(R.string.cal1));
            calib.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.calib1));
            calib.setVisibility(View.VISIBLE);
            resetButton.setVisibility(View.INVISIBLE);
        }
        if (etapa == 1) {
            // Clearing the centres and signs first means the live feed shows raw readings while
            // the user performs the next pose.
            zeroCenter = gravidade;
            controleCenter = 0;
            rollCenter = 0;
            sinalControle = 1;
            sinalzero = 1;
            sinalRoll = 1;
            quemzero=whoGet(0);
            // The whole resting reading is kept in center0 to center2 because the control and roll
            // axes are only known after the next step.
            center0 = values[0];
            center1 = values[1];
            center2 = values[2];
            zeroCenter=values[quemzero];
            if (values[quemzero] < 0f) {sinalzero=-1;} else
            {if (values[quemzero]>=0){sinalzero=1;}}

            calib.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.calib2));
            calib.setVisibility(View.VISIBLE);
            calibrateButton.setText(getText(R.string.doner));
            xLabel.setText(getText(R.string.cal2));
        }

        if (etapa==2){
            // The control axis is whichever axis now carries most of gravity after the tilt, and
            // the roll axis becomes the one left over. Example: zero axis 2 and control axis 0
            // give roll axis 1. If control and zero land on the same axis, quemRoll keeps its
            // previous value.
            quemControle=whoGet(1);
            switch (quemControle) {
                case 0:
                    if (quemzero==1) {quemRoll=2;} else
                        if (quemzero==2) { quemRoll=1;        }
                    // The centre is the resting reading from step 1 on that axis, not the tilted
                    // reading.
                    controleCenter = center0;
                    break;
                case 1:

                    if (quemzero==0) {quemRoll=2;} else
                    if (quemzero==2) { quemRoll=0;        }
                    controleCenter = center1;         // yaw
                    break;

                case 2:
                     if (quemzero==1) {quemRoll=0;} else
                        if (quemzero==0) { quemRoll=1;        }
                    controleCenter=center2;
                        break;

                default:
                    if (quemzero==1) {quemRoll=2;} else
                        if (quemzero==2) { quemRoll=1;        }
                    controleCenter = center1;
            }
            // rollCenter takes the resting reading on the chosen roll axis.
            switch (quemRoll) {
                case 0:
                    rollCenter = center0;
                    break;
                case 1:
                    rollCenter = center1;
                    break;
                case 2:
                    rollCenter = center2;
                    break;
                default:
                    rollCenter = center1;
            }
            // The sign makes the tilt direction read positive, so a negative tilted reading flips
            // later control values.
            if (values[quemControle] < 0f) { sinalControle=-1;} else
            { if (values[quemControle]>=0){sinalControle=1;}}
            calibrateButton.setText(getText(R.string.test));
            xLabel.setText(getText(R.string.cal3));
            calib.setVisibility(View.INVISIBLE);
        }
        if (etapa==3){ calibrateButton.setText(getText(R.string.save));
            att.setVisibility(View.VISIBLE);
            xLabel.setText("");
            calib.setVisibility(View.INVISIBLE);
            resetButton.setVisibility(View.VISIBLE);
        }
        etapa++;
        // Only the fifth click, where etapa 4 becomes 5, saves the mapping; leaving earlier with
        // back discards the values computed so far.
        if (etapa > 4) {save();etapa = 0; bakcB();}
    }

    /**
     * Writes under the same nine keys onCreate reads; commit writes synchronously before
     * returning.
     */
    private void save(){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat("zeroCenter", zeroCenter);
        editor.putFloat("controleCenter", controleCenter);
        editor.putFloat("rollCenter", rollCenter);
        editor.putInt("sinalControle", sinalControle);
        editor.putInt("sinalzero", sinalzero);
        editor.putInt("sinalRoll", sinalRoll);
        editor.putInt("quemzero", quemzero);
        editor.putInt("quemControle",quemControle);
        editor.putInt("quemRoll",quemRoll);
        editor.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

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
