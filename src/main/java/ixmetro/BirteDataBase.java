package ixmetro;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 *  Definiert eine interne Datenbank und ihre Verbindung
 *  fuer folgende Zwecke
 *    - Login der Benutzer ueber Sitzungsdateien
 *    - Speicherung des Bearbeitungsfortschrittes durch die Benutzer
 *    - Export der Ergebnisse
 *    - Verwaltung der Benutzer durch einen Administrator (Lehrer)
 */
	public final class BirteDataBase {

    	/* DB-Verbindung */
        private Connection connectionID;         
        /*Datenbankort*/
        private static String dbloc ="";
        /* Ein ResultSetMetaData Objekt, das Informationen hält
         * über die Typen und Eigenschaften einer Spalte
         * in einem ResultSet Objekt
         */
        public ResultSetMetaData resultSetMetaData = null;    
        /**
         * Other instances read these fields directly; exportData reads db1.resultSet after
         * getModulData. Every query method overwrites resultSet, so an instance serves one
         * sequence of calls at a time.
         */
        public ResultSet resultSet = null;
        public Statement statement = null; 
        public int columnCount=0;
        
        /*Modulliste*/
        private String modulListe;

        /* Feste Kodierung der Benutzerinfo, wie beim Schlüssel (Crypto.encode) */
        private static final Charset CP1252 = Charset.forName("CP1252");
		
		/* MetaInformationen*/
		/* Anzahl der Aufgaben pro Modul*/
        private int[] aufgabenproModul = {8, 9, 6, 7, 18, 12, 24, 14, 12, 12, 10, 9, 6, 6, 8, 7};
		
		/************************************************************************
		*                          Konstruktoren
		*************************************************************************/
        
        /*
         * Diese Methode legt die Moduldatenbank B2S<kennung> an, wenn sie nicht vorhanden ist,
         * oder stellt eine Verbindung zu der vorhandenen Datenbank her.
         * Die Variable kennung ist der Schluessel des Benutzers. Die Datenbank
         * speichert, welche Module fuer den Benutzer freigeschaltet sind.
         */ 
        public BirteDataBase(String kennung,String modul) throws Exception {

        	/* JDBC Loader für HSQLDB- Treibers laden */
        	Class.forName("org.hsqldb.jdbcDriver");
        	
        	// dbloc is static and used here as it is. It is set by the no-argument or int
        	// constructor, so one of those must have run first.
        	modulListe = modul;
        
        	/* HSQLDB erzeugen/aktualisieren */
        	/* A. Verbindung öffnen (erzeugt / aktualisiert die Datenbank) */
            connectionID = DriverManager.getConnection("jdbc:hsqldb:file:" + dbloc + "/B2S" + kennung + ";shutdown=true", "sa", "");
            statement = connectionID.createStatement();
 
            /* B. Erzeuge Tabelle, Falls B2S kennung.script nicht vorhanden */
            try { 
                // A missing .script file marks a database that was never initialised. deleteModule
                // removes this file so that the next open creates the table again. The single row
                // gets id 0, which the flag methods update; it holds 16 flags, one per entry of
                // aufgabenproModul.
                if (!(new File(dbloc + "/B2S" + kennung + ".script")).exists()) { 
           	        statement.executeUpdate("CREATE TABLE B2S" + kennung + " (id INTEGER IDENTITY,module VARCHAR)");
                    resultSet = statement.executeQuery("INSERT INTO B2S" + kennung + " (module) VALUES('" + "0000000000000000" +"')");
                    
                    connectionID.commit(); 
                 }
            }
            catch(SQLException se) {   
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 005!", se); 
            	System.exit(0);
            }
        } 
        
        /*Diese Methode erzeugt/oeffnet die Datenbank B2D<kennung> mit den
         * Eingaben des Benutzers fuer die einzelnen Module.
         * Dabei wird die Datenbank möglicherweise erst angelegt. 
         */
        public BirteDataBase(String kennung) throws Exception {
        	
 			/* JDBC Loader für HSQLDB- Treibers laden */
        	Class.forName("org.hsqldb.jdbcDriver");
  
        	/* HSQLDB erzeugen/aktualisieren */
        	/* A. Verbindung öffnen (erzeugt / aktualisiert die Datenbank) */
            connectionID = DriverManager.getConnection("jdbc:hsqldb:file:" + dbloc + "/B2D" + kennung + ";shutdown=true", "sa", "");
            statement = connectionID.createStatement();
 
            /* B. Erzeuge Tabelle, Falls B2D kennung.script nicht vorhanden */
            try {
                if (!(new File(dbloc + "/B2D" + kennung + ".script")).exists()) { 
           	        statement.executeUpdate("CREATE TABLE B2D" + kennung + " (id INTEGER IDENTITY, modul INTEGER, ergebnis VARCHAR, checks VARCHAR )");
                    
                    connectionID.commit(); 
                 }
            }
            catch(SQLException se) { 
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 006!", se); 
            	System.exit(0);
            }
        }
        /*Diese Methode oeffnet/erzeugt die Benutzerdatenbank B2U und legt
         * beim ersten Aufruf den Lehrer und einen Beispielschueler an.
         */
        public BirteDataBase() throws Exception {
        	
        	/* Wenn dbloc nicht gesetzt */
        	if (dbloc.length() < 1) {  
        		// Since dbloc is static, BIRTE_2.ini is read at most once per process.
        		dbloc = ".";
  		
        		if ((new File("BIRTE_2.ini")).exists()) {
        		    /* Datensicherungsort lesen BIRTE_2.ini */
        			try { 		
        				BufferedReader bfr =  new BufferedReader(new FileReader( "BIRTE_2.ini"));
        				String zeile = bfr.readLine();
        				/* Eine leere Datei laesst den Datenbankort im Arbeitsverzeichnis */
        				if (zeile != null) dbloc = zeile.replace("\"","");
        				bfr.close();
        				bfr = null;
        			} catch (IOException ise){ 
        				Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Dateisystemzugriffsfehler (BIRTE_2.ini) 002!", ise); 
        				System.exit(0);  
        			}
        		}
        	}

        	/* JDBC Loader für HSQLDB- Treibers laden */
        	Class.forName("org.hsqldb.jdbcDriver");
  
  		/* Erzeugung des Verschlüsslers */
        Crypto              crypt = new Crypto(); 
        
        /* HSQLDB erzeugen/aktualisieren */
        /* A. Verbindung öffnen (erzeugt / aktualisiert die Datenbank) */
            adminAktiv();
            // adminAktiv has just created the dbloc directory. Its marker makes speicherEingaben
            // wait until writeKlasse or adminInAktiv removes it.
            connectionID = DriverManager.getConnection("jdbc:hsqldb:file:" + dbloc + "/B2U;shutdown=true", "sa", "");
            statement = connectionID.createStatement();
            
            /* B. Erzeuge Tabelle, Falls B2U.script nicht vorhanden */
            try {
                if (!(new File(dbloc + "/B2U.script")).exists()) {
                    resultSet = statement.executeQuery("CREATE TABLE B2U(id INTEGER IDENTITY, klasse VARCHAR, name VARCHAR, passwort VARCHAR, userinfo VARCHAR, unique (klasse,name))");
                }
            }
            catch(SQLException se) {  
				Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 007!", se); 
				System.exit(0);                    	
            }

		       /* C. Falls kein Datensatz mit ID 0 existiert, Lehrer eintragen */	 
            try {
                resultSet = statement.executeQuery("Select id from B2U where (id=0)");	

                if (!resultSet.next()) { /* Falls kein Administrator eingetragen ist (Erstaufruf), Datensatz anlegen */
                    // The teacher is inserted before any other row so that it gets id 0. The rest
                    // of the class treats id 0 as the teacher, and id>0 leaves it out. Its key
                    // literal follows the same name, class, day, "A", month pattern as changeData,
                    // with an empty class, so checkLogin finds its login file.
                    statement.executeUpdate("INSERT INTO B2U(klasse,name,passwort,userinfo) VALUES('',UPPER('lehrer'),'" + crypt.encode("LEHRER31A12") + "','" + kryptuserinfo("LEHRER 31 12 2000 M") + "')");
                    
                    /* Login-Datei des Administrators anlegen */
                    File file = new File(dbloc + "/" + crypt.encode("LEHRER31A12"));
                    
                    // Mode "rw" creates an empty file if none exists; checkLogin only tests
                    // whether the file exists.
                    RandomAccessFile randomFile = new RandomAccessFile(file, "rw"); 
                    randomFile.close();
                    randomFile = null;
                    file = null;
					/* Default-Schüler anlegen */
                    statement.executeUpdate("INSERT INTO B2U(klasse,name,passwort,userinfo) VALUES('2',UPPER('Schüler'),'" + crypt.encode("SCHÜLER21A1") + "','" + kryptuserinfo("SCHÜLER 1 1 2000 M") + "')");
                    file = new File(dbloc + "/" + crypt.encode("SCHÜLER21A1"));
                    randomFile = new RandomAccessFile(file, "rw"); 
                    randomFile.close();
                    randomFile = null;
                    file = null;
                    /* Bei jeder Aktualisierung der Benutzerdatenbank wird die Klassendatei neu geschrieben */
                    writeKlasse();
                }
            } catch(SQLException se) {
            	Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", se);
            	System.exit(0);
			}
			adminInAktiv();
        } 

        /*Diese Methode erzeugt eine Instanz der Klasse ohne Datenbankverbindung,
         * es wird nur der Datenbankort bestimmt.
         */
        public BirteDataBase(int i) throws Exception {
        	
        	/* Wenn dbloc nicht gesetzt */
        	if (dbloc.length() < 1) {  
        		// No connection is opened, so only the file methods fit such an instance; closeDB
        		// skips the null fields.
        		dbloc = ".";
  		
        		if ((new File("BIRTE_2.ini")).exists()) {
        		    /* Datensicherungsort lesen BIRTE_2.ini */
        			try { 		
        				BufferedReader bfr =  new BufferedReader(new FileReader( "BIRTE_2.ini"));
        				String zeile = bfr.readLine();
        				/* Eine leere Datei laesst den Datenbankort im Arbeitsverzeichnis */
        				if (zeile != null) dbloc = zeile.replace("\"","");
        				bfr.close();
        				bfr = null;
        			} catch (IOException ise){ 
        				Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Dateisystemzugriffsfehler (BIRTE_2.ini) 002!", ise); 
        				System.exit(0);  
        			}
        		}
        	}
        }

/******************************************************************************
                                Methoden
******************************************************************************/
    
	/* 
     * Existenz der Verzeichnisse db und export prüfen und sonst erstellen
     * Datei "adminaktiv" im db-Ordner anlegen
     */
	public void adminAktiv() {
		
		// The export directory is relative to the working directory, not to dbloc. On failure the
		// marker is removed before exit so writers are not left waiting.
		try{
			/* 1. db-Directory erzeugen, wenn nicht existent */
			File	file = new File(dbloc);
			
			if(!file.isDirectory()){
				file.mkdir();
			}
			file = null;
			file = new File("export");
			
			if(!file.isDirectory()){
				file.mkdir();
			}
			file = null;
			/* Erzeuge Datei "adminaktiv" im db-Ordner, falls nicht vorhanden  */
			RandomAccessFile randomFile = new RandomAccessFile(new File(dbloc,"adminaktiv"), "rw");
			randomFile.close();
			randomFile = null;	
			
		} catch(IOException ise) {
			Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Dateisystemzugriffsfehler (AdminAktiv) 002!", ise);
		    adminInAktiv();           
			System.exit(0);
		}
	}
	
	/*
     * Datei "adminaktiv" löschen
     */
	public void  adminInAktiv() {

		(new File(dbloc,"adminaktiv")).delete();
	}

	/*
     * Gemeinsame Klassenliste für alle Klassen schreiben
     * Wird nach jeder Änderung der Benutzerdatenbank aufgerufen
     */
	private void writeKlasse() {
		
		try {
			// Rows are sorted, so an empty class comes first. Example: classes "", "2", "5A" give
			// the lines "", "2", "5A". Without an empty class, an empty line is written first
			// anyway. At least one row must exist, because the first next() is not checked.
			resultSet = statement.executeQuery("SELECT DISTINCT klasse from B2U order by klasse");
				
			try {
				// The marker is removed at the end regardless of which caller created it.
				adminAktiv();
				BufferedWriter bfw = new BufferedWriter(new FileWriter(dbloc + "/B2K"));
    
				resultSet.next();
				/* Die Liste beginnt immer mit einer leeren Klasse */
				if (resultSet.getObject(1).toString().equals("") || resultSet.getObject(1).toString().equals(" ")) {
			        bfw.write(resultSet.getObject(1).toString());
		        	bfw.newLine();
				}
				else { /* Wenn LEERE KLASSE nicht vorhanden  */
					bfw.write("");
					bfw.newLine();
					bfw.write(resultSet.getObject(1).toString());
				    bfw.newLine();
				}
				while (resultSet.next()) {
			        bfw.write(resultSet.getObject(1).toString());
		         	bfw.newLine();
				}
				bfw.close();
				bfw = null;  
				adminInAktiv();			          
			}
			catch(IOException ise) {
		     	Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Dateisystemzugriffsfehler (B2K) 002!", ise);
				System.exit(0);
            }
        }
		catch(SQLException se) {
			Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", se);
			System.exit(0);
		}
    }      

	/***********exportData*****************************************************
     * 
     *  Erzeugt eine Exportdatei
     *  - für jedes gespeicherte Modul eines Benutzers wird eine Zeile geschrieben:
     *    id;modul;Datenfelder des Moduls
     *  - fehlende Aufgaben werden mit leeren Feldern aufgefüllt
     *  - Behandlung von Checksummenfehlern: es wird der Fehler durch "FF" angezeigt
     *  - Rückgabe: Anzahl der fehlerfrei exportierten Zeilen
     */
	public int exportData(String klasse, String name, int gesamt, String datei) {	
		
        String[] id,usern; int exportI = 0;
        int       letzteAufgabe = 0;
 		adminAktiv();
 		
 		try{
				/* Alle - Einstellung */	
				if (klasse.equals("Alle")) {	
				    // The count and the following select share their WHERE clause, so the arrays
				    // exactly fit the rows. id>0 leaves out the teacher.
				    resultSet = statement.executeQuery("SELECT COUNT(DISTINCT ID) from B2U where (id>0)");
				    resultSet.next();
				    int       anzahl = Integer.parseInt(resultSet.getObject(1).toString());
						
				    id = new String[anzahl]; usern = new String[anzahl]; 
				    resultSet = statement.executeQuery("SELECT id,passwort from B2U where ( id>0) order by id");
				 }
				/* Einzelne Klasse - Einstellung */
				 else if (gesamt == 0) {	
				    PreparedStatement pstmt = connectionID.prepareStatement("SELECT COUNT(DISTINCT ID) from B2U where ( klasse=? and id>0)");
				    pstmt.setString(1, klasse);
				    resultSet = pstmt.executeQuery();
				    resultSet.next();
				    int       anzahl = Integer.parseInt(resultSet.getObject(1).toString());
							
				    id = new String[anzahl]; usern = new String[anzahl]; 
				    pstmt = connectionID.prepareStatement("SELECT id,passwort from B2U where ( klasse=? and id>0) order by id");
				    pstmt.setString(1, klasse);
				    resultSet = pstmt.executeQuery();
				 }
				 /* Einzel - Einstellung */ 
				 else {
				    PreparedStatement pstmt = connectionID.prepareStatement("SELECT COUNT(DISTINCT ID) from B2U where ( klasse=? and name=? and id>0)");
				    pstmt.setString(1, klasse);
				    pstmt.setString(2, name);
				    resultSet = pstmt.executeQuery();
				    resultSet.next();
				    int       anzahl = Integer.parseInt(resultSet.getObject(1).toString());
									
					id = new String[anzahl]; usern = new String[anzahl];
							    
				    pstmt = connectionID.prepareStatement("SELECT id,passwort from B2U where ( klasse=? and name=? and id>0) order by id");
				    pstmt.setString(1, klasse);
				    pstmt.setString(2, name);
				    resultSet = pstmt.executeQuery();
				 }
		      	int gelesen = 0;
				/* UserDatenbank auslesen in ein Array */
				while (resultSet.next()) {
				    // The passwort column holds the user's key, which is the suffix of that user's
				    // B2D and B2S files.
				    usern[gelesen]   = resultSet.getObject(2).toString();
				    id[gelesen]      = resultSet.getObject(1).toString();
				    gelesen++;
				}	
			    /* Exportdatei schreiben */		
                try {
				    // FileWriter replaces an existing export file.
				    BufferedWriter bfw       = new BufferedWriter(new FileWriter(datei));
						    
			        StringBuilder userString = new StringBuilder(500);
				
				    /* Für alle Benutzer die Daten aus ihrer Datenbank holen */
                    for(int i=0;i<gelesen;i++) {
						BirteDataBase     db1  = null;
						/* Nur Benutzer mit vorhandener Datenbank exportieren */
						if ((new File(dbloc + "/B2D" + usern[i] + ".script")).exists()) {
							
							try {
								db1 = new BirteDataBase(usern[i]);
										    
								/* Modul 0 */
								if (db1.getModulData(usern[i], 0)) {
									String data1       = db1.resultSet.getObject(1).toString();
												
									// Both checksums are compared as decimal strings. A mismatch
									// writes "FF" and does not count toward the return value.
									if ((db1.resultSet.getObject(2).toString()).equals(checksumme(data1) + "")) {
										/* Daten ersetzen durch Export Separator */
										String[] sumUser = data1.replace("><", ";").replace(",",";").replace("<","").replace(">","").split(";");
										int   dUserI = (sumUser.length / 3);
													
										for (short sumus = 0; sumus < dUserI; sumus++) {
							        	    userString.append(sumUser[sumus * 3]);
										    userString.append(";");
		                                    userString.append(sumUser[(sumus * 3) + 1]);
	                                        userString.append(";");
                                            userString.append(sumUser[(sumus * 3) + 2]);
       								        userString.append(";");		
	                                    }
										exportI++;
		                        		bfw.write(id[i] + ";0;" + userString.toString());
					                    bfw.newLine();
									    userString.delete(0, userString.length());
									}
									else { /* Checksummenfehler */
										bfw.write(id[i] + ";0;FF");
									    bfw.newLine();
									}	
							    }
									
								/* Ergebnisse der einzelnen Module */
				                for (int y = 1; y < 16; y++) {
				                	if (db1.getModulData(usern[i], y)) {
								    
									    String sumUser    = db1.resultSet.getObject(1).toString();
									    String userLong  = db1.resultSet.getObject(2).toString();
														
								        // Reset for each module so a gap value from the previous
								        // module does not decide the padding.
								        letzteAufgabe    = 0;
									    /* Checksumme prüfen */
								        if (!(userLong).equals(checksumme(sumUser)+"")) {
											bfw.write(id[i] + ";" + y + ";FF");
									 		bfw.newLine();
										}
								        else {
											/* Daten ersetzen durch Export Separator */
									   		String[] sumUserS = sumUser.replace("><", ";").replace(",",";").replace("<","").replace(">","").split(";");
									    	int       dUserI = (sumUserS.length/3)-1;
													
											/* alle Einträge außer dem letzten, Lücken dazwischen werden aufgefüllt */
											for (int er = 0; er < dUserI; er++) {
											    userString.append(sumUserS[(er * 3) + 1]);
												userString.append(";");
												userString.append(sumUserS[(er * 3) + 2]);
												userString.append(";");
												userString.append(sumUserS[(er * 3) + 3]);
												userString.append(";");
												letzteAufgabe = Integer.parseInt(sumUserS[(er * 3) + 1]);
										        // Adds empty groups for the task numbers between two
										        // stored ones. Stored tasks 2 and 5 add "3;;;4;;;",
										        // and letzteAufgabe ends at 4.
										        for (int ev = 1; ev < (Integer.parseInt(sumUserS[((er + 1) * 3) + 1]) - Integer.parseInt(sumUserS[(er * 3) + 1])); ev++) {
										          	   userString.append(Integer.parseInt(sumUserS[(er * 3) + 1]) + ev);
											           userString.append(";");
											           userString.append(";");
											           userString.append(";");
											           letzteAufgabe = Integer.parseInt(sumUserS[(er * 3) + 1]) + ev;
												}
											}
				                                                
											/* Wenn es keine Lücken mehr gibt */
											if (letzteAufgabe + 1 == aufgabenproModul[y]) {
										        userString.append(sumUserS[(dUserI * 3) + 1]);
												userString.append(";");
										        userString.append(sumUserS[(dUserI * 3) + 2]);
												userString.append(";");
										        userString.append(sumUserS[(dUserI * 3) + 3]);
							                }
											/* Wenn es Lücken gibt */
											else {
										        userString.append(sumUserS[(dUserI * 3) + 1]);
										        userString.append(";");
										        userString.append(sumUserS[(dUserI * 3) + 2]);
										        userString.append(";");
										        userString.append(sumUserS[(dUserI * 3) + 3]);
												userString.append(";");
										        // Worked example for module 1 (9 tasks) with split
										        // elements "", 1, a, b, 3, c, d: the output is
										        // "1;a;b;2;;;3;c;d;4;;;5;;;6;;;7;;;8;;;9;;". Every
										        // task up to the module's count gets a field group.
										        for (long e = Long.parseLong(sumUserS[(dUserI * 3) + 1]) + 1; e < aufgabenproModul[y]; e += 1L) {
										        	   userString.append(e);
											           userString.append(";");
											           userString.append(";");
											           userString.append(";");
										        }
												userString.append(aufgabenproModul[y]);
										        userString.append(";");
										        userString.append(";");
											}
											exportI++;
										    bfw.write(id[i] + ";" + y + ";" + userString.toString());
											bfw.newLine();
                                            userString.delete(0, userString.length());
				                        }
								    }								
				                }
				                // With shutdown=true in the URL, closing the only connection shuts
				                // this user database down before the next one is opened.
				                db1.closeDB();
                                db1 = null;
							} catch (Exception ek) {
								Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + usern[i] + ") 003!", ek);
								System.exit(0);
							}
						}
				    }
					/* Puffer schreiben */
					bfw.close();
					bfw = null;
			    } catch(IOException ise){
        		    Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Dateisystemzugriffsfehler (export) 002!", ise);
		            System.exit(0);
 			    }
		}
		catch(SQLException se) {
			Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", se);
			System.exit(0);
		}
		adminInAktiv();
		
		return exportI;
	}  


	/***********checkLogin******************************************************
     * 
     * Check login
     *  - Prüfe ob eine Login-Datei für den Schlüssel vorhanden ist
     *  - Prüfe ob eine Sitzungsdatei vorhanden ist; ist sie älter als 11min, wird sie neu angelegt
     */
	public void checkLogin(String anmelden[], String name, String klasse, String tag, String monat) {
		
        String        hashkey;
		
		/* MD5-Hash */
        Crypto        crypt = new Crypto();
		try {
			
		    // The key must be built exactly as in changeData. There, tag and monat are stored as
		    // unpadded integers ("05" becomes "5") and name and class are upper-cased. A padded
		    // day here gives a different key and "user unknown".
		    hashkey = crypt.encode(name.toUpperCase()+ klasse.toUpperCase() + tag + "A" +monat);
			
			File          loginDatei = new File(dbloc+"/"+hashkey);
			File          usersession = new File(dbloc+"/S"+hashkey);
		
			if (!loginDatei.exists()) { /* Benutzer unbekannt */
  				anmelden[0] = null;
  				anmelden[1] = "0";
			}
			else {
				/*
				 *  - Wenn älter als 11min (22*30sek) lösche die Sitzungsdatei
				 */
				if (usersession.exists()) { 
					// 22*30*1000 = 660000 ms = 11 minutes. A session file left behind by an ended
					// program therefore blocks a new login for at most 11 minutes.
					if ((System.currentTimeMillis() - usersession.lastModified()) > 22 * 30 * 1000 ) {
						usersession.delete();
 					} 
 				}
				if (!usersession.exists()) {
					/* Sitzungsdatei neu anlegen */
					RandomAccessFile randomFile = new RandomAccessFile(usersession, "rw"); 
					randomFile.close();
					randomFile = null;
					usersession = null;
					/* anmelden[0] = Schlüssel für den Datenbankzugriff */
					anmelden[0] = hashkey;
  				    anmelden[1] = name.toUpperCase();
  				    anmelden[2] = klasse.toUpperCase();
  				    Date   aktuellesDatum = new Date();
  				    // "d.M" has no leading zeros. On 5 March it gives "5.3", so anmelden[6] is "1"
  				    // only for unpadded tag and monat.
  				    SimpleDateFormat sdf1 = new SimpleDateFormat("d.M");
  				
  				    /* Tag und Monat des Benutzers entsprechen dem heutigen Datum */
  				    if ((tag + "." + monat).equals(sdf1.format(aktuellesDatum))) {
					    anmelden[6] = "1";
  		            }
                    else {
					    anmelden[6] = "0";
                    }
  				    aktuellesDatum = null;
  				    sdf1 = null;
  				} else {
  					/* Benutzer ist bereits angemeldet */
   					anmelden[0] = null;
  					anmelden[1] = "1";
  				}
  			}
			loginDatei = null;
            hashkey = null;	
		} catch(Exception ise) {
		    Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Dateisystemzugriffsfehler (db-Ordner) 002!", ise);
			System.exit(0);
		}	
	}
	
	/*
     * Löschen des Benutzers aus der Userdatenbank
     */
	public void deleteUser(String delU) {
		
		try {
			// Only the user row is removed. The login file and the B2D and B2S files are removed
			// separately by deleteDaten and deleteModule.
			resultSet = statement.executeQuery("Delete from B2U where passwort='" + delU + "'");
			connectionID.commit();
		} catch(Exception ise) {
			Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Dateisystemzugriffsfehler (db-Ordner) 002!", ise);
			System.exit(0);
		}	
		writeKlasse();	
	}        
				
	/*
     * Löschen der Datenbankdateien B2D des Benutzers
     */
	public void  deleteDaten(String del) {
		// Removing the .script file makes the next constructor call create the table anew. The
		// .properties file is removed only when a script existed.
		File file = new File(dbloc,"B2D"+del+".script");
                   
		if (file.exists()) {
			file.delete();
			file = null;
			(new File(dbloc,"B2D"+del+".properties")).delete();
		}
		file = null;
	}
              
    /*
	  * Löschen der Module
	  */
    public void  deleteModule(String del) {
    	File file = new File(dbloc + "/B2S" + del + ".script");
      
		if (file.exists()) {
			file.delete();
			file = null;
			(new File(dbloc + "/B2S" + del + ".properties")).delete();
		}
		file = null;
	}   
	        
    /*
     * Änderung der Daten in der Userdatenbank
     * Bei neuem Schlüssel werden Login-, B2S- und B2D-Dateien umbenannt
     * id == -1: neuen Benutzer anlegen, id == 0: Lehrer ändern, sonst Benutzer ändern
     * Rückgabe: Anzahl geänderter Zeilen, -1 (Klasse voll bzw. Benutzer angemeldet), -2 (Name LEHRER)
     */
	public int changeData(int id, String name, String klasse, String tag, String monat, String belief, char geschl, String anmelden[]) {
		
		String        newEnc,
					  oldEnc, 
					  bfrStr;
					  
		int           answer = 0;
		File          file,
					  file1;
		
		BufferedWriter       bfw = null; 
		BufferedReader       bfr = null;
		PreparedStatement    pstmt;
		
        /* Leerzeichen und Anführungszeichen entfernen */
		name =  name.replace(" ", "").replace("\"","");
		klasse = klasse.replace(" ", "").replace("\"","");
		tag =  tag.replace(" ", "").replace("\" ","");
		monat = monat.replace(" ", "").replace("\"","");
		try {
					  
			/********Name maximal 15 Zeichen, Klasse maximal 3 Zeichen*******/
			if (name.length() > 15) {
			    name = name.substring(0,15);
			}
			if (klasse.length() > 3) {
			    klasse = klasse.substring(0,3);
			}
							
			try {
			    // "05" becomes "5" and a non-number becomes "0". Keys then match checkLogin only
			    // for unpadded input.
			    tag = String.valueOf(Integer.parseInt(tag));
			}
		    catch(NumberFormatException nfe){
			        tag = "0";
			}
			try {
			    monat = String.valueOf(Integer.parseInt(monat));
			}
			catch(NumberFormatException nfe) {
			    monat = "0";
			}
            
    		/* MD5-Hash */
            Crypto        crypt = new Crypto();
            
        	// Returns: -1 for a new user in a full class or a logged-in user whose key would
        	// change, -2 for the name LEHRER, otherwise the number of changed rows.
        	if (id == -1 && !("LEHRER".equals(name.toUpperCase()))) {
	 			int schwellen = 0;
				 
	 			try {   
	 			    pstmt = connectionID.prepareStatement("SELECT COUNT(id) from B2U where klasse like UPPER(?)");
	 			    pstmt.setString(1, klasse);
	                resultSet = pstmt.executeQuery();
	                resultSet.next();
	            	schwellen = Integer.parseInt(resultSet.getObject(1).toString());
	    	    }
		        catch (SQLException se) {
			        schwellen = 0;
	            }         
	               
		        // The count includes existing rows. With 34 users the 35th is inserted; with 35
		        // the result is -1. A failed count counts as 0.
		        if (schwellen < 35) { /* höchstens 35 Benutzer pro Klasse */
		            try {
		                /* Benutzer anlegen */
		                pstmt = connectionID.prepareStatement("INSERT INTO B2U(klasse,name,passwort,userinfo) VALUES(UPPER(?),UPPER(?),?,?)");
		                pstmt.setString(1, klasse);
		                pstmt.setString(2, name);
		                pstmt.setString(3, crypt.encode(name.toUpperCase() + klasse.toUpperCase() + tag + "A" + monat));
		                pstmt.setString(4, kryptuserinfo(name.toUpperCase() + " " + tag + " " + monat + " " + belief + " " + geschl));
		            	answer = pstmt.executeUpdate();
		            }
		            catch (SQLException se) {
			            // A clash on the unique pair (klasse, name) ends here with 0, and no login
			            // file is created.
			            answer = 0;
		            }
		        }
		        else {
			        answer = -1;
		        } 
		        if (answer > 0 ) { /* Login-Datei des Benutzers anlegen */ 
			        file = new File(dbloc + "/" + crypt.encode(name.toUpperCase() + klasse.toUpperCase() + tag + "A" + monat));
			        RandomAccessFile randomFile = new RandomAccessFile(file, "rw"); 
			        randomFile.close();
				    randomFile = null;
				    file = null;
				}
			}
        	/* Falls Benutzername Lehrer */
			else if (id == -1 && ("LEHRER".equals(name.toUpperCase()))) { 		 		
				answer = -2;
			/* Falls ein bestehender Benutzer bearbeitet wird */
		    } else if (id != 0 && !("LEHRER".equals(name.toUpperCase()))) {
				adminAktiv();
				/* Schlüssel des Nutzers aus der Datenbank auslesen */
		   		resultSet = statement.executeQuery("SELECT passwort from B2U where id=" + id);
				resultSet.next();
				oldEnc    = resultSet.getObject(1).toString();
				newEnc    = crypt.encode(name.toUpperCase() + klasse.toUpperCase() + tag + "A" + monat);
						  
				File usersession = new File(dbloc + "/S" + oldEnc);
										  	  
				/* Wenn Codes identisch sind */
				if (oldEnc.equals(newEnc)) {
					pstmt = connectionID.prepareStatement("UPDATE B2U set klasse=UPPER(?), name=UPPER(?), passwort=?, userinfo=? where id=" + id);
					pstmt.setString(1, klasse);
					pstmt.setString(2, name);
					pstmt.setString(3, newEnc);
					pstmt.setString(4, kryptuserinfo(name.toUpperCase() + " " + tag + " " + monat + " " + belief + " " + geschl));
					answer = pstmt.executeUpdate();
				}
				/* Wenn Codes nicht mehr identisch sind */
				else {
					/* Benutzer ist noch angemeldet */
					if (usersession.exists() && (System.currentTimeMillis() - usersession.lastModified()) <= 22 * 30 * 1000) {
						answer = -1;
					} else {
						/* veraltete Sitzungsdatei löschen */
						if (usersession.exists()) {
							usersession.delete();
					    }
						usersession = null;	
								  	
						/* Datenbankcheck ob Name in der Klasse schon an einen anderen Benutzer vergeben ist */
						pstmt = connectionID.prepareStatement("SELECT COUNT(id) from B2U where name like UPPER(?) and klasse like UPPER(?) and id<>?");
						pstmt.setString(1, name);
						pstmt.setString(2, klasse);
						pstmt.setInt(3, id);
						resultSet = pstmt.executeQuery();
						resultSet.next();
        	    	
						if (Integer.parseInt(resultSet.getObject(1).toString()) == 0) {
							pstmt = connectionID.prepareStatement("UPDATE B2U set klasse=UPPER(?), name=UPPER(?), passwort=?, userinfo=? where id=" + id);
							pstmt.setString(1, klasse);
							pstmt.setString(2, name);
							pstmt.setString(3, newEnc);
							pstmt.setString(4, kryptuserinfo(name.toUpperCase() + " " + tag + " " + monat + " " + belief + " " + geschl));
							answer = pstmt.executeUpdate();
						} else {
							answer = 0;
						}
						/* Login-, B2S- und B2D-Dateien auf den neuen Schlüssel umbenennen */
						if (answer > 0 ) {
							if (!newEnc.equals(oldEnc)) {
								// The login file follows the key, so checkLogin finds the user
								// under the new key.
								file = new File(dbloc + "/" + oldEnc);
								file1 = new File(dbloc + "/" + newEnc);
																	
								file.renameTo(file1);
								file = null;
								file1 = null;
								
								/* Der Schlüssel steht im Skript der Datenbank und wird dort ersetzt */
								file  =  new File(dbloc + "/B2S" + oldEnc + ".script");
								if ((file).exists()) {
									bfr = new BufferedReader(new FileReader (dbloc + "/B2S" + oldEnc +  ".script"));
									bfw = new BufferedWriter(new FileWriter (dbloc + "/B2S" + newEnc +  ".script"));
									while ((bfrStr = bfr.readLine()) != null) {
                                        bfw.write(bfrStr.replace(oldEnc, newEnc));	
										bfw.newLine();
									}
										  	
									bfr.close();
									bfr = null;
									bfw.close();
								    bfw = null;	
										  	
									file.delete();
									file = null;
                                    file1 = null;
									file1 = new File(dbloc + "/B2S" + oldEnc + ".properties");
									file1.renameTo(new File(dbloc + "/B2S" + newEnc + ".properties"));
								}
								file = null;
                                file1 = null;
								// The same rewrite is done for the inputs database, whose table is
								// named B2D plus the key.
								file  =  new File(dbloc + "/B2D" + oldEnc + ".script");
								if ((file).exists()) {
									bfr = new BufferedReader(new FileReader (dbloc + "/B2D" + oldEnc +  ".script"));
									bfw = new BufferedWriter(new FileWriter (dbloc + "/B2D" + newEnc +  ".script"));
									while ((bfrStr = bfr.readLine()) != null) {
                                        bfw.write(bfrStr.replace(oldEnc, newEnc));	
										bfw.newLine();
									}
																  	
									bfr.close();
									bfr = null;
									bfw.close();
									bfw = null;	
									file.delete();
									file = null;
                                    file1 = null;
									file1 = new File(dbloc + "/B2D" + oldEnc + ".properties");
									file1.renameTo(new File(dbloc + "/B2D" + newEnc + ".properties"));
								}
								file = null;
								file1 = null;
							}
						}
					}
					adminInAktiv();
				}
		    } else if (id == 0) {
				/* Schlüssel des aktuellen Lehrers */
		   		resultSet = statement.executeQuery("SELECT passwort from B2U where id=" + id);	
				resultSet.next(); 
	         	oldEnc = resultSet.getObject(1).toString();			  	
   
				/* 1. Sitzungsdatei umbenennen */
			    (new File(dbloc + "/S" + oldEnc)).renameTo(new File(dbloc + "/S" + crypt.encode(name.toUpperCase() + klasse.toUpperCase() + tag + "A" + monat)));							
				anmelden[0] =  crypt.encode(name.toUpperCase() + klasse.toUpperCase() + tag + "A" + monat); 
							  	
				/* 2. Userdatenbankänderung */
				pstmt = connectionID.prepareStatement("UPDATE B2U set klasse=UPPER(?), name=UPPER(?), passwort=?, userinfo=? where id=" + id);
				pstmt.setString(1, klasse);
				pstmt.setString(2, name);
				pstmt.setString(3, crypt.encode(name.toUpperCase() + klasse.toUpperCase() + tag + "A" + monat));
				pstmt.setString(4, kryptuserinfo(name.toUpperCase() + " " + tag + " " + monat + " " + belief + " " +geschl));
				answer = pstmt.executeUpdate();	
					 
				/* 3. Login-Datei umbenennen */	
				file = new File(dbloc + "/" + oldEnc);
				file1 = new File(dbloc + "/" + crypt.encode(name.toUpperCase() + klasse.toUpperCase() + tag + "A" + monat));
					  	
				file.renameTo(file1);
				file = null;
				file1 = null;    
		    } else {
				// Reached only for an existing non-teacher id with the name LEHRER.
				answer = -2;    
		    }    
					           
			// The class file is rewritten after the commit because writeKlasse reads the committed
			// classes.
			connectionID.commit();
				
			/* bei Datenbankänderung Klassendatei neu schreiben */
			writeKlasse();
		}
		catch (Exception ise) {
			Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Dateisystemzugriffsfehler (db-Ordner) 002!", ise);
			System.exit(0);
		}
		
		return answer;
	}           
           
	/*prüfeAdmin  returns boolean*/
	public boolean pruefeAdmin(String tag, String monat, String klasse) {
				
		boolean antwort = false;	 
		try {
		    /* MD5-Hash, muss exakt wie beim Anlegen gebildet werden */
            Crypto        crypt = new Crypto();
			// LIKE acts as equality here because encode yields only hex digits. klasse is not
			// upper-cased, so it must be passed as stored; the teacher row created at first start
			// has an empty class.
			resultSet = statement.executeQuery("SELECT id from B2U where ( passwort like '" + crypt.encode("LEHRER" + klasse + tag + "A" + monat )+ "')");
		    
			if (resultSet.next()) {
			    antwort = true;
			}
		}
		catch (Exception se) {
			Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", se);
			System.exit(0);
		}
		
	 	return antwort;
	}
	 
	/*getModule returns String*/
	public String getModule(String kennung) {
			
		// Without a row, every module reads as locked.
		String modul = "0000000000000000";
		
		try {
            resultSet = statement.executeQuery("SELECT module from B2S" + kennung);
			if (resultSet.next()) {
	        	modul = resultSet.getObject(1).toString(); 
  			}
		}
		catch (Exception ise) {
			Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + kennung + ") 004!", ise); 
			System.exit(0);
		}

		return modul;
	}
	/****************checksumme()**************************
     * 
     * Prüfsumme der gespeicherten Modul-Ergebnisse:
     * gewichtete Summe der Bytes, daraus die Quersumme
     */
    private  long checksumme(String s) {
			/* gewichtete Summe über die Bytes bilden */
        long    summe = 0,
			    carry;
        byte[]  rueck;
        long    i,
			    x;
			
        rueck  = s.getBytes();
        carry  = 0;
        x      = s.length();
			    
        for(i = 0; i < x; i++) {
             // Worked example: "10" adds 49 for '1' and 46 for '0', so carry = 95. Its digit sum
             // is 9 + 5 = 14. The result must stay identical to what speicherEingaben stored, or
             // the export marks the module "FF".
             if (rueck[(int) i] == 48) {/*'0'*/
		            carry += 46L;
			 }
			 else if(rueck[(int) i] == 51) {/*'3'*/ 
		            carry += 41L;
					
				} else if (rueck[(int) i] == 56) {/*'8'*/
					carry += 6L;
				} else {
					carry += rueck[(int) i];
				}
		}
         /*Quersumme der entstandenen Zahl*/
        s    = Long.toString(carry);	
        x    = s.length();
        
        for(i = 0; i < x; i++) {
        	summe = summe + s.charAt((int) i);
        }
        // Subtracting x times '0' turns the summed character codes into digit values: 57 + 53 - 96
        // = 14.
        summe  = summe - x *('0');		    	
        
        return summe;
    }
	/***********kryptUserinfo() ***************************
     * 
     * Verschiebt die Bytes der Userinfo zyklisch um +1, +2, -1, -2
     */
	private String kryptuserinfo(String crypstring) {
		
		byte[] rueck;
		long   x;
		
		// Positions 0 to 4 of each group of five shift by 0, +1, +2, -1, -2. For example, "ABCDEF"
		// becomes "ACECCF". Byte arithmetic wraps, and dekryptuserinfo undoes it only with the
		// same charset and the same period of five.
		rueck = crypstring.getBytes(CP1252);
		x = rueck.length;
	
		for (int g = 0; g < x; g++) {
			/* um eins nach oben verschieben */
			if ((g % 5) == 1) 
			    rueck[g]++;
			/* um zwei nach oben verschieben */
			if ((g % 5) == 2) {
			    rueck[g]++;
			    rueck[g]++;
	        }
			/* um eins zurückverschieben */
			if ((g % 5) == 3) {
			  rueck[g]--;
	        }
			/* um zwei zurückverschieben */
			if ((g % 5) == 4) {  
			    rueck[g]--;
			    rueck[g]--;
	        } 
		}
		
		return (new String (rueck, CP1252));               
	}
    
     /***********dekryptUserinfo() ***************************
     * 
     * Macht die Verschiebung von kryptuserinfo rückgängig
     */
	public String dekryptuserinfo(String dekrypstring) {
		
        byte[] rueck;
		long x;
        
        rueck = dekrypstring.getBytes(CP1252);
		x = rueck.length;
		
		// Applies the opposite shifts to the same positions; "ACECCF" gives back "ABCDEF".
		for (int g = 0; g < x; g++) {
			/* um eins zurückverschieben */
			if ((g % 5) == 1) {  
				rueck[g]--;  
            }	
			/* um zwei zurückverschieben */
			if ((g % 5) == 2) {
				rueck[g]--;
				rueck[g]--;
		    }			
			/* um eins nach oben verschieben */
			if ((g % 5) == 3) {  
			    rueck[g]++;
		    } 
            
			/* um zwei nach oben verschieben */
			if ((g % 5) == 4) {  
				rueck[g]++;
				rueck[g]++;
			}		 
		}
		
		return (new String (rueck, CP1252));               
	}
    	  
    /*
     * Wartet, solange die Datei "adminaktiv" existiert.
     * Die Datei wird gelöscht, wenn sie älter als 11min ist
     * oder wenn länger als delayms gewartet wurde.
     */
	private void  checkAdminAktiv(int delayms) {
		long  startZeit = System.currentTimeMillis();
		File  file = new File(dbloc + "/adminaktiv");
		
		// The loop ends only when the marker is gone. It deletes the marker itself once the marker
		// is older than 11 minutes or the wait exceeds delayms, so a caller waits at most about
		// delayms.
		while (file.exists()) {
		    if (System.currentTimeMillis() - file.lastModified() > 22 * 30 * 1000) {
			    file.delete();
			}
			if (System.currentTimeMillis() - startZeit > delayms ) {
			    file.delete();
			}
		}
		file = null;
	}  
	
    /* Löschen der Eingaben eines Moduls */
	public  void resetEingaben(String user, int mod) {
		  	
		try {
			resultSet = statement.executeQuery("Delete from B2D" + user + "  where modul=" + mod);
			connectionID.commit();
         } catch (Exception ise) {
         	 Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + user + ") 003!", ise);
			 System.exit(0);
		}
	}                                                
	public void  speicherEingaben(String id, String strSql, int mod) {
		
		// Inputs are written only when no admin marker exists, or after waiting 30 seconds at
		// most.
		checkAdminAktiv(30000); 
        try {
        	// mod is an int and is concatenated directly. checks receives the checksum that
        	// exportData verifies.
        	PreparedStatement pstmt = connectionID.prepareStatement("INSERT INTO B2D" + id + " (modul,ergebnis,checks) VALUES(" + mod + ",?,?)");
        	pstmt.setString(1, strSql);
        	pstmt.setString(2, checksumme(strSql) + "");
        	pstmt.executeUpdate();
        } catch(Exception ise) {
			Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + id + ") 003!", ise);
			System.exit(0);
		}
    }
	
	public void  setzeModulFlag(String pb[], int pos) {
		
        char[]  strVar;
 		
		// pb[0] holds the key and pb[3] the module flags. pos must lie in 0..15, and pb[3] is
		// replaced so the caller sees the new flags.
		strVar = pb[3].toCharArray();
        strVar[pos] = '1';
        pb[3] = new String(strVar);
		try {
			statement.executeUpdate("UPDATE B2S" + pb[0] + " set module='" + pb[3] + "' where id=0");
        } catch (Exception ise) {
			Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + pb[3] + ") 004!", ise);
			System.exit(0);
		}
		strVar = null;
	}
	
	
	public  boolean pruefeModul(String prx, int moduluse) {

       // Only '1' counts as unlocked; the '2' from setzeModulFlagWarn reads as false.
       if ((prx.charAt(moduluse) == '1') ) {
	        return true;
       }
       
	   return false;
	}
	
	public void  setzeModulFlagWarn(String pb[], int pos) {
			
		char[]  strVar;
			    
		strVar = pb[3].toCharArray();
		strVar[pos] = '2';
		pb[3] = new String(strVar);
		
		try {
			statement.executeUpdate("UPDATE B2S" + pb[0] + " set module='" + pb[3] + "' where id=0");
		} catch (Exception ise){
			Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + pb[3] + ") 004!", ise);
		    System.exit(0);
		}
		strVar = null;
	}

	public void  resetModulFlag(String kennung, int pos) {
			
        char[]  strVar;
        // Starts from the stored flags rather than a copy held by the caller.
        strVar = getModule(kennung).toCharArray();
        strVar[pos] = '0';
        String pb = new String(strVar);
		
		try {
			statement.executeUpdate("UPDATE B2S" + kennung + " set module='" + pb + "' where id=0");
		} catch (Exception ise) {
			Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + kennung + ") 004!", ise);
			System.exit(0);
		}
	}
	
	public  boolean  getModulData(String kennung, int id) {
			
        try {
			// On true the result set is left on the first row. Callers read column 1 (ergebnis)
			// and column 2 (checks) from it, so only the first stored row of a module is used.
			resultSet = statement.executeQuery("SELECT ergebnis,checks from  B2D" + kennung + " where modul=" + id);
			if (resultSet.next()) {
			    return true;
            }
        } catch(Exception ise) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + kennung + ") 003!", ise);
			System.exit(0);
        }
		return false;
	}
            
     /*
     * Diese Methode schliesst die Datenbank
     */   
     public void  closeDB() {
			
		try {
            if (resultSet != null){
			    resultSet.close();
            }
 		    if (statement != null){
			    statement.close();
            }
			if (connectionID != null) {
  				// Commits before closing. With shutdown=true, closing the last connection shuts
  				// the database down.
  				connectionID.commit();
                connectionID.close();  
			}
        } 
		catch (SQLException se) {
			Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 008!", se);
			System.exit(0);
		}
		
	}
          
        /** 
         * The Class {@code Crypto} bildet aus den Benutzerdaten
         * die Schluessel (MD5-Hash als Hex-String).
         */
        public class Crypto   {
            /**
             * Convert bytes into hexadecimal string.
             *
             * @param bytes the bytes
             * @return rueckgabe as String
             */
            private String hex(byte[] bytes) {
                
                StringBuilder rueckgabe = new StringBuilder("");
                
                /* Iterating through each byte in the array */
                for (int i = 0; i < bytes.length; i++) {
                    // Adding 0x100 always gives three hex digits, and the last two are kept. For
                    // example, 0x0A gives "10a" and then "0A". A 16-byte MD5 digest yields 32
                    // uppercase characters.
                    String hexString = Integer.toHexString(0x0100 + (bytes[i] & 0x00FF));
                    rueckgabe.append(hexString.toUpperCase().substring(1,3));
                }
                
                return rueckgabe.toString();
            }       
            
            /**
             * Encode str into 128-bit (16-bytes) MD5 hash
             *
             * @param input the string
             * @return String containing hexadecimal representation of MD5 hash
             * @throws Exception the exception
             */
            public String encode(String input) throws Exception {
                
                /* Feste Kodierung CP1252 gewaehrleistet gleiche MD5-Hashes auf allen Systemen. */
                MessageDigest md = MessageDigest.getInstance("MD5");
                // Same fixed charset as kryptuserinfo, so the key for a name with umlauts is the
                // same on every system. The key names the login file, the session file and the B2S
                // and B2D databases.
                return hex(md.digest(input.getBytes("CP1252")));
            }
            
        } 
    }
