package ixmetro;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.List;
import com.lowagie.text.ListItem;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.HyphenationAuto;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfStamper;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.swing.JComboBox;
import javax.swing.JDialog;

/**
 * Draws evaluation PDFs onto pages obtained from a PdfStamper. Text is placed from the top down,
 * and the fields kopfzeile and kopfzeile_r hold the current vertical position for the left and
 * right blocks.
 */
public final class UserAnalyseDialog extends JDialog {
    private MainFrame parent;
    //Referenzen für Elemente
    private JComboBox<String> choiceKlasse, choiceName;
    /**
     * Left and right page margin in points. Text columns run from lr to breite-lr, so 56 to about
     * 539 on A4.
     */
    int lr = 56;
    float breite = PageSize.A4.getWidth();
    
    /**
     * Current top of the next text block, in PDF units measured from the bottom of the page. The
     * writing helpers lower it by 12 points per line written.
     */
    int kopfzeile = 760;
    /**
     * Separate vertical cursor for the right-hand tables drawn by pdfTabelleLZ. It moves
     * independently of kopfzeile.
     */
    int kopfzeile_r = 760;
    PdfStamper stamper;
    PdfContentByte over;
    PdfContentByte under;
    // *****************************************************************
    // Hilfsklasse für PDF
    // *****************************************************************
    public final class PhraseText {
        public String inhalt;
        public boolean fett;
        public boolean rot;
        
        /**
         * The Boolean arguments are unboxed into primitive fields, so passing null throws a
         * NullPointerException.
         */
        PhraseText(String inhalt,Boolean fett,Boolean rot){
            this.inhalt = inhalt;
            this.fett = fett;
            this.rot = rot;
        }
    }
    // *****************************************************************
    // Bemerkungen über Klasse
    // *****************************************************************
    private void pdfTabelleKlasse(PdfContentByte cb, String[] name, short[][] bewertung, int ende)
            throws DocumentException, BadElementException, IOException {
        ColumnText ct; ct = new ColumnText(cb);
        // The name column plus 13 module columns: 134 + 13*27 = 485 points total. This has to
        // match the 14 columns of the table.
        float[] breiten = {134f,27f,27f,27f,27f,27f,27f,27f
                           ,27f,27f,27f,27f,27f,27f};
        //Nachschlagewerk
        String[] module = {"RZ","ZE","ZS","SS","ST","ZH","DH","RA"
                           ,"RB","RC","GR","OP","RG"};
        //Bilder
        Image dbUnbear= getToolkit().getImage(getClass().getResource("/ixmetro/images/auswertung/nicht.jpg"));
        Image dbNich = getToolkit().getImage(getClass().getResource("/ixmetro/images/auswertung/warn.jpg"));
        Image dbMittel= getToolkit().getImage(getClass().getResource("/ixmetro/images/auswertung/rot.jpg"));
        Image dbGut= getToolkit().getImage(getClass().getResource("/ixmetro/images/auswertung/grau.jpg"));
       
        // The index equals the rating value. 0 is not rated, 1 is insufficient, 2 is below
        // average, and 3 is at least average. The order must match vbedeutung below.
        com.lowagie.text.Image bild[]= new com.lowagie.text.Image[4];
              bild[3]= com.lowagie.text.Image.getInstance(dbGut, null);
              bild[2]= com.lowagie.text.Image.getInstance(dbMittel, null);
              bild[1]= com.lowagie.text.Image.getInstance(dbNich, null);  
              bild[0]= com.lowagie.text.Image.getInstance(dbUnbear, null);
        PdfPTable t = new PdfPTable(14);
            t.setTotalWidth(breiten);
            t.setLockedWidth(true);
            t.setHorizontalAlignment(Element.ALIGN_LEFT);
        
        // Row 0 is the header. Rows 1 to ende-1 come from name[i] and bewertung[i], so both arrays
        // need at least ende entries, and index 0 of them is never read.
        PdfPCell[][] cell = new PdfPCell[ende][14];
        //1. Zeile
            cell[0][0] = new PdfPCell(new Phrase("Name",new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.BOLD)));
            cell[0][0].setHorizontalAlignment(Element.ALIGN_LEFT);
            cell[0][0].setPaddingBottom(3);
            cell[0][0].setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell[0][0].setBorderWidthLeft(0);
            cell[0][0].setBorderWidthRight(0);
            cell[0][0].setBorderWidthTop(0);
            cell[0][0].setBorderWidthBottom(0);
            cell[0][0].setUseVariableBorders(true);
            t.addCell(cell[0][0]);
        for(int i = 1; i <= 13 ; i++){    
            cell[0][i] = new PdfPCell(new Phrase(module[i-1],new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.BOLD)));
            cell[0][i].setHorizontalAlignment(Element.ALIGN_CENTER);
            cell[0][i].setPaddingBottom(3);
            cell[0][i].setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell[0][i].setBorderWidthRight(0);
            cell[0][i].setBorderWidthTop(0);
            cell[0][i].setBorderWidthBottom(0);
            cell[0][i].setUseVariableBorders(true);
            t.addCell(cell[0][i]);
        }
        //2. - ende. Zeile
        for(int i = 1; i <= ende-1 ; i++){
           cell[i][0] = new PdfPCell(new Phrase(name[i],new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.NORMAL)));
           cell[i][0].setHorizontalAlignment(Element.ALIGN_LEFT);
           cell[i][0].setPaddingBottom(3);
           cell[i][0].setVerticalAlignment(Element.ALIGN_MIDDLE);
           cell[i][0].setBorderWidthLeft(0);
           cell[i][0].setBorderWidthRight(0);
           cell[i][0].setBorderWidthBottom(0);
           cell[i][0].setUseVariableBorders(true);
           t.addCell(cell[i][0]); 
           
           for(int j = 1; j <= 13 ; j++){  
                   // A rating of 0 leaves the cell empty. Values 1 to 3 select the image, so any
                   // rating outside 0 to 3 throws ArrayIndexOutOfBoundsException.
                   if(bewertung[i][j-1]!=0){
                       cell[i][j] = new PdfPCell(bild[bewertung[i][j-1]],false);
                   }
                   else{
                       cell[i][j] = new PdfPCell(new Phrase("",new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.BOLD))); 
                   }
                cell[i][j].setHorizontalAlignment(Element.ALIGN_CENTER);
                cell[i][j].setPaddingBottom(0);
                cell[i][j].setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell[i][j].setBorderWidthRight(0);
                cell[i][j].setBorderWidthBottom(0);
                cell[i][j].setUseVariableBorders(true);
                t.addCell(cell[i][j]);
            }
        }
        //flexible Unterschriften
            String[] vbedeutung = {" steht für: Modul nicht bearbeitet."
                           ," steht für: Modul nicht ausreichend bearbeitet."
                           ," steht für: Modul bearbeitet, Ergebnis unterdurchschnittlich."
                           ," steht für: Modul bearbeitet, Ergebnis mindestens durchschnittlich."};
                           
            for(int i = 0; i < 4; i++){
                // The image is shifted 2 points down so that it sits on the text baseline of the
                // explanation.
                Chunk c = new Chunk(bild[i],0,-2);
                Chunk d = new Chunk(vbedeutung[i],new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.NORMAL));
                Phrase p = new Phrase(c);
                p.add(d);
                PdfPCell c1 = new PdfPCell(p);
                c1.setColspan(14);
                if(i == 0){
                    c1.setPaddingTop(10);
                }
                c1.setPaddingBottom(3);
                c1.setBorder(0);

                t.addCell(c1);
                c = null;d=null;p=null; 
        }
            
        ct.setAlignment(Element.ALIGN_LEFT);
        ct.setLeading(13);
        // The height allows 19 points per table row plus four legend rows. For example, ende=10
        // gives 750-266 = 484 as the bottom edge.
        ct.setSimpleColumn(lr-3,750-(ende+4)*19,breite-lr,750);
        ct.addElement(t);
        ct.go();
        t=null;ct=null;cell=null;
    }
    // *****************************************************************
    // Legt Tabelle und Notenhinweis für Lernzielbereiche an
    // *****************************************************************
    private void pdfTabelleLZ(PdfContentByte canvas, PdfContentByte custom, String titel,
            float[] relativeBreiten, String[][] bewertung, int anzahlb, float prozent, Color balkenFarbe,
            boolean leerZeichen, int notenpunkte, short[] breiten)
            throws DocumentException {
        
        ColumnText ct; ct = new ColumnText(canvas);
        
        PdfPTable t = new PdfPTable(anzahlb+2);
        float[] relativeBreitenAngepasst = new float[anzahlb+2];
        int x = 0;
        
        Color farbe=Color.black;
               
        // The first and last columns hold labels. The anzahlb columns in between form the grade
        // scale, and the table has anzahlb+2 columns.
        relativeBreitenAngepasst[0]=37f;
        relativeBreitenAngepasst[anzahlb + 1]=(float) 33;
        
        //Angepasste Längen für Notenlinie mit und ohne LINKEM Abstand für Zeichen
        if(leerZeichen==true){
            for(int i = 1;i<anzahlb; i++){
                relativeBreitenAngepasst[i] = (float) 37.5*(relativeBreiten[i-1]-relativeBreiten[i]);
            }
            relativeBreitenAngepasst[anzahlb] = (float) 37.5*(relativeBreiten[anzahlb - 1]-1);
        }
        else{
            // Without leerZeichen, relativeBreiten holds ascending fractions from 0 to 1, and each
            // segment is 150 times the difference. For example, 0.2 then 0.5 gives widths 30 and
            // 45.
            relativeBreitenAngepasst[1] =(float) 150 * relativeBreiten[0];
            for(int i = 1;i<anzahlb; i++){
                relativeBreitenAngepasst[1+i] = (float) 150*(relativeBreiten[i]-relativeBreiten[i-1]);
            }
        }
        
        
        t.setTotalWidth(relativeBreitenAngepasst);
        t.setLockedWidth(true);
        
        
        // Titles of three characters or fewer are not printed. x=18 then moves the table up and
        // shortens the advance at the end.
        if(titel.length()>3){
            PdfPCell zelle = new PdfPCell(new Phrase(titel,new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.NORMAL)));
            zelle.setColspan(anzahlb+2);
            zelle.setPaddingTop(1);
            zelle.setPaddingBottom(6);
            zelle.setBorder(0);
        
            t.addCell(zelle);
        }
        else x = 18;
        
        PdfPCell[][] zelle= new PdfPCell[2][anzahlb+2];
        //Zeile 1: Punkte
            zelle[0][0]=null;
            zelle[0][0] = new PdfPCell(new Phrase(bewertung[0][0],new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 8, com.lowagie.text.Font.NORMAL)));
            zelle[0][0].setBorder(0);
            zelle[0][0].setPaddingBottom(3);
            t.addCell(zelle[0][0]);
        for(int i = 0; i < anzahlb; i++){    
            zelle[0][i+1]=null;
            zelle[0][i+1] = new PdfPCell(new Phrase(bewertung[0][i+1],new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 8, com.lowagie.text.Font.NORMAL)));
            zelle[0][i+1].setHorizontalAlignment(Element.ALIGN_CENTER);
            zelle[0][i+1].setBorderWidthLeft(0);
            // The scale cell whose value in breiten equals notenpunkte is highlighted with the bar
            // color. breiten[0] is never compared.
            if(notenpunkte==breiten[i+1]){
                zelle[0][i+1].setBackgroundColor(balkenFarbe);
            }
            zelle[0][i+1].setBorderWidthTop(0);
            if(i==anzahlb-1) zelle[0][i+1].setBorderWidthRight(0);
            t.addCell(zelle[0][i+1]);
        }
            zelle[0][anzahlb+1] = new PdfPCell(new Phrase(bewertung[0][anzahlb+1],new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 8, com.lowagie.text.Font.NORMAL)));
            zelle[0][anzahlb+1].setBorder(0);
            t.addCell(zelle[0][anzahlb+1]);
        //Zeile 2: Punktangaben
            zelle[1][0]=null;
            zelle[1][0] = new PdfPCell(new Phrase(bewertung[1][0],new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 8, com.lowagie.text.Font.NORMAL)));
            zelle[1][0].setBorder(0);
            t.addCell(zelle[1][0]);
        for(int i = 0; i < anzahlb; i++){    
            zelle[1][i+1]=null;
            zelle[1][i+1] = new PdfPCell(new Phrase(bewertung[1][i+1],new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 8, com.lowagie.text.Font.NORMAL)));
            zelle[1][i+1].setHorizontalAlignment(Element.ALIGN_CENTER);
            zelle[1][i+1].setBorderWidthLeft(0);
            zelle[1][i+1].setBorderWidthTop(0);
            zelle[1][i+1].setBorderWidthBottom(0);
            if(i==anzahlb-1) zelle[1][i+1].setBorderWidthRight(0);
            t.addCell(zelle[1][i+1]);
        }
            zelle[1][anzahlb+1] = new PdfPCell(new Phrase(bewertung[1][anzahlb+1],new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 8, com.lowagie.text.Font.NORMAL)));
            zelle[1][anzahlb+1].setBorder(0);
            t.addCell(zelle[1][anzahlb+1]);
        //-------------------------------------
        ct = new ColumnText(canvas);
        ct.setAlignment(Element.ALIGN_RIGHT);
        ct.setLeading(13);
        // The table occupies the right half of the page, from just past the middle to the right
        // margin, with a height of 44 points.
        ct.setSimpleColumn(breite/2+11,kopfzeile_r-44+x,breite-lr,kopfzeile_r);
        ct.addElement(t);
        ct.go();
        //-------------------------------------
        zelle=null; ct=null; t=null;
        float versatz_rechts;
        //Marker fuer Notenpunkte
        if(leerZeichen==true)versatz_rechts = (5-prozent)*(float)37.5;
        else versatz_rechts = prozent*150;
        // This keeps the marker from running past the right end of the roughly 150-point scale,
        // and keeps it off the left edge at 0.
        if(versatz_rechts >= 148) versatz_rechts = versatz_rechts - 3;
        if(versatz_rechts <= 0){
            versatz_rechts +=1;
        }
        canvas.setColorFill(farbe);
        // An outer triangle in the default color with a smaller triangle inside in balkenFarbe,
        // drawn in that order so the colored one stays visible.
        canvas.moveTo(351+versatz_rechts-4,kopfzeile_r-43+x);
        canvas.lineTo(351+versatz_rechts+4,kopfzeile_r-43+x);
        canvas.lineTo(351+versatz_rechts,kopfzeile_r-32+x);
        canvas.closePath();
        canvas.eoFill();
        canvas.setColorFill(balkenFarbe);
        canvas.moveTo(351+versatz_rechts-2.5f,kopfzeile_r-41.5f+x);
        canvas.lineTo(351+versatz_rechts+2.5f,kopfzeile_r-41.5f+x);
        canvas.lineTo(351+versatz_rechts,kopfzeile_r-35+x);
        canvas.closePath();
        canvas.eoFill();
        canvas.setColorFill(farbe);
        //-------------------------------------
        custom=null;
        farbe=null;
        
        // Moves the right-hand cursor down 50 points per block, or 32 points without a title, so
        // the next table follows directly below.
        kopfzeile_r -= (50-x);
    }
    // ***********************************************************************************
    // Hilfsfunktionen
    // ***********************************************************************************
    /**zeichnet Trennzeile (Kopfzeile muss veraendert werden)
     */
    private void pdfTrennzeile(){
        // The rule is drawn 5 points below the cursor, and the cursor then moves down 9 points, so
        // the following text starts under the line.
        over.moveTo(lr,kopfzeile-5);
        over.lineTo(breite-lr,kopfzeile-5);
        over.stroke();
        kopfzeile = kopfzeile-9;
    }
    /**pdfTextEintragen wird als Hilfsfunktion verwendet
    * Es wird ein Text mit Blocksatz in die PDF gebracht
    */
    private int pdfTextEintragen(StringBuilder z, boolean fett, boolean probe, int zeilen, float breite1,float breite2) throws DocumentException{
        //3. Gebe die verschiedenen Eigenschaften an (Fett etc.)
        ColumnText ct;
        ct = new ColumnText(over);
        com.lowagie.text.Font arialpdf = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.BOLD);
        arialpdf.setColor(Color.black);
        com.lowagie.text.Font arialpdfnf = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.NORMAL);
        arialpdfnf.setColor(Color.black);
        Chunk chunk = null;
        chunk = new Chunk("", arialpdfnf);
        Phrase phrase = new Phrase(chunk);
        Phrase phrase2 = null;
        HyphenationAuto hyp = new HyphenationAuto("de", "DR", 3, 3);
        //4. Trage Text ein (Blocksatz)
        ct.setAlignment(Element.ALIGN_JUSTIFIED);
        ct.setLeading(12);
        // The column is zeilen*12 points high, matching the leading of 12. Text that needs more
        // lines than that is cut off, and only the lines that fit are counted.
        ct.setSimpleColumn(breite1, kopfzeile-(12*zeilen), breite2, kopfzeile);
        if(fett == true){
            chunk = new Chunk(z.toString(),arialpdf);
            chunk.setHyphenation(hyp);
            phrase.add(chunk);
            chunk = null; arialpdf=null; hyp=null;
        }
        else {
            chunk = new Chunk(z.toString(),arialpdfnf);
            chunk.setHyphenation(hyp);
            phrase.add(chunk);
            chunk = null; arialpdf=null; arialpdfnf=null; hyp=null;
        }
        ct.setText(phrase);
        // With probe true the text is only laid out, not drawn, so getLinesWritten gives the
        // height the text needs without changing the page.
        ct.go(probe);
        int geschrieben = ct.getLinesWritten();
        chunk=null;phrase=null;ct=null;
        //5. Neue Kopfzeile muss angegeben werden
        if(probe != true) kopfzeile -= 12*geschrieben;
        phrase2=null;
        return geschrieben;
    }
    
    private int pdfTextVariationEintragen(PhraseText[] p, int varAnzahl, boolean probe, int zeilen, float breite1,float breite2) throws DocumentException{
        //3. Gebe die verschiedenen Eigenschaften an (Fett etc.)
        ColumnText ct;
        ct = new ColumnText(over);
        com.lowagie.text.Font arialpdf = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.BOLD);
        arialpdf.setColor(Color.black);
        com.lowagie.text.Font arialpdfnf = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.NORMAL);
        arialpdfnf.setColor(Color.black);
        com.lowagie.text.Font arialpdf1 = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.BOLD);
        arialpdf1.setColor(Color.red);
        Chunk chunk = null;
        chunk = new Chunk("", arialpdfnf);
        Phrase phrase = new Phrase(chunk);
        Chunk inhalt = null;
        HyphenationAuto hyp = new HyphenationAuto("de", "DR", 3, 3);
        //4. Trage Text ein (Blocksatz)
        ct.setAlignment(Element.ALIGN_JUSTIFIED);
        ct.setLeading(12);
        ct.setSimpleColumn(breite1, kopfzeile-(12*zeilen), breite2, kopfzeile);
        for(int i=0;i<varAnzahl;i++){
            if(p[i].rot==true&&p[i].fett==true){
                inhalt = new Chunk(p[i].inhalt, arialpdf1);
            }
            else if(p[i].rot==false&&p[i].fett==true){
                inhalt = new Chunk(p[i].inhalt, arialpdf);
            }
            else if(p[i].rot==false&&p[i].fett==false){
                inhalt = new Chunk(p[i].inhalt, arialpdfnf);
            }
            inhalt.setHyphenation(hyp);
            phrase.add(inhalt);
            inhalt=null;
        }
        ct.setText(phrase);
        ct.go(probe);
        int geschrieben = ct.getLinesWritten();
        chunk=null;inhalt=null;phrase=null;ct=null;
        //5. Neue Kopfzeile muss angegeben werden
        if(probe != true){
            kopfzeile -= 12*geschrieben;
            for(int i=0;i<varAnzahl;i++){
                p[i]=null;
            }
        }
        return geschrieben;
    }
    
    private int pdfTextListeVariationEintragen(PhraseText[] p, int varAnzahl, boolean probe, int zeilen, float breite1,float breite2) throws DocumentException{
        //3. Gebe die verschiedenen Eigenschaften an (Fett etc.)
        ColumnText ct;
        ct = new ColumnText(over);
        List liste = new List(List.UNORDERED, 10f);
        
        com.lowagie.text.Font arialpdf = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.BOLD);
        arialpdf.setColor(Color.black);
        com.lowagie.text.Font arialpdfnf = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.NORMAL);
        arialpdfnf.setColor(Color.black);
        com.lowagie.text.Font arialpdf1 = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.BOLD);
        arialpdf1.setColor(Color.red);
        Chunk chunk = null;
        chunk = new Chunk("", arialpdfnf);
        Phrase phrase = new Phrase(chunk);
        Chunk inhalt = null;
        HyphenationAuto hyp = new HyphenationAuto("de", "DR", 3, 3);
        //4. Trage Text ein (Blocksatz)
        ct.setAlignment(Element.ALIGN_JUSTIFIED);
        ct.setLeading(12);
        ct.setSimpleColumn(breite1, kopfzeile-(12*zeilen), breite2, kopfzeile);
        for(int i=0;i<varAnzahl;i++){
            if(p[i].rot==true&&p[i].fett==true){
                inhalt = new Chunk(p[i].inhalt, arialpdf1);
            }
            else if(p[i].rot==false&&p[i].fett==true){
                inhalt = new Chunk(p[i].inhalt, arialpdf);
            }
            else if(p[i].rot==false&&p[i].fett==false){
                inhalt = new Chunk(p[i].inhalt, arialpdfnf);
            }
            inhalt.setHyphenation(hyp);
            phrase.add(inhalt);
            inhalt=null;
        }
        // All parts go into a single list item, so the result is one bullet however many
        // PhraseText parts are passed.
        ListItem listItem = new ListItem(phrase);
        listItem.setLeading(12);
        listItem.setAlignment(Phrase.ALIGN_JUSTIFIED);
        liste.add(listItem);
        ct.addElement(liste);
        
        ct.go(probe);
        int geschrieben = ct.getLinesWritten();
        listItem = null;
        
        //5. Neue Kopfzeile muss angegeben werden
        if(probe != true){
            kopfzeile -= 12*ct.getLinesWritten();
            for(int i=0;i<varAnzahl;i++){
                p[i]=null;
            }
        }
        
        chunk=null;inhalt=null;phrase=null;hyp=null;arialpdf=null;arialpdfnf=null;arialpdf1=null;ct=null;
        return geschrieben;
    }
    /**Richtet eine neue Seite mit Lizenztext, Überschrift und Datum ein
    */
    private void newPage(short seitenAnzahl) throws DocumentException{
        StringBuilder z = new StringBuilder("");
        int i = 0;
        //Neue Seite -> Kopfzeile neu
        kopfzeile = 828;
        // seitenAnzahl is the page number passed to the stamper (pages start at 1). Both content
        // layers are replaced, so later drawing goes to this page.
        over=stamper.getOverContent(seitenAnzahl);
        under=stamper.getUnderContent(seitenAnzahl);
        //Neue Seite -> Lizenzbeschreibung
        z.append(parent.lizenzText);
        // The inner call only measures (probe=true, up to 10 lines) and returns the line count.
        // The outer call then writes into a column of exactly that height and moves kopfzeile down
        // by 12 per line.
        pdfTextEintragen(z, false,false,pdfTextEintragen(z,false,true,10,lr,breite-lr),lr,breite-lr);
        z.delete(0,z.length());
            //Ausweiszeile 785
            kopfzeile = 785;
        if(choiceName.getSelectedItem().toString().equals("Alle SuS"))z.append("Auswertung für alle Schülerinnen und Schüler aus der Klasse ").append(choiceKlasse.getSelectedItem());
        else z.append("Auswertung für ").append(choiceName.getSelectedItem()).append(" aus Klasse ").append(choiceKlasse.getSelectedItem());
            pdfTextEintragen(z, true, false, pdfTextEintragen(z,true,true,10,lr,breite-lr), lr, breite-lr);
            //--------------------------------------
            Date heute = new Date();
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd.MM.yyyy");
        //Datum rechts
            ColumnText ct;
            ct = new ColumnText(over);
            ct.setAlignment(Element.ALIGN_RIGHT);
            ct.setLeading(13);
            // The date sits in a 100-point-wide box at the right margin, between y=770 and y=785,
            // level with the heading line.
            ct.setSimpleColumn(breite-lr-100, 770, breite-lr, 785);
            ct.addText(new Phrase(simpleDateformat.format(heute),new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.NORMAL)));
            ct.go();

            z = null;
            ct = null;
            simpleDateformat = null;
            heute = null;
        // Both cursors are reset, so body text and the right-hand tables start at the same height
        // on every new page.
        kopfzeile = 760;
        kopfzeile_r = 760;
    }
    private void newPageSL(short seitenAnzahl) throws DocumentException{
        StringBuilder z = new StringBuilder("");
        int i = 0;
        //Neue Seite -> Kopfzeile neu
        kopfzeile = 828;
        over=stamper.getOverContent(seitenAnzahl);
        under=stamper.getUnderContent(seitenAnzahl);
        //Neue Seite -> Lizenzbeschreibung
        z.append(parent.lizenzText);
        pdfTextEintragen(z, false,false,pdfTextEintragen(z,false,true,10,lr,breite-lr),lr,breite-lr);
        z.delete(0,z.length());
            //Ausweiszeile 785
            kopfzeile = 785;
        
        z.append("Lösungen von ").append(choiceName.getSelectedItem()).append(" aus Klasse ").append(choiceKlasse.getSelectedItem());
        pdfTextEintragen(z, true, false, pdfTextEintragen(z,true,true,10,lr,breite-lr), lr, breite-lr);
            //--------------------------------------
            Date heute = new Date();
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd.MM.yyyy");
        //Datum rechts
            ColumnText ct;
            ct = new ColumnText(over);
            ct.setAlignment(Element.ALIGN_RIGHT);
            ct.setLeading(13);
            ct.setSimpleColumn(breite-lr-100, 770, breite-lr, 785);
            ct.addText(new Phrase(simpleDateformat.format(heute),new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.NORMAL)));
            ct.go();

            z = null;
            ct = null;
            simpleDateformat = null;
            heute = null;
        // Solution pages start their body 6 points lower than newPage (754 instead of 760).
        kopfzeile = 754;
        kopfzeile_r = 754;
    }

}
