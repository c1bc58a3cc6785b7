package com.ralrelix.cloud;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

public final class SyncMode {
   public static final int ONE;
   public static final int TWO;
   public static final int THREE;
   public static final int FOUR;
   public static final int FIVE;
   private static final int[] modes;
   
   static {
      new SyncMode(ActionBarDrawerToggle$2.startsWith(435, ""), 0);
      ONE =  1;
      new SyncMode(ActionBarDrawerToggle$2.startsWith(170, ""), 0);
      TWO = 2;
      new SyncMode(ActionBarDrawerToggle$2.startsWith(4, ""), 0);
      THREE = 3;
      new SyncMode(ActionBarDrawerToggle$2.startsWith(3, ""), 0);
      FOUR = 4;
      new SyncMode(ActionBarDrawerToggle$2.startsWith(31, ""), 0);
      FIVE = 5;

      modes =   new int[] { 
          ONE,
          TWO,
          THREE,
          FOUR,
          FIVE
      };
   }
   
   private SyncMode(String name, int ordinal) {}
}
