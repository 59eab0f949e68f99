/*
 * Modal Swing dialog that edits the preferences kept in a Properties file at the path given to the
 * constructor: general settings, one program per file type, user data and up to MAX_AB AssetBase
 * entries. Each setting is a row of key, default value and active value in a String table.
 * readPropertiesFile loads the active values through getOption and refreshDialog copies them into
 * the controls. On OK, actionPerformed copies the controls back, putInThePrefs writes every row
 * into thePrefs and save writes the file. AssetBase names, addresses and cache folders come from
 * ConfigFile through readDaldalorCfgABList, while account and login are matched by name from the
 * prefs file.
 */
package com.daldalor.dve;

import com.daldalor.lib.config.ConfigFile;
import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.util.AssetBase_io;
import com.daldalor.lib.util.MFileChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The dialog is its own listener for the window, the buttons, the combo boxes and the check boxes,
 * and each handler picks its branch by comparing the event source with a field.
 */
public class Options extends JDialog implements WindowListener,
                                                ActionListener,
                                                ItemListener
{
  // unused WindowListener callbacks
  public void windowOpened(WindowEvent e) {}
  public void windowActivated(WindowEvent e) {}
  public void windowDeactivated(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowClosed(WindowEvent e) {}


  // AssetBase list read from the configuration: [i][0] name, [i][1] ip:port, [i][2] cache directory
	public String[][] DaldalorCfgABList;

  private DaldalorTeacher parent;// gives the MResource and refreshes the application after saving

  public static final String DEFAULT_LANGUAGE = "English.txt";// default language
  private String thePrefsPath; // path of the ".prefs" file
  private Properties thePrefs;// link between the class and the ".prefs" file
  private String saveError;// set by save when the file could not be written, null otherwise

	// preferences: key, default value, active value
  private String[][] listPrefs = {
    { "LanguageFile",        "english.txt",           "" }, // 0
    { "SizeSplitFrame",      "150",                   ""}, // 1
    { "SizeSplitCourseware", "150",                   ""}, // 2
    { "WindowHeight",        "550",                   ""}, // 3
    { "WindowWidth",         "750",                   ""}, // 4
    { "WindowX",              "25",                   ""}, // 5: position on the screen
    { "WindowY",              "25",                   ""}, // 6: position on the screen
    { "StartMgt",             String.valueOf(1),      ""}, // 7: management mode
    { "LookAndFeel",         "LOOK",                  ""}, // 8
    { "OldProject",          "null",                  ""}, // 9
    { "Warning",              "0",                    ""}, // 10
    { "IconText",             "0",                    ""}, // 11
    { "useDriveA",            "yes",                  ""}, // 12
    { "useDriveB",            "yes",                  ""}  // 13
  };

  /**
   * Program table used when MResource reports neither Linux nor Solaris; columns follow KEY, DEF,
   * ACT, DESC and EXT, and EXT joins several extensions with '&'. The constructor adds the DESC
   * texts to comboBoxAppli in this order, so a combo index is also a row index.
   * Language.dialogOptions must already be loaded when the dialog is built, because these
   * initializers read it.
   */
  private String[][] listAppli = {
    { "AppliXML",    "write.exe",
      "", Language.dialogOptions[45], "xml&cxml"},
    { "AppliTXT",    "write.exe",
      "", Language.dialogOptions[0], "txt"},
    { "AppliRTF",    "write.exe",
      "", Language.dialogOptions[1], "rtf"},
    { "AppliHTML",   "write.exe",
      "", Language.dialogOptions[46], "htm&html"},
    { "AppliGIF",    "",
      "", Language.dialogOptions[2], "gif"},
    { "AppliJPG",    "",
      "", Language.dialogOptions[3], "jpg"},
    { "AppliWAV",    "",
      "", Language.dialogOptions[4], "wav"},
    { "AppliAU",     "",
      "", Language.dialogOptions[5], "au"},
    { "AppliMID",    "",
      "", Language.dialogOptions[6], "mid"},
    { "AppliAIFF",   "",
      "", Language.dialogOptions[7], "aiff"},
    { "AppliRMF",    "",
      "", Language.dialogOptions[8], "rmf"},
      { "AppliAVI",    "",
      "", Language.dialogOptions[9], "avi"},
    { "AppliMPG",    "",
      "", Language.dialogOptions[10], "mpg"},
    { "AppliMOV",   "",
      "", Language.dialogOptions[11], "mov"},
    { "AppliGSM",    "",
      "", Language.dialogOptions[12], "gsm"},
    { "AppliMP2",    "",
      "", Language.dialogOptions[13], "mp2"},
    { "AppliRTP",    "",
      "", Language.dialogOptions[14], "rtp"}
      };

  /**
   * Same keys, descriptions and row order as listAppli, so selectedAppli indexes either table;
   * used on Linux or Solaris, where the text rows default to gedit.
   */
  private String[][] listAppliLinux = {
    { "AppliXML",    "gedit",
      "", Language.dialogOptions[45], "xml&cxml"},
    { "AppliTXT",    "gedit",
      "", Language.dialogOptions[0], "txt"},
    { "AppliRTF",    "gedit",
      "", Language.dialogOptions[1], "rtf"},
    { "AppliHTML",   "gedit",
      "", Language.dialogOptions[46], "htm&html"},
    { "AppliGIF",    "",
      "", Language.dialogOptions[2], "gif"},
    { "AppliJPG",    "",
      "", Language.dialogOptions[3], "jpg"},
    { "AppliWAV",    "",
      "", Language.dialogOptions[4], "wav"},
    { "AppliAU",     "",
      "", Language.dialogOptions[5], "au"},
    { "AppliMID",    "",
      "", Language.dialogOptions[6], "mid"},
    { "AppliAIFF",   "",
      "", Language.dialogOptions[7], "aiff"},
    { "AppliRMF",    "",
      "", Language.dialogOptions[8], "rmf"},
    { "AppliAVI",    "",
      "", Language.dialogOptions[9], "avi"},
    { "AppliMPG",    "",
      "", Language.dialogOptions[10], "mpg"},
    { "AppliMOV",   "",
      "", Language.dialogOptions[11], "mov"},
    { "AppliGSM",    "",
      "", Language.dialogOptions[12], "gsm"},
    { "AppliMP2",    "",
      "", Language.dialogOptions[13], "mp2"},
    { "AppliRTP",    "",
      "", Language.dialogOptions[14], "rtp"}
      };

  /**
   * Rows have KEY, DEF, ACT and DESC but no EXT column; labelUser and fieldUser are built with one
   * entry per row, at the same index.
   */
  private String[][] listUser = {
    { "UserName",         "",
    "", Language.dialogOptions[25] },
    { "UserAddress",      "",
    "", Language.dialogOptions[26] },
    { "UserInstitution",  "",
    "", Language.dialogOptions[27]},
    { "UserFunction",     "",
    "", Language.dialogOptions[38]},
    { "UserTelephone",    "",
    "", Language.dialogOptions[35]},
    { "UserFax",          "",
    "", Language.dialogOptions[36] },
    { "UserEMail",        "",
    "", Language.dialogOptions[37]},
    { "User?",            "",
    "", "?" }
  };

  // arrays to save the configuration of AssetBase
  // subarray[1D][0] -> a Key, [1] -> default value, [2]-> active value
  private static final String[] KEY_AB = {"AB_Name", "AB_IP", "AB_Account", "AB_Login", "AB_Cache"};
  /**
   * Bounds the rows of listAB and getListAB, and the numbered configuration keys 0 to 9 read by
   * readDaldalorCfgABList.
   */
  public static final int MAX_AB = 10;        // maximum of AssetBase configuration
  // vector indexes
  public static final int AB_PROPERTIES = 5;  // number of properties of an AssetBase
  /**
   * Positions in KEY_AB and in the second dimension of listAB, in KEY_AB's order; NAME, IP and
   * CACHE also match columns 0 to 2 of DaldalorCfgABList.
   */
  public static final int NAME    = 0;        // Name of AssetBase...
  public static final int IP      = 1;        // IP:Port
  public static final int ACCOUNT = 2;        // Account
  public static final int LOGIN   = 3;        // Login
  public static final int CACHE   = 4;        // Directory for the cache
  // instantiation
  private String[][][] listAB = new String[MAX_AB][AB_PROPERTIES][3];

  /**
   * Column indexes shared by every table here, including the third dimension of listAB; listPrefs
   * has no DESC or EXT column.
   */
  private static final int KEY = 0;       // key -> listAppli[x][KEY]
  private static final int DEF = 1;       // default value -> listAppli[x][DEF]
  private static final int ACT = 2;       // active value -> listAppli[x][ACT]
  private static final int DESC = 3;      // description key -> listAppli[x][DESC]
  private static final int EXT = 4;       // extension -> listAppli[x][EXT]

  /**
   * Stays -1 until comboBoxAppli reports a selection; itemStateChanged uses the old value to store
   * the text field into the row being left.
   */
  private int selectedAppli = -1;         // index of the selected application
  /**
   * Null means the AssetBase fields show no row, so handlers skip writing them back; otherwise
   * getIndexSelectedAB looks the row up by this name.
   */
  private String selectedAB = null;       // name of the selected AssetBase
  /**
   * Changed only when getIndexSelectedAB finds the name, so a failed search leaves the previous
   * index in place; starts at 0.
   */
  public int indexSelectedAB;             // index of the selected AssetBase

  /**
   * Tab 0 is general, tab 1 applications and tab 2 AssetBase; setTextLanguage titles them by these
   * indexes.
   */
  JTabbedPane tabbedPane = new JTabbedPane();

  JPanel panelGeneral = new JPanel();// tab: general preferences
  /**
   * Items are language file names with the ".txt" ending removed.
   */
  JComboBox comboBoxLanguages = new JComboBox();    // choice of the language (files found in 'language')
  JLabel jlabelTextLanguage = new JLabel();
  /**
   * Index 0 is stored as StartMgt "1" and index 1 as "2".
   */
  JComboBox comboBoxMgt = new JComboBox();          // management mode
  JLabel jlabelTextMgt = new JLabel();
	JComboBox comboBoxLook = new JComboBox();         // look and feel of the application
  JLabel jlabelTextLook = new JLabel();
  /**
   * Checked is stored as the current project from MResource, unchecked as the text "null".
   */
  JCheckBox checkBoxOldProject = new JCheckBox();
  /**
   * Warning and IconText are stored as "1" when checked and "0" otherwise.
   */
  JCheckBox checkBoxWarning    = new JCheckBox();
	JCheckBox checkBoxIconText   = new JCheckBox();

	JPanel panelApplications = new JPanel();// tab: applications to launch
  JComboBox comboBoxAppli = new JComboBox();
  JLabel labelFormat = new JLabel();

  JPanel jpanelInfo = new JPanel();
  JLabel jlabelTextExtension = new JLabel();
  JLabel jlabelExtension = new JLabel();
  JLabel jlabelTextAppli = new JLabel();
  /**
   * Shows the active program of the selected row; enabled only while a row is selected.
   */
  JTextField jtextfieldAppli = new JTextField();
  /**
   * Opens a FileDialog whose chosen file replaces the text of jtextfieldAppli.
   */
  JButton openButton = new JButton();

  // personal data
  JScrollPane panelUser = new JScrollPane();
  /**
   * Null layout; constructPanelUser places one label and one field per listUser row on it.
   */
  JPanel panelUser2 = new JPanel();

  JPanel panelAB = new JPanel();  // tab: configuration of AssetBase
  /**
   * Lists only the names of non-empty listAB rows, in row order, so with gaps a combo position
   * differs from the row index, which is why rows are found by name.
   */
  JComboBox comboBoxAB = new JComboBox();
  JLabel labelNameAB = new JLabel();
  JPanel jpanelInfoAB = new JPanel();
  JLabel jlabelTextIP = new JLabel();
  /**
   * The IP, account and login fields are enabled only while an AssetBase is selected.
   */
  JTextField jtextfieldIP = new JTextField();
  JLabel jlabelTextAccount = new JLabel();
  JTextField jtextfieldAccount = new JTextField();
  JLabel jlabelTextLogin = new JLabel();
  JTextField jtextfieldLogin = new JTextField();
  JPanel ABButtonsPanel = new JPanel();
  /**
   * Add puts a new name into the first row with an empty name; Remove clears all five active
   * values of the selected row.
   */
  JButton addABButton = new JButton();
  JButton removeABButton = new JButton();

  /**
   * OK saves and closes, Cancel reloads the file and closes, and the default button resets the
   * tables without writing anything.
   */
  JPanel buttonsPanel = new JPanel();
  JButton defaultButton = new JButton();
  JButton cancelButton = new JButton();
  JButton okButton = new JButton();

  /**
   * Parallel to listUser: entry i shows and edits listUser[i].
   */
  private JLabel[] labelUser;
  private JTextField[] fieldUser;

  //------------------------------------------------------------------------------
  public Options(DaldalorTeacher parent, String prefsPath) {
    // Modal dialog owned by the main window, which also supplies the MResource and the refresh
    // after saving.
    super(parent, true);
    this.parent = parent;
    thePrefsPath = prefsPath;// path of the local preferences
    // Read first because readPropertiesFile and setDefaultProperties copy AssetBase rows from this
    // list; reading it also creates the cache folders.
    DaldalorCfgABList = readDaldalorCfgABList();
    setForeground(Color.black);
    // The fixed size matters because the panels use null layouts with absolute bounds.
    setSize(450, 320);
    setVisible(false);// invisible at creation
    setLocation(50,50);
    setResizable(false);
		setModal(true);// no other access to the main window until closing
    getContentPane().setLayout(new BorderLayout(5, 5));
    getContentPane().add(tabbedPane, BorderLayout.CENTER);

    // general preferences tab
		panelGeneral.setLayout(null);
		tabbedPane.add(panelGeneral);

		jlabelTextLanguage.setForeground(Color.black);
		jlabelTextLanguage.setBounds(10, 40, 180, 30);
		panelGeneral.add(jlabelTextLanguage);

		comboBoxLanguages.setBackground(Color.white);
		comboBoxLanguages.setBounds(100, 40, 252, 30);
		panelGeneral.add(comboBoxLanguages);
         // look and feel (hidden)
		jlabelTextLook.setForeground(Color.black);
		jlabelTextLook.setBounds(10, 60, 180, 30);
		panelGeneral.add(jlabelTextLook);
		// The look label and combo take their place in the layout but stay hidden.
		jlabelTextLook.setVisible(false);

        comboBoxLook.setBackground(Color.white);
        comboBoxLook.setBounds(100, 60, 252, 30);
        panelGeneral.add(comboBoxLook);
        comboBoxLook.setVisible(false);
		// management mode
		jlabelTextMgt.setForeground(Color.black);
    jlabelTextMgt.setBounds(10, 80, 180, 30);
		panelGeneral.add(jlabelTextMgt);

		comboBoxMgt.setBackground(Color.white);
		comboBoxMgt.setBounds(100, 80, 252, 30);
		panelGeneral.add(comboBoxMgt);

		checkBoxOldProject.setBounds(10, 120, 252, 30);
		panelGeneral.add(checkBoxOldProject);

		checkBoxWarning.setBounds(10, 150, 252, 30);
		panelGeneral.add(checkBoxWarning);

		checkBoxIconText.setBounds(10, 180, 252, 30);
		panelGeneral.add(checkBoxIconText);
    // applications to launch tab
    panelApplications.setLayout(null);
    panelApplications.setVisible(false);
    tabbedPane.add(panelApplications);

		comboBoxAppli.setBounds(10, 70, 160, 30);
		comboBoxAppli.setBackground(Color.white);
		panelApplications.add(comboBoxAppli);

		labelFormat.setForeground(Color.black);
    labelFormat.setFont(new Font("Dialog", 0, 12));
		labelFormat.setBounds(10, 35, 160, 40);
		panelApplications.add(labelFormat);

		jpanelInfo.setLayout(null);
		jpanelInfo.setBounds(185, 30, 240, 150);
		panelApplications.add(jpanelInfo);

		jlabelTextExtension.setForeground(Color.black);
		jlabelTextExtension.setFont(new Font("Dialog", 0, 12));
		jlabelTextExtension.setBounds(10, 30, 125, 20);
		jpanelInfo.add(jlabelTextExtension);

		jlabelExtension.setForeground(Color.black);
		jlabelExtension.setBounds(140, 30, 70, 20);
		jpanelInfo.add(jlabelExtension);

		jlabelTextAppli.setForeground(Color.black);
		jlabelTextAppli.setFont(new Font("Dialog", 0, 12));
		jlabelTextAppli.setBounds(10, 65, 125, 20);
		jpanelInfo.add(jlabelTextAppli);

		jtextfieldAppli.setBounds(10, 90, 195, 25);
		jtextfieldAppli.setEnabled(false);
		jpanelInfo.add(jtextfieldAppli);

		openButton.setText("...");
    openButton.setActionCommand("...");
		openButton.setBounds(205, 90, 25, 25);
		openButton.setEnabled(false);
		jpanelInfo.add(openButton);
    // personal data panel (hidden)
    panelUser.setVisible(false);
    panelUser2.setLayout(null);
    panelUser.setViewportView(panelUser2);

    // configuration of AssetBase tab
		panelAB.setLayout(null);
		panelAB.setVisible(false);
    tabbedPane.add(panelAB);

		comboBoxAB.setBounds(10, 70, 160, 30);
		comboBoxAB.setBackground(Color.white);
		panelAB.add(comboBoxAB);

    ABButtonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		ABButtonsPanel.setBounds(5, 120, 180, 80);
		panelAB.add(ABButtonsPanel);

    removeABButton.setEnabled(false);
		addABButton.setEnabled(true);

		labelNameAB.setForeground(Color.black);
    labelNameAB.setFont(new Font("Dialog", 0, 12));
		labelNameAB.setBounds(10, 35, 160, 40);
		panelAB.add(labelNameAB);

		jpanelInfoAB.setLayout(null);
    jpanelInfoAB.setBounds(185, 20, 240, 200);
		panelAB.add(jpanelInfoAB);

		jlabelTextIP.setForeground(Color.black);
    jlabelTextIP.setFont(new Font("Dialog", 0, 12));
		jlabelTextIP.setBounds(10, 25, 220, 25);

		jtextfieldIP.setBounds(10, 50, 220, 25);
		jtextfieldIP.setEnabled(false);

		jlabelTextLogin.setForeground(Color.black);
    jlabelTextLogin.setFont(new Font("Dialog", 0, 12));
		jlabelTextLogin.setBounds(10, 75, 220, 25);
		jpanelInfoAB.add(jlabelTextLogin);

		jtextfieldLogin.setBounds(10, 100, 220, 25);
		jtextfieldLogin.setEnabled(false);
		jpanelInfoAB.add(jtextfieldLogin);

		jlabelTextAccount.setForeground(Color.black);
    jlabelTextAccount.setFont(new Font("Dialog", 0, 12));
		jlabelTextAccount.setBounds(10, 125, 220, 25);
		jpanelInfoAB.add(jlabelTextAccount);

		jtextfieldAccount.setBounds(10, 150, 220, 25);
		jtextfieldAccount.setEnabled(false);
		jpanelInfoAB.add(jtextfieldAccount);

		// Three tabs were added above, so indexes 0 to 2 exist; the catch covers only an
		// out-of-range index, and setTextLanguage replaces these empty titles afterwards.
		tabbedPane.setSelectedIndex(0);
    tabbedPane.setSelectedComponent(panelGeneral);
    try {
      tabbedPane.setTitleAt(0, "");                              // titles of the tabs
      tabbedPane.setTitleAt(1, "");
      tabbedPane.setTitleAt(2, "");
    }
    catch (ArrayIndexOutOfBoundsException e) {
      ;
    }
     // dialog buttons
    buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

    buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);
    buttonsPanel.add(defaultButton);
    // listener for the window
		addWindowListener(this);
		// buttons and others
		okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    defaultButton.addActionListener(this);
    openButton.addActionListener(this);
    comboBoxLanguages.addItemListener(this);
    comboBoxAppli.addItemListener(this);
    comboBoxAB.addItemListener(this);
    checkBoxOldProject.addItemListener(this);
    checkBoxWarning.addItemListener(this);
    checkBoxIconText.addItemListener(this);
		// The label texts in constructPanelUser come from the listUser descriptions and are not
		// set again by setTextLanguage.
		constructPanelUser();           // construct the panel of the user
		setTextLanguage();             // define the texts of the controls
    // Must run before readPropertiesFile, which looks up the "AB_Name0" style keys that initListAB
    // builds.
    initListAB();                 // initializes the list of AB
    fillComboBoxMgt();            // initialize the combo box of the modes
    fillComboBoxLook();           // initialize the combo box of the looks
    readPropertiesFile();         // reads the ".prefs" file, if it does not exist creates the values

		// Runs after readPropertiesFile because it needs thePrefs through getOption; refreshDialog
		// already tried to select the language while this combo was still empty.
		setListLanguages();             // initialize the combo box of the languages
    // Selects the first listed AssetBase again and shows its fields.
    fillComboBoxAB(0);            // fill the list of the AB

		// Adding the first item to the empty combo selects it and fires itemStateChanged, so after
		// construction selectedAppli is 0 and the text field shows that row.
		for (int i=0;i<listAppli.length;i++) comboBoxAppli.addItem(listAppli[i][DESC]);
  }
  //----------------------------------------------------------------------------
  public void save() {
    // Cleared first so that an error from an earlier attempt is not reported again.
    saveError = null;
    try {
      // Errors are printed and kept in saveError, which stays null when the file was written. The comment
      // text becomes a header line in the file.
      DataOutputStream outData = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(thePrefsPath)));
      // The whole file is replaced by every entry now in thePrefs, including keys that other
      // callers set with setOption.
      thePrefs.save(outData, "Preferences of DALDALOR Tools");
      outData.close();
    }
		catch (Exception ex) {saveError = ex.toString(); System.err.println("Exception '"+ ex.getClass().getName() +"' in class: "+ getClass().getName()+ " -> "+ ex.getLocalizedMessage());}
		catch (Error err)    {saveError = err.toString(); System.err.println("Error of the System ("+ err.getClass().getName() +") in class: "+ getClass().getName()+ " -> "+ err.getLocalizedMessage());}
  }
  //----------------------------------------------------------------------------
  // if the key is missing, its default is put into the preferences
  public String getOption(String key) {
    // A missing key takes the default value of its row, or the active value of an AssetBase row,
    // which is also put into thePrefs, and the values already loaded for other keys are kept. Null is returned
    // only for a key that none of the tables holds, after printing message 602.
    String result = null;
		result = thePrefs.getProperty(key);
		if (result == null) {
			result = getDefaultOption(key);
			if (result != null)
			  thePrefs.put(key, result);
			if (result == null)
        System.err.println("!!!Exception: Option key\n   Message ID: 602");
		}
    return(result);
  }
  //----------------------------------------------------------------------------
  private String getDefaultOption(String key) {
    // Lookup order is listPrefs, then the program table for the running OS, then listUser, and the
    // first matching key wins.
    String[][] appli = ((!MResource.osIsLinux()) && (!MResource.osIsSolaris())) ? listAppli : listAppliLinux;
    String[][][] tables = {listPrefs, appli, listUser};
    for (int t=0;t<tables.length;t++)
      for (int i=0;i<tables[t].length;i++)
        if (key.equals(tables[t][i][KEY])) return tables[t][i][DEF];
    // AssetBase keys return the active value, not the default; a row that initListAB left blank
    // gives "", which getOption then stores.
    for (int i=0;i<listAB.length;i++)
      for (int j=0;j<AB_PROPERTIES;j++)
        if (key.equals(listAB[i][j][KEY])) return listAB[i][j][ACT];
    return null;
  }
  //----------------------------------------------------------------------------
  public void setOption(String key, String value) {
    // Changes only thePrefs; on OK, putInThePrefs overwrites every key held in the tables, so a
    // value set here for such a key is replaced.
    thePrefs.put(key, value);
  }
  //----------------------------------------------------------------------------
	public String[] getListApplications() {
		// The result has listAppli.length slots: distinct non-empty active values are packed at
		// the front in row order and the rest stay null. For example, if only the four text rows
		// hold "write.exe", the result is "write.exe" followed by 16 nulls.
		String[] newList = new String[listAppli.length];
		int j=0;
		for(int i=0;i<listAppli.length;i++)
			if(!(listAppli[i][ACT].equals(""))) {

				boolean koi=false;
				// Only the j values already kept are compared, so a repeat of an earlier program
				// is skipped.
				for(int k=0;k<j;k++) if(newList[k].equals(listAppli[i][ACT])) {koi = true;break;}
				if(koi) continue; // if found do not add it

				newList[j] = listAppli[i][ACT];
				j++;
			}
		return newList;
	}
	//----------------------------------------------------------------------------
	public String[] getListApplicationsLinux() {
		// Same packing as getListApplications over the Linux table; only the table for the running
		// OS receives active values here, so on another OS every slot stays null.
		String[] newList = new String[listAppliLinux.length];
		int j=0;
		for(int i=0;i<listAppliLinux.length;i++)
			if(!(listAppliLinux[i][ACT].equals(""))) {

				boolean koi=false;
				for(int k=0;k<j;k++) if(newList[k].equals(listAppliLinux[i][ACT])) {koi = true;break;}
				if(koi) continue; // if found do not add it

				newList[j] = listAppliLinux[i][ACT];
				j++;
			}
		return newList;
	}
  //----------------------------------------------------------------------------
  public String[][] getListAB() {
    // Always MAX_AB rows: named rows are packed at the front in listAB order and the remaining
    // rows hold five nulls. With names only in rows 0 and 3, rows 0 and 1 of the result are filled
    // and rows 2 to 9 are null.
    String[][] newList = new String[MAX_AB][AB_PROPERTIES];
    int j = 0;
    for(int i=0;i<listAB.length;i++) {
      if((!listAB[i][NAME][ACT].equals("")) && (listAB[i][NAME][ACT] != null)) {
        newList[j][NAME]       = listAB[i][NAME][ACT];
        newList[j][IP]         = listAB[i][IP][ACT];
        newList[j][ACCOUNT]    = listAB[i][ACCOUNT][ACT];
        newList[j][LOGIN]      = listAB[i][LOGIN][ACT];
        newList[j][CACHE]      = listAB[i][CACHE][ACT];
        j++;
      }
    }
    return(newList);
  }
  //----------------------------------------------------------------------------
	private void setTextLanguage() {
		// Tab titles are set by position, so the order in which the constructor adds the tabs must
		// stay general, applications, AssetBase.
		setTitle("Daldalor - " + Language.dialogOptions[15]);
    tabbedPane.setTitleAt(0, Language.dialogOptions[20]);
    tabbedPane.setTitleAt(1, Language.dialogOptions[21]);
    tabbedPane.setTitleAt(2, Language.dialogOptions[28]);
		jlabelTextLanguage.setText(Language.dialogOptions[16]);
		jlabelTextMgt.setText(Language.dialogOptions[39]);
		jlabelTextLook.setText(Language.dialogOptions[40]);
    checkBoxOldProject.setText(Language.dialogOptions[44]);
    checkBoxWarning.setText(Language.dialogOptions[47]);
    checkBoxIconText.setText(Language.dialogOptions[48]);
		labelFormat.setText(Language.dialogOptions[17]);
		jlabelTextExtension.setText(Language.dialogOptions[18]);
		jlabelTextAppli.setText(Language.dialogOptions[19]);
		jpanelInfo.setBorder(BorderFactory.createTitledBorder(Language.dialogOptions[23]));
    labelNameAB.setText(Language.dialogOptions[28]);
    jlabelTextIP.setText(Language.dialogOptions[29]);
    jlabelTextAccount.setText(Language.dialogOptions[43]);
    jlabelTextLogin.setText(Language.dialogOptions[30]);
    jpanelInfoAB.setBorder(BorderFactory.createTitledBorder(Language.dialogOptions[23]));
    removeABButton.setText("Remove");
    addABButton.setText(Language.buttons[3]);
    defaultButton.setText(Language.dialogOptions[24]);
		cancelButton.setText(Language.buttons[1]);
		okButton.setText(Language.buttons[0]);
	}
  //----------------------------------------------------------------------------
  private void fillComboBoxAB(int selection) {
    int indexSelection = selection;
    // removeAllItems fires itemStateChanged, which writes the fields into the row named by
    // selectedAB when that is not null, before the list is rebuilt.
    if(comboBoxAB.getItemCount() != 0)
      comboBoxAB.removeAllItems();
		// Empty names are skipped, so the combo holds only used rows.
		for (int i=0;i<MAX_AB;i++) if(!listAB[i][0][ACT].equals("")) comboBoxAB.addItem(listAB[i][0][ACT]);
    comboBoxAB.repaint();
    // selection is a position in the rebuilt combo; with no names the selection is cleared
    // instead.
    if(comboBoxAB.getItemCount() != 0)
      comboBoxAB.setSelectedIndex(indexSelection);
    else
      comboBoxAB.setSelectedItem(null);
		// Called even when the selection did not change, because then the combo sends no event and
		// the fields must still match the row.
		treatItemChangedAB();
  }
  //----------------------------------------------------------------------------
	private void fillComboBoxMgt() {
		// Positions 0 and 1 map to StartMgt "1" and "2" in actionPerformed and refreshDialog.
		comboBoxMgt.addItem(Language.dialogOptions[41]);
		comboBoxMgt.addItem(Language.dialogOptions[42]);
	}
  //----------------------------------------------------------------------------
	private void fillComboBoxLook() {
		comboBoxLook.addItem("Default");
    comboBoxLook.addItem("Java");
		comboBoxLook.addItem("Motif");
	}
  //----------------------------------------------------------------------------
	private void constructPanelUser() {
		labelUser = new JLabel[listUser.length];
		fieldUser = new JTextField[listUser.length];
    // For the eight listUser rows the preferred height is 8*55+30 = 470, while the rows sit at y =
    // 20, 50, … 230.
    int h = listUser.length*55+30;
		panelUser2.setPreferredSize(new Dimension(430, h));
		int y=20;
		for (int i=0;i<listUser.length;i++) {
			labelUser[i] = new JLabel();
			labelUser[i].setText(listUser[i][DESC]);
			labelUser[i].setForeground(Color.black);
			labelUser[i].setBounds(15, y, 110, 25);
			panelUser2.add(labelUser[i]);

			fieldUser[i] = new JTextField();
			fieldUser[i].setBounds(130, y, 270, 25);
			panelUser2.add(fieldUser[i]);

      y=y+30;
		}
	}
	//----------------------------------------------------------------------------
	private void setListLanguages() {
    boolean thereIsEnglish = false;

		// A relative path, so it is resolved against the working directory; File.list returns null
		// when it is not a readable directory, which becomes an empty list.
		File dir = new File("language");
    EndsWithFilter filter = new EndsWithFilter(".txt");
		String[] listLanguages = dir.list(filter);
		if (listLanguages == null) listLanguages = new String[0];
		for(int i=0;i<listLanguages.length;i++) {
      // Drops the last four characters, e.g. "French.txt" becomes "French".
      listLanguages[i] = listLanguages[i].substring(0, listLanguages[i].length()-4);// without ".txt"
			comboBoxLanguages.addItem(listLanguages[i]);
      // Lower-casing makes the test ignore case, so "English" also counts.
      if ( listLanguages[i].toUpperCase().toLowerCase().compareTo("english") == 0)// file name may be in capital letters
        thereIsEnglish = true; }
    // "english" is always offered, placed first when no file matched.
    if (! thereIsEnglish)
      comboBoxLanguages.insertItemAt("english", 0);// insert at start
		// For LanguageFile "english.txt" this selects "english"; a non-editable JComboBox ignores
		// a name that is not in its list, so the earlier selection stays.
		comboBoxLanguages.setSelectedItem(getOption("LanguageFile").substring(0, getOption("LanguageFile").length()-4));
	}
  // ----------------------------------------------------------------------------
  /**
   * init the listAB
   */
  private void initListAB() {
    for(int i=0;i<MAX_AB;i++)
      for(int j=0;j<AB_PROPERTIES;j++) {
        // Keys are the KEY_AB name plus the row number, e.g. row 3, property IP gives "AB_IP3".
        listAB[i][j][0] = KEY_AB[j] + i;              // key
        listAB[i][j][1] = "";                         // default value
        listAB[i][j][2] = "";                         // active value
      }
    // Only row 0 has defaults, taken from the SERVERIP, PORT and CACHE configuration entries.
    listAB[0][0][1] = "Default AssetBase";
    listAB[0][1][1] = ConfigFile.options.getStringProperty("SERVERIP") + ":" 
	                + ConfigFile.options.getStringProperty("PORT");
    listAB[0][2][1] = "";
    listAB[0][3][1] = "";
    listAB[0][4][1] = ConfigFile.options.getStringProperty("CACHE");
  }
  //----------------------------------------------------------------------------
  /**
   * <p>reads the file of properties</p>
   */
  private void readPropertiesFile() {
    File theFile = new File(thePrefsPath);
    // A fresh Properties each call, so Cancel also drops the values added through getOption or
    // setOption since the last load.
    thePrefs = new Properties();
    if (theFile.exists()) {
      DataInputStream inData = null;
      try {
        inData = new DataInputStream(new BufferedInputStream(new FileInputStream(theFile)));
        // A failed load prints message 601 and carries on with whatever keys were read.
        thePrefs.load(inData);
        inData.close();
      }
      catch (Throwable t) {System.err.println("!!!Exception: "+ t.toString()+"\n   Message ID: 601");}
      finally {
        if (inData != null) try {inData.close();} catch (Exception ex) {}
      }

		// getOption also stores the default of each missing key into thePrefs, so it is written on
		// the next save.
		for (int i=0;i<listPrefs.length;i++) listPrefs[i][2] = getOption(listPrefs[i][0]);// active values come from the prefs file
      for (int i=0;i<listAppli.length;i++)
        if((!MResource.osIsLinux()) && (!MResource.osIsSolaris()) )
  				listAppli[i][ACT] = getOption(listAppli[i][KEY]);
        else
  				listAppliLinux[i][ACT] = getOption(listAppliLinux[i][KEY]);

      // A blank first row (XML) gets a fallback, e.g. C:\windows\write.exe on Windows.
      if((!MResource.osIsLinux()) && (!MResource.osIsSolaris()) ) {
        if(listAppli[0][ACT].equals(""))
  				listAppli[0][ACT] = "C:" + File.separator + "windows" + File.separator + "write.exe";
      }
      else {
        if(listAppliLinux[0][ACT].equals(""))
  				listAppliLinux[0][ACT] = "gedit";
      }

			for (int i=0;i<listUser.length;i++) listUser[i][ACT]=getOption(listUser[i][KEY]);
			// retrieve the AssetBase properties
			String abops[][] = new String[MAX_AB][AB_PROPERTIES];
      // Active values are cleared before getOption runs, so a missing AssetBase key falls back to
      // "" and not to a value left from an earlier load.
      for(int i=0;i<listAB.length;i++) {
        for(int j=0;j<AB_PROPERTIES;j++) {
          listAB[i][j][ACT] = "";
          abops[i][j]=getOption(listAB[i][j][KEY]);
        }
      }

      // the AssetBase list comes from the configuration, account and login from the prefs file
      for(int i=0;i<DaldalorCfgABList.length;i++)
      {
        // Config row i fills listAB row i, while account and login come from whichever saved row j
        // has the same name. If the config lists A then B and the prefs have AB_Name0 = B and
        // AB_Login0 = x, listAB row 1 gets login x.
        for(int j=0;j<listAB.length;j++)
        {
          if(DaldalorCfgABList[i][0].equals(abops[j][NAME]) )
          {
            listAB[i][ACCOUNT][ACT] = abops[j][ACCOUNT];
            listAB[i][LOGIN][ACT]   = abops[j][LOGIN];
            break;
          }
          // Reached only after the last j failed to match, because a match breaks out first.
          if (j+1 >= listAB.length)  // not found in the prefs file
          {
            listAB[i][ACCOUNT][ACT] = "";
            listAB[i][LOGIN][ACT] = "";
          }
        } // for
        // Name, address and cache always come from the configuration; rows past
        // DaldalorCfgABList.length keep the "" set above, so names that exist only in the prefs
        // file are not shown.
        listAB[i][NAME][ACT]    = DaldalorCfgABList[i][0];
        listAB[i][IP][ACT]      = DaldalorCfgABList[i][1];
        listAB[i][CACHE][ACT]   = DaldalorCfgABList[i][2];
      } // for
    } //if
    else { // the file does not exist
      // With no file, the defaults go into thePrefs but nothing is written until save.
      setDefaultProperties();
      putInThePrefs();
    }
      // Runs in both branches so that the controls match the tables.
      refreshDialog();
  }
  //----------------------------------------------------------------------------
	private void setDefaultProperties() {
    // thePrefs and the file are untouched here. Only AssetBase rows covered by DaldalorCfgABList are
    // reset, and later rows keep their active values.
    for (int i=0;i<listPrefs.length;i++) listPrefs[i][2]=listPrefs[i][1];
    for (int i=0;i<listAppli.length;i++)
      if((!MResource.osIsLinux()) && (!MResource.osIsSolaris()) )
  			listAppli[i][ACT]=listAppli[i][DEF];
      else
  			listAppliLinux[i][ACT]=listAppliLinux[i][DEF];

    for (int i=0;i<listUser.length;i++)      listUser[i][ACT]=listUser[i][DEF];

		// DaldalorCfgABList has at most MAX_AB rows, so index i always fits in listAB.
		for (int i=0;i<DaldalorCfgABList.length;i++) {

		listAB[i][NAME][ACT]    = DaldalorCfgABList[i][0];
		listAB[i][IP][ACT]      = DaldalorCfgABList[i][1];
		listAB[i][ACCOUNT][ACT] = "";
		listAB[i][LOGIN][ACT]   = "";
		listAB[i][CACHE][ACT]   = DaldalorCfgABList[i][2];
    }
  }
  //----------------------------------------------------------------------------
	private void getIndexSelectedAB() {
    // Takes the first row whose name matches; callers check selectedAB for null first, since
    // equals is called on it.
    for (int i=0;i<listAB.length;i++)
      if (selectedAB.equals(listAB[i][NAME][ACT]))
      {
        indexSelectedAB = i;
        break;
      }
  }
	//----------------------------------------------------------------------------
	private void refreshDialog() {
		// Strips ".txt" as setListLanguages does; during construction the language combo is still
		// empty here.
		comboBoxLanguages.setSelectedItem(listPrefs[0][ACT].substring(0, listPrefs[0][ACT].length()-4));
    comboBoxLanguages.repaint();

		// "2" selects index 1 and any other number selects index 0; a value that is not a number
		// throws NumberFormatException.
		switch (Integer.parseInt(listPrefs[7][ACT])) {
			case 2 : comboBoxMgt.setSelectedIndex(1);break;
			default: comboBoxMgt.setSelectedIndex(0);
		}
    comboBoxMgt.repaint();

		// Any value other than the text "null" counts as a saved project.
		checkBoxOldProject.setSelected(!listPrefs[9][ACT].equals("null"));
    checkBoxOldProject.repaint();

		checkBoxWarning.setSelected(!listPrefs[10][ACT].equals("0"));
		checkBoxWarning.repaint();

    checkBoxIconText.setSelected(!listPrefs[11][ACT].equals("0"));
    checkBoxIconText.repaint();

    // True only when the active value equals the lower-cased default exactly, so "yes" enables the
    // drive and "Yes" does not.
    MFileChooser.useDriveA = listPrefs[12][DEF].toLowerCase().equals(listPrefs[12][ACT]);
    MFileChooser.useDriveB = listPrefs[13][DEF].toLowerCase().equals(listPrefs[13][ACT]);
    // applications
		if (selectedAppli != -1) {
      if((!MResource.osIsLinux()) && (!MResource.osIsSolaris()) )
  			jtextfieldAppli.setText(listAppli[selectedAppli][ACT]);
      else
  			jtextfieldAppli.setText(listAppliLinux[selectedAppli][ACT]);
			jtextfieldAppli.repaint();
		}

		for (int i=0;i<listUser.length;i++)
			fieldUser[i].setText(listUser[i][ACT]);
    selectedAB = null;            // the shown fields are not written back into the refreshed rows
    fillComboBoxAB(0);
  }
  //----------------------------------------------------------------------------
  /**
   * <p>puts all the options into the Properties</p>
   */
	private void putInThePrefs() {
    // Writes the active values of listPrefs, the OS program table and listUser; keys held only in
    // thePrefs stay as they are.
    for (int i=0;i<listPrefs.length;i++)
      thePrefs.put(listPrefs[i][KEY],listPrefs[i][ACT]);

    for (int i=0;i<listAppli.length;i++)
      if((!MResource.osIsLinux()) && (!MResource.osIsSolaris()) )
          thePrefs.put(listAppli[i][KEY],listAppli[i][ACT]);
      else
          thePrefs.put(listAppliLinux[i][KEY],listAppliLinux[i][ACT]);

    for (int i=0;i<listUser.length;i++)
      thePrefs.put(listUser[i][KEY],listUser[i][ACT]);

    // All 10*5 = 50 AssetBase keys are written, empty rows included, so a removed entry is saved
    // with blank values.
    for(int i=0;i<listAB.length;i++)
      for(int j=0;j<AB_PROPERTIES;j++)
        thePrefs.put(listAB[i][j][KEY],listAB[i][j][ACT]);
  }
  //----------------------------------------------------------------------------
	private void treatItemChangedAB() {
    // Only reads the row into the fields; callers write the fields back into the previous row
    // before calling this.
    selectedAB = (String)comboBoxAB.getSelectedItem();       // name of the item (so we can search it)
		if (selectedAB != null) {
      getIndexSelectedAB();

      removeABButton.setEnabled(true);

      jtextfieldIP.setEnabled(true);
      jtextfieldIP.setText(listAB[indexSelectedAB][IP][ACT]);

      jtextfieldAccount.setEnabled(true);
      jtextfieldAccount.setText(listAB[indexSelectedAB][ACCOUNT][ACT]);

      jtextfieldLogin.setEnabled(true);
      jtextfieldLogin.setText(listAB[indexSelectedAB][LOGIN][ACT]);

    } // if
    else {
      removeABButton.setEnabled(false);

      jtextfieldIP.setEnabled(false);
      jtextfieldIP.setText("");

      jtextfieldAccount.setEnabled(false);
      jtextfieldAccount.setText("");

      jtextfieldLogin.setEnabled(false);
      jtextfieldLogin.setText("");
    }
  }
	//----------------------------------------------------------------------------
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			// Adds back the ".txt" that the combo items lack.
			listPrefs[0][ACT] = (String)comboBoxLanguages.getSelectedItem()+".txt";
			switch (comboBoxMgt.getSelectedIndex()) {
				case 1: listPrefs[7][ACT]=String.valueOf(2); break;
				default: listPrefs[7][ACT]=String.valueOf(1);
			}
			if (checkBoxOldProject.isSelected())
        listPrefs[9][ACT] = parent.getMResource().getProject();
			else
        listPrefs[9][ACT] = "null";

			if (checkBoxWarning.isSelected())
        listPrefs[10][ACT] = "1";
			else
        listPrefs[10][ACT] = "0";

      if (checkBoxIconText.isSelected())
        listPrefs[11][ACT] = "1";
      else
        listPrefs[11][ACT] = "0";

      // Stores the field into the row selected now; rows selected earlier were stored by
      // itemStateChanged when the selection moved.
      if((!MResource.osIsLinux()) && (!MResource.osIsSolaris()) )
  			listAppli[selectedAppli][ACT] = jtextfieldAppli.getText();
      else
  			listAppliLinux[selectedAppli][ACT] = jtextfieldAppli.getText();

			for (int i=0;i<listUser.length;i++) listUser[i][ACT]=fieldUser[i].getText();

			// Likewise, only the shown AssetBase row is taken from the fields here.
			if(selectedAB != null) {
        getIndexSelectedAB();
        listAB[indexSelectedAB][IP][ACT]      = jtextfieldIP.getText();
        listAB[indexSelectedAB][ACCOUNT][ACT] = jtextfieldAccount.getText();
        listAB[indexSelectedAB][LOGIN][ACT]   = jtextfieldLogin.getText();
			}
			putInThePrefs();// the refreshed values put inside the properties
			save();         // save in a file
			// On failure the message is shown and the dialog stays open, with the tables and
			// thePrefs already updated.
			if (saveError != null) {
				JOptionPane.showMessageDialog(this, saveError, getTitle(), JOptionPane.ERROR_MESSAGE);
				return;
			}
	    // The application is refreshed only after the file was written.
	    parent.refreshAppli();
			setVisible(false);
		}

		if (e.getSource() == cancelButton) {
			// Reloading discards edits made in the tables and resets the controls through
			// refreshDialog.
			readPropertiesFile();
			setVisible(false);
		}

		if (e.getSource() == defaultButton) {
			// Nothing is written; OK is still needed to save the defaults.
			setDefaultProperties();
			refreshDialog();
		}

		if (e.getSource() == openButton) {
      // FileDialog blocks until closed, and getFile is null when the user cancels, which leaves
      // the field as it was.
      FileDialog chooser = new FileDialog(parent, Language.dialogOptions[31], FileDialog.LOAD);
		  chooser.setVisible(true);
		  String tmpFile = chooser.getFile();
		  String tmpPath = chooser.getDirectory();
		  if((tmpFile != null) && (tmpPath != null))
			  jtextfieldAppli.setText(tmpPath+tmpFile);
		}

    if (e.getSource() == removeABButton) {
      // Clearing the name removes the row from the combo on the next fill.
      for(int i=0;i<AB_PROPERTIES;i++)
        listAB[indexSelectedAB][i][ACT] = "";
      fillComboBoxAB(0);
    }

    if (e.getSource() == addABButton) {
      boolean space = false;
      // Only the first free row is offered; the loop stops after it whether or not a name is
      // added.
      for(int i=0;i<MAX_AB;i++) {
        if(listAB[i][0][ACT].equals("")) {       // first free position
          space = true;
          // Cancel returns null and an empty entry is refused, so neither adds a row.
          String input = JOptionPane.showInputDialog(Language.dialogOptions[32]);
          if((input != null) && (!input.equals(""))) {
            boolean duplicate = false;
            // Names are compared over all rows, so the same name cannot be added twice and
            // getIndexSelectedAB stays unambiguous.
            for(int j=0;j<listAB.length;j++) {  // do not add the same AB twice
              if(listAB[j][0][ACT].equals(input)) {
                JOptionPane.showMessageDialog(this, Language.dialogOptions[33]);
                duplicate = true;
                break;
              }
            }
            if(!duplicate) {
              listAB[i][NAME][ACT]    = input; // stores input
              listAB[i][IP][ACT]      = "";    // empty all other positions
              listAB[i][ACCOUNT][ACT]      = "";
              listAB[i][LOGIN][ACT]   = "";
              listAB[i][CACHE][ACT]   = "";
              fillComboBoxAB(i);                  // refreshes the comboBox with the new ab selected
            }
          }
          // When no row had an empty name, space stays false and message 34 is shown.
          break;
        }
      } // for
      if(!space)
        JOptionPane.showMessageDialog(this, Language.dialogOptions[34]);
    }//if add
  }//actionPerformed
  //----------------------------------------------------------------------------
	public void windowClosing(WindowEvent e) {
    // Closing the window saves nothing and keeps the edited table values in this instance.
    dispose();
  }
	//----------------------------------------------------------------------------
	public void itemStateChanged(ItemEvent e) {
    try
    {
      // A JComboBox selection change sends a deselect and a select event, and both run this
      // branch; storing and then loading again gives the same result.
      if (e.getSource() == comboBoxAppli) {
        if(selectedAppli != -1) {
          if((!MResource.osIsLinux()) && (!MResource.osIsSolaris()) )
              listAppli[selectedAppli][ACT] = jtextfieldAppli.getText();
          else
              listAppliLinux[selectedAppli][ACT] = jtextfieldAppli.getText();
        }
        // By now the combo already reports the new index, so the line above stored the field into
        // the row being left.
        selectedAppli = comboBoxAppli.getSelectedIndex();
        if (selectedAppli != -1) {
          openButton.setEnabled(true);
          jtextfieldAppli.setEnabled(true);
          if((!MResource.osIsLinux()) && (!MResource.osIsSolaris()) ) {
              jlabelExtension.setText("." + listAppli[selectedAppli][EXT]);
              jtextfieldAppli.setText(listAppli[selectedAppli][ACT]);
          } else {
              jlabelExtension.setText("." + listAppliLinux[selectedAppli][EXT]);
              jtextfieldAppli.setText(listAppliLinux[selectedAppli][ACT]);
          }
        }
        else {
          openButton.setEnabled(false);
          jtextfieldAppli.setEnabled(false);
          jlabelExtension.setText("");
          jtextfieldAppli.setText("");
        }
      }
      // The language combo and the check boxes also send events here but match no branch; their
      // state is read only on OK.
      if (e.getSource() == comboBoxAB) {
        if (selectedAB != null) {
          getIndexSelectedAB();
          listAB[indexSelectedAB][IP][ACT]      = jtextfieldIP.getText();
          listAB[indexSelectedAB][ACCOUNT][ACT] = jtextfieldAccount.getText();
          listAB[indexSelectedAB][LOGIN][ACT]   = jtextfieldLogin.getText();
        }
        treatItemChangedAB();
  	  }
    }
		catch (Exception ex) {System.err.println("Exception '"+ ex.getClass().getName() +"' in class: "+ getClass().getName()+ " -> "+ ex.getLocalizedMessage());}
		catch (Error err)    {System.err.println("Error of the System ("+ err.getClass().getName() +") in class: "+ getClass().getName()+ " -> "+ err.getLocalizedMessage());}
	}
	//----------------------------------------------------------------------------
  // reads the AssetBase list from the configuration and creates the cache directories
  public static String[][] readDaldalorCfgABList()
  {

    Vector name     = new Vector();
    Vector address  = new Vector();
    Vector cache    = new Vector();

    // Reads SERVERNAME0 to SERVERNAME9 with their matching IP, port and cache keys.
    for(int i=0;i<MAX_AB;i++) {
      String snum = String.valueOf(i).trim();
      String ABName = ConfigFile.options.getStringProperty("SERVERNAME"+snum);
      String sip   = ConfigFile.options.getStringProperty("SERVERIP"+snum);
      String sport   = ConfigFile.options.getStringProperty("SERVERPORT"+snum);
      String scache = ConfigFile.options.getStringProperty("CACHEDIR"+snum);
      // An entry is kept only when all four keys exist; if number 2 is missing, later entries move
      // up one row.
      if((ABName != null) && (sip != null) && (sport != null) && (scache != null)) {
        name.addElement(ABName);
        address.addElement(sip+":"+sport);
        // Cache paths are written with '/' and turned into the platform separator.
        cache.addElement(scache.replace('/',File.separatorChar));
      }
    }

    // Three columns: name, "ip:port" and cache folder, matching NAME, IP and CACHE.
    String[][] list = new String[name.size()][AB_PROPERTIES-2];
    for(int i=0;i<name.size();i++) {
      list[i][0] = (String)name.elementAt(i);
      list[i][1] = (String)address.elementAt(i);
      list[i][2] = (String)cache.elementAt(i);
	  // Each cache folder is created here and a failure is ignored, so the entry is still listed.
	  try {AssetBase_io.createDir(list[i][2]);}
	  catch (Exception excC) {}
    }
    return list;
  }
}
