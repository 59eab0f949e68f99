/*
 * Holds help texts for an editor as string arrays, plus get, which looks up one text by index. In
 * each array, index 1 is a Spanish text; index 0 is either an English text (Help) or the marker
 * "1". The other slots are mostly "1" markers.
 */
package com.daldalor.lib.util;

public class Expl {
	
	/**
	 * Reads slot i as either a marker or the text itself. A "0" or "1" redirects to slot 1, "2" to
	 * slot 2 and "3" to slot 3; any other value is returned as it stands. For example, get(Help,
	 * 3) finds "1" and returns the Spanish text, get(Help, 0) returns the English text, and
	 * get(LMS, 0) finds "1" and returns LMS[1].
	 */
	public static String get(String explarr[], int i) {
		if("0".equals(explarr[i])) return(explarr[1]); //Español por defecto
		if("1".equals(explarr[i])) return(explarr[1]);
		if("2".equals(explarr[i])) { return(explarr[2]); }
		if("3".equals(explarr[i])) return(explarr[3]);
		return(explarr[i]);
	}
	
	public static String[] Help =    {"With a right click on any element of the editor you will obtain a specific explanation.",
											"Haciendo un clic con el botón derecho sobre cualquier elemento del editor se obtiene una explicación del mismo.","1","1","1"};
	/**
	 * One row per component of the colour editor, each in the same slot layout that get reads.
	 */
	public static String[][] EditColor={//Color selector
											{"1",
											"Componente roja del color.\nDebe ser un número hexadecimal entre 00 y ff o una expresión numérica cuyo valor sea entre 0 y 1.\nEn los colores de los textos sólo deben usarse colores constantes.","1","1","1"},
											{"1",
											"Componente verde del color.\nDebe ser un número hexadecimal entre 00 y ff o una expresión numérica cuyo valor sea entre 0 y 1.\nEn los colores de los textos sólo deben usarse colores constantes.","1","1","1"},
											{"1",
											"Componente azul del color.\nDebe ser un número hexadecimal entre 00 y ff o una expresión numérica cuyo valor sea entre 0 y 1.\nEn los colores de los textos sólo deben usarse colores constantes.","1","1","1"},
											{"1","Copiar el color definido actualmente para pegarlo posteriormente en otra instancia del editor de colores.","1","1","1"},
											{"1","Pegar aquí el último color copiado en alguna instancia del editor de colores.","1","1","1"},
											{"1","Botón para solicitar ayuda.\nAl pulsarlo aparece el cursor de la mano y pulsando con él en cualquier componente del editor de colores se obtiene una explicación de ella.","1","1","1"},
											{"1","Selector para escoger el color por nombre.","1","1","1"},
											{"1","Color formado con las componentes de rojo, verde y azul definidas actualmente.","1","1","1"}
											};			
	public static String[] LMS     = {"1","Este selector debe activarse si se desea utilizar esta escena en el sistema LMS de seguimiento de actividades de los alumnos.\nEn tal caso hay que dar el nombre oficial del curso y de la unidad a las que pertenece.","1","1","1"};
	public static String[] Course  = {"1","Nombre oficial (registrado en el LMS) del curso al que pertenece esta escena.\nSólo debe llenarse si la escena va a estar siempre conectada a un servidor LMS.\n","1","1","1"};
	public static String[] Unit    = {"1","Nombre de la unidad didáctica a la que pertenece esta escena.\n","1","1","1"};

}
