package com.evronia.yayagushi.baiduspeech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A recognition result read from the params of asr.partial and asr.finish: the error code (0 when
 * recognised) and the candidate texts, best first.
 */
public class RecogResult {

    private int error;
    private String[] resultsRecognition = new String[0];

    /**
     * Text that is not JSON gives error -1 and no candidates.
     */
    public static RecogResult parseJson(String params) {
        RecogResult result = new RecogResult();
        try {
            JSONObject json = new JSONObject(params);
            result.error = json.optInt("error", 0);
            JSONArray texts = json.optJSONArray("results_recognition");
            if (texts != null) {
                result.resultsRecognition = new String[texts.length()];
                for (int i = 0; i < texts.length(); i++) {
                    result.resultsRecognition[i] = texts.optString(i);
                }
            }
        } catch (JSONException | NullPointerException e) {
            result.error = -1;
        }
        return result;
    }

    public int getError() {
        return error;
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }
}
