package com.galdarix.kob.helper;

/**
 * Singleton is a design pattern  use to store the object
 * Creates instance of the object only when required else old object available
 * IMPLEMENTATION:
 *          getInstance() returns object of CacheSingleton
 *          Object has  public String in it
 */
@Deprecated
public class CacheSingleton {

    // static variable single_instance of type Singleton
    private static CacheSingleton single_instance = null;

    // public variable
    public String myCache;

    // constructor
    public CacheSingleton()
    {
    }

    // static method to create instance of Singleton class
    public static CacheSingleton getInstance()
    {
        // The first call creates the instance and every later call returns that same object, so
        // all callers share one myCache value.
        if (single_instance == null)
            single_instance = new CacheSingleton();

        return single_instance;
    }
}
