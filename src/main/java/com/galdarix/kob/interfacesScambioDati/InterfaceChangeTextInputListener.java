/*
 * Callback for text changing and for editing finishing, both with the current text.
 */
package com.galdarix.kob.interfacesScambioDati;

public interface InterfaceChangeTextInputListener {

    void onChangeText(String text);
    void onFinishEditText(String text);


}
