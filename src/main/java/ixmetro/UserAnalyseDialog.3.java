package ixmetro;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Lets the user choose a class and a pupil, or all pupils, before starting an analysis.
 */
public final class UserAnalyseDialog extends javax.swing.JDialog {
	private JLabel diagnoseLabel;
	private JComboBox<String> choiceDiagnose;

	private JButton analyseButton;
	private JComboBox<String> choiceKlasse;
	private JComboBox<String> choiceName;

	private String[] idListeNamen;
	private short[] idListeSex;
	private MainFrame parent;
	private Boolean changeKlasse = false;
	private int anzNamen = 0;
	private String[] schuelerListe;

	private BirteDataBase dataBase;


	
	private void abbrechenDaten(ActionEvent evt) {
		// Every user action resets the inactivity timer of the main window.
		parent.outTimer.lastAction();
		setVisible(false);
		dispose();
	}

	private void changeChoiceKlasse(ItemEvent evt) {
		parent.outTimer.lastAction();
		// Set while the name list is rebuilt so that the item events fired by removeAllItems and
		// addItem do not enable the analyse button.
		changeKlasse = true;
		choiceName.removeAllItems();
		analyseButton.setEnabled(false);
		// Fehler in der Datenbank?
		try {
			dataBase = new BirteDataBase();
		} catch (Exception errex) {
			Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,
					"Kritischer Datenbankfehler 001!", errex);
			System.exit(0);
		}
		// Alle Schüler dieser Klasse lesen
		try {
			// Anzahl der Sus suchen
			dataBase.resultSet = dataBase.statement
					.executeQuery("SELECT COUNT(id) from "
							+ "B2U where klasse like '"
							+ choiceKlasse.getSelectedItem() + "'");
			dataBase.resultSet.next();
			anzNamen = Integer
					.parseInt(dataBase.resultSet.getObject(1).toString());
			idListeNamen = null;
			// Slot 0 of the parallel arrays is reserved for the "Alle SuS" entry, so a class with
			// 3 pupils gets arrays of length 4 and pupil k sits at index k.
			idListeNamen = new String[anzNamen + 1];
			idListeSex = new short[anzNamen + 1];
			schuelerListe = new String[anzNamen + 1];
			// SuS eintragen
			dataBase.resultSet = dataBase.statement
					.executeQuery("SELECT name,passwort,id,userinfo from B2U "
							+ "where (klasse like '" + choiceKlasse.getSelectedItem()
							+ "' and id!=0) "
							+ " order by name");
			int i = 0;
			choiceName.addItem("Alle SuS");
			idListeNamen[i] = "alle";
			i++;
			while (dataBase.resultSet.next()) {
				String[] vNamen = (dataBase.dekryptuserinfo(dataBase.resultSet
						.getObject(4).toString()) + " " + dataBase.resultSet
						.getObject(3).toString()).split(" ");
				// Geschlecht aus den entschlüsselten Benutzerdaten
				if (vNamen[4].equals("M")) {
					idListeSex[i] = 1;
				} else {
					idListeSex[i] = 2;
				}
				choiceName.addItem(dataBase.resultSet.getObject(1).toString());
				schuelerListe[i] = dataBase.resultSet.getObject(1).toString();
				// The password column, not the id, is stored here; "alle" at index 0 stands for
				// the whole class.
				idListeNamen[i] = dataBase.resultSet.getObject(2).toString();
				i++;
			}
		} catch (Exception errex) {
			Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,
					"Kritischer Datenbankfehler 002!", errex);
			System.exit(0);
		}
		dataBase.closeDB();
		choiceName.setEnabled(true);
		// No pupil is preselected, so the user must pick one before analysing.
		choiceName.setSelectedIndex(-1);
		choiceDiagnose.setEnabled(false);
		choiceDiagnose.setSelectedIndex(0);
		changeKlasse = false;
	}

	private void changechoiceName(ActionEvent evt) {
		parent.outTimer.lastAction();
		// Index -1 occurs while the list is cleared or reset; the diagnosis controls are then left
		// unchanged.
		if (choiceName.getSelectedIndex() != -1) {
			if (!choiceName.getSelectedItem().toString().equals("Alle SuS")) {
				choiceDiagnose.setVisible(true);
				diagnoseLabel.setVisible(true);
				choiceDiagnose.setEnabled(true);
				choiceDiagnose.setSelectedIndex(0);
			} else {
				choiceDiagnose.setVisible(false);
				diagnoseLabel.setVisible(false);
				choiceDiagnose.setEnabled(false);
			}
		}
		// Uses == on a Boolean holding only the autoboxed false/true constants, which compares
		// correctly here.
		if (changeKlasse == false) {
			analyseButton.setEnabled(true);
		}
	}

	public static void main(String[] args) {
		java.awt.EventQueue.invokeLater(new Runnable() {
			
			public void run() {
				UserAnalyseDialog inst = new UserAnalyseDialog(null,
						MainFrame.getInstance(), true);
				inst.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
					}
				});
				// Exit Befehl nicht umsetzen
				inst.setVisible(true);
			}
		});
	}

	public final class PhraseText {
		public String inhalt;
		public boolean fett;
		public boolean rot;

		PhraseText(String inhalt, Boolean fett, Boolean rot) {
			this.inhalt = inhalt;
			this.fett = fett;
			this.rot = rot;
		}
	}


	

}
