package ixmetro;

import java.awt.Dialog;

/**
 * Modul Rechnen A, B und C (3 = A, 2 = B, 0 = C).
 */
public final class ModulRADialog extends Dialog {
    private static final long serialVersionUID = 1L;

    public ModulRADialog(MainFrame parent, int variante, boolean nodebug) {
        super(parent, true);
    }
}
