/*
 * Wraps one string value as a persistable model object whose toString returns that value. store
 * writes it only while it is not marked stored and then marks it stored; remove deletes it and
 * notifies observers with TYPE_REMOVED.
 */
package de.dalsavik.jtrak.model;

import de.dalsavik.jtrak.persistence.dz.RemoveTypeDZ;
import de.dalsavik.jtrak.persistence.dz.SaveTypeDZ;

import java.io.IOException;
import java.sql.Timestamp;

public class Type extends BaseModel {
  private String iv_value;

  public Type(String value) {
    iv_value = value;
  }

  public Type(Timestamp id_ref, String value) {
    this.iv_value = value; setID(id_ref);
  }

  public String getValue() {
    return iv_value;
  }

  public void setValue(String value) {
    iv_value = value;
  }

  public String toString() {
    return iv_value;
  }

  public void store()
      throws IOException {
    if(!isStored()) {
      try {
        SaveTypeDZ.executeSchreibeType(this);
        setStored(true);
      }
      catch(Exception e) {
        // The stored flag is set only after a successful write, so after this failure a later
        // store tries again.
        throw new IOException();
      }
    }
  }

  public void remove()
      throws IOException {
    RemoveTypeDZ.executeRemoveType(this);
    setChanged();
    notifyObservers("TYPE_REMOVED");
  }
}
