/*
 * Shows a file's contents, read-only, in a modal, resizable 400 by 300 dialog placed 100 pixels
 * right of and below the main window. The constructor does all the work: it builds the window,
 * picks an RTF editor pane or a plain text area from the file's extension, and reads the whole
 * file into it. Any failure reaches the caller as a single Exception from the constructor.
 */
package com.daldalor.dve;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.Reader;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.PlainDocument;
import javax.swing.text.rtf.RTFEditorKit;

public class DialogPreviewText extends JDialog
{
	private Management theParentMgt;
	
	public DialogPreviewText(Management management, URL url) throws Exception
	{
		super(management.getMainParent(),true);
		try
		{
			theParentMgt = management;

			// Only the URL's path part is kept, and both branches open it directly as a local file
			// path.
			String fileName = url.getFile();

			this.setTitle("Daldalor - "+Language.labelMgt[22]+": "+fileName);

			this.setSize(400,300);
			Point location = theParentMgt.getMainParent().getLocation();
			location.translate(100,100);
			this.setLocation(location);
			this.setResizable(true);
			this.addWindowListener(new WindowAdapter()
									{
										// Closing only hides the dialog; it is not disposed here.
										public void windowClosing(WindowEvent e)
										{
											DialogPreviewText.this.setVisible(false);
										}
										public void windowDeactivated(WindowEvent e)
										{
											// Once the dialog is hidden and loses focus, the main
											// window is repainted so the area the dialog covered
											// is redrawn.
											if(!DialogPreviewText.this.isVisible())
												theParentMgt.getMainParent().repaint();
										}
									});
			this.getContentPane().setLayout(new BorderLayout());

			JScrollPane scroller = new JScrollPane();
			JViewport vp = scroller.getViewport();
			vp.setBackingStoreEnabled(true);				
			getContentPane().add("Center", scroller);
		
			String ext = DveMMedia.getExtension(fileName);
		
			// Only an extension equal to "RTF" takes the styled branch; any other extension,
			// including none, is read as plain text.
			if (ext.equals("RTF"))
			{
				RTFEditorKit editor = new RTFEditorKit();
				editor.createDefaultDocument();
				DefaultStyledDocument defaultStyledDocument = new DefaultStyledDocument();
				JEditorPane editorPane = new JEditorPane();
				editorPane.setEditorKit(editor);
				editorPane.setAutoscrolls(true);
				editorPane.setEditable(false);
				vp.add( editorPane );
				// setEditorKit installs its own empty document, so the styled document is attached
				// afterwards and then filled by read.
				editorPane.setDocument(defaultStyledDocument);
				// Posiziona il filecursore con FileInputStream
				FileInputStream fileInputStream = new FileInputStream(fileName);
				// Leggi
				try
				{
					editor.read(fileInputStream, defaultStyledDocument, 1);
				}
				finally
				{
					fileInputStream.close();
				}
			}
			else
			{
				JTextArea editor = new JTextArea();
				editor.setDocument(new PlainDocument());
				editor.setAutoscrolls(true);
				editor.setEditable(false);
				vp.add(editor);
			
				// Posiziona il filecursore con BufferedReader
				Reader fileReader; // un Reader
				fileReader = new BufferedReader(new FileReader(fileName));
				try
				{
					// read loads the reader's whole content, and fileName is recorded only as the
					// stream description.
					editor.read(fileReader, fileName);
				}
				finally
				{
					fileReader.close();
				}
			}
		}
		catch(Throwable t)
		{
 			// Every failure, even an Error, becomes a plain Exception whose message ends in " ,
 			// 610"; the original throwable is not attached as its cause.
 			throw new Exception(t.getMessage()+" , 610");
		}

	}
}
