package com.valvilio.videovoicedubbingchangeraudiovideomixer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the effects of assets/effects.dat: a JSON array of objects with a name and any of pitch,
 * rate, reverb, flanger, echo, eq and reverse (see JSRBRLWOE_Dubbing_Modal_Effects).
 */
public class JSRBRLWOE_Dubbing_Get_Json {
    /** Returns null for text that is not such an array. */
    public ArrayList<JSRBRLWOE_Dubbing_Modal_Effects> parsingListEffectObject(String text) {
        try {
            JSONArray array = new JSONArray(text);
            ArrayList<JSRBRLWOE_Dubbing_Modal_Effects> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                JSONArray band = o.optJSONArray("eq");
                float[] eq = null;
                if (band != null) {
                    eq = new float[]{(float) band.getDouble(0), (float) band.getDouble(1), (float) band.getDouble(2)};
                }
                list.add(new JSRBRLWOE_Dubbing_Modal_Effects(o.getString("name"), (float) o.optDouble("pitch", 0),
                        (float) o.optDouble("rate", 0), (float) o.optDouble("reverb", 0), o.optBoolean("flanger"),
                        o.optBoolean("echo"), eq, o.optBoolean("reverse")));
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
}
