package com.daldalor.lib.gui;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Definicion de los atributos principales del mlp
 */
public class MHeader
{
	public String
			title							   // titulo
					,
	description							   // descripcion
				,
	interaction							   // interaccion
				,
	mother_tongue						   // lengua
				,
	target_language						   // target_language
	;

	public static final String NEXT = "next"; //nombre del siguiente enlace,
	// se usa en getNextKey
	public static final String HIDDEN = "hiddenlink"; // nombre del enlace oculto

	public static final String EXIT = "System"; //nombre del enlace correspondiente
	// al enlace de inicio, se usa en getNextKey

	public Vector
			linksKeyName = new Vector()
                           ;

    /**
     * @pre linksScript representa una cadena que recoge la lista  de
     *	 nombres de enlaces separados por comas;
     * 	hemos de separarlos manualmente en el objeto vector de Strings.
     * @param linksScript lista de nombres de enlaces separados por comas
     */
    public void setLinksKeyNameString (String linksScript)
    {

        // se vacia el vector antes de volver a rellenarlo
        linksKeyName.removeAllElements();
        // A null or empty string leaves the list empty. StringTokenizer skips empty tokens, and
        // each token is trimmed. Example: "next, a ,b" gives next, a, b.
        if (linksScript != null && linksScript.length() > 0)
        {
        	StringTokenizer linksToken = new StringTokenizer(linksScript, ",");

        	while (linksToken.hasMoreTokens())
        	{
        		String key = linksToken.nextToken();
                key = key.trim();
        		linksKeyName.addElement(key);
        	}
        }

    } //setLinksKeyNameString

}
