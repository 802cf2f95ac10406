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
   * The queue is read and b cleared under the owner's lock, as add takes it, so a task added while
   * the queue runs dry is either polled here or starts a fresh worker. An exception stops draining;
   * finally then clears b, so the next added task starts a fresh worker.
   */
  public final void run()
  {
      try
      {
        Process.setThreadPriority(0);
        while (true)
        {
          Runnable task;
          synchronized (a)
          {
            if (a.c.isEmpty())
            {
              a.b = null;
              return;
            }
            task = (Runnable)a.c.pollFirst();
          }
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
        synchronized (a)
        {
          if (a.b == Thread.currentThread())
            a.b = null;
        }
      }
    }
  }
