package com.galdarix.kob.helper;

import com.badlogic.gdx.Gdx;

public class MemoryManagment  {

    public void waitForGarbageCollector(final Runnable resume) {

        Runtime runtime = Runtime.getRuntime();
        long maxMemory = runtime.maxMemory();
        long totalMemory = runtime.totalMemory(); // current heap allocated to the VM process
        long freeMemory = runtime.freeMemory();   // out of the current heap, how much is free
        long used = totalMemory - freeMemory;     // out of the current heap, how much is used

        // Share of maxMemory still unused. For example, 450 MB used of a 512 MB max gives about
        // 0.12; values below 0.10 are logged.
        double percentage = 1 - (double) used / (double) maxMemory;

        long maxJavaHeap = Gdx.app.getJavaHeap();
        Gdx.app.getNativeHeap();

        double availabeHeapMemoryPercentage = 1 - (double) freeMemory / (double) maxJavaHeap;
        if (availabeHeapMemoryPercentage > 1) {
            Gdx.app.error("MEMORY MANAGMENT", "MEMORY| low memory available! availableHeapMemoryPercentage:" + availabeHeapMemoryPercentage);
        }
        if (percentage < 0.10d) {
            Gdx.app.error("MEMORY MANAGMENT", "MEMORY| low memory available! percentage:" + percentage);
        }
        if (resume != null) {
            resume.run();
        }
    }

}
