/*
 * Turns a string map into compact JSON using libGDX Json, with class tags and prototype comparison
 * turned off, then logs the body and returns it.
 */
package com.galdarix.kob.utilities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

import java.util.HashMap;

public class ParameterUtils {

	public static String parametersToJson(HashMap<String, String> parameters) {
		Json json = new Json();
		json.setOutputType(JsonWriter.OutputType.minimal);
		json.setTypeName(null);
		json.setUsePrototypes(false);
		String strBody = json.prettyPrint(parameters);
		Gdx.app.log("ParametersUtils ", "strBody " + strBody);
		return strBody;
	}
}
