/*
 * Drives the mouse pointer and left button through java.awt.Robot. The first instance measures the
 * first screen's diagonal into the static maxLength. MausSpur moves in steps whose count grows
 * with the distance relative to that diagonal, so a full-diagonal move takes about three seconds.
 * The press and release methods pause after acting.
 */
package ixmetro;

import java.awt.AWTException;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
* BIRTE Mausfunktionen
*/
public final class MausTastaturKontrolle {
	
	private int delaytime = 10;
	/**
	 * Gives 300 steps per full diagonal. With Robot's 10 ms auto delay after each move, that comes
	 * to about 3000 ms.
	 */
	private int rate = 3000 / delaytime;
	private Robot aut;
	private static int maxLength = 0;
	
	public MausTastaturKontrolle() {
		// maxLength is static, so only the first instance computes it, from the first screen
		// device's bounds. For example, 1920x1080 gives 2202.
		if (maxLength == 0) {
			GraphicsDevice gs[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
			GraphicsConfiguration graphicsConfiguration = gs[0].getDefaultConfiguration();
			maxLength = (int) Math.sqrt(graphicsConfiguration.getBounds().height * graphicsConfiguration.getBounds().height + graphicsConfiguration.getBounds().width * graphicsConfiguration.getBounds().width);
			gs = null;
			graphicsConfiguration = null;
		}
    	try {
	    	aut = new Robot();
	    } catch (AWTException ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Prozessfehler (Maus) 008!", ex);
	        // Without a Robot, for example on a headless system, the program ends with an error status.
	        System.exit(1);
	    }
	    // The auto delay follows every Robot event, which paces the steps in MausSpur.
	    aut.setAutoDelay(delaytime);
	}
	
	/**
	 * Bewegt den Mauszeiger schrittweise von (x_1, y_1) nach (x_2, y_2)
	 */
	public void MausSpur(int x_1, int y_1, int x_2, int y_2) {
		double entfernung = Math.sqrt((x_2 - x_1) * (x_2 - x_1) + (y_2 - y_1) * (y_2 - y_1));
		double relation = entfernung / maxLength;  // Anteil an der Bildschirmdiagonale
		// Example on a 2202 diagonal, from (0,0) to (300,400): distance 500, relation ≈0.227 and
		// rate * relation ≈68.1. Steps are about 4.4 and 5.9 pixels, and the loop makes 68
		// truncated moves.
		double schrittX = (x_2 - x_1) / (rate * relation);
		double schrittY = (y_2 - y_1) / (rate * relation);
		for (int schleife = 1; schleife < rate * relation; schleife++) {
			aut.mouseMove((int) (x_1 + schrittX * schleife), (int) (y_1 + schrittY * schleife));
		}
		// Truncated steps can fall short, so the last move lands exactly on the target.
		aut.mouseMove(x_2, y_2);
	}
	
	public void MausTasteRunter() {
		// Holds the left button and waits 600 ms before returning.
		aut.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		aut.delay(600);
	}
	
	public void MausTasteHoch() {
		// Releases the left button and waits 200 ms.
		aut.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		aut.delay(200);
	}
	
}
