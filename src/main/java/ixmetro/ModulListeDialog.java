/*
 * Builds a full-screen, undecorated modal menu and sends each button press on to another dialog.
 * The constructor first calls initComponents, which creates and wires every component with
 * placeholder bounds. It then sizes everything from the geometry fields of parent and picks a mode
 * from parent.userData. A "LEHRER" user gets adminPanel, whose management buttons open sub-dialogs
 * over this one; anyone else gets bodyPanel, with one icon button per test, disabled when the
 * status string marks that test done. A test button stops any menu sound, hides this dialog,
 * stores a new module dialog in the matching parent field, shows it and then disposes this one.
 */
package ixmetro;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**
 * Extends java.awt.Dialog rather than a Swing dialog, so the Swing panels and labels are added
 * straight to this AWT container. Positions come from explicit setBounds calls, because the layout
 * is set to null in initComponents.
 */
public final class ModulListeDialog extends Dialog {
  	private static final long serialVersionUID = 1L;

  	/**
  	 * Holds the three admin columns. It gets the same bounds as bodyPanel, and the constructor
  	 * hides one of the two according to the user's role, so only one fills the middle band.
  	 */
  	private JPanel adminPanel;
    private JPanel adminLeftPanel;
    private JPanel adminMiddlePanel;
    private JPanel adminRightPanel;
    public JLabel ueberschriftLeft;
    public JLabel ueberschriftMiddle;
    public JLabel ueberschriftMiddle2;
    public JLabel ueberschriftRight;
    private JPanel bodyPanel;
    private JButton classLoeschen;
    private JButton exportDaten;
    private JButton finishButton;
    private JPanel footPanel;
    private JPanel headPanel;
    private JLabel hinweisLabel;
    private JButton infoButton;
    private JButton lizenzEingabe;
    private JPanel modulListPanel;
    private JButton schuelerAnalyse;
    private JButton starteDHButton;
	private JButton starteGRButton;
	private JButton starteOPButton;
	private JButton starteRAAButton;
	private JButton starteRABButton;
	private JButton starteRACButton;
	private JButton starteRGButton;
    private JButton starteRZButton;
    private JButton starteSSButton;
    private JButton starteSTButton;
	private JButton starteZEButton;
	private JButton starteZHButton;
	private JButton starteZSButton;
	private JButton statusSchueler;
	private JLabel trennLabel1;
	private JLabel trennLabel2;
	private JLabel trennLabel3;
	private JLabel trennLabel4;
	private JLabel trennLabel5;
	private JLabel trennLabel6;
	private JButton userDatenAendern;
	private JButton userErstellen;
	private JLabel userLabel;
	private JButton userListeEinlesen;
	private JButton userListedrucken;
	private JButton userLoeschen;
	/**
	 * Supplies every size, font, picture size and user field read here, plus the sound flag, the
	 * timer and the fields that receive the module dialogs. It must be assigned before
	 * initComponents runs, because that method already reads parent.fontString, parent.fontSize
	 * and parent.distance.
	 */
	public MainFrame parent;
	/**
	 * Passed unchanged as the last argument to every module dialog constructor; nothing in this
	 * class sets it to anything but true.
	 */
	private boolean nodebug = true;
	/**
	 * The sound for the current menu, or null when none was created or a handler has already
	 * stopped it. Every handler that leaves the menu checks for null before calling stop and then
	 * clears the field, so a later handler skips the stop.
	 */
	SoundPlay countDownSound;
    private JLabel logoLabel;
    private JLabel versionLabel;
    private JLabel lizenzLabel;
/** 
 *  Main Dialog
*/
  public ModulListeDialog(MainFrame parent, boolean modal) {
    // Passes true to the Dialog constructor, so the dialog is modal whatever value the caller
    // gives; initComponents calls setModal(true) again.
    super(parent, true);
    this.parent = parent;
	// Must run before any setBounds below, since it creates every component that the rest of the
	// constructor positions; before this call the fields are still null.
	initComponents();
    // versionLabel, lizenzLabel and logoLabel are created here rather than in initComponents and
    // are added to the dialog itself, outside modulListPanel.
    versionLabel = new JLabel();
    versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
    versionLabel.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, parent.fontSize-parent.smallSize));
    versionLabel.setBackground(new Color(254, 254, 254));
    // The x value is the right edge of the centred main area plus a gap. With maxWidth 1920 and
    // mainWidth 1000 the area runs from 460 to 1460, so with distance 10 and fontSize 20 the label
    // starts at 1460 + 50 + 60 = 1570. The y value is the top of the main area.
    versionLabel.setBounds((parent.maxWidth+parent.mainWidth)/2+5*(parent.distance)+3*parent.fontSize, (parent.maxHeight - parent.mainHeight)/2, 6*parent.fontSize, parent.labelHeight);
    versionLabel.setText(parent.birteVersion);
    add(versionLabel);
    lizenzLabel = new JLabel();
    lizenzLabel.setHorizontalAlignment(SwingConstants.CENTER);
    lizenzLabel.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, parent.fontSize));
    lizenzLabel.setBackground(new Color(254, 254, 254));
    // Centred under the main area and 3*fontSize wider on each side. With maxWidth 1920, mainWidth
    // 1000 and fontSize 20 it starts at 460 - 60 = 400 and is 1120 wide. It sits labelHeight +
    // fontSize below the bottom of the main area.
    lizenzLabel.setBounds((parent.maxWidth-parent.mainWidth)/2-3*parent.fontSize, (parent.maxHeight+parent.mainHeight)/2+parent.labelHeight+parent.fontSize, parent.mainWidth+6*parent.fontSize, parent.labelHeight);
    lizenzLabel.setText(parent.lizenzText);
    add(lizenzLabel);
    logoLabel = new JLabel();
    logoLabel.setBackground(new Color(254, 254, 254));
    logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
    logoLabel.setVerticalAlignment(SwingConstants.TOP);
    logoLabel.setFocusable(false);
    logoLabel.setHorizontalTextPosition(SwingConstants.LEFT);
    // The resource name changes with parent.picSize. getResource returns null when the file is
    // missing, and the ImageIcon constructor does not accept null, so construction fails then.
    logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo"+parent.picSize+".gif"))); 
    // Shares the x of versionLabel and ends exactly where that label begins: its y is 4*fontSize
    // above the top of the main area and its height is 4*fontSize.
    logoLabel.setBounds((parent.maxWidth+parent.mainWidth)/2+5*(parent.distance)+3*parent.fontSize, (parent.maxHeight - parent.mainHeight)/2-4*parent.fontSize, 6*parent.fontSize, 4*parent.fontSize);
    add(logoLabel);
    userLabel.setBackground(new Color(254, 254, 254));
    // Placed at the top of the main area, labelHeight + smallSize/2 high. modulListPanel starts
    // that same distance lower, so the user name sits directly above the bordered panel.
    userLabel.setBounds((parent.maxWidth - parent.mainWidth)/2+parent.distance, (parent.maxHeight - parent.mainHeight)/2 , parent.mainWidth - 2 * parent.distance, parent.labelHeight+parent.smallSize/2);
    userLabel.setText(parent.userName);
    // The dialog covers the whole maxWidth by maxHeight area from the origin. Every other bound is
    // computed relative to that area, centring the mainWidth by mainHeight block inside it.
    setBounds(0, 0, parent.maxWidth, parent.maxHeight);
    // Centred horizontally. With maxHeight 1080, mainHeight 600, labelHeight 30 and smallSize 4, y
    // = 240 + 30 + 2 = 272.
    modulListPanel.setBounds((parent.maxWidth-parent.mainWidth)/2, (parent.maxHeight-parent.mainHeight)/2+parent.labelHeight+parent.smallSize/2, parent.mainWidth, parent.mainHeight);
    // Counts finished tests in the student branch. Only the sound choice near the end of that
    // branch reads it.
    int doneCount = 0;
	setBackground(new Color(254, 254, 254));
    userLabel.setText(parent.userName);
	// The border is distance/2 thick, which is why head, body, admin and foot panels are all
	// placed distance/2 in from the panel edges.
	modulListPanel.setBorder(new LineBorder(new Color(0, 0, 0), parent.distance/2, true));
	headPanel.setBackground(new Color(204, 204, 204));
	footPanel.setBackground(new Color(204, 204, 204));
	bodyPanel.setBackground(new Color(254, 254, 254));
	// distance/2*2 uses integer division, so it equals distance only when distance is even: for
	// distance 7 it gives 6. With distance 10 and labelHeight 30 the head band is at (5, 5), 990
	// wide if mainWidth is 1000, and 50 high.
	headPanel.setBounds(parent.distance/2, parent.distance/2, parent.mainWidth-parent.distance/2*2, parent.labelHeight+2*parent.distance);
	// Starts just below the head band and leaves room for the foot band of the same height. With
	// mainHeight 600, labelHeight 30 and distance 10, y = 5 + 50 = 55 and height = 600 - 100 - 10
	// = 490.
	bodyPanel.setBounds(parent.distance/2, parent.distance/2+parent.labelHeight+2*parent.distance, parent.mainWidth-parent.distance/2*2, parent.mainHeight-2*(parent.labelHeight+2*parent.distance)-parent.distance/2*2);
    // Uses exactly the body rectangle, so whichever of bodyPanel and adminPanel stays visible
    // fills the same space.
    adminPanel.setBounds(parent.distance/2, parent.distance/2+parent.labelHeight+2*parent.distance, parent.mainWidth-parent.distance/2*2, parent.mainHeight-2*(parent.labelHeight+2*parent.distance)-parent.distance/2*2);
	adminPanel.setBackground(new Color(254, 254, 254));
	adminLeftPanel.setBackground(new Color(254, 254, 254));
    adminLeftPanel.setBounds(0, 0,(parent.mainWidth-parent.distance/2*2-4*parent.distance)/3, parent.mainHeight-2*(parent.labelHeight+2*parent.distance)-parent.distance/2*2-2*parent.distance);
    adminMiddlePanel.setBackground(new Color(255, 255, 204));
    adminMiddlePanel.setBounds(0, 0,(parent.mainWidth-parent.distance/2*2-4*parent.distance)/3, parent.mainHeight-2*(parent.labelHeight+2*parent.distance)-parent.distance/2*2-2*parent.distance);
	adminRightPanel.setBackground(new Color(254, 254, 254));
    adminRightPanel.setBounds(0, 0,(parent.mainWidth-parent.distance/2*2-4*parent.distance)/3, parent.mainHeight-2*(parent.labelHeight+2*parent.distance)-parent.distance/2*2-2*parent.distance);
    ueberschriftLeft.setBounds(0, 0, (parent.mainWidth-parent.distance/2*2)/3-2*parent.distance, parent.labelHeight);
    ueberschriftMiddle.setBounds(0, 0, (parent.mainWidth-parent.distance/2*2)/3-2*parent.distance, parent.labelHeight);
    ueberschriftMiddle2.setBounds(0, 0, (parent.mainWidth-parent.distance/2*2)/3-2*parent.distance, parent.labelHeight);
    ueberschriftRight.setBounds(0, 0, (parent.mainWidth-parent.distance/2*2)/3-2*parent.distance, parent.labelHeight);
    // Bottom band: with mainHeight 600, labelHeight 30 and distance 10, y = 600 - 2 - 30 - 20 =
    // 548, and it is 50 high.
    footPanel.setBounds(parent.distance/2, parent.mainHeight-2-parent.labelHeight-2*parent.distance, parent.mainWidth-parent.distance/2*2, parent.labelHeight+2*parent.distance);
    // The finish button is pinned left. The next line pins infoButton right: with mainWidth 1000,
    // distance 10 and fontSize 20 it starts at 1000 - 10 - 140 - 10 = 840.
    finishButton.setBounds(parent.distance, parent.distance, 7*parent.fontSize, parent.labelHeight);
    infoButton.setBounds(parent.mainWidth-parent.distance/2*2-7*parent.fontSize-parent.distance, parent.distance, 7*parent.fontSize, parent.labelHeight);
    // Spans the whole head band height, so the hint text is vertically centred within it.
    hinweisLabel.setBounds(parent.distance, 0, parent.mainWidth-parent.distance*3 , parent.labelHeight+2*parent.distance);
    // Calling equals on the literal keeps a null userData[1] from throwing; such a user simply
    // gets the student branch.
    if ("LEHRER".equals(parent.userData[1])) {
      bodyPanel.setVisible(false);
      // Both this dialog and parent drop always-on-top in this branch, which undoes the
      // setAlwaysOnTop(true) made in initComponents. The student branch keeps it.
      this.parent.setAlwaysOnTop(false);
      // Created but not started in this branch. It is stored so that the exit handler calls stop
      // on it like any other menu sound.
      countDownSound = new SoundPlay("/ixmetro/wav/Allgemein/Hauptmenue.wav");
      infoButton.setVisible(true);
      setAlwaysOnTop(false);
	  // Without a licence, seven management buttons are disabled. The status, licence-entry and
	  // analysis buttons stay enabled, so a licence can still be entered from here.
	  if (!parent.lizenz) {
    	userErstellen.setEnabled(false);
    	userListeEinlesen.setEnabled(false);
    	userDatenAendern.setEnabled(false);
    	userLoeschen.setEnabled(false);
    	classLoeschen.setEnabled(false);
    	userListedrucken.setEnabled(false);
    	exportDaten.setEnabled(false);
  	   }
      hinweisLabel.setText("Bitte wählen Sie eine Aktion.");
    } else {
      // Student mode: the admin area and the info button are hidden, and each test button is set
      // up from one character of userData[3].
      adminPanel.setVisible(false);
      infoButton.setVisible(false);      
      // each position of userData[3] holds the status of one test, '0' means not yet done
      starteSSButton.setDisabledIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2SS-" +parent.picSize +"o.gif"))); //$NON-NLS-1$
      starteSSButton.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonSS1-" +parent.picSize +"a.gif"))); //$NON-NLS-1$ //$NON-NLS-2$
      // Any character other than '0' counts as done. The highest index read below is 15, so
      // userData[3] must be at least 16 characters long or charAt throws
      // StringIndexOutOfBoundsException.
      if (parent.userData[3].charAt(4) != '0') {
          doneCount++;
          starteSSButton.setEnabled(false);
          // A disabled button also gets the dialog's background colour.
          starteSSButton.setBackground(new Color(254, 254, 254));
      }
      starteZHButton.setDisabledIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2ZH-" +parent.picSize +"o.gif"))); //$NON-NLS-1$
      starteZHButton.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonZH-" +parent.picSize +"a.gif"))); //$NON-NLS-1$
      if (parent.userData[3].charAt(6) != '0') {
          doneCount++;
          starteZHButton.setEnabled(false);
          starteZHButton.setBackground(new Color(254, 254, 254));
      }
      // ST reads index 5 even though it is checked after ZH at index 6. Each check is independent
      // of the others, so the order of these blocks does not matter.
      starteSTButton.setDisabledIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2ST-" +parent.picSize +"o.gif"))); 
      starteSTButton.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonST-" +parent.picSize +"a.gif")));
      if (parent.userData[3].charAt(5) != '0') {
          doneCount++;
          starteSTButton.setEnabled(false);
          starteSTButton.setBackground(new Color(254, 254, 254));
      }
	  starteZEButton.setDisabledIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2ZE-" +parent.picSize +"o.gif"))); //$NON-NLS-1$
	  starteZEButton.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonZE-" +parent.picSize +"a.gif"))); //$NON-NLS-1$
	  // ZE reads index 2 and, a few lines down, RZ reads index 1. Together with the other blocks,
	  // indices 1 to 10 and 13 to 15 are read, thirteen positions in all.
	  if (parent.userData[3].charAt(2) != '0') {
	      doneCount++;
	      starteZEButton.setEnabled(false);
	      starteZEButton.setBackground(new Color(254, 254, 254));
	  }
	  starteRZButton.setDisabledIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2RZ-" +parent.picSize +"o.gif"))); //$NON-NLS-1$
	  starteRZButton.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonRZ-" +parent.picSize +"a.gif"))); //$NON-NLS-1$
	  if (parent.userData[3].charAt(1) != '0') {
	      doneCount++;
	      starteRZButton.setEnabled(false);
	      starteRZButton.setBackground(new Color(254, 254, 254));
	  }
	  starteRGButton.setDisabledIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2RG-" +parent.picSize +"o.gif"))); //$NON-NLS-1$
	  starteRGButton.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonRG-" +parent.picSize +"a.gif"))); //$NON-NLS-1$
	  // RG reads index 15, the largest index, which sets the minimum length of the status string.
	  if (parent.userData[3].charAt(15) != '0') {
	      doneCount++;
	      starteRGButton.setEnabled(false);
	      starteRGButton.setBackground(new Color(254, 254, 254));
	  }
	  starteDHButton.setDisabledIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2DH-" +parent.picSize +"o.gif"))); //$NON-NLS-1$
	  starteDHButton.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonDH-" +parent.picSize +"a.gif"))); //$NON-NLS-1$
	  if (parent.userData[3].charAt(7) != '0') {
	      doneCount++;
	      starteDHButton.setEnabled(false);
	      starteDHButton.setBackground(new Color(254, 254, 254));
	  }
	  // This increment and the one before the GR block raise doneCount whatever the status is, so
	  // doneCount always ends at 2 plus the number of finished tests.
	  doneCount++;
	  starteOPButton.setDisabledIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2OP-" +parent.picSize +"o.gif"))); //$NON-NLS-1$
	  starteOPButton.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonOP-" +parent.picSize +"a.gif"))); //$NON-NLS-1$
	  if (parent.userData[3].charAt(14) != '0') {
	      doneCount++;
	      starteOPButton.setEnabled(false);
	      starteOPButton.setBackground(new Color(254, 254, 254));
	  }
	  doneCount++;
	  starteGRButton.setDisabledIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2GR-" +parent.picSize +"o.gif"))); //$NON-NLS-1$
	  starteGRButton.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonGR-" +parent.picSize +"a.gif"))); //$NON-NLS-1$
	  if (parent.userData[3].charAt(13) != '0') {
	      doneCount++;
	      starteGRButton.setEnabled(false);
	      starteGRButton.setBackground(new Color(254, 254, 254));
	  }
	  starteZSButton.setDisabledIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2ZS-" +parent.picSize +"o.gif"))); //$NON-NLS-1$
	  starteZSButton.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonZS-" +parent.picSize +"a.gif"))); //$NON-NLS-1$
	  if (parent.userData[3].charAt(3) != '0') {
	      doneCount++;
	      starteZSButton.setEnabled(false);
	      starteZSButton.setBackground(new Color(254, 254, 254));
	  }
	  // The three arithmetic buttons use index 8, 9 and 10, with disabled images named 2RA1, 2RA2
	  // and 2RA3.
	  starteRAAButton.setDisabledIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2RA1-" +parent.picSize +"o.gif"))); //$NON-NLS-1$
	  starteRAAButton.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonRAA-" +parent.picSize +"a.gif"))); //$NON-NLS-1$
	  if (parent.userData[3].charAt(8) != '0') {
	      doneCount++;
	      starteRAAButton.setEnabled(false);
	      starteRAAButton.setBackground(new Color(254, 254, 254));
	  }
	  starteRABButton.setDisabledIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2RA2-" +parent.picSize +"o.gif"))); //$NON-NLS-1$
	  starteRABButton.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonRAB-" +parent.picSize +"a.gif"))); //$NON-NLS-1$
	  if (parent.userData[3].charAt(9) != '0') {
	      doneCount++;
	      starteRABButton.setEnabled(false);
	      starteRABButton.setBackground(new Color(254, 254, 254));
	  }
	  starteRACButton.setDisabledIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2RA3-" +parent.picSize +"o.gif"))); //$NON-NLS-1$
	  starteRACButton.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonRAC-" +parent.picSize +"a.gif"))); //$NON-NLS-1$
	  if (parent.userData[3].charAt(10) != '0') {
	      doneCount++;
	      starteRACButton.setEnabled(false);
	      starteRACButton.setBackground(new Color(254, 254, 254));
	  }
      // The hint is the same whether or not any test is finished; the marks themselves come from
      // the disabled icons.
      hinweisLabel.setText("Bitte wähle einen Test aus. Die rot abgehakten Tests hast du schon bearbeitet.");
      // On the first visit the intro sound plays and the flag on parent is cleared. Because the
      // flag lives on parent, a later instance of this dialog skips this branch.
      if (parent.firsttry) {
         	countDownSound = new SoundPlay("/ixmetro/wav/Modul_2IN/2IN14.wav");
         	countDownSound.start();
         	parent.firsttry = false;
      } else if (doneCount < 15) {
     		countDownSound = new SoundPlay("/ixmetro/wav/Allgemein/Hauptmenue.wav");
     		countDownSound.start();
      }
    }
    // The panel is made visible last, after the branch above has hidden either adminPanel or
    // bodyPanel.
    modulListPanel.setVisible(true);
  }
/** 
 *  Initialise Screen
*/
  private void initComponents() {
    // Every component is created before any is configured, so the wiring below can reference
    // components that are added later.
    modulListPanel = new JPanel();
    headPanel = new JPanel();
    hinweisLabel = new JLabel();
    adminPanel = new JPanel();
    adminLeftPanel = new JPanel();
    ueberschriftLeft = new JLabel();
    userDatenAendern = new JButton();
    trennLabel1 = new JLabel();
    userErstellen = new JButton();
    userListeEinlesen = new JButton();
    trennLabel2 = new JLabel();
    userLoeschen = new JButton();
    classLoeschen = new JButton();
    trennLabel3 = new JLabel();
    adminMiddlePanel = new JPanel();
    ueberschriftMiddle = new JLabel();
    statusSchueler = new JButton();
    trennLabel6 = new JLabel();
    ueberschriftMiddle2 = new JLabel();
    lizenzEingabe = new JButton();
    adminRightPanel = new JPanel();
    ueberschriftRight = new JLabel();
    exportDaten = new JButton();
    trennLabel5 = new JLabel();
    userListedrucken = new JButton();
    trennLabel4 = new JLabel();
    schuelerAnalyse = new JButton();
    bodyPanel = new JPanel();
    starteRZButton = new JButton();
    starteSTButton = new JButton();
    starteRAAButton = new JButton();
    starteSSButton = new JButton();
    starteGRButton = new JButton();
    starteZEButton = new JButton();
    starteZHButton = new JButton();
    starteDHButton = new JButton();
    starteRACButton = new JButton();
    starteRABButton = new JButton();
    starteRGButton = new JButton();
    starteZSButton = new JButton();
    starteOPButton = new JButton();
    footPanel = new JPanel();
    finishButton = new JButton();
    infoButton = new JButton();
    userLabel = new JLabel();

    // Always on top, modal and undecorated; the constructor then sets the bounds to fill the
    // maxWidth by maxHeight area.
    setAlwaysOnTop(true);
    setBackground(new Color(255, 255, 255));
    setFont(new Font("Arial", Font.PLAIN, 12));
    setModal(true);
    setName("BIRTE");
    setUndecorated(true);
    setTitle("BIRTE");
    // A close request goes to exitForm, which does nothing, so this listener never closes the
    // dialog.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        exitForm(evt);
      }
    });
    // With a null layout nothing is positioned automatically; every placeholder bound set below is
    // replaced in the constructor.
    setLayout(null);

    modulListPanel.setBackground(new Color(255, 255, 255));
    modulListPanel.setLayout(null);
    headPanel.setLayout(null);
    // Most text uses fontSize - smallSize; only userLabel and lizenzLabel use the full fontSize.
    hinweisLabel.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize-parent.smallSize));
    hinweisLabel.setRequestFocusEnabled(false);
    hinweisLabel.setVerifyInputWhenFocusTarget(false);
    headPanel.add(hinweisLabel);
    // Zero-sized until the constructor calls setBounds, so the label is not visible if
    // initComponents runs alone.
    hinweisLabel.setBounds(0, 0, 0, 0);
    modulListPanel.add(headPanel);
    headPanel.setBounds(0, 0, 0, 0);

    // GridLayout(1, 3) splits adminPanel into three equal columns: user management, status and
    // licence, and analysis and export.
    adminPanel.setLayout(new GridLayout(1, 3));
    // FlowLayout wraps a component to a new row when the current row is full. With fontSize 20 the
    // heading is 280 wide and the buttons 160. In a column about 300 wide the heading fills one
    // row, and two 160-wide items plus 10-pixel gaps need 350, so each button or spacer gets its
    // own row.
    adminLeftPanel.setLayout(new FlowLayout(FlowLayout.CENTER, parent.distance, 2*parent.distance));
    ueberschriftLeft.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize-parent.smallSize));
    ueberschriftLeft.setHorizontalAlignment(SwingConstants.CENTER);
    ueberschriftLeft.setText("Benutzerverwaltung");
    // FlowLayout sizes components from their preferred size, so this sets the real heading size.
    // The wider heading forces a row break before the buttons.
    ueberschriftLeft.setPreferredSize(new Dimension(14*parent.fontSize, parent.labelHeight));
    adminLeftPanel.add(ueberschriftLeft);
    userDatenAendern.setBackground(new Color(204, 204, 204));
    userDatenAendern.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize-parent.smallSize));
    userDatenAendern.setText("Benutzerdaten ändern");
    // A raised bevel with green highlights. The two null shadow colours leave those to the bevel
    // border's default of deriving them from the component.
    userDatenAendern.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(0, 153, 102), new Color(0, 153, 102), null, null));
    userDatenAendern.setFocusPainted(false);
    // FlowLayout ignores the maximum size; the preferred size on the next line is what sets the
    // button to 8*fontSize by labelHeight.
    userDatenAendern.setMaximumSize(new Dimension(8*parent.fontSize, parent.labelHeight));
    userDatenAendern.setPreferredSize(new Dimension(8*parent.fontSize, parent.labelHeight));
    // Each admin button calls its own private handler, which opens a modal dialog owned by this
    // one.
    userDatenAendern.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        changeUserDaten(evt);
      }
    });
    adminLeftPanel.add(userDatenAendern);
    // An empty opaque label used as a spacer. Its height of 2*distance adds to the layout's
    // vertical gap to separate groups of buttons, and its width matches a button.
    trennLabel1.setBackground(new Color(255, 255, 255));
    trennLabel1.setOpaque(true);
    trennLabel1.setPreferredSize(new Dimension(8*parent.fontSize, 2*parent.distance));
    adminLeftPanel.add(trennLabel1);
    userErstellen.setBackground(new Color(204, 204, 204));
    userErstellen.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize-parent.smallSize));
    userErstellen.setText("Schüler erstellen");
    userErstellen.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(0, 153, 102), new Color(0, 153, 102), null, null));
    userErstellen.setFocusPainted(false);
    userErstellen.setMaximumSize(new Dimension(8*parent.fontSize, parent.labelHeight));
    userErstellen.setPreferredSize(new Dimension(8*parent.fontSize, parent.labelHeight));
    userErstellen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        userCreate(evt);
      }
    });
    adminLeftPanel.add(userErstellen);
    userListeEinlesen.setBackground(new Color(204, 204, 204));
    userListeEinlesen.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize-parent.smallSize));
    userListeEinlesen.setText("Schülerliste einlesen");
    userListeEinlesen.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(0, 153, 102), new Color(0, 153, 102), null, null));
    userListeEinlesen.setFocusPainted(false);
    userListeEinlesen.setMaximumSize(new Dimension(8*parent.fontSize, parent.labelHeight));
    userListeEinlesen.setPreferredSize(new Dimension(8*parent.fontSize, parent.labelHeight));
    userListeEinlesen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        userListe(evt);
      }
    });
    adminLeftPanel.add(userListeEinlesen);
    trennLabel2.setBackground(new Color(255, 255, 255));
    trennLabel2.setOpaque(true);
    trennLabel2.setPreferredSize(new Dimension(8*parent.fontSize, 2*parent.distance));
    adminLeftPanel.add(trennLabel2);
    userLoeschen.setBackground(new Color(204, 204, 204));
    userLoeschen.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize-parent.smallSize));
    userLoeschen.setText("Schüler löschen");
    userLoeschen.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(0, 153, 102), new Color(0, 153, 102), null, null));
    userLoeschen.setFocusPainted(false);
    userLoeschen.setMaximumSize(new Dimension(8*parent.fontSize, parent.labelHeight));
    userLoeschen.setPreferredSize(new Dimension(8*parent.fontSize, parent.labelHeight));
    userLoeschen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        userDelete(evt);
      }
    });
    adminLeftPanel.add(userLoeschen);
    classLoeschen.setBackground(new Color(204, 204, 204));
    classLoeschen.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize-parent.smallSize));
    classLoeschen.setText("Klasse löschen");
    classLoeschen.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(0, 153, 102), new Color(0, 153, 102), null, null));
    classLoeschen.setFocusPainted(false);
    classLoeschen.setMaximumSize(new Dimension(8*parent.fontSize, parent.labelHeight));
    classLoeschen.setPreferredSize(new Dimension(8*parent.fontSize, parent.labelHeight));
    classLoeschen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        classLoeschen(evt);
      }
    });
    adminLeftPanel.add(classLoeschen);
    trennLabel3.setBackground(new Color(255, 255, 255));
    trennLabel3.setOpaque(true);
    trennLabel3.setPreferredSize(new Dimension(8*parent.fontSize, 2*parent.distance));
    adminLeftPanel.add(trennLabel3);
    adminPanel.add(adminLeftPanel);
    adminMiddlePanel.setLayout(new FlowLayout(FlowLayout.CENTER, parent.distance, 2*parent.distance));
    ueberschriftMiddle.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize-parent.smallSize));
    ueberschriftMiddle.setHorizontalAlignment(SwingConstants.CENTER);
    ueberschriftMiddle.setText("Teststatus");
    ueberschriftMiddle.setPreferredSize(new Dimension(14*parent.fontSize, parent.labelHeight));
    adminMiddlePanel.add(ueberschriftMiddle);
    statusSchueler.setBackground(new Color(204, 204, 204));
    statusSchueler.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize-parent.smallSize));
    statusSchueler.setText("Einsehen/ Rücksetzen");
    statusSchueler.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(0, 153, 102), new Color(0, 153, 102), null, null));
    statusSchueler.setFocusPainted(false);
    statusSchueler.setMaximumSize(new Dimension(8*parent.fontSize, parent.labelHeight));
    statusSchueler.setPreferredSize(new Dimension(8*parent.fontSize, parent.labelHeight));
    statusSchueler.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        statusSchueler(evt);
      }
    });
    adminMiddlePanel.add(statusSchueler);
    // This spacer takes the yellow of the middle panel and the heading width of 14*fontSize, so it
    // fills its row between the status and licence groups without a visible block.
    trennLabel6.setBackground(new Color(255, 255, 204));
    trennLabel6.setOpaque(true);
    trennLabel6.setPreferredSize(new Dimension(14*parent.fontSize, 2*parent.distance));
    adminMiddlePanel.add(trennLabel6);
    ueberschriftMiddle2.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize-parent.smallSize));
    ueberschriftMiddle2.setHorizontalAlignment(SwingConstants.CENTER);
    ueberschriftMiddle2.setText("Schullizenz");
    ueberschriftMiddle2.setPreferredSize(new Dimension(14*parent.fontSize, parent.labelHeight));
    adminMiddlePanel.add(ueberschriftMiddle2);
    lizenzEingabe.setBackground(new Color(204, 204, 204));
    lizenzEingabe.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize-parent.smallSize));
    lizenzEingabe.setText("Freischalten");
    lizenzEingabe.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(0, 153, 102), new Color(0, 153, 102), null, null));
    lizenzEingabe.setFocusPainted(false);
    lizenzEingabe.setMaximumSize(new Dimension(8*parent.fontSize, parent.labelHeight));
    lizenzEingabe.setPreferredSize(new Dimension(8*parent.fontSize, parent.labelHeight));
    lizenzEingabe.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        lizenzEingabe(evt);
      }
    });
    adminMiddlePanel.add(lizenzEingabe);
    // The add order fixes the columns left to right: left, middle, then right.
    adminPanel.add(adminMiddlePanel);
    adminRightPanel.setLayout(new FlowLayout(FlowLayout.CENTER, parent.distance, 2*parent.distance));
    ueberschriftRight.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize-parent.smallSize));
    ueberschriftRight.setHorizontalAlignment(SwingConstants.CENTER);
    ueberschriftRight.setText("Analyse/Export");
    ueberschriftRight.setPreferredSize(new Dimension(14*parent.fontSize, parent.labelHeight));
    adminRightPanel.add(ueberschriftRight);
    exportDaten.setBackground(new Color(204, 204, 204));
    exportDaten.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize-parent.smallSize));
    exportDaten.setText("Datenexport");
    exportDaten.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(0, 153, 102), new Color(0, 153, 102), null, null));
    exportDaten.setFocusPainted(false);
    exportDaten.setMaximumSize(new Dimension(8*parent.fontSize, parent.labelHeight));
    exportDaten.setPreferredSize(new Dimension(8*parent.fontSize, parent.labelHeight));
    exportDaten.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        exportDaten(evt);
      }
    });
    adminRightPanel.add(exportDaten);
    trennLabel5.setBackground(new Color(255, 255, 255));
    trennLabel5.setOpaque(true);
    trennLabel5.setPreferredSize(new Dimension(8*parent.fontSize, 2*parent.distance));
    adminRightPanel.add(trennLabel5);
    userListedrucken.setBackground(new Color(204, 204, 204));
    userListedrucken.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize-parent.smallSize));
    userListedrucken.setText("Schülerliste generieren");
    userListedrucken.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(0, 153, 102), new Color(0, 153, 102), null, null));
    userListedrucken.setFocusPainted(false);
    userListedrucken.setMaximumSize(new Dimension(8*parent.fontSize, parent.labelHeight));
    userListedrucken.setPreferredSize(new Dimension(8*parent.fontSize, parent.labelHeight));
    userListedrucken.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        userListedrucken(evt);
      }
    });
    adminRightPanel.add(userListedrucken);
    trennLabel4.setBackground(new Color(255, 255, 255));
    trennLabel4.setOpaque(true);
    trennLabel4.setPreferredSize(new Dimension(8*parent.fontSize, 2*parent.distance));
    adminRightPanel.add(trennLabel4);
    schuelerAnalyse.setBackground(new Color(204, 204, 204));
    schuelerAnalyse.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize-parent.smallSize));
    schuelerAnalyse.setText("Diagnose");
    schuelerAnalyse.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(0, 153, 102), new Color(0, 153, 102), null, null));
    schuelerAnalyse.setFocusPainted(false);
    schuelerAnalyse.setMaximumSize(new Dimension(8*parent.fontSize, parent.labelHeight));
    schuelerAnalyse.setPreferredSize(new Dimension(8*parent.fontSize, parent.labelHeight));
    schuelerAnalyse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        schuelerAnalyse(evt);
      }
    });
    adminRightPanel.add(schuelerAnalyse);
    adminPanel.add(adminRightPanel);
    modulListPanel.add(adminPanel);
    // Placeholder bounds, replaced in the constructor.
    adminPanel.setBounds(0, 0, 1779, 28);
    // Horizontal gap 0 and vertical gap 2*distance. Buttons are laid out in the order they are
    // added, RZ, ST, RAA, SS, GR, ZE, ZH, DH, RAC, RAB, RG, ZS, OP, wrapping as the width allows.
    bodyPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 2*parent.distance));
    starteRZButton.setBackground(new Color(254, 254, 254));
    starteRZButton.setToolTipText("Rückwärts zählen");
    // A non-focusable button with zero margin and no icon gap is sized almost entirely by its
    // icon, which the constructor sets in student mode.
    starteRZButton.setAlignmentY(0.0F);
    starteRZButton.setFocusable(false);
    starteRZButton.setIconTextGap(0);
    starteRZButton.setMargin(new Insets(0, 0, 0, 0));
    starteRZButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        starteModulRZ(evt);
      }
    });
    bodyPanel.add(starteRZButton);
    starteSTButton.setBackground(new Color(254, 254, 254));
    starteSTButton.setToolTipText("Spielstein");
    starteSTButton.setAlignmentY(0.0F);
    starteSTButton.setFocusable(false);
    starteSTButton.setIconTextGap(0);
    starteSTButton.setMargin(new Insets(0, 0, 0, 0));
    starteSTButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        starteModulST(evt);
      }
    });
    bodyPanel.add(starteSTButton);
    starteRAAButton.setBackground(new Color(254, 254, 254));
    starteRAAButton.setToolTipText("Rechnen A");
    starteRAAButton.setAlignmentY(0.0F);
    starteRAAButton.setFocusable(false);
    starteRAAButton.setIconTextGap(0);
    starteRAAButton.setMargin(new Insets(0, 0, 0, 0));
    starteRAAButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        starteModulRAA(evt);
      }
    });
    bodyPanel.add(starteRAAButton);
    starteSSButton.setBackground(new Color(254, 254, 254));
    starteSSButton.setToolTipText("Schnelles Sehen");
    starteSSButton.setAlignmentY(0.0F);
    starteSSButton.setFocusable(false);
    starteSSButton.setIconTextGap(0);
    starteSSButton.setMargin(new Insets(0, 0, 0, 0));
    starteSSButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        startModulSS(evt);
      }
    });
    bodyPanel.add(starteSSButton);
    starteGRButton.setBackground(new Color(254, 254, 254));
    starteGRButton.setToolTipText("Größen");
    starteGRButton.setAlignmentY(0.0F);
    starteGRButton.setFocusable(false);
    starteGRButton.setIconTextGap(0);
    starteGRButton.setMargin(new Insets(0, 0, 0, 0));
    starteGRButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        starteModulGR(evt);
      }
    });
    bodyPanel.add(starteGRButton);
    starteZEButton.setBackground(new Color(254, 254, 254));
    starteZEButton.setToolTipText("Zahl einsortieren");
    starteZEButton.setAlignmentY(0.0F);
    starteZEButton.setFocusable(false);
    starteZEButton.setIconTextGap(0);
    starteZEButton.setMargin(new Insets(0, 0, 0, 0));
    starteZEButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        starteModulZE(evt);
      }
    });
    bodyPanel.add(starteZEButton);
    starteZHButton.setBackground(new Color(254, 254, 254));
    starteZHButton.setToolTipText("Zahlenhaus");
    starteZHButton.setAlignmentY(0.0F);
    starteZHButton.setFocusable(false);
    starteZHButton.setIconTextGap(0);
    starteZHButton.setMargin(new Insets(0, 0, 0, 0));
    starteZHButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        starteModulZH(evt);
      }
    });
    bodyPanel.add(starteZHButton);
    starteDHButton.setBackground(new Color(254, 254, 254));
    starteDHButton.setToolTipText("Verdoppeln und Halbieren");
    starteDHButton.setAlignmentY(0.0F);
    starteDHButton.setFocusable(false);
    starteDHButton.setIconTextGap(0);
    starteDHButton.setMargin(new Insets(0, 0, 0, 0));
    starteDHButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        starteModulDH(evt);
      }
    });
    bodyPanel.add(starteDHButton);
    starteRACButton.setBackground(new Color(254, 254, 254));
    starteRACButton.setToolTipText("Rechnen C");
    starteRACButton.setAlignmentY(0.0F);
    starteRACButton.setFocusable(false);
    starteRACButton.setIconTextGap(0);
    starteRACButton.setMargin(new Insets(0, 0, 0, 0));
    starteRACButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        starteModulRAC(evt);
      }
    });
    bodyPanel.add(starteRACButton);
    starteRABButton.setBackground(new Color(254, 254, 254));
    starteRABButton.setToolTipText("Rechnen B");
    starteRABButton.setAlignmentY(0.0F);
    starteRABButton.setFocusable(false);
    starteRABButton.setIconTextGap(0);
    starteRABButton.setMargin(new Insets(0, 0, 0, 0));
    starteRABButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        starteModulRAB(evt);
      }
    });
    bodyPanel.add(starteRABButton);
    starteRGButton.setBackground(new Color(254, 254, 254));
    starteRGButton.setToolTipText("Rechengeschichten");
    starteRGButton.setAlignmentY(0.0F);
    starteRGButton.setFocusable(false);
    starteRGButton.setIconTextGap(0);
    starteRGButton.setMargin(new Insets(0, 0, 0, 0));
    starteRGButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        starteModulRG(evt);
      }
    });
    bodyPanel.add(starteRGButton);
    starteZSButton.setBackground(new Color(254, 254, 254));
    starteZSButton.setToolTipText("Zahlenstrich");
    starteZSButton.setAlignmentY(0.0F);
    starteZSButton.setFocusable(false);
    starteZSButton.setIconTextGap(0);
    starteZSButton.setMargin(new Insets(0, 0, 0, 0));
    starteZSButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        starteModulZS(evt);
      }
    });
    bodyPanel.add(starteZSButton);
    starteOPButton.setBackground(new Color(254, 254, 254));
    starteOPButton.setToolTipText("Rechenart");
    starteOPButton.setAlignmentY(0.0F);
    starteOPButton.setFocusable(false);
    starteOPButton.setIconTextGap(0);
    starteOPButton.setMargin(new Insets(0, 0, 0, 0));
    starteOPButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        starteModulOP(evt);
      }
    });
    bodyPanel.add(starteOPButton);
    modulListPanel.add(bodyPanel);
    // Placeholder bounds; the constructor sets the real rectangle and decides whether bodyPanel is
    // visible.
    bodyPanel.setBounds(0, 0, 525, 19);
    // Null layout, so finishButton and infoButton stay where the constructor's setBounds calls put
    // them, at the left and right ends of the band.
    footPanel.setLayout(null);
    finishButton.setBackground(Color.red);
    finishButton.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize-parent.smallSize));
    finishButton.setText("Beenden");
    finishButton.setToolTipText("BIRTE beenden");
    finishButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(255, 153, 153), new Color(255, 153, 153), null,null));
    finishButton.setFocusPainted(false);
    finishButton.setVerifyInputWhenFocusTarget(false);
    finishButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        finishBirte(evt);
      }
    });
    footPanel.add(finishButton);
    finishButton.setBounds(0, 0, 46, 18);
    // Hidden in student mode and shown in teacher mode by the constructor.
    infoButton.setBackground(new Color(0, 153, 102));
    infoButton.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize-parent.smallSize));
    infoButton.setText("BIRTE 2 Info");
    infoButton.setToolTipText("BIRTE 2 Info");
    infoButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    infoButton.setFocusPainted(false);
    infoButton.setRequestFocusEnabled(false);
    infoButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        infoMessage(evt);
      }
    });
    footPanel.add(infoButton);
    infoButton.setBounds(0, 0, 65, 18);
    modulListPanel.add(footPanel);
    footPanel.setBounds(0, 0, 0, 0);
    // modulListPanel and userLabel go straight onto the dialog, beside the three labels the
    // constructor adds later.
    add(modulListPanel);
    modulListPanel.setBounds(0, 0, 0, 0);
    userLabel.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize));
    add(userLabel);
    userLabel.setBounds(0, 0, 0, 0);
  }
/** 
 *  Nothing to do
*/
  private void exitForm(WindowEvent evt) {}
/** 
 *  ENDE
*/
  private void finishBirte(ActionEvent evt) {
	// Stops the menu sound before the exit dialog opens and clears the field, so a later module
	// handler skips stop.
	if (countDownSound != null) {
		countDownSound.stop();
		countDownSound = null;
	}
	// The exit dialog is owned by this dialog, so it appears over the menu; this menu is neither
	// hidden nor disposed here.
	ExitDialog dialog = new ExitDialog(this, this.parent, true);
	parent.outTimer.lastAction();
	dialog.setVisible(true);
  }
/** 
 *  Modul Schnelles Sehen
*/
  private void startModulSS(ActionEvent evt) {
	// Every module handler follows the same order: stop the sound, hide this dialog, create the
	// module dialog and store it on parent, show it, then dispose this one.
	if (countDownSound != null) {
		countDownSound.stop();
		countDownSound = null;
	}
    setVisible(false);
    // Storing the dialog on parent lets other code reach the running module after this menu has
    // been disposed.
    parent.modulSS = new ModulSSDialog(this.parent, nodebug);
	parent.outTimer.lastAction();
    parent.modulSS.setVisible(true);
    // Runs once setVisible on the module returns, releasing this menu's native resources; a new
    // menu must be built to show it again.
    dispose();
  }
/** 
 *  Modul Zahlenhaus
*/
  private void starteModulZH(ActionEvent evt) {
	if (countDownSound != null) {
		countDownSound.stop();
		countDownSound = null;
	}
    setVisible(false);
    // Here lastAction is called before the module is constructed. Some other handlers call it
    // after construction but always before setVisible.
    parent.outTimer.lastAction();
    parent.modulZH = new ModulZHDialog(this.parent, nodebug);
    parent.modulZH.setVisible(true);
    dispose();
  }
/** 
 *  Change User Data
*/
  private void changeUserDaten(ActionEvent evt) {
      // The admin dialogs are owned by this dialog and take true, and the menu stays visible
      // beneath them; when one closes, control returns here with no further work.
      UserChangeDialog dialog = new UserChangeDialog(this, parent, true);
      this.parent.outTimer.lastAction();
	  dialog.setVisible(true);
  }
/** 
 *  Modul Spielstein
*/
  private void starteModulST(ActionEvent evt) {
	if (countDownSound != null) {
		countDownSound.stop();
		countDownSound = null;
	}
    setVisible(false);
    this.parent.modulST = new ModulSTDialog(this.parent, nodebug);
	parent.outTimer.lastAction();
    this.parent.modulST.setVisible(true);
    dispose();
  }
/** 
 *  Delete User Data
*/
  private void userDelete(ActionEvent evt) {
      UserDeleteDialog dialog = new UserDeleteDialog(this, parent, true);
	  parent.outTimer.lastAction();
	  dialog.setVisible(true);
  }
/**
 *  New User
 */
  private void userCreate(ActionEvent evt) {
      UserCreateDialog dialog = new UserCreateDialog(this, parent, true);
	  parent.outTimer.lastAction();
	  dialog.setVisible(true);
  }
/**
 *  New User list
 */
  private void userListe(ActionEvent evt) {
      UserListeDialog dialog = new UserListeDialog(this, parent, true);
	  parent.outTimer.lastAction();
	  dialog.setVisible(true);
  }
/**
 *  Test status of the users
 */
  private void statusSchueler(ActionEvent evt) {
      StatusDatenDialog dialog = new StatusDatenDialog(this, parent, true);
	  parent.outTimer.lastAction();
	  dialog.setVisible(true);
  }
/**
 *  Export User data
 */
  private void exportDaten(ActionEvent evt) {
      ExportDatenDialog dialog = new ExportDatenDialog(this, parent, true);
	  parent.outTimer.lastAction();
	  dialog.setVisible(true);
  }
/**
 *  Modul Zahl einsortieren
 */
  private void starteModulZE(ActionEvent evt) {
	if (countDownSound != null) {
		countDownSound.stop();
		countDownSound = null;
	}
    setVisible(false);
    this.parent.modulZE = new ModulZEDialog(this.parent, nodebug);
	parent.outTimer.lastAction();
    this.parent.modulZE.setVisible(true);
    dispose();
  }
/**
 *  Modul Rückwärtszählen
 */
  private void starteModulRZ(ActionEvent evt) {
	if (countDownSound != null) {
		countDownSound.stop();
		countDownSound = null;
	}
	setVisible(false);
	parent.outTimer.lastAction();
	parent.modulRZ = new ModulRZDialog(parent, nodebug);
    parent.modulRZ.setVisible(true);
    dispose();
  }
/**
 *  Modul Rechengeschichten
 */
  private void starteModulRG(ActionEvent evt) {
	if (countDownSound != null) {
		countDownSound.stop();
		countDownSound = null;
	}
    setVisible(false);
	parent.outTimer.lastAction();
    parent.modulRG = new ModulRGDialog(parent, nodebug);
    parent.modulRG.setVisible(true);
    dispose();
  }
/**
 *  Modul Verdoppeln und Halbieren
 */
  private void starteModulDH(ActionEvent evt) {
	if (countDownSound != null) {
		countDownSound.stop();
		countDownSound = null;
	}
    setVisible(false);
	parent.outTimer.lastAction();
    parent.modulDH = new ModulDHDialog(parent, nodebug);
    parent.modulDH.setVisible(true);
    dispose();
  }
/**
 *  Modul Rechenart
 */
  private void starteModulOP(ActionEvent evt) {
	if (countDownSound != null) {
		countDownSound.stop();
		countDownSound = null;
	}
    setVisible(false);
    parent.modulOP = new ModulOPDialog(parent, nodebug);
	parent.outTimer.lastAction();
    parent.modulOP.setVisible(true);
    dispose();
  }
/**
 *  Modul Größen
 */
  private void starteModulGR(ActionEvent evt) {
	if (countDownSound != null) {
		countDownSound.stop();
		countDownSound = null;
	}
    setVisible(false);
    parent.modulGR = new ModulGRDialog(parent, nodebug);
	parent.outTimer.lastAction();
    parent.modulGR.setVisible(true);
    dispose();
  }
/**
 *  Modul Zahlenstrich
 */
  private void starteModulZS(ActionEvent evt) {
	if (countDownSound != null) {
		countDownSound.stop();
		countDownSound = null;
	}
    setVisible(false);
    parent.modulZS = new ModulZSDialog(parent, nodebug);
	parent.outTimer.lastAction();
    parent.modulZS.setVisible(true);
    dispose();
  }
/**
 *  Modul Rechnen A
 */
  private void starteModulRAA(ActionEvent evt) {
	if (countDownSound != null) {
		countDownSound.stop();
		countDownSound = null;
	}
    setVisible(false);
    // The three arithmetic handlers build the same dialog class with 3, 2 or 0 as the second
    // argument. All store it in parent.modulRA, so the most recent one replaces the previous
    // reference.
    parent.modulRA = new ModulRADialog(parent, 3, nodebug);
	parent.outTimer.lastAction();
    parent.modulRA.setVisible(true);
    dispose();
  }
/**
 *  Modul Rechnen B
 */
  private void starteModulRAB(ActionEvent evt) {
	if (countDownSound != null) {
		countDownSound.stop();
		countDownSound = null;
	}
    setVisible(false);
    parent.modulRA = new ModulRADialog(parent, 2, nodebug);
	parent.outTimer.lastAction();
    parent.modulRA.setVisible(true);
    dispose();
  }
/**
 *  Modul Rechnen C
 */
  private void starteModulRAC(ActionEvent evt) {
	if (countDownSound != null) {
		countDownSound.stop();
		countDownSound = null;
	}
    setVisible(false);
    parent.modulRA = new ModulRADialog(parent, 0, nodebug);
	parent.outTimer.lastAction();
    parent.modulRA.setVisible(true);
    dispose();
  }
/**
 *  Delete a class
 */
  private void classLoeschen(ActionEvent evt) {
      ClassDeleteDialog dialog = new ClassDeleteDialog(this, parent, true);
	  parent.outTimer.lastAction();
	  dialog.setVisible(true);
  }
/**
 *  User list drucken
 */
  private void userListedrucken(ActionEvent evt) {
      ClassPDFDialog dialog = new ClassPDFDialog(this, parent, true);
	  parent.outTimer.lastAction();
	  dialog.setVisible(true);
  }
/**
 *  Analyse eines Schuelers
 */
  private void schuelerAnalyse(ActionEvent evt) {
      UserAnalyseDialog dialog = new UserAnalyseDialog(this, parent, true);
	  parent.outTimer.lastAction();
	  dialog.setVisible(true);
  }
/**
 *  Lizenznummer eingeben
 */
  private void lizenzEingabe(ActionEvent evt) {
	  // Unlike the other admin dialogs, this one is owned by parent and created with false as its
	  // last argument.
	  LizenzDialog dialog = new LizenzDialog(this.parent, false);
	  parent.outTimer.lastAction();
	  dialog.setVisible(true);
  }
/**
 *  Information BIRTE 2
 */
  private void infoMessage(ActionEvent evt) {
	// The only button handler here that does not call parent.outTimer.lastAction() before showing
	// its dialog.
	MessageDialog dialog = new MessageDialog(this, parent, true, 2, "Weitere Informatioenen zu BIRTE 2 finden Sie im Internet");
	dialog.setVisible(true);
  }
/**
 *  Main Program
 */
  public static void main(String[] args) {
    // Builds and shows the dialog on the event dispatch thread, with its owner taken from
    // MainFrame.getInstance().
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        (new ModulListeDialog(MainFrame.getInstance(), true)).setVisible(true);
      }
    });
  }
}
