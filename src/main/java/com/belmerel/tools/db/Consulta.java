/*
 * Mutable holder pairing a column name with a value of any type and a flag marking that column as
 * an id; the flag starts false and nothing here checks the value's type.
 */
package com.belmerel.tools.db;

public class Consulta {

	String nombreColumna;
	Object valorColumna;
	boolean id = false;
	
	public String getNombreColumna() {
		return nombreColumna;
	}
	public void setNombreColumna(String nombreColumna) {
		this.nombreColumna = nombreColumna;
	}
	public boolean isId() {
		return id;
	}
	public void setId(boolean id) {
		this.id = id;
	}
	public Object getValorColumna() {
		return valorColumna;
	}
	public void setValorColumna(Object valorColumna) {
		this.valorColumna = valorColumna;
	}
	
	
}
