/*
 * Common base for model objects: each is an Observable, an Observer and a StorageModel at once. A
 * child linked by setParent registers its parent as an observer, so the child's notifyObservers
 * calls reach the parent's update. stored and restored are plain flags that subclasses set around
 * their persistence calls. The store, restore, remove and update methods here do nothing until a
 * subclass overrides them.
 */
package de.dalsavik.jtrak.model;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Observable;
import java.util.Observer;

//===========================================================================

public class BaseModel extends Observable implements Observer, StorageModel
{
/*---------------- member ---------------*/
  private BaseModel   parent = null;
  private Timestamp   ID = null;

  private boolean stored = false;
  private boolean restored = false;

//===========================================================================

  public BaseModel()
  {

  }
//===========================================================================

  public void setParent(BaseModel new_parent)
  {
      parent = new_parent;
      // Each call adds the new parent as an observer without removing the previous one, so
      // re-parenting leaves the old parent still receiving events.
      addObserver(parent);
  }
//===========================================================================
/**
 * Leitet ein Event direkt an das Eltern-Objekt weiter.
 */
  public void notifyParent(Object event)
  {
      // Calls update directly, skipping setChanged and the other observers; with no parent set
      // this throws NullPointerException.
      parent.update(this, event);
  }
//===========================================================================

  public BaseModel getParent()
  {
      return(parent);
  }
//===========================================================================

  public boolean isRoot()
  {
    //hat kein Eltern Objekt
    if (parent == null)
      return(true);

    return(false);
  }
//===========================================================================

  public Timestamp getID()
  {
      return(ID);
  }
  public void setID(Timestamp value)
  {
      ID = value;
  }
//===========================================================================

  public boolean isStored()
  {
      return(stored);
  }
//===========================================================================

  public void setStored(boolean store)
  {
      stored = store;
  }
//===========================================================================

  public boolean isRestored()
  {
      return(restored);
  }
//===========================================================================

  public void setRestored(boolean store)
  {
      restored = store;
  }
//==========================================================================
//Implementierung des Observer des Interfaces.
  public void update(Observable parent, Object changed)
  {
  }
//==========================================================================
//Implementierung des IO Interfaces.
  public void store() throws IOException
  {
  }
  /**
   * No-op defaults; subclasses override whichever persistence operations they support.
   */
  public void restore() throws IOException
  {
  }
  public void remove() throws IOException
  {
  }
}
