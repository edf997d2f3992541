/*
 * Reads and writes text files named after an entity with a ".json" suffix through libGDX. An int
 * code picks the bundled internal location or writable local storage. Reads decode the bytes as
 * UTF-8 and return null for missing files. Writes pretty-print the content as JSON first, and
 * write errors are logged rather than thrown.
 */
package com.galdarix.kob.helper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Timer;

import java.nio.charset.StandardCharsets;

public class FileHelper {
    private static final String TAG_LOG = FileHelper.class.getSimpleName();
    /**
     * Location codes; getFile treats every value other than 1 as local storage.
     */
    public static final int LOCATION_LOCAL = 2, LOCATION_INTERNAL = 1;

    public static String readFile(String fileName, int location){
        FileHandle file = getFile(fileName, location);
        if (!file.exists())
            return null;
        byte [] bytes = file.readBytes();
        String s = new String(bytes, StandardCharsets.UTF_8);
        return s;
    }

    /**
     * Null or empty content writes an empty string; with append false, the existing file is
     * overwritten.
     */
    public static void writeToFile(String fileName, String messageExtern_p, boolean append, int location){
        Json json = new Json();
        String messageExtern = "";
        if(messageExtern_p != null && messageExtern_p.length() > 0)
            messageExtern = json.prettyPrint(messageExtern_p);

        final FileHandle file = getFile(fileName, location);
        try{
            file.writeString(messageExtern, append);
        }catch (GdxRuntimeException e) {
            Gdx.app.error("ERRORE FILE", "ERRORE NELLA SCRITTURA DEL FILE: " + fileName +" append:"+append+" Location:"+location+" err:"+e);
        }
    }

    private static void writeOnThread(FileHandle file, String messageExtern, boolean append){
        Gdx.app.log(TAG_LOG, "WRITE FILE");
        file.writeString(messageExtern, append);
    }

    /**
     * For example, ("clientCache", 2) resolves to "clientCache.json" in local storage.
     */
    private static FileHandle getFile(String fileName, int location){
        String extendetFileName = getFileName(fileName);
        //anything other than internal is read from local storage
        if(location != LOCATION_INTERNAL)
            return Gdx.files.local(extendetFileName);
        return Gdx.files.internal(extendetFileName);
    }

    public static String getFileName(String name){
        return name + ".json";
    }

    private static Timer timer;
}
