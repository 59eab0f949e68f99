/*
 * Holds the editor's help texts as static tables of strings, one table per editor area, indexed
 * first by row and then by column. Nothing here computes anything; every value is fixed when the
 * class is initialized. No row names the widget it belongs to, so a row is identified only by its
 * position in its table. Every row has five strings. The second string carries the explanation in
 * nearly every row. The first string is an English sentence in some tables and the literal "1" in
 * others. Animation is the one field that is a single row rather than a table.
 */
package com.daldalor.lib.util;

// Explanation texts of the editor: each row holds the English text, the Spanish text and three further columns.

public class Explanations  extends Expl{	

/**
 * Nine rows, indices 0 to 8, for the editor's top-level controls, in this order: the language
 * menu, the undo-redo switch, restore original, undo, redo, new default scene, the applet code
 * window, the macro window and the hand-cursor help mode. Both language columns are filled in
 * every row. Rows carry no key, so inserting one in the middle shifts every later index. For
 * example, a lookup of Edit[4], now the redo text, would then return whatever row was inserted
 * before it. Append new rows at the end, or update every index used for this table. Texts split
 * across literals joined with + still form one cell.
 */
public static String[][] Edit= {{
	"Choice menu to select the language for the editor, the explanations and the applet buttons.",
	"Men\u044a desplegable para elegir el lenguage del editor, las explicaciones y los botones del applet", "1","1","1"},{
	"Selector to activate or deactivate the \"undo-redo\" functionality. \n\nBy default it is activated. \n\n"
	+"One reason to deactivate it is that in scenes with many elements (controls, auxiliaries and/or graphs) this functionality slows editing",
	"Selector para activar o desactivar la funcionalidad de \"deshacer-rehacer\". \n\nPor defecto est\u0431 activado. \n\n"
	+"Una raz\u0443n para desactivar esta funcionalidad es que en escenas con muchos elementos (controles, gr\u0431ficos y/o auxiliares) puede hacer la edici\u0443n demasiado lenta.", "1","1","1"},{
	"Recovers the original configuration, i.e. the one corresponding to the applet code in the HTML page.","Recupera la configuraci\u0443n original, es decir, la que corresponde al c\u0443digo del applet que aparece en la p\u0431gina HTML.", "1","1","1"},{
	"Undoes the last modification. It can be applied repeatedly until one obtains the original configuration.",
	"Deshace la \u044altima modificaci\u0443n. Puede aplicarse repetidamente hasta llegar a la configuraci\u0443n original.", "1","1","1"},{
	"It is active only if \"undo\" has been clicked. It redoes the last \"undo\". It can be applied repeatedly until one obtains "+
	"the configuration from which \"undo\" was first clicked.", "S\u0443lo est\u0431 activo si se ha pulsado \"deshacer\". Rehace el \u044altimo \"deshacer\". Puede aplicarse repetidamente hasta volver a la configuraci\u0443n de la que se comenz\u0443 a pulsar \"deshacer\".", "1","1","1"},{

	"Creates a new \"default\" configuration with only one 2-D space and one graph on it.",
	"Crea una configuraci\u0443n nueva con tan solo un espacio de 2 dimensiones y una gr\u0431fica en \u0439l.", "1","1","1"},{

	"It makes the applet code window pop up, i.e. a window containing the HTML code of the new scene and some controls to modify it's attributes.",
	"Hace aparecer la ventana del c\u0443digo del applet, es decir una ventana en donde aparece el c\u0443digo HTML de la nueva escena "
	+"y unos controles para configurar sus atributos. Si la ventana ya est\u0431 abierta, actualiza la configuraci\u0443n y lleva la ventana al frente.", "1","1","1"
	},{

	"It makes the macro window pop up, i.e. a window containing the new configuration trasformed into a macro. This code may be copied into an empty text file, save it"
	+" in macros/g2d or macros/g3d and thus become a macro",
	"Hace aparecer una ventana con el c\u0443digo de la configuraci\u0443n transformado en un macro. Este c\u0443digo puede pegarse en un archivo de texto vac\u043do, colocarse en macros/g2D o macros/g3d "+"y convertirse as\u043d en un macro.", 
	"1",
	"1",
	"1"
	},{

	"Puts on the hand cursor with which a click on any editor's object opens an explanation of the object. \nThe same explanation is obtained"
	+" with a right click on the object (with any cursor).", 
	"Pone el cursor de la mano con el cual al hacer un clic sobre "
	+"cualquier objeto del editor se obtiene una explicaci\u0443n de ese objeto. \nLa misma explicaci\u0443n se obtiene con un clic derecho (con cualquier cursor).", "1", "1", "1"
	}};

/**
 * Nine rows, indices 0 to 8, for the applet code window: name, codebase, width, height, the
 * standard-encoding checkbox, the pop checkbox, the pop button's bwidth and bheight, and the apply
 * button. Rows 6 and 7 only make sense with the pop type explained at row 5. If these rows are
 * reordered, keep the three together so their texts still read as a group. Width and height are
 * described in pixels, so a 600 by 400 scene has 600 as its width entry and 400 as its height
 * entry. English and Spanish are both filled throughout, with "1" in the three trailing columns.
 */
public static String[][] Code= {{
	"The name of the applet or scene","El nombre del applet o de la escena", "1","1","1"},{
	"CODEBASE is the address, relative to the html page, where the file Descartes3.jar is located. Descartes3.jar contains"
	+" the Java code of Descartes.",
	"El CODEBASE es la direcci\u0443n, relativa a la p\u0431gina html, en donde se encuentra el archivo Descartes3.jar que es el que contiene "+
	"el c\u0443digo Java del applet Descartes.", "1","1","1"},{
	"The width of the scene measured in pixels.","El ancho de la escena medido en pixeles.", "1","1","1"},{
	"The height of the scene measured in pixels.","La altura de la escena medida en pixeles.", "1","1","1"},{
	"Checkbox to determine if the applet will be encoded using the standard HTML encoding.",
	"Selector que define si el applet se codificar\u0431 usando la codificaci\u0443n HTML est\u0431ndar.", "1","1","1"},{
	"Checkbox to determine if the scene will be of type \"pop\", which means that in the web page only a button (with the scene's name on it)"
	+" appears. When the button is clicked the scene pops up in a new window.",
	"Selector que permite definir si la escena ser\u0431 de tipo \"pop\", lo cual significa que en la p\u0431gina html s\u0443lo aparece un bot\u0443n "+
	"(con el nombre de la escena) que al pulsarse lanza la escena en una ventana nueva.", "1","1","1"},{
	"If the scene is of type \"pop\", then bwidth is the width, in pixels, of the button that pops up the scene.",
	"Si la escena es de tipo \"pop\", entonces bwidth es el ancho en pixeles del bot\u0443n que lanza la escena.", "1","1","1"},{
	"If the scene is of type \"pop\", then bheight is the height, in pixels, of the button that pops up the scene.",
	"Si la escena es de tipo \"pop\", entonces bheight es la altura, en pixeles, del bot\u0443n que lanza la escena.", "1","1","1"},{
	"It is used to apply the modifications to the configuration so that they appear in the applet code.",
	"Sirve para aplicar las modificaciones a la configuraci\u0443n y que aparezcan en el c\u0443digo del applet.", "1","1","1"}};

/**
 * Five rows, indices 0 to 4, shared by the list editors: add a new item, add a copy of the
 * selected item, delete the selected item, open a text window for hand editing of the whole list,
 * and swap the selected item with its neighbour. The swap text states that holding the button
 * repeats the operation. Both language columns are filled. Because the same explanation serves
 * every list, a change of wording here changes it for every list panel that shows this row. The
 * last three columns hold "1" in each row.
 */
public static String[][] List= {{
	"Adds a new item to the list.","Agrega un nuevo elemento a la lista.","1","1","1"},{
	"Adds a new element to the list which is identical to the one selected.",
	"Agrega a la lista un nuevo elemento id\u0439ntico al que se encuentra seleccionado.","1","1","1"},{
	"Deletes the selected element of the list.","Elimina de la lista el elemento seleccionado.","1","1","1"},{
	"Opens a text window where the author may edit manualy all objects in the list.",
	"Abre una ventana de texto donde se pueden editar manualmente todos los objetos de la lista.","1","1","1"},{
	"Changes the order of the List by permuting the selected element with it's immediate neighboor. \nIf it is"
	+" kept pressed, the operation keeps reapeating.",
	"Cambia el orden de la lista permutando el elemento seleccionado por su vecino. \nSi se mantiene presionado repite r\u0431pidamente la operaci\u0443n.","1","1","1"}};

/**
 * Seven rows, indices 0 to 6, one per edit panel selector, in this order: buttons and numeric
 * control rows, spaces, controls, auxiliaries, 2-D graphs, 3-D graphs and animation. Row 3 also
 * defines what counts as an auxiliary: constants, variables, functions, vectors and algorithms.
 * Adding a panel means adding a row at the position that matches its selector. A row placed
 * anywhere else would shift the texts of the panels after it by one, so the 3-D graphs selector
 * would show the animation text. Both language columns are filled, with "1" in the last three
 * columns.
 */
public static String[][] Panels= {{
	"Selects the Buttons and numeric control rows edit panel.",
	"Selecciona el panel de edici\u0443n de botones y filas de controles num\u0439ricos.","1","1","1"},{
	"Selects the Spaces edit panel.","Selecciona el panel de edici\u0443n de Espacios.","1","1","1"},{
	"Selects the Controls edit panel.","Selecciona el panel de edici\u0443n de Controles.","1","1","1"},{
	"Selects the Auxiliaries edit panel. \nThe Auxiliaries are all the constants, variables, functions, vectors and algorithms of a scene.",
	"Selecciona el panel de edici\u0443n de Auxiliares. \nLos Auxiliares son todas las constantes, variables, funciones, vectores y algoritmos de una escena.","1","1","1"},{
	"Selects the 2-D Graphs edit panel.","Selecciona el panel de edici\u0443n de Gr\u0431ficos 2-D.","1","1","1"},{
	"Selects the 3-D Graphs edit panel.","Selecciona el panel de edici\u0443n de Gr\u0431ficos 3-D.","1","1","1"},{
	"Selects the Animation edit panel.","Selecciona el panel de edici\u0443n de la Animaci\u0443n.","1","1","1"}};

/**
 * Six rows, indices 0 to 5, for the buttons a running scene can show: about, config, init, clear,
 * start-stop-resume, and init animation. Row 4 spells out the three states of the animation
 * button: not started leads to start, running leads to stop, and stopped leads to resume. Only row
 * 5's button makes the animation begin anew. The texts of rows 0 to 3 reappear, prefixed with a
 * "Determines if ... will be present" sentence, in rows 0 to 3 of Buttons. A change of wording
 * usually belongs in both tables so the two explanations stay in agreement.
 */
public static String[][] ButtonsDefault= {{
	"Opens a window with links to the main page of Descartes and the names of the project coordinator and the applet authors.",
	"Abre una ventana que tiene v\u043dnculos a la p\u0431gina principal de Descartes y muestra los nombres del coordinador del proyecto y de los autores del applet.","1","1","1"},{
	"Opens the edit window to modify the applet's configuration.","Abre la ventana de edici\u0443n en la que se puede modificar la configuraci\u0443n del applet.","1","1","1"},{
	"Returns the scene to its initial state recovering the original values of controls and auxiliaries. \nIf there is an"
	+" automatic animation, then it restarts from the begining",
	"Devuelve la escena a su estado inicial reiniciando los valores de los controles y auxiliares. \nSi hay animaci\u0443n autom\u0431tica, \u0439sta comienza de nuevo.","1","1","1"},{
	"Erases the traces left by the graphs that have the \"trace\" option activated.", "Borra los rastros dejados por las gr\u0431ficas que tienen la opci\u0443n \"rastro\" activada.","1","1","1"},{
	"Starts, stops or resumes the animation. \nIf the animation has not started, this button starts it. If the animation is running,"
	+" the button stops it. If the animation has been stopped, this button resumes it. \nTo make the animation start anew"
	+" it is necessary to click the \"init animation\" button (\"|<<\")",
	"Arranca, detiene o contin\u044aa la animaci\u0443n.\nSi la animaci\u0443n no ha comenzado, este bot\u0443n la arranca. Si la animaci\u0443n est\u0431 funcionando,"
	+" el bot\u0443n la detiene. Si la animaci\u0443n est\u0431 detenida, el bot\u0443n la hace continuar. \nPara hacerla comenzar de nuevo hay"
	+" que pulsar el bot\u0443n de \"reinicio de animaci\u0443n\" (\"|<<\").","1","1","1"},{
	"This is the \"init animation\" button. \nIt initializes the animation so that it will not continue"
	+" where it was stopped, but instead it will make a fresh start.","Este es el bot\u0443n de \"reinicio de animaci\u0443n\". \nReinicia"
	+" la animaci\u0443n de manera que no contin\u044aa donde se detuvo sino que comienza de nuevo.","1","1","1"}};

/**
 * Eight rows, indices 0 to 7. Rows 0 to 3 decide whether the about, config, init and clear buttons
 * appear. Rows 4 and 5 give the row counts for numeric controls in the north and south regions. A
 * value of zero means one row if at least one control needs it, and no row otherwise. For example,
 * zero with two south controls gives one row, and zero with none gives no row. Rows 6 and 7, the
 * east and west widths in pixels, hold "1" in the English column. Their Spanish text says that
 * zero is replaced by 125 when the region holds a numeric control.
 */
public static String[][] Buttons= {{
	"Determines if the \"About\" button will be present on the scene. \nThe \"About\" button"
	+" opens a window with links to the main page of Descartes and the names of the project coordinator and the applet authors.",
	"Determina si el bot\u0443n \"Cr\u0439ditos\" aparece en la escena.\nEl bot\u0443n \"Cr\u0439ditos\" abre una ventana que tiene v\u043dnculos a la"
	+" p\u0431gina principal de Descartes y muestra los nombres del coordinador del proyecto y de los autores del applet.","1","1","1"},{

	"Determines if the \"Config\" button will be present on the scene. \nThe \"Config\" button opens the"
	+" edit window to modify the applet's configuration.",
	"Determina si el bot\u0443n \"Config\" aparece en la escena. \nEl bot\u0443n \"Config\" abre la ventana de edici\u0443n en la que se puede modificar la configuraci\u0443n del applet.","1","1","1"},{

	"Determines if the \"Init\" button will be present on the scene. \nThe \"Init\" button returns the scene"
	+" to its initial state recovering the original values of controls and auxiliaries. \nIf there is an automatic animation,"
	+" then it restarts from the begining",
	"Determina si el bot\u0443n \"Inicio\" aparece en la escena. \nEl bot\u0443n \"Inicio\" devuelve la escena a su estado inicial"
	+" reiniciando los valores de los controles y auxiliares. \nSi hay animaci\u0443n autom\u0431tica, \u0439sta comienza de nuevo.","1","1","1"},{

	"Determines if the \"Clear\" button will be present on the scene. \nThe \"Clear\" button erases the"
	+" traces left by the graphs that have the \"trace\" option activated.",
	"Determina si el bot\u0443n \"Limpiar\" aparece en la escena. \nEl bot\u0443n \"Limpiar\" borra los rastros dejados por las gr\u0431ficas que tienen la opci\u0443n \"rastro\" activada.","1","1","1"},{

	"The number of rows to accomodate the numeric controls located in the North region. \n"
	+"If the value is zero then there will be one row "
	+"if it is needed but if it is not needed then there will be no rows. \nThe default value is zero.",
	"N\u044amero de filas que ocupar\u0431n los controles num\u0439ricos colocados en la regi\u0443n Norte. \n"
	+"Si el valor es cero entonces habr\u0431 una fila si es necesaria, pero si no lo es, no habr\u0431 ninguna. \nEl valor por defecto"
	+" es cero.","1","1","1"},{

	"The number of rows to accomodate the numeric controls located in the South region. \n"
	+"If the value is zero then there will be one row "
	+"if it is needed but if it is not needed then there will be no rows. \nThe default value is zero.",
	"N\u044amero de filas que ocupar\u0431n los controles num\u0439ricos colocados en la regi\u0443n Sur.  \n"
	+"Si el valor es cero entonces habr\u0431 una fila si"
	+" es necesaria, pero si no lo es, no habr\u0431 ninguna. \nEl valor por defecto es cero.","1","1","1"},{

	"1",
	"El ancho en pixeles de la regi\u0443n Este para controles num\u0439ricos.\n"
	+"El valor por defecto es cero. \nSi columnas_este=0 pero hay al menos un control num\u0439rico en la regi\u0443n Este entonces se adopta por defecto un valor de 125.","1","1","1"},{

	"1",
	"El ancho en pixeles de la regi\u0443n Oeste para controles num\u0439ricos.\n"
	+"El valor por defecto es cero. \nSi columnas_oeste=0 pero hay al menos un control num\u0439rico en la regi\u0443n Oeste entonces se adopta por defecto un valor de 125.","1","1","1"}};

/**
 * Twenty-two rows, indices 0 to 21, one per field of the space editor. Only rows 0 and 1 have an
 * English sentence; rows 2 to 21 hold "1" there. The order is: 3-D flag, identifier, drag lock,
 * scale, origin x and y, window x, y, width and height, background image and its layout,
 * background color, grid, tenfold grid, axes, coordinate text, axis labels, axis numbers, 3-D
 * display method and cutting. Rows 6 to 9 accept pixels or a percentage of the scene. For example,
 * 10% of a 600-pixel-wide scene places the window 60 pixels from the left edge.
 */
public static String[][] Space=  {{
	"Boolean variable that determines if the space is 3D or not",
	"Variable booleana que determina si el espacio es 3D o no.\n"+
	"Es un selector deshabilitado que marca si se trata de un espacio de 3 dimensiones.","1","1","1"},{
	"The space identifier",
	"El identificador del espacio.\n Es un campo de texto cuyo contenido es el nombre o identificador del espacio. ","1","1","1"},{

	"1",
	"Selector que impide que el usuario modifique la escala y la localizaci\u0443n del origen (en R2) o el punto de vista (en R3) arrastrando el rat\u0443n.","1","1","1"},{

	"1",
	"Valor de la escala, es decir, el tama\u0441o en pixeles de un segmento unitario (o de longitud 1). \n"+
	"Para modificar esta variable hay que referirse a ella como <id>.escala donde <id> es el identificador del espacio.\n"+
	"Nota: Es importante que los identificadores no contengan espacios ni s\u043dmbolos de operadores.","1","1","1"},{

	"1",
	"Distancia (en pixeles) del margen izquierdo de la ventana del espacio al punto donde se dibujar\u0431 el origen de coordenadas.\n"+
	"Para modificar esta variable hay que referirse a ella como <id>.O.x donde <id> es el identificador del espacio. \n"+
	"Nota: Es importante que los identificadores no contengan espacios ni s\u043dmbolos de operadores.","1","1","1"},{

	"1",
	"Distancia (en pixeles) del margen superior de la ventana del espacio al punto donde se dibujar\u0431 el origen de coordenadas. \n"+
	"Para modificar esta variable hay que referirse a ella como <id>.O.y donde <id> es el identificador del espacio. \n"+
	"Nota: Es importante que los identificadores no contengan espacios ni s\u043dmbolos de operadores.","1","1","1"},{

	"1",
	"Abscisa del extremo superior izquierdo de la ventana del espacio. Es decir, su distancia al margen izquierdo de la escena.\n"+
	"Se puede especificar con un n\u044amero de pixeles (por ejemplo 20) o con un porcentaje (por ejemplo 10%) del ancho total de la escena.","1","1","1"},{

	"1",
	"Ordenada del extremo superior izquierdo de la ventana del espacio. Es decir, su distancia al margen superior de la escena.\n"+
	"Se puede especificar con un n\u044amero de pixeles (por ejemplo 20) o con un porcentaje (por ejemplo 10%) de la alto total de la escena.","1","1","1"},{

	"1",
	"Ancho de la ventana del espacio. \n"+
	"Se puede especificar con un n\u044amero de pixeles (por ejemplo 240) o con un porcentaje (por ejemplo 50%) del ancho total de la escena.","1","1","1"},{

	"1",
	"Altura de la ventana del espacio. \n"+
	"Se puede especificar con un n\u044amero de pixeles (por ejemplo 180) o con un porcentaje (por ejemplo 50%) del alto total de la escena.","1","1","1"},{

	"1",
	"Campo de texto en el que puede escribirse el nombre de un archivo que contiene una imagen.\nEsta imagen se usar\u0431 como fondo del espacio. "
	+"S\u0443lo pueden utilizarse archivos jpg y gif. Los archivos de im\u0431genes deben colocarse en el mismo sitio donde se coloca Descartes3.jar o en subdirectorios a partir de ah\u043d. En el nombre del archivo hay que incluir los subdirectorios.","1","1","1"},{

	"1",
	"Selector con las opciones: arr_izq, expand., mosaico y centrada, que indican c\u0443mo se desplegar\u0431 dicha imagen.","1","1","1"},{

	"1",
	"Color con que se pinta el fondo del espacio. \nUn clic sobre el bot\u0443n activa el editor de colores. \nEl valor por defecto es blanco.","1","1","1"},{

	"1",
	"Color con que se pinta una red de rectas paralelas a los ejes de coordenadas que sirven como referencia. \n"+
	"El selector sirve para decidir si la red se dibuja o no se dibuja. \n"+
	"El bot\u0443n llama al editor de colores. \n"+
	"Los valores por defecto son el selector activado y el color gris claro.","1","1","1"},{

	"1",
	"Color con que se pinta una red cada 10 unidades de la red anterior."+
	" El selector sirve para decidir si la red10 se dibuja o no se dibuja. \nEl bot\u0443n llama al editor de colores. \n"+
	"Los valores por defecto son el selector desactivado y el color gris.","1","1","1"},{

	"1",
	"Color con que se pintan los ejes de coordenadas. \nEl selector sirve para decidir si los ejes se dibujan o no se dibujan. \nEl bot\u0443n llama al editor de colores. \n"+
	"Los valores por defecto son el selector activado y el color gris.","1","1","1"},{

	"1",
	"Color con que se escriben las coordenadas al pulsar el bot\u0443n izquierdo del rat\u0443n. \n"+
	"El selector sirve para decidir si las coordenadas se escriben o no se escriben. \n"+
	"El bot\u0443n llama al selector de colores. \n"+
	"Los valores por defecto son el selector activado y el color gris obscuro.","1","1","1"},{

	"1",
	"Etiqueta que se dibujar\u0431 a la derecha de la escena, justo abajo del eje-x. \n"+
	"El color en que se escribe la etiqueta es el de los ejes. \n"+
	"Si el contenido es \"no\" entonces el eje no se dibuja.","1","1","1"},{

	"1",
	"Etiqueta que se dibujar\u0431 arriba de la escena, justo a la izquierda del el eje-y. \n"+
	"El color en que se escribe la etiqueta es el de los ejes. \n"+
	"Si el contenido es \"no\" entonces el eje no se dibuja.","1","1","1"},{

	"1",
	"Selector para decidir si se escriben algunos valores de las coordenadas sobre los ejes. "+
	"En caso de escribirse estas coordenadas aparecen en el mismo color que los ejes. \n"+
	"S\u0443lo pueden escribirse las coordenadas si los ejes se dibujan. \n"+
	"El valor por defecto en una escena nueva es desactivado.","1","1","1"},{

	"1",
	"Men\u044a desplegable con opciones: 'orden', 'pintor' y 'trazado de rayos' que son tres diferentes m\u0439todos para desplegar los objetos en tres dimensiones. \n"+
	"El primero: 'orden' dibuja los elementos tridimensionales de atr\u0431s hacia adelante. Es el m\u0431s r\u0431pido, pero tiene fallos cuando los elementos de los objetos tridimensionales son grandes. \n"+
	"El segundo:'pintor'! es algo m\u0431s lento pero es mucho m\u0431s fiable que el primero. Este m\u0439todo dibuja primero los elementos que son tapados por otros. \n"+
	"El despliegue por 'trazado de rayos' rellena pixel a pixel el espacio dibujando el color del objeto que se encuentra m\u0431s cerca del observador. "+
	"Es el m\u0439todo m\u0431s fiable pero es extraordinariamente lento, por lo cual s\u0443lo puede usarse en ordenadores muy veloces o en espacios de dimensiones muy reducidas.","1","1","1"},{

	"1",
	"Selector que permite decidir si todos los cuerpos del espacio se cortan entre s\u043d. "+
	"El valor por defecto es no seleccionado. Si dos superficies se intersectan pero no se les permite cortarse su despliegue es \"imposible\" y el dibujo resulta incomprensible. \n"+
	"Cuando los objetos del espacio no se intersectan entre s\u043d, no es necesario seleccionar cortar. Para m\u0431s informaci\u0443n ver Gr\u0431ficos_3D.","1","1","1"}};

/**
 * Twenty-nine rows, indices 0 to 28, for the control editor, each with "1" in the English column.
 * The order runs: numeric-or-graphic flag, identifier, interface, region, space, edge and interior
 * colors, position, initial value, radius, constraint and text. It continues with decimals, fixed,
 * external name, increment, minimum, maximum, discrete, exponential, show value, trace, draw-if,
 * tooltip, explanation, menu options, action, action parameter and message position. Rows 26 to 28
 * work as a group, because the parameter's meaning depends on the chosen action. Rows 5 and 6
 * describe the two colors of one disc. Rows 16 to 18 describe the increment and the optional
 * bounds that limit it.
 */
public static String[][] Control= {{

	"1",
	"Es un campo de texto desactivado que indica si el control es num\u0439rico o gr\u0431fico.","1","1","1"
	},{

	"1",
	"Campo de texto que contiene el identificador del control. \n"+
	"Si el control es num\u0439rico entonces <id> es el nombre de la variable num\u0439rica que representa. \n Si es gr\u0431fico entonces <id>.x e <id>.y son las coordenadas del control.","1","1","1"
	},{

	"1",
	"Tipo de interfaz gr\u0431fica del control num\u0439rico. Las opciones son: pulsador, men\u044a (desplegable), barra (de desplazamiento) y bot\u0443n.","1","1","1"
	},{

	"1",
	"Regi\u0443n a la que se asigna el control num\u0439rico. Las opciones son: norte, sur, este, oeste, exterior e interior. \n"+
	"La regi\u0443n norte es una o varias filas horizontales en la parte superior de la escena entre los botones de cr\u0439ditos y config. \n"+
	"La regi\u0443n sur es una o varias filas horizontales en la parte inferior de la escena entre los botones de inicio y limpiar.\n"+
	"Las regiones oeste y este son columnas a la izquierda y a la derecha de la escena.\n"+
	"La regi\u0443n exterior es una ventana que aparece cuando se hace un clic derecho sobre la escena.\n"+
	"La regi\u0443n interior es la escena. Cuando un control num\u0439rico se asocia a la regi\u0443n interior, entonces se puede colocar"+
	 " en cualquiera de los espacios de la escena y su posici\u0443n ah\u043d est\u0431 determinada por el par\u0431metro pos.\n"+
	 "El valor por defecto es \"sur\". ","1","1","1"

	},{

	"1",
	"Es un men\u044a desplegable que permite elegir el espacio al que se desea asignar el control.\n"+
	"Este par\u0431metro s\u0443lo tiene sentido en controles num\u0439ricos asignados a la regi\u0443n interior y en controles gr\u0431ficos.\n"+
	"El men\u044a muestra los identificadores de todos los espacios definidos en la escena.","1","1","1"
	},{

  	"1",
	"Un control tiene dos colores, el primero (\u0439ste) se usa para dibujar la circunferencia del disco y el"
	+" segundo para el interior el c\u043drculo o interior del disco. \n"+
	"El color por defecto de la orilla es azul. ","1","1","1"
	},{

	"1",
	"Un control tiene dos colores, el primero se usa para dibujar la circunferencia del disco y el segundo (\u0439ste) "+
	"para el interior el c\u043drculo o interior del disco. \n"+
	"El color por defecto del interior es rojo. ","1","1","1"
	},{

	"1",
	"Es el punto inicial de un control gr\u0431fico o el extremo superior izquierdo de un control num\u0439rico interior. \nSe expresa "+
	"con dos n\u044ameros entre par\u0439ntesis separados por una coma. "+
	"Los n\u044ameros pueden ser constantes o expresiones en las que intervienen constantes o par\u0431metros definidos en controles anteriores. "+
	"\nEl valor por defecto es (0,0).\nEn el caso de un control num\u0439rico interior se puede usar una expresi\u0443n de cuatro valores (x,y,w,h) "+
	"donde los primeros dos son las coordenadas del v\u0439rtice superior izquierdo del control y los dos \u044altimos son el ancho y el alto","1","1","1"

	},{

	"1",
	"Valor inicial de la variable <id>. \nPuede ser una expresi\u0443n decimal o una f\u0443rmula en la que pueden intervenir constantes"
	+" y otros par\u0431metros definidos en controles anteriores. "+
	"\nSu valor por defecto es 0. \nEn el caso de los controles con interfaz de bot\u0443n es el valor que se asigna a la variable cuando se pulsa el bot\u0443n","1","1","1"

	},{

	"1",
	"Radio del control gr\u0431fico (en pixeles). \nPuede ser cualquier n\u044amero o expresi\u0443n positiva. \nEl valor por defecto es 4","1","1","1"

	},{

	"1",
	"Es una ecuaci\u0443n en x, y que las coordenadas del control deben satisfacer. Es decir, el control queda restringido"
	+" a moverse sobre la gr\u0431fica de su constricci\u0443n. \n"+
	"Puede ser cualquier expresi\u0443n o ser vac\u043da. Si es vac\u043da el control no est\u0431 limitado en su movimiento. \n"+
	"El valor por defecto es vac\u043do. ","1","1","1"
	},{

	"1",
	"Es una etiqueta que acompa\u0441a al control. \n"+
	"Puede ser cualquier texto que adem\u0431s puede incluir valores num\u0439ricos variables (ver Textos). \n"+
	"El valor por defecto es vac\u043do.","1","1","1"
	},{

	"1",
	"N\u044amero de decimales con los que se escribir\u0431n los valores de <id> o los n\u044ameros incluidos en el texto. \n"+
	"Puede ser cualquier n\u044amero o expresi\u0443n. Al evaluarse se redondea para decidir el n\u044amero"
	+" de decimales. \nSu valor por defecto es 2.","1","1","1"
	},{

	"1",
	"Determina si el n\u044amero de decimales es fijo o si, por el contrario, se usa la notaci\u0443n \"ajustada\" en la que"
	+" se eliminan los ceros innecesarios y el punto decimal si tambi\u0439n es innecesario. \n"+
	"Por ejemplo: en lugar de 25.3400 se escribe 25.34 y en lugar de 13.0 se escribe 13 (sin punto decimal). \n"+
	"Si se usa notaci\u0443n exponencial siempre se escriben los n\u044ameros en forma ajustada, es decir, el atributo"
	+" fijo no interviene en ese caso. \n"+
	"El valor por defecto es fijo=si.","1","1","1"
	},{

	"1",
	"Nombre externo de la variable <id>. \nAparece como etiqueta a la izquierda del control num\u0439rico y no tiene ninguna otra funci\u0443n dentro del programa. "+
	"\nSu valor por defecto es igual al identificador del control.","1","1","1"
	},{

	"1",
	"Es la cantidad que aumenta o disminuye el valor de la variable <id> cuando se pulsan las flechas del control num\u0439rico. \n"+
	"Puede ser una constante o una expresi\u0443n. \n"+
	"El valor por defecto es 0.1. ","1","1","1"
	},{

	"1",
	"Es el valor m\u043dnimo que puede tener el par\u0431metro. \n"+
	"Puede ser una constante, una expresi\u0443n o estar vac\u043do, en cuyo caso no hay valor m\u043dnimo y el par\u0431metro"
	+" no est\u0431 limitado inferiormente. \n"+
	"El valor por defecto es vac\u043do.","1","1","1"
	},{

	"1",
	"Es el valor m\u0431ximo que puede tener el par\u0431metro. \n"+
	"Puede ser una constante, una expresi\u0443n o estar vac\u043do, en cuyo caso no hay valor m\u0431ximo y el par\u0431metro"
	+" no est\u0431 limitado superiormente. \n"+
	"El valor por defecto es vac\u043do.","1","1","1"
	},{

	"1",
	"Obliga que los valores del control num\u0439rico difieran del valor inicial s\u0443lo en m\u044altiplos exactos del incremento.\n"
	+"Esto funciona correctamente s\u0443lo si el incremento es constante y adem\u0431s puede expresarse "
	+"exactamente con el n\u044amero de decimales elegido.\n"+
	"El valor por defecto es \"no\".","1","1","1"
	},{

	"1",
	"Es una expresi\u0443n booleana que cuando se cumple hace que el valor del par\u0431metro pueda escribirse en notaci\u0443n"
	+" exponencial. Si la expresi\u0443n es vac\u043da, nunca se usa la notaci\u0443n exponencial. "
	+"Es importante observar que esto no fuerza a que aparezca la notaci\u0443n exponencial, s\u0443lo la permite."
	+" Si la expresi\u0443n no se cumple no habr\u0431 notaci\u0443n exponencial. \n"
	+"El valor por defecto es vac\u043do.","1","1","1"

	},{

	"1",
	"Es un selector que indica si el valor del par\u0431metro debe exhibirse o no (el nombre y los pulsadores se exhiben siempre). \n"+
	"El valor por defecto es seleccionado, o sea que el valor del par\u0431metro s\u043d se exhibe.","1","1","1"
	},{

	"1",
	"Selector que indica si al moverse el control debe dejar rastro de su recorrido. "+
	"El rastro un control es el de su orilla solamente. \nPor defecto aparace desactivado.","1","1","1"
	},{

	"1",
	"Expresi\u0443n booleana que cuando se satisface, el disco del control se dibuja y cuando no se satisface no se dibuja. \n"+
	"Si la expresi\u0443n es vac\u043da, el control s\u043d se dibuja. \n"+
	"El valor por defecto es vac\u043do.","1","1","1"
	},{

	"1",
	"Texto que aparece cuando el rat\u0443n se detiene m\u0431s de un segundo y medio sobre la etiqueta de un control num\u0439rico o dentro del c\u043drculo de un control gr\u0431fico. \nEl valor por defecto es vac\u043do.","1","1","1"
	},{

	"1",
	"Texto que aparece cuando el usuario hace un clic derecho sobre la etiqueta de un control num\u0439rico o dentro del c\u043drculo de un control gr\u0431fico. \nEl valor por defecto es el del \"tooptip\".","1","1","1"
	},{

	"1",
	"Lista de opciones para un control num\u0439rico con interfaz de \"men\u044a\". \n"+
	"Las opciones deben ser palabras separadas por comas. Despu\u0439s de cada palabra puede venir entre corchetes [] "
	+"el valor que debe asignarse al par\u0431metro cuando se selecciona esta opci\u0443n. Si el valor no se define entonces"
	+" se asigna autom\u0431ticamente un valor entero correspondiente al \u043dndice de la opci\u0443n.","1","1","1"
	},{

	"1",
	"La acci\u0443n que se realiza cuando el usuario manipula el control num\u0439rico. (pulsar el bot\u0443n, seleccionar un elemento de"
	+" un men\u044a, mover la barra de desplazamiento, hacer clic en un pulsador, o dar <intro> en el campo de texto).\n"+
	"Hay las siguientes acciones posibles: \"mensaje\", \"calcular\", \"abrir URL\", \"abrir Escena\", \"cr\u0439ditos\", \"config\", "+"\"inicio\", \"limpiar\", \"animar\" e  \"iniciar_animaci\u0443n\".\n"+
	"Si la acci\u0443n es \"calcular\", se realizan todas las asignaciones escritas en el campo par\u0431metro y se actualizan "
	+"inmediatamente todos los controles usando los nuevos valores.","1","1","1"
	},{

	"1",
	"El par\u0431metro de la acci\u0443n.\n"+
	"Si la acci\u0443n es \"mensaje\" entonces el par\u0431metro es el contenido del mensaje. \n Si la acci\u0443n es \"calcular\", entonces"
	+" par\u0431metro debe contener cero o varias asignaciones (separadas por ; o salto de l\u043dnea) que el programa realizar\u0431 cuando se ejecute la acci\u0443n. \n"+
	"Si la acci\u0443n es \"abrir URL\", el par\u0431metro puede ser cualquier URL.\n"+
	"Si la acci\u0443n es \"abrir Escena\" el par\u0431metro debe ser una direcci\u0443n relativa y lo que hace es abrir la (primera)"
	+" escena de Descartes que encuentra en un archivo de texto con esa direcci\u0443n.\n"+
	"Las otras acciones no usan el par\u0431metro.","1","1","1"
	},{

	"1",
	"Determina la posici\u0443n donde aparecer\u0431 el mensaje si la acci\u0443n seleccionada es precisamente \"mensaje\".\n"
	+" Las opciones son: centro, arr_izq, arriba, arr_der, izquierda, derecha, ab_izq, abajo y ab_der.\n"
	+" El valor por defecto es \"centro\". ","1","1","1"
	}};

/**
 * Twenty-one rows, indices 0 to 20, each with "1" or empty in the English column. Rows 0 to 2
 * cover an algorithm's init, do and while fields. Rows 3 to 9 cover identifier, vector size,
 * expression, evaluation frequency, domain, the algorithm flag and vector assignments. Rows 10 to
 * 14 cover an event's condition, action, parameter, execution mode and message position. Rows 15
 * to 19 are five empty strings each. Row 20 has text only in the second column. Rows 15 to 20 have
 * "" in the last three columns where every other row has "1". Rows 12 and 14 nearly repeat rows 27
 * and 28 of Control.
 */
public static String[][] Aux= {{

	"1",
	"En el campo \"inicio\" se puede escribir una serie de asignaciones y llamadas a algoritmos separadas por ; \n"+
	"Todo lo que hay en inicio se ejecuta al inicio del c\u0431lculo.","1","1","1"
	},{

	"1",
	"En el campo \"hacer\" se puede escribir una serie de asignaciones y llamadas a algoritmos separadas por saltos de l\u043dnea. \n"+
	"Lo que hay en \"hacer\" se ejecuta repetidamente mientras la condici\u0443n \"mientras\" sea v\u0431lida.","1","1","1"
	},{

	"1",
	"En el campo \"mientras\" se debe escribir una expresi\u0443n booleana. \n"+
	"Lo que hay en \"hacer\" se ejecuta repetidamente mientras la condici\u0443n \"mientras\" sea v\u0431lida.","1","1","1"
	},{

	"1",
	"Es el identificador del auxiliar. \nEn el caso de una funci\u0443n o algoritmo debe incluir los par\u0431metros de los que "+
	"dependa escritos entre par\u0439ntesis y separados por comas. Por ejemplo:\n f(x,y,x).","1","1","1"
	},{

	"1",
	"Es el n\u044amero de elementos del vector","1","1","1"
	},{

	"1",
	"Es un campo de texto donde debe escribirse la expresi\u0443n mediante la cual se define el valor de la constante, variable o funci\u0443n","1","1","1"
	},{

	"1",
	"Es un selector con dos posibles valores: siempre o una_sola_vez.\n"
	+"Permite definir si la constante, la expresi\u0443n del vector o el algoritmo "
	+"se deben evaluar cada vez que el usuario modifica un control o solamente una vez al iniciarse la escena.\n"
	+" Es importante seleccionar una_sola_vez cuando sea factible para que el funcionamiento"
	+" de la escena sea m\u0431s r\u0431pido.","1","1","1"
	},{

	"1",
	"Es una expresi\u0443n booleana que determina el dominio de la funci\u0443n. \n"+
	"Cualquier intento de evaluar la funci\u0443n fuera de su dominio lanzar\u0431 una excepci\u0443n, con lo cual, por"
	+" ejemplo, su gr\u0431fica no se dibuja en los puntos que no est\u0431n en el dominio. \n"+
	"El valor por defecto es vac\u043do, lo cual se interpreta como que el dominio no est\u0431 restringido. ","1","1","1"

	},{

	"1",
	"Selector que indica si la funci\u0443n para evaluarse debe usar un algoritmo, es decir, si necesita los c\u0431lculos "
	+"indicados en \"inicio\", \"hacer\" y \"mientras\".","1","1","1"
	},{

	"1",
	"Es un campo de texto donde se pueden escribir asignaciones a los valores del vector, separadas por saltos de l\u043dnea o por ; \n"+
	"Por ejemplo si el identificador del vector es v y tiene tama\u0441o 3, entonces se puede escribir:\n"
	+"v[0]=1\n"+
	 "v[1]=2.5\n"+
	 "v[2]=-3.1\n","1","1","1"
	},{

	"1",
	"Condici\u0443n que cuando se cumple genera la acci\u0443n.\n"
	+"Una vez realizada la acci\u0443n, \u0439sta s\u0443lo se vuelve a realizar cuando la condici\u0443n deja de cumplirse y luego"
	+" vuelve a cumplirse.","1","1","1"
	},{

	"1",
	"La acci\u0443n que se realizar\u0431 si se pulsa el bot\u0443n en un control num\u0439rico con interfaz bot\u0443n.\n"+
	"Hay las siguientes acciones: \"mensaje\", \"calcular\", \"abrir URL\", \"abrir Escena\", \"cr\u0439ditos\", \"config\", \"inicio\", \"limpiar\", \"animar\", \"iniciar animaci\u0443n\".","1","1","1"
	},{

	"1",
	"El par\u0431metro de la acci\u0443n.\n"+
	"Si la acci\u0443n es \"mensaje\" entonces el par\u0431metro es el contenido del mensaje. \n Si la acci\u0443n es \"calcular\", entonces"
	+" par\u0431metro debe contener cero o varias asignaciones (separadas por ; o salto de l\u043dnea) que el programa realizar\u0431 cuando se ejecute la acci\u0443n. \n"+
	"Si la acci\u0443n es \"abrir URL\", el par\u0431metro puede ser cualquier URL.\n"+
	" Si la acci\u0443n es \"abrir Escena\" el par\u0431metro debe ser una direcci\u0443n relativa y lo que hace es abrir la primera"+
	" escena de Descartes que encuentra en esa direcci\u0443n. \n"+
	"Las otras acciones no usan el par\u0431metro.","1","1","1"
	},{

	"1",
	"Determina el modo de ejecuci\u0443n de la acci\u0443n del evento.\n"
	+"Si ejecuci\u0443n=una-sola-vez, s\u0443lo se ejecuta la primera vez que se cumple la condici\u0443n.\n\n"
	+"Si ejecuci\u0443n=alternar entonces se ejecuta la primera vez que la condici\u0443n "
	+"se cumple, pero si la condici\u0443n deja de ser v\u0431lida y vuelve a serlo otra vez, entonces vuelve a ejecutarse la acci\u0443n.\n"+
	"Si ejecuci\u0443n=siempre, la acci\u0443n se ejecuta siempre que se cumpla la condici\u0443n.\n"
	+"El valor por defecto es alternar.","1","1","1"
	},{

	"1",
	"Determina la posici\u0443n donde aparecer\u0431 el mensaje si la acci\u0443n seleccionada es precisamente \"mensaje\".\n"
	+" Las opciones son: centro, arr_izq, arriba, arr_der, izquierda, derecha, ab_izq, abajo y ab_der.\n"
	+" El valor por defecto es \"centro\". ","1","1","1"
	},{
	"",
	"","","",""
	},{
	"",
	"","","",""
	},{
	"",
	"","","",""
	},{
	"",
	"","","",""
	},{
	"",
	"",
	"",
	"",
	""
	},{
	"",
	"Determina si debe de aparecer en la escena un campo de texto editable para poder cambiar la expresi\u0443n.",
	"",
	"",
	""
	}};

/**
 * Forty-two rows, indices 0 to 41, for the 2-D graph editor. Only rows 0 and 1 have English text,
 * and row 27 has an empty second column. Rows 12 to 15 describe families and rows 16 to 18
 * parametric curves. With interval [0,1] and 8 steps, the parameter takes 0, 0.125, and so on up
 * to 1, giving 9 drawings. Rows 7 to 10 hold an arc's center, radius, start and end, and rows 23
 * to 25 the three fill modes. Rows 36 and 38 have identical texts, as do rows 37 and 39, so a
 * wording change to one usually belongs in its twin.
 */
public static String[][] GraphR2= {{
	"Space to which this 2D graph belongs",
	"Men\u044a desplegable con la lista de los espacios de dos dimensiones que se hayan definido. Si s\u0443lo hay un espacio de dos dimensiones y \u0439ste no tiene nombre, la lista aparece vac\u043da.\n"+
	"Si hay m\u0431s de un espacio, entonces debe seleccionarse el espacio al cual ha de pertenecer el gr\u0431fico. ","1","1","1"
	},{

	"Type of the 2D graph, it could be point, segment, etc...",
	"Es un campo de texto (no editable) que muestra el tipo del gr\u0431fico.","1","1","1"
	},{

	"1",
	"Si se selecciona fondo, el gr\u0431fico s\u0443lo se dibuja en el \"fondo\" de la escena y por lo tanto se actualiza s\u0443lo cuando se pulsa inicio y cuando se modifica la escala o la posici\u0443n del origen (O.x y O.y). \n"+
	"Cuando un gr\u0431fico est\u0431 siempre fijo en la escena, es decir, no depende de los controles ni de los auxiliares, conviene definirlo como de fondo pues as\u043d se ahorra trabajo al procesador que no tendr\u0431 que dibujarlo cada vez que hay un cambio en la escena.","1","1","1"
	},{

	"1",
	"Es un campo de texto donde se puede escribir una expresi\u0443n booleana. \n"+
	"El gr\u0431fico se dibuja si la expresi\u0443n es vac\u043da o si la expresi\u0443n tiene valor verdadero (o >0). \n"+
	"Si la expresi\u0443n depende de x o y y el gr\u0431fico es una ecuaci\u0443n, entonces s\u0443lo se dibujan los puntos de la gr\u0431fica que satisfacen la expresi\u0443n. \n"+
	"Si el valor de x o y hace que la expresi\u0443n no se cumpla en el momento en que se va a dibujar un objeto, entonces no se dibuja (es responsabilidad del autor controlar el valor de las variables x e y fuera de las ecuaciones).","1","1","1"
	},{

	"1",
	"Bot\u0443n sin etiqueta que muestra el color con que se dibujar\u0431 el gr\u0431fico. \n"+
	"Haciendo un clic sobre el bot\u0443n aparece la ventana de configuraci\u0443n de colores (ver colores). \n"+
	"El color defecto de todos los gr\u0431ficos es azul. \n"+
	"Los gr\u0431ficos de tipo imagen y macro no tienen color. \n"+
	"Para flechas: Es el color de la orilla o borde de la flecha, su interior se dibuja en el color flecha. ","1","1","1"
	},{

	"1",
	"Campo de texto con la trayectoria y el nombre del archivo que contiene los datos del macro.\n"+
	" Los men\u044as desplegables que aparecen a la derecha del campo de texto muestran trayectorias y nombres de los macros registrados en el sistema y sirven para seleccionar cualquiera de ellos.\n"+
	" El primero de los men\u044as desplegables muestra las trayectorias incluidas en el archivo macros/g2d/menu.txt y el segundo muestra los nombres de los macros incluidos en el archivo macros/g2d/<trayectoria>/index.txt.\n"+
	"  El archivo macros/g2d/index.txt contiene los nombres de los macros que tienen trayectoria vac\u043da, es decir, los que se encuentran en el directorio macros/g2d.\n"+
	" Para que un macro aparezca en estos men\u044as es necesario que su trayectoria est\u0439 registrada en macros/g2d/menu.txt y que su nombre est\u0439 registrado en el archivo macros/g2d/<trayectoria>/index.txt.\n"+
	" No es necesario que un macro y su trayectoria aparezca en las listas para poder usarlo.\n"+
	" Tambi\u0439n se pueden usar macros que se encuentran en la carpeta donde est\u0431 la p\u0431gina que contiene a la escena o en subcarpetas de ella, pero estos macros no aparecen en los men\u044as desplegables.","1","1","1"
	},{

	"1",
	"Es un campo de texto. Su contenido debe ser una expresi\u0443n cuyo contenido var\u043da seg\u044an el tipo de gr\u0431fico. Por ejemplo en las curvas la expresi\u0443n debe tener la forma (f(t),g(t)), donde f y g son funciones cualesquiera del par\u0431metro t. El valor por defecto de la expresi\u0443n tambi\u0439n cambia seg\u044an el tipo de gr\u0431fico. \n"+
	"En la documentaci\u0443n de cada tipo de gr\u0431fico se explica cual debe ser el contenido de la expresi\u0443n y cu\u0431l es el valores por defecto en cada tipo. \n"+
	"Los gr\u0431ficos arco, texto e imagen no tienen expresi\u0443n. En el caso del arco la expresi\u0443n se sustituye por campos para radio, inicio y fin. ","1","1","1"
	},{

	"1",
	"Debe ser una expresi\u0443n del tipo (X,Y) que representar\u0431 el centro del arco, donde X e Y pueden ser expresiones reales arbitrarias.","1","1","1"
	},{

	"1",
	"Es el radio del arco. Puede ser una expresi\u0443n real arbitraria.","1","1","1"
	},{

	"1",
	"Es el inicio del arco. Hay dos opciones. Puede ser una expresi\u0443n real arbitraria que se interpretar\u0431 como el \u0431ngulo inicial en grados, o puede ser una expresi\u0443n de la forma (x1,y1) que se interpretar\u0431 como un punto. En el segundo caso el arco comienza en el segmento que une al centro (X,Y) con el punto (x1,y1). ","1","1","1"
	},{

	"1",
	"Es el final del arco. Hay dos opciones. Puede ser una expresi\u0443n real arbitraria que se interpretar\u0431 como el \u0431ngulo final en grados, o puede ser una expresi\u0443n de la forma (x2,y2) que se interpretar\u0431 como un punto. En el segundo caso el arco termina en el segmento que une al centro (X,Y) con el punto (x2,y2). ","1","1","1"
	},{

	"1",
	"Si se selecciona rastro el objeto gr\u0431fico deja un rastro en la escena del color seleccionado. Para elegir un color hay que pulsar el bot\u0443n cuadrado que aparece junto al selector (ver colores). \n"+
	"Cuando un gr\u0431fico deja rastro se puede apreciar su trayectoria en la escena. Pulsando el bot\u0443n de limpiar se borran los rastros de los gr\u0431ficos. \n"+
	"El valor por defecto es no seleccionado y el color del rastro por defecto es gris.","1","1","1"
	},{

	"1",
	"Este selector permite convertir un gr\u0431fico en toda una familia de gr\u0431ficos dependiente de un par\u0431metro. \n"+
	"Al seleccionar familia se activan los otros campos de la \u044altima l\u043dnea: par\u0431mtero, intervalo y pasos. y el autor puede as\u043d configurar la familia. \n"+
	"El valor por defecto es no seleccionado. ","1","1","1"
	},{

	"1",
	"Debe ser una sola palabra, de preferencia corta. Por defecto es s. El nombre del par\u0431metro se puede utilizar en la definici\u0443n del objeto gr\u0431fico para definir la familia. El programa dibujar\u0431 los gr\u0431ficos con los valores del par\u0431metro recorriendo el intervalo especificado en el n\u044amero de pasos elegido.","1","1","1"
	},{

	"1",
	"Debe contener dos expresiones reales entre corchetes y separadas por una coma. Por defecto es [0,1]. El par\u0431metro recorre el intervalo definido entre el primero y el segundo valor en el n\u044amero de pasos especificado.","1","1","1"
	},{

	"1",
	"El par\u0431metro recorre el intervalo definido entre el primero y el segundo valor en el n\u044amero de pasos especificado y dibuja un gr\u0431fico al comenzar y despu\u0439s de cada paso, es decir, hace pasos+1 dibujos. \n"+
	"En otras palabras, pasos es el n\u044amero de subintervalos iguales en que se divide el intervalo. y el par\u0431metro pasa por los extremos de los subintervalos. \n"+
	"El valor por defecto es 8.","1","1","1"
	},{

	"1",
	"Debe ser una sola palabra, de preferencia corta. Por defecto es t. El programa dibujar\u0431 el pol\u043dgono con v\u0439rtices: \n"+
	"(f(t),g(t)) para t entre el primero y el \u044altimo de los valores del intervalo, con incrementos iguales a la longitud del intervalo entre el n\u044amero de pasos.","1","1","1"
	},{

	"1",
	"Debe contener dos expresiones ti y tf reales entre corchetes y separadas por una coma, es decir, [ti,tf]. El intervalo por defecto es [0,1]. El par\u0431metro recorre el intervalo definido entre ti y tf en el n\u044amero de pasos especificado.","1","1","1"
	},{

	"1",
	"El par\u0431metro recorre el intervalo definido entre el primero y el segundo valor en el n\u044amero de pasos especificado y dibuja la curva como un pol\u043dgono con v\u0439rtices (f(t),g(t)) con \n"+
	"t = ti, \n"+
	"t = ti+(tf-ti)/pasos,\n"+
	"t = ti+2*(tf-ti)/pasos,\n"+
	"etc... hasta llegar a \n"+
	"t = ti+pasos*(tf-ti)/pasos = tf.\n"+
	"En otras palabras, pasos es el n\u044amero de subintervalos iguales en que se divide el intervalo. y el par\u0431metro pasa por los extremos de los subintervalos.","1","1","1"
	},{

	"1",
	"Es una etiqueta que acompa\u0441a al objeto gr\u0431fico y se escribe cerca de su posici\u0443n o algo que puede considerarse como su posici\u0443n. Por ejemplo en un punto se escribe un poco arriba y a la derecha. \n"+
	"Los textos se dibujan en el mismo color que el objeto gr\u0431fico. \n"+
	"Los textos pueden tener varias l\u043dneas y adem\u0431s pueden incluir valores num\u0439ricos variables (ver Textos). \n"+
	"El valor por defecto es vac\u043do.","1","1","1"
	},{

	"1",
	"Es el n\u044amero de decimales con los que se escribir\u0431n los n\u044ameros incluidos en el texto. \n"+
	"Puede ser cualquier n\u044amero o expresi\u0443n. Al evaluarse se redondea para decidir el n\u044amero de decimales. \n"+
	"Su valor por defecto es 2.","1","1","1"
	},{

	"1",
	"Determina si el n\u044amero de decimales es fijo o si, por el contrario, se usa la notaci\u0443n \"ajustada\" en la que se eliminan los ceros innecesarios y el punto decimal si tambi\u0439n es innecesario. \n"+
	"Por ejemplo: en lugar de 25.3400 se escribe 25.34 y en lugar de 13.0 se escribe 13 (sin punto decimal). \n"+
	"Si se usa notaci\u0443n exponencial siempre se escriben los n\u044ameros en forma ajustada, es decir, el atributo fijo no interviene en ese caso. \n"+
	"El valor por defecto es fijo=si.","1","1","1"
	},{

	"1",
	"Si el selector relleno est\u0431 activado, el programa rellena el interior de la curva (considerada como un pol\u043dgono). Si la curva no tiene un interior bien definido, el resultado puede ser algo extra\u0441o. ","1","1","1"
	},{

	"1",
	"Si la ecuaci\u0443n es de la forma y=f(x) y el selector relleno+ est\u0431 activado, el espacio entre el eje x y la gr\u0431fica, arriba del eje x,  se colorea  del color seleccionado. \n"+
	"Si la ecuaci\u0443n es de la forma x=g(y) y el selector relleno+ est\u0431 activado, el espacio entre el eje y y la gr\u0431fica, a la derecha  del eje y,   se colorea  del color seleccionado.","1","1","1"
	},{

	"1",
	"Si la ecuaci\u0443n es de la forma y=f(x) y el selector relleno- est\u0431 activado, el espacio entre el eje x y la gr\u0431fica, abajo del eje x, se colorea   del color seleccionado. \n"+
	"Si la ecuaci\u0443n es de la forma x=g(y) y el selector relleno- est\u0431 activado, el espacio entre el eje y y la gr\u0431fica, a la izquierda  del eje y,   se colorea  del color seleccionado.","1","1","1"
	},{

	"1",
	"Para puntos: es el radio del \"punto\". En realidad el program dibuja un disco de radio tama\u0441o. Si tama\u0441o=0 el punto no se dibuja. Esto \u044altimo puede aprovecharse para dibujar textos asociados a puntos invisibles, usando las coordenadas del espacio. \n"+
	"Para segementos: es el radio de los extremos del segmento, que se dibujan como dos discos. \n"+
	"Para sucesiones: es el radio de los \"puntos\" de la sucesi\u0443n. En realidad el programa dibuja discos de radio tama\u0441o. Si tama\u0441o=0 los puntos no se dibujan.","1","1","1"
	},{

	"1",
	"En segmentos, poligonales, arcos, curvas y ecuaciones: Es el ancho o grueso del trazo en pixeles. El valor por defecto es 1. Se recomienda utilizar poco los anchos diferentes de 1 pues ralentizan el dibujo.\n"+
	"En flechas: Es el ancho o grueso de la flecha en pixeles. El valor por defecto es 5.","1","1","1"
	},{

	"1",
	"","1","1","1"
	},{

	"1",
	"Es el ancho de la punta de la flecha. Su valor por defecto es 8.","1","1","1"
	},{

	"1",
	"Es el color del interior de la flecha.\nEl color flecha por defecto es rojo.","1","1","1"
	},{

	"1",
	"Si este selector est\u0431 seleccionado, en la parte inferior de la escena aparecer\u0431 un campo de texto donde se ve la expresi\u0443n de la ecuaci\u0443n en el mismo color de la gr\u0431fica y con el color de fondo de la escena. \n"+
	"Por defecto este selector aparece activado. \n"+
	"Si hay varias ecuaciones o curvas en una escena, abajo de ella aparecen los campos de texto de todas y cada una de las que son visibles. Si son muchas los campos pueden resultar demasiado peque\u0441os, por lo que se recomienda no dejar visibles los campos de texto de m\u0431s de tres o cuatro ecuaciones o curvas.","1","1","1"
	},{

	"1",
	"Este campo s\u0443lo se puede utilizar si visible est\u0431 selecionado. Cuando editable se activa, el contenido del campo de texto que aparece bajo la escena con la ecuaci\u0443n (o curva) puede ser modificado por el usuario. Esta opci\u0443n puede ser \u044atil cuando se desea que el alumno practique la escritura de f\u0443rmulas.  ","1","1","1"
	},{

	"1",
	"Para sucesiones: Debe ser una expresi\u0443n de la forma [n1,n2] donde n1 y n2 son dos enteros que se interpretan como el inicio y el final del intervalo de enteros que n recorrer\u0431. El programa dibujar\u0431 los puntos (X,Y) para cada valor de n entre n1 y n2.","1","1","1"
	},{

	"1",
	"Es un campo de texto libre en el que debe escribirse el nombre del archivo que contiene la imagen que se desea usar como objeto gr\u0431fico. S\u0443lo pueden utilizarse archivos jpg y gif. Los archivos de im\u0431genes pueden colocarse en el mismo sitio donde se coloca Descartes3.jar o en subdirectorios a partir de ah\u043d, pero tambi\u0439n pueden colocarse en la carpeta donde se encuentra la p\u0431gina que contiene la escena o en subdirectorios de ella. En el nombre del archivo hay que incluir los subdirectorios.","1","1","1"
	},{

	"1",
	"Selector para indicar si se trata de una imagen animada (gif animado).","1","1","1"
	},{

	"1",
	"Lapso de tiempo en milisegundos que debe haber entre una y otra actualizaci\u0443n de la imagen animada.","1","1","1"
	},{

	"1",
	"Es un campo de texto cuyo contenido es una expresi\u0443n o un n\u044amero que ser\u0431 el \u0431ngulo que se girar\u0431 (en sentido contrario a la agujas del reloj) el macro al dibujarse.","1","1","1"
	},{

	"1",
	"Es un campo de texto cuyo contenido debe ser del tipo (X,Y), donde X e Y son expresiones reales cualesquiera que representan las abscisa y ordenada el punto inicial del macro (Ver Macros.) con respecto al origen de coordenadas del espacio. ","1","1","1"
	},{

	"1",
	"Es un campo de texto cuyo contenido es una expresi\u0443n o un n\u044amero que ser\u0431 el \u0431ngulo que se girar\u0431 (en sentido contrario a la agujas del reloj) el macro al dibujarse.","1","1","1"
	},{

	"1",
	"Es un campo de texto cuyo contenido debe ser del tipo (X,Y), donde X e Y son expresiones reales cualesquiera que representan las abscisa y ordenada el punto inicial del macro (Ver Macros.) con respecto al origen de coordenadas del espacio. ","1","1","1"
	},{

	"1",
	"Es el nombre del gr\u0431fico. Se usa en los macros para poder acceder a sus par\u0431metros al hacer c\u0431lculos, lo cual se hace escribiendo el nombre del macro, seguido en un punto y del nombre del par\u0431metro.","1","1","1"
	},{

	"1",
	"Hace que el gr\u0431fico se interprete en pixels y en coordenadas absolutas con el origen en el v\u0439rtice superior izquierdo del rect\u0431ngulo del espacio al que pertenece el gr\u0431fico y la escala igual a 1 pixel por unidad.\n"+
	"Los gr\u0431ficos definidos en coordenadas absolutas no se mueven al cambiar el origen del sistema o la escala.","1","1","1"
	}};

/**
 * Twenty-five rows, indices 0 to 24, for the 3-D graph editor. Row 4 holds "name" in the first
 * column, and every other row holds "1" there. The order runs: space, type, background, draw-if,
 * name, macro file, expression, rotation, translation, text, decimals, fixed, front and back
 * colors, edges, shading model, cut, Nu, Nv, stroke width, and the sizes along x, y and z. Rows 23
 * and 24 repeat the rotation and translation texts of rows 7 and 8 almost word for word. Each pair
 * states that rotation is applied before translation, so edits to either pair should keep that
 * order consistent.
 */
public static String[][] GraphR3= {{
	"1",
	"Selector que tiene la lista de los espacios de tres dimensiones que se hayan definido en la escena. Si s\u0443lo hay un espacio de tres dimensiones y \u0439ste no tiene nombre, la lista aparece vac\u043da. \n"+
	"Si hay m\u0431s de un espacio, entonces debe seleccionarse el espacio al cual ha de pertenecer el gr\u0431fico. ","1","1","1"
	},{

	"1",
	"Campo de texto no editable que muestra el tipo del gr\u0431fico.","1","1","1"
	},{

	"1",
	"Si se selecciona fondo, el gr\u0431fico 3D s\u0443lo se calcula una vez y se actualiza s\u0443lo cuando se pulsa inicio. \n"+
	"Cuando un gr\u0431fico 3D no depende de los controles ni de los auxiliares, conviene definirlo como de fondo pues as\u043d se ahorra trabajo al procesador que no tendr\u0431 que calcularlo cada vez que haya un cambio en la escena.","1","1","1"
	},{

	"1",
	"Campo de texto que puede contener una expresi\u0443n booleana. \n"+
	"El gr\u0431fico se dibuja si la expresi\u0443n es vac\u043da o si la expresi\u0443n tiene valor verdadero (o >0). \n"+
	"Si la expresi\u0443n depende de x o y y el gr\u0431fico es una ecuaci\u0443n, entonces s\u0443lo se dibujan los puntos de la gr\u0431fica que satisfacen la expresi\u0443n. \n"+
	"Si el valor de x o y hace que la expresi\u0443n no se cumpla en el momento en que se va a dibujar un objeto, entonces no se dibuja (es responsabilidad del autor controlar el valor de las variables x e y fuera de las ecuaciones).","1","1","1"
	},{

	"name",
	"S\u0443lo se utiliza en el caso de los macros, sin embargo a veces conviene dar nombre a otros gr\u0431ficos para distinguirlos unos de otros. \n"+
	"Para referirse a un par\u0431metro p de un macro cuyo nombre es nom, se utiliza el identificador nom.p.","1","1","1"
	},{

	"1",
	"Campo de texto con la trayectoria y el nombre del archivo que contiene los datos del macro.\n"+
	" Los men\u044as desplegables que aparecen a la derecha del campo de texto muestran trayectorias y nombres de los macros registrados en el sistema y sirven para seleccionar cualquiera de ellos.\n"+
	" El primero de los men\u044as desplegables muestra las trayectorias incluidas en el archivo macros/g3d/menu.txt y el segundo muestra los nombres de los macros incluidos en el archivo macros/g3d/<trayectoria>/index.txt.\n"+
	"  El archivo macros/g3d/index.txt contiene los nombres de los macros que tienen trayectoria vac\u043da, es decir, los que se encuentran en el directorio macros/g3d.\n"+
	" Para que un macro aparezca en estos men\u044as es necesario que su trayectoria est\u0439 registrada en macros/g3d/menu.txt y que su nombre est\u0439 registrado en el archivo macros/g3d/<trayectoria>/index.txt.\n"+
	" Los botones Aux y Doc que aparecen a la derecha sirven para obtener informaci\u0443n del macro seleccionado. Un clic en el primero mostrar\u0431 una lista con todos los auxiliares del macro a los que el autor puede asignar valores (o redefinir si se trata de funciones o algoritmos). Un clic en el segundo abre la p\u0431gina web que contiene la escena que define el macro.\n"+
	" Tambi\u0439n se pueden usar macros que se encuentran en la carpeta donde est\u0431 la p\u0431gina que contiene a la escena o en subcarpetas de ella, pero estos macros no aparecen en los men\u044as desplegables.","1","1","1"
	},{

	"1",
	"Debe ser una expresi\u0443n cuyo contenido var\u043da seg\u044an el tipo de gr\u0431fico 3D. Por ejemplo en las curvas la expresi\u0443n debe tener la forma 'x=f(u) y=g(u) z=h(u)' , donde f, g y h son funciones cualesquiera del par\u0431metro u. El valor por defecto de la expresi\u0443n tambi\u0439n cambia seg\u044an el tipo de gr\u0431fico. \n"+
	"Si se pulsa el bot\u0443n expresi\u0443n se abre el editor de textos y se puede escribir el texto en varias l\u043dneas, lo cual puede ser conveniente al definir curvas y superficies. \n"+
	"En la documentaci\u0443n de cada tipo de gr\u0431fico se explica cual debe ser el contenido de la expresi\u0443n y cu\u0431l es el valor por defecto en cada tipo. \n"+
	"En puntos: es una expresi\u0443n de la forma (X,Y,Z) donde X,Y y Z son expresiones num\u0439ricas. \n"+
	"En segmentos debe tener la forma: (X1,Y1,Z1)(X2,Y2,Z2) donde X1, Y1, Z1, X2, Y2, Z2 son expresiones num\u0439ricas. \n"+
	"En tri\u0431ngulos y pol\u043dgonos es una expresi\u0443n de la forma: (X1,Y1,Z1)(X2,Y2,Z2)...(Xn,Yn,Zn) donde X1, Y1, Z1, X2, Y2, Z2,..., Xn,Yn,Zn son expresiones num\u0439ricas (en tri\u0431ngulos n=3). \n"+
	"En curvas tiene la forma Es un campo de texto. Su contenido debe tener la forma:\n"+
	"x=X(u)\n"+
	"y=Y(u)\n"+
	"z=Z(u)\n"+
	"donde X, Y y Z son expresiones num\u0439ricas dependientes del par\u0431metro u. La curva se dibuja como una pol\u043dgonal con Nu lados cuyos Nu+1 v\u0439rtices son los puntos: \n"+
	"(X(i/Nu),Y(i/Nu),Z(i/Nu))\n"+
	"para i=0,...,Nu+1. Antes de x, y, z se pueden definir variables intermedias que s\u0443lo se usan para los c\u0431lculos que se realizan al dibujar la curva. En caras: su contenido deben ser las cooredenadas de un pol\u043dgono en el plano, es decir, una expresi\u0443n de la forma:\n"+
	"(X1,Y1)(X2,Y2)...(Xn,Yn)\n"+
	"donde Xi, Yi, para i=1,...,n son expresiones num\u0439ricas.\n"+
	"Para pol\u043dgonos regulares: puede ser cualquier cosa, en realidad este texto s\u0443lo se usa como identificador durante la edici\u0443n. El n\u044amero de lados del pol\u043dgono regular queda determinado por Nu y su radio es la mitad de  ancho, siempre y cuando ancho=largo. Si ancho#largo entonces el pol\u043dgono no es regular sino que es una deformaci\u0443n de uno regular.\n"+
	"Para superficies: debe tener la forma:\n"+
	"x=X(u,v)\n"+
	"y=Y(u,v)\n"+
	"z=Z(u,v)\n"+
	"donde X, Y y Z son expresiones num\u0439ricas dependientes de los par\u0431metros u y v. La superficie consta de la red de cuadril\u0431teros formada por los puntos:\n"+
	"(X(i/Nu,j/Nv),Y(i/Nu,j/Nv),Z(i/Nu,j/Nv)) \n"+
	"para i=0,...,Nu+1 y j=0,...,Nv+1. Antes de x, y, z se pueden definir variables intermedias que s\u0443lo se usan para los c\u0431lculos que se realizan al dibujar la superficie. En textos: debe tener la forma:\n"+
	"[X,Y]\n"+
	"donde X e Y son expresiones num\u0439ricas que determinan la posici\u0443n del texto en pixeles medidos de izquierda a derecha y de arriba abajo con respecto al v\u0439rtice superior izquierdo de la ventana del espacio. \n"+
	"En macros: su contenido debe ser el nombre de un macro.","1","1","1"
	},{

	"1",
	"Vector de tres componentes (A,B,C) cuyos elementos son rotaciones (en grados) alrededor del eje x, del eje y y del eje z, respectivamente que se aplicar\u0431n sobre el objeto gr\u0431fico antes de dibujarse.\n"+
	"Nota: Se aplica antes que la translaci\u0443n.","1","1","1"
	},{

	"1",
	"Vector de tres componentes (A,B,C) que representa una translaci\u0443n que se aplicar\u0431 al objeto gr\u0431fico antes de dibujarse.\n"+
	"Nota: Se aplica despu\u0439s de la rotaci\u0443n.","1","1","1"
	},{

	"1",
	"Etiqueta que acompa\u0441a al objeto gr\u0431fico y se escribe cerca de su posici\u0443n o algo que puede considerarse como su posici\u0443n. Por ejemplo en un punto se escribe un poco arriba y a la derecha. \n"+
	"Los textos se dibujan en el mismo color que el objeto gr\u0431fico. \n"+
	"Los textos pueden tener varias l\u043dneas y adem\u0431s pueden incluir valores num\u0439ricos variables (ver Textos). \n"+
	"El valor por defecto es vac\u043do.","1","1","1"
	},{

	"1",
	"N\u044amero de decimales con los que se escribir\u0431n los n\u044ameros incluidos en el texto. \n"+
	"Puede ser cualquier n\u044amero o expresi\u0443n. Al evaluarse se redondea para decidir el n\u044amero de decimales. \n"+
	"Su valor por defecto es 2.","1","1","1"
	},{

	"1",
	"Determina si el n\u044amero de decimales es fijo o si, por el contrario, se usa la notaci\u0443n \"ajustada\" en la que se eliminan los ceros innecesarios y el punto decimal si tambi\u0439n es innecesario. \n"+
	"Por ejemplo: en lugar de 25.3400 se escribe 25.34 y en lugar de 13.0 se escribe 13 (sin punto decimal). \n"+
	"Si se usa notaci\u0443n exponencial siempre se escriben los n\u044ameros en forma ajustada, es decir, el atributo fijo no interviene en ese caso. \n"+
	"El valor por defecto es fijo=si.","1","1","1"
	},{

	"1",
	"Bot\u0443n del color en el que se dibujar\u0431 el gr\u0431fico. En el caso de las superficies es el color del anverso del gr\u0431fico. \n"+
	"El color por defecto de todos los gr\u0431ficos es magenta.\n"+
	"Haciendo un clic sobre el bot\u0443n aparece la ventana de configuraci\u0443n de colores.","1","1","1"
	},{

	"1",
	"Bot\u0443n del color en el que se dibujar\u0431 el reverso del gr\u0431fico si se trata de un pol\u043dgono, una superficie o un macro (los gr\u0431ficos de otro tipo no tienen reverso).\n"+
	"El color del reverso por defecto de todos los gr\u0431ficos es rosa.\n"+
	"Haciendo un clic sobre el bot\u0443n aparece la ventana de configuraci\u0443n de colores (ver colores).","1","1","1"
	},{

	"1",
	"Se aplica a caras, poliregs, superficies y algunos gr\u0431ficos especiales. Es un selector que determina si las orillas de las caras que forman el objeto deben dibujarse o no. Las orillas se dibujan en color gris.","1","1","1"
	},{

	"1",
	"Se aplica a caras, poliregs, superficies y algunos gr\u0431ficos especiales. Es un men\u044a desplegable con cuatro opciones: color, luz, metal y alambre. Son las cuatro formas de dibujar las caras del objeto gr\u0431fico. \n"+
	"color hace que se dibuje con colores fijos.\n"+
	"\tluz hace que el color sea m\u0431s o menos brillante seg\u044an la orientaci\u0443n, para dar sensaci\u0443n de iluminaci\u0443n. \n"+
	"\tmetal es como luz, pero con brillos m\u0431s contrastados para  dar la impresi\u0443n de que la superficie es met\u0431lica.\n"+
	"\talambre dibuja s\u0443lo las orillas en el color seleccionado. \n"+
	"Nota: Con modelo alambre las aristas se dibujan en el color seleccionado y no en gris como ocurre en los otros modelos.","1","1","1"
	},{

	"1",
	"Selector que indica si la superficie debe ser cortada por los gr\u0431ficos del mismo espacio que la preceden en la lista en caso de intersecci\u0443n. Es recomendable mantener esta opci\u0443n siempre activada, a menos que se est\u0439n utilizando muchos gr\u0431ficos que no se intersectan y convenga hacer un poco m\u0431s r\u0431pida la ejecuci\u0443n.","1","1","1"
	},{

	"1",
	"Campo de texto para definir el n\u044amero Nu. \n"+
	"Las curvas se definen param\u0439tricamente y en ellas se utiliza siempre u como par\u0431metro. Nu es el n\u044amero de intervalos en los que se parte el segmento unitario [0,1] para dibujar la curva. \n"+
	"Las superficies se definen tambi\u0439n en forma param\u0439trica y se utlilizan los par\u0431metros u y v ambos recorriendo el intervalo unitario [0,1]. Nu es el n\u044amero de intervalos en los que se parte el intervalo para el par\u0431metro u.","1","1","1"
	},{

	"1",
	"Campo de texto para definir el n\u044amero Nv.\n"+
	"Las superficies se definen en forma param\u0439trica y se utlilizan los par\u0431metros u y v ambos recorriendo el intervalo unitario [0,1]. Nv es el n\u044amero de intervalos en los que se parte el intervalo para el par\u0431metro v.","1","1","1"
	},{

	"1",
	"Es el grosor del trazo en pixeles. ","1","1","1"
	},{

	"1",
	"En poliedros, elipsoides,paralelep\u043dpedos, cilindros y conos: es la dimensi\u0443n a lo largo del eje x. \n"+
	"En la esfera es el di\u0431metro.\n"+
	"En pol\u043dgonos: es la mitad del radio del pol\u043dgono regular si ancho=largo. Si ancho#largo entonces el pol\u043dgono no es regular sino que es una deformaci\u0443n de uno regular.","1","1","1"
	},{

	"1",
	"En poliedros, elipsoides,paralelep\u043dpedos, cilindros y conos: es la dimensi\u0443n a lo largo del eje y. \n"+
	"En pol\u043dgonos: es la mitad del radio del pol\u043dgono regular si ancho=largo. Si ancho#largo entonces el pol\u043dgono no es regular sino que es una deformaci\u0443n de uno regular.","1","1","1"
	},{

	"1",
	"En poliedros, elipsoides,paralelep\u043dpedos, cilindros y conos: es la dimensi\u0443n a lo largo del eje z. \n","1","1","1"
	},{

	"1",
	"Es un vector de tres componentes (A,B,C) cuyos elementos son rotaciones (en grados) alrededor del eje x, del eje y y del eje z, respectivamente que se aplicar\u0431n sobre el objeto gr\u0431fico antes de dibujarse.\n"+
	"Nota: Se aplica antes que la translaci\u0443n.","1","1","1"
	},{

	"1",
	"Es un vector de tres componentes (A,B,C) que representa una translaci\u0443n que se aplicar\u0431 al objeto gr\u0431fico antes de dibujarse.\n"+
	"Nota: Se aplica despu\u0439s de la rotaci\u0443n.","1","1","1"
	}};

/**
 * Two rows, indices 0 and 1, for the pair of buttons beside a macro's file field. Row 0 lists the
 * macro's auxiliaries that can be assigned or redefined. Row 1 opens the page holding the scene
 * that defines the macro. Both rows hold "1" in the English column. The same two descriptions also
 * appear, in slightly different words, inside row 5 of GraphR3. A change to how these buttons
 * behave is best reflected in both places, so the two tables keep describing the buttons the same
 * way.
 */
public static String[][] MacroPair= {{
	"1",
	"Un clic en este bot\u0443n mostrar\u0431 una lista con todos los auxiliares del macro a los que el autor puede asignar valores (o redefinir si se trata de funciones o algoritmos) o usar sus valores para asignar a otras variables.","1","1","1"
	},{

	"1",
	"Un clic en este bot\u0443n abre la p\u0431gina web que contiene la escena que define al macro.\n ","1","1","1"
	}};

/**
 * Unlike every other field here, this is a one-dimensional array holding a single five-string row:
 * English, Spanish and three "1" entries. A cell is therefore read as Animation[1], not
 * Animation[0][1]. Wrapping the values in another pair of braces would turn the field into a
 * String[][]. Any code that reads an element of it as a String would then no longer compile. The
 * row describes the single switch that turns animation on or off for the scene, separate from the
 * settings listed in Anim.
 */
public static String[] Animation= {"Activates/deactivates animation.",
					 												 	  "Activa o desactiva la animaci\u0443n.", "1","1","1"};

/**
 * Seven rows, indices 0 to 6, each with English and Spanish text, for the animation panel: step
 * delay, control panel visibility, auto start, repeat, and the init, do and while fields. Rows 3
 * and 6 act together. When the while condition turns false, the animation stops, or starts over if
 * repeat is selected. The default delay of 60 milliseconds allows at most about 16 steps per
 * second, since 1000 / 60 is about 16.7. Any time spent computing a step lowers that rate further.
 * That is why the text warns that very small delays do not speed up slow processors.
 */
public static String[][] Anim= {{
	"The time (in milliseconds) the program waits in each step of the animation. \n The defaut value is 60. \nSmall values produce faster animations and viceverse. In slow processors very small values will not produce faster animations.",
	"El tiempo (en milisegundos) que el programa espera en cada paso de la animaci\u0443n. \nEl valor por defecto es 60. \nLos valores peque\u0441os hacen que la animaci\u0443n sea "
	+"m\u0431s r\u0431pida y viceversa. En procesadores lentos los valores peque\u0441os no necesariamente producen animaciones r\u0431pidas.","1","1","1"
	},{

	"Determines if the control panel for animations will appear on the scene while the animation is running.",
	"Determina si el panel de control de las animaciones aparece en la escena cuando la animaci\u0443n est\u0431 funcionando.","1","1","1"
	},{

	"Determines if the animation starts automatically when the scene appears on the screen and every time the Init button is clicked. \n"+
	"If the selector is not activated then the animation starts only when the user clicks the \"start animation button\" which appears on the lower right corner "
	+"in the scenes that have the animation activated.",
	"Determina si la animaci\u0443n comienza autom\u0431ticamente cuando la escena aparece en la pantalla y cada vez que se pulsa el bot\u0443n de Inicio. \n"+
	"Si el selector no est\u0431 activado entonces la animaci\u0443n comienza cuando el usuario pulsa el \"bot\u0443n de inicio de animaci\u0443n\""
	+" que aparece en la escena abajo a la derecha en las escenas que tienen la animaci\u0443n activada.","1","1","1"
	},{

	"Determines if the animation will repeat indefinitely or it will stop when the \"while\" condition is not true.",
	"Determina si la animaci\u0443n se repite indefinidamente o bien se detiene cuando la condici\u0443n \"mientras\" deja de ser verdadera.","1","1","1"
	},{

	"Calculations to be performed when the animation begins.",
	"C\u0431lculos que se realizan al comenzar la animaci\u0443n.","1","1","1"
	},{

	"Calculations that are performed at each step of the animation.",
	"C\u0431lculos que se realizan en cada paso de la animaci\u0443n.","1","1","1"
	},{

	"Conditon to continue the animation. \nWhen this condition stops being true then the animation stops or, if the \"repeat\" selector is activated, it starts all over again.",
	"Condici\u0443n para que la animaci\u0443n contin\u044ae. \nCuando esta condici\u0443n deja de ser v\u0431lida la animaci\u0443n se detiene o, si el selector \"repetir\" est\u0431 activado, vuelve a comenzar.","1","1","1"
	}};


}
