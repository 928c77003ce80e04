/*
 * Shows a toast by resource id right away; when that throws, as on a thread without a Looper, it
 * hands a RunnableToast to ActivityTool.postRunnable instead. The deferred path throttles each
 * message id with its own 10-second Temporizador, kept in a static map shared by all RunnableToast
 * instances.
 */
package com.belmerel.tools.views;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.belmerel.tools.main.ActivityTool;
import com.belmerel.tools.time.Temporizador;

import java.util.HashMap;

public class ToastAsinc {

    public static void show(Context context, final int menssage, final int length){
        try {
            Toast.makeText(context, menssage, length).show();
        }catch (Exception e){
            // The fallback needs context to be an Activity; any other Context throws
            // ClassCastException here.
            Activity activity =  (Activity) context;
            ActivityTool.postRunnable(new RunnableToast(activity, menssage, length, "ToasSinchronoushAndAsinchronous"));
        }
    }

    /**
     * Runnable que muestra un toast. Usa un temporizador por mensaje para saber si ha pasado cierto
     * tiempo antes de volver a lanzar el toast
     */
    public static class RunnableToast implements Runnable {
        Activity interfazGraficaAHeredar;
        int menssage, length;
        private boolean temporizatorCreatedRecent = false;
        String tag = "RunnableToast";

        public RunnableToast(Activity interfazGraficaAHeredar, int menssage, int length, String nameClassWithMetodo){
            inicializeMapTemporizadorToast(menssage);
            this.interfazGraficaAHeredar = interfazGraficaAHeredar;
            this.menssage = menssage;
            this.length = length;
        }

        private static HashMap<Integer, Temporizador> mapTemporizadorToast;
        private static long defaultTimeTemporizator = 1000*10;

        @Override
        public void run() {
            // The first runnable for an id shows because it created the timer; later ones show
            // only once the timer's 10 s have passed. For example, with the timer created at 0, a
            // runnable at 3000 ms is skipped and one at 12000 ms is shown.
            if(mapTemporizadorToast.get(menssage).comprueba() || temporizatorCreatedRecent) {
                Toast.makeText(interfazGraficaAHeredar, menssage, length).show();
            }
        }

        private void inicializeMapTemporizadorToast(int menssage){
            if(mapTemporizadorToast == null){
                mapTemporizadorToast = new HashMap<Integer, Temporizador>();
            }
            if(!mapTemporizadorToast.containsKey(menssage)){
                mapTemporizadorToast.put(menssage, new Temporizador(defaultTimeTemporizator));
                temporizatorCreatedRecent = true;
            }
        }
    }
}
