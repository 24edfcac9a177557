/*
 * Name field whose picture is "X*", then the column count minus one, then "(_)". Because
 * setColumns rebuilds the picture, 80 columns give the default X*79(_).
 */
package de.dalsavik.textfield.awt;

public class NameEntryField extends FormatedEntryField {
  protected static String PICTURE = "X*79(_)";

  public NameEntryField() {
    this("");
  }

  public NameEntryField(String name) {
    super(name, PICTURE);
  }

  public NameEntryField(String name, int length) {
    super();
    this.setColumns(length);
    setText(name);
  }

  public void setColumns(int columns) {
    super.setColumns(columns);
    setFormat("X*" + String.valueOf(columns - 1) + "(_)");
  }
}
