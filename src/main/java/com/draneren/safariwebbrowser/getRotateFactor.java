/*
 * Turns a level into a negative constant divided by MainActivity's densityDpi: level 1 at 320 dpi
 * gives -7.0 and level 0 gives 0. Any level outside 0 to 4 uses the -6080 case.
 */
package com.draneren.safariwebbrowser;

public class getRotateFactor
{
    public  static float getRotateNumber(int level) {
        if (level == 0)
            return 0;
        else if (level == 1)
            return -2240.0f/ MainActivity.getDisplayMetrics().densityDpi;
        else if (level == 2)
            return -3840.0f/MainActivity.getDisplayMetrics().densityDpi;
        else if (level == 3)
            return -4800.0f/MainActivity.getDisplayMetrics().densityDpi;
        else if (level == 4)
            return -5440.0f/MainActivity.getDisplayMetrics().densityDpi;
        else
            return -6080.0f/MainActivity.getDisplayMetrics().densityDpi;
    }
}
