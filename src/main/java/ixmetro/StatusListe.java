/*
 * Shows a modal, undecorated dialog that lists users from the B2U table, one row per user with a
 * status icon for each learning module. The constructor picks one of three query pairs: all users,
 * a whole class, or one named user in a class. Each pair first counts the matching ids to size its
 * arrays, then reads id, password, name and class ordered by name. For each user a separate
 * BirteDataBase opened with that user's password supplies a module status string, and a
 * Statuszeile row turns each character into an icon. Header labels and row cells are sized from
 * the same MainFrame metrics, so the columns line up; icons become clickable only when exactly one
 * user is listed. Any exception while loading is logged and ends the program.
 */
package ixmetro;

import java.awt.Dialog;
import java.awt.Dimension;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog zur Anzeige der Statusliste
 */
public class StatusListe extends javax.swing.JDialog {
private static final long serialVersionUID = 1L;
	private javax.swing.JButton Abbrechen;
	private javax.swing.JPanel footPanel;
	private javax.swing.JLabel jLabel0;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel10;
	private javax.swing.JLabel jLabel11;
	private javax.swing.JLabel jLabel12;
	private javax.swing.JLabel jLabel15;
	private javax.swing.JLabel jLabel16;
	private javax.swing.JLabel jLabel17;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JLabel jLabel8;
	private javax.swing.JLabel jLabel9;
	private javax.swing.JPanel kopfPanel;
	private javax.swing.JPanel listPanel;
	private javax.swing.JPanel mainPanel;
	private javax.swing.JScrollPane scrollPane;
	/**
	 * Selection criteria: klasse "Alle" lists every user; otherwise index 0 lists the whole class
	 * and any other index lists only the user called name in that class.
	 */
	private String klasse;
	private String name;
	private int index;
    /**
     * Supplies fontSize, distance, labelHeight, picSize, fontString and the screen size used for
     * every size below; initComponents reads it, so it must be assigned first.
     */
    private MainFrame parent;
    /**
     * One slot per listed user plus one extra, which holds the hint row when exactly one user is
     * listed.
     */
    private Statuszeile[] Zeilen;
    /**
     * Admin connection used only while the constructor loads the list; it is closed before the
     * constructor returns.
     */
    private BirteDataBase dataBase;

	public StatusListe(javax.swing.JDialog parent, MainFrame mainFrame, boolean modal, String klasse, String name, int Zeile) {
		// super(parent, true) makes the dialog modal whatever the modal argument says.
		super(parent, true);
        this.parent = mainFrame;
        this.klasse=klasse;
        this.name=name;
        this.index=Zeile;
		// Must follow the assignment of this.parent, because initComponents reads the MainFrame's
		// sizes through that field and would fail on null.
		initComponents();
		setAlwaysOnTop (true);
        setBackground (new java.awt.Color(254, 254, 254));
		// Centers a box of width 26*fontSize+34*distance and height
		// 2*labelHeight+13*fontSize+6*distance on the MainFrame's maxWidth by maxHeight area; with
		// fontSize 20, distance 4, labelHeight 30 and maxWidth 1280 the box is 656 by 344 and x is
		// (1280-656)/2 = 312.
		setBounds((this.parent.maxWidth-( 26 * this.parent.fontSize ) - 34 * this.parent.distance)/2, (this.parent.maxHeight - ( 2*this.parent. labelHeight+13*this.parent.fontSize+6*this.parent.distance))/2, 26 * this.parent.fontSize + 34 * this.parent.distance, 2*this.parent.labelHeight+13*this.parent.fontSize+6*this.parent.distance);
        // These bounds replace the placeholder sizes set in initComponents, which run earlier;
        // mainPanel has a null layout, so its children are placed only by their setBounds calls.
        mainPanel.setBounds (0,0,26 * this.parent.fontSize + 34 * this.parent.distance, 2*this.parent.labelHeight + 13*this.parent.fontSize+6*this.parent.distance);
        mainPanel.setBorder (new javax.swing.border.LineBorder (new java.awt.Color( 0, 133, 103), this.parent.distance/2, true));
        // The header is inset by distance on both sides, so its width is 2*distance less than the
        // dialog's 26*fontSize+34*distance.
        kopfPanel.setBounds (this.parent.distance,this.parent.distance/2,26 * this.parent.fontSize + 32 * this.parent.distance,this.parent.labelHeight);
        // The scroll pane starts right under the header and is 13*fontSize tall, which fixes how
        // many rows are visible before scrolling.
        scrollPane.setBounds (this.parent.distance,this.parent.labelHeight+1*this.parent.distance/2,26 * this.parent.fontSize + 32 * this.parent.distance, 13*this.parent.fontSize);
        listPanel.setBounds(0,0,26 * this.parent.fontSize + 32 * this.parent.distance,2*this.parent.fontSize);
        try {
            dataBase=new BirteDataBase();
            // Admin mode is switched on before the queries and off again after all rows are read.
            dataBase.adminAktiv ();
                try {
                	int anzahl = 0;
                    if(klasse.equals("Alle")) {
                        // Each branch runs the COUNT query first and reads its single row, because
                        // the count sizes the arrays that the following SELECT fills.
                        dataBase.resultSet=dataBase.statement.executeQuery("SELECT COUNT(DISTINCT ID) from B2U where (id>0)");
                        dataBase.resultSet.next();
                        anzahl = Integer.parseInt(dataBase.resultSet.getObject(1).toString());
                        dataBase.resultSet=dataBase.statement.executeQuery("SELECT id,passwort,name,klasse from B2U where ( id>0) order by name");
                    }
                    else {
                        if(index==0) {
                            // Class and name are passed through sqlQuote so a quote inside them
                            // stays part of the string literal.
                            dataBase.resultSet=dataBase.statement.executeQuery("SELECT COUNT(DISTINCT ID) from B2U where ( klasse='"+sqlQuote(klasse)+"' and id>0)");
                            dataBase.resultSet.next();
                            anzahl = Integer.parseInt(dataBase.resultSet.getObject(1).toString());
                            dataBase.resultSet=dataBase.statement.executeQuery("SELECT id,passwort,name,klasse from B2U where ( klasse='"+sqlQuote(klasse)+"' and id>0) order by name");
                        }
                        else {
                            dataBase.resultSet=dataBase.statement.executeQuery("SELECT COUNT(DISTINCT ID) from B2U where ( klasse='"+sqlQuote(klasse)+"' and name='"+sqlQuote(name)+"' and id>0)");
                            dataBase.resultSet.next();
                            anzahl = Integer.parseInt(dataBase.resultSet.getObject(1).toString());
                            dataBase.resultSet=dataBase.statement.executeQuery("SELECT id,passwort,name,klasse from B2U where ( klasse='"+sqlQuote(klasse)+"' and name='"+sqlQuote(name)+"' and id>0) order by name");
                        }
                    }
                	String[] namen=new String[anzahl];
                    String[] ids=new String[anzahl];
                    String[] klassen=new String[anzahl];
                    String[] pws=new String[anzahl];
                    String[] modules=new String[anzahl];
                    // When anzahl is 0 all arrays are empty, the loop adds nothing and no hint row
                    // is added.
                    Zeilen=new Statuszeile[anzahl+1];
                    // The list is as tall as anzahl rows of labelHeight, so the scroll pane
                    // can scroll through every row; the hint row is not counted in this height.
                    listPanel.setPreferredSize(new Dimension(26 * this.parent.fontSize + 32 * this.parent.distance,anzahl*this.parent.labelHeight));
                    Integer I=0;
                    // Assumes the SELECT returns no more rows than the COUNT of distinct ids; a
                    // further row would index past the arrays and end in the outer catch.
                    while(dataBase.resultSet.next()) {
                        klassen[I]=dataBase.resultSet.getObject(4).toString();
                        namen[I]=dataBase.resultSet.getObject(3).toString();
                        pws[I]=dataBase.resultSet.getObject(2).toString();
                        ids[I]=dataBase.resultSet.getObject(1).toString();
                        // A second connection is opened with the user's own password and the
                        // MainFrame's modulListe to read that user's module string, and closed
                        // right after, so each listed user costs one extra open and close.
                        BirteDataBase BirteDB=new BirteDataBase(pws[I],this.parent.modulListe);
                        modules[I]=BirteDB.getModule(pws[I]);
                    	BirteDB.closeDB();
                        Zeilen[I]=new Statuszeile(this);
                        // anzahl is passed as the editable argument, so the icons of a row
                        // react to clicks only in a list of exactly one user; with 5 users no row
                        // is editable.
                        Zeilen[I].setData(klassen[I], namen[I], modules[I], anzahl, pws[I]);
                        listPanel.add (Zeilen[I]);
                        Zeilen[I].setFocusable (false);
                        Zeilen[I].setVisible (true);
                        I=I+1;
                    }
                    // Bei genau einem Nutzer wird ein Hinweis zum Zuruecksetzen angezeigt
                    if (anzahl==1) {
                        // The hint goes into slot 1, the extra slot reserved by anzahl+1, below
                        // the single user's row.
                        Zeilen[1]=new Statuszeile(this);
                        Zeilen[1].setHint(); 
                        listPanel.add (Zeilen[1]);
                        Zeilen[1].setFocusable (false);
                        Zeilen[1].setVisible (true);
                    }
                	dataBase.adminInAktiv ();
                	dataBase.closeDB();
                } catch (SQLException ex) {
            		// System.exit ends the whole program, not only this dialog.
            		Logger.getLogger("de.birte.ixmetro").log(java.util.logging.Level.SEVERE, "Kritischer Datenbankfehler (StatusListe) 004!", ex);
                    System.exit(0);
            }
        } catch (Exception ex) {
    		Logger.getLogger("de.birte.ixmetro").log(java.util.logging.Level.SEVERE, "Kritischer Datenbankfehler (Statusliste) 001!", ex);
            System.exit(0);
        }
        // Places the footer 2*distance below the scroll pane's bottom edge (labelHeight +
        // distance/2 + 13*fontSize), with room for the button plus distance above and below.
        footPanel.setBounds (this.parent.distance/2,this.parent.labelHeight+5*this.parent.distance/2+13*this.parent.fontSize,26*this.parent.fontSize+32*this.parent.distance, this.parent.labelHeight+2*this.parent.distance);
	}

	/**
	 * Builds no components and leaves the MainFrame reference null; within this file only main
	 * uses it.
	 */
	public StatusListe(javax.swing.JDialog parent, boolean modal) {
	}

	/** Verdoppelt einfache Anfuehrungszeichen fuer SQL-Stringliterale */
	private static String sqlQuote(String value) {
		// Doubles each single quote for use inside a SQL string literal, so O'Neil becomes
		// O''Neil; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Creates the header, the scrolling list and the footer button; the fixed bounds given here
	 * are replaced by the constructor after this method returns.
	 */
	private void initComponents() {

		mainPanel = new javax.swing.JPanel();
		kopfPanel = new javax.swing.JPanel();
		jLabel0 = new javax.swing.JLabel();
		jLabel1 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		jLabel3 = new javax.swing.JLabel();
		jLabel4 = new javax.swing.JLabel();
		jLabel5 = new javax.swing.JLabel();
		jLabel6 = new javax.swing.JLabel();
		jLabel7 = new javax.swing.JLabel();
		jLabel8 = new javax.swing.JLabel();
		jLabel9 = new javax.swing.JLabel();
		jLabel10 = new javax.swing.JLabel();
		jLabel11 = new javax.swing.JLabel();
		jLabel12 = new javax.swing.JLabel();
		jLabel15 = new javax.swing.JLabel();
		jLabel16 = new javax.swing.JLabel();
		jLabel17 = new javax.swing.JLabel();
		scrollPane = new javax.swing.JScrollPane();
		listPanel = new javax.swing.JPanel();
		footPanel = new javax.swing.JPanel();
		Abbrechen = new javax.swing.JButton();

		setResizable(false);
		setUndecorated(true);
		getContentPane().setLayout(null);

		mainPanel.setBackground(new java.awt.Color(254, 254, 254));
		mainPanel.setLayout(null);

		kopfPanel.setBackground(new java.awt.Color(254, 254, 254));
		// mainPanel uses a null layout, so this preferred size does not place the header; the
		// constructor's setBounds does.
		kopfPanel.setPreferredSize(new java.awt.Dimension(26 * parent.fontSize + 36 * parent.distance, parent.labelHeight));
		kopfPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

		jLabel0.setBackground(new java.awt.Color(255, 255, 255));
		jLabel0.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - 6));
		jLabel0.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel0.setOpaque(true);
		// The first two header labels are fontSize and 8*fontSize wide, 9*fontSize in all,
		// matching a row's class (3*fontSize/2) and name (15*fontSize/2) labels.
		jLabel0.setPreferredSize(new java.awt.Dimension(1 * parent.fontSize, parent.labelHeight));
		kopfPanel.add(jLabel0);

		jLabel1.setBackground(new java.awt.Color(255, 255, 255));
		jLabel1.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - 6));
		jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel1.setOpaque(true);
		jLabel1.setPreferredSize(new java.awt.Dimension(8 * parent.fontSize, parent.labelHeight));
		kopfPanel.add(jLabel1);

		jLabel2.setBackground(new java.awt.Color(255, 255, 255));
		jLabel2.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - 6));
		jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel2.setText("IN");
		jLabel2.setToolTipText("Intro");
		jLabel2.setOpaque(true);
		// Each of the 14 module columns is fontSize+2*distance wide, the same width as a row's
		// icon cell, so header and icons line up.
		jLabel2.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance, parent.labelHeight));
		kopfPanel.add(jLabel2);

		jLabel3.setBackground(new java.awt.Color(255, 255, 204));
		jLabel3.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - 6));
		jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel3.setText("RZ");
		jLabel3.setToolTipText("Orientierung: Rückwärtszählen");
		jLabel3.setOpaque(true);
		jLabel3.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance, parent.labelHeight));
		kopfPanel.add(jLabel3);

		jLabel4.setBackground(new java.awt.Color(255, 255, 204));
		jLabel4.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - 6));
		jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel4.setText("ZE");
		jLabel4.setToolTipText("Orientierung: Zahl einsortieren");
		jLabel4.setOpaque(true);
		jLabel4.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance, parent.labelHeight));
		kopfPanel.add(jLabel4);

		jLabel5.setBackground(new java.awt.Color(255, 255, 204));
		jLabel5.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - 6));
		jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel5.setText("ZS");
		jLabel5.setToolTipText("Orientierung: Zahlenstrich");
		jLabel5.setOpaque(true);
		jLabel5.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance, parent.labelHeight));
		kopfPanel.add(jLabel5);

		jLabel6.setBackground(new java.awt.Color(255, 255, 255));
		jLabel6.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - 6));
		jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel6.setText("SS");
		jLabel6.setToolTipText("Basiskompetenzen: Schnelles Sehen");
		jLabel6.setOpaque(true);
		jLabel6.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance, parent.labelHeight));
		kopfPanel.add(jLabel6);

		jLabel7.setBackground(new java.awt.Color(255, 255, 255));
		jLabel7.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - 6));
		jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel7.setText("ST");
		jLabel7.setToolTipText("Basiskompetenzen: Spielstein");
		jLabel7.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance, parent.labelHeight));
		kopfPanel.add(jLabel7);

		jLabel8.setBackground(new java.awt.Color(255, 255, 255));
		jLabel8.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - 6));
		jLabel8.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel8.setText("ZH");
		jLabel8.setToolTipText("Basiskompetenzen: Zahlenhäuser");
		jLabel8.setOpaque(true);
		jLabel8.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance, parent.labelHeight));
		kopfPanel.add(jLabel8);

		jLabel9.setBackground(new java.awt.Color(255, 255, 255));
		jLabel9.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - 6));
		jLabel9.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel9.setText("DH");
		jLabel9.setToolTipText("Basiskompetenzen: Verdoppeln und Halbieren");
		jLabel9.setOpaque(true);
		jLabel9.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance, parent.labelHeight));
		kopfPanel.add(jLabel9);

		jLabel10.setBackground(new java.awt.Color(255, 255, 204));
		jLabel10.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - 6));
		jLabel10.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel10.setText("RA");
		jLabel10.setToolTipText("Rechnen: Rechnen A");
		jLabel10.setOpaque(true);
		jLabel10.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance, parent.labelHeight));
		kopfPanel.add(jLabel10);

		jLabel11.setBackground(new java.awt.Color(255, 255, 204));
		jLabel11.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - 6));
		jLabel11.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel11.setText("RB");
		jLabel11.setToolTipText("Rechnen: Rechnen B");
		jLabel11.setOpaque(true);
		jLabel11.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance, parent.labelHeight));
		kopfPanel.add(jLabel11);

		jLabel12.setBackground(new java.awt.Color(255, 255, 204));
		jLabel12.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - 6));
		jLabel12.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel12.setText("RC");
		jLabel12.setToolTipText("Rechnen: Rechnen C");
		jLabel12.setOpaque(true);
		jLabel12.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance, parent.labelHeight));
		kopfPanel.add(jLabel12);

		jLabel15.setBackground(new java.awt.Color(255, 255, 255));
		jLabel15.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - 6));
		jLabel15.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel15.setText("GR");
		jLabel15.setToolTipText("Grundvorstellungen: Größen");
		jLabel15.setOpaque(true);
		jLabel15.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance, parent.labelHeight));
		kopfPanel.add(jLabel15);

		jLabel16.setBackground(new java.awt.Color(255, 255, 255));
		jLabel16.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - 6));
		jLabel16.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel16.setText("OP");
		jLabel16.setToolTipText("Grundvorstellungen: Rechenart");
		jLabel16.setOpaque(true);
		jLabel16.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance, parent.labelHeight));
		kopfPanel.add(jLabel16);

		jLabel17.setBackground(new java.awt.Color(255, 255, 255));
		jLabel17.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - 6));
		jLabel17.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel17.setText("RG");
		jLabel17.setToolTipText("Grundvorstellungen: Rechengeschichten");
		jLabel17.setOpaque(true);
		jLabel17.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance, parent.labelHeight));
		kopfPanel.add(jLabel17);

		mainPanel.add(kopfPanel);
		kopfPanel.setBounds(0, 0, 270, 30);

		scrollPane.setBackground(new java.awt.Color(254, 254, 254));
		scrollPane.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 153, 102), 1, true));
		scrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// The vertical scroll bar is always shown, so the viewport width does not change with the
		// number of rows.
		scrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setAlignmentX(0.0F);
		scrollPane.setAlignmentY(0.0F);
		scrollPane.setPreferredSize(new java.awt.Dimension(24 * parent.fontSize + 35 * parent.distance,13 * parent.labelHeight));
		
		listPanel.setBackground(new java.awt.Color(254, 254, 254));
		listPanel.setAlignmentX(0.0F);
		listPanel.setAlignmentY(0.0F);
		listPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

		// listPanel is the scrolled view; its preferred height set in the constructor decides how
		// far the list can scroll.
		scrollPane.setViewportView(listPanel);

		mainPanel.add(scrollPane);
		scrollPane.setBounds(0, 0, 18, 2);

		footPanel.setBackground(new java.awt.Color(254, 254, 254));
		footPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, parent.distance));

		Abbrechen.setBackground(java.awt.Color.red);
		Abbrechen.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
		Abbrechen.setText("Schließen");
		Abbrechen.setToolTipText("Schließen");
		Abbrechen.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, new java.awt.Color(255, 153, 153), new java.awt.Color(255, 153, 153), null, null));
		Abbrechen.setFocusPainted(false);
		Abbrechen.setMaximumSize(new java.awt.Dimension(7 * parent.fontSize, parent.labelHeight));
		Abbrechen.setMinimumSize(new java.awt.Dimension(7 * parent.fontSize, parent.labelHeight));
		Abbrechen.setPreferredSize(new java.awt.Dimension(7 * parent.fontSize, parent.labelHeight));
		Abbrechen.setVerifyInputWhenFocusTarget(false);
		Abbrechen.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				Abbrechen(evt);
			}
		});
		footPanel.add(Abbrechen);

		mainPanel.add(footPanel);
		footPanel.setBounds(0, 0, 35, 19);

		getContentPane().add(mainPanel);
		mainPanel.setBounds(0, 0, 310, 230);

		// The size pack computes is replaced by the setBounds call in the constructor.
		pack();
	}

	/**
	 * Reports the action to the MainFrame's outTimer before hiding the dialog; dispose then
	 * releases its window resources.
	 */
	private void Abbrechen(java.awt.event.ActionEvent evt) {
		parent.outTimer.lastAction();
        setVisible(false);
        dispose();
	}

	/**
	 * Shows a dialog from the two-argument constructor on the event dispatch thread; that
	 * constructor leaves parent null and builds no components.
	 */
	public static void main(String args[]) {
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				StatusListe dialog = new StatusListe(null, true);
				dialog.addWindowListener(
					new java.awt.event.WindowAdapter() {
						public void windowClosing(java.awt.event.WindowEvent e) {
						}
					});
				dialog.setVisible(true);
			}
		});
	}
	
	/**
	 * Inner class, so its sizes and icons come from the enclosing dialog's MainFrame through
	 * parent.
	 */
	public final class Statuszeile extends JPanel{
		private static final long serialVersionUID = 1L;
		private String klasse;

		private String name;

		private String module;

		private String pw;

		/**
		 * Slots 0 to 15 are module cells, 16 holds the class (or the hint text) and 17 the name.
		 */
		private JLabel[] Labels=new JLabel[18];

		/**
		 * Owner passed to MessageDialog when an icon is clicked; the constructor receives the
		 * StatusListe itself.
		 */
		private Dialog dialog;

		/**
		 * listPanel uses a FlowLayout, which places rows by preferred size; since each row is as
		 * wide as the list, the rows sit one below another.
		 */
		public Statuszeile(Dialog dialog) {
			super();
	        setBounds(0,parent.distance,26 * parent.fontSize + 32 * parent.distance,parent.labelHeight);
	        setBackground(new java.awt.Color(254, 254, 254));
	        setPreferredSize(new java.awt.Dimension(26 * parent.fontSize + 32 * parent.distance,parent.labelHeight));
	        setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));
	        this.dialog=dialog;
		}
		
		/**
		 * Adds its labels to the row each time it is called, so it is called once per row;
		 * editable is the number of listed users, and only the value 1 makes icons clickable.
		 */
		public void setData(String klasse, String name, String module, int editable, String pw) {
			this.klasse=klasse;
			this.name=name;
			this.module=module;
			this.pw=pw;
			Integer I=0;
	        Labels[16]=new javax.swing.JLabel();
	        Labels[16].setBackground(new java.awt.Color(255, 255, 255));
	        Labels[16].setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
	        Labels[16].setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	        Labels[16].setOpaque(true);
	        Labels[16].setPreferredSize(new java.awt.Dimension(3*parent.fontSize/2, parent.labelHeight));
	        Labels[16].setText(this.klasse);
	        // Class and name are added before the module cells, so they sit in the left 9*fontSize
	        // under the first two header labels.
	        add(Labels[16]);
			
	        Labels[17]=new javax.swing.JLabel();
	        Labels[17].setBackground(new java.awt.Color(255, 255, 255));
	        Labels[17].setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize - parent.smallSize));
	        Labels[17].setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
	        Labels[17].setOpaque(true);
	        Labels[17].setPreferredSize(new java.awt.Dimension(15*parent.fontSize/2, parent.labelHeight));
	        Labels[17].setText(this.name);
	        add(Labels[17]);
	        
        	for(I=0;I<16;I++) {
	            Labels[I]=new javax.swing.JLabel();
	            Labels[I].setBackground(new java.awt.Color(255, 255, 255));
	            Labels[I].setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize - parent.smallSize));
	            Labels[I].setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	            // Module cells stay transparent, so the row background shows behind the icons.
	            Labels[I].setOpaque(false);
                Labels[I].setPreferredSize(new java.awt.Dimension(parent.fontSize+2*parent.distance,parent.labelHeight));
	            Labels[I].setText("");
		    	// The slot index is kept as the label's name so testreset can tell which module
		    	// was clicked.
		    	Labels[I].setName(I.toString());
	        	// Slots 11 and 12 get no label, so 14 cells remain, matching the 14 header
	        	// columns; slots 0 to 10 sit under IN to RC and slots 13, 14 and 15 under GR, OP
	        	// and RG.
	        	if(I!=12&&I!=11) {
	        		// The module string needs at least 16 characters, since charAt reads up to
	        		// index 15; '1' shows the nok icon, '0' the ok icon and any other character
	        		// the warn icon.
	        		if(this.module.charAt(I)=='1') {
                        Labels[I].setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/nok-"+parent.picSize+".gif")));
                        Labels[I].setToolTipText("Modul erfolgreich bearbeitet");
                        add(Labels[I]);
                        if(editable==1) {
	                		Labels[I].addMouseListener(new java.awt.event.MouseAdapter() {
	                        	public void mousePressed(java.awt.event.MouseEvent evt) {
	                        		testreset(evt);
	                            }
	                    	});
	                    }
	        		}
	        		else if(this.module.charAt(I)=='0') {
                        // Cells for character '0' never get a mouse listener, even in a one-user
                        // list.
                        Labels[I].setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ok-"+parent.picSize+".gif")));
                        add(Labels[I]);
                        Labels[I].setToolTipText("Modul noch nicht bearbeitet");
                    }
					else {
						Labels[I].setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/warn-"+parent.picSize+".gif")));
	                	add(Labels[I]);
	                	Labels[I].setToolTipText("Modul nicht ausreichend bearbeitet! Bitte zurücksetzen!");
	                	if(editable==1) {
	                    	Labels[I].addMouseListener(new java.awt.event.MouseAdapter() {
	                    		public void mousePressed(java.awt.event.MouseEvent evt) {
	                            	testreset(evt);
	                        }
	                		});
	                	}
					}
	        	} 
            }
	    }

		/**
		 * Listeners are registered only on module labels, so the event source is a JLabel whose
		 * name is its slot index, for example "13" under the GR column; that index, the user's
		 * password and the label go to MessageDialog with the value 4.
		 */
		private void testreset(java.awt.event.MouseEvent evt) {
			new MessageDialog(dialog, parent, true, 4, pw, ((javax.swing.JLabel)evt.getSource()).getName().toString(), ((javax.swing.JLabel)evt.getSource())).setVisible(true);
        }
		
	    /**
	     * Reuses slot 16 for a single label nearly as wide as the row (26*fontSize+30*distance),
	     * so the hint fills the line below the only user.
	     */
	    public void setHint() {
	    	Labels[16]=new javax.swing.JLabel();
	        Labels[16].setBackground(new java.awt.Color(254, 254, 254));
	        Labels[16].setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize - parent.smallSize));
	        Labels[16].setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	        Labels[16].setOpaque(true);
	        Labels[16].setPreferredSize(new java.awt.Dimension(26 * parent.fontSize + 30 * parent.distance, parent.labelHeight));
	        Labels[16].setText("Klicken Sie auf einen der roten Haken, um das Modul zurückzusetzen.");
	        add(Labels[16]);
	    }
	}
}
