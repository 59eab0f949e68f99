/*
 * Replaces the built-in interface texts with translations read from a language file, keeping every
 * default that the file leaves blank. Each public static array holds the texts of one section.
 * tagsList and tagsTagsList pair each section name with its array in the same order, and
 * setLanguage's select number is that position plus one. setLanguage reads the file line by line:
 * a "<name>" tag chooses an array, each following line fills the next index, and a "<\...>" line
 * ends the section. Values are written into the existing arrays in place, so tagsTagsList and any
 * other holder of these arrays see the loaded texts.
 */
package com.daldalor.dve;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Holds the texts shown in the user interface. The defaults can be replaced
 * by reading a language file from the "language" directory.
 */

public class Language {
	/**
	 * Every member is static, so instances carry no state and the constructor does nothing.
	 */
	Language() {

	}

	/**
	 * An entry's position here is its key: the n-th line after "<menuMgt>" in a language file
	 * overwrites menuMgt[n]. Inserting, removing or reordering an entry shifts the meaning of
	 * every later line in existing language files, and the same holds for each array below.
	 */
	public static String[] menuMgt = {/* Menubar */
	"File", "Edit", "Import Media", "Preview", "Windows", "Help",
	"Open...", "Close", "Save", "SaveAs...", "Exit", "Delete",
	"Options", "Properties", "Behaviour", "Courseware", "Frame",
			"Run frame",
			"About...", "Help topic", "New Frame",
			"New Project", "Open Project", "Close Project", "Edit script",
			"Copy",
			"Run Courseware", "Reload Script", "Cut", "Paste", "Undo",
			"Project", "Rename Project", "Create Course Html" };

	/**
	 * Some defaults here and in other arrays are empty strings; a file can give them a value, but
	 * a blank value in the file keeps them empty.
	 */
	public static String[] labelMgt = {
	"Go to the upper left corner", "Frames collection",
			"Do you really want to delete this file?",
			"Media collection",
			"COURSEWARE Management",
			"FRAME Management",
			"Save: ",
			/* Media types */
			"", "image", "audio", "video", "text",
			"Enter the new filename:", "New filename",
			"This file already exits.",
			"Please, save it before running",
			"No external application is defined for this extension",
			"Define one application using the 'Edit/Options'", "New ",
			"New file", "File: ",
			"This document is not saved.Save it to edit the script.",
			"Preview", "Bad characters!", "Rename", "New name",
			"The start frame is not defined.",
			"Select one in Courseware Properties.",
			"Do you want to override it?",
			"Do you want to paste the card or the whole panel",
			"Do you want to delete the card or the whole panel",
			"There is only one card in this panel",
			"Delete the Panel?",
			"The following assets are missing: " };

	public static String[] menuCourseware = {
			"Up",
			"Down",
			"Courseware",
			"New Courseware",
			"is not found.",
			"",
			"",
			"This frame is edited. Close it in the frame management",
			"Add Frame", "Edit link", "Edit Frame",
			"This frame is new. Edit and save it before adding it in the courseware.",
			"Import Course",
			"This frame is used in courseware opened." };

	public static String[] menuFrame = {
	"Media File", "Editors", "Export to the Asset Base", "(No editors defined)",
			"The path of this application is not correct.",
			"Do you really want to remove this element ?",
			"Delete the object", "This media is used in frame opened." };
	public static String[] dialogOptions = {
	"text txt",
			"text rtf",
			"image gif",
			"image jpeg",
			"sound/video wave",
			"sound sun",
			"sound midi",
			"sound aiff",
			"sound rmf",
			"video avi",
			"video mpeg",
			"video/sound quicktime",
			"video gsm",
			"video mpeg2",
			"video rtp",
			"Options", "Language", "Media Format", "extension",
			"application to use",
			"General", "Editors", "User profile", "Information",
			"Set Default", "Name", "Address", "Institution", "Asset Base",
			"IP address", "Login name", "select an application",
			"enter a name for the new AB",
			"This name is used. Please choose a different name.",
			"No space for a new AB", "Telephone", "Fax", "E-Mail", "Function",
			"Start with", "Look", "Courseware", "Frame", "Account",
			"Start by opening the old project",
			"script",
			"text html",
			"Ask confirmation when delete",
			"Show text with icons in the menu bar" };

	public static String[] buttons = {
	"OK", "Cancel", "Remove Media", "Add",
	"Yes", "No", "Edit Card", "Remove Card", "Insert Card",
	"Add Media", "Back", "Next", "Add Container", "Add Card",
			"Refresh", "Add Panel", "Remove Panel", "Remove Container",
			"Remove",
			"Insert",
			"The card", "The panel",
			"Insert media", "Insert Panel",
			"Close", "Crossword", "toFront", "toBack" };

	public static String[] dialogInsertMedia = {
	"Image", "Info", "Text", "Audio", "Video", "Unknown", "Insert Media",
			"Search local disks", "Remove from list", "Remote Import",
			"Display",
			"Preview",
			"Following files have unknown media type :",
			"Remove them or update their media type with the combo box",
			"File names already in project media",
			"File names already in list of chosen files",
			"File extension unknown by Daldalor", "Close", "Query tool",
			"Query tool (media)", "Media is not an image. No preview",
			"Preview of ",
			"Bytes",
			"Remove all", "Add list to project",
			"Local Import", "Fill the required",
			"fields and click Export",
			"files", "Successfully published", "Error importing",
			"Select Remote or Local Import",
			"Import to the active project all the files that are on the list",
			"Cancel the importation", "Cancel the exportation",
			"Search on other projects",
			"Search on other projects or on your local disks",
			"Remove the selected files from the list",
			"Remove all the files from the list",
			"Click to preview the object",
			"Do you want to exit without adding the list to the project?",
			"Error publishing" };

	public static String[] dialogProperties = { "Frame properties",
			"Courseware properties", "Filename", "Description",
			"Please complete all the fields.", "Name in course:", "Structure :",
			"", "Linear", "Complex", "Start:", "No defined", "",
			"Filename not changed:",
			"a file with the same name is currently edited",
			"This name already exists in the course",
			"set the structure as linear", "set the structure as complex",
			"set the frame from which the courseware starts",
			"a start frame must be selected" };

	public static String[] dialogEdit1 = {
	"Panel Name:", "Interaction:", "Screen size:", "Fit screen:",
			"The audio feedback:", "Correct:", "Wrong:",
			"Parameters:", "Values:", "Image file:", "Display type:",
			"No display", "Center", "Patch", "Stretch", "Label properties:",
			"Font:", "Style:", "Plain", "Bold", "Italic", "Bold+Italic",
			"Size:", "Colour:", "Background", "Foreground", "Aligment:",
			"Left", "Center", "Right", "Text", "Image file:",
			"ROImage file:",
			"Text file:",
			"Audio file:", "Video file:", "Label:", "Transparent:", "CheckBox:",
			"Action:", "Value:", "", "Hypertext color:", "hypertext",
			"visited hypertext", "mother tongue:", "target language:",
			"editable text", "Other", "Translation",
			"AutoActions",
			"embedded", "scrollBar", "hasBorder", "borderWidth", "borderColor",
			"TOOLTIP", "onClick", "onRightClick", "onMouseOver", "onMouseOut",
			"onMouseDown", "onMouseUp", "onCorrect", "onWrong", "onShow",
			"onAllCorrect", "onAllCorrectVerify", "onError", "onErrorVerify",
			"onVerifyTimes0", "onVerify", "onNoCardsLeft",
			"LMS inform:"
	};

	public static String[] dialogEdit2 = {
	"Container bounds:", "Left:", "Top:", "Width:", "Height:",
			"Objects insides:", "Width:", "Height:", "Fit Container",
			"Transparent:", "Random display:", "Checkbox display:",
			"Description", "Parameters",
			"Background Image",
			"Properties", "Content", "Dimensions", "Object",
			"Remove Media", "Container", "Remove Container", "Card",
			"Remove Card",
			"Behaviour",
			// Confirmation dialogs
			"Are you sure to remove this element?",
			"Please, Enter an integer value.",
			"Your value is not in the bounds.",
			"Editing", "Add Panel" };

	public static String[] dialogNewFrame = { "New Frame", "Select a template",
			"Description", "Filename", "Please, complete all the fields",
			"List of Frames:" };

	public static String[] dialogOpenFrame = { "Open Frame", "Select a frame",
			"Description", "Frame title: " };

	public static String[] dialogAbout = { "About", "Daldalor Developer Tools",
			"v.1.4 December 2000", "Supported by the EC Educational Multimedia Taskforce",
			"(DG XIII Telematics Applications Programme & DG XXII Socrates and Leonardo da Vinci Programmes)" };

	public static String[] project = { "Enter the project name:",
			"Are you sure to erase the old project?",
			"Please, enter a project name.", "Select a project:",
			"Location:" };

	public static String[] dialogOpenCourseware = { "Open Courseware",
			"Select a courseware", "Description", "New Courseware" };

	public static String[] dialogLinks = { "Edit links", "Frame: ",
			"Exit system", "Link: ", "Destination", "Condition", "Value",
			"Click to see the list", "Press [enter] to validate the fields",
			"Order" };

	public static String[] dialogImportCourse = {
	"Import Courseware",
			"Local Disk...", "QueryTool" };

	public static String[] dialogImportFrame = { "Import Frame",
			"List of frames:", "Local Frame...", "Remove", "QueryTool" };

	public static String[] dialogExportMedia = { "Export to the Asset Base",
			"QueryTool", "Close", "To AssetBase" };

	// list of the arrays
	public static String[] tagsList = { "menuMgt", "labelMgt", "menuCourseware",
			"menuFrame", "dialogOptions", "buttons", "dialogInsertMedia",
			"dialogProperties", "dialogEdit1", "dialogEdit2", "dialogNewFrame",
			"dialogOpenFrame", "dialogAbout", "project", "dialogOpenCourseware",
			"dialogLinks", "dialogImportCourse", "dialogImportFrame",
			"dialogExportMedia" };
	// the arrays in the order of tagsList
	public static String[][] tagsTagsList = { menuMgt, labelMgt,
			menuCourseware, menuFrame, dialogOptions, buttons,
			dialogInsertMedia, dialogProperties, dialogEdit1, dialogEdit2,
			dialogNewFrame, dialogOpenFrame, dialogAbout, project,
			dialogOpenCourseware, dialogLinks, dialogImportCourse,
			dialogImportFrame, dialogExportMedia };

	//
	// Loads a language file
	//
	static public void setLanguage(String parFile) {
		// Any exception or Error raised while opening or reading is only printed to System.err.
		// Entries already assigned before the failure keep their new values, and the rest keep
		// their defaults.
		try {
			String line = null;
			BufferedReader inData = null;

			int select = 0;

			// The path is relative to the process working directory, so parFile is a file name
			// inside a "language" folder there.
			File theFile = new File("language" + File.separator + parFile);

			// A missing file is not an error: nothing is read and all defaults stay.
			if (theFile.exists()) {

				BufferedReader dis = inData = new BufferedReader(
						new InputStreamReader(new FileInputStream(theFile)));
				try {
				// Only the first line is checked for the header, and it is trimmed, so spaces
				// around "<Daldalor Language>" are allowed. Any other first line leaves every
				// array untouched.
				line = dis.readLine(); // the header
				if (line != null) {
					line = line.trim();
				}

				// Find the tag
				if ((line != null) && line.equals("<Daldalor Language>")) {
					// The header is followed by a section tag, which gets -1 and skips assignment,
					// so index is 0 on the first entry line. For example, after "<menuMgt>" the
					// line "Open... = Ouvrir..." gets index 0 and sets menuMgt[0].
					int index = -1;
					while ((line = dis.readLine()) != null) {
						// Any closing line, whatever name follows the backslash, resets the
						// section, including the final "<\Daldalor Language>". The close line then
						// moves index from -2 to -1, and the next open tag moves it to 0, so the
						// next section's first entry gets index 0.
						if (line.startsWith("<\\")) {
							select = 0;
							index = -2; // so that the line after the next tag gets index 0
						}

						// Field declaration
						if (line.equals("<menuMgt>")) {
							select = 1;
						} else if (line.equals("<labelMgt>")) {
							select = 2;
						} else if (line.equals("<menuCourseware>")) {
							select = 3;
						} else if (line.equals("<menuFrame>")) {
							select = 4;
						} else if (line.equals("<dialogOptions>")) {
							select = 5;
						} else if (line.equals("<buttons>")) {
							select = 6;
						} else if (line.equals("<dialogInsertMedia>")) {
							select = 7;
						} else if (line.equals("<dialogProperties>")) {
							select = 8;
						} else if (line.equals("<dialogEdit1>")) {
							select = 9;
						} else if (line.equals("<dialogEdit2>")) {
							select = 10;
						} else if (line.equals("<dialogNewFrame>")) {
							select = 11;
						} else if (line.equals("<dialogOpenFrame>")) {
							select = 12;
						} else if (line.equals("<dialogAbout>")) {
							select = 13;
						} else if (line.equals("<project>")) {
							select = 14;
						} else if (line.equals("<dialogOpenCourseware>")) {
							select = 15;
						} else if (line.equals("<dialogLinks>")) {
							select = 16;
						} else if (line.equals("<dialogImportCourse>")) {
							select = 17;
						} else if (line.equals("<dialogImportFrame>")) {
							select = 18;
						} else if (line.equals("<dialogExportMedia>")) {
							select = 19;
						}

						// Tag lines always arrive here with a negative index and so are never
						// stored as values. Lines in an unknown section such as "<instructions>"
						// reach the switch with select 0 and are ignored.
						if (index >= 0) {
							// get the text on the right of the '='
							String value = line.substring(line.indexOf("=") + 1)
									.trim();

							// check if anything
							if (!value.equals("")) {
								// changes on the values of the arrays using the
								// index
								switch (select) {
								// select 0 means no section is open, as before the first tag or
								// after a closing line.
								case 0:
									break; // no section selected

								// A section with more entry lines than its array has elements
								// throws ArrayIndexOutOfBoundsException here. The catch below
								// reports it, and reading stops for the rest of the file.
								case 1 /* menuMgt */:
									menuMgt[index] = value;
									break;

								case 2 /* labelMgt */:
									labelMgt[index] = value;
									break;

								case 3 /* menuCourseware */:
									menuCourseware[index] = value;
									break;

								case 4 /* menuFrame */:
									menuFrame[index] = value;
									break;

								case 5 /* dialogOptions */:
									dialogOptions[index] = value;
									break;

								case 6 /* buttons */:
									buttons[index] = value;
									break;

								case 7 /* dialogInsertMedia */:
									dialogInsertMedia[index] = value;
									break;

								case 8 /* dialogProperties */:
									dialogProperties[index] = value;
									break;

								case 9 /* dialogEdit1 */:
									dialogEdit1[index] = value;
									break;

								case 10 /* dialogEdit2 */:
									dialogEdit2[index] = value;
									break;

								case 11 /* dialogNewFrame */:
									dialogNewFrame[index] = value;
									break;

								case 12 /* dialogOpenFrame */:
									dialogOpenFrame[index] = value;
									break;

								case 13 /* dialogAbout */:
									dialogAbout[index] = value;
									break;

								case 14 /* project */:
									project[index] = value;
									break;

								case 15 /* dialogOpenCourseware */:
									dialogOpenCourseware[index] = value;
									break;

								case 16 /* dialogLinks */:
									dialogLinks[index] = value;
									break;

								case 17 /* dialogImportCourse */:
									dialogImportCourse[index] = value;
									break;

								case 18 /* dialogImportFrame */:
									dialogImportFrame[index] = value;
									break;

								case 19 /* dialogExportMedia */:
									dialogExportMedia[index] = value;
									break;
								}// switch
							}// value not empty
						}// index at zero

						// Every line advances the index, including blank lines and lines with
						// empty values, so entries are matched to array elements purely by their
						// line position within the section.
						index++; // one entry per line
					}// readLine
				}// header check

				} finally {
					// The finally block closes the file whether reading ends normally, at a bad
					// header or through an exception thrown inside the loop.
					dis.close();
				}
			}/* ( theFile.exists() */
		} catch (Exception ex) {
			// The class name and message are printed, but not the stack trace, and the exception
			// is not passed to the caller. The caller cannot tell whether loading succeeded.
			System.err.println("Exception '" + ex.getClass().getName()
					+ "' in class: Language -> " + ex.getLocalizedMessage());
		} catch (Error err) {
			// Errors such as OutOfMemoryError are caught and printed as well, so they do not reach
			// the caller either.
			System.err.println("Error of the System (" + err.getClass().getName()
					+ ") in class: Language -> " + err.getLocalizedMessage());
		}

	}

}
