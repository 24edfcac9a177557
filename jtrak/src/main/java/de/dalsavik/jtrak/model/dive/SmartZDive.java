/*
 * Adds a second per-sample alarm array to SmartComDive and answers tank and RBT validity questions
 * from it and from the inherited RBT series.
 */
package de.dalsavik.jtrak.model.dive;

import de.dalsavik.jtrak.util.TCUtils;

public class SmartZDive extends SmartComDive
{
   // __________________ C O N S T R U C T O R __________________

   ///////////////////////////////////////////////////////////////////////////////////////////////////////
   public SmartZDive(byte importOption)
   {
      super(importOption);
      // Replaces the device type set further up the constructor chain; SmartTecDive in turn
      // replaces this one.
      setDeviceType(TCUtils.DEVICE_TYPE_SMART_Z);
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public void setAllarmsAttentionsZ(byte[] allarms_att)
   {
      // Stores the reference, so the caller and this dive share one array.
      alarms_att_trend_z = allarms_att;
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public byte[] getAllarmsAttentionsZ()
   {
      return alarms_att_trend_z;
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public boolean isTankOn()
   {
      // Returns true as soon as any entry has low two bits equal to 1. An empty array gives false.
      for (int i=0; i<alarms_att_trend_z.length; i++)
         if ((alarms_att_trend_z[i] & 0x03) == 1)
            return true;
      
      return false;
   }
   
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   
   public boolean isRBTReliableAtPos(int position)
   {
      return isRBTValid(position);
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public boolean isRBTValid(int iPosition)
   {
      // getRBT_1min_res() comes from a superclass. An entry of -1 counts as not valid, and a
      // position outside the array throws.
      if (getRBT_1min_res()[iPosition] != -1)
         return true;
      return false;
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   
   // __________________ I N S T A N C E   V A R I A B L E S __________________
   private byte[] alarms_att_trend_z = new byte[0];
   
}
