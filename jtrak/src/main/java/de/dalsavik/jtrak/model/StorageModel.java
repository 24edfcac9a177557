/*
 * Defines the store, restore and remove contract for persisted model objects, each of which may
 * throw IOException, plus status strings for store and restore outcomes.
 */
package de.dalsavik.jtrak.model;

import java.io.IOException;

public interface StorageModel {
  public final static String STORE_OK    = "STORE_OK";
  public final static String STORE_ERROR = "STORE_ERROR";

  public final static String RESTORE_OK    = "RESTORE_OK";
  public final static String RESTORE_ERROR = "RESTORE_ERROR";

  public void store() throws IOException;

  public void restore() throws IOException;

  public void remove() throws IOException;
}
