/*
 * Saves an election result as a JSON object in the shared result file, run as a Runnable. It reads
 * and rewrites static path fields of ElectionManager, so one run can change where later runs
 * write. On an IOException it moves the election directory under the app's internal files
 * directory and points the result file there, without retrying the write. Any other failure is
 * only logged. The stream is closed on every path that opened it.
 */
package com.taobao.accs.election;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar$1;

import com.taobao.accs.utl.ALog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

final class StatusFileWriter
    implements Runnable
{

    final Context context;
    final ElectionManager.ElectionResult entry;

    StatusFileWriter(Context context1, ElectionManager.ElectionResult electionresult)
    {
        context = context1;
        entry = electionresult;
    }

    public final void run()
    {
        FileOutputStream fileoutputstream = null;
        try
        {
            if (ElectionManager.electionDir == null)
            {
                ElectionManager.initFilePaths();
            }
            // Guarded against null in case path setup did not assign a directory.
            if (ElectionManager.electionDir != null)
            {
                ElectionManager.electionDir.mkdirs();
            }
            ALog.i(ActionBar$1.split("", 102), ActionBar$1.split("", 32), ActionBar$1.split("", 3), ElectionManager.resultFile.getPath(), ActionBar$1.split("", 3717), entry.electedPackage, ActionBar$1.split("", 931), entry.votes);
            // Opening the stream truncates any existing result file, so the file holds only the
            // latest result.
            fileoutputstream = new FileOutputStream(ElectionManager.resultFile);
            HashMap hashmap = new HashMap();
            Object obj1;
            // A null or empty elected package is stored as an empty string, so its key is always
            // present in the JSON.
            if (TextUtils.isEmpty(entry.electedPackage))
            {
                obj1 = "";
            } else
            {
                obj1 = entry.electedPackage;
            }
            hashmap.put(ActionBar$1.split("", 5), obj1);
            // Votes are stored as a decimal string; for example, 3 becomes "3".
            obj1 = (new StringBuilder()).append("").append(entry.votes).toString();
            hashmap.put(ActionBar$1.split("", -58), obj1);
            Object obj;
            // A stored timestamp is kept only if it is above zero and before now. Otherwise the
            // current time is written under the key chosen in the else branch. For example, a zero
            // timestamp or one ahead of the clock both take the else branch.
            if (ElectionManager.resultTimestamp > 0L && ElectionManager.resultTimestamp < System.currentTimeMillis())
            {
                obj1 = ActionBar$1.split("", 5);
                obj = (new StringBuilder()).append("").append(ElectionManager.resultTimestamp).toString();
            } else
            {
                obj1 = ActionBar$1.split("", 223);
                obj = (new StringBuilder()).append("").append(System.currentTimeMillis()).toString();
            }
            hashmap.put(obj1, obj);
            JSONObject jsonobject = new JSONObject(hashmap);
            // If the named charset were unsupported, the resulting UnsupportedEncodingException is
            // an IOException and would take the relocation branch below.
            fileoutputstream.write(jsonobject.toString().getBytes(ActionBar$1.split("", 961)));
        }
        catch (IOException ioexception)
        {
            // The current location is not writable; switch to the app's internal files directory.
            try
            {
                // The path is built by string concatenation rather than with File, so any
                // separator has to come from the suffix.
                ElectionManager.electionDir = new File((new StringBuilder()).append(context.getFilesDir().getPath()).append(ElectionManager.getFileSuffix()).toString());
                ALog.i(ActionBar$1.split("", 162), (new StringBuilder()).append(ActionBar$1.split("", 1925)).append(ElectionManager.electionDir).toString());
                ElectionManager.resultFile = new File(ElectionManager.electionDir, ActionBar$1.split("", 92));
                // Keeps the string path in step with the File, since both are shared static
                // fields.
                ElectionManager.resultFilePath = ElectionManager.resultFile.getPath();
                if (fileoutputstream != null)
                {
                    fileoutputstream.close();
                }
            }
            catch (Throwable throwable2)
            {
            }
            // The failed write is not retried here; because the directory is now non-null, the
            // next run writes to the new location.
            return;
        }
        catch (Throwable throwable)
        {
            try
            {
                ALog.e(ActionBar$1.split("", 1295), (new StringBuilder()).append(ActionBar$1.split("", 1419)).append(throwable.toString()).toString());
            }
            finally
            {
                if (fileoutputstream != null)
                {
                    try
                    {
                        fileoutputstream.close();
                    }
                    catch (Throwable throwable1)
                    {
                    }
                }
            }
            return;
        }
        try
        {
            fileoutputstream.close();
        }
        catch (Throwable throwable3)
        {
        }
    }
}
