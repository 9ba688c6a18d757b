/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package se.talvonix.crazycoloredcards;

public final class Manifest {
	  
    public static final class permission {
         public static final String C2D_MESSAGE = "se.talvonix.crazycoloredcards.permission.C2D_MESSAGE";
    }
}
