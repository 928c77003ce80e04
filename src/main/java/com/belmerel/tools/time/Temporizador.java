/*
 * Interval timer polled with comprueba, which returns true once the deadline in nuevo has passed.
 * It then sets the next deadline diferencia ms later and increments contador.
 */
package com.belmerel.tools.time;

public class Temporizador {
	public int contador = 0;
	public long nuevo = 0;
	public long anterior = 0;
	public long diferencia = 1000; //1s por defecto
	public long actual = 0;

	public Temporizador(long diferencia){
		this.diferencia = diferencia;
		comprueba();
	}

	public boolean comprueba(){
		boolean cambiado = false;
		actual = System.currentTimeMillis();
		// Example: with diferencia 1000, building at t=5000 gives nuevo 6000 and contador 1. At
		// 5500 the result is false; at 6001 it is true and nuevo becomes 7001. falta turns
		// negative once nuevo has passed.
		if(actual > nuevo){
			anterior = nuevo;
			nuevo = actual + diferencia;
			contador++;
			cambiado = true;
		}else{
			cambiado = false;
		}
		return cambiado;
	}
	
	//muestra los milisegundos que quedan hasta la próxima comprobacion
	public long falta(){
		return nuevo-System.currentTimeMillis();
	}
	
	public void setDiferencia(long diferencia){
		this.diferencia = diferencia;
	}
	
	public long getDiferencia(){
		return diferencia;
	}
	
	public long getActual(){
		actual = System.currentTimeMillis();
		return actual;
	}
	
	public int getContador(){
		return contador;
	}

	public void setContador(int contador){
		this.contador = contador;
	}
	
	public void hazQueDevuelvaTrueLaProximaComprobacion()
	{
		nuevo = 0;
	}
}
