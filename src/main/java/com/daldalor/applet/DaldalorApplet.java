/*
 * Applet that checks, through MResource flags, whether the required Java runtime and media
 * framework are present. If both are, it embeds a full MA applet via auxMA and forwards its start
 * and stop calls to it. Otherwise, or if building MA throws, it shows a text area with version
 * information and an explanation, plus one download button per missing component. Message arrays
 * hold one entry per language and are all indexed by MResource.lang, so each needs an entry for
 * every value lang can take. Pressing a button sends the browser to a download page.
 */
package com.daldalor.applet;

import com.daldalor.lib.gui.MResource;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

public class DaldalorApplet extends java.applet.Applet implements ActionListener {

	/**
	 * Set only when MA was created; start and stop do nothing while it is null.
	 */
	Applet ja;
	
	/**
	 * Each button is created only when its component is missing, so either may stay null.
	 */
	Button bJRE, bJMF;
	
	/**
	 * Download addresses used when the page supplies no JREPluginURL or JMFPluginURL parameter.
	 */
	public static final String DefaultJ2RE_URL = "http://downloads.example/descargas/windows/jre-1_5_0_09-windows-i586-p.exe";
	public static final String DefaultJMF_URL = "http://files.example/applet/install/jmf-2_1_1a-win.exe";
	public static final String[] bJRE_label = { " Click to install J2RE version 1.5.0_09 "," Clique para instalar el J2RE versi\u0443n 1.5.0_09 " };
	public static final String[] bJMF_label = { " Click to install JMF version 2.1.1 "," Clique para instalar el JMF versi\u0443n 2.1.1 " };
	static final String[] initialMsg = {"\n\n   This is a Daldalor Applet.\n   ",
                                      "\n\n   \u0419ste es el Applet de Daldalor.\n   " };

	public static final String[] MustInstallJ2RE = 
                                     { "\n   The Daldalor Applet uses the J2RE plugin, version 1.5.\n   \n   To install the J2RE version 1.5.0_09 click the button below.\n   \n   Note: If the plugin has already been installed,\n   but you still see this message then the plugin needs\n   to be set as the \"predetermined\" JVM for this browser.\n   You can do this using the Java Plugin configuration program\n   which should appear in your Control Panel. Open it, select\n   the \"Navigator\" tab and check the box for this browser.\n",
                                       "\n   El Applet de Daldalor usa el plugin J2RE, versi\u0443n 1.5.\n   \n   Para instalar el J2RE versi\u0443n 1.5.0_09 clique el bot\u0443n de abajo.\n   \n   Nota: Si el plugin ya ha sido instalado,\n   pero todav\u043da le aparece este mensaje entonces el plugin necesita\n   configurarse como la JVM \"predetermina\" para este navegador.\n   Lo puede hacer usando el programa de configuraci\u0443n del Java Plugin\n   que debe aparecer en su Panel de Control. Al abrirlo hay que seleccionar\n   la pesta\u0441a \"Navigator\" y activar la casilla para este navegador.\n" };

	public static final String[] MustInstallJMF = 
                                     { "\n   The Daldalor Applet uses the Java Media Framework (JMF).\n   \n   To install the JMF version 2.1.1 click the button below.\n",
                                       "\n   El Applet de Daldalor usa el Java Media Framework (JMF).\n   \n   Para instalar el JMF versi\u0443n 2.1.1 clique el bot\u0443n de abajo.\n" };
                                 									
	public static final String[] finalMsg = 
                                     { "\n   \n   After installation it is NOT necessary to restart the computer,\n   it is enough to exit the browser and re-start it.\n",
                                  "\n   \n   Al terminar la instalaci\u0443n NO es necesario reiniciar el ordenador,\n   basta con salir del navegador y volver a entrar a \u0439l.\n" };
                                  
	public static final String[] noPermitMsg = 
                                     { "\n   \n   The Daldalor Applet requires permission to access some\n   resources in your computer.\n   \n   Since you denied this permission the applet will not run.\n",
                                       "\n   \n   El Applet de Daldalor necesita permiso para acceder algunos\n   de los recursos en su ordenador.\n   \n   Como le deneg\u0443 el permiso, el applet no funcionar\u0431.\n" };

	/**
	 * Added to the layout only by noDaldalor.
	 */
	TextArea TA = new TextArea();

	public void init() {
		MResource.printVersion("Daldalor Applet", System.out, true, this);
		// Both flags must be set for MA to be built, and any exception while building it falls
		// back to the same text view.
		if (MResource.JREin && MResource.JMFin) {
			try {
				System.getProperty("user.dir");
				ja = auxMA.createMA(this);
				// A one-cell grid makes the embedded applet fill the whole area of this applet.
				setLayout(new GridLayout(1,1));
				add(ja);
			} catch (Exception e) {
				e.printStackTrace();
				noDaldalor();
			}
		} else {
		  noDaldalor();
    }
	}
	
	/**
	 * Switches to a BorderLayout and puts the text area in the centre; the South button panel is
	 * added only when a component is missing.
	 */
	void noDaldalor() {
		this.setLayout(new BorderLayout());
		add("Center",TA);
		Font font = new Font("TimesRoman", Font.BOLD, 12);
		TA.setFont(font);
		String str = "";
		// The text always starts with the product version and the running Java version, before any
		// explanation.
		str += "Daldalor "+MResource.versionStr+"\n";
		str += "java.version="+System.getProperty("java.version")+"\n";
		
		// Both components present means noDaldalor was reached through an exception, so the
		// permission message is shown.
		if(MResource.JREin && MResource.JMFin)
			str += noPermitMsg[MResource.lang];
		else {
			Panel P = new Panel();
			add("South",P);
			P.setLayout(new FlowLayout(FlowLayout.CENTER));
			// The install texts and buttons are appended in order: greeting, runtime section,
			// media section, then the closing note about restarting the browser.
			str+=initialMsg[MResource.lang];
			if(MResource.JREin==false) {
			  str+=MustInstallJ2RE[MResource.lang]; 
				P.add(bJRE = new Button(bJRE_label[MResource.lang]));
				bJRE.setFont(font);
				bJRE.addActionListener(this);
			}
			if(MResource.JMFin==false) {
				str+=MustInstallJMF[MResource.lang];
				P.add(bJMF = new Button(bJMF_label[MResource.lang]));
				bJMF.setFont(font);
				bJMF.addActionListener(this);
			}
			str+=finalMsg[MResource.lang];		
		}
		TA.setText(str);
	}
	
  	public void start() {
		if (ja!=null) auxMA.start(ja);
	}
	
	public void stop() {
		if (ja!=null) auxMA.stop(ja);
	}
	
	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource() instanceof Button) {
			String param="", defurl="";
			// Any button other than bJRE is taken as the media framework button, which holds
			// because only these two buttons register this listener.
			if(ev.getSource()==bJRE) {
				param = "JREPluginURL";
				defurl = DefaultJ2RE_URL;
			}
			else {
				param = "JMFPluginURL";
				defurl = DefaultJMF_URL;
			}
			// The page's parameter, when given, replaces the default download URL.
			String purl = getParameter(param);
			if (purl!=null) defurl = purl;
			try {
				URL url = new URL(defurl);
				// "_self" opens the download address in the window that holds this page.
				getAppletContext().showDocument(url, "_self");
			} catch(MalformedURLException mue2) {
			}
		}
	}
}
