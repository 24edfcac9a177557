/*
 * Holds the per-sample temperature and alarm arrays of a dive on top of LoggedDive and derives the
 * extreme temperatures from them. Temperatures enter either unchanged or multiplied by 4. Only the
 * multiplying setter refreshes the stored maximum, so callers of setTempTrend_01_Range must call
 * setMaxTemp(solveMaxTemp()) themselves, as SmartProDemoDive does.
 */
package de.dalsavik.jtrak.model.dive;

import de.dalsavik.jtrak.util.TCUtils;

public class SmartProDive extends LoggedDive
{
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public SmartProDive(byte importOption)
   {
      super();
      setImportOption(importOption);
      // Subclasses call setDeviceType again after super(), so their value replaces DEVICE_TYPE_SMART_PRO.
      setDeviceType(TCUtils.DEVICE_TYPE_SMART_PRO);
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public void setTempTrend_04_Range(int[] tempTrend_04_Range)
   {
      // Copies into a new array and multiplies each value by 4, so 55 becomes 220. The caller's
      // array is left unchanged.
      temp_trend = new int[tempTrend_04_Range.length];
      for (int i=0; i<temp_trend.length; i++)
         temp_trend[i] = tempTrend_04_Range[i] * 4;
      
      setMaxTemp(solveMaxTemp());
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public void setTempTrend_01_Range(int[] tempTrend_01_Range)
   {
      // Keeps the caller's array itself, so later changes to it show up in this dive, and the
      // maximum is not recomputed.
      temp_trend = tempTrend_01_Range;
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public int[] getTempTrend_01C_Range()
   {
      return temp_trend;
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public void setAllarmsAttentionsData(byte[] allarms_att)
   {
      // Stores the reference as given, and getAllarmsAttentions hands back that same array.
      alarms_att_trend = allarms_att;
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public byte[] getAllarmsAttentions()
   {
      return alarms_att_trend;
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public int solveMaxTemp()
   {
      // Starting from 0 means an empty or all-negative series yields 0. For {233, 222} the result
      // is 233.
      int solvedMax = 0;
      
      for (int i=0; i<temp_trend.length; i++)
         if (solvedMax < temp_trend[i])
            solvedMax = temp_trend[i];
      
      return solvedMax;
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public int solveMinTemp()
   {
      // Seeds with the first sample so that negative values still count, while an empty series
      // yields 0. For {233, 222, 222} the result is 222.
      int min = 0;
      
      if (temp_trend.length > 0)
         min = temp_trend[0];
      
      for (int i=1; i<temp_trend.length; i++)
         min = Math.min(min, temp_trend[i]);
      
      return min;
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   
   // __________________ I N S T A N C E   V A R I A B L E S __________________
   
   /**
    * Global alarms and attentions array (per second).
    */
   private byte[] alarms_att_trend = new byte[0];
   
   /**
    * Temperature array (per second) in 0,1 gC.
    */
   private int[] temp_trend = new int[0];
   
}
