/*
 * Activity base class whose lifecycle hooks maintain static state that the static helpers rely on.
 * onCreate and onResume record the running instance and a fresh Handler, and onResume and onPause
 * acquire and release the shared wake lock. The static helpers use that recorded activity to
 * inflate views, read the screen size, start other activities with string extras or post
 * runnables. So at least one subclass instance must have been created before they are called.
 */
package com.belmerel.tools.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmerel.tools.display.WakeLock;

/**
 * Clase que posee los métodos y "variables" estáticas
 * para ser utilizadas desde cualquier lado
 * @access public
 */
public class ActivityTool extends Activity {
	
	/**
	 * Activity actual, actualizado en onCreate y onResume
	 */
	private static ActivityTool activityActual;

	/**
	 * Handler que uso para ejecuar threads de forma estática
	 * desde cualquier parte del proyecto
	 */
	public static Handler handlerStatic;
	
	
	/**
	 * El tag que va a manejar al Logger
	 */
	private static String tag = "ActivityUtility";
	/**
	 * Para utilizar con el changeActivity()
	 */
	public static String PARAM1 = "param1";
	/**
	 * Para utilizar con el changeActivity()
	 */
	public static String PARAM2 = "param2";
	/**
	 * Para utilizar con el changeActivity()
	 */
	public static String PARAM3 = "param3";
	/**
	 * Para utilizar con el changeActivity()
	 */
	public static String PARAM4 = "param4";
	/**
	 * Para utilizar con el changeActivity()
	 */
	public static String PARAM5 = "param5";
		
	/**
	 * -1 marks a size not yet measured; the first getHeight or getWidth call fills both from the
	 * current activity, and the values are then cached and never refreshed.
	 */
	private static int height = -1;
	private static int width = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actualizateActivityActual();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		actualizateActivityActual();
		// Each resume acquires a new lock, paired with the release in onPause.
		WakeLock.wakeLock(this, true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		WakeLock.wakeLock(this, false);
	}

	/**
	 * Devuelve el Activity actual
	 * @return activityActual de esta clase
	 */
	public static Activity getActivityActual() {
		// Null until some ActivityTool has run onCreate; afterwards it holds the most recently
		// created or resumed one.
		return activityActual;
	}
	
	/**
	 * Inicializa la activity actual porque de otra manera no podría comportase
	 * como método estático
	 */
	private void actualizateActivityActual() {
		ActivityTool.activityActual = this;
		// The Handler binds to the looper of the calling thread, which is the main thread for
		// lifecycle callbacks, so posted runnables run there; each create and resume replaces the
		// previous Handler.
		ActivityTool.handlerStatic = new Handler();
	}
		
	/**
	 * Ejectua un Runnable desde cualquier lugar del proyecto
	 * @param r 
	 */
	public static void postRunnable(Runnable r){
		if (handlerStatic != null) { /* es null si todavía no se creó ninguna activity */
			handlerStatic.post(r);
		}
	}

	
	/**
	 * Infla un View (ItemizedView) normalmente, sin agregarlo al parent
	 * @param idView
	 * @param parent
	 * @param agregar no se utiliza
	 * @return
	 */
	public static View inflateView(int idView, ViewGroup parent, boolean agregar){
		// Takes the context from the parent rather than from the current activity, so this works
		// before any ActivityTool exists; attachToRoot false returns the inflated view itself and
		// uses the parent only for layout params.
		LayoutInflater inflater = (LayoutInflater)(parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View viewInflated = inflater.inflate(idView,parent,false);
        return viewInflated;
	}
	
	/**
	 * Infla y agrega el View al viewToAdd
	 * @param idView
	 * @param viewToAdd
	 * @return
	 */
	public static View inflateView(int idView, ViewGroup viewToAdd){
		// Requires a recorded current activity; otherwise getActivityActual returns null and this
		// line throws.
		LayoutInflater inflater = (LayoutInflater)getActivityActual().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewInflated = inflater.inflate(idView,viewToAdd,false);
        try {
	        // Any exception from addView is ignored, and the inflated view is still returned,
	        // possibly unattached.
	        viewToAdd.addView(viewInflated);
        }
        catch (Exception e) {}
		return viewInflated;
	}
	
	/**
	 * Método que se encarga de linkear bien un TextView con el texto enviado como parámetro
	 * y hacerlo clickeable
	 */
	public static void setLinks(TextView textView, String description){
		// Passes false, so the TextView gets no LinkMovementMethod and its links are styled but do
		// not respond to taps.
		setLinks( textView,  description, false);
	}
	
	/**
	 * Método que se encarga de linkear bien un TextView con el texto enviado como parámetro
	 * y hacerlo clickeable
	 */
	public static void setLinks(TextView textView, String description, boolean textViewWithMoving){
		textView.setLinksClickable(true);
    	Spanned textSpan;
		try {
			// Html.fromHtml turns the markup into spans; for example, an anchor tag becomes a
			// URLSpan that the movement method can act on.
			textSpan = Html.fromHtml(description);
			SpannableString ss = new SpannableString(textSpan);
			textView.setText(ss);
			if (textViewWithMoving) textView.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception e) {
			// If parsing fails, setText is never reached and the TextView keeps its previous text.
			e.printStackTrace();
		}
	}
	
	/**
	 * Sleep
	 * @param timeSleep
	 */
	public static void sleep(long timeSleep) {
		// Zero or negative times return at once; an interrupt is printed and ends the sleep early.
		if(timeSleep>0)
		try {
			Thread.sleep(timeSleep);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handler general de la clase
	 * @return
	 */
	public static Handler getHandlerStatic() {
		return handlerStatic;
	}

	/**
	 * Setea el handler eststico
	 * @param handlerStatic
	 */
	public static void setHandlerStatic(Handler handlerStatic) {
		// Overwritten again by the next onCreate or onResume of any ActivityTool.
		ActivityTool.handlerStatic = handlerStatic;
	}
	
	/**
	 * Obtiene el alto en puntos de la pantalla
	 * @return
	 */
	public static int getHeight() {
		if(height==-1){
			loadHeightAndWidthScreen();
		}
		return height;
	}

	/**
	 * Obtiene el ancho en puntos de la pantalla
	 * @return
	 */
	public static int getWidth() {
		if(width==-1){
			loadHeightAndWidthScreen();
		}
		return width;
	}
	
	/**
	 * Obtiene el alto y ancho en puntos de la pantalla
	 */
	private static void loadHeightAndWidthScreen(){
		
		DisplayMetrics dm = new DisplayMetrics();
    	// Reads the default display's pixel size at that moment through the current activity,
    	// which must be non-null.
    	getActivityActual().getWindowManager().getDefaultDisplay().getMetrics(dm);
    	
    	height = dm.heightPixels;
    	width = dm.widthPixels;
	}
	
	private static Intent createIntent(Activity actualActivity, Class toGo){

		// Explicit intent that names the target class, so only that activity is started.
		Intent i = new Intent();
		i.setClass(actualActivity, toGo);
		return i;
	}
	
	/**
	 * Lleva al Activity seleccionado desde donde se está actualmente.
	 * 
	 * @param toGo
	 */
	public static void changeActivity(Class toGo){

		// Both building the intent and starting it go through the recorded current activity.
		Intent i = createIntent(getActivityActual(), toGo);
		
		getActivityActual().startActivity(i);
	}
	
	/**
	 * Lleva al Activity seleccionado desde donde se está actualmente.
	 * @param toGo
	 * @param param1
	 */
	public static void changeActivity(Class toGo, String param1){

		Intent i = createIntent(getActivityActual(), toGo);
		i.putExtra(PARAM1, param1);
		
		getActivityActual().startActivity(i);
	}
	
	/**
	 * Lleva al Activity seleccionado pasándole el parámetro param1
	 * 
	 * @param actualActivity
	 * @param toGo
	 * @param param1
	 */
	public static void changeActivity(Activity actualActivity, Class toGo, String param1){

		// actualActivity is used only to build the intent; the start still goes through the
		// recorded current activity, which may be a different one.
		Intent i = createIntent(actualActivity, toGo);
		i.putExtra(ActivityTool.PARAM1, param1);
		
		getActivityActual().startActivity(i);
	}
	
	/**
	 * Lleva al Activity seleccionado pasándole los parámetros param1,
	 * param2
	 * 
	 * @param actualActivity
	 * @param toGo
	 * @param param1
	 * @param param2
	 */
	public void changeActivity(Activity actualActivity, Class toGo, String param1, String param2){

		// Instance method: the start goes through this instance, not the recorded current
		// activity, and null strings are still put under their keys.
		Intent i = createIntent(actualActivity, toGo);
		i.putExtra(ActivityTool.PARAM1, param1);
		i.putExtra(ActivityTool.PARAM2, param2);
		
		startActivity(i);
	}
	
	/**
	 * Lleva al Activity seleccionado pasándole los parámetros param1,
	 * param2, param3
	 * 
	 * @param actualActivity
	 * @param toGo
	 * @param param1
	 * @param param2
	 * @param param3
	 */
	public void changeActivity(Activity actualActivity, Class toGo, String param1, 
			String param2, String param3){

		// Same as the two-extra version, with param3 added under PARAM3.
		Intent i = createIntent(actualActivity, toGo);
		i.putExtra(ActivityTool.PARAM1, param1);
		i.putExtra(ActivityTool.PARAM2, param2);
		i.putExtra(ActivityTool.PARAM3, param3);
		
		startActivity(i);
	}
	
	/**
	 * Lleva al Activity seleccionado pasándole los parámetros param1,
	 * param2, param3, param4
	 * 
	 * @param actualActivity
	 * @param toGo
	 * @param param1
	 * @param param2
	 * @param param3
	 * @param param4
	 */
	public void changeActivity(Activity actualActivity, Class toGo, String param1, 
			String param2, String param3, String param4){

		// Extras go under PARAM1 to PARAM4 in order, so the target reads them back with the same
		// keys.
		Intent i = createIntent(actualActivity, toGo);
		i.putExtra(PARAM1, param1);
		i.putExtra(PARAM2, param2);
		i.putExtra(PARAM3, param3);
		i.putExtra(PARAM4, param4);
		
		startActivity(i);
	}
	
	/**
	 * Lleva al Activity seleccionado pasándole los parámetros param1,
	 * param2, param3, param4, param5
	 * 
	 * @param actualActivity
	 * @param toGo
	 * @param param1
	 * @param param2
	 * @param param3
	 * @param param4
	 * @param param5
	 */
	public void changeActivity(Activity actualActivity, Class toGo, String param1, 
			String param2, String param3, String param4, String param5){

		// Same pattern extended to five extras, ending with PARAM5.
		Intent i = createIntent(actualActivity, toGo);
		i.putExtra(PARAM1, param1);
		i.putExtra(PARAM2, param2);
		i.putExtra(PARAM3, param3);
		i.putExtra(PARAM4, param4);
		i.putExtra(PARAM5, param5);
		
		startActivity(i);
	}
}
