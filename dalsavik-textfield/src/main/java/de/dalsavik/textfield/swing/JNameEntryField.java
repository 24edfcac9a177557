package de.dalsavik.textfield.swing;

/*
 * Klasse für die Eingabe von "Namen"
 */
public class JNameEntryField extends JFormatedEntryField {
	/**
	 * Same shape as the picture setColumns builds: 80 columns give "X*79(_)".
	 */
	protected static String PICTURE = "X*79(_)";

	public JNameEntryField() {
		this("");
	}

	public JNameEntryField(String s) {
		super(s, PICTURE);
	}

	public JNameEntryField(String s, int cols) {
		// setColumns replaces the picture with one derived from cols; s stays if it fits.
		this(s);
		setColumns(cols);
	}
    
    /**
     * @see javax.swing.JTextField#setColumns(int)
     */
    public void setColumns(int cols) {
        super.setColumns(cols);
        setFormat("X*" + String.valueOf(cols-1) + "(_)");
    }
}
