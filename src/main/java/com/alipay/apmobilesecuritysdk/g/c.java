package com.alipay.apmobilesecuritysdk.g;

import android.os.Process;

// Drains the owner's task queue, then clears its worker thread
final class c
  implements Runnable
{
  final b a;

  c(b owner)
  {
    this.a = owner;
  }

  /**
   * An exception stops draining; finally always clears b, so the next added task starts a fresh
   * worker.
   */
  public final void run()
  {
      try
      {
        Process.setThreadPriority(0);
        while (!a.c.isEmpty())
        {
          Runnable task = (Runnable)a.c.pollFirst();
          if (task != null)
            task.run();
        }
      }
      catch (Exception e)
      {
         return;
      }
      finally
      {
        a.b = null;
      }
    }
  }
