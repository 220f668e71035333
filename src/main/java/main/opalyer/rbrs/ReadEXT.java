/*
 * Finds this app's expansion files under Android/obb/<package> in external storage and returns the
 * paths of those that exist.
 */
package main.opalyer.rbrs;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//读取扩展包(obb)
public class ReadEXT {

    //返回存在的main、patch扩展包路径
    public static String[] getAPKExpansionFiles(Context context, int mainVersion, int patchVersion) {
        String packageName = context.getPackageName();
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
        List<String> files = new ArrayList<String>();
        // Checks main then patch. For package p with versions 1 and 0 it looks for main.1.p.obb
        // and patch.0.p.obb. Missing files are skipped, so the array may be empty.
        for (String name : new String[] {"main." + mainVersion, "patch." + patchVersion}) {
            File obb = new File(obbDir, name + "." + packageName + ".obb");
            if (obb.isFile()) {
                files.add(obb.getPath());
            }
        }
        return files.toArray(new String[0]);
    }
}
