package de.dalsavik.jtrak.model.dive;

/**
 * Dive with a recorded profile of absolute pressure in mbar, one sample per 15 s. Depths are
 * measured against sample 0.
 */
public abstract class LoggedDive
    extends Dive {

  /**
   * Minimum rise over sample 0, in mbar, for a sample to count as a dive rather than surface.
   */
  static final int NODIVE_DEPTH = 75;
  private int mbar_trend[] = new int[0];
  private int position = 0;

  public LoggedDive() {
  }

  /**
   * Intervall = 15s
   * Tiefe in 2mbar
   */
  public void setDepth_2mbar_Range(int tiefe[]) {
    mbar_trend = new int[tiefe.length];
    for(int i = 0; i < mbar_trend.length; i++) {
      // Example: a raw value of 600 becomes 1200 mbar.
      mbar_trend[i] = tiefe[i] * 2;
    }
  }

  /**
   * Intervall = 15s
   * Tiefe in mbar
   */
  public void setDepth_1mbar_Range(int tiefe[]) {
    // The array is kept, not copied.
    mbar_trend = tiefe;
  }
  public int[] getDepth_1mbar_Range() {
    return mbar_trend;
  }

  public int getAbsPressure() {
    // Throws on an empty profile.
    return mbar_trend[0];
  }



  public int getLength() {
    return mbar_trend.length;
  }

  public int getMaxDepthAtPos(int pos) {
    int maxDepth = 0;
    // Highest pressure over samples 0..pos. An out-of-range pos returns sample 0 instead.
    if(pos >= 0 && pos < mbar_trend.length) {
      for(int i = 0; i <= pos; i++) {
        if(maxDepth < mbar_trend[i]) {
          maxDepth = mbar_trend[i];
        }
      }
    }
    else {
      maxDepth = mbar_trend[0];
    }
    return maxDepth;
  }

  public boolean isPositionInDive(int pos) {
    if(mbar_trend.length == 0 || (pos < 0 || pos >= mbar_trend.length)) {
      return false;
    }
    return true;
  }

  /**
   * returns if profile shows a dive or a surface calibration
   * @param pos moment in profile
   * @return true = dive; false = surface calibration
   */
  public boolean isDeepEnough(int pos) {
    if(mbar_trend.length == 0 || (pos < 0 || pos >= mbar_trend.length) ||
       (mbar_trend[pos] - mbar_trend[0]) < NODIVE_DEPTH) {
      return false;
    } else {
      return true;
    }
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int new_position) {
    if(this.getLength() > 0) {
      // Clamped to 0..length-1; with 40 samples, 55 becomes 39. Observers are notified even if the
      // value is unchanged. An empty profile leaves the position as it is and notifies no one.
      position = new_position < 0 ? 0 : new_position >= this.getLength() ? this.
          getLength() - 1 : new_position;
      setChanged();
      notifyObservers(Dive.DIVE_POSITION_CHANGED);
    }
  }

  public int getDiveTimeAtPos(int pos) {
    int surface_time = 0;
    if(isPositionInDive(pos)) {
      // Walks back from pos to the last sample deep enough and returns its index, capped at
      // getEndTimePosition(). Returns 0 if there is none.
      for(int i = pos; i >= 0; i--){
        if(isDeepEnough(i)) {
          if(i < this.getEndTimePosition()) {
            surface_time = i;
          } else {
            surface_time = this.getEndTimePosition();
          }
          break;
        }
      }
    }
    return surface_time;
  }

  protected int getEndTimePosition() {
    return getDiveTime() * 15;
  }

  /**
   * Calculates acent rate limit at a defined depth
   * @param aktPos position in dive profile
   * @return ascent rate limit
   */
  private double getAscensionQuota(int aktPos) {
    double dadt = 0.014;
    if(aktPos < mbar_trend.length){
      // The allowed rise per sample grows with depth: 46 mbar plus 0.014 per mbar below sample 0.
      // Example: 4000 mbar deeper allows 46 + 56 = 102 mbar.
      return ( dadt * (mbar_trend[aktPos]-mbar_trend[0]) + 46 );
    } else {
      return 0;
    }
  }

  /**
   * Calculates ascent at a defined position as pressure drop since the previous sample
   * @param aktPos position in depth profile
   * @return ascent in mbar
   */
  private int getAscension(int aktPos) {
    int quota = 0;
    if( aktPos > 0 && aktPos < mbar_trend.length){
      // Positive when pressure dropped, that is, when the diver rose. Returns 0 for the first
      // sample or out of range.
      quota = (mbar_trend[aktPos-1] - mbar_trend[aktPos]);
    }
    return quota;
  }

  /**
   * Prüft ob Aufstieg unter Limit ist
   * @param aktPos position in einem Intervall vor
   * @return true wen aufstieg zu schnell
   */
  public boolean isAscensionTooFast(int aktPos) {
    // Beyond the profile both values are 0, so the result is false.
    if(getAscension(aktPos) > getAscensionQuota(aktPos)) {
      return true;
    } else {
      return false;
    }
  }
}
