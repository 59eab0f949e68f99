package com.daldalor.lib.text;

import com.daldalor.lib.util.Expl;

/**
 * Explanation texts of the RTF editor (EditorButtons) and of the Unicode table (UnicodeSelector).
 * Each row has the five language slots of Expl: English, Spanish and three further columns, where
 * "1" means the Spanish text. Rows are looked up by position.
 */
class ExplText {

	/**
	 * Like Expl.get, but a control without a row gets "".
	 */
	static String get(String explarr[], int i) {
		if (explarr==null) return "";
		return Expl.get(explarr, i);
	}

	/**
	 * 0 font type, 1 size, 2 bold, 3 italic, 4 underline, 5 overline, 6 ed, 7 mo, 8 color button,
	 * 9 help button, 10 Unicode/other button, 11 [F], 12 rtf, 13 symbol button, 14 symbol set,
	 * 15 hexadecimal field, 16 img.
	 */
	static String[][] EditText = {
		{"Font type of the text.",
		 "Tipo de letra del texto.","1","1","1"},
		{"Font size.",
		 "Tama\u00f1o de la letra.","1","1","1"},
		{"Bold.",
		 "Negrita.","1","1","1"},
		{"Italic.",
		 "Cursiva.","1","1","1"},
		{"Underline.",
		 "Subrayado.","1","1","1"},
		{"Overline.",
		 "Sobrerrayado.","1","1","1"},
		{"Edit mode: the text can be written and changed.",
		 "Modo de edici\u00f3n: el texto se puede escribir y modificar.","1","1","1"},
		{"Show mode: the text is only shown.",
		 "Modo de muestra: el texto s\u00f3lo se muestra.","1","1","1"},
		{"Colors of the text.\nA click chooses the text color, Ctrl+click the background color.",
		 "Colores del texto.\nUn clic elige el color del texto, Ctrl+clic el color del fondo.","1","1","1"},
		{"Help button.\nIt puts on the hand cursor; a click with it on any control of the editor shows its explanation. A right click does the same with any cursor.",
		 "Bot\u00f3n de ayuda.\nPone el cursor de la mano; un clic con \u00e9l sobre cualquier control del editor muestra su explicaci\u00f3n. Un clic derecho hace lo mismo con cualquier cursor.","1","1","1"},
		{"Opens the table of Unicode characters. The chosen character is inserted at the cursor.",
		 "Abre la tabla de caracteres Unicode. El car\u00e1cter elegido se inserta en el cursor.","1","1","1"},
		{"Formula.",
		 "F\u00f3rmula.","1","1","1"},
		{"Shows the RTF code of the text.",
		 "Muestra el c\u00f3digo RTF del texto.","1","1","1"},
		{"Inserts this character at the cursor. It can also be dragged to a place in the text.",
		 "Inserta este car\u00e1cter en el cursor. Tambi\u00e9n se puede arrastrar a un lugar del texto.","1","1","1"},
		{"Chooses the set of characters shown in the row of buttons.",
		 "Elige el conjunto de caracteres que se muestra en la fila de botones.","1","1","1"},
		{"Hexadecimal code of the character at the cursor. Write a code and press Enter to insert that character.",
		 "C\u00f3digo hexadecimal del car\u00e1cter en el cursor. Escriba un c\u00f3digo y pulse Intro para insertar ese car\u00e1cter.","1","1","1"},
		{"Image.",
		 "Imagen.","1","1","1"}
	};

	/**
	 * One row per formula button: fraction, power, radical, sum, integral, matrix, expression.
	 */
	static String[][] EditFormula = {
		{"Fraction.", "Fracci\u00f3n.","1","1","1"},
		{"Power.", "Potencia.","1","1","1"},
		{"Radical.", "Radical.","1","1","1"},
		{"Sum.", "Suma.","1","1","1"},
		{"Integral.", "Integral.","1","1","1"},
		{"Matrix.", "Matriz.","1","1","1"},
		{"Expression.", "Expresi\u00f3n.","1","1","1"}
	};

	/**
	 * Only row 10, the text controls, is used by this editor.
	 */
	static String[][] AlgebraTutor = {
		null, null, null, null, null, null, null, null, null, null,
		{"Text controls: font, size, style and colors of the text.",
		 "Controles del texto: tipo, tama\u00f1o, estilo y colores de la letra.","1","1","1"}
	};

	/**
	 * 0 title label, 1 help button, 2 character buttons, 3 list of blocks, 4 choice of rows.
	 */
	static String[][] SymbolsTable = {
		{"Table of Unicode characters.",
		 "Tabla de caracteres Unicode.","1","1","1"},
		{"Help button.\nIt puts on the hand cursor; a click with it on any part of the table shows its explanation.",
		 "Bot\u00f3n de ayuda.\nPone el cursor de la mano; un clic con \u00e9l sobre cualquier parte de la tabla muestra su explicaci\u00f3n.","1","1","1"},
		{"A click on a character chooses it and closes the table.",
		 "Un clic sobre un car\u00e1cter lo elige y cierra la tabla.","1","1","1"},
		{"Blocks of Unicode characters. The chosen block is shown in the buttons.",
		 "Bloques de caracteres Unicode. El bloque elegido se muestra en los botones.","1","1","1"},
		{"First row shown, as a hexadecimal code.",
		 "Primera fila que se muestra, como c\u00f3digo hexadecimal.","1","1","1"}
	};
}
