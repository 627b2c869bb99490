/*
 * Computed once, when the class loads, from ORIENTATION at that moment; later changes to
 * ORIENTATION leave it as it is.
 */
package com.elvano.noticesdk.utils;

import com.elvano.noticesdk.constant.ConstantParam;

public class FileUtils {

    /**
     * Where the notice art is read from: the bundled art by default; a game with its own art in a
     * cache folder sets that folder's path here, ending with a separator.
     */
    public static String folderPathToUse = "assets/noticesdk/" + ConstantParam.ORIENTATION;
}
