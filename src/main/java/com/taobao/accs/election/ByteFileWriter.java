/*
 * Writes a byte array to a given file path as a background task. It sets up the election paths if
 * they are not set yet and creates the election directory before writing. Any failure is logged
 * and swallowed, so the caller never learns of it.
 */
package com.taobao.accs.election;

import android.content.Context;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.taobao.accs.utl.ALog;
import com.taobao.accs.utl.FileUtils;

import java.io.File;

final class ByteFileWriter
    implements Runnable
{

    final Context context;
    final byte data[];
    final String path;

    ByteFileWriter(Context context1, byte abyte0[], String s)
    {
        context = context1;
        data = abyte0;
        path = s;
    }

    public final void run()
    {
        try
        {
            if (ElectionManager.electionDir == null)
            {
                ElectionManager.initFilePaths();
            }
            ElectionManager.electionDir.mkdirs();
            FileUtils.writeFile(data, new File(path));
            return;
        }
        catch (Throwable throwable)
        {
            ALog.e(ActionBarDrawerToggle$2.startsWith(3363, ""), ActionBarDrawerToggle$2.startsWith(11, ""), throwable, new Object[0]);
            return;
        }
    }
}
