package com.galdarix.kob.interfacesScambioDati;

// varargs: onClicked(1); onClicked(1, 2, 3)

public interface InterfaceClick {

    /**
     * Callers may pass any number of ints, including none, which gives an empty array.
     */
    void onClicked(int... s);
}
