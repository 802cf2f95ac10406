package com.alipay.apmobilesecuritysdk.g;

import java.util.LinkedList;

// Runs queued tasks one after another on a single worker thread
public final class b
{
  private static b a = new b();
  Thread b = null;
  LinkedList<Runnable> c = new LinkedList();

  public static b a()
  {
    return a;
  }

  /**
   * Queues the task; a new worker starts only when none is running.
   */
  public final synchronized void a(Runnable runnable)
  {
    this.c.add(runnable);
    if (this.b == null)
    {
      this.b = new Thread(new c(this));
      this.b.start();
    }
  }
}
